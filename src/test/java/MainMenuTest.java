import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Job 2: the main menu moves with UP/DOWN, select opens each entry, the left soft key asks to quit. */
public class MainMenuTest {

	@Test
	public void movesAndOpensEachEntry() {
		GameDriver.start("memory");
		GameScreen menu = GameDriver.menu();
		GameDriver.Frame shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.texts.containsAll(Arrays.asList("ARCADE", "time trial",
				"score play", "options", "help", "about", "QUIT")));

		// moves from the top (DOWN +, UP - and round), the entry then drawn in capitals, the screen it opens
		Object[][] entries = { { 1, "TIME TRIAL", 8, "ADVANCED" }, { 2, "SCORE PLAY", 8, "EXPERT" },
				{ 3, "OPTIONS", 4, "STARFIELD" }, { -2, "HELP", 5, "BASIC HELP" }, { -1, "ABOUT", 7, "ABOUT" },
				{ 0, "ARCADE", 0, "BEGINNER" } };
		// Each move counts from the first entry, because returning from a screen puts the cursor
		// back there.
		for (Object[] e : entries) {
			for (int i = 0; i < Math.abs((Integer) e[0]); i++) {
				GameDriver.press((Integer) e[0] > 0 ? GameDriver.DOWN : GameDriver.UP);
			}
			assertTrue(e[1] + " selected", GameDriver.frame().shows((String) e[1]));
			GameDriver.press(GameDriver.SOFT_RIGHT);
			// Arcade opens mode 0, the difficulty list.
			assertEquals(e[1] + " opens", e[2], menu.mode);
			assertTrue(e[3] + " shown", GameDriver.frame().shows((String) e[3]));
			GameDriver.press(GameDriver.SOFT_LEFT);
			assertEquals(20, menu.mode);
		}

		// In the main menu the left soft key opens the quit question (mode 15) instead of
		// quitting.
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals(15, menu.mode);
	}
}
