/*
 * Runs the whole application on one thread. Each pass of run() advances a state machine held in
 * GameState.state, repaints, then waits out the rest of a 20 ms frame. The platform's key
 * callbacks fill two stores: a history of presses made this frame, and a set of keys still held
 * down. run() reads these through isKeyDown and clears the history after every pass, while paint()
 * draws the screen for the current state. start() launches the loop; stop() or state 14 ends it,
 * and WRAPPER.exitApp follows. Game behaviour comes from subclasses through the empty hook
 * methods.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {

    private MIDlet midlet = null;
    private boolean stopped;
    /**
     * The thread that owns the loop. run() keeps going only while it is still the current thread,
     * so clearing or replacing this field also ends an old loop.
     */
    private Thread gameThread = null;
    private LoadingBar loadingBar = null;
    /**
     * Key codes pressed during the current frame, filled from slot 0 by keyPressed. run() resets
     * the write index after every frame, and a seventh press in one frame wraps and overwrites
     * slot 0.
     */
    private int[] keyHistory = new int[6];
    /**
     * Key codes released during the current frame, written by keyReleased the same way keyHistory
     * is written.
     */
    private int[] releaseHistory = new int[6];
    /**
     * Key codes currently held down; -100 marks a free slot.
     */
    private int[] pressedKeys = new int[12];
    /**
     * Count of valid keyHistory entries this frame; isKeyHeld and isKeyHeldOrAction scan only the
     * slots below it.
     */
    private short keyHistoryIndex = 0;
    private short releaseHistoryIndex = 0;
    /**
     * Music player given by setPlayer; while it is null the sound methods do nothing.
     */
    private Player player = null;

    /**
     * Records the screen size and centre in GameState, shows the loading bar at 50 percent, and
     * runs a HighScores insert and save before the loop starts.
     */
    public GameCanvas(MIDlet mid) {
        midlet = mid;
        // run() reads the size again once the canvas is shown, unless sizeChanged has already set
        // GameState.sizeKnown.
        GameState.width = getWidth();
        GameState.originX = GameState.width / 2;
        GameState.height = getHeight();
        GameState.originY = GameState.height / 2;

        loadingBar = new LoadingBar(this);
        HighScores.insertScore();
        HighScores.saveScores();
        loadingBar.setProgress(50);
    }

    /**
     * Calls the onEnter hook, completes the loading bar, moves to state 1 when the bar reports
     * complete, then launches the game thread. A second call starts a new thread, and the old loop
     * ends because gameThread no longer refers to it.
     */
    public final void start() {
        onEnter();

        if (GameState.colorWhite != -1) {
            Renderer.prepare();
        }

        loadingBar.setProgress(100);
        if (loadingBar.isComplete()) {
            GameState.state = 1;
        }
        stopped = false;
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Ends the loop at its next check; the thread is not interrupted, so a frame already running
     * finishes first, and run() then calls WRAPPER.exitApp.
     */
    public final void stop() {
        stopped = true;
        gameThread = null;
    }

    public void run() {
        Thread t = Thread.currentThread();

        //initialize all key events as 'none'
        for (int i = 0; i < pressedKeys.length; ++i) {
            // -100 is the free-slot marker tested by keyPressed, keyReleased and the held-key
            // checks.
            pressedKeys[i] = -100;
        }

        // Without a sizeChanged report, waits until the canvas is displayed so getWidth and
        // getHeight give the shown size, then recentres the origin.
        if (!GameState.sizeKnown) {
            while (!isShown()) {
                Thread.yield();
            }

            GameState.width = getWidth();
            GameState.originX = GameState.width / 2;
            GameState.height = getHeight();
            GameState.originY = GameState.height / 2;
        }

        try {
            // Both tests are needed: stop() sets stopped and clears gameThread, while a second
            // start() replaces gameThread.
            while (t == gameThread && !stopped) {
                //time for framerate calculation
                long timer = System.currentTimeMillis();

                switch (GameState.state) {
                    // States 1 and 2 show the two logos, and each moves on when
                    // Throttle.everyNth(50) returns true.
                    case 1:
                        if (Throttle.everyNth(50)) {
                            GameState.state = 2;
                        }
                        break;
                    case 2:
                        if (Throttle.everyNth(50)) {
                            GameState.state = 3;
                        }

                        // Called on every frame of state 2, including the frame that switches to
                        // the menu.
                        startSound();
                        break;
                    case 3:
                        // Menu navigation: 8 or DOWN moves down and 2 or UP moves up, both
                        // wrapping. With menuCount 7, index 7 plus down gives 1, and index 1 plus
                        // up gives 7.
                        if (isKeyDown(Canvas.KEY_NUM8)) {
                            Texts.menuIndex++;
                            if (Texts.menuIndex > Texts.menuCount) {
                                Texts.menuIndex = 1;
                            }
                        } else if (isKeyDown(Canvas.KEY_NUM2)) {
                            Texts.menuIndex--;
                            if (Texts.menuIndex < 1) {
                                Texts.menuIndex = Texts.menuCount;
                            }
                        } else if (isKeyDown(Canvas.KEY_NUM5)) {
                            if (Texts.menuIndex == 1) {
                                pauseSound();
                                onNewGame();
                            } else if (Texts.menuIndex == 7) {
                                stopSound();
                            }

                            GameState.updateState();
                        }
                        break;
                    // onUpdate runs once per frame. # switches to state 11 and takes priority over
                    // *, which opens the state 9 choice.
                    case 4: {
                        /* game loop */
                        onUpdate();

                        if (isKeyDown(Canvas.KEY_POUND)) {
                            GameState.state = 11;
                        } else if (isKeyDown(Canvas.KEY_STAR)) {
                            GameState.state = 9;
                        }
                    }
                    break;

                    // Screens that only wait for fire or 5 to return to the menu.
                    case 5:
                    case 6:
                    case 8:
                    case 15:
                        if (isKeyDown(Canvas.KEY_NUM5)) {
                            GameState.goMenu();
                        }

                        break;

                    // Left and right change the volume under the cursor by 20. A step is skipped
                    // when the value is already at or below 0, or at or above 100. Up and down
                    // move the cursor between rows 0 and 1, wrapping.
                    case 7:
                        if (isKeyDown(Canvas.KEY_NUM4)) {
                            if (OptionsScreen.optionCursor == 0) {
                                if (OptionsScreen.musicVolume > 0) {
                                    OptionsScreen.musicVolume -= 20;
                                }

                                // onVolumeChange runs on every left or right press, even when the
                                // volume was already at its limit.
                                onVolumeChange();
                            } else if (OptionsScreen.optionCursor == 1) {
                                if (OptionsScreen.sfxVolume > 0) {
                                    OptionsScreen.sfxVolume -= 20;
                                }

                                onVolumeChange();
                            }
                        } else if (isKeyDown(Canvas.KEY_NUM6)) {
                            if (OptionsScreen.optionCursor == 0) {
                                if (OptionsScreen.musicVolume < 100) {
                                    OptionsScreen.musicVolume += 20;
                                }

                                onVolumeChange();
                            } else if (OptionsScreen.optionCursor == 1) {
                                if (OptionsScreen.sfxVolume < 100) {
                                    OptionsScreen.sfxVolume += 20;
                                }

                                onVolumeChange();
                            }
                        } else if (isKeyDown(Canvas.KEY_NUM2)) {
                            --OptionsScreen.optionCursor;

                            if (OptionsScreen.optionCursor < 0) {
                                OptionsScreen.optionCursor = 1;
                            }
                        } else if (isKeyDown(Canvas.KEY_NUM8)) {
                            ++OptionsScreen.optionCursor;

                            if (OptionsScreen.optionCursor > 1) {
                                OptionsScreen.optionCursor = 0;
                            }
                        } else if (isKeyDown(Canvas.KEY_NUM5)) {
                            GameState.goMenu();
                        }
                        break;
                    // 4 or LEFT selects 1 and 6 or RIGHT selects 0. Fire or 5 resumes state 4 on
                    // 0, or returns to the menu with the score cleared on 1; the music is started
                    // in both cases.
                    case 9:
                        if (isKeyDown(Canvas.KEY_NUM4)) {
                            if (GameState.exitChoice == 0) {
                                GameState.exitChoice = 1;
                            }
                        } else if (isKeyDown(Canvas.KEY_NUM6)) {
                            if (GameState.exitChoice == 1) {
                                GameState.exitChoice = 0;
                            }
                        } else if (isKeyDown(Canvas.KEY_NUM5)) {
                            if (GameState.exitChoice == 0) {
                                GameState.state = 4;
                            } else {
                                GameState.state = 3;
                                HighScores.score = 0;
                            }

                            startSound();
                        }
                        break;

                    // Name entry uses exact key codes through isKeyHeld, so game actions do not
                    // apply. The else-if chain handles at most one key per frame.
                    case 10:
                        // * commits the entry: it inserts and saves the score, switches to state 5
                        // and clears the entry fields.
                        if (isKeyHeld(Canvas.KEY_STAR)) {
                            HighScores.insertScore();
                            HighScores.saveScores();
                            GameState.state = 5;
                            HighScores.score = 0;
                            HighScores.enteringName = false;
                            HighScores.entryIndex = 9;
                        } else if (isKeyHeld(Canvas.KEY_POUND)) {
                            // # moves to the next name position, wrapping to 0, and sets charIndex
                            // to -1 so the next digit press starts that key's group from its first
                            // step.
                            ++NameInput.nameIndex;
                            if (NameInput.nameIndex > NameInput.nameChars.length - 1) {
                                NameInput.nameIndex = 0;
                            }

                            MultiTapKeys.charIndex = -1;
                        } else if (isKeyHeld(Canvas.KEY_NUM1)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.symbolChars.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.symbolChars);
                        } else if (isKeyHeld(Canvas.KEY_NUM2)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.keyGroup2.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.keyGroup2);
                        } else if (isKeyHeld(Canvas.KEY_NUM3)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.keyGroup3.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.keyGroup3);
                        } else if (isKeyHeld(Canvas.KEY_NUM4)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.keyGroup4.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.keyGroup4);
                        } else if (isKeyHeld(Canvas.KEY_NUM5)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.keyGroup5.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.keyGroup5);
                        } else if (isKeyHeld(Canvas.KEY_NUM6)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.keyGroup6.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.keyGroup6);
                        } else if (isKeyHeld(Canvas.KEY_NUM7)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.keyGroup7.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.keyGroup7);
                        } else if (isKeyHeld(Canvas.KEY_NUM8)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.keyGroup8.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.keyGroup8);
                        } else if (isKeyHeld(Canvas.KEY_NUM9)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.keyGroup9.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.keyGroup9);
                        } else if (isKeyHeld(Canvas.KEY_NUM0)) {
                            ++MultiTapKeys.charIndex;
                            if (MultiTapKeys.charIndex > MultiTapKeys.keyGroup0.length - 1) {
                                MultiTapKeys.charIndex = 0;
                            }

                            NameInput.nameChars[NameInput.nameIndex] = MultiTapKeys.currentChar(MultiTapKeys.keyGroup0);
                        }
                        break;
                    // Returns to state 4 on # or *.
                    case 11:
                        if (isKeyDown(Canvas.KEY_POUND) || isKeyDown(Canvas.KEY_STAR)) {
                            GameState.state = 4;
                        }
                        break;
                    // Both message screens wait for fire, 5 or Throttle.everyNth(200), then reload
                    // the scores and start the music.
                    case 12:
                    case 13:
                        if (isKeyDown(Canvas.KEY_NUM5) || Throttle.everyNth(200)) {
                            HighScores.loadScores();
                            startSound();

                            // Only a score above scores[7] is checked for a place; any other score
                            // goes straight to the high score screen in state 5.
                            if (HighScores.score > HighScores.scores[7]) {
                                try {
                                    // Finds the first slot whose stored score is below the new
                                    // one. With scores 900, 800, 700 and a new score of 850, i
                                    // stops at 1, so name entry opens at entryIndex 1.
                                    int i = 0;
                                    while (i < HighScores.numEntries && HighScores.score <= HighScores.scores[i]) {
                                        ++i;
                                    }

                                    // If no slot below numEntries qualifies, the state is left
                                    // unchanged.
                                    if (i < HighScores.numEntries) {
                                        HighScores.entryIndex = i;
                                        HighScores.enteringName = true;
                                        GameState.state = 10;
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                }
                            } else {
                                GameState.state = 5;
                            }
                        }
                        break;
                    // onExit runs before stop(), so the loop ends after this frame and the
                    // application exits through WRAPPER.exitApp.
                    case 14:
                        onExit();
                        stop();
                        break;
                }

                // Clearing both counts here limits the per-frame press checks to presses that
                // arrive before the next update.
                releaseHistoryIndex = 0;
                keyHistoryIndex = 0;

                // serviceRepaints blocks until paint has returned, so the frame time measured
                // below includes drawing.
                repaint();              //call paint(Graphics)
                serviceRepaints();      //flush the graphics

                //calculate time for framerate
                timer = System.currentTimeMillis() - timer;

                // Aims for 20 ms frames: a frame that took 7 ms waits 13 ms. wait needs the
                // object's monitor, hence the synchronized block; slower frames only yield.
                if (timer < 20) {
                    synchronized (this) {
                        wait(20 - timer);
                    }
                } else {
                    Thread.yield();
                }
            }

            // Reached when the loop ends normally; an InterruptedException skips it.
            WRAPPER.exitApp(midlet);
        } catch (InterruptedException e) {
            //caused by the thread getting interrupted
        }
    }

    /**
     * Draws the screen for GameState.state. State 14 has no case and draws nothing.
     */
    public void paint(Graphics g) {
        switch (GameState.state) {
            case 0:
                //Draw loading bar
                Renderer.clear(g);
                loadingBar.draw(g);

                break;
            case 1:
                //Draw publisher's logo
                Renderer.clear(g);
                Renderer.drawLogo(g, GameState.publisherLogo);

                break;
            case 2:
                //Draw developer logo
                Renderer.clear(g);
                Renderer.drawLogo(g, GameState.developerLogo);

                break;
            // The menu draws the game logo, then each item from menuCount down to 1, then
            // Texts.drawMenu.
            case 3:
                Renderer.clear(g);
                Renderer.drawLogo(g, GameState.gameLogo);

                //Draw menu items
                for (int i = Texts.menuCount; i > 0; --i) {
                    Texts.drawMenuItem(g, Texts.getString(i), i);
                }

                Texts.drawMenu(g);

                break;
            // The choice line puts brackets around the selected option: exitChoice 0 brackets
            // string 12, and 1 brackets string 11. The line sits around originX, one menu-font
            // height below the centre.
            case 9:
                Renderer.clear(g);
                g.setColor(GameState.colorWhite);
                g.setFont(Fonts.menuFont);
                Renderer.drawCentered(g, Texts.getString(10));
                switch (GameState.exitChoice) {
                    case 0:
                        g.drawString(Texts.getString(11) + "    [" + Texts.getString(12) + "]", GameState.originX - Fonts.defaultFont.stringWidth(Texts.getString(11) + "    [" + Texts.getString(12) + "]") / 2, GameState.originY + Fonts.menuFontHeight, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        g.drawString("[" + Texts.getString(11) + "]    " + Texts.getString(12), GameState.originX - Fonts.defaultFont.stringWidth("[" + Texts.getString(11) + "]    " + Texts.getString(12)) / 2, GameState.originY + Fonts.menuFontHeight, Graphics.TOP | Graphics.LEFT);
                        break;
                }
                break;
            // Name entry and the score screen both draw through HighScores.render.
            case 10:
            case 5:
                HighScores.render(g);
                break;
            case 4:
                drawGame(g);
                break;
            case 6:
                ControlLegend.drawHelp(g);
                break;
            case 7:
                OptionsScreen.drawOptions(g);
                break;
            case 13:
                Renderer.clear(g);
                g.setColor(GameState.colorWhite);
                g.setFont(Fonts.menuFont);
                Renderer.drawCentered(g, Texts.getString(14));
                break;
            case 8:
                CreditsScreen.drawCredits(g);
                break;
            case 12:
                Renderer.clear(g);
                g.setColor(GameState.colorWhite);
                g.setFont(Fonts.menuFont);
                Renderer.drawCentered(g, Texts.getString(13));
                break;
            case 11:
                Renderer.clear(g);
                g.setColor(GameState.colorWhite);
                g.setFont(Fonts.menuFont);
                Renderer.drawCentered(g, Texts.getString(9));
                break;
            case 15:
                LineScreen.drawLines(g);
                break;
        }
    }

    /**
     * Empty hooks for subclasses. onEnter runs first in start(); onUpdate runs each frame of state
     * 4; drawGame paints state 4; onVolumeChange follows an options volume key; onNewGame comes
     * from menu item 1; onExit runs in state 14.
     */
    public void onEnter() {
    }

    public void onUpdate() {
    }

    public void drawGame(Graphics g) {
    }

    public void onVolumeChange() {
    }

    public void onNewGame() {
    }

    public void onExit() {
    }

    /**
     * Platform callback on a key press: appends the code to this frame's history, then records it
     * as held.
     */
    protected void keyPressed(int keyCode) {
        keyHistory[keyHistoryIndex] = keyCode;

        ++keyHistoryIndex;

        //if keyHistory is exceeded, then wrap
        if (keyHistoryIndex >= keyHistory.length) {
            keyHistoryIndex = 0;
        }

        //add key to tracking
        for (int i = 0; i < pressedKeys.length; ++i) {
            // Only the first free slot is used. If all twelve are taken the key is not tracked,
            // and a repeated press of a key still held takes a second slot.
            if (pressedKeys[i] == -100) {
                pressedKeys[i] = keyCode;
                return;
            }
        }
    }

    /**
     * True only if this exact code was pressed since the last frame reset; keys still held from
     * earlier frames do not count.
     */
    private boolean isKeyHeld(int key) {
        for (int i = 0; i < keyHistoryIndex; ++i) {
            if (keyHistory[i] == key) {
                return true;
            }
        }

        return false;
    }

    //the key code or one of its game actions has been pressed since the last frame
    private boolean isKeyHeldOrAction(int keyCode, int action) {
        //check for exact match
        for (int i = 0; i < keyHistoryIndex; ++i) {
            if (keyHistory[i] == keyCode) {
                return true;
            }
        }

        //check for game action match
        for (int i = 0; i < keyHistoryIndex; ++i) {
            // getGameAction maps a device key code to a game action such as UP or FIRE, so arrow
            // and select keys also match.
            if (getGameAction(keyHistory[i]) == action) {
                return true;
            }
        }

        return false;
    }

    /**
     * Per-frame press test used by the state machine. Keys 8, 6, 5, 4 and 2 also match DOWN,
     * RIGHT, FIRE, LEFT and UP; every other key needs its exact code.
     */
    public final boolean isKeyDown(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM8:
                return isKeyHeldOrAction(keyCode, Canvas.DOWN);
            case Canvas.KEY_NUM6:
                return isKeyHeldOrAction(keyCode, Canvas.RIGHT);
            case Canvas.KEY_NUM5:
                return isKeyHeldOrAction(keyCode, Canvas.FIRE);
            case Canvas.KEY_NUM4:
                return isKeyHeldOrAction(keyCode, Canvas.LEFT);
            case Canvas.KEY_NUM2:
                return isKeyHeldOrAction(keyCode, Canvas.UP);
            default:
                return isKeyHeld(keyCode);
        }
    }

    //the key code or one of its game actions is currently held down
    private boolean isPressedAction(int keyCode, int action) {
        //check for exact match
        for (int i = 0; i < pressedKeys.length; ++i) {
            if (pressedKeys[i] != -100 && pressedKeys[i] == keyCode) {
                return true;
            }
        }

        //check for game action match
        for (int i = 0; i < pressedKeys.length; ++i) {
            if (pressedKeys[i] != -100 && getGameAction(pressedKeys[i]) == action) {
                return true;
            }
        }

        return false;
    }

    /**
     * Like isKeyDown, but checks keys currently held rather than presses this frame, so it stays
     * true on every frame until the key is released.
     */
    public final boolean isKeyPressed(int key) {
        switch (key) {
            case Canvas.KEY_NUM8:
                return isPressedAction(key, Canvas.DOWN);
            case Canvas.KEY_NUM6:
                return isPressedAction(key, Canvas.RIGHT);
            case Canvas.KEY_NUM5:
                return isPressedAction(key, Canvas.FIRE);
            case Canvas.KEY_NUM4:
                return isPressedAction(key, Canvas.LEFT);
            case Canvas.KEY_NUM2:
                return isPressedAction(key, Canvas.UP);
            default:
                for (int i = 0; i < pressedKeys.length; ++i) {
                    if (pressedKeys[i] != -100 && pressedKeys[i] == key) {
                        return true;
                    }
                }

                return false;
        }
    }

    /**
     * Logs the release and frees every pressedKeys slot holding this code, so duplicate entries
     * from repeated presses are all cleared.
     */
    protected void keyReleased(int keyCode) {
        releaseHistory[releaseHistoryIndex] = keyCode;

        ++releaseHistoryIndex;

        //if releaseHistory is exceeded, then wrap
        if (releaseHistoryIndex >= releaseHistory.length) {
            releaseHistoryIndex = 0;
        }

        //remove key from tracking
        for (int i = 0; i < pressedKeys.length; ++i) {
            if (pressedKeys[i] == keyCode) {
                pressedKeys[i] = -100;
            }
        }
    }

    /**
     * Platform callback on a size change; setting sizeKnown lets run() skip waiting for isShown.
     */
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        GameState.width = newWidth;
        GameState.originX = newWidth / 2;
        GameState.height = newHeight;
        GameState.originY = newHeight / 2;
        GameState.sizeKnown = true;
    }

    /**
     * Starts a SoundPlayer's player without storing it. A null player is skipped, and a
     * MediaException is ignored.
     */
    public static void startPlayer(SoundPlayer snd) {
        try {
            Player player = snd.getPlayer();
            if (player != null) player.start();
        } catch (MediaException e) {
        }
    }

    public static void stopPlayer(SoundPlayer snd) {
        try {
            Player player = snd.getPlayer();
            if (player != null) player.stop();
        } catch (MediaException e) {
        }
    }

    /**
     * Used by the state machine for music; does nothing until setPlayer has supplied a player.
     */
    private void startSound() {
        if (player != null) {
            try {
                player.start();
            } catch (MediaException e) {
            }
        }
    }

    /**
     * Stops playback but keeps the player, so a later startSound can start it again.
     */
    private void pauseSound() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
            }
        }
    }

    /**
     * Stops the player and then releases it through close().
     */
    private void stopSound() {
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (MediaException e) {
            }
        }
    }

    /**
     * Stores the SoundPlayer's player for startSound, pauseSound and stopSound; getPlayer is
     * called only here.
     */
    public final void setPlayer(SoundPlayer snd) {
        player = snd.getPlayer();
    }
}
