import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet headless in MicroEmulator from its application descriptor, through the
 * system class loader (so the test sees the game's own classes), and presses its keys.
 */
public class GameDriver {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public interface Condition {
		boolean holds();
	}

	/** Starts the MIDlet and waits until its main menu shows. */
	public static WahWahMain start(String rms) {
		WahWahMain.instance = null;
		Headless.main(new String[] { "--appclassloader", "system", "--rms", rms, "--propertiesjad",
				"target/SuperWahWahBall.jad", "WahWahMain" });
		waitFor("the MIDlet", 20000, () -> WahWahMain.instance != null && WahWahMain.instance.settings != null);
		waitFor("the main menu", 60000, () -> menu().mode == 20 && menu().introReady);
		return WahWahMain.instance;
	}

	public static GameScreen menu() {
		return WahWahMain.instance.settings;
	}

	/** Waits until the condition holds, failing after the timeout. */
	public static void waitFor(String what, long millis, Condition c) {
		long end = System.currentTimeMillis() + millis;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			pause(20);
		}
	}

	/** Presses and releases a key, then lets a few frames run. */
	public static void press(int key) {
		hold(key);
		release(key);
	}

	public static void hold(int key) {
		WahWahMain.instance.canvas.keyPressed(key);
		pause(120);
	}

	public static void release(int key) {
		WahWahMain.instance.canvas.keyReleased(key);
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
