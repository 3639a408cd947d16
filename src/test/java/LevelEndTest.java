import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 5: the level's end - the goal completes the level, a score above the table's asks for initials, which
 * go into the table and its record stores, and select goes on to the next level's card; after level 15 comes
 * the next world, and a story page before the levels that have one; a lost ball costs a life and offers a
 * retry, and with no lives left the game is over and returns to the menu.
 */
public class LevelEndTest {

	/** Puts the ball a short roll from the level's goal and waits for the result screen to take keys. */
	static GameDriver.Frame reachTheGoal(String level) throws Exception {
		int[] goal = GameDriver.mapCell(level, 'G');
		// The ball is put 20 px left of and 64 px below the goal's cell, and rolls in from there.
		GameDriver.putBall(goal[0] - 20, goal[1] + 64);
		GameDriver.waitFor("the goal", 3000, () -> !LevelCanvas.playing && LevelCanvas.levelComplete);
		// Keys are ignored until the result screen stops locking input.
		GameDriver.waitFor("the result screen", 3000, () -> !LevelCanvas.inputLocked);
		return GameDriver.frame();
	}

	@Test
	public void completesWithARecordGoesOnToTheNextWorldThenLosesEveryLife() throws Exception {
		GameDriver.start("memory");
		GameDriver.newGame();
		GameDriver.playLevel();
		// The score must pass 5000, the table's top score, before the initials are asked for.
		GameDriver.waitFor("air bonus points above the table's 5000", 10000, () -> PlayerState.score > 5000);
		GameDriver.Frame shown = reachTheGoal("1_1");
		int score = PlayerState.score;
		assertTrue(shown.toString(), shown.shows("LEVEL 1 COMPLETED") && shown.shows("SCORE " + score)
				&& shown.shows("HISCORE:"));

		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue("the initials entry", LevelCanvas.enteringInitials);
		// Keys pressed before stateTicks passes 10 would not enter letters.
		GameDriver.waitFor("letters taken", 3000, () -> PlayerState.stateTicks > 10);
		int[] keys = { GameDriver.UP, GameDriver.RIGHT, GameDriver.UP, GameDriver.DOWN, GameDriver.RIGHT,
				GameDriver.UP, GameDriver.UP };
		for (int key : keys) {
			GameDriver.press(key); // A, B, B taken back, C, C
		}
		// The entry shows each taken letter followed by a space.
		assertTrue(GameDriver.frame().shows("A C C "));
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals("ACC", GameScreen.highNamesBeginner[0]);
		assertEquals("" + score, GameScreen.highScoresBeginner[0]);
		// Record 1 of each store holds first place.
		assertEquals("ACC", new String(RecordStore.openRecordStore("SWWB Beginner Names", false).getRecord(1)));
		assertEquals("" + score, new String(RecordStore.openRecordStore("SWWB Beginner Scores", false).getRecord(1)));
		assertTrue("the next level's card", GameDriver.frame().shows("1-2: Scottish Highlands"));

		// This skips to beginner's last level, and the goal is read from 1_15's map to match.
		PlayerState.levelNum = 15;
		GameDriver.playLevel();
		assertTrue(reachTheGoal("1_15").shows("CONGRATULATIONS!"));
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue("the end of beginner", GameDriver.frame().shows("Well, you've beaten Beginner!"));
		GameDriver.press(GameDriver.SOFT_RIGHT);
		// Advanced uses world index 2.
		GameDriver.waitFor("advanced loaded", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro
				&& GameScreen.difficultyIndex == 2);
		assertTrue("the next world's card", GameDriver.frame().shows("2-1: Pinball Wizard"));
		GameDriver.playLevel();
		reachTheGoal("2_1");
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue("a story page", GameDriver.frame().shows("STORY"));
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue(GameDriver.frame().shows("2-2: Final Encounter"));

		int[] hazard = GameDriver.mapCell("2_2", '^');
		// Three deaths starting from 3 lives leave 2, 1 and 0 lives; the last death ends the game.
		for (int lives = 2; lives >= 0; lives--) {
			if (lives == 2) {
				GameDriver.playLevel();
			} else {
				GameDriver.press(GameDriver.SOFT_LEFT); // retry
				GameDriver.press(GameDriver.SOFT_LEFT); // skip the review
				GameDriver.waitFor("play", 10000, () -> !PlayerState.waiting && LevelCanvas.playing);
			}
			// The '^' cell ends the ball at once.
			GameDriver.putBall(hazard[0], hazard[1]);
			GameDriver.waitFor("the ball lost", 3000, () -> !LevelCanvas.playing);
			assertEquals(lives, PlayerState.lives);
			assertTrue(GameDriver.frame().shows(lives > 0 ? "YOU DIED" : "GAME OVER"));
			GameDriver.waitFor("the result screen", 3000, () -> !LevelCanvas.inputLocked);
		}
		// After game over, the left soft key returns to the menu.
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals("the main menu", 20, GameDriver.menu().mode);
		assertFalse(WahWahMain.gameActive);
	}
}
