/*
 * Holds one level world: a tile map parsed from a text resource, the sprites on it, a camera, and
 * the drawing of the play screen and its result, story and help pages. loadLevel reads and parses
 * the level file, resets the per-level static flags, puts the ball back at its start and respawns
 * the map's enemies. update advances every sprite by the elapsed time, then checks the ball
 * against hazards, the goal, pickups and other sprites; die or complete ends the level by setting
 * screenState and starting a one-second fade. paint takes a snapshot of the map and sprites under
 * the same lock, then draws tiles, sprites and either the HUD or the screen chosen by screenState.
 * Most game state is static and shared with GameScreen, PlayerState and the sprite classes, and
 * debugInfo reads the most recently constructed instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level world: a tile map read from /levels/&lt;d&gt;_&lt;n&gt;.txt, its sprites
 * and a camera, and the level result screens.
 */
public class LevelCanvas {
	/**
	 * Pixel size of one map cell; pixel positions become cell indexes through floorDiv.
	 */
	private static final int TILE = 16;
	// map cells
	private static final byte EMPTY = 0;
	/**
	 * paint looks up tile images and colours at code - 1, so WALL, HAZARD, GOAL and PICKUP must
	 * stay 1..4 in this order.
	 */
	private static final byte WALL = 1;
	private static final byte HAZARD = 2;
	private static final byte GOAL = 3;
	private static final byte PICKUP = 4;
	// map letters of the enemies and their Ghost kinds
	private static final String ENEMY_CHARS = "wsrcxdulekb";
	private static final int[] ENEMY_KINDS = { 4, 5, 6, 7, 8, 9, 21, 22, 23, 24, 25 };
	/**
	 * Pseudo-kind outside ENEMY_KINDS: it marks rocket entries in spawns, and touchSprite gives it
	 * to any sprite that is not a Ghost.
	 */
	private static final int ROCKET = 26;

	/** Difficulty of the level files, 1..3. */
	public static int difficulty = 1;
	/** Difficulty of the level in play. */
	public static int difficultyIndex = 0;
	/** World graphics in use, 1..3. */
	public static int worldNumber = 1;
	public static final int skyThemeId = 1;
	public static final int nightThemeId = 2;
	public static final int darkThemeId = 3;

	/**
	 * Gates the sprite step in update; die and complete clear it, and loadLevel leaves it as it
	 * is.
	 */
	public static boolean playing = false;
	public static boolean levelComplete = false;
	/** 0 died, 1 completed, 3 last level completed, 4 playing, 5 time trial completed, 6 race lost, 7..17 story, 19 end of difficulty, 20 record saved. */
	public static int screenState = 4;
	/**
	 * Copied from levelNumber by complete and shown in the result box.
	 */
	public static int completedLevel = 1;
	// records
	public static boolean highScorePending = false;
	public static boolean scoreRecordPending = false;
	public static boolean survivalRecordPending = false;
	public static int finalScore = 0;
	/** Time of the completed level, m:ss.t. */
	public static String levelTimeText = "0:00.0";
	// initials entry
	public static boolean enteringInitials = false;
	/**
	 * Four slots, though paint shows only indexes 0..2.
	 */
	public static String[] initialLetters = new String[4];
	public static int initialsCursor = 0;
	public static int letterIndex = 0;
	// cured, infected
	public static boolean bonusVariantFirst = false;
	public static boolean bonusVariantSecond = false;
	// kept by PlayerState
	public static boolean bonusAwarded = false;
	public static boolean levelActive = false;
	public static boolean specialActive = false;
	public static int state14Visits = 0;
	public static int state16Visits = 0;
	public static int roundCount = 0;
	public static boolean popupSuppressed = false;
	public static boolean activationPending = false;
	/** Tiles as plain blocks. */
	public static boolean alternateView = false;
	/** Keys ignored while the result screen fades in. */
	public static boolean inputLocked = false;
	/** UP ignored until the next level. */
	public static boolean steeringLocked = false;
	/** A story page shows. */
	public static boolean textScrollEnabled = false;
	public static boolean idleMode = false;
	public static boolean livesChanged = true;
	public static String levelTitleText = "";
	public static String statusText = "";
	public static String messageText = "";
	/** Milliseconds played in this attempt. */
	public static int roundTicks = 0;
	/** Back from the menu: the next load starts a new game. */
	public static boolean resetPending = false;
	/**
	 * The resource path of the last level loaded.
	 */
	public static String pendingLevel = null;

