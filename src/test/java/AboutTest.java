import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: the about screen shows the version and build date from the application descriptor. */
public class AboutTest {

	@Test
	public void showsTheDescriptorsVersionAndBuildDate() {
		GameDriver.start("memory");
		GameScreen menu = GameDriver.menu();
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals(7, menu.mode);

		assertTrue(WahWahMain.buildDate, WahWahMain.buildDate.matches("\\d{4}-\\d\\d-\\d\\d"));
		GameDriver.Frame shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows("ABOUT")
				&& shown.shows("Version #1.0.0 (" + WahWahMain.buildDate + ")"));

		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals(20, menu.mode);
	}
}
