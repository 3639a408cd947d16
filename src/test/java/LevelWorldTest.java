import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The world's rules on the shipped maps, in worlds of the test's own stepped as the game thread steps its one:
 * walls and the map's edge are solid and bounce the ball, reverse logic drives it left, a pickup scores once,
 * and each kind of ball does its own thing to the player's.
 */
public class LevelWorldTest {
	/**
	 * These statics are shared by the tests; each test builds a fresh world with load.
	 */
	static LevelCanvas world;
	static Ghost ball;

	@BeforeClass
	public static void startAGame() {
		GameDriver.start("memory");
		GameDriver.newGame(); // the game waits at its level card, where it steps no world
	}

	/** A world with level n of a difficulty loaded (its enemies created) and the player's ball at the start. */
	static void load(int difficulty, int n) {
		// difficulty is a static shared with the game's world, so it is set only around this load
		// and then put back to 1.
		LevelCanvas.difficulty = difficulty;
		world = new LevelCanvas(10, 10, 176, 208);
		ball = new Ghost(world, false, 0, 0, false);
		world.setPlayer(ball);
		world.loadLevel("level1", n);
		LevelCanvas.difficulty = 1;
		// playing is static and a kill clears it, so it is set again for update to step the ball.
		LevelCanvas.playing = true;
	}

	static void put(int[] at, int dx, int dy) {
		ball.setPosX(at[0] + dx);
		ball.setPosY(at[1] + dy);
	}

	/** Steps the world every 50 ms, as the game does, until the condition holds. */
	static void stepUntil(String what, GameDriver.Condition c) {
		// This steps at most 40 times, about 2 s, before the assertion fails.
		for (int i = 0; i < 40 && !c.holds(); i++) {
			world.update();
			GameDriver.pause(50);
		}
		assertTrue(what, c.holds());
	}

	@Test
	public void wallsAndTheMapsEdgeAreSolidAndBounceTheBall() throws Exception {
		load(1, 1);
		assertFalse("open space at the start", world.checkSpriteCollision(ball));
		put(new int[] { 64, 8 }, 0, 0);
		assertTrue("the ceiling", world.checkSpriteCollision(ball));
		// x = -1 lies left of the map.
		put(new int[] { -1, 96 }, 0, 0);
		assertTrue("past the map's edge", world.checkSpriteCollision(ball));

		// y = 17 is one pixel below the ceiling's 16 px row.
		put(new int[] { 64, 17 }, 0, 0);
		ball.velY = -15000;
		stepUntil("bounces down off the ceiling", () -> ball.velY > 0);
		// The bounce loses speed, coming back under 12000 from 15000, and the ball stays out of
		// the ceiling row.
		assertTrue(ball.velY < 12000 && ball.getPosY() >= 16);
		put(new int[] { 1, 96 }, 0, 0);
		ball.velX = -15000;
		stepUntil("bounces back off the map's edge", () -> ball.velX > 0);
		assertTrue(ball.getPosX() >= 0);

		load(2, 5); // reverse logic: the ball drives left, seen at its first move (a wall soon turns it back)
		stepUntil("drives", () -> ball.velX != 0);
		assertTrue("to the left", ball.velX < 0);
		load(1, 1);
		stepUntil("drives", () -> ball.velX != 0);
		assertTrue("to the right", ball.velX > 0);
	}

	@Test
	public void aPickupScoresOnceAndEachKindOfBallDoesItsOwnThingToThePlayers() throws Exception {
		load(1, 1);
		int score = PlayerState.score;
		put(GameDriver.mapCell("1_1", '*'), 0, 0);
		// The second update would score again if the pickup had not been taken.
		world.update();
		world.update();
		assertEquals("a pickup scores once", score + 100, PlayerState.score);

		load(1, 13); // a life ball, a chaser and a rocket
		int lives = PlayerState.lives;
		put(GameDriver.mapCell("1_13", 'l'), 0, 0);
		world.update();
		// As with the pickup, the second update shows the life is given only once.
		world.update();
		assertEquals("a life ball gives one life", lives + 1, PlayerState.lives);

		put(GameDriver.mapCell("1_13", 'c'), 0, 0);
		world.update();
		assertFalse("a chaser kills", LevelCanvas.playing);
		assertEquals(0, LevelCanvas.screenState);
		load(1, 13);
		put(GameDriver.mapCell("1_13", 'R'), -10, 0); // a rocket flies west from its cell's middle, 15 px a step
		world.update();
		assertFalse("a rocket kills", LevelCanvas.playing);

		load(2, 11); // disease and cure
		// Cure and infection exclude each other; each sets one flag and clears the other.
		put(GameDriver.mapCell("2_11", 'u'), 0, 0);
		world.update();
		assertTrue("cured", LevelCanvas.bonusVariantFirst && !LevelCanvas.bonusVariantSecond);
		assertEquals("CURED! Cure bonus", LevelCanvas.messageText);
		put(GameDriver.mapCell("2_11", 'd'), 0, 0);
		world.update();
		assertTrue("infected", LevelCanvas.bonusVariantSecond && !LevelCanvas.bonusVariantFirst);
		assertEquals("INFECTED", LevelCanvas.statusText);
		assertTrue("harmless otherwise", LevelCanvas.playing);

		load(2, 4); // a racer
		put(GameDriver.mapCell("2_4", 'x'), 0, 0);
		world.update();
		assertTrue("a racer does not hurt", LevelCanvas.playing);
		int[] goal = GameDriver.mapCell("2_4", 'G');
		// A racer put on the goal cell reaches it at the next step.
		Ghost racer = new Ghost(world, true, goal[0], goal[1], true);
		racer.setKind(8);
		world.addSprite(racer);
		world.update();
		assertFalse("but wins the race at the goal", LevelCanvas.playing);
		assertEquals(6, LevelCanvas.screenState);
	}
}
