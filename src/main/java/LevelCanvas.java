import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level world: a map of 16-pixel tiles read from /levels/&lt;d&gt;_&lt;n&gt;.txt, the
 * sprites that move in it (the player's ball, enemy balls and rockets) and a
 * camera. PlayerState owns it, steps it with update() on the game thread and
 * draws it with paint() on the UI thread. The static part holds the state of
 * the level result screens and the images GameScreen loads at boot.
 */
public class LevelCanvas {
	/** Tile size in pixels. */
	private static final int TILE = 16;
	/** Cell codes of the map. */
	private static final byte EMPTY = 0, WALL = 1, HAZARD = 2, GOAL = 3, PICKUP = 4;
	/** Map letters of the enemies, and the Ghost kind of each. */
	private static final String ENEMY_CHARS = "wsrcxdulekb";
	private static final int[] ENEMY_KINDS = { 4, 5, 6, 7, 8, 9, 21, 22, 23, 24, 25 };
	/** Kind number used in the spawn list for a rocket. */
	private static final int ROCKET = 26;

	/** Difficulty played or being loaded, 1..3; selects the level files. */
	public static int difficulty = 1;
	/** The difficulty of the level in play (a copy of difficulty made by loadLevel). */
	public static int difficultyIndex = 0;
	/** World graphics in use (1..3): the world file of the difficulty. */
	public static int worldNumber = 1;
	/** Background themes, compared with difficultyIndex. */
	public static final int skyThemeId = 1, nightThemeId = 2, darkThemeId = 3;

	/** True while the level runs (and during initials entry). */
	public static boolean playing = false;
	/** True once the goal has been reached. */
	public static boolean levelComplete = false;
	/** The screen shown: 0 died, 1 completed, 3 last level completed, 4 playing, 5 time trial completed, 6 race lost, 7..18 story, 19 end of difficulty, 20 record saved. */
	public static int screenState = 4;
	/** The level number (1..15) last completed. */
	public static int completedLevel = 1;
	/** A record was set: the initials are asked for next. */
	public static boolean highScorePending = false;
	/** The record is a score. */
	public static boolean scoreRecordPending = false;
	/** The record is a time-trial time. */
	public static boolean survivalRecordPending = false;
	/** Score kept for the record tables. */
	public static int finalScore = 0;
	/** Time of the completed level, m:ss.t. */
	public static String deathCountText = "0:00.0";
	/** True while the player enters initials. */
	public static boolean enteringInitials = false;
	/** The initials entered, three letters and a spare slot; null = not entered. */
	public static String[] initialLetters = new String[4];
	/** Initials slot being edited. */
	public static int initialsCursor = 0;
	/** Letter picked, index into StringTable.glyphAlphabet. */
	public static int letterIndex = 0;
	/** Wording of the air bonus: cured (first) or infected (second). */
	public static boolean bonusVariantFirst = false, bonusVariantSecond = false;
	/** Flags and counters kept by PlayerState. */
	public static boolean bonusAwarded = false, levelActive = false, specialActive = false;
	/** Counters kept by PlayerState; roundCount also counts deaths. */
	public static int state14Visits = 0, state16Visits = 0, roundCount = 0;
	/** PlayerState's bonus popup is hidden while true. */
	public static boolean popupSuppressed = false;
	/** Asks PlayerState to mark the level active. */
	public static boolean activationPending = false;
	/** Draws the tiles as plain blocks. */
	public static boolean alternateView = false;
	/** Keys are ignored while the result screen fades in. */
	public static boolean inputLocked = false;
	/** UP is ignored between the end of a level and the next load. */
	public static boolean steeringLocked = false;
	/** True while a story page shows; PlayerState then scrolls its text. */
	public static boolean textScrollEnabled = false;
	/** Idle flag read by Ghost. */
	public static boolean idleMode = false;
	/** Set when the lives change. */
	public static boolean livesChanged = true;
	/** Name of the level in play. */
	public static String levelTitleText = "";
	/** Status shown in the HUD (e.g. infected). */
	public static String statusText = "";
	/** Message shown for a second in the middle of the screen. */
	public static String messageText = "";
	/** Milliseconds played in this attempt. */
	public static int roundTicks = 0;
	/** Set when the game returns to the menu: the next load clears the leftovers. */
	public static boolean resetPending = false;
	/** Path of the level file in memory. */
	public static String pendingLevel = null;

	/** Ball frame sets, [world 1..3][8 frames], filled by GameScreen at boot. */
	public static Image[][] playerShipFrames = new Image[4][8], playerShipFrames1 = new Image[4][8],
			playerShipFrames2 = new Image[4][8], playerShipFrames3 = new Image[4][8],
			playerShipFrames4 = new Image[4][8], playerShipFrames5 = new Image[4][8],
			playerShipFrames6 = new Image[4][8], playerShipFrames7 = new Image[4][8];
	/** Enemy ball frames, [world 1..3][8 frames]. */
	public static Image[][] chaseBallFrames = new Image[4][8], wraithBallFrames = new Image[4][8],
			speedBallFrames = new Image[4][8];
	/** World tiles; 0 wall, 1 hazard, 2 goal, 3 pickup are drawn. */
	public static Image worldImage0, worldImage1, worldImage2, worldImage3, worldImage4, worldImage5,
			worldImage6, worldImage7, worldImage8, worldImage9, worldImage10, worldImage11, worldImage12,
			worldImage13, worldImage14, worldImage15, worldImage16, worldImage17, worldImage18,
			worldImage19, worldImage20, worldImage21, worldImage22, worldImage23, worldImage24,
			worldImage25, worldImage26, worldImage27, worldImage28, worldImage29, worldImage30,
			worldImage31, worldImage32, worldImage33, worldImage34, worldImage35, worldImage36,
			worldImage37, worldImage38, worldImage39, worldImage40, worldImage41, worldImage42,
			worldImage43, worldImage44, worldImage45, worldImage46, worldImage47, worldImage48,
			worldImage49, worldImage50, worldImage51, worldImage52, worldImage53, worldImage54,
			worldImage55, worldImage56, worldImage57, worldImage58, worldImage59, worldImage60,
			worldImage61, worldImage62, worldImage63, worldImage64, worldImage65, worldImage66,
			worldImage67, worldImage68, worldImage69, worldImage70, worldImage71;
	/** Star animations (green: pickups). */
	public static Image[] greenStarImages, redStarImages, blueStarImages;
	/** Word images from Root.bin. */
	public static Image wordImage1, wordImage2, wordImage3, wordImage4, wordImage5, wordImage6, wordImage7;
	/** Loading screen pictures, one a difficulty (0 = default). */
	public static Image splashImage0, splashImage1, splashImage2, splashImage3;
	/** Burst drawn where the ball died. */
	public static Image defaultBurstImage;

	/** The world last built. */
	private static LevelCanvas current;

	/** Map pixel at the top left of the screen. */
	public int cameraX = 0, cameraY = 0;
	/** Pixel position of the ball's start cell. */
	public int spawnX = TILE, spawnY = TILE;
	/** Level flag: the horizontal drive is reversed (read by Sprite). */
	public boolean reverseLogic = false;
	/** MIDI note played when a sprite hits a wall. */
	public int collisionSound = 72;
	/** The enemy frame tables (the same arrays as the statics). */
	public Image[][] wraithFrames, chaseFrames, speedFrames;
	/** PlayerState's bonus popup shows only while 0. */
	public int overlayState = 0;
	/** Counters: tries, update() calls, paint() calls, pickups taken, walls hit by the ball. */
	public int attempts = 0, tickCount = 0, frameCount = 0, pickupCount = 0, eventCount = 0;
	/** Centre of the death burst, -1 when none. */
	public int markerX = -1, markerY = -1;
	/** Milliseconds left of the death / completion fade. */
	public int fadeTimer = 0;

	private byte[] cells;
	private int mapW, mapH;
	/** Enemies and rockets of the map: kind, x, y for each. */
	private int[] spawns = new int[0];
	private Vector sprites = new Vector();
	private Ghost player;
	private int levelNumber = 1;
	private long lastTick = 0;
	private int viewW, viewH;
	private int messageTimer = 0;

	/**
	 * Creates an empty world of the given size in tiles and the view size in pixels.
	 */
	public LevelCanvas(int tilesWide, int tilesHigh, int viewW, int viewH) {
		this.viewW = viewW;
		this.viewH = viewH;
		mapW = tilesWide;
		mapH = tilesHigh;
		cells = new byte[mapW * mapH];
		wraithFrames = wraithBallFrames;
		chaseFrames = chaseBallFrames;
		speedFrames = speedBallFrames;
		difficultyIndex = difficulty;
		current = this;
	}

	/** Moves the camera, kept inside the map. */
	public void setCamera(int x, int y) {
		cameraX = Math.max(0, Math.min(x, mapW * TILE - viewW));
		cameraY = Math.max(0, Math.min(y, mapH * TILE - viewH));
	}

	/** Sets the player's ball (given the player frames when it has none). */
	public synchronized void setPlayer(Ghost ball) {
		player = ball;
		if (ball.getFrames() == null) {
			ball.setFrames(playerShipFrames[world()]);
		}
	}

	/** Adds a sprite to the world. */
	public synchronized void addSprite(Sprite s) {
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
		int r = s.getRadius();
		boolean hit = touches(s.getPosX(), s.getPosY(), r, r, WALL, cells, mapW, mapH);
		if (hit && s == player) {
			eventCount++;
		}
		return hit;
	}

	/** Loads level n of the current difficulty and puts the ball at its start; the name is not used. */
	public synchronized void loadLevel(String name, int n) {
		String path = "/levels/" + difficulty + "_" + n + ".txt";
		parse(new String(Archive.imageLoader.readResource(path)));
		levelNumber = n;
		pendingLevel = path;
		difficultyIndex = difficulty;
		worldNumber = GameScreen.difficultyIndex >= 1 && GameScreen.difficultyIndex <= 3 ? GameScreen.difficultyIndex
				: difficulty;
		PlayerState.difficulty = difficulty == 3 ? "EXPERT" : difficulty == 2 ? "ADVANCED" : "BEGINNER";
		levelTitleText = PlayerState.levelName(n, difficulty);
		if (resetPending) {
			resetPending = false;
			enteringInitials = false;
			Rocket.sharedFrames = null;
			// a new game or world after the menu: it starts with the level card, as the first one did
			PlayerState.showIntro = PlayerState.gameIsRunning = true;
		}
		levelComplete = false;
		highScorePending = scoreRecordPending = survivalRecordPending = false;
		bonusVariantFirst = bonusVariantSecond = false;
		inputLocked = steeringLocked = false;
		screenState = 4;
		fadeTimer = 0;
		markerX = markerY = -1;
		statusText = messageText = "";
		lastTick = 0;
		sprites.removeAllElements();
		if (player != null) {
			player.setPosX(spawnX);
			player.setPosY(spawnY);
			player.velX = player.velY = 0;
			player.setTargetHeading(270);
			sprites.addElement(player);
		}
		spawnEnemies();
	}

	/** Loads level n again. */
	public synchronized void reloadLevel(int n) {
		loadLevel(null, n);
		// the retry with # has cost a life (PlayerState): with none left the game is over, as when the ball is lost
		if (PlayerState.lives <= 0 && !GameScreen.timeTrialMode && !GameScreen.highScoreMode) {
			PlayerState.lives = 0;
			playing = false;
			screenState = 0;
		}
	}

	/** Removes every sprite but the ball and puts the map's enemies back. */
	public synchronized void resetEnemies() {
		for (int i = sprites.size() - 1; i >= 0; i--) {
			if (sprites.elementAt(i) != player) {
				sprites.removeElementAt(i);
			}
		}
		spawnEnemies();
	}

	/** Steps the sprites and ends the level when the ball reaches the goal or dies. */
	public synchronized void update() {
		long now = System.currentTimeMillis();
		long dt = now - lastTick;
		lastTick = now;
		if (dt < 0 || dt > 100) {
			dt = 100;
		}
		tickCount++;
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
		if (!playing || enteringInitials || player == null) {
			return;
		}
		roundTicks += (int) dt;
		Sprite[] all = new Sprite[sprites.size()];
		sprites.copyInto(all);
		for (int i = 0; i < all.length; i++) {
			if (all[i].enabled) {
				all[i].update(dt);
			}
		}
		int bx = player.getPosX(), by = player.getPosY();
		if (touches(bx + 2, by + 2, 12, 12, HAZARD, cells, mapW, mapH)) {
			die(0);
			return;
		}
		if (touches(bx, by, TILE, TILE, GOAL, cells, mapW, mapH)) {
			complete();
			return;
		}
		takePickups(bx, by);
		for (int i = 0; i < all.length; i++) {
			if (all[i] != player && sprites.contains(all[i]) && touchSprite(all[i], bx, by)) {
				return;
			}
		}
	}

	/** Handles the ball meeting sprite s, and a racer reaching the goal; true if the level ended. */
	private boolean touchSprite(Sprite s, int bx, int by) {
		int kind = s instanceof Ghost ? ((Ghost) s).kind : ROCKET;
		int sx = s.getPosX(), sy = s.getPosY(), r = s.getRadius();
		if (kind == 8 && touches(sx, sy, r, r, GOAL, cells, mapW, mapH)) {
			die(6);
			return true;
		}
		int in = r > 4 ? 2 : 0;
		if (!Starfield.rectsOverlap(bx + 2, by + 2, 12, 12, sx + in, sy + in, r - 2 * in, r - 2 * in)) {
			return false;
		}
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
			statusText = StringTable.infected;
		} else if (kind != 8) {
			die(0);
			return true;
		}
		return false;
	}

	/** Takes the pickups under the ball: 100 points each. */
	private void takePickups(int bx, int by) {
		for (int cy = floorDiv(by); cy <= floorDiv(by + TILE - 1); cy++) {
			for (int cx = floorDiv(bx); cx <= floorDiv(bx + TILE - 1); cx++) {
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
		deathCountText = formatTime(roundTicks);
		int i = levelNumber - 1;
		boolean record;
		if (GameScreen.timeTrialMode) {
			String[] t = difficulty == 3 ? GameScreen.timeTimesExpert
					: difficulty == 2 ? GameScreen.timeTimesAdvanced : GameScreen.timeTimesBeginner;
			record = roundTicks < parseTime(t[i]);
			survivalRecordPending = record;
		} else {
			String[] t = difficulty == 3 ? GameScreen.highScoresExpert
					: difficulty == 2 ? GameScreen.highScoresAdvanced : GameScreen.highScoresBeginner;
			record = PlayerState.score > parseNumber(t[i]);
			scoreRecordPending = record;
		}
		highScorePending = record;
		screenState = GameScreen.timeTrialMode ? 5 : levelNumber == 15 ? 3 : 1;
		endLevel();
	}

	private void endLevel() {
		fadeTimer = 1000;
		inputLocked = steeringLocked = true;
	}

	private void showMessage(String text) {
		messageText = text;
		messageTimer = 1000;
	}

	/** Draws the tiles, the sprites, the HUD and the screen of the current state. */
	public void paint(Graphics g) {
		byte[] map;
		int w, h;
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
		int cx = cameraX, cy = cameraY;
		Image[] tiles = { worldImage0, worldImage1, worldImage2, worldImage3 };
		int[] colours = { 0x808080, 0xff2020, 0x20e020, 0xffff00 };
		// rows and columns past the map edge are drawn as the walls they are
		for (int ty = Math.max(0, cy / TILE); ty <= (cy + viewH) / TILE; ty++) {
			for (int tx = Math.max(0, cx / TILE); tx <= (cx + viewW) / TILE; tx++) {
				int c = cell(map, w, h, tx, ty);
				if (c == EMPTY) {
					continue;
				}
				int px = tx * TILE - cx, py = ty * TILE - cy;
				Image img = alternateView ? null : tiles[c - 1];
				if (c == PICKUP && !alternateView && greenStarImages != null
						&& greenStarImages[(frameCount / 3) % 6] != null) {
					img = greenStarImages[(frameCount / 3) % 6];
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
		int sw = viewW, sh = viewH, fh = g.getFont().getHeight();
		if (!enteringInitials && (playing || screenState == 4)) {
			g.setColor(0xffffff);
			g.drawString(StringTable.score + " " + PlayerState.score, 2, 0, Graphics.TOP | Graphics.LEFT);
			// the time under the lives: in the middle of the top line a long score ran into it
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
		textScrollEnabled = screenState >= 7 && screenState <= 19;
		if (textScrollEnabled) {
			g.setColor(0);
			g.fillRect(0, 0, sw, sh);
			g.setColor(0xffffff);
			if (screenState == 19) {
				drawLines(g, endText(), 1);
			} else {
				drawLine(g, StringTable.story, 1);
				GameScreen2.wrapAndDrawText(g, storyText(screenState), 3);
			}
			GameScreen2.drawStatusBar(g, "", StringTable.cont, false, true);
			return;
		}
		int top = sh / 4;
		g.setColor(0);
		g.fillRect(6, top, sw - 12, sh / 2);
		g.setColor(0xffffff);
		g.drawRect(6, top, sw - 13, sh / 2 - 1);
		int line = top / (fh + 1) + 1;
		String left = "", right = StringTable.cont;
		boolean noLives = PlayerState.lives == 0 && !GameScreen.timeTrialMode && !GameScreen.highScoreMode;
		if (enteringInitials) {
			drawLine(g, StringTable.hiscore, line);
			StringBuffer name = new StringBuffer();
			for (int i = 0; i < 3; i++) {
				String s = initialLetters[i];
				if (i == initialsCursor) {
					s = (frameCount & 4) == 0 ? StringTable.glyphAlphabet[letterIndex] : "_";
				}
				name.append(s == null || s.length() == 0 ? "_" : s).append(' ');
			}
			drawLine(g, name.toString(), line + 2);
			drawLines(g, new String[] { StringTable.leftRightToPick }, line + 4);
			right = StringTable.ok;
		} else if (screenState == 0) {
			drawLine(g, noLives ? StringTable.gameOver : levelComplete ? StringTable.wellDone : StringTable.youDied, line);
			drawLine(g, StringTable.lives + " " + PlayerState.lives, line + 2);
			left = noLives ? StringTable.quit : StringTable.retry;
		} else if (screenState == 6) {
			drawLine(g, StringTable.youLostTheRace, line);
			drawLines(g, new String[] { StringTable.whenRacingMavros }, line + 2);
			left = StringTable.retry;
		} else if (screenState == 20) {
			drawLine(g, StringTable.hiscore, line);
			drawLine(g, StringTable.savingLabel, line + 2);
			right = StringTable.retry;
		} else {
			if (screenState == 5) {
				drawLine(g, StringTable.youSurvived, line);
			} else {
				drawLine(g, screenState == 3 ? StringTable.congratulations : levelTitleText, line);
				drawLine(g, StringTable.levelAllcaps + " " + completedLevel + " " + StringTable.completed,
						line + 1);
				drawLine(g, StringTable.score + " " + PlayerState.score, line + 2);
			}
			drawLine(g, StringTable.time + " " + deathCountText, line + 3);
			if (highScorePending) {
				drawLine(g, StringTable.hiscore, line + 4);
			}
			if (PlayerState.exitPresses == 1) {
				drawLine(g, StringTable.areYouSure, line + 5);
			}
			left = StringTable.quit;
		}
		GameScreen2.drawStatusBar(g, left, right, false, false);
	}

	/** Draws one sprite: its frame, or a disc when it has none. */
	private void drawSprite(Graphics g, Sprite s, int cx, int cy) {
		int x = s.getPosX() - cx, y = s.getPosY() - cy;
		if (s instanceof Rocket) {
			Image[] f = ((Rocket) s).playerControlled ? Rocket.rocketFramesB : Rocket.rocketFramesA;
			g.drawImage(f[frameCount % f.length], x, y, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}
		Ghost b = (Ghost) s;
		if (!b.visible) {
			return;
		}
		Image[] f = b.getFrames();
		Image img = f == null || f.length == 0 ? null : f[(frameCount >> 1) % f.length];
		if (img != null) {
			g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		int k = b.kind;
		g.setColor(b == player ? 0xffffff : k == 9 ? 0x00ff00 : k == 21 ? 0xffff00 : k == 22 ? 0xff80ff
				: k == 8 ? 0x00c0ff : 0xff4040);
		g.fillArc(x, y, TILE, TILE, 0, 360);
	}

	/** Draws the loading screen over the progress bar GameScreen has drawn. */
	public static void drawLoadingScreen(Graphics g) {
		int w = GameScreen.screenWidth, h = GameScreen.screenHeight;
		Image splash = difficulty == 1 ? splashImage1 : difficulty == 2 ? splashImage2
				: difficulty == 3 ? splashImage3 : null;
		if (splash == null) {
			splash = splashImage0;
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
		drawLine(g, t[0], 1);
		String[] body = new String[t.length - 1];
		System.arraycopy(t, 1, body, 0, body.length);
		Font font = g.getFont();
		if (body.length > 4) {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		}
		drawLines(g, body, body.length > 4 ? 2 : 3);
		g.setFont(font);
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
		initialLetters = new String[4];
		initialsCursor = 0;
		letterIndex = 0;
	}

	/** A short line for the developer overlay: the sprite count. */
	public static String debugInfo() {
		return "s" + current.sprites.size();
	}

	/** Text of story page 7, 9..15 or 17. */
	private static String storyText(int state) {
		String a, b;
		switch (state) {
		case 7: a = StringTable.tipRaceLevels; b = StringTable.tipTheEvilMavro; break;
		case 9: a = StringTable.tipLaserLevel; b = StringTable.tipMavrosMinions; break;
		case 10: a = StringTable.tipPoisonGas; b = StringTable.tipIfYouve; break;
		case 11: a = StringTable.tipGlassOrbLevels; b = StringTable.tipThatBeastMavro; break;
		case 12: a = StringTable.tipDiseaseCure; b = StringTable.tipInTrue; break;
		case 13: a = StringTable.tipRndGens; b = StringTable.tipMavroCreated; break;
		case 14: a = StringTable.tipInLevelsWhere; b = ""; break;
		case 15: a = StringTable.tipGrowShrinkLevels; b = StringTable.tipMavroIsBecoming; break;
		default: a = StringTable.tipRockets; b = StringTable.tipMavroIsImpressed; break;
		}
		return a + ". " + b;
	}

	/** Texts of the end-of-difficulty screen. */
	private static String[] endText() {
		if (difficulty == 1) {
			return new String[] { StringTable.wellYouveBeatenBeginner, StringTable.welcomeToAdvanced };
		}
		if (difficulty == 2) {
			return new String[] { StringTable.youveBeatenAdvanced, StringTable.welcomeToExpert };
		}
		return new String[] { StringTable.youveCompleted, StringTable.againstAllOdds, StringTable.thanksForPlaying };
	}

	/** Draws a centred line. */
	private static void drawLine(Graphics g, String s, int line) {
		g.drawString(s, GameScreen.screenWidth / 2, line * (g.getFont().getHeight() + 1),
				Graphics.TOP | Graphics.HCENTER);
	}

	/** Draws texts word-wrapped to the screen width from a line on, a blank line between up to four of them. */
	private static int drawLines(Graphics g, String[] texts, int line) {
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
				String next = row.length() == 0 ? word : row + " " + word;
				if (row.length() > 0 && g.getFont().stringWidth(next) > max) {
					drawLine(g, row, line++);
					next = word;
				}
				row = next;
				start = end + 1;
			}
			drawLine(g, row, line++);
			if (texts.length <= 4) {
				line++;
			}
		}
		return line;
	}

	/** Formats milliseconds as m:ss.t. */
	private static String formatTime(int ms) {
		int s = ms / 1000 % 60, t = ms / 100 % 10;
		return ms / 60000 + ":" + (s < 10 ? "0" : "") + s + "." + t;
	}

	/** Reads m:ss.t as milliseconds; a missing or bad time gives the largest value. */
	private static int parseTime(String s) {
		try {
			int colon = s.indexOf(':'), dot = s.indexOf('.');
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
		int w = GameScreen.difficultyIndex;
		return w >= 1 && w <= 3 ? w : worldNumber;
	}

	/**
	 * Parses a level: lines starting with ';' are comments, a line starting
	 * with '!' holds flags (R = reverse logic), every other line is a row of
	 * cells ('#' wall, '^' hazard, 'G' goal, '*' pickup, 'S' start, letters of
	 * ENEMY_CHARS enemies, 'R' rocket, anything else empty).
	 */
	private void parse(String text) {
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
				reverse = row.indexOf('R') > 0;
				continue;
			}
			rows.addElement(row);
			width = Math.max(width, row.length());
		}
		int height = Math.max(1, rows.size());
		byte[] map = new byte[width * height];
		Vector found = new Vector();
		int sx = 1, sy = 1;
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
				} else if (c == 'R' || k >= 0) {
					found.addElement(new int[] { c == 'R' ? ROCKET : ENEMY_KINDS[k], x * TILE, y * TILE });
				}
			}
		}
		int[] list = new int[found.size() * 3];
		for (int i = 0; i < found.size(); i++) {
			System.arraycopy((int[]) found.elementAt(i), 0, list, i * 3, 3);
		}
		cells = map;
		mapW = width;
		mapH = height;
		spawns = list;
		spawnX = sx * TILE;
		spawnY = sy * TILE;
		reverseLogic = reverse;
	}

	/** Creates the map's enemies and rockets. */
	private void spawnEnemies() {
		for (int i = 0; i < spawns.length; i += 3) {
			if (spawns[i] == ROCKET) {
				Rocket r = new Rocket(this, spawns[i + 1] + TILE / 2, spawns[i + 2] + TILE / 2, 180, false);
				if (Rocket.sharedFrames != null) {
					sprites.addElement(r);
				}
			} else {
				Ghost g = new Ghost(this, true, spawns[i + 1], spawns[i + 2], true);
				g.setKind(spawns[i]);
				sprites.addElement(g);
			}
		}
	}

	/** True if any cell of the given code lies under the box (outside the map counts as wall). */
	private static boolean touches(int x, int y, int w, int h, byte code, byte[] map, int mapW, int mapH) {
		for (int cy = floorDiv(y); cy <= floorDiv(y + h - 1); cy++) {
			for (int cx = floorDiv(x); cx <= floorDiv(x + w - 1); cx++) {
				if (cell(map, mapW, mapH, cx, cy) == code) {
					return true;
				}
			}
		}
		return false;
	}

	private static int cell(byte[] map, int mapW, int mapH, int x, int y) {
		return x < 0 || y < 0 || x >= mapW || y >= mapH ? WALL : map[y * mapW + x];
	}

	private static int floorDiv(int v) {
		return v >= 0 ? v / TILE : (v - TILE + 1) / TILE;
	}
}
