/*
 * With sound on, the first menu row opens state 21, whose BACK returns to state 5. A second pass
 * goes by OK through states 22, 23, 24, 26 and 25, checking images and music on the way.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScanTest {
    @Test
    public void fatherMotherProgressThenOneResultWithMusic() throws Exception {
        Phone.firstRun(0, 0);
        Phone.press(Phone.FIRE);
        Phone.waitForState(21);
        Phone.press(Phone.BACK);
        Phone.waitForState(5);

        Phone.press(Phone.FIRE);
        Phone.waitForState(21);
        Thread.sleep(200);
        // No track plays in state 21, though sound is on.
        assertEquals(-2, Phone.currentTrack());
        Phone.press(Phone.OK);
        Phone.waitForState(22);
        Thread.sleep(300);
        assertNotNull(GameScreen.images[17]);
        // Track 1 starts once state 22 is shown.
        assertEquals(1, Phone.waitForTrackChange(-2));
        Phone.waitForState(23);
        Phone.press(Phone.OK);
        Phone.waitForState(24);
        Thread.sleep(300);
        assertNotNull(GameScreen.images[19]);
        Phone.waitForState(26);
        Phone.waitForState(25);
        Thread.sleep(300);
        int shown = 0;
        // Of images 21 to 25, exactly one must be loaded for the result.
        for (int i = 21; i <= 25; i++) {
            if (GameScreen.images[i] != null) shown++;
        }
        assertEquals(1, shown);
        int track = Phone.waitForTrackChange(-2);
        // The result plays track 2 or 3.
        assertTrue("result music " + track, track == 2 || track == 3);
        Phone.press(Phone.OK);
        Phone.waitForState(5);
    }
}
