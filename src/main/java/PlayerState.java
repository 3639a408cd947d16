/*
 * Runs one play session of the game. Most of the session state (score, lives, level number, pause
 * and intro flags, camera) lives in static fields that LevelCanvas, GameScreen and GameScreen2
 * also read and write, and the session builds the LevelCanvas and the player Ghost. The host calls
 * paint, update and the key handlers. paint either draws the level intro card, or draws the level
 * and then a stateTicks-driven sequence: level review up to tick 99, title and hint up to 164, and
 * play released at 165, followed by bonus and pause overlays. update turns elapsed milliseconds
 * into camera steps and advances the level only while waiting is false. handleKey drives pause,
 * two-press quit, retry, high-score initials entry with record-store saves, story screens and the
 * next level through toggleIntro, while resetLevelState and backToMenu return the shared fields to
 * their start values.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The constructor stores itself in instance, and nearly all state is static. A new instance
 * therefore starts with the values the previous session left, except where the constructor,
 * restartLevel or resetLevelState overwrite them.
 */
public class PlayerState {
	/**
	 * The player sprite. Retries and level starts remove it from the level and replace it with a
	 * fresh Ghost at the level's spawn point, so other code should fetch it again rather than keep
	 * an old reference.
	 */
	public static Ghost ball;
	private static PlayerState instance;
	public static GameScreen2 screen;
	/**
	 * Zeroed by resetLevelState and on every review-phase frame in paint, and raised once per
	 * painted frame by the air-bonus tiers. Before a high-score entry resets it, it is copied into
	 * LevelCanvas.finalScore.
	 */
	public static int score = 0;
	/**
	 * Restored to 30 whenever play starts, is retried, is reset or the intro is skipped.
	 */
	public static int pauseTicks = 30;

	/**
	 * In this class it is lowered only by the pound-key restart from pause outside time-trial and
	 * high-score modes. At zero, retries and level ends go back to the menu instead of reloading.
	 */
	public static int lives = 3;
	public static boolean resumed = false;

	public LevelCanvas level;
	public StringTable strings;

	public static boolean wasReset = false;
	/**
	 * Text form of LevelCanvas.difficultyIndex, set by the constructor for indices 1 to 3. Any
	 * other index keeps the earlier value, "EMPTY" on first use; restartLevel then leaves
	 * difficultyLevel unchanged and the review phase draws its fallback lines.
	 */
	public static String difficulty = "EMPTY";
	boolean fireHeld = false;

	public static int screenWidth;
	public static int screenHeight;
	boolean normalMode = true;
	/**
	 * World point the camera follows. update sets it to a look-ahead point in front of the ball,
	 * and retries set it to the ball's own position. The camera centres on it in normal mode and
	 * puts it at the right edge in mirror mode.
	 */
	public static int ballTargetX, ballTargetY;
	/**
	 * Per-millisecond rate that update multiplies by elapsed time before taking whole steps, taken
	 * as 22 steps per 1000 ms.
	 */
	private int timeInterval = NumberParser.divide(22, 1000);
	public static Font font;
	public static int difficultyLevel = 0;

	/**
	 * Pixel widths of the HUD labels, measured once in the constructor with the bold small system
	 * font.
	 */
	static int firstHudLabelWidth;
	static int secondHudLabelWidth;
	static int livesWidth;

	boolean activeControls = false;
	Vector commandVector = new Vector();
	Enumeration commandIterator = commandVector.elements();
	boolean commandPending = true;

	public boolean originalDevice = true;

	public boolean engineActive = true;
	int introFrame = 0;
	public static boolean hudVisible = true;
	long lastFrameTime = 0L;
	long lastInputTime = 0L;
	public static boolean autoPlay = false;
	public static boolean playing;
	public static int combo;
	public static boolean levelReady, gameOver;
	boolean firstRun = true;
	boolean allowPause = true;
	boolean allowJump = true;
	boolean allowDrop = true;
	boolean allowRestart = true;
	boolean bollrollselHeld2 = false;
	int pos = 0;
	String message = "";
	/**
	 * Blink counter for the review phase. Before each decrement it reads 12, 11, 10, 9, 8, and
	 * then it wraps back to 12.
	 */
	int blinkRate = 12;
	/**
	 * Graphics of the frame being painted, kept so that drawText can use it. drawText only works
	 * after paint has stored it.
	 */
	Graphics gfx;
	/**
	 * Counts painted frames of active play. At 21 it clears the top message and starts over.
	 */
	int messageTimer = 0;
	/**
	 * Background colour for the play screen. It is set by updateColors and forced to black by
	 * backToMenu.
	 */
	public static int bgR = 0;
	public static int bgG = 0;
	public static int bgB = 0;
	public static boolean skipBg = false;
	public static boolean paused = false;
	/**
	 * Frame counter for the blinking demo label in autoplay, cycling from 1 to 21 after its first
	 * pass.
	 */
	int autoplayFrame = 0;
	boolean hideLabels = false;
	/**
	 * Number of consecutive painted frames that met the air-bonus conditions. It selects the bonus
	 * tier and drops to 0 on the first frame that fails them.
	 */
	public static int bonusCount = 0;
	int pointDrawX = 0;
	int pointDrawY = 0;
	public static boolean needsReset = false;
	public static boolean flipY = false;
	int displayMinutes = 0;
	public static int fontHeight;
	public static boolean frameDrawn = false;
	public static boolean forceOverlay = false;
	private long delta;
	private int accum;
	private long lastTime;
	int frameSkip = 0;
	long lastCheck;
	boolean justStarted = true;
	/**
	 * True while play is held. The review and title phases set it every frame, the pause keys flip
	 * it, and update steps the level only while it is false.
	 */
	public static boolean waiting = true;
	/**
	 * Frame counter that sequences the level start in paint: review for 0–99, title for 100–164,
	 * release at 165. resultsShown freezes it, and the intro skip jumps it to 160.
	 */
	public static int stateTicks = 0;
	/**
	 * Start of the intro camera sweep, restored to 1700 and 1 by restartLevel and resetLevelState.
	 * update moves camX left by 10 on each update that yields at least one step.
	 */
	public static int camX = 1700;
	public static int camY = 1;
	public static boolean introPlaying = true;
	public static boolean camReachedTop = false;
	boolean levelStarted = true;
	Sprite sprite = null;
	/**
	 * Whether a confirm press on a level-end screen may move on. Story screens clear it so that
	 * the first press only shows the screen.
	 */
	public static boolean continueAllowed = true;
	boolean wasHeld = false;
	int holdTicks = 0;
	int savedX = 0;
	int releaseTicks = 0;
	int savedY = 0;
	int[] keyBuffer = new int[5];
	int lastKey = -1;
	/**
	 * Quit presses counted while paused, reviewing or on result screens. The second press returns
	 * to the menu, and resume, skip and resetLevelState set it back to 0.
	 */
	public static int exitPresses = 0;
	public static boolean survivedFlag = false;
	/**
	 * True while the player has paused the pre-play review with the right soft key. It freezes
	 * stateTicks and the intro camera sweep, and replaces the review text with the pause prompt.
	 */
	boolean resultsShown = false;
	public static int levelNum = 1;
	public static boolean restarting = false;
	/**
	 * Set by savePosition and cleared when play is released at tick 165 or when the intro is
	 * skipped. While it is true, the 8 key cannot save again.
	 */
	public static boolean flash = false;
	public static int retryTimer = 250;
	/**
	 * False while UP or 5 is held, and on every autoplay frame through clearFlags; true after UP
	 * or 5 is released. The air bonus in paint counts only while it is true.
	 */
	public static boolean jumpAvailable = true;
	public static boolean captureHeld = false;
	public static boolean hintShown = false;
	public static boolean tutorialShown = false;
	public static boolean bonusShown = false;
	public static boolean cheatUsed = false;
	public static boolean soundMuted = false;
	public static boolean vibrationOff = false;
	public static int startX = 200;
	public static boolean mirrorMode = false;
	/**
	 * Bonus pop-up images, one A/B pair for each of the four tiers. paint draws three rows of the
	 * current tier's pair around the ball.
	 */
	static Image pointsBlock1A;
	static Image pointsBlock1B;
	static Image pointsBlock3A;
	static Image pointsBlock3B;
	static Image pointsBlock2A;
	static Image pointsBlock2B;
	static Image pointsBlock4A;
	static Image pointsBlock4B;
	int introTimer = 0;
	/**
	 * Guards the start of high-score entry. It is set when initials entry begins, so a repeated
	 * press does not begin it again, and cleared once the entry has been saved.
	 */
	boolean busy = false;
	/**
	 * Blink counter for the level-type line on the intro card.
	 */
	int helpPhase = 0;
	/**
	 * Becomes 1 after the intro card first resets GameScreen2's text. Only backToMenu sets it back
	 * to 0.
	 */
	int helpShown = 0;
	/**
	 * toggleIntro flips gameIsRunning and sets showIntro to the new value, so both are true while
	 * the intro card is up. While gameIsRunning is true, a left soft key or 0 press returns to the
	 * menu.
	 */
	public static boolean gameIsRunning = true;
	public static boolean showIntro = true;

	/**
	 * Requires WahWahMain's canvas to exist, because the screen size is read from it before init
	 * builds the level. The label widths trim 2 pixels from the measured text, and the lives width
	 * adds 6 pixels of room around a sample count of 3.
	 */
	public PlayerState() {
		screen = WahWahMain.getInstance().canvas;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		firstHudLabelWidth = font.stringWidth(StringTable.score + " ") - 2;
		secondHudLabelWidth = font.stringWidth(StringTable.time + " ") - 2;
		livesWidth = font.stringWidth(StringTable.lives + " 3") + 6;
		fontHeight = Starfield.randomRange(0, 8);
		instance = this;
		screenWidth = screen.getWidth();
		screenHeight = screen.getHeight();
		// Maps index 1, 2 and 3 to the difficulty names that restartLevel, handleKey and the
		// record saving compare against.
		if (LevelCanvas.difficultyIndex == 1) {
			difficulty = "BEGINNER";
		}
		if (LevelCanvas.difficultyIndex == 2) {
			difficulty = "ADVANCED";
		}
		if (LevelCanvas.difficultyIndex == 3) {

			difficulty = "EXPERT";
		}
		// init runs last so that the LevelCanvas is built with the screen size read above.
		init();
	}

	/**
	 * Only the stored dimensions used for drawing and camera centring change. No call reaches the
	 * LevelCanvas, which keeps the size it was built with.
	 */
	public void setSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public void init() {
		// Builds the world in a fixed order: LevelCanvas, camera, then the Ghost, registered as
		// both player and sprite, before restartLevel loads level data. Archive.loadProgress is
		// stepped and the screen repainted between stages.
		Archive.loadProgress = 141;
		screen.repaint();
		level = new LevelCanvas(10, 10, screenWidth, screenHeight);
		level.setCamera(camX, camY);
		ballTargetX = camX;
		ballTargetY = camY;
		Archive.loadProgress = 142;
		screen.repaint();
		// The ball starts at 20,20 here. Retries and level starts later place new balls at
		// level.spawnX and level.spawnY.
		ball = new Ghost(level, false, 20, 20, false);
		level.setPlayer(ball);
		level.addSprite(ball);
		Archive.loadProgress = 143;
		screen.repaint();

		// The ball must already be registered here, because restartLevel loads the level with the
		// player in place.
		restartLevel();
	}

