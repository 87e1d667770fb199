/*
 * Follows a plain first start: state 1 with image 0 loaded, then language state 2. Row 1 gives
 * Spanish texts in state 3, yes to sound, state 4, and the menu state 5 with track 0 playing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FirstStartTest {
    @Test
    public void splashLanguageSoundTitleThenMainMenuWithMusic() throws Exception {
        Phone.start();
        Phone.waitForState(1);
        // The pause gives the splash image time to load before it is checked.
        Thread.sleep(500);
        assertNotNull(GameScreen.images[0]);
        Phone.waitForState(2);
        assertEquals("English", GameScreen.texts[0]);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForState(3);
        assertEquals("Sonido", GameScreen.texts[9]);
        assertNotNull(GameScreen.images[5]);
        assertNull(GameScreen.images[4]);
        // The sound menu opens on no, so UP picks yes and soundOption is 0.
        Phone.press(Phone.UP, Phone.OK);
        Phone.waitForState(4);
        assertNotNull(GameScreen.images[11]);
        Phone.waitForState(5);
        assertEquals(0, GameScreen.soundOption);
        assertEquals(0, Phone.waitForTrackChange(-2));
    }
}
