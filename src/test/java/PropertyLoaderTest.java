import static org.junit.Assert.*;

import org.junit.Test;

/** The locale file the texts come from: read as UTF-8 to its last line, and the keys themselves without it. */
public class PropertyLoaderTest {

	@Test
	public void readsUtf8TextsToTheLastLineAndFallsBackToTheKeys() {
		// The file name is static and read by the constructor, so it must be set before each new
		// PropertyLoader.
		GameScreen.localeFile = "locale-test.txt";
		new PropertyLoader();
		assertEquals("SP\u00dcL", PropertyLoader.getProperty("menu_arcade"));
		assertEquals("the last line, with no newline", "WEITER", PropertyLoader.getProperty("skip"));

		// With a missing file, each lookup falls back to returning its own key.
		GameScreen.localeFile = "no-such-locale.txt";
		new PropertyLoader();
		assertEquals("skip", PropertyLoader.getProperty("skip"));
	}
}
