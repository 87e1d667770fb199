/*
 * The second menu row opens state 17 with image 13 loaded. Each OK moves on through states 18, 19
 * and 20, and the fourth OK returns to state 5.
 */
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class TutorialTest {
    @Test
    public void fourPagesThenMainMenu() throws Exception {
        Phone.firstRun(0, 1);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForState(17);
        Thread.sleep(200);
        assertNotNull(GameScreen.images[13]);
        Phone.press(Phone.OK);
        Phone.waitForState(18);
        Phone.press(Phone.OK);
        Phone.waitForState(19);
        Phone.press(Phone.OK);
        Phone.waitForState(20);
        Phone.press(Phone.OK);
        Phone.waitForState(5);
    }
}
