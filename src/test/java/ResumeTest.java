import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 6: after a completed level, 8 saves the next level and the lives; the next start reads them, and play offers
 * to resume that level, which continues in its world with those lives.
 */
public class ResumeTest {

	@Test
	public void resumesTheSavedLevelWithItsLivesAfterARestart() throws Exception {
		GameDriver.clearFileStores();
		GameDriver.start("file");
		GameScreen.unlockedLevels = 15; // a player who has beaten beginner: advanced, its first level
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("advanced's card", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro);
		GameDriver.playLevel();
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press('#'); // a retry, to save lives other than 3
		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.waitFor("the ball in play", 10000, () -> LevelCanvas.playing && !PlayerState.waiting);
		// The ball is put 16 pixels left of the goal cell of map "2_1", so it reaches the goal by
		// itself.
		int[] goal = GameDriver.mapCell("2_1", 'G');
		GameDriver.putBall(goal[0] - 16, goal[1]);
		// 8 is pressed only after the completion screen has stopped locking input.
		GameDriver.waitFor("the level completed", 60000, () -> LevelCanvas.levelComplete && !LevelCanvas.inputLocked);
		GameDriver.press('8');
		// Completing advanced's first level saves 17, which shows as 2-2 after the restart.
		assertEquals(17, GameScreen.savedLevel);

		// back to the menu and quit; the next run starts in a fresh VM, with the statics' first values
		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.waitFor("the menu", 10000, () -> !WahWahMain.gameActive && GameDriver.menu().mode == 20);
		GameDriver.quit();
		// Each static is set back to its first value. The resumed level, lives and difficulty must
		// then come from the record stores, not from memory.
		GameScreen.savedLevel = -98;
		GameScreen.savedLives = 3;
		PlayerState.lives = 3;
		PlayerState.levelNum = 1;
		PlayerState.difficulty = "EMPTY";
		LevelCanvas.difficulty = 1;
		LevelCanvas.difficultyIndex = 0;
		Archive.savedDifficulty = -98;
		Archive.ready = false;
		GameDriver.start("file");
		GameDriver.press(GameDriver.SOFT_RIGHT);
		// Play leads to the resume question, mode 14, naming the saved level and lives.
		assertEquals(14, GameDriver.menu().mode);
		GameDriver.Frame shown = GameDriver.frame();
		assertTrue(shown.toString(), shown.shows("2-2 (Final Encounter)") && shown.shows("LIVES 2"));
		GameDriver.press(GameDriver.DOWN); // no list to move in: it stays the resume question
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("the level card", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro);
		assertEquals("ADVANCED", PlayerState.difficulty);
		assertEquals(2, PlayerState.levelNum);
		assertEquals(2, PlayerState.lives);
	}
}
