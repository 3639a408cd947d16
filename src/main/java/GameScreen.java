/*
 * Drives the front end of the game from the canvas repaint loop. Each call to paintFrame runs one
 * boot step: reading Root.bin and the three world files, building ship and ball frames and the
 * title images, and reading the save data. Meanwhile drawSplashScreen or drawTitleScreen paints
 * the progress bar. Once screenState reaches 147, drawMenuScreen draws the screen chosen by mode,
 * and handleKeyPress changes mode, selectedItem and mainMenuItem. Choosing a level calls
 * enterDifficulty, which either marks the assets ready or runs loadAssetStep one step per paint
 * through nextState. The finish flows through needsReload and loadRequested to
 * WahWahMain.startGame, and most state is static and shared with LevelCanvas, PlayerState,
 * Archive, Starfield and GameScreen2.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads the game assets step by step, draws the loading screens, the title
 * animation and the menu pages, and hands over to the game when a level is chosen.
 *
 * @see GameScreen2
 * @see WahWahMain
 * @see LevelCanvas
 */
public class GameScreen {

	public static String blankText = "";

	public static String localeFile = "locale.txt";

	public StringTable text;

	/** Save data read at boot and by the resume screen. */
	RecordStorage saveData;

	/** Number of unlocked levels. */
	public static int unlockedLevels = 1;

	/** When false the world images are not loaded (toggled by the credits cheat). */
	public static boolean loadAssets = true;

	/** Cleared when a game is launched or the player quits. */
	public boolean running = true;

	/**
	 * Off-screen image the size of the screen, created in initGraphics from the canvas size.
	 */
	private Image backBuffer;

	/**
	 * Graphics that handleKeyPress draws menus on between paints. initGraphics points it at
	 * backBuffer, but drawTitleScreen replaces it with the Graphics passed to paintFrame on every
	 * title frame. After boot, drawing done during key handling therefore targets the Graphics of
	 * the last paint.
	 */
	private Graphics backGraphics;

	/** Screen width. */
	public static int screenWidth;

	/** Screen height. */
	public static int screenHeight;

	/** Logo shown on the title screen while loading. */
	private Image titleImage;

	/** Height of the menu font. */
	public static int fontHeight;

	/**
	 * Small bold system font created in initGraphics. paintFrame sets it on the paint Graphics
	 * every frame before the menus are drawn, and its height is the step used when scrolling
	 * wrapped text.
	 */
	public static Font font;

	/** When true, the difficulties use the alternative world order 3/1/2. */
	public static boolean alternateWorlds = false;

	/** Set once the alternative world order has been toggled in the options. */
	public static boolean difficultyChanged = false;

	/**
	 * Owning MIDlet. It supplies the canvas when this screen is constructed and receives startGame
	 * when a level is launched.
	 */
	WahWahMain app;

	/** Title music player. */
	SoundPlayer midiPlayer;

	/**
	 * Canvas this screen paints on. It gives the screen size to initGraphics and maps key codes to
	 * game actions in handleKeyPress. Its repaint calls in the loading steps keep paintFrame
	 * coming back for the next step.
	 */
	GameScreen2 canvas;

	/** True when the high score lists were chosen from the main menu. */
	public static boolean highScoreMode;

	/** True until the title music has been started once. */
	boolean musicPending = true;

	/** Shared frame index of the animated sprites. */
	static int animFrame = 0;

	/** Toggled on every animated sprite draw; the tick counter advances every second call. */
	static boolean animToggle = true;

	/**
	 * Counts every second call of drawAnimatedSprite. Once it passes 6 the shared frame index
	 * advances and the count restarts at 0.
	 */
	static int animTick = 0;

	/** Pixels between cast-roll items. */
	int castSpacing = 32;

	/** Running X offset of the cast roll. */
	int castOffsetX = -(screenWidth * 3);

	/** World index of the cast roll, cycling 1 to 3. */
	int castShipIndex = 1;

	String caption = "";

	/** Set once the title logo has reached the middle; enables the starfield. */
	boolean introDone = false;

	/**
	 * Shared image decoder for Root.bin and the world files. paintFrame creates it on the first
	 * boot paint if it is missing, and loadShipImages replaces it with a fresh instance for each
	 * world. loadAssetStep creates one only when it is still null.
	 */
	public static PaletteImageLoader spriteLoader;

	/** World data files, indexed 1 to 3. */
	public static byte[][] worldFiles;

	/** Offset subtracted from some frame indices when building the ship frames. */
	int frameOffset = 8;

	/**
	 * PNG shown on the first loading screen. drawSplashScreen loads it lazily and the last boot
	 * step releases it.
	 */
	private Image splashImage;

	int idleTicks = 0;

	int stepCount = 1;

	int bufferLimit = 128;

	final int timeoutMs;

	final int scoreLimit;

	/**
	 * Decay counter for the title screen. drawTitleScreen adds 1 on each frame while booting and
	 * subtracts 7 on every frame, and fadingIn is cleared as soon as the counter drops below zero.
	 */
	int idleCounter;

	boolean pendingLoad;

	/** Contents of /Root.bin. */
	byte[] rootData;

	/** Offset subtracted from some Root.bin image indices. */
	int imageIndexBase;

	int loadCounter;

	/** True while the loading logo and progress bar are drawn on the title screen. */
	boolean drawBackground;

	/**
	 * Raw bytes of /World1.bin, kept only from their boot read until loadWorldData has put them
	 * into worldFiles; the next two fields do the same for worlds 2 and 3.
	 */
	byte[] worldData1;

	byte[] worldData2;

	byte[] worldData3;

	boolean fadingIn;

	/** Set when the assets are ready and the game should be launched. */
	boolean loadRequested;

	/** True once booting is finished and the menu screens are drawn. */
	boolean menuShown;

	/**
	 * Launch latch. paintFrame starts the game only while this is 0 and then sets it to 1, so the
	 * launch happens once until reset puts it back to 0.
	 */
	public static int loadStage = 0;

	static int randomSeed;

	/** Passed to the game when it is launched. */
	boolean launchPending;

	/** Name of the asset group last loaded. */
	static String loadingStatus;

	/** True while the assets of the chosen difficulty are being loaded. */
	public static boolean difficultyLoading;

	/** Boot progress; 147 when booting is complete. */
	int screenState;

	/** Current boot step. */
	int introState;

	/**
	 * Number of extra paints spent in boot step 67; paintFrame holds that step until the count
	 * reaches 7.
	 */
	int introCounter;

	/**
	 * Raised when asset loading completes, either at step 142 or when Archive.loadProgress reads
	 * 147. paintFrame consumes it and raises loadRequested, so the launch itself happens on the
	 * following paint.
	 */
	public boolean needsReload;

	/** Current menu screen. */
	int mode;

	/**
	 * Credits cheat state, 0 in normal play. On the credits screen '#' moves it to 1 and turns on
	 * devMode, and each '1' after that adds one. Values 2 to 7 pick the ship gallery drawn on the
	 * credits, and 3, 5 and 7 also print sprite labels. Above 2 the help topics show the cast
	 * roll, and passing 10 toggles loadAssets and resets the counter to 0.
	 */
	static int cheatCounter = 0;

	public static boolean soundOn = true;

	public static boolean colorsEnabled;

	/**
	 * Music on or off. loadSaveData reads it from storage and the options screen writes it back on
	 * every change.
	 */
	public static boolean musicOn = true;

	/** Starfield option; the stars are drawn behind the title screen while this is on. */
	public static boolean backgroundEnabled = true;

	/** Set by the cheat on the credits screen. */
	public static boolean devMode = false;

	/** Page of the current help topic. */
	int subIndex;

	/** 1 for the time trial lists, 3 for the high score lists. */
	int menuMode;

	public static int lastKey = -1;

	/** Version text shown on the about screen. */
	String versionText;

	/** Help topic being shown. */
	int helpTopic;

	/** Frame base used when loading the frames of a world. */
	public static int frameBase = Archive.initialFrame;

	/** Next asset loading step. */
	static int nextState = Archive.loadProgress;

	int tickCount;

	/**
	 * Set by enterDifficulty when asset steps have to run instead of reusing loaded assets; reset
	 * clears it.
	 */
	public boolean levelLoading;

	/** Set once the title music has been stopped and released. */
	boolean menuPrepared;

	int hintTimer;

	/**
	 * Decoder and bytes for /Splash.bin. They exist only from loading step 126 until step 147
	 * clears them.
	 */
	PaletteImageLoader splashLoader;

	byte[] splashData;

	/** When true the ship and ball frames are loaded again with each difficulty. */
	boolean imagesPending;

	/** World index of the chosen difficulty. */
	public static int difficultyIndex = 0;

	/** True when the time trial lists are shown. */
	public static boolean timeTrialMode = false;

	/** Timer of the "locked" message; set to 250. */
	int messageTimer;

	/** Set to 6 when quitting is confirmed. */
	int exitCode;

	/**
	 * Storage handle for the score and time tables. Once it is non-null, loadHighScoreTables
	 * returns at once, so the tables are read only on first use.
	 */
	public static RecordStorage highScoreData;

	/** High score table beginner name list */
	public static String[] highNamesBeginner;

	/** High score table beginner score list */
	public static String[] highScoresBeginner;

	/** High score table advanced name list */
	public static String[] highNamesAdvanced;

	/** High score table advanced score list */
	public static String[] highScoresAdvanced;

	/** High score table expert name list */
	public static String[] highNamesExpert;

	/** High score table expert score list */
	public static String[] highScoresExpert;

	/** Time trial beginner name list */
	public static String[] timeNamesBeginner;

	/** Time trial beginner times list */
	public static String[] timeTimesBeginner;

	/** Time trial advanced name list */
	public static String[] timeNamesAdvanced;

	/** Time trial advanced times list */
	public static String[] timeTimesAdvanced;

	/** Time trial expert name list */
	public static String[] timeNamesExpert;

	/** Time trial expert times list */
	public static String[] timeTimesExpert;

	int pendingScore;

	/**
	 * Music volume in steps of 20. The options screen cycles it through 20, 40, 60, 80 and 100,
	 * and then turns music off with 0.
	 */
	public static int musicVolume = 20;

	/** Selected item of the current menu. */
	public static int selectedItem = 0;

	/** Music volume digit shown in the options. */
	String volumeLabel;

	/** Selected entry of the main menu. */
	int mainMenuItem;

	/**
	 * Vertical shift added to the y position of every main menu row.
	 */
	int textOffsetY;

	/** Page of the credits screen. */
	int creditsPage;

	/**
	 * Row of the help topic last opened, 0 to 4, set alongside helpTopic.
	 */
	int selectedLevelIndex;

	/** Saved level to resume, numbered 1 to 45. */
	public static int savedLevel = -98;

	/** Saved number of lives. */
	public static int savedLives = 3;

	/** Help topic ids, in the order of the help topics list. */
	static int topicBasic = 5;
	static int topicAdvanced = 6;
	static int topicCollect = 7;
	static int topicAvoid = 8;
	static int topicLevelTypes = 9;

	/** World index of the ball images shown on the ball help page. */
	int randomShip;

	/**
	 * Logo of the title animation. loadTitleImages builds it and the banner and burst images from
	 * Root.bin: the logo and banner slide in, bursts A to E play in turn, and burst F stays.
	 * burstImageF also becomes LevelCanvas.defaultBurstImage when that is unset.
	 */
	public static Image logoImage;

	public static Image burstImageF;

	public static Image bannerImage;

	public static Image burstImageA;

	public static Image burstImageB;

	public static Image burstImageC;

	public static Image burstImageD;

	public static Image burstImageE;

	/**
	 * True until loadTitleImages has run. That method clears it before loading, so a failure
	 * part-way is not retried.
	 */
	boolean imagesLoaded;

	/** Title animation position. */
	int introX;

	final int introStartX;

	final int introStartY;

	/** Position of the ship flying across the title screen. */
	int starX;
	int starY;

	/** Frame of the flying ship. */
	int animIndex;

	int animTicks;

	boolean splashDone;

	/**
	 * Vertical shift applied to the title animation and to the cast-roll row.
	 */
	int screenOffsetY;

	/** Set once the title animation has finished; enables key input. */
	boolean introReady;

	/**
	 * Frames of the sprite that flies across the title screen. drawIntroAnimation reads indices 1
	 * to 7, and pickShipFrames replaces the set at boot, at reset and on each animation restart.
	 */
	Image[] shipFrames;

	FrameAnimation shipSet;

	/** Difficulty of the list shown (0 to 2). */
	public static int listDifficulty = -1;

	/** Active name list currently shown in the list. */
	String[] currentNames;

	/** Active score list currently shown in the list. */
	String[] currentTimes;

	/**
	 * Heading of the score list, set together with the name and score arrays when a list
	 * difficulty is chosen.
	 */
	String listTitle;

	/** Vertical scroll of the score list. */
	int scrollOffset;

	/** Level names of the difficulty shown, from index 1. */
	String[] scoreLabels;

	/** Difficulty chosen on the difficulty prompt. */
	int difficultyChoice;

	/** Counts back presses on the difficulty prompt. */
	int quitCountdown;

	/**
	 * Set when the stored beginner names are missing, so the built-in tables are used and saved.
	 */
	static boolean useDefaultScores = false;

	/**
	 * @param wwb The main MIDlet class instance which starts this screen
	 */
	public GameScreen(WahWahMain wwb) {
		timeoutMs = 2000;
		scoreLimit = 100;
		idleCounter = 5;
		pendingLoad = false;
		// Root.bin image numbers written as N - imageIndexBase resolve to N - 8; for example, the
		// arrow image 51 - 8 comes from image 43.
		imageIndexBase = 8;
		loadCounter = 0;
		drawBackground = true;
		fadingIn = true;
		loadRequested = false;
		menuShown = false;
		launchPending = false;
		// 0 means booting has not begun. paintFrame moves it to 1 at the end of its first call, so
		// the first boot step runs on the second paint.
		screenState = 0;
		// 99 is the entry value of the boot switch in paintFrame, which moves it to 65 on the
		// first boot paint.
		introState = 99;
		introCounter = 0;
		needsReload = false;
		// Mode 20 is the main menu drawn over the title animation.
		mode = 20;
		subIndex = 0;
		menuMode = -1;
		versionText = "";
		helpTopic = -99;
		tickCount = 0;
		levelLoading = false;
		menuPrepared = false;
		hintTimer = 0;
		splashLoader = null;
		splashData = null;
		imagesPending = false;
		messageTimer = 0;
		exitCode = 0;
		pendingScore = 0;
		volumeLabel = "1";
		mainMenuItem = 0;
		textOffsetY = 0;
		creditsPage = 1;
		selectedLevelIndex = -1;
		randomShip = 1;
		imagesLoaded = true;
		// The logo starts 60 px left of the screen; the banner starts the same distance past the
		// right edge, since it is drawn at screenWidth - introX.
		introX = -60;
		introStartX = 10;
		introStartY = -16;
		starX = 10;
		starY = -16;
		animIndex = 0;
		animTicks = 0;
		splashDone = false;
		screenOffsetY = 0;
		introReady = false;
		shipFrames = new Image[8];
		scrollOffset = 0;
		// Index 0 is left empty; drawScoreList fills indices 1 to 15 with the level names of the
		// difficulty being shown.
		scoreLabels = new String[21];
		difficultyChoice = -1;
		// A single back press on a difficulty prompt decrements this to 0, which returns to the
		// difficulty menu and sets it back to 1.
		quitCountdown = 1;
		this.app = wwb;
		// The app must already hold its canvas, because initGraphics reads the canvas size
		// straight away.
		this.canvas = this.app.canvas;
		initGraphics();
	}

	/** Resets the menu and game state before returning to the menu. */
	public void reset() {

		WahWahMain.status = "RESETME()";

		LevelCanvas.resetPending = true;

		// Clear the score state so the next game starts from zero.
		PlayerState.score = 0;
		PlayerState.bonusCount = 0;
		PlayerState.combo = 0;
		PlayerState.levelReady = true;
		PlayerState.hudVisible = true;
		PlayerState.gameOver = false;

		// A new random sprite flies across the title screen when the menu comes back.
		shipFrames = pickShipFrames();

		if (loadAssets) {

			int shipSlot = 0;

			if (alternateWorlds) {
				switch (LevelCanvas.difficulty) {
				case 1:
					shipSlot = 3;
					break;
				case 2:
					shipSlot = 1;
					break;
				case 3:
					shipSlot = 2;
					break;
				default:
					break;
				}
			} else {
				switch (LevelCanvas.difficulty) {
				case 1:
					shipSlot = 1;
					break;
				case 2:
					shipSlot = 2;
					break;
				case 3:
					shipSlot = 3;
					break;
				default:
					break;
				}
			}
			// Records the difficulty whose assets are now in memory. enterDifficulty compares the
			// next choice against it and skips reloading when they match.
			Archive.savedDifficulty = LevelCanvas.difficulty;
		}

		// Ready stays false until enterDifficulty checks the next choice against savedDifficulty.
		Archive.ready = false;

		System.gc();

		// Clearing loadRequested here, and setting loadStage back to 0 below, re-arms the launch
		// latch in paintFrame.
		loadRequested = false;
		running = true;
		mode = 20;
		selectedItem = 0;
		mainMenuItem = 0;
		needsReload = false;
		levelLoading = false;
		loadStage = 0;
		difficultyLoading = false;
		// Progress 0 makes the next loadAssetStep call start from its first step whenever the
		// assets have to be reloaded.
		Archive.loadProgress = 0;

		randomSeed = Starfield.randomRange(1, 11);

		// Lets the title music start again once the title animation reaches its end.
		musicPending = true;

		// Rewind the flying sprite, and below the logo position, so the title animation plays
		// again from the start.
		starX = 10;
		starY = -16;
		// Menus stay hidden until paintFrame sees screenState 147 again. After boot that is
		// already the case, so they return on the next paint.
		menuShown = false;
		highScoreMode = false;
		timeTrialMode = false;

		LevelCanvas.pendingLevel = null;
		introX = -60;

		System.gc();
	}

