import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, from the JVM's own class path, and presses
 * its keys as a user would.
 */
final class Phone {
    /**
     * Negative codes for navigation and soft keys; digit keys are passed as their characters.
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -6, OK = -7;

    static void start() {
        // Loads the MIDlet from the test's own class path.
        Headless.main(new String[] {"--usesystemclassloader", "ComoSeraMiBebeMIDlet"});
    }

    /** Each press is held for a few frames, since GameScreen reads it on the next paint. */
    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            Thread.sleep(150);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
            Thread.sleep(50);
        }
    }

    static void waitForState(int state) throws InterruptedException {
        // Fails after 20 seconds, naming the state reached so far.
        long end = System.currentTimeMillis() + 20000;
        while (GameScreen.currentState != state) {
            assertTrue("state " + state + " not reached, at " + GameScreen.currentState, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** A first start up to the main menu, with a language row and a sound answer (0 yes, 1 no). */
    static void firstRun(int language, int sound) throws InterruptedException {
        start();
        waitForState(2);
        // language counts DOWN presses from the first row of the language menu.
        for (int i = 0; i < language; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitForState(3);
        // The sound menu opens on the stored answer, no.
        if (sound == 0) {
            press(UP);
        }
        press(OK);
        waitForState(4);
        waitForState(5);
        // With sound on, track 0 starts at the main menu; with it off, no track is playing (-2).
        if (sound == 0) {
            assertEquals(0, waitForTrackChange(-2));
        } else {
            assertEquals(-2, currentTrack());
        }
    }

    /** Waits until MidiPlayer leaves the given track, as opening a player takes a while, and returns the new one. */
    static int waitForTrackChange(int from) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (currentTrack() == from) {
            assertTrue("track still " + from, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        return currentTrack();
    }

    /** The track MidiPlayer has started, -2 for none. */
    static int currentTrack() {
        try {
            Field field = MidiPlayer.class.getDeclaredField("currentTrack");
            field.setAccessible(true);
            // The field is private, so it is read by reflection; myGame must be set, or this
            // throws NullPointerException.
            return field.getInt(ComoSeraMiBebeMIDlet.myGame.midiPlayer);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test instead of returning a track.
            throw new AssertionError(e);
        }
    }
}
