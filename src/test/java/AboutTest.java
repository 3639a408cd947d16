import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 11: the about screen shows the version and build date from the application descriptor, drawn over the black
 * background also with the starfield turned off.
 */
public class AboutTest {

	@Test
	public void showsTheDescriptorsVersionAndBuildDate() {
		GameDriver.start("memory");
		GameScreen menu = GameDriver.menu();
		// Three DOWNs reach the options; a DOWN and select there turn the starfield off.
		for (int i = 0; i < 3; i++) {
			GameDriver.press(GameDriver.DOWN);
		}
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertFalse(GameScreen.backgroundEnabled);
		// Leaving the options puts the menu back on its first entry, so one UP wraps round to
		// about.
		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals(7, menu.mode);

		// The build date must have the form yyyy-mm-dd.
		assertTrue(WahWahMain.buildDate, WahWahMain.buildDate.matches("\\d{4}-\\d\\d-\\d\\d"));
		GameDriver.Frame shown = GameDriver.frame();
		String version = "Version #1.0.0 (" + WahWahMain.buildDate + ")";
		assertTrue(shown.toString(), shown.shows("ABOUT") && shown.shows(version));
		// Colour 0 is black, the same as the background.
		assertTrue("not black on black", shown.colours.get("ABOUT") != 0 && shown.colours.get(version) != 0);

		GameDriver.press(GameDriver.SOFT_LEFT);
		// Mode 20 is the main menu.
		assertEquals(20, menu.mode);
	}
}
