/**
 * Decimal fixed-point maths in ints: 1.0 is stored as 1000. Angles are
 * fixed-point radians; products and quotients go through longs.
 */
public class NumberParser {
  /** The fixed-point value of 1.0. */
  private static final int SCALE = 1000;
  /** Pi in fixed point. */
  public static final int PI = 3142;

  /** Sine of 0..90 whole degrees, times 1000. */
  private static final short[] SIN_DEG = { 0, 17, 35, 52, 70, 87, 105, 122, 139, 156,
    174, 191, 208, 225, 242, 259, 276, 292, 309, 326, 342, 358, 375, 391, 407, 423,
    438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656,
    669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839,
    848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956,
    961, 966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000,
    1000 };

  /** Converts a whole number to fixed point. */
  public static int toFixed(int i) {
    return i * SCALE;
  }

  /** Converts fixed point to a whole number, truncating toward zero. */
  public static int toInt(int f) {
    return f / SCALE;
  }

  /** Adds two fixed-point values. */
  public static int add(int a, int b) {
    return a + b;
  }

  /** Multiplies two fixed-point values. */
  public static int multiply(int a, int b) {
    // The long product avoids int overflow before rescaling: 1500 * 2000 = 3000000, / 1000 = 3000
    // (1.5 * 2 = 3.0); the result truncates toward zero.
    return (int) (((long) a * b) / SCALE);
  }

  /** Divides two fixed-point values (or gives the ratio of two plain ints). */
  public static int divide(int a, int b) {
    // The dividend is scaled first so the quotient keeps three decimals: divide(22, 1000) = 22000
    // / 1000 = 22, that is 0.022. A zero b throws ArithmeticException.
    return (int) (((long) a * SCALE) / b);
  }

  /** Fixed-point remainder of a divided by b. */
  public static int remainder(int a, int b) {
    return a % b;
  }

  /** Parses decimal text such as "-0.8", "22.5", "6" or ".5" into fixed point. */
  public static int parse(String s) {
    // The sign is stripped first because the integer part of "-0.8" is "0", which cannot carry it;
    // an empty string throws from charAt.
    boolean negative = s.charAt(0) == '-';
    if (negative) {
      s = s.substring(1);
    }
    int dot = s.indexOf('.');
    if (dot < 0) {
      dot = s.length();
    }
    int value = 0;
    // With a leading dot, as in ".5", the integer part is empty and parseInt would throw, so it is
    // skipped.
    if (dot > 0) {
      value = toFixed(Integer.parseInt(s.substring(0, dot)));
    }
    int unit = SCALE / 10;
    // Fraction digits weigh 100, 10 and 1; from the fourth digit on unit is 0, so those digits are
    // dropped. Characters are not checked to be digits.
    for (int i = dot + 1; i < s.length(); i++) {
      value += (s.charAt(i) - '0') * unit;
      unit /= 10;
    }
    if (negative) {
      return -value;
    }
    return value;
  }

  /** Sine of whole degrees, times 1000. */
  private static int sinDegrees(int d) {
    // Java's % keeps the dividend's sign, so -30 becomes -30 and is moved to 330.
    d %= 360;
    if (d < 0) {
      d += 360;
    }
    // Each quadrant reflects onto the 0..90 table, for example sin 136 = sin 44 and sin 226 = -sin
    // 46.
    if (d <= 90) {
      return SIN_DEG[d];
    }
    if (d <= 180) {
      return SIN_DEG[180 - d];
    }
    if (d <= 270) {
      return -SIN_DEG[d - 180];
    }
    return -SIN_DEG[360 - d];
  }

  /** Rounds fixed-point radians to whole degrees. */
  private static int degrees(int rad) {
    // Integer division truncates toward zero, so half of PI is added or subtracted to round half
    // away from zero: 524 gives 94320, plus 1571 is 95891, / 3142 = 30.
    long d = (long) rad * 180;
    if (d >= 0) {
      return (int) ((d + PI / 2) / PI);
    }
    return (int) ((d - PI / 2) / PI);
  }

  /** Sine of a fixed-point angle in radians. */
  public static int sin(int rad) {
    return sinDegrees(degrees(rad));
  }

  /** Cosine of a fixed-point angle in radians. */
  public static int cos(int rad) {
    // Cosine is the sine a quarter turn on, and sinDegrees wraps the sum past 360.
    return sinDegrees(degrees(rad) + 90);
  }

  /** Arctangent of x >= 0 in fixed-point radians. */
  public static int atan(int x) {
    // Above 1.0, atan(x) = pi/2 - atan(1/x); 1/x is then below 1.0, so the recursion goes only one
    // level deep.
    if (x > SCALE) {
      return PI / 2 - atan(divide(SCALE, x));
    }
    // The first term is x * pi/4. The second is zero at 0 and at 1.0, so atan(1000) = 3142000 /
    // 4000 = 785, which is PI / 4.
    return (int) ((long) x * PI / 4000 + 273L * x * (SCALE - x) / 1000000);
  }

  /** Square root of a fixed-point value; throws ArithmeticException when negative. */
  public static int sqrt(int x) {
    if (x < 0) {
      throw new ArithmeticException();
    }
    // The value is scaled before the integer root so the result stays fixed point: 2000 (2.0)
    // becomes 2000000, whose root is 1414.
    long v = (long) x * SCALE;
    long r = 0;
    // This starts from the largest power of four a long holds and lowers it to the largest one not
    // above v.
    long bit = 1L << 62;
    while (bit > v) {
      bit >>= 2;
    }
    // This is a bit-by-bit integer root, and r ends as floor(sqrt(v)). v is below 2^41, so r is
    // below 2^21 and fits an int.
    while (bit != 0) {
      if (v >= r + bit) {
        v -= r + bit;
        r = (r >> 1) + bit;
      } else {
        r >>= 1;
      }
      bit >>= 2;
    }
    return (int) r;
  }
}