	private void restartLevel() {
		// The camera is placed at the current camX and camY before they are reset to 1700 and 1
		// further down, so this placement uses whatever the previous run left.
		level.setCamera(camX, camY);
		ballTargetX = camX;
		ballTargetY = camY;
		lastTime = System.currentTimeMillis();
		updateColors();

		Archive.loadProgress = 144;
		screen.repaint();
		// Autoplay loads a fixed demo level for each difficulty: 7 for beginner and 5 otherwise.
		// Time trial loads the menu selection plus one, so selectedItem 2 loads level 3. Normal
		// play loads levelNum.
		if (autoPlay == true && difficulty.equals("BEGINNER")) {
			level.loadLevel("level1", 7);
		}

		else if (autoPlay == true && difficulty.equals("ADVANCED")) {
			level.loadLevel("level1", 5);

		} else if (autoPlay == true && difficulty.equals("EXPERT")) {
			level.loadLevel("level1", 5);

		} else if (GameScreen.timeTrialMode == true) {

			level.loadLevel("level1", GameScreen.selectedItem + 1);
		} else {
			level.loadLevel("level1", levelNum);

		}

		// difficultyLevel is the number the review phase uses to choose which record tables to
		// show.
		if (difficulty.equals("BEGINNER")) {
			difficultyLevel = 1;

		}
		if (difficulty.equals("ADVANCED")) {
			difficultyLevel = 2;

		}
		if (difficulty.equals("EXPERT")) {
			difficultyLevel = 3;
		}
		Archive.loadProgress = 145;
		screen.repaint();
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		screen.repaint();
		Archive.loadProgress = 147;
		// Timing restarts here. accum is emptied so no leftover fraction produces a step, and
		// lastTime is set to now so update's first delta is measured from this point.
		accum = 0;
		lastTime = 0;
		lastCheck = 0;
		justStarted = true;
		stateTicks = 0;
		lastTime = System.currentTimeMillis();
		// Restarts the intro camera sweep from 1700 and 1 and marks the level as starting. paint
		// calls this method when needsReset is set, and this line clears the flag.
		camX = 1700;
		camY = 1;
		introPlaying = true;
		camReachedTop = false;
		levelStarted = true;
		activeControls = true;
		needsReset = false;
	}

	public void clearFlags() {
		// Called by paint on every autoplay frame. Clearing jumpAvailable stops the air-bonus
		// counter there.
		jumpAvailable = false;
		if (difficulty.equals("BEGINNER")) {

		}
		if (difficulty.equals("ADVANCED")) {

		}
		if (difficulty.equals("EXPERT")) {

		}
	}

	public Ghost getBall() {
		return ball;
	}

