/*
 * Pausing through the emulator stops the music, and resuming asks for a redraw while keeping the
 * same GameScreen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Test
    public void pauseStopsMusicAndResumeRedraws() throws Exception {
        Phone.firstRun(0, 0);
        GameScreen game = ComoSeraMiBebeMIDlet.myGame;
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        access.pauseApp();
        assertEquals(-2, Phone.waitForTrackChange(0));
        // The flag is cleared first, so the check sees only a redraw requested by startApp.
        GameScreen.redrawRequested = false;
        access.startApp();
        assertTrue(GameScreen.redrawRequested);
        assertSame(game, ComoSeraMiBebeMIDlet.myGame);
    }
}
