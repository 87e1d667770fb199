/*
 * Runs a full-screen MIDP canvas as a state machine. A background thread, started by start(),
 * ticks at about 16 frames per second; each tick repaints, lets the MIDI player service pending
 * work and may force a garbage collection. Key events arrive on the UI thread, are turned into bit
 * masks by mapKeyCode and are latched once per paint, so isKeyPressed reports a press for exactly
 * one frame. paint dispatches on currentState, and setState records the old state and raises
 * firstPaint so each state loads its images and menu on its first frame and frees them when
 * leaving. Settings live in a five-byte record, texts come from a per-language UTF-8 file, and
 * images sit in a shared static array loaded on demand by index.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Canvas implements Runnable {
    public MidiPlayer midiPlayer;
    /**
     * Set by every setState call and by requestRedraw; only state 15 reads and clears it.
     */
    public static boolean redrawRequested = false;
    /**
     * Drives the paint switch and the run loop; the value -1 ends the loop, which then releases
     * the MIDI player and destroys the application.
     */
    public static int currentState;
    /**
     * Tells a state where it came from: states 2 and 3 use it to choose between the first-launch
     * path and the options path. A setState call inside paint updates it in the same frame.
     */
    private static int previousState;
    /**
     * Starts true, so the run loop only counts frames and repaints after start() has cleared it.
     */
    private boolean paused = true;
    /**
     * Target tick rate; with 16, each tick aims for 1000 / 16 = 62 ms.
     */
    private int framesPerSecond = 16;
    private long lastTickTime;
    /**
     * Counts ticks; it drives the loading dots, and state 25 picks its result image and tune from
     * it.
     */
    private static int frame;
    private static boolean firstPaint;
    /**
     * keyHistoryFlags accumulates held keys, currentKeyMask holds the latest press from the UI
     * thread, releasedKeyMask holds the bits to drop, frameKeyMask holds the press seen by the
     * current paint, and lastKeyMask holds the most recent nonzero frameKeyMask.
     */
    private static int keyHistoryFlags = 0;
    private static int currentKeyMask = 0;
    private static int releasedKeyMask = 0;
    private static int frameKeyMask = 0;
    private static int lastKeyMask = 0;
    private static long lastKeyTime;
    /**
     * Shared image cache indexed like the path table ficheros; a null slot means not loaded.
     * loadImage and unloadImage are the only methods that fill or clear slots.
     */
    public static Image[] images = new Image[28];
    private static final String[] ficheros;
    /**
     * Lines of the current language file, 378 entries; empty lines and lines past the end of the
     * file are null.
     */
    public static String[] texts;
    /**
     * language, soundOption, storedValue, configured and storedFlag are the five bytes
     * persistSettings stores, in that order; their defaults are set in the static block.
     */
    private static byte language;
    public static byte soundOption;
    private static byte storedValue;
    private static byte configured;
    private static byte storedFlag;
    /**
     * Shared read/write position into the settings record, reset to 0 before each pass.
     */
    private static int recordCursor;
    /**
     * A countdown used by the timed states: start time, length in milliseconds, and whether it has
     * been started.
     */
    private static long timerStart;
    private static long timerDuration;
    private static boolean timerRunning;
    /**
     * Item lists handed to ScrollMenu.setItems for the language, yes/no, main and options menus.
     * Main menu positions 0 to 3 map to states 21, 17, 16 and 9 in paint.
     */
    private int[] languageMenuItems = {0, 2, 3, 4, 5};
    private int[] yesNoMenuItems = {7, 8};
    private int[] mainMenuItems = {12, 13, 14, 16};
    private int[] optionsMenuItems = {9, 19};
    /**
     * scanLineY is the moving scan bar position and silhouetteY is the top of the silhouette in
     * states 22 and 24; progressWidth is the filled width of the bar in state 26.
     */
    private int scanLineY;
    private int silhouetteY;
    private int progressWidth;
    /**
     * Image indexes 21 to 25; state 25 shows one of them as the result.
     */
    private static int[] faces;
    private int faceIndex;
    /**
     * Horizontal scroll offsets of the bottom and top captions in state 25.
     */
    private int bottomScroll = 0;
    private int topScroll = 0;

    GameScreen() {
        // Full-screen mode lets the canvas paint over the area normally used for softkey labels,
        // where drawSoftkeys draws its own icons.
        setFullScreenMode(true);
        this.midiPlayer = new MidiPlayer();
    }

    // Switches to a new state; the new state initialises itself on its first paint
    private static void setState(int newState) {
        previousState = currentState;
        currentState = newState;
        firstPaint = true;
        redrawRequested = true;
    }

    /**
     * Must be called to begin: it clears paused and spawns the thread that runs the tick loop.
     */
    public final void start() {
        this.paused = false;
        new Thread(this).start();
    }

    public static void requestRedraw() {
        redrawRequested = true;
    }

    /**
     * Only raises stopRequested on the player; no call into the player is made here.
     */
    public final void stopMusic() {
        midiPlayer.stopRequested = true;
    }

    /**
     * Tick loop on the background thread: it enters the splash state, then repeats sleep, repaint
     * and MIDI service until currentState becomes -1.
     */
    public final void run() {
        setState(1);
        ScreenLayout.updateMetrics();
        this.lastTickTime = System.currentTimeMillis();
        while (currentState != -1) {
            // Subtracts the time spent since the end of the last sleep from the frame budget. For
            // example, a 62 ms budget with 20 ms of paint work gives a 42 ms sleep, and an overrun
            // gives a negative value that is clamped to 1 ms.
            int delay = 1000 / this.framesPerSecond - (int) (System.currentTimeMillis() - this.lastTickTime);
            try {
                Thread.yield();
                Thread.sleep(delay > 1 ? delay : 1);
            } catch (Exception e) {
            }
            // Taking the timestamp after the sleep means the next delay accounts for this tick's
            // repaint and MIDI work.
            this.lastTickTime = System.currentTimeMillis();
            if (!this.paused) {
                frame++;
                repaint();
                // serviceRepaints blocks until paint has run, so key latching and state changes
                // finish before the MIDI player is serviced.
                serviceRepaints();

                if (midiPlayer != null) {
                    midiPlayer.servicePending();
                }

                // Forces a collection when free heap falls to a quarter of the total or less, e.g.
                // 100 KB free out of 400 KB.
                if (Runtime.getRuntime().freeMemory() <= Runtime.getRuntime().totalMemory() / 4) {
                    System.gc();
                }
            }
        }
        // limpieza final
        midiPlayer.release();
        try {
            // Runs on this same thread after the loop exits and the player has been released.
            ComoSeraMiBebeMIDlet.myMIDlet.destroyApp(true);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the UI thread; only the most recent press before the next paint survives, because
     * each call overwrites currentKeyMask.
     */
    public final void keyPressed(int keyCode) {
        lastKeyTime = System.currentTimeMillis();
        currentKeyMask = mapKeyCode(keyCode);
    }

    /**
     * Ignores which key was released: copying the whole held set into releasedKeyMask makes the
     * next paint clear every held flag.
     */
    public final void keyReleased(int keyCode) {
        releasedKeyMask = keyHistoryFlags;
    }

    /**
     * True only during the single paint that latched the press, because paint replaces
     * frameKeyMask every frame. A mask with several bits, such as 0x30020, matches any one of
     * them.
     */
    public static boolean isKeyPressed(int keyMask) {
        return (frameKeyMask & keyMask) != 0;
    }

    /**
     * Maps a key code to one bit: digits 0 to 9 to bits 0x0001 to 0x0200, * and # to 0x0400 and
     * 0x0800, directions and fire to 0x1000 to 0x10000, codes -6 and -7 to 0x40000 and 0x20000,
     * and anything else to 0x80000.
     */
    private static int mapKeyCode(int keyCode) {
        // The -6 and -7 codes are tested first, so they never reach getGameAction.
        if (keyCode == -6) return 0x40000;
        if (keyCode == -7) return 0x20000;
        try {
            // Game actions are checked before the fixed table. A digit that the device also
            // reports as a direction keeps its digit bit: '2' with UP gives 0x0004, while a
            // separate up key gives 0x1000.
            final int gameAction = ComoSeraMiBebeMIDlet.myGame.getGameAction(keyCode);
            if (gameAction == UP) {
                return keyCode == '2' ? 0x0004 : 0x1000;
            }
            if (gameAction == DOWN) {
                return keyCode == '8' ? 0x0100 : 0x2000;
            }
            if (gameAction == LEFT) {
                return keyCode == '4' ? 0x0010 : 0x4000;
            }
            if (gameAction == RIGHT) {
                return keyCode == '6' ? 0x0040 : 0x8000;
            }
            if (gameAction == FIRE) {
                return keyCode == '5' ? 0x0020 : 0x10000;
            }
        } catch (Exception ex) { }
        switch (keyCode) {
            case '#': return 0x0800;
            case '*': return 0x0400;
            case '0': return 0x0001;
            case '1': return 0x0002;
            case '2': return 0x0004;
            case '3': return 0x0008;
            case '4': return 0x0010;
            case '5': return 0x0020;
            case '6': return 0x0040;
            case '7': return 0x0080;
            case '8': return 0x0100;
            case '9': return 0x0200;
            default:
                // Negative codes -1 to -5 are taken as up, down, left, right and fire when no game
                // action matched.
                if (keyCode == -1) return 0x1000;
                if (keyCode == -2) return 0x2000;
                if (keyCode == -3) return 0x4000;
                if (keyCode == -4) return 0x8000;
                if (keyCode == -5) return 0x10000;
                return 0x80000;
        }
    }

    /**
     * Loads the softkey strip into slot 1 once; drawSoftkeys and the text margins in several
     * states read its width.
     */
    private static void loadSoftkeys() {
        if (images[1] == null) {
            loadImage(1);
        }
    }

    /**
     * Draws softkey icons from images[1], which holds four equal-width icons side by side. Either
     * argument selects an icon: 0 puts the fourth quarter at the bottom right, 1 puts the second
     * quarter at the bottom left, 3 puts the third quarter at the bottom left, and -1 draws
     * nothing. With a 64-pixel strip each icon is 16 pixels wide, and value 0 copies x 48 to 63 to
     * screenWidth - 16. The caller's clip is saved and restored, so the icons appear even when the
     * caller has narrowed the clip.
     */
    private static void drawSoftkeys(Graphics graphics, int rightSoftkey, int leftSoftkey) {
        int x = graphics.getClipX();
        int y = graphics.getClipY();
        int wd = graphics.getClipWidth();
        int hd = graphics.getClipHeight();
        graphics.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        if (rightSoftkey == 0 || leftSoftkey == 0) {
            graphics.drawRegion(images[1], images[1].getWidth() / 4 * 3, 0, images[1].getWidth() / 4, images[1].getHeight(), 0, ScreenLayout.screenWidth - images[1].getWidth() / 4, ScreenLayout.screenHeight - images[1].getHeight(), 0);
        }
        if (rightSoftkey == 1 || leftSoftkey == 1) {
            graphics.drawRegion(images[1], images[1].getWidth() / 4, 0, images[1].getWidth() / 4, images[1].getHeight(), 0, 0, ScreenLayout.screenHeight - images[1].getHeight(), 0);
        }
        if (rightSoftkey == 3 || leftSoftkey == 3) {
            graphics.drawRegion(images[1], (images[1].getWidth() / 4) << 1, 0, images[1].getWidth() / 4, images[1].getHeight(), 0, 0, ScreenLayout.screenHeight - images[1].getHeight(), 0);
        }
        graphics.setClip(x, y, wd, hd);
    }

    /**
     * Loads an image from the path table into the matching slot once. Out-of-range indexes and
     * already-loaded slots return at once, and a failed load leaves the slot null.
     */
    public static void loadImage(int index) {
        if (index >= images.length || index < 0) return;
        if (images[index] != null) return;
        try {
            images[index] = Image.createImage(ficheros[index]);
        } catch (Exception e) { }
    }

    /**
     * Drops the reference so the image can be collected; an empty or out-of-range slot is left
     * alone.
     */
    public static void unloadImage(int index) {
        if (index >= images.length || index < 0) return;
        if (images[index] == null) return;
        images[index] = null;
    }

    /**
     * Replaces texts with a fresh 378-entry array and fills it line by line from the file that
     * TextResources.textPaths gives for this language index. Blank lines come back null from
     * readLine but still take their slot, so numbering stays aligned. If the file ends early, the
     * remaining entries stay null; errors are printed and keep whatever was already read.
     */
    private void loadTexts(int languageIndex) {
        texts = new String[378];
        try {
            InputStream is = getClass().getResourceAsStream(TextResources.textPaths[languageIndex]);
            // readLine works on the decoded characters, so multi-byte UTF-8 sequences arrive as
            // single chars.
            Reader reader = new InputStreamReader(is, "UTF-8");
            try {
                for (int line = 0; line < 378; line++) {
                    texts[line] = readLine(reader);
                    if (texts[line] != null) {
                        texts[line] = texts[line].trim();
                    }
                }
            } finally {
                try { reader.close(); is.close(); } catch (Exception e) { }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads characters up to '\n' or the end of the stream and drops '\r', so CRLF files give the
     * same lines. It returns null both for an empty line and at the end of the stream: "abc\r\n"
     * gives "abc", and "\r\n" gives null.
     */
    private static String readLine(Reader reader) {
        String line = null;
        StringBuffer sb = new StringBuffer();
        try {
            int chr;
            while ((chr = reader.read()) != '\n' && chr != -1) {
                if (chr != '\r') sb.append((char) chr);
            }
            line = (sb.length() == 0) ? null : sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Reads or writes the five settings bytes in the first record of the "VINOCKMG" store,
     * creating the store if it is absent. When writing, an existing first record is overwritten,
     * otherwise one is added; when reading with no record, the static defaults stay. Both branches
     * must keep the same byte order, since recordCursor walks the array by position.
     */
    public final void persistSettings(boolean write) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("VINOCKMG", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (write) {
                byte[] data = new byte[5];
                recordCursor = 0;
                writeByte(data, language);
                writeByte(data, soundOption);
                writeByte(data, storedValue);
                writeByte(data, configured);
                writeByte(data, storedFlag);
                if (re.hasNextElement()) {
                    rs.setRecord(re.nextRecordId(), data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }
            } else {
                if (re.hasNextElement()) {
                    // A record shorter than five bytes makes readByte throw; the exception is
                    // printed, and the fields read so far keep their new values.
                    byte[] data = rs.getRecord(re.nextRecordId());
                    recordCursor = 0;
                    language = readByte(data);
                    soundOption = readByte(data);
                    storedValue = readByte(data);
                    configured = readByte(data);
                    storedFlag = readByte(data);
                }
            }
            re.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the first try, so the store is closed even after an error there.
        try {
            if (rs != null) rs.closeRecordStore();
        } catch (Exception e) { }
        System.gc();
    }

    /**
     * Writes at recordCursor and advances it; callers reset the cursor to 0 first.
     */
    private static void writeByte(byte[] dest, byte b) {
        dest[recordCursor++] = b;
    }

    private static byte readByte(byte[] src) {
        return src[recordCursor++];
    }

    /**
     * Sets the length in milliseconds and stops the timer; startTimer must follow, or timerExpired
     * stays false.
     */
    private static void setTimer(int duration) {
        timerDuration = duration;
        timerRunning = false;
    }

    private static void startTimer() {
        timerRunning = true;
        timerStart = System.currentTimeMillis();
    }

    /**
     * After setTimer(3000) and a start at 10000 ms, this turns true at 13000 ms or later, about 48
     * ticks at 16 fps.
     */
    private static boolean timerExpired() {
        if (!timerRunning) return false;
        return System.currentTimeMillis() - timerStart >= timerDuration;
    }

    /**
     * Makes sure the bottom background (slot 6) and the logo for the current language are loaded.
     */
    private static void loadBackgrounds() {
        if (images[6] == null) loadImage(6);
        // The logo image index depends on the language through logoImageIds, so a language change
        // must unload the old logo and load the new one, as state 2 does.
        if (images[ScrollMenu.logoImageIds[language]] == null) {
            loadImage(ScrollMenu.logoImageIds[language]);
        }
    }

    /**
     * Draws the current language's logo centred at the top, loading it on demand because state 5
     * and language changes unload it.
     */
    private static void drawLogo(Graphics g) {
        if (images[ScrollMenu.logoImageIds[language]] == null) {
            loadImage(ScrollMenu.logoImageIds[language]);
        }
        g.drawImage(images[ScrollMenu.logoImageIds[language]], ScreenLayout.centerX, 0, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Clears to black, then draws the bottom background and the top logo, loading each one first
     * if its slot is empty.
     */
    private static void drawBackground(Graphics g) {
        if (images[ScrollMenu.logoImageIds[language]] == null) {
            loadImage(ScrollMenu.logoImageIds[language]);
        }
        if (images[6] == null) loadImage(6);
        g.setColor(0x000000);
        g.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        // The y coordinate is the screen height minus the image height with TOP anchoring, which
        // puts the image's bottom on the screen's bottom edge.
        g.drawImage(images[6], ScreenLayout.centerX, ScreenLayout.screenHeight - images[6].getHeight(), Graphics.HCENTER | Graphics.TOP);
        g.drawImage(images[ScrollMenu.logoImageIds[language]], ScreenLayout.centerX, 0, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Same as drawBackground but without the logo.
     */
    public static void drawFooter(Graphics g) {
        if (images[6] == null) loadImage(6);
        g.setColor(0x000000);
        g.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        g.drawImage(images[6], ScreenLayout.centerX, ScreenLayout.screenHeight - images[6].getHeight(), Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Called on the UI thread through repaint and serviceRepaints. It first latches input for this
     * frame, then draws and updates the current state. A state that calls setState here shows its
     * new form from the next paint, where firstPaint runs that state's setup.
     */
    public final void paint(Graphics g) {
        // The latch: the last press since the previous paint becomes frameKeyMask and is then
        // cleared, so each press is seen by exactly one paint. Held flags gain the press and lose
        // the bits marked as released.
        lastKeyMask = (frameKeyMask != 0) ? frameKeyMask : lastKeyMask;
        keyHistoryFlags |= currentKeyMask;
        keyHistoryFlags &= ~releasedKeyMask;
        frameKeyMask = currentKeyMask;
        currentKeyMask = 0;
        releasedKeyMask = 0;
        // Resets the clip, because the scan states narrow it and each frame must start with the
        // whole screen.
        g.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        switch (currentState) {
            // Splash: shows image 0 on white for 3 seconds, then loads settings, texts and fonts
            // before moving to the language menu.
            case 1: {
                if (firstPaint) {
                    loadImage(0);
                    loadSoftkeys();
                    setTimer(3000);
                    startTimer();
                    firstPaint = false;
                }
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
                g.drawImage(images[0], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                if (timerExpired()) {
                    unloadImage(0);
                    loadBackgrounds();
                    // Reading settings before loadTexts lets the stored language choose the text
                    // file; loadBackgrounds, just above, used the language held at that moment.
                    persistSettings(false);
                    loadTexts(language);
                    TextRenderer.setFont(0);
                    TextRenderer.setFont(1);
                    ScreenLayout.updateMetrics();
                    setState(2);
                }
                break;
            }
            // Language menu. Reached from the splash, it is skipped once configured is nonzero;
            // reached from options, it returns there.
            case 2: {
                if (firstPaint) {
                    ScrollMenu.setItems(languageMenuItems, language, -1, 0);
                    firstPaint = false;
                }
                // configured comes from the record read in state 1; a nonzero value makes the
                // first-launch path jump straight to the title state 4.
                if (configured != 0 && previousState == 1) {
                    setState(4);
                } else {
                    if (ScrollMenu.draw(g)) {
                        // The old logo is unloaded before language changes, because the logo's
                        // slot index depends on the language; the new logo and text file are
                        // loaded afterwards.
                        unloadImage(ScrollMenu.logoImageIds[language]);
                        language = (byte) ScrollMenu.selectedIndex;
                        loadImage(ScrollMenu.logoImageIds[language]);
                        loadTexts(language);
                        if (previousState == 1) {
                            setState(3);
                        } else {
                            setState(16);
                        }
                    }
                    // currentState == 3 covers the frame in which the selection has just switched
                    // state, when previousState already reads 2 instead of 1.
                    if (previousState == 1 || currentState == 3) {
                        drawSoftkeys(g, 0, 3);
                    } else {
                        drawSoftkeys(g, 0, 1);
                    }
                    // Softkey 0x40000 goes back to options when the menu was reached from there,
                    // and exits the application on first launch.
                    if (isKeyPressed(0x40000) && previousState != 1) {
                        setState(16);
                    } else {
                        if (isKeyPressed(0x40000)) {
                            setState(-1);
                        }
                    }
                }
                break;
            }
            // Sound yes/no menu: on first launch it leads to the title, and from options it
            // applies the choice at once.
            case 3: {
                if (firstPaint) {
                    ScrollMenu.setItems(yesNoMenuItems, soundOption, 9);
                    firstPaint = false;
                }
                if (ScrollMenu.draw(g)) {
                    soundOption = (byte) ScrollMenu.selectedIndex;
                    if (previousState == 2) {
                        setState(4);
                    } else {
                        // Index 0 starts looping track 0; any other index asks the player to stop.
                        if (soundOption == 0) {
                            midiPlayer.play(0, true);
                        } else {
                            midiPlayer.stopRequested = true;
                        }
                        setState(16);
                    }
                }
                // currentState == 4 covers the frame of the switch, when previousState already
                // reads 3.
                if (previousState == 2 || currentState == 4) {
                    drawSoftkeys(g, 0, 3);
                } else {
                    drawSoftkeys(g, 0, 1);
                }
                if (isKeyPressed(0x40000) && previousState != 2) {
                    setState(16);
                } else {
                    if (isKeyPressed(0x40000)) {
                        setState(-1);
                    }
                }
                break;
            }
            // Title screen: shows image 11 with the logo for 2 seconds while track 0 loops.
            case 4: {
                if (firstPaint) {
                    midiPlayer.play(0, true);
                    setTimer(2000);
                    startTimer();
                    loadImage(11);
                    firstPaint = false;
                }
                g.drawImage(images[11], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                drawLogo(g);
                if (timerExpired()) {
                    setState(5);
                    unloadImage(11);
                }
                break;
            }
            // Main menu. Its first paint raises configured to at least 1, the value state 2 tests
            // to skip setup.
            case 5: {
                if (firstPaint) {
                    if (configured <= 0) configured = 1;
                    midiPlayer.play(0, true);
                    ScrollMenu.setItems(mainMenuItems, 0, -1);
                    firstPaint = false;
                }
                if (ScrollMenu.draw(g)) {
                    switch (ScrollMenu.selectedIndex) {
                        case 0: {
                            // The logo and background are freed before the scan flow, whose states
                            // draw image 15 instead.
                            unloadImage(ScrollMenu.logoImageIds[language]);
                            unloadImage(6);
                            setState(21);
                            break;
                        }
                        case 1: {
                            setState(17);
                            break;
                        }
                        case 2: {
                            setState(16);
                            break;
                        }
                        case 3: {
                            setState(9);
                            break;
                        }
                    }
                }
                // 0x40000 opens the exit confirmation instead of quitting at once.
                if (isKeyPressed(0x40000)) {
                    setState(6);
                }
                drawSoftkeys(g, 0, 3);
                break;
            }
            // Exit confirmation: index 0 sets state -1, which ends the run loop; index 1 or
            // 0x40000 returns to the main menu.
            case 6: {
                if (firstPaint) {
                    ScrollMenu.setItems(yesNoMenuItems, 0, 17, 2);
                    firstPaint = false;
                }
                if (ScrollMenu.draw(g)) {
                    switch (ScrollMenu.selectedIndex) {
                        case 0: {
                            setState(-1);
                            break;
                        }
                        case 1: {
                            setState(5);
                            break;
                        }
                    }
                }
                if (isKeyPressed(0x40000)) {
                    setState(5);
                }
                drawSoftkeys(g, 0, 1);
                break;
            }
            // Info page: draws texts[18] wrapped inside a 10-pixel margin on each side, every
            // frame.
            case 9: {
                drawBackground(g);
                if (isKeyPressed(0x40000)) {
                    setState(5);
                }
                TextRenderer.setFont(1);
                TextRenderer.drawText(g, texts[18], 10, 6, ScreenLayout.screenWidth - 20, ScreenLayout.screenHeight, Graphics.HCENTER);
                drawSoftkeys(g, -1, 1);
                break;
            }
            // Shows a fixed string centred over the background; 0x40000 returns to the main menu.
            case 15: {
                if (redrawRequested) {
                    drawBackground(g);
                    redrawRequested = false;
                }
                drawBackground(g);
                if (isKeyPressed(0x40000)) {
                    setState(5);
                }
                TextRenderer.setFont(1);
                TextRenderer.drawText(g, "wap.publisher.example", ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                drawSoftkeys(g, -1, 1);
                break;
            }
            // Options menu: index 0 opens the sound menu and index 1 the language menu. Both come
            // back here, because their previousState is then 16.
            case 16: {
                if (firstPaint) {
                    ScrollMenu.setItems(optionsMenuItems, 0, 14);
                    firstPaint = false;
                }
                if (ScrollMenu.draw(g)) {
                    switch (ScrollMenu.selectedIndex) {
                        case 0: {
                            setState(3);
                            break;
                        }
                        case 1: {
                            setState(2);
                            break;
                        }
                    }
                }
                if (isKeyPressed(0x40000)) {
                    setState(5);
                }
                drawSoftkeys(g, 0, 1);
                break;
            }
            // First of four tutorial pages (states 17 to 20): 0x30020 moves on and 0x40000 returns
            // to the main menu.
            case 17: {
                if (firstPaint) {
                    loadImage(13);
                    firstPaint = false;
                }
                drawBackground(g);
                g.drawImage(images[13], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                TextRenderer.setFont(1);
                // Text starts right under image 13, at centerY plus half the image height; for
                // example 104 + 30 = 134 for a 60-pixel-high icon. The text box gets the remaining
                // height less 2.
                int y = ScreenLayout.centerY + (images[13].getHeight() >> 1);
                // The margin on each side is a quarter of the softkey strip width, i.e. one icon
                // width, so the text stays clear of the icons.
                TextRenderer.drawText(g, texts[20], images[1].getWidth() / 4, y, ScreenLayout.screenWidth - images[1].getWidth() / 2, ScreenLayout.screenHeight - y - 2, Graphics.HCENTER);
                if (isKeyPressed(0x40000)) {
                    unloadImage(13);
                    setState(5);
                }
                // 0x30020 combines 0x20000 (code -7), 0x10000 (a fire key or code -5) and 0x0020
                // (the '5' key).
                if (isKeyPressed(0x30020)) {
                    unloadImage(13);
                    setState(18);
                }
                drawSoftkeys(g, 0, 1);
                break;
            }
            case 18: {
                if (firstPaint) firstPaint = false;
                drawBackground(g);
                TextRenderer.setFont(1);
                TextRenderer.drawText(g, texts[21], images[1].getWidth() / 4, 50, ScreenLayout.screenWidth - images[1].getWidth() / 2, ScreenLayout.screenHeight - 50, Graphics.HCENTER);
                if (isKeyPressed(0x40000)) {
                    setState(5);
                }
                if (isKeyPressed(0x30020)) {
                    setState(19);
                }
                drawSoftkeys(g, 0, 1);
                break;
            }
            case 19: {
                if (firstPaint) firstPaint = false;
                drawBackground(g);
                TextRenderer.setFont(1);
                TextRenderer.drawText(g, texts[22], images[1].getWidth() / 4, 50, ScreenLayout.screenWidth - images[1].getWidth() / 2, ScreenLayout.screenHeight - 50, Graphics.HCENTER);
                if (isKeyPressed(0x40000)) {
                    setState(5);
                }
                if (isKeyPressed(0x30020)) {
                    setState(20);
                }
                drawSoftkeys(g, 0, 1);
                break;
            }
            // Last tutorial page: only advance (0x30020) is offered, and it returns to the main
            // menu.
            case 20: {
                if (firstPaint) {
                    loadImage(14);
                    firstPaint = false;
                }
                drawBackground(g);
                g.drawImage(images[14], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                TextRenderer.setFont(1);
                int y2 = ScreenLayout.centerY + (images[14].getHeight() >> 1);
                TextRenderer.drawText(g, texts[23], images[1].getWidth() / 4, y2, ScreenLayout.screenWidth - images[1].getWidth() / 2, ScreenLayout.screenHeight - y2 - 2, Graphics.HCENTER);
                if (isKeyPressed(0x30020)) {
                    unloadImage(14);
                    setState(5);
                }
                // A -1 second argument leaves only the bottom-right icon.
                drawSoftkeys(g, 0, -1);
                break;
            }
            // Scan intro: stops the music and shows the scan backdrop (image 15) with texts[24] in
            // the 97-pixel window starting at titleY. Image 15 stays loaded through the scan
            // states until the result or a back key frees it.
            case 21: {
                if (firstPaint) {
                    midiPlayer.stopRequested = true;
                    loadImage(15);
                    firstPaint = false;
                }
                g.drawImage(images[15], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                TextRenderer.setFont(1);
                TextRenderer.drawText(g, texts[24], 10, ScreenLayout.titleY, ScreenLayout.screenWidth - 20, 97, Graphics.HCENTER);
                drawSoftkeys(g, 0, 1);
                if (isKeyPressed(0x30020)) {
                    setState(22);
                } else if (isKeyPressed(0x40000)) {
                    unloadImage(15);
                    setState(5);
                }
                break;
            }
            // First scan animation: a scan line (image 16) moves down 2 pixels a frame over the
            // silhouette (image 17), revealing the scanned version (image 18) above the line.
            case 22: {
                if (firstPaint) {
                    loadImage(16);
                    loadImage(17);
                    loadImage(18);
                    scanLineY = ScreenLayout.titleY;
                    // Bottom-aligns the silhouette in the 97-pixel window: with titleY 40 and an
                    // 80-pixel-high image, silhouetteY = 40 + 97 - 80 = 57.
                    silhouetteY = ScreenLayout.titleY + 97 - images[17].getHeight();
                    midiPlayer.play(1, true);
                    firstPaint = false;
                }
                g.drawImage(images[15], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                TextRenderer.setFont(1);
                // The text is placed from the width of texts[28] alone, so the dots added by
                // loadingDots extend rightwards without shifting the words.
                TextRenderer.drawText(g, texts[28] + loadingDots(), ScreenLayout.centerX - (TextRenderer.measureWidth(texts[28]) >> 1), ScreenLayout.titleY >> 1, Graphics.LEFT | Graphics.VCENTER);
                // Clips drawing to the scan window; paint resets the clip at the start of the next
                // frame.
                g.setClip(0, ScreenLayout.titleY, ScreenLayout.screenWidth, 97);
                g.drawImage(images[17], ScreenLayout.centerX, silhouetteY, Graphics.HCENTER | Graphics.TOP);
                // part of the silhouette already passed by the scan line
                int scannedHeight = scanLineY - silhouetteY;
                // The clamp keeps drawRegion inside the scanned image. At zero or below, the line
                // has not reached the figure yet and nothing is copied.
                if (scannedHeight > images[18].getHeight()) scannedHeight = images[18].getHeight();
                if (scannedHeight > 0) {
                    g.drawRegion(images[18], 0, 0, images[18].getWidth(), scannedHeight, 0, ScreenLayout.centerX, silhouetteY, Graphics.HCENTER | Graphics.TOP);
                }
                g.drawImage(images[16], 0, scanLineY, Graphics.LEFT | Graphics.VCENTER);
                scanLineY += 2;
                // The line runs from titleY to 5 pixels past the window bottom: 102 pixels at 2
                // per frame is 51 frames, about 3.2 seconds at 16 fps.
                if (scanLineY >= ScreenLayout.titleY + 97 + 5) {
                    unloadImage(16);
                    unloadImage(17);
                    unloadImage(18);
                    setState(23);
                }
                break;
            }
            // Between the two scans: stops the music and shows texts[25]. Advance starts the
            // second scan; back frees the backdrop and returns to the main menu.
            case 23: {
                if (firstPaint) {
                    midiPlayer.stopRequested = true;
                    firstPaint = false;
                }
                g.drawImage(images[15], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                TextRenderer.drawText(g, texts[25], 10, ScreenLayout.titleY, ScreenLayout.screenWidth - 20, 97, Graphics.HCENTER);
                drawSoftkeys(g, 0, 1);
                if (isKeyPressed(0x30020)) {
                    setState(24);
                } else if (isKeyPressed(0x40000)) {
                    unloadImage(15);
                    setState(5);
                }
                break;
            }
            // Second scan, the same as state 22 but with the other silhouette pair (images 19 and
            // 20); it ends in the progress bar state 26.
            case 24: {
                if (firstPaint) {
                    loadImage(16);
                    loadImage(19);
                    loadImage(20);
                    scanLineY = ScreenLayout.titleY;
                    silhouetteY = ScreenLayout.titleY + 97 - images[19].getHeight();
                    midiPlayer.play(1, true);
                    firstPaint = false;
                }
                g.drawImage(images[15], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                TextRenderer.drawText(g, texts[28] + loadingDots(), ScreenLayout.centerX - (TextRenderer.measureWidth(texts[28]) >> 1), ScreenLayout.titleY >> 1, Graphics.LEFT | Graphics.VCENTER);
                g.setClip(0, ScreenLayout.titleY, ScreenLayout.screenWidth, 97);
                g.drawImage(images[19], ScreenLayout.centerX, silhouetteY, Graphics.HCENTER | Graphics.TOP);
                int scannedHeight = scanLineY - silhouetteY;
                if (scannedHeight > images[20].getHeight()) scannedHeight = images[20].getHeight();
                if (scannedHeight > 0) {
                    g.drawRegion(images[20], 0, 0, images[20].getWidth(), scannedHeight, 0, ScreenLayout.centerX, silhouetteY, Graphics.HCENTER | Graphics.TOP);
                }
                g.drawImage(images[16], 0, scanLineY, Graphics.LEFT | Graphics.VCENTER);
                scanLineY += 2;
                if (scanLineY >= ScreenLayout.titleY + 97 + 5) {
                    unloadImage(16);
                    unloadImage(19);
                    unloadImage(20);
                    setState(26);
                }
                break;
            }
            // Result: picks one of five result images by frame % 5 and track 2 or 3 by frame
            // parity, shows the image in the scan window, and scrolls captions that do not fit.
            // Advance frees the images and returns to the main menu.
            case 25: {
                if (firstPaint) {
                    // Using the frame count at entry makes the choice vary: frame 137 gives index
                    // 2 (image 23) and, being odd, track 3.
                    faceIndex = frame % 5;
                    loadImage(faces[faceIndex]);
                    midiPlayer.play((frame % 2 == 0 ? 2 : 3));
                    bottomScroll = 0;
                    topScroll = 0;
                    firstPaint = false;
                }
                g.drawImage(images[15], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                g.setClip(0, ScreenLayout.titleY, ScreenLayout.screenWidth, 97);
                g.drawImage(images[faces[faceIndex]], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                g.setClip(0, 0, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
                g.setColor(0xFF9999);
                // topH is the first row below the scan window plus a 2-pixel gap; frameH is the
                // height left below it minus 4.
                int topH = ScreenLayout.titleY + 97 + 2;
                int frameH = (ScreenLayout.screenHeight - topH - 4);
                TextRenderer.setFont(1);
                g.fillRect(0, 2, ScreenLayout.screenWidth, ScreenLayout.titleY - 4);
                // texts wider than the screen scroll from right to left
                if (TextRenderer.measureWidth(texts[26]) > ScreenLayout.screenWidth - 5) {
                    // x = screenWidth - topScroll moves the text one pixel left per frame. It
                    // restarts at the right edge after screenWidth + textWidth pixels; for
                    // example, 176 + 300 = 476 gives a 477-frame cycle, about 30 seconds.
                    TextRenderer.drawText(g, texts[26], ScreenLayout.screenWidth - topScroll, ScreenLayout.titleY >> 1, Graphics.LEFT | Graphics.VCENTER);
                } else {
                    TextRenderer.drawText(g, texts[26], ScreenLayout.centerX, ScreenLayout.titleY >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (topScroll > ScreenLayout.screenWidth + TextRenderer.measureWidth(texts[26])) topScroll = 0;
                topScroll++;
                g.setColor(0xFF9999);
                g.fillRect(0, topH, ScreenLayout.screenWidth, frameH);
                // The bottom caption scrolls when it is wider than the screen less one icon width
                // on each side, while the top one reserves only 5 pixels.
                if (TextRenderer.measureWidth(texts[27]) > ScreenLayout.screenWidth - images[1].getWidth() / 2) {
                    TextRenderer.drawText(g, texts[27], ScreenLayout.screenWidth - bottomScroll, topH + (frameH >> 1), Graphics.LEFT | Graphics.VCENTER);
                } else {
                    TextRenderer.drawText(g, texts[27], ScreenLayout.centerX, topH + (frameH >> 1), Graphics.HCENTER | Graphics.VCENTER);
                }
                if (bottomScroll > ScreenLayout.screenWidth + TextRenderer.measureWidth(texts[27])) bottomScroll = 0;
                bottomScroll++;
                drawSoftkeys(g, 0, -1);
                if (isKeyPressed(0x30020)) {
                    unloadImage(faces[faceIndex]);
                    unloadImage(15);
                    setState(5);
                }
                break;
            }
            // Progress bar: draws the empty bar (image 26) and reveals the fill (image 27) from
            // the left, then moves to the result state 25.
            case 26: {
                if (firstPaint) {
                    progressWidth = 0;
                    loadImage(26);
                    loadImage(27);
                    midiPlayer.stopRequested = true;
                    firstPaint = false;
                }
                g.drawImage(images[15], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                TextRenderer.drawText(g, texts[29] + loadingDots(), ScreenLayout.centerX - (TextRenderer.measureWidth(texts[29]) >> 1), ScreenLayout.titleY >> 1, Graphics.LEFT | Graphics.VCENTER);
                g.drawImage(images[26], ScreenLayout.centerX, ScreenLayout.centerY, Graphics.HCENTER | Graphics.VCENTER);
                g.drawRegion(images[27], 0, 0, progressWidth, images[27].getHeight(), 0, ScreenLayout.centerX - (images[27].getWidth() >> 1), ScreenLayout.centerY, Graphics.LEFT | Graphics.VCENTER);
                // The step is 1/35 of the fill width, using integer division: a 140-pixel fill
                // grows 4 pixels per frame and passes 140 after 36 frames. The check follows the
                // draw, so the drawn width never exceeds the image.
                progressWidth += (images[27].getWidth()) / 35;
                if (progressWidth > images[27].getWidth()) {
                    unloadImage(26);
                    unloadImage(27);
                    setState(25);
                }
                break;
            }
        }
    }

    /**
     * Adds one dot per frame, from none to three, with a full cycle every four frames (about a
     * quarter second at 16 fps).
     */
    private static String loadingDots() {
        if (frame % 4 == 0) return "";
        if (frame % 4 == 1) return ".";
        if (frame % 4 == 2) return "..";
        return "...";
    }

    static {
        // Static setup: the image path table, the default settings used when no record exists, and
        // the result image indexes.
        lastKeyTime = System.currentTimeMillis();
        // Paths are indexed to match the images array: 28 entries for 28 slots.
        ficheros = new String[]{"/image/kitmaker.png", "/image/softkeys.png", "/image/fsn.png", "/image/fss.png", "/image/logo_en.png", "/image/logo_es.png", "/image/back-general.png", "/image/backNubeInfDer.png", "/image/BackNubeInfIzq.png", "/image/back-idiomas.png", "/image/back-menu.png", "/image/portada.png", "/image/back-salir.png", "/image/icono-tutorial-1.png", "/image/icono-tutorial-2.png", "/image/back-scanning.png", "/image/linea scan.png", "/image/silueta-hombre.png", "/image/silueta-hombre-scan.png", "/image/silueta-mujer.png", "/image/silueta-mujer-scan.png", "/image/resultado1.png", "/image/resultado2.png", "/image/resultado3.png", "/image/resultado4.png", "/image/resultado5.png", "/image/barra.png", "/image/barraFill.png"};
        language = 0;
        soundOption = 1;
        storedValue = 0;
        configured = 0;
        storedFlag = 1;
        // Slots 21 to 25 hold the five result images.
        faces = new int[]{21, 22, 23, 24, 25};
    }
}
