import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the MIDlet starts in its host, boots through both loading screens and reaches the main menu. */
public class StartupTest {

	@Test
	public void bootsToTheMainMenuWithTheLocaleStrings() {
		GameDriver.start("memory");
		GameScreen menu = GameDriver.menu();
		assertEquals(20, menu.mode);
		assertTrue(menu.introReady);
		assertEquals("Loading, please wait...", StringTable.loadingPleaseWait);
		assertEquals("ARCADE", StringTable.menuArcade);
		assertNotNull(GameScreen2.arrowImage);
		assertNotNull(LevelCanvas.playerShipFrames[1][0]);
	}
}