	// frames [world 1..3][8], filled by GameScreen
	public static Image[][] playerShipFrames = new Image[4][8];
	public static Image[][] playerShipFrames1 = new Image[4][8];
	public static Image[][] playerShipFrames2 = new Image[4][8];
	public static Image[][] playerShipFrames3 = new Image[4][8];
	public static Image[][] playerShipFrames4 = new Image[4][8];
	public static Image[][] playerShipFrames5 = new Image[4][8];
	public static Image[][] playerShipFrames6 = new Image[4][8];
	public static Image[][] playerShipFrames7 = new Image[4][8];
	public static Image[][] chaseBallFrames = new Image[4][8];
	public static Image[][] wraithBallFrames = new Image[4][8];
	public static Image[][] speedBallFrames = new Image[4][8];
	// tiles 0 wall, 1 hazard, 2 goal, 3 pickup are drawn
	public static Image worldImage0;
	public static Image worldImage1;
	public static Image worldImage2;
	public static Image worldImage3;
	public static Image worldImage4;
	public static Image worldImage5;
	public static Image worldImage6;
	public static Image worldImage7;
	public static Image worldImage8;
	public static Image worldImage9;
	public static Image worldImage10;
	public static Image worldImage11;
	public static Image worldImage12;
	public static Image worldImage13;
	public static Image worldImage14;
	public static Image worldImage15;
	public static Image worldImage16;
	public static Image worldImage17;
	public static Image worldImage18;
	public static Image worldImage19;
	public static Image worldImage20;
	public static Image worldImage21;
	public static Image worldImage22;
	public static Image worldImage23;
	public static Image worldImage24;
	public static Image worldImage25;
	public static Image worldImage26;
	public static Image worldImage27;
	public static Image worldImage28;
	public static Image worldImage29;
	public static Image worldImage30;
	public static Image worldImage31;
	public static Image worldImage32;
	public static Image worldImage33;
	public static Image worldImage34;
	public static Image worldImage35;
	public static Image worldImage36;
	public static Image worldImage37;
	public static Image worldImage38;
	public static Image worldImage39;
	public static Image worldImage40;
	public static Image worldImage41;
	public static Image worldImage42;
	public static Image worldImage43;
	public static Image worldImage44;
	public static Image worldImage45;
	public static Image worldImage46;
	public static Image worldImage47;
	public static Image worldImage48;
	public static Image worldImage49;
	public static Image worldImage50;
	public static Image worldImage51;
	public static Image worldImage52;
	public static Image worldImage53;
	public static Image worldImage54;
	public static Image worldImage55;
	public static Image worldImage56;
	public static Image worldImage57;
	public static Image worldImage58;
	public static Image worldImage59;
	public static Image worldImage60;
	public static Image worldImage61;
	public static Image worldImage62;
	public static Image worldImage63;
	public static Image worldImage64;
	public static Image worldImage65;
	public static Image worldImage66;
	public static Image worldImage67;
	public static Image worldImage68;
	public static Image worldImage69;
	public static Image worldImage70;
	public static Image worldImage71;
	/**
	 * paint cycles through indexes 0..5, so a set shorter than six entries would fail.
	 */
	public static Image[] greenStarImages;
	public static Image[] redStarImages;
	public static Image[] blueStarImages;
	public static Image wordImage1;
	public static Image wordImage2;
	public static Image wordImage3;
	public static Image wordImage4;
	public static Image wordImage5;
	public static Image wordImage6;
	public static Image wordImage7;
	public static Image splashImage0;
	public static Image splashImage1;
	public static Image splashImage2;
	public static Image splashImage3;
	/**
	 * Drawn centred on markerX, markerY while the fade runs.
	 */
	public static Image defaultBurstImage;

	/**
	 * The last instance constructed; debugInfo reads it.
	 */
	private static LevelCanvas current;

	/**
	 * Top-left corner of the view in world pixels, kept in range by setCamera and subtracted from
	 * every position in paint.
	 */
	public int cameraX = 0;
	public int cameraY = 0;
	/**
	 * Start of the ball in pixels; parse sets it from the 'S' cell.
	 */
	public int spawnX = TILE;
	public int spawnY = TILE;
	/** Level flag, read by Sprite. */
	public boolean reverseLogic = false;
	/** MIDI note of a wall hit. */
	public int collisionSound = 72;
	/**
	 * The constructor copies these from the static ball frame sets.
	 */
	public Image[][] wraithFrames;
	public Image[][] chaseFrames;
	public Image[][] speedFrames;
	public int overlayState = 0;
	// counters
	public int attempts = 0;
	/**
	 * update calls, counted even when play is stopped.
	 */
	public int tickCount = 0;
	/**
	 * paint calls; tile, ghost, rocket and cursor animations are timed from this.
	 */
	public int frameCount = 0;
	public int pickupCount = 0;
	/**
	 * Wall hits of the ball only, counted in checkSpriteCollision.
	 */
	public int eventCount = 0;
	/** Centre of the death burst, -1 when none. */
	public int markerX = -1;
	public int markerY = -1;
	/** Milliseconds left of the result fade. */
	public int fadeTimer = 0;

	/**
	 * Row-major cell codes: cell (x, y) is at y * mapW + x.
	 */
	private byte[] cells;
	private int mapW;
	private int mapH;
	/** Enemies and rockets of the map: kind, x, y. */
	private Vector spawns = new Vector();
	private Vector sprites = new Vector();
	private Ghost player;
	private int levelNumber = 1;
	/**
	 * Starts at 0, so the first update sees a huge gap and clamps it to 100 ms.
	 */
	private long lastTick = 0;
	private int viewW;
	private int viewH;
	/**
	 * Milliseconds the pop-up message stays; showMessage sets 1000.
	 */
	private int messageTimer = 0;

	/**
	 * Creates an empty world of the given size in tiles and the view size in pixels.
	 */
	public LevelCanvas(int tilesWide, int tilesHigh, int viewW, int viewH) {
		this.viewW = viewW;
		this.viewH = viewH;
		mapW = tilesWide;
		mapH = tilesHigh;
		// A new byte array is all zeros, so the world starts fully EMPTY until a level is parsed.
		cells = new byte[mapW * mapH];
		wraithFrames = wraithBallFrames;
		chaseFrames = chaseBallFrames;
		speedFrames = speedBallFrames;
		difficultyIndex = difficulty;
		// Registered for debugInfo; a later instance replaces it.
		current = this;
	}

	/** Moves the camera, kept inside the map. */
	public void setCamera(int x, int y) {
		// min is applied before max, so a map narrower than the view pins the camera at 0; with a
		// 320 px map and a 240 px view, x = 100 becomes 80 and x = -5 becomes 0.
		cameraX = Math.max(0, Math.min(x, mapW * TILE - viewW));
		cameraY = Math.max(0, Math.min(y, mapH * TILE - viewH));
	}

