import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet headless in MicroEmulator from its application descriptor, through the
 * system class loader (so the test sees the game's own classes), and presses its keys.
 */
public class GameDriver {
	/**
	 * These negative codes are sent straight to keyPressed; digits and '#' are sent as their char
	 * values.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public interface Condition {
		boolean holds();
	}

	/**
	 * Starts the MIDlet and waits until its main menu shows. With "file" the record stores persist under
	 * user.home/.microemulator (the build points user.home into target), so a second start reads what the
	 * first one wrote; Headless puts "--rms memory" first, the later "--rms" wins.
	 */
	public static WahWahMain start(String rms) {
		if (WahWahMain.instance != null) {
			// a restart: the host ends the threads of a destroyed MIDlet, but not a plain Thread of the system loader
			WahWahMain.instance.canvas.running = false;
			// The wait keeps the old thread from running beside the new MIDlet's thread over the
			// shared statics.
			waitFor("the old paint thread", 2000, () -> !WahWahMain.instance.canvas.thread.isAlive());
		}
		// The field is cleared so the waits below see only the new instance.
		WahWahMain.instance = null;
		Headless.main(new String[] { "--appclassloader", "system", "--rms", rms, "--propertiesjad",
				"target/SuperWahWahBall.jad", "WahWahMain" });
		// settings must exist before menu() is called, because menu() dereferences it in the next
		// wait.
		waitFor("the MIDlet", 20000, () -> WahWahMain.instance != null && WahWahMain.instance.settings != null);
		waitFor("the main menu", 60000, () -> menu().mode == 20 && menu().introReady);
		return WahWahMain.instance;
	}

	public static GameScreen menu() {
		return WahWahMain.instance.settings;
	}

	/** Deletes the file record stores, so that the next start with "file" is a first run. */
	public static void clearFileStores() {
		// listFiles gives null when the directory is missing, as on a first run, and the loop
		// allows for that.
		File[] suites = new File(System.getProperty("user.home"), ".microemulator").listFiles();
		for (int i = 0; suites != null && i < suites.length; i++) {
			File[] stores = suites[i].isDirectory() ? suites[i].listFiles() : new File[0];
			for (int j = 0; j < stores.length; j++) {
				stores[j].delete();
			}
		}
	}

	/** True once the MIDlet has been destroyed (the host shows its launcher instead). */
	public static boolean destroyed() {
		return MIDletBridge.getCurrentMIDlet() != WahWahMain.instance;
	}

	/**
	 * Paints one frame of the game into a recorder, on the display's thread as the host paints, and returns the
	 * texts drawn; fails if it drew an image or a text that is null.
	 */
	public static Frame frame() {
		final Frame f = new Frame();
		// Painting on the display thread keeps the recorder out of the host's own paints.
		onDisplay(() -> WahWahMain.instance.paint(f));
		// Recording stops here, so any draw on f after this leaves its texts and counts as
		// returned.
		f.recording = false;
		if (f.nulls > 0) {
			throw new AssertionError(f.nulls + " null images or texts drawn, texts: " + f.texts);
		}
		return f;
	}

	/** Runs the code on the display's event thread, between its paints, where the host delivers keys too. */
	static void onDisplay(Runnable r) {
		if (MIDletBridge.getMIDletContext(WahWahMain.instance) == null) {
			return; // destroyed: its display takes no more keys
		}
		// The failure is kept in an array because the lambda can only capture effectively final
		// locals.
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(WahWahMain.instance).callSerially(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		// Polling with a timeout makes a stuck display thread fail with a message instead of
		// hanging.
		waitFor("the display thread", 5000, () -> done.getCount() == 0);
		if (failure[0] != null) {
			// The failure is rethrown on the test thread so JUnit reports it.
			throw new AssertionError("failed on the display thread", failure[0]);
		}
	}

	/** Graphics that records the texts and counts the images drawn on it. */
	public static class Frame extends Graphics {
		public final List<String> texts = new ArrayList<String>();
		/** The colour each text was drawn in. */
		public final Map<String, Integer> colours = new HashMap<String, Integer>();
		private int colour;
		public int images;
		int nulls;
		volatile boolean recording = true;
		private Font font = Font.getDefaultFont();

		public boolean shows(String text) {
			return texts.contains(text);
		}

		/**
		 * Only the colour of the last draw is kept when the same text is drawn twice.
		 */
		public synchronized void drawString(String s, int x, int y, int anchor) {
			if (recording) {
				texts.add(s);
				colours.put(s, colour);
				nulls += s == null ? 1 : 0;
			}
		}

		public synchronized void drawImage(Image img, int x, int y, int anchor) {
			if (recording) {
				images++;
				nulls += img == null ? 1 : 0;
			}
		}

		public Font getFont() {
			return font;
		}

		public void setFont(Font f) {
			font = f;
		}

		public void setColor(int rgb) {
			colour = rgb;
		}

		public void setColor(int r, int g, int b) {
			// The components are packed as 0xRRGGBB without masking, so each is taken to be
			// 0..255.
			colour = (r << 16) | (g << 8) | b;
		}

		/**
		 * Shapes are ignored; only texts and images are recorded.
		 */
		public void fillRect(int x, int y, int w, int h) {
		}

		public void drawRect(int x, int y, int w, int h) {
		}

		public void fillArc(int x, int y, int w, int h, int start, int arc) {
		}

		public void drawLine(int x1, int y1, int x2, int y2) {
		}

		public String toString() {
			return texts.toString();
		}
	}

	/** From the main menu: play, beginner; waits for the first level's card and returns the game. */
	public static PlayerState newGame() {
		press(SOFT_RIGHT);
		press(SOFT_RIGHT);
		waitFor("the level card", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro);
		return WahWahMain.instance.engine;
	}

	/** From a level card: select, skip the review (left soft key); waits until the ball is in play. */
	public static void playLevel() {
		press(SOFT_RIGHT);
		press(SOFT_LEFT);
		waitFor("the ball in play", 10000, () -> LevelCanvas.playing && !PlayerState.waiting);
	}

	/** Puts the ball at a map pixel, between two steps of the world (its update holds the world's lock). */
	public static void putBall(int x, int y) {
		// Both coordinates change under the lock, so no step sees the ball half moved.
		synchronized (WahWahMain.instance.engine.level) {
			PlayerState.ball.setPosX(x);
			PlayerState.ball.setPosY(y);
		}
	}

	/** Pixel position of the first cell holding c in a shipped level, e.g. ("1_8", '^'), read from its file. */
	public static int[] mapCell(String level, char c) throws java.io.IOException {
		java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(
				GameDriver.class.getResourceAsStream("/levels/" + level + ".txt")));
		int row = 0;
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			// Empty lines and lines starting with ';' or '!' are not map rows and are not counted.
			if (line.length() > 0 && line.charAt(0) != ';' && line.charAt(0) != '!') {
				if (line.indexOf(c) >= 0) {
					// Cells are 16 px square: column 3 of row 2 gives (48, 32).
					return new int[] { line.indexOf(c) * 16, row * 16 };
				}
				row++;
			}
		}
		throw new AssertionError(c + " is not in level " + level);
	}

	/** From the main menu: the quit question, yes; waits until the MIDlet is destroyed. */
	public static void quit() {
		press(SOFT_LEFT);
		press(SOFT_RIGHT);
		waitFor("the MIDlet destroyed", 10000, GameDriver::destroyed);
	}

	/** Waits until the condition holds, failing after the timeout. */
	public static void waitFor(String what, long millis, Condition c) {
		long end = System.currentTimeMillis() + millis;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// The condition is polled every 20 ms.
			pause(20);
		}
	}

	/** Presses and releases a key, then lets a few frames run. */
	public static void press(int key) {
		hold(key);
		release(key);
	}

	public static void hold(int key) {
		onDisplay(() -> WahWahMain.instance.canvas.keyPressed(key));
		// Each half of a press gets 120 ms so the game's frames see the key.
		pause(120);
	}

	public static void release(int key) {
		onDisplay(() -> WahWahMain.instance.canvas.keyReleased(key));
		pause(120);
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
