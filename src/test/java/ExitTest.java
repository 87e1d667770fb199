/*
 * Exits from the menu and restarts. BACK asks in state 6, where the second row returns to state 5
 * and FIRE on the first row ends the MIDlet. The saved record is then checked, and a new process
 * is imitated to show the choices survive.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

public class ExitTest {
    @Test
    public void exitAsksKeepsSettingsAndNextStartGoesToTitle() throws Exception {
        Phone.firstRun(1, 0);
        Phone.press(Phone.BACK);
        Phone.waitForState(6);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForState(5);
        Phone.press(Phone.BACK);
        Phone.waitForState(6);
        Phone.press(Phone.FIRE);
        // myGame becomes null only some time after FIRE, so the test polls before it reads the
        // state.
        while (ComoSeraMiBebeMIDlet.myGame != null) {
            Thread.sleep(10);
        }
        assertEquals(-1, GameScreen.currentState);
        RecordStore store = RecordStore.openRecordStore("VINOCKMG", false);
        assertArrayEquals(new byte[] {1, 0, 0, 1, 1}, store.getRecord(1));
        store.closeRecordStore();

        // The next start, as in a new process: the statics back at their first values, the
        // record store kept.
        RecordStoreManager kept = MIDletBridge.getRecordStoreManager();
        // Classes stay loaded in this JVM, so these two static bytes are reset by hand.
        for (String name : new String[] {"language", "configured"}) {
            Field field = GameScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setByte(null, (byte) 0);
        }
        Phone.start();
        ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(kept);
        Phone.waitForState(1);
        // Reaching state 4 with no presses means the language and sound states are skipped, and
        // texts[12] is in row 1's language.
        Phone.waitForState(4);
        assertEquals("Empezar escaneo", GameScreen.texts[12]);
    }
}
