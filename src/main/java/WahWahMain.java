import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** The main Wah Wah MIDLet class. */
public class WahWahMain extends MIDlet {

    /** The date of this build. */
    public static String buildDate = "";

    /** Settings screen. */
    public GameScreen settings;

    /** The current version number. */
    public static String appVersion = "";

    /** The MIDlet instance. */
    public static WahWahMain instance;

    /** Canvas for the in-game screens. */
    public GameScreen2 canvas;

    /** The current status of the game. */
    public static String status = "";

    public static int counter = 0;

    /** Is a game in progress, as opposed to in the menu (if this is true, the
     * engine is running, if false, settings screen is viewable.) */
    public static boolean gameActive = false;

    /** The main engine. */
    public PlayerState engine;

    /** Constructor. */
    public WahWahMain() {
        // Assigned before the screens are built and before getInstance() is used for the Display
        // below.
        instance = this;
        this.canvas = new GameScreen2(this);
        this.settings = new GameScreen(instance);
        // getAppProperty returns null when the attribute is missing from the descriptor.
        appVersion = getAppProperty("MIDlet-Version");
        buildDate = getAppProperty("Build-Date");
        Display.getDisplay(getInstance()).setCurrent(this.canvas);
    }

    // Methods applying to the MIDlet as a whole

    /**
     * Paints the game.
     * @param g        Graphics object to paint to
     */
    public void paint(Graphics g) {
        if (gameActive) {
            this.engine.paint(g);
        } else {
            this.settings.paintFrame(g);
            if (this.settings.levelLoading) {
                GameScreen.drawLoadingBar(g);
            }
        }
    }

    /** Updates the engine. */
    public void update() {
        // The engine is stepped only while a game is active and the engine reports itself active.
        if (gameActive) {
            if (this.engine.engineActive) {
                this.engine.update();
            }
        }
    }

    /**
     * Handles a key press.
     * @param keyCode  Key that the user pressed
     */
    public void keyPressed(int keyCode) {
        if (gameActive) {
            this.engine.handleKey(keyCode);
            return;
        }
        this.settings.handleKeyPress(keyCode);
    }

    /**
     * Handles a key release.
     * @param keyCode  Key that the user released
     */
    public void keyReleased(int keyCode) {
        // Key releases are ignored outside a game.
        if (gameActive) {
            this.engine.handleKeyRelease(keyCode);
        }
    }

    /**
     * Passes the screen's new size on to the game or the menu.
     * @param x        New width in pixels
     * @param y        New height in pixels
     */
    public void sizeChanged(int x, int y) {
        if (gameActive) {
            this.engine.setSize(x, y);
        } else {
            this.settings.setViewSize(x, y);
        }
    }

    /** Stop the game and reset the board. */
    public void stopGame() {
        gameActive = false;
        this.settings.reset();
    }

    /**
     * Start the game.
     * @param isMvM      Mode flag copied to the engine when set
     * @param difficulty Difficulty of play: 0 beginner, 1 advanced, 2 expert
     */
    public void startGame(final boolean isMvM, final int difficulty) {
        // Only ever sets autoPlay to true; passing false leaves an earlier true in place.
        if (isMvM) {
            PlayerState.autoPlay = isMvM;
        }
        status = "launchga";
        // A difficulty outside 0 to 2 keeps the previous PlayerState.difficulty.
        if (difficulty == 0) {
            PlayerState.difficulty = "BEGINNER";
        }
        if (difficulty == 1) {
            PlayerState.difficulty = "ADVANCED";
        }
        if (difficulty == 2) {
            PlayerState.difficulty = "EXPERT";
        }
        // Created once and reused by later games. It must exist before gameActive turns true,
        // since paint, update and key handling then use it.
        if (this.engine == null) {
            this.engine = new PlayerState();
        }
        gameActive = true;
        status = "xxxhere";
    }

    /**
     * Initializes the application.
     * @exception MIDletStateChangeException   if the state change is not allowed
     */
    protected void startApp() throws MIDletStateChangeException {
    }

    /** Pause the application. */
    protected void pauseApp() {
        
    }

    /**
     * Destroys the application.
     * @param unconditional if true, terminate app
     * @exception MIDletStateChangeException   if the state change is not allowed
     */
    public void destroyApp(final boolean unconditional)
    throws MIDletStateChangeException {
    }

    /**
     * Retrieves the MIDlet instance.
     * @return The MIDlet instance.
     */
    public static WahWahMain getInstance() {
        return instance;
    }

    /** Stops and destroys the application. */
    public void quitGame() {
        try {
            // Resets the scroll offset and leaves game mode before destroyApp and notifyDestroyed
            // end the MIDlet.
            Starfield.scrollOffset = 0;
            gameActive = false;
            destroyApp(true);
            notifyDestroyed();
        } catch (MIDletStateChangeException manex) {
            // Ignore spurious exceptions...
        }
    }
}
