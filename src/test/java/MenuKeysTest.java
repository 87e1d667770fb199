/*
 * Checks that the menu wraps both ways between rows 0 and 3. The digit keys 8, 2 and 5 act as
 * DOWN, UP and FIRE.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuKeysTest {
    @Test
    public void menuWrapsAroundAndDigitsActAsUpDownFire() throws Exception {
        Phone.firstRun(0, 1);
        Phone.press(Phone.UP);
        assertEquals(3, ScrollMenu.selectedIndex);
        Phone.press(Phone.DOWN);
        assertEquals(0, ScrollMenu.selectedIndex);

        Phone.press('8');
        assertEquals(1, ScrollMenu.selectedIndex);
        Phone.press('2');
        assertEquals(0, ScrollMenu.selectedIndex);
        // Three 8s reach row 3, and 5 opens it into state 9.
        Phone.press('8', '8', '8', '5');
        Phone.waitForState(9);
    }
}
