/*
 * Three DOWNs and FIRE from the menu reach state 9, and BACK returns to menu state 5.
 */
import org.junit.Test;

public class AboutTest {
    @Test
    public void aboutPageThenBackToMainMenu() throws Exception {
        Phone.firstRun(0, 1);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitForState(9);
        Phone.press(Phone.BACK);
        Phone.waitForState(5);
    }
}
