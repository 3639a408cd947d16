/*
 * Drives the help screens by key presses: two UPs from the main menu (mode 20) reach the topic
 * list (mode 5), each topic's pages are stepped with the right soft key in page mode 13 until the
 * list returns, and the left soft key backs out one level at a time. It then calls the text
 * wrapper directly on the display thread to check that an overlong word gets a line of its own.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9: the five help topics, each page of each drawn, the topic list again after the last, and back. */
public class HelpTest {

	@Test
	public void pagesThroughEachTopicAndBack() {
		GameDriver.start("memory");
		GameScreen menu = GameDriver.menu();
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.UP);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals(5, menu.mode);
		GameDriver.Frame shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows("BASIC HELP") && shown.shows("ADVANCED HELP")
				&& shown.shows("THINGS TO COLLECT") && shown.shows("THINGS TO AVOID") && shown.shows("TYPES OF LEVEL"));

		// Page counts per topic in list order; one more right soft key after the last page returns
		// to the list.
		int[] pages = { 3, 6, 2, 2, 7 };
		for (int topic = 0; topic < pages.length; topic++) {
			assertEquals(topic, GameScreen.selectedItem);
			for (int page = 0; page < pages[topic]; page++) {
				GameDriver.press(GameDriver.SOFT_RIGHT);
				shown = GameDriver.frame();
				assertEquals("topic " + topic + " page " + page, 13, menu.mode);
				assertTrue(shown.toString(), shown.shows("NEXT") && shown.texts.size() > 2);
				if (topic == 3 && page == 1) {
					assertTrue(shown.toString(), shown.shows("Wraith ball") && shown.shows("Disease ball")
							&& shown.images == 6);
				}
			}
			GameDriver.press(GameDriver.SOFT_RIGHT);
			GameDriver.frame();
			assertEquals("topic " + topic + " ends", 5, menu.mode);
			// Moves to the next topic, which the selectedItem check at the loop's top confirms.
			GameDriver.press(GameDriver.DOWN);
		}

		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		// The left soft key goes back from the second page to the first without leaving mode 13.
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals(13, menu.mode);
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals(5, menu.mode);
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals(20, menu.mode);

		String word = "Mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm";
		GameDriver.onDisplay(() -> {
			GameScreen2.resetText();
			GameScreen2.wrapAndDrawText(null, word + " end", 1);
		});
		assertEquals("a word wider than the screen", " " + word, GameScreen2.lines[0]);
		assertEquals(" end", GameScreen2.lines[1]);
	}
}
