import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 7: the time trial and high score lists per difficulty (locked ones refused), a level's entry whose select
 * plays it; the default tables written on the first run and read back from the record stores after a restart.
 */
public class ScoreListsTest {

	@Test
	public void listsTheDefaultTablesAndReadsThemBackAfterARestart() throws Exception {
		// Empty stores make this run the first, so the default tables get written.
		GameDriver.clearFileStores();
		GameDriver.start("file");
		GameScreen menu = GameDriver.menu();

		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		// Mode 8 is the difficulty list of the score lists. Holding DOWN tries advanced, which is
		// refused while locked, so the selection stays 0.
		assertEquals(8, menu.mode);
		GameDriver.hold(GameDriver.DOWN);
		assertTrue("advanced is locked", GameDriver.frame().shows("LOCKED"));
		GameDriver.release(GameDriver.DOWN);
		assertEquals(0, GameScreen.selectedItem);

		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.Frame shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows("Timetrials - Beginner") && shown.shows("Formosa Heaven : P15")
				&& shown.shows("I Saw Drones : S40"));
		GameDriver.press(GameDriver.SOFT_RIGHT);
		shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows("BEST TIME: P15 0:10.9") && shown.shows("Play time trial?"));
		// The first visit writes the 20 default name records to the record store.
		assertEquals("the defaults written", 20, RecordStore.openRecordStore("SWWB Beginner TNames", false)
				.getNumRecords());

		// back to the menu and quit; a phone starts the next run in a fresh VM, where the tables are not loaded
		for (int i = 0; i < 3; i++) {
			GameDriver.press(GameDriver.SOFT_LEFT);
		}
		GameDriver.quit();
		// With the loaded tables dropped, the next run has to read them from the stores as a fresh
		// VM would.
		GameScreen.highScoreData = null;
		GameScreen.highNamesBeginner = null;

		GameDriver.start("file");
		menu = GameDriver.menu();
		// Two DOWNs reach the high score lists instead of the time trials.
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows("Highscores - Beginner") && shown.shows("Fabric : GOD"));
		assertFalse("read from the stores", GameScreen.useDefaultScores);
		// Still 20 records, so the defaults were not appended again.
		assertEquals("not written again", 20, RecordStore.openRecordStore("SWWB Beginner Names", false)
				.getNumRecords());

		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue(GameDriver.frame().shows("BEST SCORE: P01 5000"));
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("the level", 20000, () -> WahWahMain.gameActive);
		assertEquals(1, PlayerState.levelNum);
		assertEquals("BEGINNER", PlayerState.difficulty);
		// A level started from a high score entry plays in high score mode.
		assertTrue(GameScreen.highScoreMode);
	}
}