	/** Sets the player's ball (given the player frames when it has none). */
	public synchronized void setPlayer(Ghost ball) {
		player = ball;
		// Frames the ball already has are kept; only a ball without any gets the player set of the
		// current world.
		if (ball.getFrames() == null) {
			ball.setFrames(playerShipFrames[world()]);
		}
	}

	/** Adds a sprite to the world. */
	public synchronized void addSprite(Sprite s) {
		// Synchronized like update and paint, which copy the vector under this lock; from inside
		// update the lock is already held and is re-entered.
		sprites.addElement(s);
	}

	/** Removes a sprite from the world. */
	public synchronized void removeSprite(Sprite s) {
		sprites.removeElement(s);
	}

	/** The world has no edit mode: PlayerState only turns it off. */
	public void setEditMode(boolean on) {
	}

	/** Returns a frame set: 0..7 the ball sets, -99 and -98 the walker and boss sets. */
	public Image[] loadFrames(int n) {
		// Positions 0..7 of this array are the ball sets; n must be in that range once -99 and -98
		// are mapped.
		Image[][][] sets = { playerShipFrames, playerShipFrames1, playerShipFrames2, playerShipFrames3,
				playerShipFrames4, playerShipFrames5, playerShipFrames6, playerShipFrames7 };
		if (n == -99) {
			n = 2;
		} else if (n == -98) {
			n = 3;
		}
		return sets[n][world()];
	}

	/** True if the sprite's box overlaps a wall or leaves the map. */
	public boolean checkSpriteCollision(Sprite s) {
		// The box is radius pixels wide and high from the sprite's position, not centred on it;
		// cells outside the map count as wall, so leaving the map is a hit.
		int r = s.getRadius();
		boolean hit = touches(s.getPosX(), s.getPosY(), r, r, WALL, cells, mapW, mapH);
		if (hit && s == player) {
			eventCount++;
		}
		return hit;
	}

	/** Loads level n of the current difficulty and puts the ball at its start; the name is not used. */
	public synchronized void loadLevel(String name, int n) {
		// The name argument is ignored; difficulty 2 and n 5 give "/levels/2_5.txt".
		String path = "/levels/" + difficulty + "_" + n + ".txt";
		// parse replaces the map, its size, spawn list, start point and reverse flag before
		// anything below uses them.
		parse(new String(Archive.paletteLoader.readResource(path)));
		levelNumber = n;
		pendingLevel = path;
		difficultyIndex = difficulty;
		// Chooses the world as world() does: GameScreen's index when it is 1..3, otherwise the
		// difficulty.
		if (GameScreen.difficultyIndex >= 1 && GameScreen.difficultyIndex <= 3) {
			worldNumber = GameScreen.difficultyIndex;
		} else {
			worldNumber = difficulty;
		}
		if (difficulty == 3) {
			PlayerState.difficulty = "EXPERT";
		} else if (difficulty == 2) {
			PlayerState.difficulty = "ADVANCED";
		} else {
			PlayerState.difficulty = "BEGINNER";
		}
		levelTitleText = PlayerState.levelName(n, difficulty);
		// A new game from the menu shows the intro card and clears the rocket frames, which
		// spawnEnemies checks before adding rockets.
		if (resetPending) {
			// a new game starts with the level card
			resetPending = false;
			enteringInitials = false;
			Rocket.sharedFrames = null;
			PlayerState.showIntro = true;
			PlayerState.gameIsRunning = true;
		}
		// Clears every result flag so the attempt starts on screen 4; roundTicks and playing are
		// left unchanged here.
		levelComplete = false;
		highScorePending = false;
		scoreRecordPending = false;
		survivalRecordPending = false;
		bonusVariantFirst = false;
		bonusVariantSecond = false;
		inputLocked = false;
		steeringLocked = false;
		screenState = 4;
		fadeTimer = 0;
		markerX = -1;
		markerY = -1;
		statusText = "";
		messageText = "";
		lastTick = 0;
		// The ball is removed with everything else and added back first, so it is element 0 and
		// enemies follow it.
		sprites.removeAllElements();
		if (player != null) {
			player.setPosX(spawnX);
			player.setPosY(spawnY);
			player.velX = 0;
			player.velY = 0;
			// The ball starts still, facing heading 270.
			player.setTargetHeading(270);
			sprites.addElement(player);
		}
		spawnEnemies();
	}

	/** Loads level n again. */
	public synchronized void reloadLevel(int n) {
		loadLevel(null, n);
		// no lives left: game over
		if (PlayerState.lives <= 0 && !GameScreen.timeTrialMode && !GameScreen.highScoreMode) {
			PlayerState.lives = 0;
			playing = false;
			screenState = 0;
		}
	}

	/** Removes every sprite but the ball and puts the map's enemies back. */
	public synchronized void resetEnemies() {
		// Walks backwards so each removal shifts only elements already visited.
		for (int i = sprites.size() - 1; i >= 0; i--) {
			if (sprites.elementAt(i) != player) {
				sprites.removeElementAt(i);
			}
		}
		spawnEnemies();
	}

