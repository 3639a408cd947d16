/*
 * Presses keys from the main menu: the left soft key opens the quit question, a second left
 * answers no, then left and right answer yes.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: the quit question; no returns to the menu, yes ends the MIDlet. */
public class QuitTest {

	@Test
	public void noReturnsToTheMenuAndYesEndsTheMidlet() {
		GameDriver.start("memory");
		GameScreen menu = GameDriver.menu();

		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals(15, menu.mode);
		GameDriver.Frame shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows(" Are you sure?") && shown.shows("YES") && shown.shows("NO"));
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals(20, menu.mode);
		assertFalse(GameDriver.destroyed());

		// The question is opened again from mode 20, and the right soft key answers yes.
		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("the MIDlet destroyed", 10000, GameDriver::destroyed);
	}
}