	/** Plays a short sound effect: a tone of the given MIDI note. */
	public void playSound(int note) {
		// Plays only when GameScreen.soundOn is set, for 30 ms at volume 60 out of 100. Any
		// failure from Manager.playTone is ignored, so a missing tone is silent.
		if (GameScreen.soundOn) {
			try {
				Manager.playTone(note, 30, 60);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the most recently constructed session, or null before the first one.
	 */
	public static final PlayerState getInstance() {
		return instance;
	}

	public void setMessage(String text) {
		message = text;
	}

	public void paint(Graphics graphics) {
		// Draws one frame and also advances frame-counted state: the message timer, bonus tiers,
		// autoplay label and stateTicks phases. Timing in these parts therefore follows the paint
		// rate, not wall-clock time. frameDrawn ends up true only when the intro card was drawn.
		frameDrawn = false;
		if (showIntro) {
			graphics.setFont(font);
			drawLevelIntro(graphics);
			frameDrawn = true;
		}

		else {
			graphics.setFont(font);
			// A pending reset is applied before anything is drawn, so the frame already shows the
			// reloaded level.
			if (needsReset) {
				restartLevel();
			}
			// clear screen
			if (skipBg == false) {

				// The background clear is skipped when skipBg is set. resetLevelState and the
				// level-end handling set skipBg back to false.
				graphics.setColor(bgR, bgG, bgB);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
			}

			gfx = graphics;
			if (GameScreen.devMode
					&& LevelCanvas.enteringInitials == false) {

				gfx.setColor(255, 255, 255);

				gfx.drawString(LevelCanvas.debugInfo(), 140, 20,
						Graphics.TOP | Graphics.LEFT);

			}

			// clear the top message after a while
			if (LevelCanvas.playing == true) {
				// The timer advances only while LevelCanvas.playing is true, so a message stays up
				// indefinitely outside play.
				messageTimer++;
				if (messageTimer > 20) {
					message = "";
					messageTimer = 0;
				}
			}

			// The level is painted before the overlays below, so bonus text, review lines and the
			// pause prompt sit on top of it.
			if (level != null) {
				level.paint(graphics);
			}

			// bonus points shown while the ball keeps rising
			if (jumpAvailable == true && (stateTicks > 100 || autoPlay == true)
					&& LevelCanvas.playing == true && waiting == false
					&& LevelCanvas.enteringInitials == false) {
				// stateTicks > 100 keeps the counter off during the review phase, except in
				// autoplay.
				bonusCount++;
				int mirrorOffset = 40;
				// Tiers are frame windows 31–39, 41–49, 51–59 and above 60, and frames 40, 50 and
				// 60 draw nothing. Each frame inside a window adds its points again, so a full
				// first window gives 9 × 200 = 1800, and reaching frame 61 has added 1800 + 3600 +
				// 5400 = 10800.
				if (bonusCount > 30 && bonusCount < 40) {
					// In mirror mode the anchor moves 40 pixels to the right of the ball, and the
					// text and image offsets below subtract where the normal layout adds.
					if (mirrorMode == true) {
						pointDrawX = ball.getPosX() + mirrorOffset;
						pointDrawY = ball.getPosY();
					} else {
						pointDrawX = ball.getPosX();
						pointDrawY = ball.getPosY();
					}
					gfx.setColor(255, 255, 0);
					// With neither bonus variant flag set, the plain or mirrored air text is
					// shown. Otherwise each variant flag that is set draws its own text at the
					// same spot.
					if (LevelCanvas.bonusVariantFirst == false && LevelCanvas.bonusVariantSecond == false) {
						if (mirrorMode == true) {
							// World positions become screen positions by subtracting the level
							// camera. With ball x 500 and cameraX 380, the normal text is centred
							// at 500 - 380 + 25 = 145.
							gfx.drawString(StringTable.reverseAir,
									pointDrawX - level.cameraX - 30, pointDrawY
											- level.cameraY - 15, Graphics.TOP
											| Graphics.HCENTER);
						} else {
							gfx.drawString(StringTable.bigAir + "!",
									pointDrawX - level.cameraX + 25, pointDrawY
											- level.cameraY - 15, Graphics.TOP
											| Graphics.HCENTER);
						}
					} else {
						if (LevelCanvas.bonusVariantFirst == true)
							gfx.drawString(StringTable.cureAir, pointDrawX
									- level.cameraX + 25, pointDrawY - level.cameraY
									- 15, Graphics.TOP | Graphics.HCENTER);
						if (LevelCanvas.bonusVariantSecond == true)
							gfx.drawString(StringTable.infectedAir, pointDrawX
									- level.cameraX + 25, pointDrawY - level.cameraY
									- 15, Graphics.TOP | Graphics.HCENTER);
					}
					// The kudos line at the top right is drawn only when
					// LevelCanvas.popupSuppressed is false and the level's overlayState is 0.
					if (LevelCanvas.popupSuppressed == false && level.overlayState == 0) {
						drawText(StringTable.styleKudos);
					}
					if (mirrorMode == true) {
						// Three rows of A/B image pairs. Each row is offset from the anchor by a
						// different Starfield.randomRange pair, (-10,-20), (-20,-30) and
						// (-30,-40), plus small fixed offsets.
						gfx.drawImage(pointsBlock1A, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1B, pointDrawX
								- level.cameraX - 17 - Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1A, pointDrawX
								- level.cameraX - 19 - Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1B, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1A, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1B, pointDrawX
								- level.cameraX - 21 - Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
					} else {
						gfx.drawImage(pointsBlock1A, pointDrawX
								- level.cameraX + Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY - 5
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1B, pointDrawX
								- level.cameraX + 2 + Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY - 5
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1A, pointDrawX
								- level.cameraX + 4 + Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY - 10
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1B, pointDrawX
								- level.cameraX + Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY - 10
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1A, pointDrawX
								- level.cameraX + Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY - 15
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock1B, pointDrawX
								- level.cameraX + 6 + Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY - 15
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
					}
					// The points are added on every frame in the window, not once per tier, and
					// bonusAwarded is set for LevelCanvas each time.
					score += 200;
					LevelCanvas.bonusAwarded = true;
				}
				// The second window repeats the first with tier-2 text and images and 400 points
				// per frame. The mirrored text sits 5 pixels further left.
				if (bonusCount > 40 && bonusCount < 50) {
					if (mirrorMode == true) {
						pointDrawX = ball.getPosX() + mirrorOffset;
						pointDrawY = ball.getPosY();
					} else {
						pointDrawX = ball.getPosX();
						pointDrawY = ball.getPosY();
					}
					gfx.setColor(255, 255, 0);
					if (LevelCanvas.bonusVariantFirst == false && LevelCanvas.bonusVariantSecond == false) {

						if (mirrorMode == true) {
							gfx.drawString(StringTable.reeverseAir,
									pointDrawX - level.cameraX - 35, pointDrawY
											- level.cameraY - 15, Graphics.TOP
											| Graphics.HCENTER);
						} else {
							gfx.drawString(StringTable.biigAir,
									pointDrawX - level.cameraX + 33, pointDrawY
											- level.cameraY - 15, Graphics.TOP
											| Graphics.HCENTER);
						}
					} else {
						if (LevelCanvas.bonusVariantFirst == true)
							gfx.drawString(StringTable.cuureAir, pointDrawX
									- level.cameraX + 25, pointDrawY - level.cameraY
									- 15, Graphics.TOP | Graphics.HCENTER);
						if (LevelCanvas.bonusVariantSecond == true)
							gfx.drawString(StringTable.infeectedAir, pointDrawX
									- level.cameraX + 25, pointDrawY - level.cameraY
									- 15, Graphics.TOP | Graphics.HCENTER);
					}
					if (LevelCanvas.popupSuppressed == false && level.overlayState == 0) {
						drawText(StringTable.styleKudos);
					}
					if (mirrorMode == true) {
						gfx.drawImage(pointsBlock2A, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2B, pointDrawX
								- level.cameraX - 17 - Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2A, pointDrawX
								- level.cameraX - 19 - Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2B, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2A, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2B, pointDrawX
								- level.cameraX - 21 - Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
					} else {
						gfx.drawImage(pointsBlock2A, pointDrawX
								- level.cameraX + Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY - 5
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2B, pointDrawX
								- level.cameraX + 2 + Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY - 5
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2A, pointDrawX
								- level.cameraX + 4 + Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY - 10
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2B, pointDrawX
								- level.cameraX + Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY - 10
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2A, pointDrawX
								- level.cameraX + Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY - 15
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock2B, pointDrawX
								- level.cameraX + 6 + Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY - 15
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
					}
					score += 400;
					LevelCanvas.bonusAwarded = true;
				}
				// The third window works the same way with tier-3 assets and 600 points per frame.
				if (bonusCount > 50 && bonusCount < 60) {
					if (mirrorMode == true) {
						pointDrawX = ball.getPosX() + mirrorOffset;
						pointDrawY = ball.getPosY();
					} else {
						pointDrawX = ball.getPosX();
						pointDrawY = ball.getPosY();
					}
					gfx.setColor(255, 255, 0);
					if (LevelCanvas.bonusVariantFirst == false && LevelCanvas.bonusVariantSecond == false) {

						if (mirrorMode == true) {
							gfx.drawString(StringTable.reeeverseAir,
									pointDrawX - level.cameraX - 40, pointDrawY
											- level.cameraY - 15, Graphics.TOP
											| Graphics.HCENTER);
						} else {
							gfx.drawString(StringTable.biiigAir,
									pointDrawX - level.cameraX + 35, pointDrawY
											- level.cameraY - 15, Graphics.TOP
											| Graphics.HCENTER);

						}
					} else {
						if (LevelCanvas.bonusVariantFirst == true)
							gfx.drawString(StringTable.cuuureAir, pointDrawX
									- level.cameraX + 25, pointDrawY - level.cameraY
									- 15, Graphics.TOP | Graphics.HCENTER);
						if (LevelCanvas.bonusVariantSecond == true)
							gfx.drawString(StringTable.infeeectedAir, pointDrawX
									- level.cameraX + 25, pointDrawY - level.cameraY
									- 15, Graphics.TOP | Graphics.HCENTER);
					}

					if (LevelCanvas.popupSuppressed == false && level.overlayState == 0) {
						drawText(StringTable.styleKudos);
					}
					if (mirrorMode == true) {
						gfx.drawImage(pointsBlock3A, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3B, pointDrawX
								- level.cameraX - 17 - Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3A, pointDrawX
								- level.cameraX - 19 - Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3B, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3A, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3B, pointDrawX
								- level.cameraX - 21 - Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
					} else {
						gfx.drawImage(pointsBlock3A, pointDrawX
								- level.cameraX + Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY - 5
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3B, pointDrawX
								- level.cameraX + 10 + Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY - 5
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3A, pointDrawX
								- level.cameraX + 14 + Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY - 10
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3B, pointDrawX
								- level.cameraX + Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY - 10
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3A, pointDrawX
								- level.cameraX + Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY - 15
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock3B, pointDrawX
								- level.cameraX + 16 + Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY - 15
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
					}
					score += 600;
					LevelCanvas.bonusAwarded = true;
				}

				// Open-ended: every frame after 60 adds 800 until a condition fails, so ten frames
				// past 60 add 8000.
				if (bonusCount > 60) {
					if (mirrorMode == true) {
						pointDrawX = ball.getPosX() + mirrorOffset;
						pointDrawY = ball.getPosY();
					} else {
						pointDrawX = ball.getPosX();
						pointDrawY = ball.getPosY();
					}
					gfx.setColor(255, 255, 0);
					if (LevelCanvas.bonusVariantFirst == false && LevelCanvas.bonusVariantSecond == false) {

						if (mirrorMode == true) {
							gfx.drawString(StringTable.lapseAir,
									pointDrawX - level.cameraX - 45, pointDrawY
											- level.cameraY - 15, Graphics.TOP
											| Graphics.HCENTER);
						} else {
							gfx.drawString(StringTable.colossalAir,
									pointDrawX - level.cameraX + 55, pointDrawY
											- level.cameraY - 15, Graphics.TOP
											| Graphics.HCENTER);

						}
					} else {
						if (LevelCanvas.bonusVariantFirst == true)
							gfx.drawString(StringTable.purityAir, pointDrawX
									- level.cameraX + 25, pointDrawY - level.cameraY
									- 15, Graphics.TOP | Graphics.HCENTER);
						if (LevelCanvas.bonusVariantSecond == true)
							gfx.drawString(StringTable.zombieAir, pointDrawX
									- level.cameraX + 25, pointDrawY - level.cameraY
									- 15, Graphics.TOP | Graphics.HCENTER);
					}
					if (LevelCanvas.popupSuppressed == false && level.overlayState == 0) {
						drawText(StringTable.styleKudos);
					}
					if (mirrorMode == true) {
						gfx.drawImage(pointsBlock4A, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4B, pointDrawX
								- level.cameraX - 17 - Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4A, pointDrawX
								- level.cameraX - 19 - Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4B, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4A, pointDrawX
								- level.cameraX - 15 - Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4B, pointDrawX
								- level.cameraX - 21 - Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
					} else {
						gfx.drawImage(pointsBlock4A, pointDrawX
								- level.cameraX + Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY - 5
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4B, pointDrawX
								- level.cameraX + 10 + Starfield.randomRange(-10, -20),
								pointDrawY - level.cameraY - 5
										+ Starfield.randomRange(-10, -20),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4A, pointDrawX
								- level.cameraX + 14 + Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY - 10
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4B, pointDrawX
								- level.cameraX + Starfield.randomRange(-20, -30),
								pointDrawY - level.cameraY - 10
										+ Starfield.randomRange(-20, -30),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4A, pointDrawX
								- level.cameraX + Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY - 15
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(pointsBlock4B, pointDrawX
								- level.cameraX + 18 + Starfield.randomRange(-30, -40),
								pointDrawY - level.cameraY - 15
										+ Starfield.randomRange(-30, -40),
								Graphics.HCENTER | Graphics.VCENTER);
					}
					score += 800;
					LevelCanvas.bonusAwarded = true;
				}

			} else {
				// Any frame that fails the conditions restarts the count, so the tiers need an
				// unbroken run of frames.
				bonusCount = 0;
			}
			if (autoPlay == true) {
				// Demo mode forces the session into play on every frame. stateTicks is pinned at
				// 160, so the review and title phases, which require autoPlay to be false, never
				// run, and hideLabels decides whether the level is held.
				clearFlags();
				introPlaying = false;
				if (hideLabels == true) {
					waiting = true;
				} else {
					waiting = false;

				}
				stateTicks = 160;

				// fading colour of the autoplay label
				if (autoplayFrame == 0 || autoplayFrame == 1 || autoplayFrame == 2 || autoplayFrame == 3
						|| autoplayFrame == 4
						|| autoplayFrame == 5 || autoplayFrame == 6 || autoplayFrame == 7 || autoplayFrame == 8
						|| autoplayFrame == 9) {
					// Frames 0–9 use yellow. Frames 10–15 step through colours only for the dark
					// and sky themes, so on any other theme the colour last set stays in use.
					gfx.setColor(255, 255, 0);
				}
				if (autoplayFrame == 10) {

					if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
						gfx.setColor(225, 208, 16);
					}
					if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {
						gfx.setColor(223, 240, 82);
					}
				}
				if (autoplayFrame == 11) {

					if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
						gfx.setColor(183, 172, 44);
					}
					if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {
						gfx.setColor(139, 197, 166);
					}
				}

				if (autoplayFrame == 12) {

					if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
						gfx.setColor(140, 133, 60);
					}
					if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {
						gfx.setColor(118, 187, 187);
					}
				}
				if (autoplayFrame == 13) {

					if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
						gfx.setColor(97, 94, 57);
					}
					if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {
						gfx.setColor(101, 178, 205);
					}
				}
				if (autoplayFrame == 14) {

					if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
						gfx.setColor(52, 51, 38);
					}
					if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {
						gfx.setColor(84, 169, 222);
					}
				}
				if (autoplayFrame == 15) {

					if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
						gfx.setColor(22, 22, 22);
					}
					if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {

						gfx.setColor(58, 157, 248);
					}
				}

				// Past 20 the counter resets to 0 and is then incremented to 1. After the first
				// pass the label therefore shows on frames 1–15 and is hidden on 16–21, a 21-frame
				// cycle.
				if (autoplayFrame > 15) {
					if (autoplayFrame > 20) {
						autoplayFrame = 0;
					}
				} else {
					gfx.drawString(StringTable.demo, screenWidth - 30,
							screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
				}
				autoplayFrame++;
			}

			// level review before play starts
			if (stateTicks >= 0 && stateTicks < 100 && autoPlay == false && LevelCanvas.playing == true) {
				// Review phase for stateTicks 0–99 in normal play. During initials entry this
				// block only sets the colour and draws no text.
				if (LevelCanvas.enteringInitials == true) {
					gfx.setColor(255, 255, 0);

				} else {
					// Without a pause the watch-and-learn line is shown. When paused, the pause
					// prompt appears, and it changes to the confirmation text after the first quit
					// press.
					if (resultsShown == false) {
						gfx.setColor(255, 255, 0);
						gfx.drawString(StringTable.watchAndLearn + "!!", screenWidth >> 1,
								(screenHeight >> 2) + 20, Graphics.TOP
										| Graphics.HCENTER);

					} else {
						if (exitPresses == 0) {

							GameScreen2.wrapAndDrawText(gfx, StringTable.pauseMessage, 5);
							GameScreen2.drawStatusBar(gfx, StringTable.quit, StringTable.resume, true, false);

						} else {
							GameScreen2.wrapAndDrawText(gfx, StringTable.areYouSure, 5);
							GameScreen2.drawStatusBar(gfx, StringTable.quit, StringTable.resume, true, false);
						}
					}
					// Zeroed on every review frame, so no points carry into play from before the
					// level is released.
					score = 0;
					gfx.setColor(255, 255, 0);
					// The record lines read slot levelNum - 1 of the tables for difficultyLevel,
					// so levelNum must lie within those tables. Beginner separates name and value
					// with " - ", the other two with ": ".
					int scoreLinePos = 49;
					int linePos = 35;
					if (difficultyLevel == 1) {
						gfx.drawString(StringTable.bestscore + GameScreen.highNamesBeginner[levelNum - 1]
								+ " - " + GameScreen.highScoresBeginner[levelNum - 1],
								screenWidth >> 1, screenHeight - scoreLinePos, Graphics.TOP
										| Graphics.HCENTER);
						gfx.drawString(StringTable.bestTime + GameScreen.timeNamesBeginner[levelNum - 1]
								+ " - " + GameScreen.timeTimesBeginner[levelNum - 1],
								screenWidth >> 1, screenHeight - linePos, Graphics.TOP
										| Graphics.HCENTER);
					} else if (difficultyLevel == 2) {
						gfx.drawString(StringTable.bestscore + GameScreen.highNamesAdvanced[levelNum - 1]
								+ ": " + GameScreen.highScoresAdvanced[levelNum - 1],
								screenWidth >> 1, screenHeight - scoreLinePos, Graphics.TOP
										| Graphics.HCENTER);

						gfx.drawString(StringTable.bestTime + GameScreen.timeNamesAdvanced[levelNum - 1]
								+ ": " + GameScreen.timeTimesAdvanced[levelNum - 1],
								screenWidth >> 1, screenHeight - linePos, Graphics.TOP
										| Graphics.HCENTER);
					} else if (difficultyLevel == 3) {
						gfx.drawString(StringTable.bestscore + GameScreen.highNamesExpert[levelNum - 1]
								+ ": " + GameScreen.highScoresExpert[levelNum - 1],
								screenWidth >> 1, screenHeight - scoreLinePos, Graphics.TOP
										| Graphics.HCENTER);
						gfx.drawString(StringTable.bestTime + GameScreen.timeNamesExpert[levelNum - 1]
								+ ": " + GameScreen.timeTimesExpert[levelNum - 1],
								screenWidth >> 1, screenHeight - linePos, Graphics.TOP
										| Graphics.HCENTER);
					} else {
						// Shown when difficultyLevel is not 1, 2 or 3, for example when the
						// difficulty text was never set.
						gfx.drawString("HARDNESS ERROR", screenWidth >> 1,
								screenHeight - scoreLinePos, Graphics.TOP
										| Graphics.HCENTER);

						gfx.drawString("NO VAL.", (screenWidth >> 1) - 5,
								screenHeight - linePos, Graphics.TOP
										| Graphics.HCENTER);
					}
					if (resultsShown == false) {
						GameScreen2.drawStatusBar(gfx, StringTable.reviewLeftSoftLabel, "", true, false);
					}
				}

				int c = 18;
				if (blinkRate > 10) {
					if (LevelCanvas.enteringInitials == false) {
						c = c + 12;

					}
				}
				// Counts down once per review frame, following the 12-to-8 cycle described at its
				// field.
				blinkRate--;
				if (blinkRate < 8) {
					blinkRate = 12;
				}
				// stateTicks stops while the review is paused, so the review lasts 100 unpaused
				// frames.
				if (resultsShown == false) {
					stateTicks++;
				}
				// Holding waiting here keeps update from stepping the level during the whole
				// review.
				waiting = true;
			}

			// level title and hint
			if (stateTicks >= 100 && stateTicks < 165 && autoPlay == false) {
				// Title phase for stateTicks 100–164, about 65 frames of level name and hint. The
				// intro skip sets stateTicks to 160, so only 5 of these frames remain.
				gfx.setColor(255, 255, 0);
				if (LevelCanvas.enteringInitials == false) {
					if (resultsShown == false) {
						// levelName returns an empty string for levels outside 1–15 or
						// difficulties outside 1–3, leaving only the "LEVEL n: " prefix.
						gfx.drawString(StringTable.levelAllcaps + " " + levelNum + ": "
								+ levelName(levelNum, LevelCanvas.difficultyIndex),
								screenWidth >> 1, (screenHeight >> 2) + 20, Graphics.TOP
										| Graphics.HCENTER);
						gfx.setColor(255, 255, 0);

						gfx.drawString(""
								+ levelHint(levelNum, LevelCanvas.difficultyIndex),
								screenWidth >> 1, screenHeight - 40, Graphics.TOP
										| Graphics.HCENTER);
						GameScreen2.drawStatusBar(gfx, StringTable.reviewLeftSoftLabel, "", true, false);
					} else {
						if (exitPresses == 0) {
							GameScreen2.wrapAndDrawText(gfx, StringTable.pauseMessage, 5);
							GameScreen2.drawStatusBar(gfx, StringTable.quit, StringTable.resume, true, false);

						} else {
							GameScreen2.wrapAndDrawText(gfx, StringTable.areYouSure, 5);
							GameScreen2.drawStatusBar(gfx, StringTable.quit, StringTable.resume, true, false);
						}
					}
				}

				// Same pause rule as the review: the count only moves while resultsShown is false.
				if (resultsShown == false) {
					stateTicks++;
				}
				waiting = true;
			}

			if (stateTicks >= 165 && stateTicks < 166 && autoPlay == false) {
				// Runs on exactly one frame, because stateTicks moves from 165 to 166 here and
				// paint raises it no further. Play is released and levelActive is cleared, so
				// update can set it again once LevelCanvas.activationPending is true.
				waiting = false;
				introPlaying = false;
				pauseTicks = 30;

				flash = false;
				retryTimer = 250;
				stateTicks++;
				LevelCanvas.levelActive = false;
			}
			// pause overlay
			if (waiting == true && autoPlay == false && stateTicks >= 165
					&& introPlaying == false || forceOverlay == true) {
				// Because && binds tighter than ||, forceOverlay alone shows this overlay, even
				// during the intro or autoplay.
				gfx.setColor(255, 255, 0);
				gfx.drawString(StringTable.pauseMessage, screenWidth >> 1, screenHeight >> 1, Graphics.TOP
						| Graphics.HCENTER);

				// The second line asks for confirmation once a quit press has been counted.
				if (exitPresses == 0) {

					GameScreen2.wrapAndDrawText(gfx, StringTable.pressToRestart, 3);
				} else {
					GameScreen2.wrapAndDrawText(gfx, StringTable.areYouSure, 3);
				}
				GameScreen2.drawStatusBar(gfx, StringTable.quit, StringTable.resume, true, false);
			}

		}
	}

	public void update() {
		// Called once per tick by the host. It measures the time since the previous call and
		// converts it into whole camera steps.
		delta = System.currentTimeMillis() - lastTime;

		if (delta > 0) {
			if (LevelCanvas.playing == true) {

				// The fractional step count is kept in accum across calls. At 22 steps per 1000
				// ms, a 100 ms gap adds 2.2, giving frames = 2 with 0.2 carried over; a 30 ms gap
				// adds 0.66 and moves nothing yet.
				accum += NumberParser.multiply(timeInterval, NumberParser.toFixed((int) delta));
				int frames = NumberParser.toInt(accum);
				if (frames > 0) {
					// Look-ahead point derived by Sprite.offsetPoint from the ball's position, its
					// current heading and a distance of a third of the screen width.
					int[] xy = Sprite.offsetPoint(ball.getPosX(), ball.getPosY(), ball.getCurrentHeading(),
							screenWidth / 3);

					// The two comparisons on each axis together always leave the target equal to
					// the look-ahead point.
					if (ballTargetX < xy[0]) {
						ballTargetX = xy[0];
					}
					if (ballTargetX > xy[0]) {
						ballTargetX = xy[0];
					}

					if (ballTargetY < xy[1]) {
						ballTargetY = xy[1];
					}

					if (ballTargetY > xy[1]) {
						ballTargetY = xy[1];
					}

					// Keeps only the part of accum beyond the whole steps taken. With frames at
					// least 1, accum is below 2 × frames, so 2.2 becomes 0.2.
					accum = NumberParser.remainder(accum, NumberParser.toFixed(frames));
					if (mirrorMode == true) {
						// Mirror mode puts the target at the right edge and centres it vertically.
						// With screenWidth 240 and target x 1000, the camera x is 760.
						level.setCamera(ballTargetX - screenWidth, ballTargetY
								- screenHeight / 2);
					} else {
						if (introPlaying) {
							// intro camera sweep towards the ball
							pauseTicks = 30;
							if (resultsShown == false) {
								// The sweep moves 10 pixels left for each update that yields
								// steps, not for each step, and it is frozen while the review is
								// paused.
								camX -= 10;

								// camY first climbs by 2 up to 110. After that, or once
								// camReachedTop is set, it descends by 2 while it is still at or
								// below the line that would centre the target vertically.
								if (camY < 110 && camReachedTop == false) {
									camY += 2;
								} else if (camY >= ballTargetY - screenHeight
										/ 2 + 2) {
									camY -= 2;
									camReachedTop = true;
								}
								// The sweep ends when camX passes 10 pixels beyond the centred
								// camera position, and only after stateTicks exceeds 40. With
								// target x 300 and width 240, the limit is 190, which takes 152
								// moves from 1700.
								if (camX < ballTargetX - screenWidth / 2 + 10
										&& stateTicks > 40) {
									introPlaying = false;

									pauseTicks = 30;

								}
							}
							level.setCamera(camX, camY);

						} else {
							if (!introPlaying) {
								// Normal following centres the target. With width 240 and height
								// 320, a target of 1000,600 gives a camera at 880,440.
								level.setCamera(ballTargetX - screenWidth / 2,
										ballTargetY - screenHeight / 2);
							}

						}

					}
				}

			}
		}
		if (waiting == false) {
			// The level itself advances only while not held, and level time does not depend on the
			// step count above.
			level.update();

			if (LevelCanvas.activationPending) {
				LevelCanvas.levelActive = true;
			}
		}
		// lastTime is refreshed on every call, and time outside play is not added to accum, so
		// paused or idle time is never made up later.
		lastTime = System.currentTimeMillis();
	}

	private void savePosition(int amount) {
		// Stores a resume point as a global level number across the three 15-level sets, using
		// extraFactor 0, 15 or 30. ADVANCED level 3 with amount 1 saves 19. This happens only in
		// normal mode and off the intro card.
		if (GameScreen.timeTrialMode == false && GameScreen.highScoreMode == false && showIntro == false) {
			int extraFactor = 0;
			switch (LevelCanvas.difficultyIndex) {
			case 1:
				extraFactor = 0;
				break;
			case 2:
				extraFactor = 15;
				break;
			case 3:
				extraFactor = 30;
				break;
			default:
				break;
			}

			// A sum of exactly 46 turns amount into -1, so EXPERT level 15 with amount 1 saves 30
			// + 15 - 1 = 44.
			if (((levelNum + extraFactor) + amount) == 46) {
				amount = -1;
			}
			// Store failures are ignored. flash is still set below, which blocks another save
			// until play starts.
			try {
				GameScreen.highScoreData.saveResumePosition((levelNum + extraFactor) + amount);
				GameScreen.savedLevel = (levelNum + extraFactor) + amount;

				GameScreen.savedLives = lives;
				GameScreen.highScoreData.saveLives(lives);
			} catch (Exception e) {
			}

			flash = true;
			retryTimer = 250;

		}
	}

	public void handleKey(int gameCode) {
		// Handles one press by running a chain of separate checks in order. Several can fire on
		// the same press, and later checks see the state that earlier ones changed. This first
		// check leaves the end-of-set screen 19 on levels 15, 30 or 45.
		if ((gameCode == GameScreen2.leftKey || gameCode == Canvas.KEY_NUM0)
				&& (levelNum == 15 || levelNum == 30 || levelNum == 45)
				&& LevelCanvas.levelComplete == true && LevelCanvas.screenState == 19) {
			backToMenu(false, false);
		}
		// The 1 key toggles LevelCanvas.alternateView during play, but only when
		// GameScreen.randomSeed exceeds 10.
		if (LevelCanvas.playing == true && gameCode == Canvas.KEY_NUM1 && GameScreen.randomSeed > 10) {
			LevelCanvas.alternateView = !LevelCanvas.alternateView;
		}

		// During the review and intro sweep, a quit press is counted here. If the review is not
		// paused, the skip check further down sets exitPresses back to 0 on the same press, so
		// only presses made while paused can reach two.
		if (LevelCanvas.enteringInitials == false && introPlaying == true) {
			if (LevelCanvas.playing == true && stateTicks > 5) {

				if (gameCode == GameScreen2.leftKey || gameCode == Canvas.KEY_NUM0) {
					exitPresses++;
					GameScreen2.resetText();
					if (exitPresses == 2) {
						System.gc();
						backToMenu(true, false);
					}
				} else {
					// Right soft key or 5 resumes a paused review and clears the quit count.
					if ((gameCode == GameScreen2.rightKey || gameCode == Canvas.KEY_NUM5)
							&& resultsShown == true) {
						GameScreen2.resetText();
						exitPresses = 0;
						resultsShown = false;
					} else {
						// Only the right soft key pauses the review; 5 does not.
						if (gameCode == GameScreen2.rightKey && resultsShown == false) {
							GameScreen2.resetText();
							resultsShown = true;
						}
					}

				}
			}
		}
		// Every press clears retryTimer, before any of the early returns below.
		retryTimer = 0;
		// While the intro card is up, a left soft key or 0 press leaves for the menu and skips all
		// other handling.
		if (gameIsRunning && (gameCode == GameScreen2.leftKey || gameCode == Canvas.KEY_NUM0)) {
			backToMenu(true, false);
			return;
		}

		if (gameCode != GameScreen2.rightKey && gameCode != Canvas.KEY_NUM5 || frameDrawn) {
		}

		// While LevelCanvas.inputLocked is set, nothing below runs, but the checks above have
		// already been applied.
		if (LevelCanvas.inputLocked) {
			return;
		}

		// Retry from screen state 0 or 6 after play has stopped. It costs no life here, and with
		// no lives left in normal mode it goes to the menu instead.
		if ((gameCode == GameScreen2.leftKey || gameCode == Canvas.KEY_NUM0)
				&& (LevelCanvas.screenState == 0 || LevelCanvas.screenState == 6)
				&& LevelCanvas.playing == false) {
			System.out.println("RETRY");

			restarting = false;
			resetLevelState();
			stateTicks = 0;

			if (GameScreen.timeTrialMode == false && GameScreen.highScoreMode == false && lives == 0) {
				backToMenu(false, false);
			} else {
				// The level is reloaded first, then the old ball is removed and a new one is
				// placed at the reloaded spawn point. The camera target jumps to the ball so there
				// is no sweep from the old position.
				level.loadLevel("level1", levelNum);
				level.removeSprite(ball);
				ball = new Ghost(level, false, level.spawnX, level.spawnY, false);
				level.setPlayer(ball);
				level.addSprite(ball);
				ballTargetX = ball.getPosX();
				ballTargetY = ball.getPosY();
				LevelCanvas.playing = true;
			}
		} else {

			// scrolling of long texts
			if (LevelCanvas.textScrollEnabled) {
				// DOWN scrolls wrapped text up by one line of GameScreen.fontHeight + 1 while more
				// text lies below the screen. UP scrolls back until scrollY returns to 0.
				if (GameScreen2.wrapped && screen.getGameAction(gameCode) == Canvas.DOWN
						&& (GameScreen2.scrollY > -GameScreen2.textY
								&& GameScreen2.textY >= screenHeight - 30)) {
					GameScreen2.scrollY -= GameScreen.fontHeight + 1;
				}
				if (GameScreen2.wrapped && GameScreen2.scrollY != 0
						&& screen.getGameAction(gameCode) == Canvas.UP) {
					GameScreen2.scrollY += GameScreen.fontHeight + 1;
				}
			}

			if (activeControls == true && autoPlay == false) {

				// high score initials entry
				if (LevelCanvas.enteringInitials == true) {
					// Initials entry: LEFT and RIGHT choose a glyph within the alphabet bounds. UP
					// commits the glyph and advances, DOWN steps back and clears the slot, with
					// the cursor held at 0 or above.
					int action = screen.getGameAction(gameCode);

					// For an array of n slots, UP commits into slots 0 to n-2, matching the n-1
					// slots that are later joined into the saved initials: three letters with four
					// slots. UP and DOWN wait until stateTicks passes 10 after entry starts.
					if (stateTicks > 10 && action == Canvas.UP
							&& LevelCanvas.initialsCursor < LevelCanvas.initialLetters.length - 1) {
						LevelCanvas.initialLetters[LevelCanvas.initialsCursor] = StringTable.glyphAlphabet[LevelCanvas.letterIndex];
						LevelCanvas.initialsCursor++;
					}
					if (stateTicks > 10 && action == Canvas.DOWN
							&& LevelCanvas.initialsCursor < LevelCanvas.initialLetters.length) {
						LevelCanvas.initialsCursor--;
						if (LevelCanvas.initialsCursor == -1) {
							LevelCanvas.initialsCursor = 0;
						}
						LevelCanvas.initialLetters[LevelCanvas.initialsCursor] = "";
					}

					if (action == Canvas.LEFT && LevelCanvas.letterIndex > 0) {
						LevelCanvas.letterIndex--;

					}

					if (action == Canvas.RIGHT
							&& LevelCanvas.letterIndex < (StringTable.glyphAlphabet.length - 1)) {
						LevelCanvas.letterIndex++;

					}

				}

				int action = screen.getGameAction(gameCode);

				// Pound while paused restarts the level from scratch. Outside time-trial and
				// high-score modes this costs a life, and the existing ball is reused through its
				// phase and respawn flags instead of being replaced.
				if (gameCode == Canvas.KEY_POUND && introPlaying == false) {
					if (GameScreen.devMode == true) {
						level.setEditMode(false);
						flash = false;
						retryTimer = 250;

					} else if (waiting == true) {
						if (GameScreen.timeTrialMode == false && GameScreen.highScoreMode == false) {
							lives--;
							LevelCanvas.livesChanged = true;
						}
						resetLevelState();
						LevelCanvas.popupSuppressed = false;
						level.reloadLevel(levelNum);
						ball.phase = 0;
						ball.respawn = true;
					}

				}

				// The left soft key or 0 during an unpaused review skips it. stateTicks jumps to
				// 160, so play is released five painted frames later, and the camera stops
				// sweeping and jumps to the ball.
				if ((gameCode == GameScreen2.leftKey || gameCode == Canvas.KEY_NUM0)
						&& LevelCanvas.enteringInitials == false && introPlaying == true
						&& LevelCanvas.playing == true && resultsShown == false) {
					GameScreen2.resetText();
					exitPresses = 0;
					stateTicks = 160;
					introPlaying = false;
					flash = false;
					retryTimer = 250;
					pauseTicks = 30;
					System.out.println("SKIP WATCH AND LEARN");
				} else if ((gameCode == GameScreen2.leftKey || gameCode == Canvas.KEY_NUM0)
						&& LevelCanvas.playing == true && waiting == true
						&& introPlaying == false) {
					// While paused in play, the first quit press swaps the prompt to the
					// confirmation text and the second returns to the menu.
					System.out.println("leftsk for quit");
					GameScreen2.resetText();
					exitPresses++;
					if (exitPresses == 2) {
						System.gc();
						backToMenu(true, false);
					}

				}

				if (showIntro && (gameCode == GameScreen2.rightKey || gameCode == Canvas.KEY_NUM5)
						&& LevelCanvas.playing == false && LevelCanvas.enteringInitials == false) {
					// On the intro card this starts the level. toggleIntro flips gameIsRunning
					// from true to false and loads levelNum.
					if (showIntro == true) {
						showIntro = false;
						toggleIntro();
					} else {
						exitPresses = 0;

						waiting = !waiting;
						System.out.println("222 PAUSE ME");

						GameScreen2.resetText();
					}

				}

				if ((action == Canvas.UP || gameCode == Canvas.KEY_NUM5) && LevelCanvas.playing == true
						&& LevelCanvas.enteringInitials == false && showIntro == false) {
					// UP or 5 sets the target heading to 90 and clears jumpAvailable, which stops
					// the air bonus. Release in handleKeyRelease turns the heading back to 270.
					if (LevelCanvas.steeringLocked == false) {
						if (LevelCanvas.enteringInitials == false) {
							ball.setTargetHeading(90);
							jumpAvailable = false;
						}
					}

					// The same press also resumes play when paused. Because 5 is caught by this
					// branch during play, only the right soft key reaches the pause toggle below.
					if (waiting == true) {
						exitPresses = 0;
						waiting = !waiting;
						GameScreen2.resetText();
					}
				} else {
					if ((gameCode == GameScreen2.rightKey || gameCode == Canvas.KEY_NUM5)
							&& LevelCanvas.playing == true && LevelCanvas.enteringInitials == false) {
						// The intro card can also be started with this key while
						// LevelCanvas.playing is still true.
						if (showIntro) {
							System.out.println("DRAWPREWNL become false;");
							showIntro = false;
							toggleIntro();
						} else {
							exitPresses = 0;
							waiting = !waiting;
							GameScreen2.resetText();
						}
					}
				}

				// The 8 key on a completed level, or during initials entry, saves the next level
				// as the resume point.
				if (gameCode == Canvas.KEY_NUM8
						&& (LevelCanvas.playing == false || LevelCanvas.enteringInitials == true)
						&& (LevelCanvas.levelComplete == true || LevelCanvas.enteringInitials == true)
						&& restarting == false && flash == false) {
					savePosition(1);

				}

				if ((gameCode == GameScreen2.rightKey || gameCode == Canvas.KEY_NUM5)
						&& (LevelCanvas.playing == false || LevelCanvas.enteringInitials == true)
						&& (LevelCanvas.levelComplete == true || LevelCanvas.enteringInitials == true)
						&& restarting == false && showIntro == false) {
					// The right soft key or 5 on a level-end screen, or during initials entry. A
					// time-trial end on screen state 2 returns to the menu, and the checks below
					// still run on the same press.
					GameScreen2.resetText();
					exitPresses = 0;
					if (LevelCanvas.screenState == 2 && GameScreen.timeTrialMode == true) {
						backToMenu(false, false);
					}
					/* the player has finished a high score entry */
					if (LevelCanvas.enteringInitials == true && LevelCanvas.initialLetters != null
							&& LevelCanvas.initialLetters[0] != null && LevelCanvas.initialLetters[1] != null
							&& LevelCanvas.initialLetters[2] != null
							&& (!LevelCanvas.initialLetters[0].equals("") && !LevelCanvas.initialLetters[0].equals("null"))) {

						// Initials are accepted only when the first three slots are set and the
						// first is neither empty nor the text "null". Play and entry flags are
						// cleared first, and screen state 20 with levelComplete lets the
						// end-of-level handling below continue on this same press.
						LevelCanvas.enteringInitials = false;
						LevelCanvas.highScorePending = false;
						String initials = "";
						LevelCanvas.playing = false;

						LevelCanvas.screenState = 20;
						LevelCanvas.levelComplete = true;

						// Joins every slot except the last, in order, to form the stored initials.
						for (int pos = 0; pos < (LevelCanvas.initialLetters.length - 1); pos++) {

							initials += LevelCanvas.initialLetters[pos];
						}

						try {

							// Each table uses a store pair: 0/1 beginner names and scores, 2/3
							// advanced, 4/5 expert, and 6–11 for the three time-record pairs.
							// Record ids are completedLevel, while array slots are completedLevel
							// - 1.
							if (difficulty.equals("BEGINNER")
									&& GameScreen.timeTrialMode == false && LevelCanvas.scoreRecordPending) {

								GameScreen.highScoresBeginner[LevelCanvas.completedLevel - 1] = "" + LevelCanvas.finalScore + "";
								GameScreen.highNamesBeginner[LevelCanvas.completedLevel - 1] = initials.trim();
								GameScreen.highScoreData.openStore(0);
								GameScreen.highScoreData.saveRecord(initials.getBytes(), LevelCanvas.completedLevel);
								GameScreen.highScoreData.openStore(1);
								GameScreen.highScoreData.saveRecord(GameScreen.highScoresBeginner[LevelCanvas.completedLevel - 1].getBytes(),
										LevelCanvas.completedLevel);
							}

							if (difficulty.equals("ADVANCED")
									&& GameScreen.timeTrialMode == false && LevelCanvas.scoreRecordPending) {

								GameScreen.highScoresAdvanced[LevelCanvas.completedLevel - 1] = "" + LevelCanvas.finalScore + "";
								GameScreen.highNamesAdvanced[LevelCanvas.completedLevel - 1] = initials.trim();

								GameScreen.highScoreData.openStore(2);
								GameScreen.highScoreData.saveRecord(initials.getBytes(), LevelCanvas.completedLevel);
								GameScreen.highScoreData.openStore(3);
								GameScreen.highScoreData.saveRecord(GameScreen.highScoresAdvanced[LevelCanvas.completedLevel - 1].getBytes(),
										LevelCanvas.completedLevel);
							}

							if (difficulty.equals("EXPERT")
									&& GameScreen.timeTrialMode == false && LevelCanvas.scoreRecordPending) {

								GameScreen.highScoresExpert[LevelCanvas.completedLevel - 1] = "" + LevelCanvas.finalScore + "";
								GameScreen.highNamesExpert[LevelCanvas.completedLevel - 1] = initials.trim();

								GameScreen.highScoreData.openStore(4);
								GameScreen.highScoreData.saveRecord(initials.getBytes(), LevelCanvas.completedLevel);
								GameScreen.highScoreData.openStore(5);
								GameScreen.highScoreData.saveRecord(GameScreen.highScoresExpert[LevelCanvas.completedLevel - 1].getBytes(),
										LevelCanvas.completedLevel);

							}
							// time trial records keep the level's time
							if (difficulty.equals("BEGINNER")
									&& (GameScreen.timeTrialMode || LevelCanvas.survivalRecordPending == true)) {
								GameScreen.timeTimesBeginner[LevelCanvas.completedLevel - 1] = LevelCanvas.levelTimeText;
								GameScreen.timeNamesBeginner[LevelCanvas.completedLevel - 1] = initials.trim();

								GameScreen.highScoreData.openStore(6);
								GameScreen.highScoreData.saveRecord(initials.getBytes(), LevelCanvas.completedLevel);
								GameScreen.highScoreData.openStore(7);
								GameScreen.highScoreData.saveRecord(GameScreen.timeTimesBeginner[LevelCanvas.completedLevel - 1].getBytes(),
										LevelCanvas.completedLevel);
							}

							if (difficulty.equals("ADVANCED")
									&& (GameScreen.timeTrialMode || LevelCanvas.survivalRecordPending == true)) {
								GameScreen.timeTimesAdvanced[LevelCanvas.completedLevel - 1] = LevelCanvas.levelTimeText;
								GameScreen.timeNamesAdvanced[LevelCanvas.completedLevel - 1] = initials.trim();

								GameScreen.highScoreData.openStore(8);
								GameScreen.highScoreData.saveRecord(initials.getBytes(), LevelCanvas.completedLevel);
								GameScreen.highScoreData.openStore(9);
								GameScreen.highScoreData.saveRecord(GameScreen.timeTimesAdvanced[LevelCanvas.completedLevel - 1].getBytes(),
										LevelCanvas.completedLevel);
							}

							if (difficulty.equals("EXPERT")
									&& (GameScreen.timeTrialMode || LevelCanvas.survivalRecordPending == true)) {

								GameScreen.timeTimesExpert[LevelCanvas.completedLevel - 1] = LevelCanvas.levelTimeText;
								GameScreen.timeNamesExpert[LevelCanvas.completedLevel - 1] = initials.trim();
								GameScreen.highScoreData.openStore(10);
								GameScreen.highScoreData.saveRecord(initials.getBytes(), LevelCanvas.completedLevel);
								GameScreen.highScoreData.openStore(11);
								GameScreen.highScoreData.saveRecord(GameScreen.timeTimesExpert[LevelCanvas.completedLevel - 1].getBytes(),
										LevelCanvas.completedLevel);

							}

							// Unlocks by global level number, completedLevel + (difficultyIndex -
							// 1) × 15. Advanced level 4 gives 19, saved only if unlockedLevels is
							// lower and only in normal mode. The pending-record flags are cleared
							// only in this branch.
							if (GameScreen.unlockedLevels < LevelCanvas.completedLevel + (LevelCanvas.difficultyIndex - 1) * 15 && GameScreen.timeTrialMode == false
									&& GameScreen.highScoreMode == false) {

								GameScreen.highScoreData.saveLevelUnlocked(LevelCanvas.completedLevel + (LevelCanvas.difficultyIndex - 1) * 15);
								if (LevelCanvas.difficultyIndex == 1) {
									GameScreen.unlockedLevels = LevelCanvas.completedLevel;
								}
								if (LevelCanvas.difficultyIndex == 2) {
									GameScreen.unlockedLevels = LevelCanvas.completedLevel + 15;
								}
								if (LevelCanvas.difficultyIndex == 3) {
									GameScreen.unlockedLevels = LevelCanvas.completedLevel + 30;
								}

								LevelCanvas.survivalRecordPending = false;
								LevelCanvas.scoreRecordPending = false;

							}

							// Any store failure lands in the catch, which also clears busy, so a
							// failed save does not block the next entry.
							busy = false;

						} catch (Exception e) {
							busy = false;
						}

						this.level.setEditMode(false);
						LevelCanvas.levelTitleText += "";
						LevelCanvas.statusText = "";
						resetLevelState();
					}

					if (LevelCanvas.highScorePending) {
						// start the initials entry only once
						if (!busy) {
							busy = true;

							// The score is captured before resetLevelState below sets it to 0. The
							// review-style screen then restarts from stateTicks 0 with the ball
							// removed, so the initials can be entered.
							LevelCanvas.finalScore = score;
							LevelCanvas.bonusVariantSecond = false;
							LevelCanvas.bonusVariantFirst = false;
							resetLevelState();
							LevelCanvas.levelComplete = false;
							LevelCanvas.screenState = 4;

							stateTicks = 0;

							LevelCanvas.enteringInitials = true;

							LevelCanvas.resetInitials();
							introPlaying = true;
							level.removeSprite(ball);

							ballTargetX = ball.getPosX();
							ballTargetY = ball.getPosY();
							LevelCanvas.playing = true;

						}
					} else {

						// Here the same confirm press moves on from the level-end screen.
						skipBg = false;

						// Screen state 5 is passed on to screen 0 with survivedFlag set. The check
						// after this block then clears the flag on the same press.
						if (LevelCanvas.screenState == 5) {
							System.out.println("survived screen");
							LevelCanvas.screenState = 0;
							continueAllowed = false;
							LevelCanvas.playing = false;
							survivedFlag = true;
						} else {
							if (LevelCanvas.screenState == 7 || LevelCanvas.screenState == 11 || LevelCanvas.screenState == 12
									|| LevelCanvas.screenState == 14 || LevelCanvas.screenState == 8
									|| LevelCanvas.screenState == 15 || LevelCanvas.screenState == 17 || LevelCanvas.screenState == 16
									|| LevelCanvas.screenState == 9 || LevelCanvas.screenState == 10 || LevelCanvas.screenState == 18
									|| LevelCanvas.screenState == 19 || LevelCanvas.screenState == 13) {
								// On a story screen, the press allows moving on. States 14 and 16
								// also count their visits in LevelCanvas.
								if (LevelCanvas.screenState == 8) {
									continueAllowed = false;
									continueAllowed = true;
								} else if (LevelCanvas.screenState == 9) {
									continueAllowed = false;
									continueAllowed = true;
								} else if (LevelCanvas.screenState == 14) {
									LevelCanvas.state14Visits += 1;
									continueAllowed = false;
									continueAllowed = true;
								} else if (LevelCanvas.screenState == 16) {
									LevelCanvas.state16Visits += 1;
									continueAllowed = false;
									continueAllowed = true;

								} else {
									continueAllowed = true;
								}
							}
							// story screens shown before certain levels
							else if (difficulty.equals("BEGINNER") && levelNum + 1 == 12) {
								// A story screen is chosen from the next level number only when
								// the current screen is not already one. The first matching case
								// wins, and levelNum 15 leads to screen 19 on any difficulty.
								LevelCanvas.screenState = 13;
								continueAllowed = false;
							} else if (difficulty.equals("BEGINNER") && levelNum + 1 == 14) {
								LevelCanvas.screenState = 9;
								continueAllowed = false;
							} else if (levelNum + 1 == 16) {
								LevelCanvas.screenState = 19;
								continueAllowed = false;
							} else if (difficulty.equals("ADVANCED") && levelNum + 1 == 4) {
								LevelCanvas.screenState = 7;
								continueAllowed = false;
							} else if (difficulty.equals("ADVANCED") && levelNum + 1 == 8) {
								LevelCanvas.screenState = 11;
								continueAllowed = false;
							} else if (difficulty.equals("ADVANCED") && levelNum + 1 == 11) {
								LevelCanvas.screenState = 12;
								continueAllowed = false;
							} else if (difficulty.equals("ADVANCED") && levelNum + 1 == 2) {
								LevelCanvas.screenState = 14;
								continueAllowed = false;
							} else if (difficulty.equals("EXPERT")
									&& levelNum + 1 == 11) {
								LevelCanvas.screenState = 9;
								continueAllowed = false;
							} else if (difficulty.equals("EXPERT")
									&& levelNum + 1 == 12) {
								LevelCanvas.screenState = 10;
								continueAllowed = false;
							} else if (difficulty.equals("EXPERT")
									&& levelNum + 1 == 14) {
								LevelCanvas.screenState = 15;
								continueAllowed = false;
							} else if (difficulty.equals("EXPERT")
									&& levelNum + 1 == 15) {
								LevelCanvas.screenState = 11;
								continueAllowed = false;
							} else if (difficulty.equals("EXPERT")
									&& levelNum + 1 == 12) {
								LevelCanvas.screenState = 10;
								continueAllowed = false;
							} else if ((difficulty.equals("BEGINNER") || difficulty
									.equals("ADVANCED") || difficulty.equals("EXPERT"))
									&& levelNum + 1 == 20) {
								LevelCanvas.screenState = 17;
								continueAllowed = false;
							}

							// Time-trial and high-score modes never stop at story screens.
							if (GameScreen.timeTrialMode || GameScreen.highScoreMode) {
								continueAllowed = true;
							}
							if (continueAllowed) {
								// At levels 15 and 30 on difficulty 1 or 2, the game moves to the
								// next world. Other end-of-set cases only log here.
								if ((levelNum == 15) || (levelNum == 30)
										|| (levelNum == 45 && LevelCanvas.levelComplete == true)) {
									if ((levelNum == 15 || levelNum == 30)
											&& (LevelCanvas.difficultyIndex == 1 || LevelCanvas.difficultyIndex == 2)) {
										nextWorld();
										System.out.println("goToNextWorld");
									} else {
										System.out.println("restartTheGame");

									}

								} else {
									// When neither held nor playing on a completed level, normal
									// mode with lives left opens the next intro card through
									// toggleIntro, which raises levelNum. Otherwise the game
									// returns to the menu.
									if (waiting == false && LevelCanvas.playing == false
											&& LevelCanvas.levelComplete == true) {
										if (GameScreen.timeTrialMode == false && GameScreen.highScoreMode == false
												&& lives != 0) {
											toggleIntro();
										} else {
											backToMenu(false, false);
										}
									} else if (LevelCanvas.highScorePending == false && LevelCanvas.playing == false
											&& LevelCanvas.levelComplete == true || lives == 0) {
										if (GameScreen.timeTrialMode == false && GameScreen.highScoreMode == false
												&& lives != 0) {
											toggleIntro();
										} else {
											backToMenu(false, false);
										}
									}
								}

							}
						}
					}
				}

				// On screen states 1–3 after play, two quit presses return to the menu.
				if ((gameCode == GameScreen2.leftKey || gameCode == Canvas.KEY_NUM0)
						&& LevelCanvas.playing == false
						&& (LevelCanvas.screenState == 1 || LevelCanvas.screenState == 2 || LevelCanvas.screenState == 3)
						&& LevelCanvas.enteringInitials == false) {
					System.out.println("quit with resume");
					GameScreen2.resetText();
					exitPresses++;

					if (exitPresses == 2) {
						backToMenu(true, false);
					}

				}

				// Retry on any non-story end screen. The showIntro check keeps a press that just
				// opened the next intro card from reloading the level as well.
				if ((gameCode == GameScreen2.rightKey || gameCode == Canvas.KEY_NUM5)
						&& LevelCanvas.playing == false
						&& !(LevelCanvas.screenState == 7 || LevelCanvas.screenState == 11 || LevelCanvas.screenState == 12
								|| LevelCanvas.screenState == 14 || LevelCanvas.screenState == 8
								|| LevelCanvas.screenState == 15 || LevelCanvas.screenState == 17 || LevelCanvas.screenState == 16
								|| LevelCanvas.screenState == 9 || LevelCanvas.screenState == 10 || LevelCanvas.screenState == 18
								|| LevelCanvas.screenState == 19 || LevelCanvas.screenState == 13)
						&& LevelCanvas.enteringInitials == false && showIntro == false) {
					// Consumes the survivedFlag set by the screen-state-5 handling, which may have
					// run earlier in this same press.
					if (survivedFlag) {
						System.out.println("_Survived screen");
						LevelCanvas.screenState = 0;
						continueAllowed = false;
						LevelCanvas.playing = false;
						survivedFlag = false;
					} else {
						System.out.println("Loading same level]");
						pauseTicks = 30;
						restarting = false;
						resetLevelState();
						stateTicks = 0;

						if (GameScreen.timeTrialMode == false && GameScreen.highScoreMode == false && lives == 0) {
							backToMenu(false, false);
						} else {
							level.loadLevel("level1", levelNum);
							level.removeSprite(ball);
							ball = new Ghost(level, false, level.spawnX, level.spawnY, false);
							level.setPlayer(ball);
							level.addSprite(ball);
							ballTargetX = ball.getPosX();
							ballTargetY = ball.getPosY();
							LevelCanvas.playing = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the session and LevelCanvas counters to a level-start state: score 0, camera sweep
	 * from 1700,1, intro on and stateTicks 0. lives, levelNum and difficulty are left unchanged.
	 * ball must not be null.
	 */
	private void resetLevelState() {
		resultsShown = false;
		continueAllowed = true;
		exitPresses = 0;
		LevelCanvas.livesChanged = true;
		LevelCanvas.specialActive = false;
		fontHeight = Starfield.randomRange(1, 9);
		GameScreen2.resetText();
		LevelCanvas.roundTicks = 0;
		LevelCanvas.roundCount = 0;
		LevelCanvas.state14Visits = 0;
		LevelCanvas.state16Visits = 0;
		// Marks the Starfield layers to be rebuilt and sets its tint back to white below.
		Starfield.dotsDirty = true;
		Starfield.streaksDirty = true;
		level.tickCount = 0;
		level.frameCount = 0;
		level.pickupCount = 0;
		level.eventCount = 0;
		score = 0;
		level.markerX = -1;
		level.markerY = -1;
		pauseTicks = 30;
		level.resetEnemies();
		skipBg = false;
		Starfield.setTint(255, 255, 255);
		ball.dead = false;
		resumed = false;
		level.fadeTimer = 0;
		fireHeld = false;
		// Refreshes the background colour for the current theme before the next frame.
		updateColors();
		mirrorMode = false;
		startX = 200;
		camX = 1700;
		camY = 1;
		introPlaying = true;
		camReachedTop = false;

		stateTicks = 0;
		wasReset = false;

		LevelCanvas.levelTitleText += "";
		LevelCanvas.statusText = "";
		LevelCanvas.messageText = "";
		System.gc();
	}

	public static void updateColors() {

		if (GameScreen.alternateWorlds == true) {
			if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {
				bgR = 0;
				bgG = 0;
				bgB = 239;
			}
			if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
				bgR = 51;
				bgG = 153;
				bgB = 255;
			}
			if (LevelCanvas.difficultyIndex == LevelCanvas.nightThemeId) {
				bgR = 0;
				bgG = 0;
				bgB = 0;
			}
		} else {
			if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {
				bgR = 51;
				bgG = 153;
				bgB = 255;
			}
			if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
				bgR = 0;
				bgG = 0;
				bgB = 0;
			}
			if (LevelCanvas.difficultyIndex == LevelCanvas.nightThemeId) {
				bgR = 0;
				bgG = 0;
				bgB = 239;
			}
		}

		// Colours turned off, or an inactive game, force a black background whatever the theme.
		if (GameScreen.colorsEnabled == false || WahWahMain.gameActive == false) {
			bgR = 0;
			bgG = 0;
			bgB = 0;
		}
	}

	public void nextWorld() {
		// backToMenu runs first, which resets levelNum to 1, before the settings move to the next
		// difficulty.
		System.out.println("GO TO NEXT WORLD.");
		backToMenu(true, false);
		WahWahMain.getInstance().settings.nextDifficulty();

	}

	public void handleKeyRelease(int keyCode) {
		// Releasing UP or 5 turns the target heading to 270 and re-arms jumpAvailable, which lets
		// the air-bonus counter run again.
		if (activeControls == true && autoPlay == false
				&& (screen.getGameAction(keyCode) == Canvas.UP || keyCode == Canvas.KEY_NUM5)) {
			if (LevelCanvas.steeringLocked == false) {
				ball.setTargetHeading(270);
				jumpAvailable = true;
			}

			// A pending capture stores the ball's position at release and is consumed once.
			if (wasHeld == true && captureHeld == true) {
				captureHeld = false;
				savedX = ball.posX;
				savedY = ball.posY;
			}
		}
	}

	public void drawText(String text) {
		// Centred 40 pixels from the right edge, 45 pixels down, on the Graphics stored by the
		// current paint.
		gfx.drawString(text, screenWidth - 40, 45, Graphics.TOP | Graphics.HCENTER);
	}

	public static void saveAll(boolean needsSaving) {
		// Writes all twelve record tables to stores 0–11 in the same pairing handleKey uses. The
		// first failure ends the sequence, so later stores keep their old contents.
		try {
			GameScreen.highScoreData.openStore(0);
			GameScreen.highScoreData.saveNames(GameScreen.highNamesBeginner);

			GameScreen.highScoreData.openStore(1);
			GameScreen.highScoreData.saveNames(GameScreen.highScoresBeginner);

			GameScreen.highScoreData.openStore(2);
			GameScreen.highScoreData.saveNames(GameScreen.highNamesAdvanced);

			GameScreen.highScoreData.openStore(3);
			GameScreen.highScoreData.saveNames(GameScreen.highScoresAdvanced);

			GameScreen.highScoreData.openStore(4);
			GameScreen.highScoreData.saveNames(GameScreen.highNamesExpert);

			GameScreen.highScoreData.openStore(5);
			GameScreen.highScoreData.saveNames(GameScreen.highScoresExpert);

			GameScreen.highScoreData.openStore(6);
			GameScreen.highScoreData.saveNames(GameScreen.timeNamesBeginner);

			GameScreen.highScoreData.openStore(7);
			GameScreen.highScoreData.saveNames(GameScreen.timeTimesBeginner);

			GameScreen.highScoreData.openStore(8);
			GameScreen.highScoreData.saveNames(GameScreen.timeNamesAdvanced);

			GameScreen.highScoreData.openStore(9);
			GameScreen.highScoreData.saveNames(GameScreen.timeTimesAdvanced);

			GameScreen.highScoreData.openStore(10);
			GameScreen.highScoreData.saveNames(GameScreen.timeNamesExpert);

			GameScreen.highScoreData.openStore(11);
			GameScreen.highScoreData.saveNames(GameScreen.timeTimesExpert);

		} catch (Exception e) {
		}
	}

	private void backToMenu(boolean startOver, boolean playmode) {
		// Stops the game, then resets the level state, background colour and level number. Callers
		// that must act after the reset, such as nextWorld, do so after this returns.
		if (startOver) {
			int load = 0;
			if (playmode)
				load = 1;

			if (LevelCanvas.difficultyIndex == 2 || LevelCanvas.difficultyIndex == 3 && levelNum == 1) {
				load = 0;
			}
			if (LevelCanvas.difficultyIndex == 1 && levelNum == 1) {
			}
		}

		System.gc();

		// Black is set before stopGame, so anything drawn during the switch uses a black
		// background.
		bgR = 0;
		bgG = 0;
		bgB = 0;

		helpShown = 0;

		// back to the menu
		WahWahMain.getInstance().stopGame();

		resetLevelState();

		// Set after resetLevelState, so the next session starts from level 1 of the current
		// difficulty.
		levelNum = 1;

		System.gc();

	}

	public static String levelName(int levelNum, int difficulty_level) {
		// Maps a level number from 1 to 15 and a difficulty from 1 to 3 to the level's display
		// name. Any other pair gives an empty string.
		if (difficulty_level == 1) {
			switch (levelNum) {
			case 1:
				return StringTable.lFormosaHeaven;
			case 2:
				return StringTable.lScottishHighlands;
			case 3:
				return StringTable.lSiliconHeaven;
			case 4:
				return StringTable.lEuginesLair;
			case 5:
				return StringTable.lTheMenagerie;
			case 6:
				return StringTable.lCamelot;
			case 7:
				return StringTable.lTheDungeon;
			case 8:
				return StringTable.lTheLabyrinth;
			case 9:
				return StringTable.lTimeTrialTeaser;
			case 10:
				return StringTable.lManorPark;
			case 11:
				return StringTable.lFabric;
			case 12:
				return StringTable.lGlasgowDawn;
			case 13:
				return StringTable.lScenicBeans;
			case 14:
				return StringTable.lTheKelvinSnail;
			case 15:
				return StringTable.lISawDrones;
			default:
				break;
			}
		}
		if (difficulty_level == 2) {
			switch (levelNum) {
			case 1:
				return StringTable.lPinballWizard;
			case 2:
				return StringTable.lFinalEncounter;
			case 3:
				return StringTable.lOsakaTemple;
			case 4:
				return StringTable.lRaceForLife;
			case 5:
				return StringTable.lRevLogicSprint;
			case 6:
				return StringTable.lRevLogicOverkill;
			case 7:
				return StringTable.lGreekInfluence;
			case 8:
				return StringTable.lCentipede;
			case 9:
				return StringTable.lTheParthenon;
			case 10:
				return StringTable.lUpperCraigs;
			case 11:
				return StringTable.lDiseaseAndCure;
			case 12:
				return StringTable.lInfectiousBehave;
			case 13:
				return StringTable.lArtificialIntell;
			case 14:
				return StringTable.lTightSqueeze;
			case 15:
				return StringTable.lInfinityOutpost;
			default:
				break;
			}
		}
		if (difficulty_level == 3) {
			switch (levelNum) {
			case 1:
				return StringTable.lTheCpu;
			case 2:
				return StringTable.lLuigisPalace;
			case 3:
				return StringTable.lRaceBallRogue;
			case 4:
				return StringTable.lTheBanyanTree;
			case 5:
				return StringTable.lReverseParadigm;
			case 6:
				return StringTable.lBigairville;
			case 7:
				return StringTable.lSkinOfYourTeeth;
			case 8:
				return StringTable.lDetente;
			case 9:
				return StringTable.lSprintz;
			case 10:
				return StringTable.lAmbush;
			case 11:
				return StringTable.lLaserCubicles;
			case 12:
				return StringTable.lTheGasChamber;
			case 13:
				return StringTable.lPrahaPleasure;
			case 14:
				return StringTable.lMacroMicroScopic;
			case 15:
				return StringTable.lSpeedBallHell;
			default:
				break;
			}
		}
		return "";
	}

	// for level description
	public static String levelHint(int levelVal, int difficulty) {
		// Same lookup shape as levelName, giving the one-line hint shown in the title phase.
		// Out-of-range pairs give an empty string.
		if (difficulty == 1) {
			switch (levelVal) {
			case 1:
				return StringTable.tip1Line1;
			case 2:
				return StringTable.tip1Line2;
			case 3:
				return StringTable.tip1Line3;
			case 4:
				return StringTable.tip1Line4;
			case 5:
				return StringTable.tip1Line5;
			case 6:
				return StringTable.tip1Line6;
			case 7:
				return StringTable.tip1Line7;
			case 8:
				return StringTable.tip1Line8;
			case 9:
				return StringTable.tip1Line9;
			case 10:
				return StringTable.tip1Line10;
			case 11:
				return StringTable.tip1Line11;
			case 12:
				return StringTable.tip1Line12;
			case 13:
				return StringTable.tip1Line13;
			case 14:
				return StringTable.tip1Line14;
			case 15:
				return StringTable.tip1Line15;
			default:
				break;
			}
		}
		if (difficulty == 2) {
			switch (levelVal) {
			case 1:
				return StringTable.tip2Line1;
			case 2:
				return StringTable.tip2Line2;
			case 3:
				return StringTable.tip2Line3;
			case 4:
				return StringTable.tip2Line4;
			case 5:
				return StringTable.tip2Line5;
			case 6:
				return StringTable.tip2Line6;
			case 7:
				return StringTable.tip2Line7;
			case 8:
				return StringTable.tip2Line8;
			case 9:
				return StringTable.tip2Line9;
			case 10:
				return StringTable.tip2Line10;
			case 11:
				return StringTable.tip2Line11;
			case 12:
				return StringTable.tip2Line12;
			case 13:
				return StringTable.tip2Line13;
			case 14:
				return StringTable.tip2Line14;
			case 15:
				return StringTable.tip2Line15;
			default:
				break;
			}
		}

		if (difficulty == 3) {
			switch (levelVal) {
			case 1:
				return StringTable.tip3Line1;
			case 2:
				return StringTable.tip3Line2;
			case 3:
				return StringTable.tip3Line3;
			case 4:
				return StringTable.tip3Line4;
			case 5:
				return StringTable.tip3Line5;
			case 6:
				return StringTable.tip3Line6;
			case 7:
				return StringTable.tip3Line7;
			case 8:
				return StringTable.tip3Line8;
			case 9:
				return StringTable.tip3Line9;
			case 10:
				return StringTable.tip3Line10;
			case 11:
				return StringTable.tip3Line11;
			case 12:
				return StringTable.tip3Line12;
			case 13:
				return StringTable.tip3Line13;
			case 14:
				return StringTable.tip3Line14;
			case 15:
				return StringTable.tip3Line15;
			default:
				break;
			}
		}

		return "";
	}

	public String levelDesc(int levelVal, int difficulty) {
		// Gives the level type that drawLevelIntro uses to pick its controls tip. Out-of-range
		// pairs fall through to "ZEPHYR LEVEL", which matches no tip and leaves the tip empty.
		if (difficulty == 1) {
			switch (levelVal) {
			case 1:
				return StringTable.defaultLevelType;
			case 2:
				return StringTable.defaultLevelType;
			case 3:
				return StringTable.defaultLevelType;
			case 4:
				return StringTable.defaultLevelType;
			case 5:
				return StringTable.defaultLevelType;
			case 6:
				return StringTable.defaultLevelType;
			case 7:
				return StringTable.defaultLevelType;
			case 8:
				return StringTable.defaultLevelType;
			case 9:
				return StringTable.defaultLevelType;
			case 10:
				return StringTable.defaultLevelType;
			case 11:
				return StringTable.defaultLevelType;
			case 12:
				return StringTable.defaultLevelType;
			case 13:
				return StringTable.defaultLevelType;
			case 14:
				return StringTable.laser;
			case 15:
				return StringTable.defaultLevelType;
			default:
				break;
			}
		}
		if (difficulty == 2) {
			switch (levelVal) {
			case 1:
				return StringTable.defaultLevelType;
			case 2:
				return StringTable.defaultLevelType;
			case 3:
				return StringTable.defaultLevelType;
			case 4:
				return StringTable.raceLevel;
			case 5:
				return StringTable.defaultLevelType;
			case 6:
				return StringTable.defaultLevelType;
			case 7:
				return StringTable.laser;
			case 8:
				return StringTable.glassOrb;
			case 9:
				return StringTable.defaultLevelType;
			case 10:
				return StringTable.defaultLevelType;
			case 11:
				return StringTable.diseaseCure;
			case 12:
				return StringTable.diseaseCure;
			case 13:
				return StringTable.defaultLevelType;
			case 14:
				return StringTable.defaultLevelType;
			case 15:
				return StringTable.defaultLevelType;
			default:
				break;
			}
		}
		if (difficulty == 3) {
			switch (levelVal) {
			case 1:
				return StringTable.defaultLevelType;
			case 2:
				return StringTable.defaultLevelType;
			case 3:
				return StringTable.raceLevel;
			case 4:
				return StringTable.defaultLevelType;
			case 5:
				return StringTable.defaultLevelType;
			case 6:
				return StringTable.defaultLevelType;
			case 7:
				return StringTable.defaultLevelType;
			case 8:
				return StringTable.defaultLevelType;
			case 9:
				return StringTable.raceLevel;
			case 10:
				return StringTable.defaultLevelType;
			case 11:
				return StringTable.laser;
			case 12:
				return StringTable.poisonGas;
			case 13:
				return StringTable.laser;
			case 14:
				return StringTable.growShrink;
			case 15:
				return StringTable.glassOrb;
			default:
				break;
			}
		}
		return "ZEPHYR LEVEL";
	}

	/** Draws the level intro screen */
	private void drawLevelIntro(Graphics g) {
		// A low GameScreen.randomSeed turns colours back on before the background colour is
		// computed.
		if (GameScreen.randomSeed < 10) {

			GameScreen.colorsEnabled = true;

		}
		updateColors();

		// GameScreen2's wrapped text is reset only on the first intro card after a return to the
		// menu.
		if (helpShown == 0) {

			GameScreen2.resetText();
			helpShown = 1;
		}

		g.setColor(bgR, bgG, bgB);

		g.fillRect(0, 0, screenWidth, screenHeight);
		// The backdrop follows the same theme rotation as updateColors when alternateWorlds is
		// set.
		if (GameScreen.backgroundEnabled) {

			if (GameScreen.alternateWorlds == true) {
				if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {
					Starfield.drawStars(g);
				}
				if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
					Starfield.drawBackground(g);
				}
				if (LevelCanvas.difficultyIndex == LevelCanvas.nightThemeId) {
					Starfield.drawSprites(g);
				}

			} else {

				if (LevelCanvas.difficultyIndex == LevelCanvas.skyThemeId) {
					Starfield.drawBackground(g);
				}
				if (LevelCanvas.difficultyIndex == LevelCanvas.darkThemeId) {
					Starfield.drawSprites(g);

				}
				if (LevelCanvas.difficultyIndex == LevelCanvas.nightThemeId) {
					Starfield.drawStars(g);
				}
			}
		}

		g.setColor(255, 255, 255);
		String levelTitle = levelName(levelNum, LevelCanvas.difficultyIndex);
		String levelSpec = levelDesc(levelNum, LevelCanvas.difficultyIndex);

		GameScreen2.drawCenteredLine(g, StringTable.gameTitle, 1);
		GameScreen2.drawCenteredLine(g, LevelCanvas.difficultyIndex + "-" + levelNum + ": " + levelTitle, 3);

		// level type blinks
		helpPhase++;
		// The level-type line is hidden while helpPhase is 1–10 and shown while it is 11–21, then
		// the count restarts: a 21-frame blink.
		if (helpPhase > 10) {
			GameScreen2.drawCenteredLine(g, levelSpec + " " + StringTable.level, 4);
			if (helpPhase > 20) {
				helpPhase = 0;
			}
		}
		if (GameScreen.timeTrialMode == false && GameScreen.highScoreMode == false) {
			GameScreen2.drawCenteredLine(g, StringTable.lives + " " + lives, 5);
		}

		// controls hint for the level type
		String controller = "";
		// Compares the type text against each StringTable type in turn. If two types had equal
		// text, the later match would win.
		if (levelSpec.equals(StringTable.defaultLevelType)) {
			controller = StringTable.tipOnMostLevels;
		}
		if (levelSpec.equals(StringTable.raceLevel)) {
			controller = StringTable.tipRaceLevels;
		}
		if (levelSpec.equals(StringTable.laser)) {
			controller = StringTable.tipLaserLevel;
		}
		if (levelSpec.equals(StringTable.glassOrb)) {
			controller = StringTable.tipGlassOrbLevels;
		}
		if (levelSpec.equals(StringTable.diseaseCure)) {
			controller = StringTable.tipDiseaseCure;
		}
		if (levelSpec.equals(StringTable.poisonGas)) {
			controller = StringTable.tipPoisonGas;
		}
		if (levelSpec.equals(StringTable.growShrink)) {
			controller = StringTable.tipGrowShrinkLevels;
		}
		// The last level of each 15-level set adds the closing tip.
		if (levelNum == 15 || levelNum == 30 || levelNum == 45) {
			GameScreen2.wrapAndDrawText(g, controller + ". " + StringTable.tipYouAreClose, 7);
		} else {
			GameScreen2.wrapAndDrawText(g, controller, 7);
		}

		GameScreen2.drawStatusBar(g, StringTable.quit, StringTable.play, true, false);

	}

	// switches between the intro screen and starting the level
	private void toggleIntro() {
		// Runs in two directions. From play it shows the next intro card and raises levelNum. From
		// the intro card it resets the session and loads levelNum with a new ball.
		gameIsRunning = !gameIsRunning;
		if (gameIsRunning) {
			showIntro = true;
			levelNum++;
		} else {
			showIntro = false;
			restarting = false;
			resetLevelState();

			LevelCanvas.levelComplete = false;
			LevelCanvas.screenState = 4;
			stateTicks = 0;
			introPlaying = true;
			level.loadLevel("level1", levelNum);

			level.removeSprite(ball);
			// During initials entry no new ball is created, so the target below is read from the
			// ball that was just removed.
			if (LevelCanvas.enteringInitials == false) {
				ball = new Ghost(level, false, level.spawnX, level.spawnY, false);
				level.setPlayer(ball);
				level.addSprite(ball);
			}

			ballTargetX = ball.getPosX();
			ballTargetY = ball.getPosY();
			// Each level start adds one to the level's attempt count.
			level.attempts++;
			LevelCanvas.playing = true;
		}

	}

}