	/** Steps the sprites and ends the level when the ball reaches the goal or dies. */
	public synchronized void update() {
		// Elapsed time is clamped: a clock step backwards, the first call (lastTick 0) or a pause
		// longer than 100 ms all count as 100 ms, so a 250 ms gap moves sprites as if 100 ms
		// passed.
		long now = System.currentTimeMillis();
		long dt = now - lastTick;
		lastTick = now;
		if (dt < 0 || dt > 100) {
			dt = 100;
		}
		tickCount++;
		// The fade runs even when play has stopped; when it reaches 0 keys work again.
		if (fadeTimer > 0) {
			fadeTimer -= (int) dt;
			if (fadeTimer <= 0) {
				fadeTimer = 0;
				inputLocked = false;
			}
		}
		if (messageTimer > 0) {
			messageTimer -= (int) dt;
		}
		// Returning before roundTicks is added stops the clock on result screens and during
		// initials entry.
		if (!playing || enteringInitials || player == null) {
			return;
		}
		roundTicks += (int) dt;
		// Sprites are stepped from a copy, so sprites added or removed during a step do not
		// disturb the loop.
		Sprite[] all = new Sprite[sprites.size()];
		sprites.copyInto(all);
		for (int i = 0; i < all.length; i++) {
			if (all[i].enabled) {
				all[i].update(dt);
			}
		}
		int bx = player.getPosX();
		int by = player.getPosY();
		// The hazard test uses a 12x12 box inset by 2 px, while the goal uses the full tile;
		// hazard is checked first, so a ball touching both dies.
		if (touches(bx + 2, by + 2, 12, 12, HAZARD, cells, mapW, mapH)) {
			die(0);
			return;
		}
		if (touches(bx, by, TILE, TILE, GOAL, cells, mapW, mapH)) {
			complete();
			return;
		}
		// Pickups are only taken when neither hazard nor goal ended the level.
		takePickups(bx, by);
		for (int i = 0; i < all.length; i++) {
			// contains skips sprites removed earlier in this frame, and the loop stops at the
			// first contact that ends the level.
			if (all[i] != player && sprites.contains(all[i]) && touchSprite(all[i], bx, by)) {
				return;
			}
		}
	}

	/** Handles the ball meeting sprite s, and a racer reaching the goal; true if the level ended. */
	private boolean touchSprite(Sprite s, int bx, int by) {
		// Any sprite that is not a Ghost is treated as a rocket, and rocket contact ends in
		// die(0).
		int kind = ROCKET;
		if (s instanceof Ghost) {
			kind = ((Ghost) s).kind;
		}
		int sx = s.getPosX();
		int sy = s.getPosY();
		int r = s.getRadius();
		// the racer won the race
		if (kind == 8 && touches(sx, sy, r, r, GOAL, cells, mapW, mapH)) {
			die(6);
			return true;
		}
		int in = 0;
		// Larger sprites get a 2 px inset: radius 16 gives a 12x12 box at sx + 2, radius 4 keeps
		// the full 4x4 box.
		if (r > 4) {
			in = 2;
		}
		if (!Starfield.rectsOverlap(bx + 2, by + 2, 12, 12, sx + in, sy + in, r - 2 * in, r - 2 * in)) {
			return false;
		}
		// Kind 22 gives a life outside time trial and high-score modes, 21 cures, 9 infects and
		// stays in the world, 8 is harmless, and every other kind kills.
		if (kind == 22) {
			if (!GameScreen.timeTrialMode && !GameScreen.highScoreMode) {
				PlayerState.lives++;
				livesChanged = true;
			}
			sprites.removeElement(s);
			showMessage(StringTable.extraLifeBall);
		} else if (kind == 21) {
			bonusVariantFirst = true;
			bonusVariantSecond = false;
			statusText = "";
			sprites.removeElement(s);
			showMessage(StringTable.curedCureBonus);
		} else if (kind == 9) {
			bonusVariantSecond = true;
			bonusVariantFirst = false;
			// Kind 9 is not removed, so this runs on every frame the ball overlaps it.
			statusText = StringTable.infected;
		} else if (kind != 8) {
			die(0);
			return true;
		}
		return false;
	}

	/** Takes the pickups under the ball: 100 points each. */
	private void takePickups(int bx, int by) {
		// The 16x16 ball box covers up to 2x2 cells; at bx = 20 the columns are 1 and 2 (20 / 16
		// and 35 / 16).
		for (int cy = floorDiv(by); cy <= floorDiv(by + TILE - 1); cy++) {
			for (int cx = floorDiv(bx); cx <= floorDiv(bx + TILE - 1); cx++) {
				// cell returns WALL outside the map, so the write below only happens for indexes
				// inside the array.
				if (cell(cells, mapW, mapH, cx, cy) == PICKUP) {
					cells[cy * mapW + cx] = EMPTY;
					PlayerState.score += 100;
					pickupCount++;
				}
			}
		}
	}

	/** The ball is lost: screen 0 (or 6 when a racer won), a life less in normal play. */
	private void die(int state) {
		playing = false;
		screenState = state;
		if (!GameScreen.timeTrialMode && !GameScreen.highScoreMode && PlayerState.lives > 0) {
			PlayerState.lives--;
			livesChanged = true;
		}
		// The burst marker is the centre of the ball's tile-sized box.
		markerX = player.getPosX() + TILE / 2;
		markerY = player.getPosY() + TILE / 2;
		roundCount++;
		endLevel();
	}

	/** The goal is reached: result screen and record check. */
	private void complete() {
		playing = false;
		levelComplete = true;
		completedLevel = levelNumber;
		levelTimeText = formatTime(roundTicks);
		boolean record;
		if (GameScreen.timeTrialMode) {
			String[] times = GameScreen.timeTimesBeginner;
			if (difficulty == 3) {
				times = GameScreen.timeTimesExpert;
			} else if (difficulty == 2) {
				times = GameScreen.timeTimesAdvanced;
			}
			// A stored time that does not parse gives Integer.MAX_VALUE, so any finish time counts
			// as a record.
			record = roundTicks < parseTime(times[levelNumber - 1]);
			survivalRecordPending = record;
			screenState = 5;
		} else {
			String[] scores = GameScreen.highScoresBeginner;
			if (difficulty == 3) {
				scores = GameScreen.highScoresExpert;
			} else if (difficulty == 2) {
				scores = GameScreen.highScoresAdvanced;
			}
			// A stored score that does not parse gives -1, so any score of 0 or more counts as a
			// record.
			record = PlayerState.score > parseNumber(scores[levelNumber - 1]);
			scoreRecordPending = record;
			// Level 15 shows the last-level screen (3); other levels show screen 1.
			if (levelNumber == 15) {
				screenState = 3;
			} else {
				screenState = 1;
			}
		}
		highScorePending = record;
		endLevel();
	}