	/** Set view width/height for current session. **/
	public void setViewSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Centres the image on (x, y).
	 */
	private void drawImageAt(Graphics g, Image img, int x, int y, String label) {
		g.drawImage(img, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	/** Draws the current frame of an animation, or a coloured dot if there are no frames. */
	public static void drawAnimatedSprite(Graphics g, Image[] frames,
			int cx, int cy, String label) {

		// Frame timing is shared by every animated sprite. The toggle makes animTick advance on
		// every second call, and the frame advances when animTick passes 6, so one frame lasts 14
		// calls in total. Because the counters are static, a paint that draws eleven sprites, as
		// the cast roll does, moves the frame on nearly once per paint.
		if (animToggle) {
			animToggle = !animToggle;
		} else {
			animTick++;
			if (animTick > 6) {
				animFrame++;
				animTick = 0;
			}
			animToggle = !animToggle;
		}

		// Frames run 0 to 7; index 8 wraps to 0 before it is used.
		if (animFrame == 8)
			animFrame = 0;

		// Without frames a 16 px circle is drawn in place of the sprite: green for label "D",
		// yellow for "S", otherwise in the current colour. White is restored afterwards.
		if (frames == null) {
			if (label.equals("D"))
				g.setColor(0, 255, 0);
			if (label.equals("S"))
				g.setColor(255, 255, 0);
			g.fillArc(cx - 8, cy - 8, 16, 16, 0, 360);
			g.setColor(255, 255, 255);
		} else {
			g.drawImage(frames[animFrame], cx, cy, Graphics.HCENTER | Graphics.VCENTER);
		}

		// Cheat values 3, 5 and 7 print the label at one third of the screen width on the sprite's
		// row.
		if (cheatCounter == 3 || cheatCounter == 5 || cheatCounter == 7) {
			g.setColor(255, 255, 255);
			g.drawString(label, screenWidth / 3, cy, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/** Scrolls every ship and ball animation of one world across the screen. */
	private void drawCastRoll(Graphics g, int scrollSpeed) {

		int pixelY = 19;
		int pixelX = 16;
		// maxWidth serves as the vertical position of the whole row: 16 px above the bottom of the
		// screen, moved by twice screenOffsetY.
		int maxWidth = screenWidth - 16 + screenOffsetY * 2;

		int spriteSetIndex = castShipIndex;

		// The row moves one pixel per call. With screenWidth 176 it starts at -352, passes 176
		// after 529 calls, and restarts at -352 with the next world, where world 3 wraps to world
		// 1.
		castOffsetX++;

		if (castOffsetX > screenWidth) {
			castOffsetX = -(screenWidth * 2);
			castShipIndex++;
			if (castShipIndex == 4)
				castShipIndex = 1;
		}

		// Dev mode adds a caption 50 px above the row, over the first sprite.
		if (devMode) {
			g.drawString("...Meet the cast...", castOffsetX + castSpacing * 1, maxWidth - 50, Graphics.HCENTER | Graphics.TOP);
		}

		// Sprites are castSpacing (32 px) apart, starting one spacing right of castOffsetX, so the
		// eleventh sits 352 px right of it.
		drawAnimatedSprite(g, LevelCanvas.playerShipFrames[spriteSetIndex],
				castOffsetX + castSpacing * 1, maxWidth, "playerShipFrames");
		pixelX += 10;

		drawAnimatedSprite(g, LevelCanvas.playerShipFrames1[spriteSetIndex],
				castOffsetX + castSpacing * 2, maxWidth, "playerShipFrames1");
		pixelX += 10;

		drawAnimatedSprite(g, LevelCanvas.playerShipFrames2[spriteSetIndex],
				castOffsetX + castSpacing * 3, maxWidth, "playerShipFrames2");
		pixelX += 10 + 10;

		drawAnimatedSprite(g, LevelCanvas.playerShipFrames3[spriteSetIndex],
				castOffsetX + castSpacing * 4, maxWidth, "playerShipFrames3");
		pixelX += 10;

		drawAnimatedSprite(g, LevelCanvas.playerShipFrames4[spriteSetIndex],
				castOffsetX + castSpacing * 5, maxWidth, "playerShipFrames4");
		pixelX += 10;

		drawAnimatedSprite(g, LevelCanvas.playerShipFrames5[spriteSetIndex],
				castOffsetX + castSpacing * 6, maxWidth, "playerShipFrames5");
		pixelX += 10;

		drawAnimatedSprite(g, LevelCanvas.playerShipFrames6[spriteSetIndex],
				castOffsetX + castSpacing * 7, maxWidth, "playerShipFrames6");

		drawAnimatedSprite(g, LevelCanvas.playerShipFrames7[spriteSetIndex],
				castOffsetX + castSpacing * 8, maxWidth, "playerShipFrames7");
		pixelX += 10;

		drawAnimatedSprite(g, LevelCanvas.chaseBallFrames[spriteSetIndex],
				castOffsetX + castSpacing * 9, maxWidth, "chaseBallFrames");

		int bT = 0;
		if (alternateWorlds) {
			switch (spriteSetIndex) {
			case 1:
				bT = 3;
				break;
			case 2:
				bT = 1;
				break;
			case 3:
				bT = 2;
				break;
			default:
				break;
			}
		} else {
			switch (spriteSetIndex) {
			case 1:
				bT = 1;
				break;
			case 2:
				bT = 2;
				break;
			case 3:
				bT = 3;
				break;
			default:
				break;
			}
		}

		drawAnimatedSprite(g, LevelCanvas.wraithBallFrames[spriteSetIndex],
				castOffsetX + castSpacing * 10, maxWidth, "wraithBallFrames");
		pixelX += 10;

		for (int j = 0; j < 8; j++) {
			int sb = 0;
			if (bT != 1) {
				sb = 7;
			}
		}

		drawAnimatedSprite(g, LevelCanvas.speedBallFrames[spriteSetIndex],
				castOffsetX + castSpacing * 11, maxWidth, "speedBallFrames");
	}

	/** Draws every frame of every ship and ball animation of one world, one row each. */
	private void drawShipGallery(Graphics g, int ssI) {

		int pixelZ = 19;
		int pixelX = 16;
		// Rows start 16 px from the top and each is 16 px lower than the last. Still frames sit 16
		// px apart from x = 16, and the animated copy of each row is at x = 160.
		int pixelY = 16;

		// Cheat values 3, 5 and 7 hide the still frames and leave only the animated column with
		// its printed label.
		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.playerShipFrames[ssI][j], pixelX + j * 16, pixelY, "playerShipFrames");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.playerShipFrames[ssI], pixelX + 144, pixelY, "playerShipFrames");
		pixelY += 16;

		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.playerShipFrames1[ssI][j], pixelX + j * 16, pixelY, "playerShipFrames1");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.playerShipFrames1[ssI], pixelX + 144, pixelY, "playerShipFrames1");
		pixelY += 16;

		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.playerShipFrames2[ssI][j], pixelX + j * 16, pixelY, "playerShipFrames2");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.playerShipFrames2[ssI], pixelX + 144, pixelY, "playerShipFrames2");
		pixelY += 16;

		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.playerShipFrames3[ssI][j], pixelX + j * 16, pixelY, "playerShipFrames3");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.playerShipFrames3[ssI], pixelX + 144, pixelY, "playerShipFrames3");
		pixelY += 16;

		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.playerShipFrames4[ssI][j], pixelX + j * 16, pixelY, "playerShipFrames4");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.playerShipFrames4[ssI], pixelX + 144, pixelY, "playerShipFrames4");
		pixelY += 16;

		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.playerShipFrames5[ssI][j], pixelX + j * 16, pixelY, "playerShipFrames5");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.playerShipFrames5[ssI], pixelX + 144, pixelY, "playerShipFrames5");
		pixelY += 16;

		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.playerShipFrames6[ssI][j], pixelX + j * 16, pixelY, "playerShipFrames6");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.playerShipFrames6[ssI], pixelX + 144, pixelY, "playerShipFrames6");
		pixelY += 16;

		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.playerShipFrames7[ssI][j], pixelX + j * 16, pixelY, "playerShipFrames7");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.playerShipFrames7[ssI], pixelX + 144, pixelY, "playerShipFrames7");
		pixelY += 16;

		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.chaseBallFrames[ssI][j], pixelX + j * 16, pixelY, "chaseBallFrames");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.chaseBallFrames[ssI], pixelX + 144, pixelY, "chaseBallFrames");
		pixelY += 16;

		int bT = 0;
		if (alternateWorlds) {
			switch (ssI) {
			case 1:
				bT = 3;
				break;
			case 2:
				bT = 1;
				break;
			case 3:
				bT = 2;
				break;
			default:
				break;
			}
		} else {
			switch (ssI) {
			case 1:
				bT = 1;
				break;
			case 2:
				bT = 2;
				break;
			case 3:
				bT = 3;
				break;
			default:
				break;
			}
		}

		for (int j = 0; j < 8; j++) {
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.wraithBallFrames[ssI][j], pixelX + j * 16, pixelY, "wraithBallFrames");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.wraithBallFrames[ssI], pixelX + 144, pixelY, "wraithBallFrames");
		pixelY += 16;

		for (int j = 0; j < 8; j++) {
			int sb = 0;
			if (bT != 1) {
				sb = 7;
			}
			if (cheatCounter != 3 && cheatCounter != 5 && cheatCounter != 7) {
				drawImageAt(g, LevelCanvas.speedBallFrames[ssI][j], pixelX + j * 16, pixelY, "speedBallFrames");
			}
		}
		drawAnimatedSprite(g, LevelCanvas.speedBallFrames[ssI], pixelX + 144, pixelY, "speedBallFrames");
	}

	/** Builds all ship and ball frames of one world from its data file. */
	private void loadShipImages(int shipSlot) {

		// World 1 uses frame base 0 and worlds 2 and 3 use 7. frameBase is static, so after boot
		// it keeps the value of the last world loaded.
		switch (shipSlot) {
		case 1:
			frameBase = 0;
			break;
		case 2:
			frameBase = 7;
			break;
		case 3:
			frameBase = 7;
			break;
		default:
			break;
		}

		// A new decoder is made on each call. spriteLoader is shared, so the later loading steps
		// use this instance.
		spriteLoader = new PaletteImageLoader();

		System.out.print("A");
		// Image numbers are offset by frameBase: with base 7 the first set is images 96 to 103.
		// Sets that subtract frameOffset start 8 lower; for example, 137 + 7 - 8 gives 136 to 143.
		for (int i = 0; i < 8; i++) {
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 89 + frameBase + i);
			LevelCanvas.playerShipFrames[shipSlot][i] = frame;
		}

		System.out.print("b");
		for (int i = 0; i < 8; i++) {
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 137 + frameBase + i - frameOffset);
			LevelCanvas.playerShipFrames1[shipSlot][i] = frame;
		}

		System.out.print("c");
		for (int i = 0; i < 8; i++) {
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 113 + frameBase + i);
			LevelCanvas.playerShipFrames2[shipSlot][i] = frame;
		}

		System.out.print("d");
		for (int i = 0; i < 8; i++) {
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 129 + frameBase + i - frameOffset);
			LevelCanvas.playerShipFrames3[shipSlot][i] = frame;
		}

		System.out.print("e");
		for (int i = 0; i < 8; i++) {
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 105 + frameBase + i);
			LevelCanvas.playerShipFrames4[shipSlot][i] = frame;
		}

		System.out.print("f");
		for (int i = 0; i < 8; i++) {
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 97 + frameBase + i);
			LevelCanvas.playerShipFrames5[shipSlot][i] = frame;
		}

		System.out.print("g");
		for (int i = 0; i < 8; i++) {
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 145 + frameBase + i - frameOffset);
			LevelCanvas.playerShipFrames6[shipSlot][i] = frame;
		}

		System.out.print("h");
		for (int i = 0; i < 8; i++) {
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 153 + frameBase + i - frameOffset);
			LevelCanvas.playerShipFrames7[shipSlot][i] = frame;
		}

		System.out.print("i");
		for (int i = 0; i < 8; i++) {
		}

		System.out.print("j");
		for (int i = 0; i < 8; i++) {
			// Chase ball frames are images 72 to 79 in every world and do not depend on frameBase.
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 72 + i);
			LevelCanvas.chaseBallFrames[shipSlot][i] = frame;
		}

		// bT is the world's position in the current world order. It equals the slot in the normal
		// order, and maps 1 to 3, 2 to 1 and 3 to 2 in the alternative order.
		int bT = 0;
		if (alternateWorlds) {
			switch (shipSlot) {
			case 1:
				bT = 3;
				break;
			case 2:
				bT = 1;
				break;
			case 3:
				bT = 2;
				break;
			default:
				break;
			}
		} else {
			switch (shipSlot) {
			case 1:
				bT = 1;
				break;
			case 2:
				bT = 2;
				break;
			case 3:
				bT = 3;
				break;
			default:
				break;
			}
		}

		System.out.print("k");
		for (int i = 0; i < 8; i++) {
			Image frame;
			// In position 1 the wraith ball has one image, 80, repeated for all eight frames;
			// otherwise it uses images 80 to 87.
			if (bT == 1) {
				frame = spriteLoader.buildImage(worldFiles[shipSlot], 80);
			} else {
				frame = spriteLoader.buildImage(worldFiles[shipSlot], 80 + i);
			}
			LevelCanvas.wraithBallFrames[shipSlot][i] = frame;
		}

		System.out.print("l");
		// Speed ball frames are images 81 to 88 in position 1 and 88 to 95 otherwise, where sb is
		// 7.
		for (int i = 0; i < 8; i++) {
			int sb = 0;
			if (bT != 1) {
				sb = 7;
			}
			Image frame = spriteLoader.buildImage(worldFiles[shipSlot], 81 + i + sb);
			LevelCanvas.speedBallFrames[shipSlot][i] = frame;
		}
	}

	private void initGraphics() {

		// Screen size is read from the canvas once, at construction; setViewSize can replace it
		// later.
		screenWidth = this.canvas.getWidth();
		screenHeight = this.canvas.getHeight();

		backBuffer = Image.createImage(screenWidth, screenHeight);
		backGraphics = backBuffer.getGraphics();

		randomSeed = Starfield.randomRange(1, 9);
		backBuffer = Image.createImage(screenWidth, screenHeight);
		backGraphics = backBuffer.getGraphics();

		// Recomputed here because the field initializer ran before this method, when screenWidth
		// may still have been 0.
		castOffsetX = -(screenWidth * 2);

		// The title music player is made ready now so the intro can start it and the menus can
		// stop and release it.
		startMusic();

		// fontHeight later sets the scroll step for wrapped text on the help, credits and prompt
		// screens.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		backGraphics.setFont(font);
	}

	/** First loading screen: splash image, loading text and progress bar. */
	private void drawSplashScreen(Graphics g) {

		// Runs on every splash frame, before any StringTable text is drawn.
		StringTable.loadStrings();

		// The image is loaded only once it is needed. A failed load is swallowed, and the load is
		// tried again on the next frame.
		if (splashImage == null) {
			try {
				splashImage = Image.createImage("/SuperWahWahBall.png");
			} catch (Exception ex) {
			}
		}

		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(255, 255, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString(StringTable.loadingPleaseWait, screenWidth / 2, (screenHeight / 2) + 10,
				Graphics.HCENTER | Graphics.TOP);

		// The splash image sits 10 px above the centre of the screen, and the loading text 10 px
		// below it.
		g.drawImage(splashImage, screenWidth / 2, (screenHeight / 2) - 10, Graphics.HCENTER | Graphics.VCENTER);

		// The bar fill shows boot progress, screenState, on the 0 to 147 scale.
		drawProgress(g, screenState);
	}

	/** Runs one boot step. */
	private void advanceLoading(int state) {

		// Step 65 only arms loadWorldData by giving it its first sub-step, 5.
		if (state == 65)
			screenState = 5;

		// Step 67 repeats while paintFrame waits, so loadWorldData advances one sub-step per
		// paint.
		if (state == 67)
			loadWorldData();

		// Step 69 needs worldFiles from loadWorldData, and the ship frames for pickShipFrames. It
		// moves the bar to 135 of 147.
		if (state == 69) {
			loadTitleImages();
			screenState = 135;
		}

		// Step 71 ends booting: it reads the save data, releases the splash image, and sets
		// screenState 147, which makes paintFrame show the menus.
		if (state == 71) {
			try {
				loadSaveData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			splashImage = null;
			screenState = 147;
		}
	}

	/** Reads the unlocked levels, music setting and saved position. */
	private void loadSaveData() {
		try {
			// A failure anywhere leaves the values not yet read at their defaults: one unlocked
			// level, no saved level (-98) and three lives.
			saveData = new RecordStorage();
			unlockedLevels = saveData.loadLevelsUnlocked();
			musicOn = saveData.loadSoundOn();

			// -99 comes back when nothing is stored and is treated as no levels unlocked.
			if (unlockedLevels == -99) {
				unlockedLevels = 0;
			}
			// The saved level is numbered across all difficulties, 1 to 45. Values of 0 or less
			// mean there is nothing to resume.
			savedLevel = saveData.loadResumePosition();
			savedLives = saveData.loadLives();
		} catch (Exception e) {
		}
	}

	/** Second loading screen and, once booted, the title animation behind the menus. */
	private void drawTitleScreen(Graphics g) {

		// Key handling later draws on this same Graphics, so menus redrawn on a key press go to
		// the target of the last paint.
		backGraphics = g;

		// Both images are decoded from Root.bin on the first title frame. rootData is still held
		// then, because booting reads it before the title screen first appears at screenState 90.
		if (titleImage == null) {
			titleImage = spriteLoader.buildImage(rootData, 8);
		}

		// With imageIndexBase 8 the arrow comes from Root.bin image 43.
		if (GameScreen2.arrowImage == null) {
			GameScreen2.arrowImage = spriteLoader.buildImage(rootData, 51 - imageIndexBase);
		}

		backGraphics.setColor(0);
		backGraphics.fillRect(0, 0, screenWidth, screenHeight);

		// Stars are drawn only after the logo has reached the middle and while the starfield
		// option is on.
		if (introDone && backgroundEnabled) {
			Starfield.drawStars(backGraphics);
		}

		// During boot the logo and progress bar are drawn. At screenState 147 the logo is skipped
		// and the bar is drawn full, and paintFrame clears drawBackground after that frame.
		if (drawBackground) {
			if (screenState != 147) {
				backGraphics.drawImage(titleImage, screenWidth / 2, (screenHeight / 2) - 10,
						Graphics.HCENTER | Graphics.VCENTER);
				idleCounter++;
			}
			drawProgress(backGraphics, screenState);
		}

		stepCount = 6;

		// The title animation plays only behind the main menu and only after booting has finished.
		if (mode == 20 && screenState == 147) {
			Starfield.advanceScroll();
			drawIntroAnimation(backGraphics);
		}

		// For example, idleCounter starts at 5 and the first title frame adds 1 and subtracts 7,
		// leaving -1, so fadingIn is cleared on that frame.
		idleCounter -= 7;

		if (idleCounter < 0 || idleTicks > 64) {
			fadingIn = false;
		}

		if (Starfield.scrollOffset >= 100 && Starfield.scrollOffset <= 150) {
			backGraphics.setColor(255, 255, 255);
		}
	}

	/** Loads the three world files and builds their ship frames, one step per call. */
	private void loadWorldData() {
		// One sub-step runs per call, chosen by screenState, which doubles as the bar value.
		// Values 5, 10 and 20 read the three files; 30 arranges them and builds world 1's frames;
		// 60 and 90 build worlds 2 and 3, ending at 120.
		switch (screenState) {
		case 5:
			worldData1 = spriteLoader.readResource("/World1.bin");
			screenState = 10;
			break;
		case 10:
			worldData2 = spriteLoader.readResource("/World2.bin");
			screenState = 20;
			break;
		case 20:
			worldData3 = spriteLoader.readResource("/World3.bin");
			screenState = 30;
			break;
		case 30:
			// Index 0 stays empty so worlds are addressed 1 to 3, matching the difficulty numbers.
			worldFiles = new byte[4][];
			worldFiles[1] = worldData1;
			worldFiles[2] = worldData2;
			worldFiles[3] = worldData3;
			loadShipImages(1);
			screenState = 60;
			break;
		case 60:
			loadShipImages(2);
			screenState = 90;
			break;
		case 90:
			loadShipImages(3);
			screenState = 120;
			// Dropping these fields does not free the files, because worldFiles still refers to
			// them, and the later asset loading reads from worldFiles.
			worldData1 = null;
			worldData2 = null;
			worldData3 = null;
			break;
		default:
			break;
		}
	}

	/** Draws the progress bar; 147 is complete. */
	private void drawProgress(Graphics g, int value) {

		// The bar is three quarters of the screen wide and centred. Shift binds more loosely than
		// minus, so x is (screenWidth - w) / 2.
		int w = screenWidth - (screenWidth >> 2);
		int x = screenWidth - w >> 1;

		g.setColor(255, 255, 255);
		g.fillRect(x, screenHeight - 3, w, 10);

		g.setColor(255, 0, 0);
		// Fixed-point fill: 37632 is 147 × 256, so the width comes to about value × w / 147. With
		// screenWidth 176 (w 132) and value 60: 60 << 16 = 3932160, divided by 37632 gives 104,
		// times 33792 gives 3514368, and >> 16 gives 53 px. Value 147 gives the full 132 px.
		g.fillRect(x, screenHeight - 3, (value << 16) / 37632 * (w << 8) >> 16, 9);
	}

	/**
	 * Static so the game side can draw it too. It clears the screen, draws the same bar as
	 * drawProgress using Archive.loadProgress, and then lets LevelCanvas draw its loading screen
	 * on top.
	 */
	public static void drawLoadingBar(Graphics g) {

		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		int w = screenWidth - (screenWidth >> 2);
		int x = screenWidth - w >> 1;

		g.setColor(255, 255, 255);
		g.fillRect(x, screenHeight - 3, w, 10);

		g.setColor(255, 0, 0);
		g.fillRect(x, screenHeight - 3, (Archive.loadProgress << 16) / 37632 * (w << 8) >> 16, 9);

		LevelCanvas.drawLoadingScreen(g);
	}

	/** Moves on to the next difficulty and starts loading it. */
	public void nextDifficulty() {

		// Difficulty runs 1 to 3; stepping past 3 wraps to 1 below.
		LevelCanvas.difficulty++;

		if (LevelCanvas.difficulty == 1)
			PlayerState.difficulty = "BEGINNER";
		if (LevelCanvas.difficulty == 2)
			PlayerState.difficulty = "ADVANCED";
		if (LevelCanvas.difficulty == 3)
			PlayerState.difficulty = "EXPERT";

		boolean gameStatus = true;

		// After the last difficulty the index wraps to beginner and difficultyLoading is left
		// false, so paintFrame does not keep running loading steps.
		if (LevelCanvas.difficulty == 4) {
			LevelCanvas.difficulty = 1;
			PlayerState.difficulty = "BEGINNER";
			gameStatus = false;
		}

		System.out.println("SET DIFFICULTY AS: " + PlayerState.difficulty);
		// Every new difficulty starts at its first level.
		PlayerState.levelNum = 1;

		launchPending = false;

		// Either marks the game ready or runs the first asset step. The remaining steps run from
		// paintFrame while difficultyLoading is true.
		enterDifficulty(nextState);

		PlayerState.playing = true;

		difficultyLoading = gameStatus;
	}

	/**
	 * Paints the loading screens and menus and advances the boot and asset loading.
	 */
	public void paintFrame(Graphics g) {

		if (mode == 10) {
		}

		// Booting band: each paint runs one boot step until screenState reaches 147.
		if (screenState < 147 && screenState != 0) {

			// The decoder and the Root.bin data are created on the first boot paint. loadAssetStep
			// later releases rootData at step 126.
			if (spriteLoader == null) {
				spriteLoader = new PaletteImageLoader();
			}

			if (rootData == null) {
				rootData = spriteLoader.readResource("/Root.bin");
			}

			// The boot step goes 99, 65, 67, 69, 71. Step 67 runs on eight paints in all, seven of
			// them counted by introCounter. That is more than the six calls loadWorldData needs to
			// go from screenState 5 to 120, so worldFiles and all ship frames exist when step 69
			// builds the title images.
			switch (introState) {
			case 65:
				introState = 67;
				break;
			case 67:
				if (introCounter < 7) {
					introCounter++;
					break;
				}
				introState = 69;
				break;
			case 69:
				introState = 71;
				break;
			case 99:
				introState = 65;
				break;
			default:
				break;
			}

			advanceLoading(introState);

		} else if (screenState == 147) {
			// After boot, the menus are drawn from here on.
			menuShown = true;
		}

		// The splash screen covers boot values up to 60 and the title screen covers 90 and above;
		// no boot value falls between 75 and 76.
		if (screenState < 75) {
			drawSplashScreen(g);
		} else if (screenState > 76) {
			drawTitleScreen(g);
		}

		// While a difficulty is loading, each paint copies nextState into Archive.loadProgress,
		// draws the loading bar and runs one step, so loading advances one step per paint.
		if (difficultyLoading) {
			Archive.loadProgress = nextState;

			// Text layout is reset only at the first two steps, 0 and 4.
			if (Archive.loadProgress < 5)
				GameScreen2.resetText();

			drawLoadingBar(g);
			enterDifficulty(Archive.loadProgress);
		}

		// Progress 147 means loading has finished or the assets were already in memory.
		if (Archive.loadProgress == 147) {
			WahWahMain.status = "147 baby";
			needsReload = true;
		}

		// loadRequested is raised by the needsReload block further down, so the launch comes on
		// the paint after loading ends. Setting loadStage to 1 keeps it from repeating.
		if (loadRequested && loadStage == 0) {
			needsReload = false;
			WahWahMain.status = "LOADING!c";
			loadStage = 1;
			difficultyLoading = false;
			startGame(launchPending);
		}

		g.setFont(font);

		// Menus are drawn after the title background and loading bar, so they appear on top of
		// them.
		if (menuShown) {
			drawMenuScreen(mode, g, mainMenuItem);

			// Save data is needed only during boot, so the reference is dropped once the menus
			// show.
			if (saveData != null)
				saveData = null;
		}

		if (needsReload) {
			needsReload = false;

			System.gc();

			WahWahMain.status = "LOADING!";

			WahWahMain.status = "LF=" + loadRequested + " loadc="
					+ loadStage + " ww.running=" + WahWahMain.gameActive;

			// needsReset is cleared here; enterDifficulty and step 147 raise it again.
			PlayerState.needsReset = false;

			WahWahMain.status = "----";
			loadRequested = true;
			WahWahMain.status = ">>>>>>";
		}

		// The first paint draws only the splash screen; booting begins on the next paint.
		if (screenState == 0) {
			screenState = 1;
		}

		// The logo and progress bar stop after the first frame drawn at 147.
		if (screenState == 147)
			drawBackground = false;
	}

	/** Handles a key press on the menu screens. */
	public void handleKeyPress(int keyCode) {

		// Keys are ignored until the title animation reaches its end, and again while a launch is
		// pending.
		if (introReady) {

			// Any accepted key hides the locked message.
			messageTimer = -1;
			WahWahMain.status = "keypressed " + loadRequested;

			if (!loadRequested) {

				// credits screen: '1' repeatedly in dev mode toggles asset loading
				if (mode == 6 && keyCode == Canvas.KEY_NUM1 && devMode) {
					// After '#' has set the counter to 1, ten presses of '1' take it past 10. That
					// toggles asset loading, replaces the credits thanks text, and restarts the
					// counter at 0.
					cheatCounter++;

					if (cheatCounter > 10) {
						loadAssets = !loadAssets;
						cheatCounter = 0;
						StringTable.thanksForPlaying = "Toy Boy's Big Adventure -> Zombie Androids From Hell -> Super Wah Wah Ball";
						GameScreen2.resetText();
					}
				}

				// credits screen: '#' unlocks dev mode
				if (mode == 6 && keyCode == Canvas.KEY_POUND && cheatCounter < 1) {
					// Accepted only while the counter is 0, so it happens once per counter cycle.
					devMode = true;
					cheatCounter++;
					selectedItem = 0;

					if (unlockedLevels == -99)
						unlockedLevels = 0;
				}

				if (keyCode == GameScreen2.rightKey
						|| keyCode == GameScreen2.fireKeyCode
						|| keyCode == Canvas.KEY_NUM5) {

					// Text layout is reset only while asset progress is below 4, that is before
					// loading has moved past its first step.
					if (Archive.loadProgress < 4)
						GameScreen2.resetText();

					// The title music is stopped and released on the first select. menuPrepared
					// keeps it from being released twice, and enterDifficulty and the back key use
					// the same guard.
					if (!menuPrepared) {
						midiPlayer.stop();
						midiPlayer.release();
						menuPrepared = true;
					}

					// Mode 12 is the score page of one level. Select starts that level of the
					// difficulty chosen on the list menu, with row 0 as level 1.
					if (mode == 12) {

						if (LevelCanvas.difficulty == 1)
							PlayerState.difficulty = "BEGINNER";
						if (LevelCanvas.difficulty == 2)
							PlayerState.difficulty = "ADVANCED";
						if (LevelCanvas.difficulty == 3)
							PlayerState.difficulty = "EXPERT";

						PlayerState.levelNum = selectedItem + 1;

						launchPending = false;

						enterDifficulty(nextState);

						PlayerState.playing = true;

						difficultyLoading = true;

					} else if (mode == 9) {

						// From the level list, select opens the score page of the highlighted
						// level, scrolled back to the top.
						mode = 12;
						scrollOffset = 0;

					} else if (mode == 6) {

						// The credits have two pages; select only moves from the first page to the
						// second.
						if (creditsPage == 1)
							creditsPage++;

					} else if (mode == 8) {

						// List difficulty menu: menuMode 1 shows the time trials and 3 the high
						// scores. Any other value shows the locked screen (mode 11) and marks
						// menuMode -99. For example, row 1 with menuMode 3 shows the advanced high
						// scores.
						if (selectedItem == 0) {
							mainMenuItem = 0;
							mode = 9;

							listDifficulty = 0;
							LevelCanvas.difficulty = 1;
							PlayerState.difficulty = "BEGINNER";

							if (menuMode == 1) {
								listTitle = "Timetrials - Beginner";
								currentNames = timeNamesBeginner;
								currentTimes = timeTimesBeginner;
							} else if (menuMode == 3) {
								listTitle = "Highscores - Beginner";
								currentNames = highNamesBeginner;
								currentTimes = highScoresBeginner;
							} else {
								mode = 11;
								listTitle = "";
								menuMode = -99;
							}
						}

						if (selectedItem == 1) {
							mode = 9;
							listDifficulty = 1;
							LevelCanvas.difficulty = 2;
							PlayerState.difficulty = "ADVANCED";

							if (menuMode == 1) {
								listTitle = "Timetrials - Advanced";
								currentNames = timeNamesAdvanced;
								currentTimes = timeTimesAdvanced;
							} else if (menuMode == 3) {
								listTitle = "Highscores - Advanced";
								currentNames = highNamesAdvanced;
								currentTimes = highScoresAdvanced;
							} else {
								mode = 11;
								listTitle = "";
								menuMode = -99;
							}
						}

						if (selectedItem == 2) {
							mode = 9;
							listDifficulty = 2;
							LevelCanvas.difficulty = 3;
							PlayerState.difficulty = "EXPERT";

							if (menuMode == 1) {
								listTitle = "Timetrials - Expert";
								currentNames = timeNamesExpert;
								currentTimes = timeTimesExpert;
							} else if (menuMode == 3) {
								listTitle = "Highscores - Expert";
								currentNames = highNamesExpert;
								currentTimes = highScoresExpert;
							} else {
								mode = 11;
								listTitle = "";
								menuMode = -99;
							}
						}
						// The level list always opens on its first row.
						selectedItem = 0;

					} else if (mode != 3) {

						// Options: item 1 cycles the music volume, 2 toggles the starfield, 3
						// opens the credits and 4 switches the world order.
						if (mode == 4) {

							if (selectedItem == 0) {
							}

							if (selectedItem == 1) {

								// Volume cycle: when off, the next press gives 20; when on, each
								// press adds 20. From 100 the next press gives 120, which is over
								// 100, so music is turned off with volume 0 and the player
								// stopped.
								if (!musicOn) {
									musicOn = true;
									musicVolume = 20;
									midiPlayer.setVolume(musicVolume);
									try {
										midiPlayer.play();
									} catch (Exception e) {
									}
									midiPlayer.setVolume(musicVolume);
								} else if (musicOn) {
									musicVolume += 20;
									if (musicVolume > 100) {
										musicOn = !musicOn;
										musicVolume = 0;
										midiPlayer.stop();
									}
								}

								midiPlayer.setVolume(musicVolume);

								if (musicOn)
									midiPlayer.setVolume(musicVolume);
								else
									midiPlayer.setVolume(0);
								// The on/off state is written to storage on each change; a failed
								// write is ignored.
								try {
									new RecordStorage().saveSound(musicOn);
								} catch (Exception e) {
								}
							}

							if (selectedItem == 2) {
								backgroundEnabled = !backgroundEnabled;
							}

							if (selectedItem == 3) {
								mode = 6;
							}

							if (selectedItem == 4) {
								// Once set, difficultyChanged stops enterDifficulty from treating
								// loaded assets as ready, even after the order is switched back,
								// since this screen does not clear it.
								alternateWorlds = !alternateWorlds;
								difficultyChanged = true;
								if (alternateWorlds)
									Starfield.setTint(255, 0, 0);
							}

						} else if (mode == 13) {

							// Next help page. drawHelpPages returns to the topic list when the
							// page number passes the last page.
							GameScreen2.resetText();
							subIndex++;

						} else if (mode == 5) {

							GameScreen2.resetText();

							// Topic rows 0 to 4 map to help topic ids 5 to 9. subIndex is not
							// reset here; it is already 0, because every way out of a topic leaves
							// it at 0.
							if (selectedItem == 0) {
								selectedLevelIndex = 0;
								helpTopic = topicBasic;
							}
							if (selectedItem == 1) {
								selectedLevelIndex = 1;
								helpTopic = topicAdvanced;
							}
							if (selectedItem == 2) {
								selectedLevelIndex = 2;
								helpTopic = topicCollect;
							}
							if (selectedItem == 3) {
								selectedLevelIndex = 3;
								helpTopic = topicAvoid;
							}
							if (selectedItem == 4) {
								selectedLevelIndex = 4;
								helpTopic = topicLevelTypes;
							}

							mode = 13;

						} else if (mode != 11) {

							if (mode == 10) {

								// Difficulty prompt confirmed: difficultyChoice was set when the
								// prompt for this difficulty was drawn.
								LevelCanvas.difficulty = difficultyChoice;
								WahWahMain.status = "LEAVING SPLASH A";
								launchPending = false;

								enterDifficulty(nextState);

								PlayerState.playing = true;

								difficultyLoading = true;

								WahWahMain.status = "LEAVING SPLASH B";

							} else if (mode == 15) {

								System.out.println("PRESSED RIGHT IN QUIT");
								// exitCode 6 makes drawQuitScreen quit. The drawMenuScreen call at
								// the end of this handler draws it at once, so the application
								// quits during this key press after a 1.5 s pause.
								exitCode = 6;

							} else if (mode == 0) {

								// Beginner starts loading at once; advanced and expert first show
								// their prompt in mode 10.
								if (selectedItem == 0) {

									difficultyChoice = 1;
									LevelCanvas.difficulty = difficultyChoice;
									PlayerState.difficulty = "BEGINNER";

									// Same world mapping as enterDifficulty, which sets these
									// values again straight after.
									if (alternateWorlds) {
										switch (LevelCanvas.difficulty) {
										case 1:
											frameBase = 7;
											difficultyIndex = 3;
											break;
										case 2:
											frameBase = 0;
											difficultyIndex = 1;
											break;
										case 3:
											frameBase = 7;
											difficultyIndex = 2;
											break;
										default:
											break;
										}
									} else {
										switch (LevelCanvas.difficulty) {
										case 1:
											frameBase = 0;
											break;
										case 2:
											frameBase = 7;
											break;
										case 3:
											frameBase = 7;
											break;
										default:
											break;
										}
									}

									WahWahMain.status = "LEAVING SPLASH A";
									launchPending = false;

									enterDifficulty(nextState);

									PlayerState.playing = true;

									difficultyLoading = true;

									WahWahMain.status = "LEAVING SPLASH B";

								} else {

									GameScreen2.resetText();

									mode = 10;
								}

							} else if (mainMenuItem == 1) {

								// Time trial lists: the tables are loaded on first use and the
								// list difficulty menu opens on its first row.
								loadHighScoreTables();
								timeTrialMode = true;
								highScoreMode = false;
								menuMode = 1;
								mode = 8;
								selectedItem = 0;
								mainMenuItem = 0;

							} else if (mode != 9) {

								if (mainMenuItem == 3) {

									// High score lists open the same way, with menuMode 3.
									highScoreMode = true;
									loadHighScoreTables();
									timeTrialMode = false;
									menuMode = 3;
									mode = 8;
									mainMenuItem = 0;
									selectedItem = 0;

								} else if (mode == 14) {

									// The save data is read again, so the resume uses the stored
									// position.
									loadSaveData();
									GameScreen2.resetText();
									backGraphics.setColor(255, 255, 255);

									GameScreen2.wrapAndDrawText(backGraphics, StringTable.helpYouMustNavigate, 1);

									// Saved levels are numbered across difficulties: 1 to 15
									// beginner, 16 to 30 advanced, 31 to 45 expert. For example,
									// 22 resumes advanced level 7.
									if (savedLevel > 0 && savedLevel <= 15) {
										LevelCanvas.difficulty = 1;
										PlayerState.levelNum = savedLevel;
									}
									if (savedLevel > 15 && savedLevel <= 30) {
										LevelCanvas.difficulty = 2;
										PlayerState.levelNum = savedLevel - 15;
									}
									if (savedLevel > 30 && savedLevel <= 45) {
										LevelCanvas.difficulty = 3;
										PlayerState.levelNum = savedLevel - 30;
									}

									PlayerState.lives = savedLives;

									launchPending = false;

									enterDifficulty(nextState);

									PlayerState.playing = true;

									difficultyLoading = true;

								} else if (mode == 20 && mainMenuItem == 0) {

									// Arcade: a saved position leads to the resume prompt;
									// otherwise the difficulty menu (mode 0) opens with three
									// lives.
									if (savedLevel > 0) {
										mode = 14;
										PlayerState.lives = savedLives;
									} else {
										PlayerState.lives = 3;
										mode = mainMenuItem;
										mainMenuItem = 0;
										selectedItem = 0;
									}

								} else {

									// Otherwise the main menu index doubles as the mode number: 4
									// options, 5 help, 7 about. On screens such as About,
									// mainMenuItem is 0, so select lands here and opens the
									// difficulty menu.
									mode = mainMenuItem;

									if (mainMenuItem == 8) {
										mode = 15;
									}

									mainMenuItem = 0;
									selectedItem = 0;
								}
							}
						}
					}

					// Redraw at once on the last paint Graphics, without waiting for the next
					// paint.
					drawMenuScreen(mode, backGraphics, mainMenuItem);
				}

				if (keyCode == GameScreen2.leftKey || keyCode == Canvas.KEY_NUM0) {

					GameScreen2.resetText();

					if (mode == 6) {

						// Back from the second credits page goes to the first; from the first it
						// goes to the main menu.
						if (creditsPage == 2) {
							creditsPage--;
						} else {
							selectedItem = 0;
							mode = 20;
						}

					} else if (mode == 20) {

						// Back on the main menu asks whether to quit; the title music is released
						// first if it is still held.
						if (!menuPrepared) {
							midiPlayer.stop();
							midiPlayer.release();
							menuPrepared = true;
						}

						mode = 15;

					} else if (mode == 12) {

						mode = 9;
						scrollOffset = 0;
						selectedItem = 0;
						mainMenuItem = 0;

					} else if (mode == 10) {

						// quitCountdown starts at 1, so one press returns to the difficulty menu
						// and sets it back to 1.
						quitCountdown--;

						if (quitCountdown < 1) {
							mode = 0;
							quitCountdown = 1;
						}

					} else if (mode == 11) {

						GameScreen2.resetText();
						mode = 10;

					} else if (mode == 8) {

						mode = 20;
						timeTrialMode = false;
						selectedItem = 0;
						mainMenuItem = 0;

					} else if (mode == 3) {

						mode = 20;
						mainMenuItem = 0;

					} else if (mode == 15) {

						System.out.println("PRESSED LEFT IN QUIT");

						mode = 20;
						selectedItem = 0;

					} else if (mode == 9) {

						mode = 8;
						scrollOffset = 0;
						selectedItem = 0;
						mainMenuItem = 0;

					} else if (mode == 14) {

						// Declining the resume starts over: beginner level 1 with three lives,
						// shown at the difficulty menu.
						LevelCanvas.difficulty = 1;
						PlayerState.lives = 3;
						PlayerState.levelNum = 1;
						mode = 0;

					} else if (mode == 13) {

						// Back moves to the previous help page, or to the topic list from the
						// first page.
						if (subIndex != 0) {
							subIndex--;
						} else {
							mode = 5;
							mainMenuItem = 0;
						}

					} else {

						mode = 20;
						mainMenuItem = 0;
						selectedItem = 0;
					}

					drawMenuScreen(mode, backGraphics, mainMenuItem);
				}

				// Up and down are read through the canvas game-action mapping rather than as raw
				// key codes.
				int gameAction = canvas.getGameAction(keyCode);

				if (gameAction == Canvas.UP) {

					// In dev mode each move in the options also changes the unlocked level count:
					// up here raises it by one, and down lowers it by one.
					if (mode == 4 && selectedItem != 0) {
						selectedItem--;
						if (devMode)
							unlockedLevels++;
					}

					if (mode == 0 && selectedItem != 0)
						selectedItem--;

					if (mode == 1 && selectedItem != 0)
						selectedItem--;

					if (mode == 3 && selectedItem != 0)
						selectedItem--;

					if (mode == 8 && selectedItem != 0)
						selectedItem--;

					// The list scrolls back towards 0 in steps of 10 while the offset is negative;
					// moving down lowers it to at least -80.
					if (mode == 9 && selectedItem != 0) {
						selectedItem--;
						if (scrollOffset <= 100 && scrollOffset < 0)
							scrollOffset += 10;
					}

					if (mode == 5 && selectedItem != 0) {
						selectedItem--;
					}

					// Wrapped text scrolls up one line (fontHeight + 1) at a time until its offset
					// is back at 0.
					if ((mode == 13 || mode == 6 || mode == 10) && GameScreen2.wrapped
							&& GameScreen2.scrollY != 0) {
						GameScreen2.scrollY += fontHeight + 1;
					}

					// Main menu indices 2 and 6 have no row and are skipped, and moving up from 0
					// wraps to 7. For example, up from 3 gives 2, which is skipped to 1.
					if (mode == 20 && mainMenuItem != 0) {
						mainMenuItem--;

						if (mainMenuItem == 2) {
							mainMenuItem--;
						}
						if (mainMenuItem == 6) {
							mainMenuItem--;
						}

					} else if (mode == 20) {
						System.out.println("end of menu");
						mainMenuItem = 7;
					}
				}

				if (gameAction == Canvas.DOWN) {

					if (mode == 4) {
						// Item 4, the world order, can be reached only with all 45 levels
						// unlocked; otherwise the list ends at item 3.
						if (unlockedLevels >= 45 && selectedItem < 4) {
							selectedItem++;
						} else if (selectedItem < 3) {
							selectedItem++;
						}
						if (devMode)
							unlockedLevels--;
					}

					// Advanced needs 15 unlocked levels and expert needs 30. A blocked move shows
					// the locked message for 50 draws, as the timer runs from 250 down to 200.
					if (mode == 0 && selectedItem != 2) {
						if (selectedItem == 0 && unlockedLevels >= 15) {
							selectedItem++;
						} else if (selectedItem == 1 && unlockedLevels >= 30) {
							selectedItem++;
						} else {
							messageTimer = 250;
						}
					}

					if (mode == 1 && selectedItem != 2) {
						selectedItem++;
					}

					if (mode == 3 && selectedItem != 1) {
						selectedItem++;
					}

					if (mode == 5 && selectedItem != 4) {
						selectedItem++;
					}

					// Scrolls down only while wrapped text reaches at least 30 px above the bottom
					// and scrollY stays above -textY.
					if ((mode == 13 || mode == 6 || mode == 10) && GameScreen2.wrapped
							&& (GameScreen2.scrollY > -GameScreen2.textY
									&& GameScreen2.textY >= screenHeight - 30)) {
						GameScreen2.scrollY -= fontHeight + 1;
					}

					// The row limit is 14, for 15 levels. The cursor can move down from a row only
					// while that row is below unlockedLevels - 15 × listDifficulty. For example,
					// 18 unlocked on advanced allows rows 0 to 3.
					if (mode == 9 && selectedItem != 14) {
						int unlockLvls = 0;
						if (listDifficulty == 0 && selectedItem < unlockedLevels)
							unlockLvls = 1;
						if (listDifficulty == 1 && selectedItem < unlockedLevels - 15)
							unlockLvls = 1;
						if (listDifficulty == 2 && selectedItem < unlockedLevels - 30)
							unlockLvls = 1;
						if (unlockLvls != 0) {
							selectedItem++;
							// From 0 the list scrolls 10 px per move, down to -80 after eight
							// moves.
							if (scrollOffset <= 0 && scrollOffset >= -70)
								scrollOffset -= 10;
						} else {
							messageTimer = 250;
						}
					}

					// Same thresholds as the difficulty menu: above 14 is the same as at least 15.
					if (mode == 8 && selectedItem != 2) {
						if (selectedItem == 0 && unlockedLevels > 14) {
							selectedItem++;
						} else if (selectedItem == 1 && unlockedLevels > 29) {
							selectedItem++;
						} else {
							messageTimer = 250;
						}
					}

					// Moving down skips 2 and 6 and wraps from 7 to 0.
					if (mode == 20 && mainMenuItem != 7) {
						mainMenuItem++;
						if (mainMenuItem == 2) {
							mainMenuItem++;
						}
						if (mainMenuItem == 6) {
							mainMenuItem++;
						}
					} else if (mode == 20) {
						System.out.println("end of menu.");
						mainMenuItem = 0;
					}
				}
			}
		}
	}

	private void startGame(boolean cont) {

		running = false;

		WahWahMain.status = "LAUNCH GAME";

		// The selected menu row is passed along too; for a level started from its score page it is
		// that level's row.
		app.startGame(cont, selectedItem);
	}

	/** About screen with the version text. */
	private void drawAboutScreen(Graphics g) {

		g.setColor(255, 255, 255);

		// The version text is copied from WahWahMain on the first display and reused afterwards.
		if (versionText.equals(""))
			versionText = WahWahMain.appVersion;

		GameScreen2.drawCenteredLine(g, StringTable.menuAbout, 2);

		GameScreen2.drawCenteredLine(g,
				StringTable.versionLabel + " #" + versionText + " (" + WahWahMain.buildDate + ")", 4);

		GameScreen2.wrapAndDrawText(g, StringTable.aboutText, 5);

		GameScreen2.drawStatusBar(g, StringTable.select, "", true, false);
	}

	/**
	 * Continues loading the chosen difficulty, or marks the game ready when
	 * that difficulty is already loaded.
	 */
	public void enterDifficulty(int state) {

		// Alternative order: beginner uses world 3, advanced world 1 and expert world 2. World 1
		// has frame base 0 and worlds 2 and 3 have base 7, as in loadShipImages.
		if (alternateWorlds) {
			switch (LevelCanvas.difficulty) {
			case 1:
				frameBase = 7;
				difficultyIndex = 3;
				break;
			case 2:
				frameBase = 0;
				difficultyIndex = 1;
				break;
			case 3:
				frameBase = 7;
				difficultyIndex = 2;
				break;
			default:
				break;
			}
		} else {
			// The normal order leaves difficultyIndex to loadAssetStep. Through the fall-through,
			// difficulties 1 and 2 both end with base 7 at this point, and step 0 sets it again.
			switch (LevelCanvas.difficulty) {
			case 1:
				frameBase = 0;
				// falls through
			case 2:
				frameBase = 7;
				frameBase = 7;
				break;
			case 3:
				frameBase = 7;
				break;
			default:
				break;
			}
		}

		// Assets count as loaded only in the normal world order, when that order has not been
		// toggled, and when the chosen difficulty is the one reset last recorded.
		if (!alternateWorlds && !difficultyChanged && Archive.savedDifficulty == LevelCanvas.difficulty)
			Archive.ready = true;

		// Ready: nextState 147 makes paintFrame's next loading pass set Archive.loadProgress to
		// 147, which leads to the launch.
		if (Archive.ready) {
			PlayerState.playing = true;
			PlayerState.needsReset = true;
			canvas.repaint();
			nextState = 147;
			WahWahMain.gameActive = true;
		} else {
			// Not ready: the title music is stopped and released, and the step at
			// Archive.loadProgress runs now; paintFrame runs the rest.
			levelLoading = true;
			if (!menuPrepared) {
				midiPlayer.stop();
				midiPlayer.release();
				menuPrepared = true;
			}
			loadAssetStep(Archive.loadProgress);
		}
	}

	/** Runs one asset loading step and sets the next one. */
	private void loadAssetStep(int state) {
		// Steps are bar values on the 0 to 147 scale, and one runs per call. Steps 0 to 28 build
		// the eight ship sets, 30 to 42 only repaint, and 50 to 58 build the three ball sets.
		// Steps 62 to 86 build world images, 87 to 122 Root.bin images and score tables, 126 to
		// 142 splash images, and 147 cleans up. A value without a case leaves nextState unchanged,
		// so it would repeat on every paint.
		switch (state) {

		case 0: {

			if (spriteLoader == null) {
				spriteLoader = new PaletteImageLoader();
			}

			if (alternateWorlds) {
				switch (LevelCanvas.difficulty) {
				default:
					break;
				}
			}

			// burstImageF from the title animation doubles as the default burst image.
			if (LevelCanvas.defaultBurstImage == null) {
				LevelCanvas.defaultBurstImage = burstImageF;
			}

			frameBase = 0;
			// In the normal order difficultyIndex equals the difficulty; the alternative order
			// remaps it below, as enterDifficulty does.
			difficultyIndex = LevelCanvas.difficulty;

			if (alternateWorlds) {
				switch (LevelCanvas.difficulty) {
				case 1:
					frameBase = 7;
					difficultyIndex = 3;
					break;
				case 2:
					frameBase = 0;
					difficultyIndex = 1;
					break;
				case 3:
					frameBase = 7;
					difficultyIndex = 2;
					break;
				default:
					break;
				}
			} else {
				switch (LevelCanvas.difficulty) {
				case 1:
					frameBase = 0;
					break;
				case 2:
					frameBase = 7;
					break;
				case 3:
					frameBase = 7;
					break;
				default:
					break;
				}
			}

			// Starfield images come from the world file with 8 subtracted: 154 and 153 for the
			// streaks, 160 and 161 for spriteA and spriteB. In the normal order each is built
			// once, the streaks on beginner and the sprites on expert. In the alternative order,
			// advanced rebuilds all four each time.
			int skip = 8;
			if (alternateWorlds) {
				if (LevelCanvas.difficulty == 2) {
					Starfield.streakImageA = spriteLoader.buildImage(worldFiles[difficultyIndex], 162 - skip);
					Starfield.streakImageB = spriteLoader.buildImage(worldFiles[difficultyIndex], 161 - skip);
				}
				if (LevelCanvas.difficulty == 2) {
					Starfield.spriteA = spriteLoader.buildImage(worldFiles[difficultyIndex], 168 - skip);
					Starfield.spriteB = spriteLoader.buildImage(worldFiles[difficultyIndex], 169 - skip);
				}
			} else {
				if (LevelCanvas.difficulty == 1) {
					if (Starfield.streakImageA == null) {
						Starfield.streakImageA = spriteLoader.buildImage(worldFiles[difficultyIndex], 162 - skip);
					}
					if (Starfield.streakImageB == null) {
						Starfield.streakImageB = spriteLoader.buildImage(worldFiles[difficultyIndex], 161 - skip);
					}
				}
				if (LevelCanvas.difficulty == 3) {
					if (Starfield.spriteA == null) {
						Starfield.spriteA = spriteLoader.buildImage(worldFiles[difficultyIndex], 168 - skip);
					}
					if (Starfield.spriteB == null) {
						Starfield.spriteB = spriteLoader.buildImage(worldFiles[difficultyIndex], 169 - skip);
					}
				}
			}

			// Ship frames are rebuilt only when imagesPending is set, because boot has already
			// built every world. This set starts at 89 + frameBase; for example, base 7 gives 96
			// to 103.
			if (imagesPending) {
				LevelCanvas.playerShipFrames[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 89 + frameBase);
				LevelCanvas.playerShipFrames[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 90 + frameBase);
				LevelCanvas.playerShipFrames[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 91 + frameBase);
				LevelCanvas.playerShipFrames[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 92 + frameBase);
				LevelCanvas.playerShipFrames[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 93 + frameBase);
				LevelCanvas.playerShipFrames[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 94 + frameBase);
				LevelCanvas.playerShipFrames[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 95 + frameBase);
				LevelCanvas.playerShipFrames[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 96 + frameBase);
			}
			canvas.repaint();
			nextState = 4;
			break;
		}

		case 4:
			// This set starts at 137 + frameBase, so base 7 gives images 144 to 151.
			if (imagesPending) {
				LevelCanvas.playerShipFrames1[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 137 + frameBase);
				LevelCanvas.playerShipFrames1[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 138 + frameBase);
				LevelCanvas.playerShipFrames1[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 139 + frameBase);
				LevelCanvas.playerShipFrames1[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 140 + frameBase);
				LevelCanvas.playerShipFrames1[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 141 + frameBase);
				LevelCanvas.playerShipFrames1[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 142 + frameBase);
				LevelCanvas.playerShipFrames1[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 143 + frameBase);
				LevelCanvas.playerShipFrames1[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 144 + frameBase);
			}
			canvas.repaint();
			nextState = 8;
			break;

		case 8:
			if (imagesPending) {
				LevelCanvas.playerShipFrames2[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 113 + frameBase);
				LevelCanvas.playerShipFrames2[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 114 + frameBase);
				LevelCanvas.playerShipFrames2[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 115 + frameBase);
				LevelCanvas.playerShipFrames2[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 116 + frameBase);
				LevelCanvas.playerShipFrames2[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 117 + frameBase);
				LevelCanvas.playerShipFrames2[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 118 + frameBase);
				LevelCanvas.playerShipFrames2[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 119 + frameBase);
				LevelCanvas.playerShipFrames2[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 120 + frameBase);
			}
			canvas.repaint();
			nextState = 12;
			break;

		case 12:
			if (imagesPending) {
				LevelCanvas.playerShipFrames3[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 129 + frameBase);
				LevelCanvas.playerShipFrames3[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 130 + frameBase);
				LevelCanvas.playerShipFrames3[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 131 + frameBase);
				LevelCanvas.playerShipFrames3[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 132 + frameBase);
				LevelCanvas.playerShipFrames3[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 133 + frameBase);
				LevelCanvas.playerShipFrames3[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 134 + frameBase);
				LevelCanvas.playerShipFrames3[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 135 + frameBase);
				LevelCanvas.playerShipFrames3[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 136 + frameBase);
			}
			canvas.repaint();
			nextState = 16;
			break;

		case 16:
			if (imagesPending) {
				LevelCanvas.playerShipFrames4[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 105 + frameBase);
				LevelCanvas.playerShipFrames4[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 106 + frameBase);
				LevelCanvas.playerShipFrames4[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 107 + frameBase);
				LevelCanvas.playerShipFrames4[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 108 + frameBase);
				LevelCanvas.playerShipFrames4[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 109 + frameBase);
				LevelCanvas.playerShipFrames4[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 110 + frameBase);
				LevelCanvas.playerShipFrames4[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 111 + frameBase);
				LevelCanvas.playerShipFrames4[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 112 + frameBase);
			}
			canvas.repaint();
			nextState = 20;
			break;

		case 20:
			if (imagesPending) {
				LevelCanvas.playerShipFrames5[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 97 + frameBase);
				LevelCanvas.playerShipFrames5[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 98 + frameBase);
				LevelCanvas.playerShipFrames5[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 99 + frameBase);
				LevelCanvas.playerShipFrames5[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 100 + frameBase);
				LevelCanvas.playerShipFrames5[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 101 + frameBase);
				LevelCanvas.playerShipFrames5[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 102 + frameBase);
				LevelCanvas.playerShipFrames5[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 103 + frameBase);
				LevelCanvas.playerShipFrames5[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 104 + frameBase);
			}
			canvas.repaint();
			nextState = 24;
			break;

		case 24:
			if (imagesPending) {
				LevelCanvas.playerShipFrames6[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 145 + frameBase);
				LevelCanvas.playerShipFrames6[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 146 + frameBase);
				LevelCanvas.playerShipFrames6[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 147 + frameBase);
				LevelCanvas.playerShipFrames6[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 148 + frameBase);
				LevelCanvas.playerShipFrames6[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 149 + frameBase);
				LevelCanvas.playerShipFrames6[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 150 + frameBase);
				LevelCanvas.playerShipFrames6[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 151 + frameBase);
				LevelCanvas.playerShipFrames6[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 152 + frameBase);
			}
			canvas.repaint();
			nextState = 28;
			break;

		case 28:
			if (imagesPending) {
				LevelCanvas.playerShipFrames7[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 153 + frameBase);
				LevelCanvas.playerShipFrames7[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 154 + frameBase);
				LevelCanvas.playerShipFrames7[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 155 + frameBase);
				LevelCanvas.playerShipFrames7[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 156 + frameBase);
				LevelCanvas.playerShipFrames7[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 157 + frameBase);
				LevelCanvas.playerShipFrames7[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 158 + frameBase);
				LevelCanvas.playerShipFrames7[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 159 + frameBase);
				LevelCanvas.playerShipFrames7[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 160 + frameBase);
			}
			canvas.repaint();
			nextState = 30;
			break;

		// Steps 30, 34 and 42 only repaint; 34 jumps on to 42 and 42 on to 50.
		case 30:
			canvas.repaint();
			nextState = 34;
			break;

		case 34:
			canvas.repaint();
			nextState = 38;
			canvas.repaint();
			nextState = 42;
			break;

		case 42: {
			int bT = 0;
			if (alternateWorlds) {
				switch (LevelCanvas.difficulty) {
				case 1:
					bT = 3;
					break;
				case 2:
					bT = 1;
					break;
				case 3:
					bT = 2;
					break;
				default:
					break;
				}
			} else {
				switch (LevelCanvas.difficulty) {
				case 1:
					bT = 1;
					break;
				case 2:
					bT = 2;
					break;
				case 3:
					bT = 3;
					break;
				default:
					break;
				}
			}

			if (bT == 1) {
				canvas.repaint();
				nextState = 46;
			}
			if (bT == 2) {
				canvas.repaint();
				nextState = 46;
			}
			if (bT == 3) {
				canvas.repaint();
				nextState = 46;
			}
			canvas.repaint();
			nextState = 50;
			break;
		}

		case 50:
			// Chase ball frames are images 72 to 79, the same in every world.
			if (imagesPending) {
				LevelCanvas.chaseBallFrames[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 72);
				LevelCanvas.chaseBallFrames[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 73);
				LevelCanvas.chaseBallFrames[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 74);
				LevelCanvas.chaseBallFrames[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 75);
				LevelCanvas.chaseBallFrames[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 76);
				LevelCanvas.chaseBallFrames[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 77);
				LevelCanvas.chaseBallFrames[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 78);
				LevelCanvas.chaseBallFrames[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 79);
			}
			canvas.repaint();
			nextState = 54;
			break;

		case 54: {
			int bT = 0;
			if (alternateWorlds) {
				switch (LevelCanvas.difficulty) {
				case 1:
					bT = 3;
					break;
				case 2:
					bT = 1;
					break;
				case 3:
					bT = 2;
					break;
				default:
					break;
				}
			} else {
				switch (LevelCanvas.difficulty) {
				case 1:
					bT = 1;
					break;
				case 2:
					bT = 2;
					break;
				case 3:
					bT = 3;
					break;
				default:
					break;
				}
			}

			// Wraith ball: one image repeated when this world is in position 1, otherwise images
			// 80 to 87, as in the boot build.
			if (imagesPending) {
				if (bT == 1) {
					LevelCanvas.wraithBallFrames[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 80);
					LevelCanvas.wraithBallFrames[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 80);
					LevelCanvas.wraithBallFrames[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 80);
					LevelCanvas.wraithBallFrames[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 80);
					LevelCanvas.wraithBallFrames[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 80);
					LevelCanvas.wraithBallFrames[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 80);
					LevelCanvas.wraithBallFrames[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 80);
					LevelCanvas.wraithBallFrames[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 80);
				} else {
					LevelCanvas.wraithBallFrames[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 80);
					LevelCanvas.wraithBallFrames[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 81);
					LevelCanvas.wraithBallFrames[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 82);
					LevelCanvas.wraithBallFrames[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 83);
					LevelCanvas.wraithBallFrames[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 84);
					LevelCanvas.wraithBallFrames[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 85);
					LevelCanvas.wraithBallFrames[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 86);
					LevelCanvas.wraithBallFrames[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 87);
				}
			}
			canvas.repaint();
			nextState = 58;
			break;
		}

		case 58:
			// Speed ball frames are images 81 to 88 whatever the world's position.
			if (imagesPending) {
				LevelCanvas.speedBallFrames[difficultyIndex][0] = spriteLoader.buildImage(worldFiles[difficultyIndex], 81);
				LevelCanvas.speedBallFrames[difficultyIndex][1] = spriteLoader.buildImage(worldFiles[difficultyIndex], 82);
				LevelCanvas.speedBallFrames[difficultyIndex][2] = spriteLoader.buildImage(worldFiles[difficultyIndex], 83);
				LevelCanvas.speedBallFrames[difficultyIndex][3] = spriteLoader.buildImage(worldFiles[difficultyIndex], 84);
				LevelCanvas.speedBallFrames[difficultyIndex][4] = spriteLoader.buildImage(worldFiles[difficultyIndex], 85);
				LevelCanvas.speedBallFrames[difficultyIndex][5] = spriteLoader.buildImage(worldFiles[difficultyIndex], 86);
				LevelCanvas.speedBallFrames[difficultyIndex][6] = spriteLoader.buildImage(worldFiles[difficultyIndex], 87);
				LevelCanvas.speedBallFrames[difficultyIndex][7] = spriteLoader.buildImage(worldFiles[difficultyIndex], 88);
			}
			canvas.repaint();
			nextState = 62;
			break;

		case 62:
			// difficultyIndex is set again from the current difficulty before the world images are
			// read.
			if (alternateWorlds) {
				switch (LevelCanvas.difficulty) {
				case 1:
					frameBase = 7;
					difficultyIndex = 3;
					break;
				case 2:
					frameBase = 0;
					difficultyIndex = 1;
					break;
				case 3:
					frameBase = 7;
					difficultyIndex = 2;
					break;
				default:
					break;
				}
			} else if (difficultyIndex != LevelCanvas.difficulty) {
				difficultyIndex = LevelCanvas.difficulty;
			}

			// Each world image keeps its number in the file as its field name. With loadAssets off
			// these are skipped and the images already in LevelCanvas stay.
			if (loadAssets) {
				LevelCanvas.worldImage7 = spriteLoader.buildImage(worldFiles[difficultyIndex], 7);
				LevelCanvas.worldImage8 = spriteLoader.buildImage(worldFiles[difficultyIndex], 8);
				LevelCanvas.worldImage6 = spriteLoader.buildImage(worldFiles[difficultyIndex], 6);
				LevelCanvas.worldImage9 = spriteLoader.buildImage(worldFiles[difficultyIndex], 9);
				LevelCanvas.worldImage10 = spriteLoader.buildImage(worldFiles[difficultyIndex], 10);
				LevelCanvas.worldImage11 = spriteLoader.buildImage(worldFiles[difficultyIndex], 11);
				LevelCanvas.worldImage57 = spriteLoader.buildImage(worldFiles[difficultyIndex], 57);
				LevelCanvas.worldImage3 = spriteLoader.buildImage(worldFiles[difficultyIndex], 3);
			}
			canvas.repaint();
			nextState = 66;
			System.out.print("a");
			break;

		case 66:
			if (loadAssets) {
				LevelCanvas.worldImage15 = spriteLoader.buildImage(worldFiles[difficultyIndex], 15);
				LevelCanvas.worldImage39 = spriteLoader.buildImage(worldFiles[difficultyIndex], 39);
				LevelCanvas.worldImage48 = spriteLoader.buildImage(worldFiles[difficultyIndex], 48);
				LevelCanvas.worldImage16 = spriteLoader.buildImage(worldFiles[difficultyIndex], 16);
				LevelCanvas.worldImage17 = spriteLoader.buildImage(worldFiles[difficultyIndex], 17);
				LevelCanvas.worldImage18 = spriteLoader.buildImage(worldFiles[difficultyIndex], 18);
				LevelCanvas.worldImage31 = spriteLoader.buildImage(worldFiles[difficultyIndex], 31);
				LevelCanvas.worldImage32 = spriteLoader.buildImage(worldFiles[difficultyIndex], 32);
			}
			canvas.repaint();
			nextState = 70;
			System.out.print("b");
			break;

		case 70:
			if (loadAssets) {
				LevelCanvas.worldImage19 = spriteLoader.buildImage(worldFiles[difficultyIndex], 19);
				LevelCanvas.worldImage40 = spriteLoader.buildImage(worldFiles[difficultyIndex], 40);
				LevelCanvas.worldImage41 = spriteLoader.buildImage(worldFiles[difficultyIndex], 41);
				LevelCanvas.worldImage0 = spriteLoader.buildImage(worldFiles[difficultyIndex], 0);
				LevelCanvas.worldImage1 = spriteLoader.buildImage(worldFiles[difficultyIndex], 1);
				LevelCanvas.worldImage2 = spriteLoader.buildImage(worldFiles[difficultyIndex], 2);
				LevelCanvas.worldImage12 = spriteLoader.buildImage(worldFiles[difficultyIndex], 12);
				LevelCanvas.worldImage20 = spriteLoader.buildImage(worldFiles[difficultyIndex], 20);
				LevelCanvas.worldImage21 = spriteLoader.buildImage(worldFiles[difficultyIndex], 21);
				LevelCanvas.worldImage22 = spriteLoader.buildImage(worldFiles[difficultyIndex], 22);
				LevelCanvas.worldImage23 = spriteLoader.buildImage(worldFiles[difficultyIndex], 23);
				LevelCanvas.worldImage27 = spriteLoader.buildImage(worldFiles[difficultyIndex], 27);
				LevelCanvas.worldImage28 = spriteLoader.buildImage(worldFiles[difficultyIndex], 28);
				LevelCanvas.worldImage29 = spriteLoader.buildImage(worldFiles[difficultyIndex], 29);
				LevelCanvas.worldImage30 = spriteLoader.buildImage(worldFiles[difficultyIndex], 30);
			}
			canvas.repaint();
			nextState = 74;
			System.out.print("c");
			break;

		case 74:
			if (loadAssets) {
				LevelCanvas.worldImage13 = spriteLoader.buildImage(worldFiles[difficultyIndex], 13);
				LevelCanvas.worldImage42 = spriteLoader.buildImage(worldFiles[difficultyIndex], 42);
				LevelCanvas.worldImage14 = spriteLoader.buildImage(worldFiles[difficultyIndex], 14);
				LevelCanvas.worldImage5 = spriteLoader.buildImage(worldFiles[difficultyIndex], 5);
				LevelCanvas.worldImage4 = spriteLoader.buildImage(worldFiles[difficultyIndex], 4);
				LevelCanvas.worldImage24 = spriteLoader.buildImage(worldFiles[difficultyIndex], 24);
				LevelCanvas.worldImage25 = spriteLoader.buildImage(worldFiles[difficultyIndex], 25);
				LevelCanvas.worldImage26 = spriteLoader.buildImage(worldFiles[difficultyIndex], 26);
				LevelCanvas.worldImage33 = spriteLoader.buildImage(worldFiles[difficultyIndex], 33);
				LevelCanvas.worldImage34 = spriteLoader.buildImage(worldFiles[difficultyIndex], 34);
			}
			canvas.repaint();
			nextState = 78;
			System.out.print("d");
			break;

		case 78:
			if (loadAssets) {
				LevelCanvas.worldImage42 = spriteLoader.buildImage(worldFiles[difficultyIndex], 42);
				LevelCanvas.worldImage43 = spriteLoader.buildImage(worldFiles[difficultyIndex], 43);
				LevelCanvas.worldImage35 = spriteLoader.buildImage(worldFiles[difficultyIndex], 35);
				LevelCanvas.worldImage36 = spriteLoader.buildImage(worldFiles[difficultyIndex], 36);
				LevelCanvas.worldImage37 = spriteLoader.buildImage(worldFiles[difficultyIndex], 37);
				LevelCanvas.worldImage38 = spriteLoader.buildImage(worldFiles[difficultyIndex], 38);
				LevelCanvas.worldImage46 = spriteLoader.buildImage(worldFiles[difficultyIndex], 46);
				LevelCanvas.worldImage47 = spriteLoader.buildImage(worldFiles[difficultyIndex], 47);
				LevelCanvas.worldImage44 = spriteLoader.buildImage(worldFiles[difficultyIndex], 44);
				LevelCanvas.worldImage45 = spriteLoader.buildImage(worldFiles[difficultyIndex], 45);
				LevelCanvas.worldImage53 = spriteLoader.buildImage(worldFiles[difficultyIndex], 53);
			}
			canvas.repaint();
			nextState = 82;
			System.out.print("e");
			break;

		case 82:
			if (loadAssets) {
				LevelCanvas.worldImage54 = spriteLoader.buildImage(worldFiles[difficultyIndex], 54);
				LevelCanvas.worldImage55 = spriteLoader.buildImage(worldFiles[difficultyIndex], 55);
				LevelCanvas.worldImage56 = spriteLoader.buildImage(worldFiles[difficultyIndex], 56);
				LevelCanvas.worldImage49 = spriteLoader.buildImage(worldFiles[difficultyIndex], 49);
				LevelCanvas.worldImage50 = spriteLoader.buildImage(worldFiles[difficultyIndex], 50);
				LevelCanvas.worldImage51 = spriteLoader.buildImage(worldFiles[difficultyIndex], 51);
				LevelCanvas.worldImage52 = spriteLoader.buildImage(worldFiles[difficultyIndex], 52);
				LevelCanvas.worldImage58 = spriteLoader.buildImage(worldFiles[difficultyIndex], 58);
				LevelCanvas.worldImage59 = spriteLoader.buildImage(worldFiles[difficultyIndex], 59);
				LevelCanvas.worldImage60 = spriteLoader.buildImage(worldFiles[difficultyIndex], 60);
				LevelCanvas.worldImage61 = spriteLoader.buildImage(worldFiles[difficultyIndex], 61);
				LevelCanvas.worldImage62 = spriteLoader.buildImage(worldFiles[difficultyIndex], 62);
				LevelCanvas.worldImage63 = spriteLoader.buildImage(worldFiles[difficultyIndex], 63);
				LevelCanvas.worldImage64 = spriteLoader.buildImage(worldFiles[difficultyIndex], 64);
				LevelCanvas.worldImage65 = spriteLoader.buildImage(worldFiles[difficultyIndex], 65);
				LevelCanvas.worldImage66 = spriteLoader.buildImage(worldFiles[difficultyIndex], 66);
			}
			canvas.repaint();
			nextState = 86;
			System.out.print("e");
			break;

		case 86:
			if (loadAssets) {
				LevelCanvas.worldImage67 = spriteLoader.buildImage(worldFiles[difficultyIndex], 67);
				LevelCanvas.worldImage68 = spriteLoader.buildImage(worldFiles[difficultyIndex], 68);
				LevelCanvas.worldImage69 = spriteLoader.buildImage(worldFiles[difficultyIndex], 69);
				LevelCanvas.worldImage70 = spriteLoader.buildImage(worldFiles[difficultyIndex], 70);
				LevelCanvas.worldImage71 = spriteLoader.buildImage(worldFiles[difficultyIndex], 71);
			}
			System.out.print("f");
			nextState = 87;
			break;

		case 87:
			// Memory is collected before the Root.bin images are built. The point blocks are built
			// only once, guarded by pointsBlock1B.
			System.gc();
			if (PlayerState.pointsBlock1B == null) {
				PlayerState.pointsBlock1B = spriteLoader.buildImage(rootData, 4);
				PlayerState.pointsBlock1A = spriteLoader.buildImage(rootData, 0);
				PlayerState.pointsBlock2B = spriteLoader.buildImage(rootData, 5);
				PlayerState.pointsBlock2A = spriteLoader.buildImage(rootData, 1);
				PlayerState.pointsBlock3B = spriteLoader.buildImage(rootData, 6);
				PlayerState.pointsBlock3A = spriteLoader.buildImage(rootData, 2);
				PlayerState.pointsBlock4B = spriteLoader.buildImage(rootData, 7);
				PlayerState.pointsBlock4A = spriteLoader.buildImage(rootData, 3);
				loadingStatus = "DIGITAL RAIN";
			}
			nextState = 97;
			break;

		case 97:
			// Reads the score tables the first time only. The progress values it writes are
			// overwritten from nextState on the next paint.
			loadHighScoreTables();
			nextState = 110;
			break;

		case 110:
			// All three star arrays are allocated here, so this step must run before 114 and 118,
			// which index the red and blue arrays.
			if (LevelCanvas.greenStarImages == null) {
				LevelCanvas.greenStarImages = new Image[6];
				LevelCanvas.redStarImages = new Image[6];
				LevelCanvas.blueStarImages = new Image[6];
				LevelCanvas.greenStarImages[0] = spriteLoader.buildImage(rootData, 19);
				LevelCanvas.greenStarImages[1] = spriteLoader.buildImage(rootData, 20);
				LevelCanvas.greenStarImages[2] = spriteLoader.buildImage(rootData, 21);
				LevelCanvas.greenStarImages[3] = spriteLoader.buildImage(rootData, 22);
				LevelCanvas.greenStarImages[4] = spriteLoader.buildImage(rootData, 23);
				LevelCanvas.greenStarImages[5] = spriteLoader.buildImage(rootData, 24);
				loadingStatus = "GREEN STARS";
			}
			canvas.repaint();
			nextState = 114;
			break;

		case 114:
			if (LevelCanvas.redStarImages[0] == null) {
				LevelCanvas.redStarImages[0] = spriteLoader.buildImage(rootData, 25);
				LevelCanvas.redStarImages[1] = spriteLoader.buildImage(rootData, 26);
				LevelCanvas.redStarImages[2] = spriteLoader.buildImage(rootData, 27);
				LevelCanvas.redStarImages[3] = spriteLoader.buildImage(rootData, 28);
				LevelCanvas.redStarImages[4] = spriteLoader.buildImage(rootData, 29);
				LevelCanvas.redStarImages[5] = spriteLoader.buildImage(rootData, 30);
				loadingStatus = "RED STARS";
			}
			canvas.repaint();
			nextState = 118;
			break;

		case 118:
			if (LevelCanvas.blueStarImages[0] == null) {
				LevelCanvas.blueStarImages[0] = spriteLoader.buildImage(rootData, 13);
				LevelCanvas.blueStarImages[1] = spriteLoader.buildImage(rootData, 14);
				LevelCanvas.blueStarImages[2] = spriteLoader.buildImage(rootData, 15);
				LevelCanvas.blueStarImages[3] = spriteLoader.buildImage(rootData, 16);
				LevelCanvas.blueStarImages[4] = spriteLoader.buildImage(rootData, 17);
				LevelCanvas.blueStarImages[5] = spriteLoader.buildImage(rootData, 18);
				loadingStatus = "BLUE STARS";
			}
			canvas.repaint();
			nextState = 122;
			break;

		case 122:
			if (LevelCanvas.wordImage1 == null) {
				// 50 - imageIndexBase is Root.bin image 42.
				LevelCanvas.wordImage1 = spriteLoader.buildImage(rootData, 50 - imageIndexBase);
				LevelCanvas.wordImage2 = spriteLoader.buildImage(rootData, 11);
				LevelCanvas.wordImage3 = spriteLoader.buildImage(rootData, 32);
				LevelCanvas.wordImage4 = spriteLoader.buildImage(rootData, 31);
				LevelCanvas.wordImage5 = spriteLoader.buildImage(rootData, 9);
				LevelCanvas.wordImage6 = spriteLoader.buildImage(rootData, 10);
				LevelCanvas.wordImage7 = spriteLoader.buildImage(rootData, 12);
				loadingStatus = "WORDS";
			}
			canvas.repaint();
			nextState = 126;
			break;

		case 126:
			// Root.bin data is released here. The steps that read it check for existing images
			// first, so a later load skips them, and drawTitleScreen has already built its images.
			rootData = null;
			// Splash.bin is read only while its images are missing; steps 130 to 142 then build
			// one image each.
			if (LevelCanvas.splashImage2 == null) {
				splashLoader = new PaletteImageLoader();
				splashData = spriteLoader.readResource("/Splash.bin");
			}
			canvas.repaint();
			nextState = 130;
			break;

		case 130:
			if (LevelCanvas.splashImage2 == null) {
				LevelCanvas.splashImage2 = splashLoader.buildImage(splashData, 2);
				if (LevelCanvas.splashImage2 == null) {
				}
			}
			canvas.repaint();
			nextState = 134;
			break;

		case 134:
			if (LevelCanvas.splashImage0 == null) {
				LevelCanvas.splashImage0 = splashLoader.buildImage(splashData, 0);
				if (LevelCanvas.splashImage0 == null) {
				}
			}
			canvas.repaint();
			nextState = 138;
			break;

		case 138:
			if (LevelCanvas.splashImage1 == null) {
				LevelCanvas.splashImage1 = splashLoader.buildImage(splashData, 1);
				if (LevelCanvas.splashImage1 == null) {
				}
			}
			canvas.repaint();
			nextState = 142;
			break;

		case 142:
			if (LevelCanvas.splashImage3 == null) {
				LevelCanvas.splashImage3 = splashLoader.buildImage(splashData, 3);
				if (LevelCanvas.splashImage3 == null) {
				}
			}
			canvas.repaint();
			nextState = 147;
			// needsReload makes paintFrame raise the launch request.
			needsReload = true;
			break;

		case 147:
			// Reached when paintFrame runs enterDifficulty at progress 147 without the assets
			// marked ready. Ship frames stop being rebuilt and the splash data is dropped.
			PlayerState.needsReset = true;
			imagesPending = false;
			splashData = null;
			splashLoader = null;
			break;

		default:
			break;
		}
		// A repaint after every step keeps paintFrame calling back for the next one.
		canvas.repaint();
	}

	private void startMusic() {
		PaletteImageLoader loader = new PaletteImageLoader();
		// The player reads the title MIDI through its own decoder, and its volume starts at
		// musicVolume.
		midiPlayer = new SoundPlayer(loader, "/sfx/title", ".mid");
		midiPlayer.prefetch();
		midiPlayer.setVolume(musicVolume);
	}

	/** Draws the given menu screen and the "locked" message. */
	private void drawMenuScreen(int mode, Graphics g, int menuItem) {

		// Modes: 0 and 1 difficulty menu, 4 options, 5 help topics, 6 credits, 7 about, 8 list
		// difficulty, 9 level list, 10 difficulty prompt, 11 locked, 12 level score page, 13 help
		// pages, 14 resume, 15 quit, 20 main menu.
		switch (mode) {
		case 0:
			drawDifficultyMenu(g);
			break;
		case 1:
			drawDifficultyMenu(g);
			break;
		case 4:
			drawOptionsMenu(g);
			// Item 0 has no row, so the options cursor starts on item 1.
			if (selectedItem == 0)
				selectedItem = 1;
			break;
		case 5:
			drawHelpTopics(g);
			break;
		case 6:
			drawCredits(g);
			break;
		case 7:
			drawAboutScreen(g);
			break;
		case 8:
			drawListDifficultyMenu(g);
			break;
		case 9:
			drawScoreList(g);
			break;
		case 10:
			// The prompt shown follows the difficulty menu row and sets LevelCanvas.difficulty to
			// match, 1 to 3.
			if (selectedItem == 0) {
				drawBeginnerPrompt(g);
				LevelCanvas.difficulty = 1;
			}
			if (selectedItem == 1) {
				drawAdvancedPrompt(g);
				LevelCanvas.difficulty = 2;
			}
			if (selectedItem == 2) {
				drawExpertPrompt(g);
				LevelCanvas.difficulty = 3;
			}
			break;
		case 11:
			drawLockedScreen(g);
			break;
		case 12:
			drawHighScores(g, selectedItem);
			break;
		case 13:
			drawHelpPages(g);
			break;
		case 14:
			drawResumePrompt(g);
			break;
		case 15:
			drawQuitScreen(g);
			break;
		case 20:
			// The main menu appears only once the title animation has finished.
			if (introReady)
				drawMainMenu(g, menuItem);
			break;
		default:
			break;
		}

		// Shown while messageTimer is above 200: a value of 250 gives 50 draws, and any accepted
		// key sets -1 to hide it.
		if (messageTimer > 200) {
			g.setColor(0, 0, 255);
			g.fillRect(screenWidth >> 2, (screenHeight >> 2) - 10, screenWidth / 2, 23);

			g.setColor(0, 255, 0);
			g.drawString(StringTable.locked, screenWidth / 2, (screenHeight >> 2) - 4, Graphics.HCENTER | Graphics.TOP);
			messageTimer--;
		}

		// Dev mode prints the unlocked level count at the top left.
		if (devMode) {
			g.drawString("" + unlockedLevels, 15, 15, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/** Difficulty select: the selected entry is drawn again in red. */
	private void drawDifficultyMenu(Graphics g) {

		g.setColor(255, 255, 255);

		// Every row is drawn white first and the selected row is then drawn again in red over it.
		// The alternative order names the worlds instead of the difficulties.
		if (alternateWorlds) {

			GameScreen2.drawCenteredLine(g, StringTable.waterWorld, 2);
			GameScreen2.drawCenteredLine(g, StringTable.medievalWorld, 3);
			GameScreen2.drawCenteredLine(g, StringTable.mechaWorld, 4);

			switch (selectedItem) {
			case 0:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.waterWorld, 2);
				break;
			case 1:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.medievalWorld, 3);
				break;
			case 2:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.mechaWorld, 4);
				break;
			default:
				break;
			}

		} else {

			GameScreen2.drawCenteredLine(g, StringTable.beginner, 2);
			GameScreen2.drawCenteredLine(g, StringTable.advanced, 3);
			GameScreen2.drawCenteredLine(g, StringTable.expert, 4);

			switch (selectedItem) {
			case 0:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.beginner, 2);
				break;
			case 1:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.advanced, 3);
				break;
			case 2:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.expert, 4);
				break;
			default:
				break;
			}
		}

		g.setColor(0, 255, 0);
		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.back, true, false);
	}

	/** Quit confirmation; quits the application once confirmed. */
	private void drawQuitScreen(Graphics g) {

		g.setColor(255, 255, 255);

		GameScreen2.wrapAndDrawText(g, StringTable.areYouSure, 2);

		GameScreen2.drawStatusBar(g, StringTable.yes, StringTable.no, true, false);

		// Once quitting is confirmed, the 1.5 s sleep blocks the calling thread, so nothing else
		// is painted or handled before quitGame runs.
		if (exitCode > 5) {

			try {
				Thread.sleep(1500L);
			} catch (Exception ex) {
			}

			running = false;

			try {
				WahWahMain.getInstance().quitGame();
			} catch (Exception e) {
			}
		}
	}

	/** Options screen: music volume, starfield, credits and the alternative world order. */
	private void drawOptionsMenu(Graphics g) {

		// Volumes 20 to 100 map to labels 1 to 5; any other value keeps the previous label.
		if (musicVolume == 20)
			volumeLabel = "1";
		if (musicVolume == 40)
			volumeLabel = "2";
		if (musicVolume == 60)
			volumeLabel = "3";
		if (musicVolume == 80)
			volumeLabel = "4";
		if (musicVolume == 100)
			volumeLabel = "5";

		// The selected row is drawn red here, on rows at y 84, 96, 108 and 120 (screenHeight -
		// screenHeight + N is just N). The other rows are drawn white further down.
		switch (selectedItem) {
		case 0:
		case 1:
			g.setColor(255, 0, 0);
			g.drawString(StringTable.optionSound, (screenWidth / 2) - 20,
					screenHeight - screenHeight + 84, Graphics.HCENTER | Graphics.TOP);

			if (musicOn) {
				if (musicVolume < 99) {
					g.drawString(StringTable.optionOnVol + volumeLabel + ")",
							(screenWidth / 2) + 40, screenHeight - screenHeight + 84,
							Graphics.HCENTER | Graphics.TOP);
				} else {
					g.drawString(StringTable.optionOnVol + volumeLabel + ")",
							(screenWidth / 2) + 40, screenHeight - screenHeight + 84,
							Graphics.HCENTER | Graphics.TOP);
				}
			} else
				g.drawString(StringTable.optionOff, (screenWidth / 2) + 20,
						screenHeight - screenHeight + 84, Graphics.HCENTER | Graphics.TOP);
			break;
		case 2:
			g.setColor(255, 0, 0);
			g.drawString(StringTable.starfield, (screenWidth / 2) - 20,
					screenHeight - screenHeight + 96, Graphics.HCENTER | Graphics.TOP);
			if (backgroundEnabled)
				g.drawString(StringTable.optionOn, (screenWidth / 2) + 20,
						screenHeight - screenHeight + 96, Graphics.HCENTER | Graphics.TOP);
			else
				g.drawString(StringTable.optionOff, (screenWidth / 2) + 20,
						screenHeight - screenHeight + 96, Graphics.HCENTER | Graphics.TOP);
			break;
		case 3:
			g.setColor(255, 0, 0);
			g.drawString(StringTable.menuCredits, (screenWidth / 2) - 20,
					screenHeight - screenHeight + 108, Graphics.HCENTER | Graphics.TOP);
			break;
		case 4:
			// The world order row exists only once all 45 levels are unlocked.
			if (unlockedLevels >= 45) {
				g.setColor(255, 0, 0);
				g.drawString(StringTable.extra, (screenWidth / 2) - 20,
						screenHeight - screenHeight + 120, Graphics.HCENTER | Graphics.TOP);
				if (alternateWorlds)
					g.drawString(StringTable.optionOn, (screenWidth / 2) + 20,
							screenHeight - screenHeight + 120, Graphics.HCENTER | Graphics.TOP);
				else
					g.drawString(StringTable.optionOff, (screenWidth / 2) + 20,
							screenHeight - screenHeight + 120, Graphics.HCENTER | Graphics.TOP);
			}
			break;
		default:
			break;
		}

		g.setColor(255, 255, 255);

		g.drawString(StringTable.options,
				screenWidth / 2, screenHeight - screenHeight + 10, Graphics.HCENTER | Graphics.TOP);

		if (selectedItem == 0) {
		}

		// Unselected rows are drawn in white, each skipped when it is the selected one.
		if (selectedItem != 1) {
			if (musicOn) {
				if (musicVolume < 99) {
					g.drawString(StringTable.optionOnVol + volumeLabel + ")",
							(screenWidth / 2) + 40, screenHeight - screenHeight + 84,
							Graphics.HCENTER | Graphics.TOP);
				} else {
					g.drawString(StringTable.optionOnVol + volumeLabel + ")",
							(screenWidth / 2) + 40, screenHeight - screenHeight + 84,
							Graphics.HCENTER | Graphics.TOP);
				}
			} else
				g.drawString(StringTable.optionOff, (screenWidth / 2) + 20,
						screenHeight - screenHeight + 84, Graphics.HCENTER | Graphics.TOP);
			g.drawString(StringTable.optionSound, (screenWidth / 2) - 20,
					screenHeight - screenHeight + 84, Graphics.HCENTER | Graphics.TOP);
		}
		if (selectedItem != 2) {
			if (backgroundEnabled)
				g.drawString(StringTable.optionOn, (screenWidth / 2) + 20,
						screenHeight - screenHeight + 96, Graphics.HCENTER | Graphics.TOP);
			else
				g.drawString(StringTable.optionOff, (screenWidth / 2) + 20,
						screenHeight - screenHeight + 96, Graphics.HCENTER | Graphics.TOP);
			g.drawString(StringTable.starfield, (screenWidth / 2) - 20,
					screenHeight - screenHeight + 96, Graphics.HCENTER | Graphics.TOP);
		}
		if (selectedItem != 3)
			g.drawString(StringTable.menuCredits, (screenWidth / 2) - 20,
					screenHeight - screenHeight + 108, Graphics.HCENTER | Graphics.TOP);
		if (selectedItem != 4 && unlockedLevels >= 45) {
			if (alternateWorlds)
				g.drawString(StringTable.optionOn, (screenWidth / 2) + 20,
						screenHeight - screenHeight + 120, Graphics.HCENTER | Graphics.TOP);
			else
				g.drawString(StringTable.optionOff, (screenWidth / 2) + 20,
						screenHeight - screenHeight + 120, Graphics.HCENTER | Graphics.TOP);
			g.drawString(StringTable.extra, (screenWidth / 2) - 20,
					screenHeight - screenHeight + 120, Graphics.HCENTER | Graphics.TOP);
		}

		g.setColor(0, 255, 0);
		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.ok, true, false);
	}

	/** Main menu entries; the selected one is drawn in red, the others in lower case. */
	private void drawMainMenu(Graphics g, int j) {

		// Showing the main menu leaves both list modes.
		highScoreMode = false;
		timeTrialMode = false;

		// Rows are 12 px apart, starting at screenHeight - 102; with screenHeight 208 they run
		// from 106 to 166. Indices 2 and 6 have no row.
		switch (j) {
		case 0:
			g.setColor(255, 0, 0);
			g.drawString(StringTable.menuArcade, screenWidth / 2, screenHeight - 102 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
			break;
		case 1:
			g.setColor(255, 0, 0);
			g.drawString(StringTable.menuTimeTrial, screenWidth / 2, screenHeight - 90 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
			break;
		case 3:
			g.setColor(255, 0, 0);
			g.drawString(StringTable.menuScoreplay, screenWidth / 2, screenHeight - 78 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
			break;
		case 4:
			g.setColor(255, 0, 0);
			g.drawString(StringTable.menuOptions, screenWidth / 2, screenHeight - 66 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
			break;
		case 5:
			g.setColor(255, 0, 0);
			g.drawString(StringTable.menuHelp, screenWidth / 2, screenHeight - 54 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
			break;
		case 7:
			g.setColor(255, 0, 0);
			g.drawString(StringTable.menuAbout, screenWidth / 2, screenHeight - 42 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
			break;
		default:
			break;
		}

		g.setColor(255, 255, 255);
		if (j != 0)
			g.drawString(StringTable.menuArcade.toLowerCase(), screenWidth / 2, screenHeight - 102 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
		if (j != 1)
			g.drawString(StringTable.menuTimeTrial.toLowerCase(), screenWidth / 2, screenHeight - 90 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
		if (j != 3)
			g.drawString(StringTable.menuScoreplay.toLowerCase(), screenWidth / 2, screenHeight - 78 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
		if (j != 4)
			g.drawString(StringTable.menuOptions.toLowerCase(), screenWidth / 2, screenHeight - 66 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
		if (j != 5)
			g.drawString(StringTable.menuHelp.toLowerCase(), screenWidth / 2, screenHeight - 54 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);
		if (j != 7)
			g.drawString(StringTable.menuAbout.toLowerCase(), screenWidth / 2, screenHeight - 42 + textOffsetY,
					Graphics.HCENTER | Graphics.TOP);

		g.setColor(0, 255, 0);
		GameScreen2.drawStatusBar(g, StringTable.menuQuit, StringTable.back, true, false);
	}

	/** Credits screen; with the cheat counter at 2 to 7 it also shows the ship gallery. */
	private void drawCredits(Graphics g) {

		if (devMode) {
			g.setColor(255, 0, 0);
		} else {
			g.setColor(255, 255, 255);
		}

		// From cheat value 2 on, the main credits are hidden to make room for the ship gallery.
		if (cheatCounter < 2) {
			GameScreen2.drawCenteredLine(g, StringTable.cStudioCredits, 1);
			GameScreen2.drawCenteredLine(g, StringTable.cDesignProg, 3);
			GameScreen2.drawCenteredLine(g, StringTable.cDesignerName, 4);
			GameScreen2.drawCenteredLine(g, StringTable.cProduction, 6);
			GameScreen2.drawCenteredLine(g, StringTable.cProducerName, 7);
			GameScreen2.drawCenteredLine(g, StringTable.cMusicSound, 9);
			GameScreen2.drawCenteredLine(g, StringTable.cGraphics, 11);
			GameScreen2.drawCenteredLine(g, StringTable.cGraphicsName, 12);
			GameScreen2.drawCenteredLine(g, StringTable.cLeveldesign, 14);
			GameScreen2.drawCenteredLine(g, StringTable.cAllLevels, 15);
			GameScreen2.drawCenteredLine(g, StringTable.cExceptAdv, 16);
			GameScreen2.drawCenteredLine(g, StringTable.cByLevelDesigner, 17);
			GameScreen2.drawCenteredLine(g, StringTable.cSpecialThanks, 19);
			GameScreen2.drawCenteredLine(g, StringTable.cDevelopedBy, 20);
			GameScreen2.drawCenteredLine(g, StringTable.cDcUrl, 22);
			GameScreen2.drawCenteredLine(g, StringTable.cPorting, 23);
		}

		GameScreen2.drawCenteredLine(g, StringTable.cAdditiona, 25);
		GameScreen2.drawCenteredLine(g, StringTable.cComp, 26);
		GameScreen2.drawCenteredLine(g, StringTable.cJar, 27);

		GameScreen2.wrapAndDrawText(g, StringTable.thanksForPlaying, 29);

		g.setColor(0, 255, 0);

		// Values 2–3, 4–5 and 6–7 show worlds 1, 2 and 3; values 8 to 10 show no gallery.
		if (cheatCounter == 2 || cheatCounter == 3) {
			drawShipGallery(g, 1);
		}
		if (cheatCounter == 4 || cheatCounter == 5) {
			drawShipGallery(g, 2);
		}
		if (cheatCounter == 6 || cheatCounter == 7) {
			drawShipGallery(g, 3);
		}

		GameScreen2.drawStatusBar(g, StringTable.select, "", false, true);
	}

	/** Help topics list. */
	private void drawHelpTopics(Graphics g) {

		switch (selectedItem) {
		case 0:
			g.setColor(255, 0, 0);
			GameScreen2.drawCenteredLine(g, StringTable.basich, 2);
			break;
		case 1:
			g.setColor(255, 0, 0);
			GameScreen2.drawCenteredLine(g, StringTable.advancedh, 3);
			break;
		case 2:
			g.setColor(255, 0, 0);
			GameScreen2.drawCenteredLine(g, StringTable.ltThingsTo, 4);
			break;
		case 3:
			g.setColor(255, 0, 0);
			GameScreen2.drawCenteredLine(g, StringTable.ltThingsToAvoid, 5);
			break;
		case 4:
			g.setColor(255, 0, 0);
			GameScreen2.drawCenteredLine(g, StringTable.typesOfLevel, 6);
			break;
		default:
			break;
		}

		g.setColor(255, 255, 255);

		if (selectedItem != 0)
			GameScreen2.drawCenteredLine(g, StringTable.basich, 2);

		if (selectedItem != 1)
			GameScreen2.drawCenteredLine(g, StringTable.advancedh, 3);

		if (selectedItem != 2)
			GameScreen2.drawCenteredLine(g, StringTable.ltThingsTo, 4);

		if (selectedItem != 3)
			GameScreen2.drawCenteredLine(g, StringTable.ltThingsToAvoid, 5);

		if (selectedItem != 4)
			GameScreen2.drawCenteredLine(g, StringTable.typesOfLevel, 6);

		// With the cheat counter above 2 the cast roll scrolls along the bottom of the topics.
		if (cheatCounter > 2) {
			drawCastRoll(g, 1);
		}

		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.back, false, false);
	}

	/** Pages of the chosen help topic. */
	private void drawHelpPages(Graphics g) {

		// Page counts: basic 3, advanced 6, things to collect 2, things to avoid 2, level types 7.
		// When subIndex passes the last page the topic list returns, and nothing is drawn for that
		// frame.
		if (helpTopic == topicBasic) {

			g.setColor(255, 255, 255);

			if (subIndex == 0) {
				GameScreen2.drawCenteredLine(g, StringTable.helpHowToPlay, 1);
				GameScreen2.wrapAndDrawText(g, StringTable.helpYouMustNavigate, 2);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, true);
			}
			if (subIndex == 1) {
				LevelCanvas.drawTutorialPage(g, 5);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, false);
			}
			if (subIndex == 2) {
				LevelCanvas.drawTutorialPage(g, 6);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, true);
			}
			if (subIndex > 2) {
				subIndex = 0;
				mode = 5;
			}
		}

		if (helpTopic == topicAdvanced) {

			g.setColor(255, 255, 255);

			if (subIndex == 0) {
				GameScreen2.drawCenteredLine(g, StringTable.helpHowToPlay, 1);
				GameScreen2.wrapAndDrawText(g, StringTable.helpYouMustNavigate, 2);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, true);
			}
			if (subIndex == 1) {
				LevelCanvas.drawTutorialPage(g, 7);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, true);
			}
			if (subIndex == 2) {
				LevelCanvas.drawTutorialPage(g, 4);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, true);
			}
			if (subIndex == 3) {
				LevelCanvas.drawTutorialPage(g, 10);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, true);
			}
			if (subIndex == 4) {
				LevelCanvas.drawTutorialPage(g, 5);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, false);
			}
			if (subIndex == 5) {
				LevelCanvas.drawTutorialPage(g, 6);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, true);
			}
			if (subIndex > 5) {
				subIndex = 0;
				mode = 5;
			}
		}

		if (helpTopic == topicCollect) {

			if (subIndex == 0) {
				LevelCanvas.drawTutorialPage(g, 1);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, false);
			}
			if (subIndex == 1) {
				LevelCanvas.drawTutorialPage(g, 2);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, false);
			}
			if (subIndex > 1) {
				subIndex = 0;
				mode = 5;
			}
		}

		if (helpTopic == topicAvoid) {

			if (subIndex == 0) {
				LevelCanvas.drawTutorialPage(g, 0);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, false);
				// A random world is picked on every draw of the first page, so the ball page shows
				// the world picked last.
				randomShip = Starfield.randomRange(1, 3);
			}

			if (subIndex == 1) {
				GameScreen2.drawCenteredLine(g, StringTable.wraithBall, 1);
				// Each row pairs a ball heading with animated frames from that world.
				GameScreen2.drawBallLabel(g, StringTable.diseaseBall, 1, LevelCanvas.wraithBallFrames[randomShip]);

				GameScreen2.drawCenteredLine(g, StringTable.speedBall, 3);
				GameScreen2.drawBallLabel(g, StringTable.diseaseBall, 3, LevelCanvas.speedBallFrames[randomShip]);

				GameScreen2.drawCenteredLine(g, StringTable.rollerBall, 5);
				GameScreen2.drawBallLabel(g, StringTable.diseaseBall, 5, LevelCanvas.playerShipFrames6[randomShip]);

				GameScreen2.drawCenteredLine(g, StringTable.chaseBall, 7);
				GameScreen2.drawBallLabel(g, StringTable.diseaseBall, 7, LevelCanvas.chaseBallFrames[randomShip]);

				GameScreen2.drawCenteredLine(g, StringTable.racerBall, 9);
				GameScreen2.drawBallLabel(g, StringTable.diseaseBall, 9, LevelCanvas.playerShipFrames1[randomShip]);

				GameScreen2.drawCenteredLine(g, StringTable.diseaseBall, 11);
				GameScreen2.drawBallLabel(g, StringTable.diseaseBall, 11, LevelCanvas.playerShipFrames5[randomShip]);

				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, false);
			}

			if (subIndex > 1) {
				subIndex = 0;
				mode = 5;
			}
		}

		if (helpTopic == topicLevelTypes) {
			if (subIndex == 0) {
				LevelCanvas.drawTutorialPage(g, 5);
				GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, false);
			}
			if (subIndex == 1) {
				LevelCanvas.drawTutorialPageWithBorder(g, 0, true);
			}
			if (subIndex == 2) {
				LevelCanvas.drawTutorialPageWithBorder(g, 2, true);
			}
			if (subIndex == 3) {
				LevelCanvas.drawTutorialPageWithBorder(g, 3, true);
			}
			if (subIndex == 4) {
				LevelCanvas.drawTutorialPageWithBorder(g, 4, true);
			}
			if (subIndex == 5) {
				LevelCanvas.drawTutorialPageWithBorder(g, 5, true);
			}
			if (subIndex == 6) {
				LevelCanvas.drawTutorialPageWithBorder(g, 8, true);
			}
			if (subIndex > 6) {
				mode = 5;
				subIndex = 0;
			}
		}
	}

	/** Title animation: logo and banner slide in, a ship flies across, then the bursts play. */
	private void drawIntroAnimation(Graphics graphics) {

		// The logo and banner move 2 px per frame towards the centre from opposite sides. With
		// screenWidth 176 they meet at 88 after 74 frames, starting from -60.
		if (introX <= screenWidth / 2) {
			introX += 2;
			graphics.drawImage(logoImage, introX, 30 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(bannerImage, screenWidth - introX, 80 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);
		}

		// Past the meeting point introX keeps rising by 2 per frame and acts as the animation
		// clock. Since it starts at -60 and only moves in steps of 2, it is always even, so only
		// the even values in the tests below match.
		if (introX >= screenWidth / 2) {
			graphics.drawImage(logoImage, screenWidth / 2, 30 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(bannerImage, screenWidth / 2, 80 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);
			introDone = true;
			introX++;
			introX++;
		}

		// The sprite flies while introX is above 90 and starX is between -10 and 250. It moves 2
		// px right per frame, going down until the middle of the screen and up after it.
		if (introX > 90 && starX > -10 && starX < 250) {
			animIndex++;
			animTicks++;
			// animIndex is increased before drawing and wraps to 0 after 7, so frames 1 to 7 are
			// shown.
			graphics.drawImage(shipFrames[animIndex], starX, starY + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);
			if (animIndex == 7)
				animIndex = 0;

			if (starX < screenWidth / 2) {
				starX++;
				starY++;
				starX++;
				starY++;
			} else {
				starX++;
				starY--;
				starX++;
				starY--;
			}
		}

		// Bursts A to E follow each other on the clock for a few frames each, and F stays from 186
		// on.
		if (introX > 168) {

			if (introX == 169 || introX == 170 || introX == 171) {
				graphics.drawImage(burstImageA, screenWidth / 2, 65 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);
				if (musicOn) {
				}
			}

			if (introX == 172 || introX == 173 || introX == 174)
				graphics.drawImage(burstImageB, screenWidth / 2, 55 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);

			if (introX == 175 || introX == 176 || introX == 178)
				graphics.drawImage(burstImageC, screenWidth / 2, 55 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);

			if (introX == 179 || introX == 180 || introX == 181)
				graphics.drawImage(burstImageD, screenWidth / 2, 55 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);

			if (introX == 182 || introX == 183 || introX == 184)
				graphics.drawImage(burstImageE, screenWidth / 2, 55 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);

			if (introX > 185)
				graphics.drawImage(burstImageF, screenWidth / 2, 55 + screenOffsetY, Graphics.HCENTER | Graphics.VCENTER);

			// From 252, the first even value above 250, keys are accepted and, if music is on, the
			// title music starts once per reset.
			if (introX > 250) {
				introReady = true;
				if (musicOn && musicPending) {
					try {
						midiPlayer.play();
					} catch (Exception e) {
					}
					musicPending = false;
				}
			}

			// After 5000 the animation restarts with a new random sprite, and keys are ignored
			// until it reaches its end again.
			if (introX > 5000) {
				shipFrames = pickShipFrames();
				introX = -60;
				starX = 10;
				starY = -16;
				introReady = false;
			}
		}
	}

	/** Loads the title animation images from Root.bin. */
	private void loadTitleImages() {

		// Runs only once: the flag is cleared before loading, so a failure is not retried.
		if (imagesLoaded) {
			imagesLoaded = false;

			try {
				Archive.paletteLoader = new PaletteImageLoader();

				// Archive gets world 1's file, which loadWorldData has set up before this boot
				// step runs.
				Archive.worldData = worldFiles[1];

				System.out.print("[ANIM] loading images..");

				// With imageIndexBase 8: logo 40, burstImageF 41, banner 34, and bursts A to E 35
				// to 39.
				logoImage = spriteLoader.buildImage(rootData, 48 - imageIndexBase);
				System.out.print(".");

				burstImageF = spriteLoader.buildImage(rootData, 49 - imageIndexBase);
				System.out.print(".");

				bannerImage = spriteLoader.buildImage(rootData, 34);
				System.out.print(".");

				burstImageA = spriteLoader.buildImage(rootData, 43 - imageIndexBase);
				System.out.print(".");

				burstImageB = spriteLoader.buildImage(rootData, 44 - imageIndexBase);
				System.out.print(".");

				burstImageC = spriteLoader.buildImage(rootData, 45 - imageIndexBase);
				System.out.print(".");

				burstImageD = spriteLoader.buildImage(rootData, 46 - imageIndexBase);
				System.out.print(".");

				burstImageE = spriteLoader.buildImage(rootData, 47 - imageIndexBase);

				// The world ship frames exist by now, so a random flying sprite can be picked.
				shipFrames = pickShipFrames();

			} catch (Exception e) {
				// On failure, the images not yet built stay null.
				System.out.print("playerShipImageSet = [" + shipSet + "]");
			}
		}
	}

	/** Pick one of the ship/ball image sets of a random world and return its frames. */
	private Image[] pickShipFrames() {

		// Kinds 0 to 7 select the eight ship sets and 10 to 12 the chase, wraith and speed balls.
		// Any other kind, such as 8 or 9, falls back to the first ship set, and shipSlot picks the
		// world.
		int shipKind = Starfield.randomRange(0, 12);

		int shipSlot = Starfield.randomRange(1, 3);

		switch (shipKind) {
		case 0:
			return LevelCanvas.playerShipFrames[shipSlot];
		case 1:
			return LevelCanvas.playerShipFrames1[shipSlot];
		case 2:
			return LevelCanvas.playerShipFrames2[shipSlot];
		case 3:
			return LevelCanvas.playerShipFrames3[shipSlot];
		case 4:
			return LevelCanvas.playerShipFrames4[shipSlot];
		case 5:
			return LevelCanvas.playerShipFrames5[shipSlot];
		case 6:
			return LevelCanvas.playerShipFrames6[shipSlot];
		case 7:
			return LevelCanvas.playerShipFrames7[shipSlot];
		case 10:
			return LevelCanvas.chaseBallFrames[shipSlot];
		case 11:
			return LevelCanvas.wraithBallFrames[shipSlot];
		case 12:
			return LevelCanvas.speedBallFrames[shipSlot];
		default:
			return LevelCanvas.playerShipFrames[shipSlot];
		}
	}

	/** Difficulty select of the score lists. */
	private void drawListDifficultyMenu(Graphics g) {

		g.setColor(255, 255, 255);
		// Same layout as the difficulty menu; here the selection chooses which difficulty's score
		// lists are shown.
		if (alternateWorlds) {
			GameScreen2.drawCenteredLine(g, StringTable.waterWorld, 2);
			GameScreen2.drawCenteredLine(g, StringTable.medievalWorld, 3);
			GameScreen2.drawCenteredLine(g, StringTable.mechaWorld, 4);

			switch (selectedItem) {
			case 0:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.waterWorld, 2);
				break;
			case 1:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.medievalWorld, 3);
				break;
			case 2:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.mechaWorld, 4);
				break;
			default:
				break;
			}
		} else {
			GameScreen2.drawCenteredLine(g, StringTable.beginner, 2);
			GameScreen2.drawCenteredLine(g, StringTable.advanced, 3);
			GameScreen2.drawCenteredLine(g, StringTable.expert, 4);

			switch (selectedItem) {
			case 0:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.beginner, 2);
				break;
			case 1:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.advanced, 3);
				break;
			case 2:
				g.setColor(255, 0, 0);
				GameScreen2.drawCenteredLine(g, StringTable.expert, 4);
				break;
			default:
				break;
			}
		}

		g.setColor(0, 255, 0);
		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.back, false, false);
	}

	/** Level list of the chosen difficulty with the first name of each table. */
	private void drawScoreList(Graphics g) {
		g.setColor(0, 255, 0);
		g.drawString(listTitle, screenWidth / 2,
				screenHeight - screenHeight + 10 + scrollOffset, Graphics.HCENTER | Graphics.TOP);

		// Labels 1 to 15 are the level names of the list's difficulty and are filled in again on
		// every draw.
		if (listDifficulty == 0) {
			scoreLabels[1] = StringTable.lFormosaHeaven;
			scoreLabels[2] = StringTable.lScottishHighlands;
			scoreLabels[3] = StringTable.lSiliconHeaven;
			scoreLabels[4] = StringTable.lEuginesLair;
			scoreLabels[5] = StringTable.lTheMenagerie;
			scoreLabels[6] = StringTable.lCamelot;
			scoreLabels[7] = StringTable.lTheDungeon;
			scoreLabels[8] = StringTable.lTheLabyrinth;
			scoreLabels[9] = StringTable.lTimeTrialTeaser;
			scoreLabels[10] = StringTable.lManorPark;
			scoreLabels[11] = StringTable.lFabric;
			scoreLabels[12] = StringTable.lGlasgowDawn;
			scoreLabels[13] = StringTable.lScenicBeans;
			scoreLabels[14] = StringTable.lTheKelvinSnail;
			scoreLabels[15] = StringTable.lISawDrones;
		}
		if (listDifficulty == 1) {
			scoreLabels[1] = StringTable.lPinballWizard;
			scoreLabels[2] = StringTable.lFinalEncounter;
			scoreLabels[3] = StringTable.lOsakaTemple;
			scoreLabels[4] = StringTable.lRaceForLife;
			scoreLabels[5] = StringTable.lRevLogicSprint;
			scoreLabels[6] = StringTable.lRevLogicOverkill;
			scoreLabels[7] = StringTable.lGreekInfluence;
			scoreLabels[8] = StringTable.lCentipede;
			scoreLabels[9] = StringTable.lTheParthenon;
			scoreLabels[10] = StringTable.lUpperCraigs;
			scoreLabels[11] = StringTable.lDiseaseAndCure;
			scoreLabels[12] = StringTable.lInfectiousBehave;
			scoreLabels[13] = StringTable.lArtificialIntell;
			scoreLabels[14] = StringTable.lTightSqueeze;
			scoreLabels[15] = StringTable.lInfinityOutpost;
		}
		if (listDifficulty == 2) {
			scoreLabels[1] = StringTable.lTheCpu;
			scoreLabels[2] = StringTable.lLuigisPalace;
			scoreLabels[3] = StringTable.lRaceBallRogue;
			scoreLabels[4] = StringTable.lTheBanyanTree;
			scoreLabels[5] = StringTable.lReverseParadigm;
			scoreLabels[6] = StringTable.lBigairville;
			scoreLabels[7] = StringTable.lSkinOfYourTeeth;
			scoreLabels[8] = StringTable.lDetente;
			scoreLabels[9] = StringTable.lSprintz;
			scoreLabels[10] = StringTable.lAmbush;
			scoreLabels[11] = StringTable.lLaserCubicles;
			scoreLabels[12] = StringTable.lTheGasChamber;
			scoreLabels[13] = StringTable.lPrahaPleasure;
			scoreLabels[14] = StringTable.lMacroMicroScopic;
			scoreLabels[15] = StringTable.lSpeedBallHell;
		}

		g.setColor(255, 255, 255);

		// Rows are 12 px apart from y 32, shifted by scrollOffset. Each shows a level name and the
		// first entry of the name table at indices 0 to 14.
		g.drawString(scoreLabels[1] + " : " + currentNames[0], screenWidth / 2, 32 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[2] + " : " + currentNames[1], screenWidth / 2, 44 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[3] + " : " + currentNames[2], screenWidth / 2, 56 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[4] + " : " + currentNames[3], screenWidth / 2, 68 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[5] + " : " + currentNames[4], screenWidth / 2, 80 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[6] + " : " + currentNames[5], screenWidth / 2, 92 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[7] + " : " + currentNames[6], screenWidth / 2, 104 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[8] + " : " + currentNames[7], screenWidth / 2, 116 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[9] + " : " + currentNames[8], screenWidth / 2, 128 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[10] + " : " + currentNames[9], screenWidth / 2, 140 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[11] + " : " + currentNames[10], screenWidth / 2, 152 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[12] + " : " + currentNames[11], screenWidth / 2, 164 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[13] + " : " + currentNames[12], screenWidth / 2, 176 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[14] + " : " + currentNames[13], screenWidth / 2, 188 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
		g.drawString(scoreLabels[15] + " : " + currentNames[14], screenWidth / 2, 200 + scrollOffset, Graphics.HCENTER | Graphics.TOP);

		g.setColor(0, 255, 0);
		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.back, false, true);
		g.setColor(255, 0, 0);

		// The selected row is drawn again in red; key handling keeps it between 0 and 14.
		switch (selectedItem) {
		case 0:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[1] + " : " + currentNames[0], screenWidth / 2, 32 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 1:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[2] + " : " + currentNames[1], screenWidth / 2, 44 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 2:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[3] + " : " + currentNames[2], screenWidth / 2, 56 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 3:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[4] + " : " + currentNames[3], screenWidth / 2, 68 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 4:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[5] + " : " + currentNames[4], screenWidth / 2, 80 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 5:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[6] + " : " + currentNames[5], screenWidth / 2, 92 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 6:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[7] + " : " + currentNames[6], screenWidth / 2, 104 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 7:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[8] + " : " + currentNames[7], screenWidth / 2, 116 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 8:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[9] + " : " + currentNames[8], screenWidth / 2, 128 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 9:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[10] + " : " + currentNames[9], screenWidth / 2, 140 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 10:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[11] + " : " + currentNames[10], screenWidth / 2, 152 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 11:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[12] + " : " + currentNames[11], screenWidth / 2, 164 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 12:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[13] + " : " + currentNames[12], screenWidth / 2, 176 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 13:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[14] + " : " + currentNames[13], screenWidth / 2, 188 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 14:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[15] + " : " + currentNames[14], screenWidth / 2, 200 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 15:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[16] + " : " + currentNames[15], screenWidth / 2, 212 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 16:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[17] + " : " + currentNames[16], screenWidth / 2, 224 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 17:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[18] + " : " + currentNames[17], screenWidth / 2, 236 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 18:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[19] + " : " + currentNames[18], screenWidth / 2, 248 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		case 19:
			g.setColor(255, 0, 0);
			g.drawString(scoreLabels[20] + " : " + currentNames[19], screenWidth / 2, 260 + scrollOffset, Graphics.HCENTER | Graphics.TOP);
			break;
		default:
			break;
		}
	}

	/** Draws the beginner difficulty prompt. */
	private void drawBeginnerPrompt(Graphics g) {
		g.setColor(255, 255, 255);
		// Drawing the prompt sets difficultyChoice, which the select key then loads.
		difficultyChoice = 1;
		GameScreen2.drawCenteredLine(g, StringTable.welcomeToBeginner, 1);

		GameScreen2.wrapAndDrawText(g, StringTable.helpYouMustNavigate, 2);

		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, true);
	}

	/** Draws the advanced difficulty prompt. */
	private void drawAdvancedPrompt(Graphics g) {
		g.setColor(255, 255, 255);
		// Drawing the prompt sets difficultyChoice, which the select key then loads.
		difficultyChoice = 2;
		GameScreen2.drawCenteredLine(g, StringTable.welcomeToAdvanced, 1);

		GameScreen2.wrapAndDrawText(g, StringTable.wellYouveBeatenBeginner, 2);

		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.cont, false, true);
	}

	/** Draws the expert difficulty prompt. */
	private void drawExpertPrompt(Graphics g) {
		g.setColor(255, 255, 255);
		// Drawing the prompt sets difficultyChoice, which the select key then loads.
		difficultyChoice = 3;
		GameScreen2.drawCenteredLine(g, StringTable.welcomeToExpert, 1);

		GameScreen2.wrapAndDrawText(g, StringTable.youveBeatenAdvanced, 2);

		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.cont, false, true);
	}

	/** Resume prompt showing the saved level and lives. */
	private void drawResumePrompt(Graphics g) {

		g.setColor(255, 255, 255);

		GameScreen2.wrapAndDrawText(g, StringTable.resumeText, 4);

		// Same decoding as the resume branch of handleKeyPress, and it also sets the difficulty on
		// every draw; for example, savedLevel 37 shows 3-7 with that level's name.
		if (savedLevel > 0 && savedLevel <= 15) {
			LevelCanvas.difficulty = 1;
			PlayerState.levelNum = savedLevel;
		}
		if (savedLevel > 15 && savedLevel <= 30) {
			LevelCanvas.difficulty = 2;
			PlayerState.levelNum = savedLevel - 15;
		}
		if (savedLevel > 30 && savedLevel <= 45) {
			LevelCanvas.difficulty = 3;
			PlayerState.levelNum = savedLevel - 30;
		}

		g.setColor(0, 255, 0);
		GameScreen2.drawCenteredLine(g, LevelCanvas.difficulty + "-" + PlayerState.levelNum + " ("
				+ PlayerState.levelName(PlayerState.levelNum, LevelCanvas.difficulty) + ")", 7);

		GameScreen2.drawCenteredLine(g, StringTable.lives + " " + PlayerState.lives, 8);

		GameScreen2.drawStatusBar(g, StringTable.yes, StringTable.no, true, false);
	}

	/** Shown when neither score list was chosen. */
	private void drawLockedScreen(Graphics g) {
		g.setColor(255, 255, 255);
		GameScreen2.drawCenteredLine(g, StringTable.locked, 2);
		GameScreen2.drawStatusBar(g, StringTable.yes, StringTable.no, true, false);
	}

	/** Best entry of one level from the chosen list. */
	private void drawHighScores(Graphics g, int select) {
		// The tables are read on first use; later calls return at once.
		loadHighScoreTables();

		// If no list was chosen yet, the arrays follow timeTrialMode and listDifficulty.
		if (currentNames == null || currentTimes == null) {
			if (timeTrialMode) {
				if (listDifficulty == 0) {
					currentNames = timeNamesBeginner;
					currentTimes = timeTimesBeginner;
				}
				if (listDifficulty == 1) {
					currentNames = timeNamesAdvanced;
					currentTimes = timeTimesAdvanced;
				}
				if (listDifficulty == 2) {
					currentNames = timeNamesExpert;
					currentTimes = timeTimesExpert;
				}
			} else {
				if (listDifficulty == 0) {
					currentNames = highNamesBeginner;
					currentTimes = highScoresBeginner;
				}
				if (listDifficulty == 1) {
					currentNames = highNamesAdvanced;
					currentTimes = highScoresAdvanced;
				}
				if (listDifficulty == 2) {
					currentNames = highNamesExpert;
					currentTimes = highScoresExpert;
				}
			}
		}

		g.setColor(255, 255, 255);

		// The title is the level name at select + 1, because scoreLabels starts at index 1 while
		// the name and score tables start at 0.
		g.drawString(scoreLabels[select + 1], screenWidth / 2, 10, Graphics.HCENTER | Graphics.TOP);

		if (timeTrialMode) {
			g.drawString(StringTable.playTimetrial, screenWidth / 2, 176, Graphics.HCENTER | Graphics.TOP);

			g.drawString(StringTable.besttime + " " + currentNames[select] + " " + currentTimes[select],
					screenWidth / 2, 68, Graphics.HCENTER | Graphics.TOP);
		} else {
			g.drawString(StringTable.playForPoints, screenWidth / 2, 176, Graphics.HCENTER | Graphics.TOP);

			g.drawString(StringTable.bestscore + " " + currentNames[select] + " " + currentTimes[select],
					screenWidth / 2, 68, Graphics.HCENTER | Graphics.TOP);
		}

		g.setColor(0, 255, 0);
		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.cont, true, false);
	}

	/** Loads the score and time tables once, falling back to default tables when the store is empty. */
	public static void loadHighScoreTables() {

		// Store ids 0 to 11 hold the beginner, advanced and expert high score names and scores,
		// then the same for time trials. Archive.loadProgress is set to 90, 94, 98 and 102 along
		// the way.
		if (highScoreData == null) {
			highScoreData = new RecordStorage();
			useDefaultScores = false;

			try {
				highScoreData.openStore(0);
				highNamesBeginner = highScoreData.loadNames(0);
				Archive.loadProgress = 90;

				highScoreData.openStore(1);
				highScoresBeginner = highScoreData.loadNames(1);

				highScoreData.openStore(2);
				highNamesAdvanced = highScoreData.loadNames(2);

				highScoreData.openStore(3);
				highScoresAdvanced = highScoreData.loadNames(3);
				Archive.loadProgress = 94;

				highScoreData.openStore(4);
				highNamesExpert = highScoreData.loadNames(4);

				highScoreData.openStore(5);
				highScoresExpert = highScoreData.loadNames(5);

				highScoreData.openStore(6);
				timeNamesBeginner = highScoreData.loadNames(6);
				Archive.loadProgress = 98;

				highScoreData.openStore(7);
				timeTimesBeginner = highScoreData.loadNames(7);

				highScoreData.openStore(8);
				timeNamesAdvanced = highScoreData.loadNames(8);

				highScoreData.openStore(9);
				timeTimesAdvanced = highScoreData.loadNames(9);

				highScoreData.openStore(10);
				timeNamesExpert = highScoreData.loadNames(10);
				Archive.loadProgress = 102;

				highScoreData.openStore(11);
				timeTimesExpert = highScoreData.loadNames(11);

				unlockedLevels = highScoreData.loadLevelsUnlocked();

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Missing beginner names, or a null second entry, mean the store holds no tables. The
			// built-in 20-entry tables are then used and saved through PlayerState.saveAll.
			if (highNamesBeginner == null || highNamesBeginner[1] == null)
				useDefaultScores = true;

			// Errors while saving the built-in tables are ignored, and the tables stay in memory.
			try {
				if (useDefaultScores) {
					highNamesBeginner = new String[] { "P01", "P02", "P03", "P04", "P05", "P06", "P07",
							"P08", "P09", "P10", "GOD", "P11", "P12", "P13", "P14", "P15", "P16", "P17",
							"P18", "P19" };
					highScoresBeginner = new String[] { "5000", "5000", "5000", "5000", "5000", "5000",
							"5000", "5000", "5000", "5000", "5000", "5000", "5000", "5000", "5000", "5000",
							"5000", "5000", "5000", "5000" };
					highNamesAdvanced = new String[] { "P01", "P20", "P21", "P22", "P23", "P24", "P25",
							"WAH", "WAH", "P26", "TEN", "DO.", "P27", "P28", "P29", "P30", "P31", "P32",
							"P33", "P01" };
					highScoresAdvanced = new String[] { "216715", "2501", "60635", "6301", "18802",
							"30150", "17051", "16800", "23800", "10803", "28920", "39009", "78300", "2100",
							"737300", "12414", "18056", "4400", "6903", "10803" };
					highNamesExpert = new String[] { "P01", "P34", "P35", "P36", "P37", "P38", "P39",
							"P40", "P41", "P42", "P43", "P44", "P31", "P45", "P46", "P47", "P48", "P49",
							"P50", "P01" };
					highScoresExpert = new String[] { "26715", "2501", "60635", "6301", "18802", "30150",
							"17051", "16800", "23800", "10803", "28920", "39009", "78300", "2100", "77300",
							"12414", "18056", "4400", "6903", "10803" };

					timeNamesBeginner = new String[] { "P15", "P35", "P30", "P34", "P45", "BIG", "MAN",
							"P51", "TRY", "P52", "MMC", "PSP", "GBA", "S60", "S40", "48K", "128", "NI.",
							"P53", "P01" };

					timeTimesBeginner = new String[] { "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9",
							"0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9",
							"0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9" };

					timeNamesAdvanced = new String[] { "P01", "P54", "P55", "P01", "P01", "P01", "P01",
							"P01", "P01", "P01", "P01", "P01", "P01", "P01", "P01", "P01", "P01", "P01",
							"P01", "P01" };

					timeTimesAdvanced = new String[] { "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9",
							"0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9",
							"0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9" };

					timeNamesExpert = new String[] { "P01", "P01", "P01", "P01", "P01", "P01", "P01",
							"P01", "P01", "P01", "P01", "P01", "P01", "P01", "P01", "P01", "P01", "P01",
							"P01", "P01" };

					timeTimesExpert = new String[] { "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9",
							"0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9",
							"0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9", "0:10.9" };

					PlayerState.saveAll(false);
					Archive.loadProgress = 106;
				}
			} catch (Exception e) {
			}
		}
	}
}
