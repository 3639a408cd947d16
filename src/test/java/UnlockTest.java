import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Jobs 3 and 5: the unlocked levels. Beginner's 15 levels open advanced, 14 do not; the count is raised as the
 * 15th is beaten, written to the record store, and read back by the next start.
 */
public class UnlockTest {

	/** From the main menu: play, no to the resume question, DOWN in the difficulty list. */
	static GameScreen pickAdvanced() {
		GameDriver.press(GameDriver.SOFT_RIGHT);
		// The left soft key answers no to the resume question.
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals("a new game: the difficulty list", 0, GameDriver.menu().mode);
		GameDriver.press(GameDriver.DOWN);
		return GameDriver.menu();
	}

	@Test
	public void beatingBeginnersLastLevelOpensAdvanced() throws Exception {
		// a player who has beaten beginner 1 to 14 and saved the position before its last level
		GameDriver.clearFileStores();
		GameDriver.start("file");
		// Both values go straight to the record store. The restart then has to read them back
		// rather than keep them in memory.
		new RecordStorage().saveResumePosition(15);
		new RecordStorage().saveLevelUnlocked(14);
		GameDriver.quit();
		GameDriver.start("file");
		GameScreen menu = pickAdvanced();
		// The selection stays at 0 because advanced is still locked.
		assertEquals("advanced is locked", 0, menu.selectedItem);
		assertTrue(GameDriver.frame().shows("LOCKED"));
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals(20, menu.mode);

		// Play, then yes to the resume question, starts the saved level 15.
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("the level card", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro);
		assertEquals(15, PlayerState.levelNum);
		GameDriver.playLevel();
		GameDriver.press(GameDriver.UP);
		// The score passes 5000 before the goal is reached; the initials entry follows the
		// completion.
		GameDriver.waitFor("points for the air time", 15000, () -> PlayerState.score > 5000);
		int[] goal = GameDriver.mapCell("1_15", 'G');
		GameDriver.putBall(goal[0] - 16, goal[1]);
		GameDriver.waitFor("the level completed", 10000, () -> LevelCanvas.levelComplete && !LevelCanvas.inputLocked);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		// Keys are pressed only once the entry has run for more than 10 ticks.
		GameDriver.waitFor("the initials entry", 5000, () -> PlayerState.stateTicks > 10);
		for (int i = 0; i < 3; i++) {
			GameDriver.press(GameDriver.UP);
		}
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("advanced's first card", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro);
		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.waitFor("the menu", 10000, () -> !WahWahMain.gameActive && GameDriver.menu().mode == 20);
		pickAdvanced();
		// DOWN now moves to advanced, so beating level 15 unlocked it within this session.
		assertEquals("advanced is open in the same session", 1, menu.selectedItem);

		// quit; the next run starts in a fresh VM, with the statics' first values
		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.quit();
		// unlockedLevels is reset to its first value, 1, so the restart has to read the raised
		// count from the store.
		GameScreen.unlockedLevels = 1;
		GameDriver.start("file");
		pickAdvanced();
		GameDriver.press(GameDriver.SOFT_RIGHT);
		// Mode 10 means advanced was accepted rather than refused.
		assertEquals("advanced is open after a restart", 10, GameDriver.menu().mode);
	}
}