	private void endLevel() {
		// One second of fade during which keys are ignored; steeringLocked stays set until
		// loadLevel clears it.
		fadeTimer = 1000;
		inputLocked = true;
		steeringLocked = true;
	}

	private void showMessage(String text) {
		messageText = text;
		messageTimer = 1000;
	}

	/** Draws the tiles, the sprites, the HUD and the screen of the current state. */
	public void paint(Graphics g) {
		// Shared fields are copied under the lock and drawn outside it, so rendering does not hold
		// up update; the camera is read without the lock.
		byte[] map;
		int w;
		int h;
		Sprite[] all;
		Ghost ball;
		synchronized (this) {
			frameCount++;
			map = cells;
			w = mapW;
			h = mapH;
			all = new Sprite[sprites.size()];
			sprites.copyInto(all);
			ball = player;
		}
		int cx = cameraX;
		int cy = cameraY;
		Image[] tiles = { worldImage0, worldImage1, worldImage2, worldImage3 };
		int[] colours = { 0x808080, 0xff2020, 0x20e020, 0xffff00 };
		// tiles, walls past the map edge
		for (int ty = Math.max(0, cy / TILE); ty <= (cy + viewH) / TILE; ty++) {
			for (int tx = Math.max(0, cx / TILE); tx <= (cx + viewW) / TILE; tx++) {
				int c = cell(map, w, h, tx, ty);
				if (c == EMPTY) {
					continue;
				}
				int px = tx * TILE - cx;
				int py = ty * TILE - cy;
				Image img = null;
				if (!alternateView) {
					// Codes 1..4 pick images 0..3; a pickup uses the green star frame (frameCount
					// / 3) % 6, changing every third paint.
					img = tiles[c - 1];
					if (c == PICKUP && greenStarImages != null && greenStarImages[(frameCount / 3) % 6] != null) {
						img = greenStarImages[(frameCount / 3) % 6];
					}
				}
				if (img != null) {
					g.drawImage(img, px, py, Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(colours[c - 1]);
					if (c == PICKUP) {
						g.fillArc(px + 4, py + 4, 8, 8, 0, 360);
					} else {
						g.fillRect(px, py, TILE, TILE);
					}
				}
			}
		}
		// sprites, the ball on top
		boolean ballShown = false;
		for (int i = 0; i < all.length; i++) {
			if (all[i] == ball) {
				ballShown = true;
			} else {
				drawSprite(g, all[i], cx, cy);
			}
		}
		if (ballShown) {
			drawSprite(g, ball, cx, cy);
		}
		if (fadeTimer > 0 && markerX >= 0 && defaultBurstImage != null) {
			g.drawImage(defaultBurstImage, markerX - cx, markerY - cy, Graphics.HCENTER | Graphics.VCENTER);
		}
		int sw = viewW;
		int sh = viewH;
		int fh = g.getFont().getHeight();
		// hud
		if (!enteringInitials && (playing || screenState == 4)) {
			g.setColor(0xffffff);
			g.drawString(StringTable.score + " " + PlayerState.score, 2, 0, Graphics.TOP | Graphics.LEFT);
			g.drawString(formatTime(roundTicks), sw - 2, fh, Graphics.TOP | Graphics.RIGHT);
			if (!GameScreen.timeTrialMode && !GameScreen.highScoreMode) {
				g.drawString(StringTable.lives + " " + PlayerState.lives, sw - 2, 0, Graphics.TOP | Graphics.RIGHT);
			}
			livesChanged = false;
			if (statusText.length() > 0) {
				g.setColor(0x40ff40);
				g.drawString(statusText, 2, fh, Graphics.TOP | Graphics.LEFT);
			}
			if (messageTimer > 0 && messageText.length() > 0) {
				g.setColor(0xffff00);
				g.drawString(messageText, sw / 2, sh / 3, Graphics.TOP | Graphics.HCENTER);
			}
			return;
		}
		// story pages and the end of a difficulty
		textScrollEnabled = screenState >= 7 && screenState <= 19;
		if (textScrollEnabled) {
			g.setColor(0);
			g.fillRect(0, 0, sw, sh);
			g.setColor(0xffffff);
			if (screenState == 19) {
				drawLines(g, endText(), 1);
			} else {
				GameScreen2.drawCenteredLine(g, StringTable.story, 1);
				GameScreen2.wrapAndDrawText(g, storyText(screenState), 3);
			}
			GameScreen2.drawStatusBar(g, "", StringTable.cont, false, true);
			return;
		}
		// result box
		int top = sh / 4;
		g.setColor(0);
		g.fillRect(6, top, sw - 12, sh / 2);
		g.setColor(0xffffff);
		g.drawRect(6, top, sw - 13, sh / 2 - 1);
		// Lines are fh + 1 pixels high, as in drawLine, so this is the first line inside the box;
		// with sh 320 and fh 15, top is 80 and line is 6.
		int line = top / (fh + 1) + 1;
		String left = "";
		String right = StringTable.cont;
		boolean noLives = PlayerState.lives == 0 && !GameScreen.timeTrialMode && !GameScreen.highScoreMode;
		if (enteringInitials) {
			GameScreen2.drawCenteredLine(g, StringTable.hiscore, line);
			StringBuffer name = new StringBuffer();
			// The letter under the cursor blinks between "_" and the letter being picked as bit 2
			// of frameCount changes.
			for (int i = 0; i < 3; i++) {
				String s = initialLetters[i];
				if (i == initialsCursor) {
					s = "_";
					if ((frameCount & 4) == 0) {
						s = StringTable.glyphAlphabet[letterIndex];
					}
				}
				if (s == null || s.length() == 0) {
					s = "_";
				}
				name.append(s).append(' ');
			}
			GameScreen2.drawCenteredLine(g, name.toString(), line + 2);
			drawLines(g, new String[] { StringTable.leftRightToPick }, line + 4);
			right = StringTable.ok;
		} else if (screenState == 0) {
			String title = StringTable.youDied;
			left = StringTable.retry;
			if (noLives) {
				title = StringTable.gameOver;
				left = StringTable.quit;
			} else if (levelComplete) {
				title = StringTable.wellDone;
			}
			GameScreen2.drawCenteredLine(g, title, line);
			GameScreen2.drawCenteredLine(g, StringTable.lives + " " + PlayerState.lives, line + 2);
		} else if (screenState == 6) {
			GameScreen2.drawCenteredLine(g, StringTable.youLostTheRace, line);
			drawLines(g, new String[] { StringTable.whenRacingMavros }, line + 2);
			left = StringTable.retry;
		} else if (screenState == 20) {
			GameScreen2.drawCenteredLine(g, StringTable.hiscore, line);
			GameScreen2.drawCenteredLine(g, StringTable.savingLabel, line + 2);
			right = StringTable.retry;
		} else {
			if (screenState == 5) {
				GameScreen2.drawCenteredLine(g, StringTable.youSurvived, line);
			} else {
				if (screenState == 3) {
					GameScreen2.drawCenteredLine(g, StringTable.congratulations, line);
				} else {
					GameScreen2.drawCenteredLine(g, levelTitleText, line);
				}
				GameScreen2.drawCenteredLine(g, StringTable.levelAllcaps + " " + completedLevel + " " + StringTable.completed,
						line + 1);
				GameScreen2.drawCenteredLine(g, StringTable.score + " " + PlayerState.score, line + 2);
			}
			GameScreen2.drawCenteredLine(g, StringTable.time + " " + levelTimeText, line + 3);
			if (highScorePending) {
				GameScreen2.drawCenteredLine(g, StringTable.hiscore, line + 4);
			}
			// A first exit press on a result screen adds the confirm line.
			if (PlayerState.exitPresses == 1) {
				GameScreen2.drawCenteredLine(g, StringTable.areYouSure, line + 5);
			}
			left = StringTable.quit;
		}
		GameScreen2.drawStatusBar(g, left, right, false, false);
	}

	/** Draws one sprite: its frame, or a disc when it has none. */
	private void drawSprite(Graphics g, Sprite s, int cx, int cy) {
		int x = s.getPosX() - cx;
		int y = s.getPosY() - cy;
		// Rockets are drawn centred on their position; ghosts are drawn from the top-left corner.
		if (s instanceof Rocket) {
			Image[] f = Rocket.rocketFramesA;
			if (((Rocket) s).playerControlled) {
				f = Rocket.rocketFramesB;
			}
			g.drawImage(f[frameCount % f.length], x, y, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}
		Ghost b = (Ghost) s;
		if (!b.visible) {
			return;
		}
		Image[] f = b.getFrames();
		// Ghost frames advance once every two paints.
		if (f != null && f.length > 0 && f[(frameCount >> 1) % f.length] != null) {
			g.drawImage(f[(frameCount >> 1) % f.length], x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		// Without frames, a ghost is a tile-sized disc coloured by its kind, the player's ball
		// white.
		if (b == player) {
			g.setColor(0xffffff);
		} else if (b.kind == 9) {
			g.setColor(0x00ff00);
		} else if (b.kind == 21) {
			g.setColor(0xffff00);
		} else if (b.kind == 22) {
			g.setColor(0xff80ff);
		} else if (b.kind == 8) {
			g.setColor(0x00c0ff);
		} else {
			g.setColor(0xff4040);
		}
		g.fillArc(x, y, TILE, TILE, 0, 360);
	}

	/** Draws the loading screen over the progress bar GameScreen has drawn. */
	public static void drawLoadingScreen(Graphics g) {
		int w = GameScreen.screenWidth;
		int h = GameScreen.screenHeight;
		Image[] splashes = { splashImage0, splashImage1, splashImage2, splashImage3 };
		Image splash = splashImage0;
		// Uses the splash of difficulty 1..3 when that image is loaded, otherwise splash 0.
		if (difficulty >= 1 && difficulty <= 3 && splashes[difficulty] != null) {
			splash = splashes[difficulty];
		}
		if (splash != null) {
			g.drawImage(splash, w / 2, h / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setColor(0xffffff);
		g.drawString(StringTable.loadingPleaseWait, w / 2, h / 2 + 30, Graphics.TOP | Graphics.HCENTER);
		if (GameScreen.loadingStatus != null) {
			g.drawString(GameScreen.loadingStatus, w / 2, h / 2 + 32 + g.getFont().getHeight(),
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	/** Draws help page 0..10: a title and its wrapped text. */
	public static void drawTutorialPage(Graphics g, int page) {
		String[] t;
		switch (page) {
		case 0:
			t = new String[] { StringTable.ltThingsToAvoid, StringTable.ltSpikes, StringTable.ltWalls,
					StringTable.ltGenerators, StringTable.ltInvisibility };
			break;
		case 1:
			t = new String[] { StringTable.ltThingsTo, StringTable.ltPointsMult, StringTable.ltSafeBlock,
					StringTable.ltBouncePads, StringTable.ltMultiball };
			break;
		case 2:
			t = new String[] { StringTable.ltThingsTo, StringTable.ltInvincibility, StringTable.ltHealth,
					StringTable.ltReverseGrav, StringTable.ltSpeedUpDown };
			break;
		case 3:
			t = new String[] { StringTable.generalInfo, StringTable.thereAreManySecrets };
			break;
		case 4:
			t = new String[] { StringTable.onScreenDisplay, StringTable.atTheTopYour };
			break;
		case 5:
			t = new String[] { StringTable.typesOfLevel, StringTable.lvltypeDisAndCure, StringTable.lvltypeRace,
					StringTable.lvltypeGOrb, StringTable.lvltypeLaser, StringTable.lvltypeGAndS,
					StringTable.lvltypePGas, StringTable.lvltypeInfLevel };
			break;
		case 6:
			t = new String[] { StringTable.watchAndLearn, StringTable.duringWatchLearn,
					StringTable.youCanSkipTheWatch };
			break;
		case 7:
			t = new String[] { StringTable.combos, StringTable.youMayHaveNoticed };
			break;
		case 8:
			t = new String[] { StringTable.progressing, StringTable.toUnlockEach, StringTable.ifYouCanGetThe };
			break;
		default:
			t = new String[] { StringTable.backlight, StringTable.ifTheLight };
			break;
		}
		g.setColor(0xffffff);
		GameScreen2.drawCenteredLine(g, t[0], 1);
		// The first text is the title; the rest are the body.
		String[] body = new String[t.length - 1];
		System.arraycopy(t, 1, body, 0, body.length);
		// a long page in the small font
		if (body.length > 4) {
			Font font = g.getFont();
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			drawLines(g, body, 2);
			g.setFont(font);
		} else {
			drawLines(g, body, 3);
		}
	}

	/** Draws a help page with a green border and its soft-key bar. */
	public static void drawTutorialPageWithBorder(Graphics g, int page, boolean border) {
		if (border) {
			g.setColor(0x00ff00);
			g.drawRect(1, 1, GameScreen.screenWidth - 3, GameScreen.screenHeight - 3);
		}
		drawTutorialPage(g, page);
		GameScreen2.drawStatusBar(g, StringTable.select, StringTable.next, false, false);
	}

	/** Sets a new initials entry. */
	public static void resetInitials() {
		// A new array clears every letter.
		initialLetters = new String[4];
		initialsCursor = 0;
		letterIndex = 0;
	}

	/** A short line for the developer overlay: the sprite count. */
	public static String debugInfo() {
		// Needs a LevelCanvas to have been constructed, as current is read directly.
		return "s" + current.sprites.size();
	}

	/** Text of story page 7, 9..15 or 17. */
	private static String storyText(int state) {
		// Any state not listed, such as 8 or 16, falls to the default and gets the rockets text.
		switch (state) {
		case 7:
			return StringTable.tipRaceLevels + ". " + StringTable.tipTheEvilMavro;
		case 9:
			return StringTable.tipLaserLevel + ". " + StringTable.tipMavrosMinions;
		case 10:
			return StringTable.tipPoisonGas + ". " + StringTable.tipIfYouve;
		case 11:
			return StringTable.tipGlassOrbLevels + ". " + StringTable.tipThatBeastMavro;
		case 12:
			return StringTable.tipDiseaseCure + ". " + StringTable.tipInTrue;
		case 13:
			return StringTable.tipRndGens + ". " + StringTable.tipMavroCreated;
		case 14:
			return StringTable.tipInLevelsWhere + ". ";
		case 15:
			return StringTable.tipGrowShrinkLevels + ". " + StringTable.tipMavroIsBecoming;
		default:
			return StringTable.tipRockets + ". " + StringTable.tipMavroIsImpressed;
		}
	}

	/** Texts of the end-of-difficulty screen. */
	private static String[] endText() {
		// Difficulty 1 and 2 lead to the next one; any other value gets the final text.
		if (difficulty == 1) {
			return new String[] { StringTable.wellYouveBeatenBeginner, StringTable.welcomeToAdvanced };
		}
		if (difficulty == 2) {
			return new String[] { StringTable.youveBeatenAdvanced, StringTable.welcomeToExpert };
		}
		return new String[] { StringTable.youveCompleted, StringTable.againstAllOdds, StringTable.thanksForPlaying };
	}

	/** Draws a centred line in the graphics' font. */
	private static void drawLine(Graphics g, String s, int line) {
		// Line n starts at n * (font height + 1) pixels.
		g.drawString(s, GameScreen.screenWidth / 2, line * (g.getFont().getHeight() + 1),
				Graphics.TOP | Graphics.HCENTER);
	}

	/** Draws texts word-wrapped to the screen width from a line on, a blank line between up to four of them. */
	private static void drawLines(Graphics g, String[] texts, int line) {
		// Splits on single spaces and fills rows up to the screen width less 12 px; a word wider
		// than that is still drawn whole on its own row.
		int max = GameScreen.screenWidth - 12;
		for (int t = 0; t < texts.length; t++) {
			String s = texts[t];
			String row = "";
			int start = 0;
			while (start < s.length()) {
				int end = s.indexOf(' ', start);
				if (end < 0) {
					end = s.length();
				}
				String word = s.substring(start, end);
				start = end + 1;
				if (row.length() == 0) {
					row = word;
				} else if (g.getFont().stringWidth(row + " " + word) > max) {
					drawLine(g, row, line);
					line++;
					row = word;
				} else {
					row = row + " " + word;
				}
			}
			drawLine(g, row, line);
			line++;
			// A blank line separates texts only when there are four or fewer.
			if (texts.length <= 4) {
				line++;
			}
		}
	}

	/** Formats milliseconds as m:ss.t. */
	private static String formatTime(int ms) {
		// 83450 ms gives 83 % 60 = 23 seconds, 834 % 10 = 4 tenths and 1 minute, so "1:23.4".
		int s = ms / 1000 % 60;
		int t = ms / 100 % 10;
		String zero = "";
		if (s < 10) {
			zero = "0";
		}
		return ms / 60000 + ":" + zero + s + "." + t;
	}

	/** Reads m:ss.t as milliseconds; a missing or bad time gives the largest value. */
	private static int parseTime(String s) {
		try {
			int colon = s.indexOf(':');
			int dot = s.indexOf('.');
			// "1:23.4" gives 60000 + 23000 + 400 = 83400; only one digit after the dot is read,
			// and text without ':' or '.' fails into the catch.
			return Integer.parseInt(s.substring(0, colon).trim()) * 60000
					+ Integer.parseInt(s.substring(colon + 1, dot)) * 1000
					+ Integer.parseInt(s.substring(dot + 1, dot + 2)) * 100;
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/** Reads a score; a missing or bad one gives -1. */
	private static int parseNumber(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** The world whose frames are used. */
	private static int world() {
		// GameScreen's index wins when it is 1..3; otherwise the world set by loadLevel is used.
		int w = GameScreen.difficultyIndex;
		if (w >= 1 && w <= 3) {
			return w;
		}
		return worldNumber;
	}

	/**
	 * Parses a level: lines starting with ';' are comments, a line starting
	 * with '!' holds flags (R = reverse logic), every other line is a row of
	 * cells ('#' wall, '^' hazard, 'G' goal, '*' pickup, 'S' start, letters of
	 * ENEMY_CHARS enemies, 'R' rocket, anything else empty).
	 */
	private void parse(String text) {
		// Rows are split on '\n' with a trailing '\r' removed; the map is as wide as the longest
		// row, and shorter rows are padded with EMPTY.
		Vector rows = new Vector();
		boolean reverse = false;
		int width = 1;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String row = text.substring(start, end);
			start = end + 1;
			if (row.endsWith("\r")) {
				row = row.substring(0, row.length() - 1);
			}
			if (row.length() == 0 || row.charAt(0) == ';') {
				continue;
			}
			if (row.charAt(0) == '!') {
				// indexOf > 0 means the R must come after the '!'; each flag line overrides the
				// previous one.
				reverse = row.indexOf('R') > 0;
				continue;
			}
			rows.addElement(row);
			width = Math.max(width, row.length());
		}
		// A file with no rows still gives a 1x1 map.
		int height = Math.max(1, rows.size());
		byte[] map = new byte[width * height];
		Vector found = new Vector();
		// Without an 'S' the ball starts at cell (1, 1); with several, the last one read wins.
		int sx = 1;
		int sy = 1;
		for (int y = 0; y < rows.size(); y++) {
			String row = (String) rows.elementAt(y);
			for (int x = 0; x < row.length(); x++) {
				char c = row.charAt(x);
				int k = ENEMY_CHARS.indexOf(c);
				if (c == '#') {
					map[y * width + x] = WALL;
				} else if (c == '^') {
					map[y * width + x] = HAZARD;
				} else if (c == 'G') {
					map[y * width + x] = GOAL;
				} else if (c == '*') {
					map[y * width + x] = PICKUP;
				} else if (c == 'S') {
					sx = x;
					sy = y;
				} else if (c == 'R') {
					// Rockets and enemies are stored with the pixel position of their cell's
					// top-left corner.
					found.addElement(new int[] { ROCKET, x * TILE, y * TILE });
				} else if (k >= 0) {
					found.addElement(new int[] { ENEMY_KINDS[k], x * TILE, y * TILE });
				}
			}
		}
		cells = map;
		mapW = width;
		mapH = height;
		spawns = found;
		spawnX = sx * TILE;
		spawnY = sy * TILE;
		reverseLogic = reverse;
	}

	/** Creates the map's enemies and rockets. */
	private void spawnEnemies() {
		for (int i = 0; i < spawns.size(); i++) {
			int[] e = (int[]) spawns.elementAt(i);
			if (e[0] == ROCKET) {
				// A rocket starts at its cell's centre with heading 180, and is only added when
				// the shared rocket frames are loaded.
				Rocket r = new Rocket(this, e[1] + TILE / 2, e[2] + TILE / 2, 180, false);
				if (Rocket.sharedFrames != null) {
					sprites.addElement(r);
				}
			} else {
				// A ghost starts at its cell's top-left corner, with its kind set after creation.
				Ghost g = new Ghost(this, true, e[1], e[2], true);
				g.setKind(e[0]);
				sprites.addElement(g);
			}
		}
	}

	/** True if any cell of the given code lies under the box (outside the map counts as wall). */
	private static boolean touches(int x, int y, int w, int h, byte code, byte[] map, int mapW, int mapH) {
		// Checks every cell the box covers; x = 30, w = 4 covers columns 1 and 2. Outside the map
		// reads as WALL, so a WALL search is true at the edge and other codes never match there.
		for (int cy = floorDiv(y); cy <= floorDiv(y + h - 1); cy++) {
			for (int cx = floorDiv(x); cx <= floorDiv(x + w - 1); cx++) {
				if (cell(map, mapW, mapH, cx, cy) == code) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Cells outside the map read as WALL, which keeps the ball and sprites inside and keeps
	 * indexes within the array.
	 */
	private static int cell(byte[] map, int mapW, int mapH, int x, int y) {
		if (x < 0 || y < 0 || x >= mapW || y >= mapH) {
			return WALL;
		}
		return map[y * mapW + x];
	}

	/**
	 * Rounds toward negative infinity so positions just left of or above the map fall into cell
	 * -1: -1 gives (-1 - 15) / 16 = -1 where plain division gives 0, and -17 gives -2.
	 */
	private static int floorDiv(int v) {
		if (v >= 0) {
			return v / TILE;
		}
		return (v - TILE + 1) / TILE;
	}
}
