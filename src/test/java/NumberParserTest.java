import static org.junit.Assert.*;

import org.junit.Test;

/** The world's fixed-point maths (1.0 = 1000): what the sprites' motion and steering are computed with. */
public class NumberParserTest {

	@Test
	public void sineAndCosineInEachQuadrant() {
		// headings in degrees on maths axes (0 = east, 90 = up); the second and fourth quadrants' as enemy steering
		// aims above left and below right (136 and 316 degrees)
		int[][] sinCos = { { 30, 500, 866 }, { Sprite.angleBetween(0, 0, -10, -10), 695, -719 },
				{ 210, -500, -866 }, { Sprite.angleBetween(0, 0, 10, 10), -695, 719 } };
		for (int[] a : sinCos) {
			int rad = Sprite.toUnitAngle(a[0]);
			assertEquals("sin " + a[0], a[1], NumberParser.sin(rad));
			assertEquals("cos " + a[0], a[2], NumberParser.cos(rad));
		}
	}

	@Test
	public void parseDivideAndRoot() {
		assertEquals(22500, NumberParser.parse("22.5"));
		assertEquals(-800, NumberParser.parse("-0.8"));
		assertEquals(6000, NumberParser.parse("6"));
		assertEquals(500, NumberParser.parse(".5"));
		// Plain ints give their ratio: 22 * 1000 / 1000 = 22, that is 0.022.
		assertEquals(22, NumberParser.divide(22, 1000)); // the camera clock's 0.022
		// 2000 is 2.0, whose root 1.414 is 1414.
		assertEquals(1414, NumberParser.sqrt(2000));
		assertEquals("a ball on the enemy's row", 600, Sprite.distance(0, 0, 600, 0));
		try {
			NumberParser.sqrt(-1); // Sprite.distance counts on it for distances past the int range
			fail("no root of a negative number");
		} catch (ArithmeticException e) {
		}
	}
}
