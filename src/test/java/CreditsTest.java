import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 10: the credits from the options, both pages; # turns on the developer mode, '1' counts up: the ship
 * gallery at counts 2 to 7, the cast roll on the help topics, and the eleventh '1' toggles asset loading.
 */
public class CreditsTest {

	@Test
	public void showsTheCreditsAndTheirCheats() {
		GameDriver.start("memory");
		GameScreen menu = GameDriver.menu();
		openCredits();
		GameDriver.Frame shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows("WahWahMasters credits") && shown.shows("Alex River")
				&& shown.shows("JAR packaging"));
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals("second page, back to the first", 6, menu.mode);

		GameDriver.press('#');
		assertTrue(GameScreen.devMode);
		// The first '1' after '#' replaces the credits with the ship gallery, drawing at least 90
		// images.
		GameDriver.press('1');
		shown = GameDriver.frame();
		assertTrue("gallery of world 1: " + shown.images, shown.images >= 90 && !shown.shows("Alex River"));
		GameDriver.press('1');
		assertTrue(GameDriver.frame().shows("speedBallFrames"));

		// back in the main menu on its first entry: the DOWNs in the options moved only the options' cursor
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertTrue(GameDriver.frame().shows("ARCADE"));
		// Four DOWNs from the first entry reach help, which shows the cast roll while the
		// developer mode is on.
		for (int i = 0; i < 4; i++) {
			GameDriver.press(GameDriver.DOWN);
		}
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals(5, menu.mode);
		assertTrue("cast roll", GameDriver.frame().shows("...Meet the cast..."));

		GameDriver.press(GameDriver.SOFT_LEFT);
		openCredits();
		// The count carries over from the earlier presses, so these eight presses end on the
		// eleventh, which toggles asset loading.
		for (int count = 4; count <= 11; count++) {
			GameDriver.press('1');
		}
		assertFalse(GameScreen.loadAssets);
		assertTrue(StringTable.thanksForPlaying, StringTable.thanksForPlaying.startsWith("Toy Boy's Big Adventure"));
	}

	private static void openCredits() {
		// Three DOWNs select options; two more within the options reach credits.
		for (int i = 0; i < 3; i++) {
			GameDriver.press(GameDriver.DOWN);
		}
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals(6, GameDriver.menu().mode);
	}
}
