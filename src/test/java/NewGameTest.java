import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 3: a new game - play, the difficulty list, the difficulty's text, its world loaded behind the progress
 * bar, the first level's card, then the level running with the ball.
 */
public class NewGameTest {

	@Test
	public void startsAdvancedThroughItsTextAndLoadingToTheRunningLevel() {
		GameDriver.start("memory");
		GameScreen menu = GameDriver.menu();
		// Fifteen unlocked levels open advanced.
		GameScreen.unlockedLevels = 15; // beginner done: advanced is open

		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals("the difficulty list", 0, menu.mode);
		// DOWN selects advanced, the second difficulty.
		GameDriver.press(GameDriver.DOWN);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertEquals("the difficulty's text", 10, menu.mode);
		assertTrue(GameDriver.frame().shows("Welcome to Advanced"));

		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.waitFor("the card", 20000, () -> WahWahMain.gameActive && PlayerState.showIntro);
		// levelLoading stays set once loading has run.
		assertTrue("loading ran", menu.levelLoading);
		assertEquals("the world of advanced", 2, GameScreen.difficultyIndex);
		GameDriver.Frame card = GameDriver.frame();
		assertTrue(card.toString(), card.shows("2-1: Pinball Wizard") && card.shows("LIVES 3"));

		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue(LevelCanvas.playing);
		LevelCanvas level = WahWahMain.instance.engine.level;
		Ghost ball = PlayerState.ball;
		assertEquals("the ball at the map's start", level.spawnX, ball.getPosX());
		assertEquals(level.spawnY, ball.getPosY());
		assertEquals("ADVANCED", PlayerState.difficulty);
		// pendingLevel holds the resource path of the level that was loaded.
		assertEquals("/levels/2_1.txt", LevelCanvas.pendingLevel);
		assertTrue("the review", GameDriver.frame().shows("WATCH AND LEARN!!"));
	}
}
