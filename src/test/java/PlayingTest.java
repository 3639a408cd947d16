import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 4: playing a level - the card, the review, title and hint, then UP lifts the ball, release lets it fall
 * and it rolls forward; the right soft key pauses and resumes, # retries for a life (the last one ends the
 * game), the left soft key twice quits to the menu, and a second game starts at its level card.
 */
public class PlayingTest {

	@Test
	public void liftsFallsRollsPausesRetriesAndQuits() {
		GameDriver.start("memory");
		GameDriver.newGame();
		assertTrue(GameDriver.frame().shows("1-1: Formosa Heaven"));
		GameDriver.press(GameDriver.SOFT_RIGHT);
		assertTrue("the review", GameDriver.frame().shows("WATCH AND LEARN!!"));
		// a tick is a frame: painting frames here runs the review on to the title and hint
		GameDriver.waitFor("the title", 10000, () -> GameDriver.frame().shows("LEVEL 1: Formosa Heaven"));
		GameDriver.waitFor("play", 10000, () -> !PlayerState.waiting);

		Ghost ball = PlayerState.ball;
		int x = ball.getPosX();
		// Without any key the ball must already have moved more than 4 pixels right of its start
		// and be falling.
		GameDriver.waitFor("rolls forward as it falls", 3000, () -> ball.getPosX() > x + 4 && ball.velY > 0);
		GameDriver.hold(GameDriver.UP);
		// The height limit tells a lift by UP apart from the upward speed of a bounce.
		GameDriver.waitFor("UP lifts", 3000, () -> ball.velY < 0 && ball.getPosY() < 150); // not a bounce
		int y = ball.getPosY();
		GameDriver.waitFor("rising", 2000, () -> ball.getPosY() < y);
		GameDriver.release(GameDriver.UP);
		GameDriver.waitFor("release lets it fall", 3000, () -> ball.velY > 0);

		GameDriver.press(GameDriver.SOFT_RIGHT);
		// The clock and ball position are read just after pausing. Nothing may change during the
		// 300 ms that follow.
		int time = LevelCanvas.roundTicks, px = ball.getPosX(), py = ball.getPosY();
		GameDriver.pause(300);
		assertTrue(GameDriver.frame().shows("PAUSED"));
		assertEquals("the clock stops", time, LevelCanvas.roundTicks);
		assertEquals(px, ball.getPosX());
		assertEquals(py, ball.getPosY());
		GameDriver.press(GameDriver.SOFT_RIGHT);
		// A resume counts only once the clock has run on and the ball has moved.
		GameDriver.waitFor("resumed", 2000, () -> LevelCanvas.roundTicks > time && ball.getPosX() != px);

		// The game is paused again, so # is pressed from the pause screen.
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(35); // #
		assertEquals("a life less", 2, PlayerState.lives);
		// A retry puts the ball back at the level's spawn X.
		assertEquals("the ball back at the start", WahWahMain.instance.engine.level.spawnX, ball.getPosX());
		assertTrue("the level again", GameDriver.frame().shows("WATCH AND LEARN!!"));

		GameDriver.press(GameDriver.SOFT_LEFT);
		GameDriver.waitFor("play", 10000, () -> !PlayerState.waiting);
		GameDriver.press(GameDriver.SOFT_RIGHT);
		// From pause, the left soft key asks the question wrapped over lines, and the next left
		// soft key confirms the quit.
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertTrue(GameDriver.frame().toString().contains("Are you sure?")); // a wrapped text
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals("the main menu", 20, GameDriver.menu().mode);
		assertFalse(WahWahMain.gameActive);

		// a second game, down to its last life: # costs that one too and the game is over
		GameDriver.newGame();
		assertTrue(GameDriver.frame().shows("1-1: Formosa Heaven"));
		// With lives forced to 1 before the level starts, the one retry below leaves none.
		PlayerState.lives = 1;
		GameDriver.playLevel();
		GameDriver.press(GameDriver.SOFT_RIGHT);
		GameDriver.press(35);
		assertEquals(0, PlayerState.lives);
		assertTrue(GameDriver.frame().shows("GAME OVER"));
		GameDriver.press(GameDriver.SOFT_LEFT);
		assertEquals("the main menu", 20, GameDriver.menu().mode);
	}
}
