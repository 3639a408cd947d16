import static org.junit.Assert.*;

import org.junit.Test;

/** The world's fixed-point maths (1.0 = 1000): what the sprites' motion and steering are computed with. */
public class NumberParserTest {

	@Test
	public void sineAndCosineAreExactOnTheAxesAndSteerTheCompass() {
		int[][] sinCos = { { 0, 0, 1000 }, { 90, 1000, 0 }, { 180, 0, -1000 }, { 270, -1000, 0 }, { 360, 0, 1000 },
				{ 30, 500, 866 }, { -90, -1000, 0 } };
		for (int[] a : sinCos) {
			int rad = Sprite.toUnitAngle(a[0]);
			assertEquals("sin " + a[0], a[1], NumberParser.sin(rad));
			assertEquals("cos " + a[0], a[2], NumberParser.cos(rad));
		}
		assertEquals("2 pi", 6284, Sprite.toUnitAngle(360));
		// headings on maths axes, 0 = east and 90 = up, as the game gives them
		assertArrayEquals(new int[] { 110, 100 }, Sprite.offsetPoint(100, 100, 0, 10));
		assertArrayEquals(new int[] { 100, 90 }, Sprite.offsetPoint(100, 100, 90, 10));
		assertEquals(44, Sprite.angleBetween(0, 0, 10, -10)); // up and to the right
		assertEquals(270 + 44, Sprite.angleBetween(0, 0, 10, 10)); // below
	}

	@Test
	public void arctangentRootParseAndDivide() {
		assertEquals(0, NumberParser.atan(0));
		assertEquals(786, NumberParser.atan(1000), 4); // pi/4
		assertEquals(1571, NumberParser.atan(1000000), 4); // towards pi/2
		assertEquals(5000, NumberParser.sqrt(NumberParser.toFixed(25)));
		assertEquals(1414, NumberParser.sqrt(2000));
		try {
			NumberParser.sqrt(-1); // Sprite.distance counts on it for distances past the int range
			fail("no root of a negative number");
		} catch (ArithmeticException e) {
		}
		assertEquals(22500, NumberParser.parse("22.5"));
		assertEquals(-800, NumberParser.parse("-0.8"));
		assertEquals(6000, NumberParser.parse("6.0"));
		assertEquals(22, NumberParser.divide(22, 1000)); // the camera clock's 0.022
		assertEquals(22500, NumberParser.divide(360, 16));
		assertEquals(-12000, NumberParser.multiply(15000, -800));
		assertEquals(-1, NumberParser.toInt(-1999)); // truncated towards zero, like a cast
	}
}
