import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The unlocked levels: a completed level with a record raises the count and writes it to the record store, the
 * next start reads it, and the difficulty list then lets the player into advanced.
 */
public class UnlockTest {

	@Test
	public void beatingBeginnerUnlocksAdvancedAfterARestart() throws Exception {
		// a player who has saved the position before beginner's last level
		GameDriver.clearFileStores();
		GameDriver.start("file");
		new RecordStorage().saveResumePosition(15);
		GameDriver.quit();
		GameDriver.start("file");
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("the level card", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro);
		assertEquals(15, PlayerState.levelNum);
		GameDriver.playLevel();
		GameDriver.press(GameDriver.UP);
		GameDriver.waitFor("points for the air time", 15000, () -> PlayerState.score > 5000);
		int[] goal = GameDriver.mapCell("1_15", 'G');
		GameDriver.putBall(goal[0] - 16, goal[1]);
		GameDriver.waitFor("the level completed", 10000, () -> LevelCanvas.levelComplete && !LevelCanvas.inputLocked);
		assertTrue("a record: " + PlayerState.score, LevelCanvas.highScorePending);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue(LevelCanvas.enteringInitials);
		GameDriver.waitFor("the initials entry", 5000, () -> PlayerState.stateTicks > 10);
		for (int i = 0; i < 3; i++) {
			GameDriver.press(GameDriver.UP);
		}
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals("AAA", GameScreen.highNamesBeginner[14]);
		assertEquals("beginner beaten", 19, LevelCanvas.screenState);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("advanced's first card", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro
				&& "ADVANCED".equals(PlayerState.difficulty));

		// back to the menu and quit; the next run starts in a fresh VM, with the statics' first values
		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.waitFor("the menu", 10000, () -> !WahWahMain.gameActive && GameDriver.menu().mode == 20);
		GameDriver.quit();
		GameScreen.unlockedLevels = 1;
		GameDriver.start("file");
		assertEquals(15, GameScreen.unlockedLevels);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals("a new game: the difficulty list", 0, GameDriver.menu().mode);
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals("advanced is open", 10, GameDriver.menu().mode);
	}
}
