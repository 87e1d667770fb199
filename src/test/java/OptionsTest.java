/*
 * The third menu row opens state 16. Its first row opens the sound menu and its second the
 * language menu, each coming back to state 16, and BACK goes to state 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundAndLanguageReturnToOptionsAndBackToMainMenu() throws Exception {
        Phone.firstRun(0, 1);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitForState(16);

        Phone.press(Phone.FIRE);
        Phone.waitForState(3);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.waitForState(16);
        // Choosing yes starts track 0 where none was playing.
        assertEquals(0, Phone.waitForTrackChange(-2));
        Phone.press(Phone.FIRE);
        Phone.waitForState(3);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForState(16);
        // Choosing no stops it, leaving no track (-2).
        assertEquals(-2, Phone.waitForTrackChange(0));

        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForState(2);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForState(16);
        // After language row 1 the texts are Spanish, with image 5 loaded and image 4 not, as in
        // the first sound menu.
        assertEquals("Opciones", GameScreen.texts[14]);
        assertNotNull(GameScreen.images[5]);
        assertNull(GameScreen.images[4]);

        Phone.press(Phone.BACK);
        Phone.waitForState(5);
    }
}
