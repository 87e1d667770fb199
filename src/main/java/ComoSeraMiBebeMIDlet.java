/*
 * Starts the game on the first startApp by keeping this MIDlet and a new GameScreen in static
 * fields, showing the screen and calling start; a later startApp only requests a redraw. pauseApp
 * stops the music, and destroyApp saves settings, sets the state to -1 and releases the MIDI
 * player.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ComoSeraMiBebeMIDlet extends MIDlet {
    public static ComoSeraMiBebeMIDlet myMIDlet;//referencia al MIDlet
    public static GameScreen myGame;//clase donde se hace todo el juego, referencia al gameCanvas

    public ComoSeraMiBebeMIDlet() {
    }

    public void startApp() {
        if (myGame == null) {
            // This is set before the screen is created, because MidiPlayer.loadTracks reads it to
            // locate its resources.
            myMIDlet = this;
            myGame = new GameScreen();
            Display.getDisplay(this).setCurrent(myGame);
            myGame.start();
        } else {
            GameScreen.requestRedraw();
        }
    }

    public void pauseApp() {
        myGame.stopMusic();
    }

    public void destroyApp(boolean unconditional) {
        if (myGame != null) {
            myGame.persistSettings(true);
            if (GameScreen.currentState != -1)
            {
                GameScreen.currentState = -1;
            }
            if (myGame.midiPlayer != null) {
                myGame.midiPlayer.release();
            }
            myGame = null;
        }
        notifyDestroyed();
    }
}
