/*
 * Static helpers for random numbers, rectangle tests and array growth, plus background layers
 * animated on each draw. Each layer keeps current and start positions in parallel arrays and fills
 * them with random values while its dirty flag is set. drawStars and drawBackground share the
 * streak arrays and the toggle flag, and drawSprites reuses the spark arrays. Tint and screen
 * bounds are shared statics; the bounds are read once when the class initializes.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Starfield {

    private static final Random rng = new Random();

    // BACKGROUND
    static int scrollOffset = 0;
    static int frameCounter = 0;

    static int[] streakX = new int[5];
    static int[] streakStartX = new int[5];
    static int[] streakY = new int[5];
    static int[] streakStartY = new int[5];

    static int[] dotX = new int[15];
    static int[] dotStartX = new int[15];
    static int[] dotY = new int[15];
    static int[] dotStartY = new int[15];

    static int[] sparkX = new int[15];
    static int[] sparkStartX = new int[15];
    static int[] sparkY = new int[15];
    static int[] sparkStartY = new int[15];

    static Random random = new Random();

    public static boolean streaksDirty = true;
    static boolean toggle = true;
    static boolean dotsDirty = true;
    static boolean sparksDirty = true;

    static int maxX = GameScreen.screenWidth;
    static int maxY = GameScreen.screenHeight;

    static int colorR = 255;
    static int colorG = 255;
    static int colorB = 255;

    public static Image spriteA;
    public static Image spriteB;

    public static Image streakImageA;
    public static Image streakImageB;

    static PaletteImageLoader loader;

    static byte[] worldData;

    public static final int randomRange(int min, int max) {
	// Inclusive at both ends, e.g. randomRange(3, 5) gives abs % 3 + 3, so 3 to 5.
	return Math.abs(rng.nextInt()) % (max - min + 1) + min;
    }

    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1,
	    int x2, int y2, int w2, int h2) {
	// Edges are inclusive, so rectangles that only touch count as overlapping.
	return y2 + h2 >= y1 && y2 <= y1 + h1 && x2 + w2 >= x1 && x2 <= x1 + w1;
    }

    public static final boolean pointInRect(int pointX, int pointY, int x,
	    int y, int w, int h) {
	return pointX >= x && pointX <= x + w && pointY >= y && pointY <= y + h;
    }

    public static final int[] growIntArray(int[] source, int extraLength) {
	// Copies into a longer array whose extra slots are zero; growImageArray copies only the row
	// references.
	int[] tmp = new int[source.length + extraLength];
	System.arraycopy(source, 0, tmp, 0, source.length);
	return tmp;
    }

    public static final Image[][] growImageArray(Image[][] source,
	    int extraLength) {
	Image[][] tmp = new Image[source.length + extraLength][];
	System.arraycopy(source, 0, tmp, 0, source.length);
	return tmp;
    }

    public static void advanceScroll() {
	scrollOffset += 10;
    }

    public static void drawStars(Graphics g) {
	if (streaksDirty) {
	    for (int i = 0; i < 5; i++) {
		// The unsigned shift keeps the value non-negative, so x starts between -maxX and 0, left
		// of the screen, and y between 0 and maxY.
		streakX[i] = ((random.nextInt() >>> 1) % (maxX + 1 - 0))
			- maxX;
		streakY[i] = (random.nextInt() >>> 1) % (maxY + 1 - 0);
		streakStartX[i] = streakX[i];
		streakStartY[i] = streakY[i];
	    }
	    streaksDirty = false;
	}
	g.setColor(colorR, colorG, colorB);
	for (int i = 0; i < 5; i++) {
	    // toggle flips on every streak, and with five streaks its value alternates between frames,
	    // so each streak moves one pixel every other frame.
	    if (toggle) {
		streakX[i]++;
		toggle = false;
	    } else {
		toggle = true;
	    }

	    g.fillRect(streakX[i], streakY[i], 2, 2);
	    if (streakX[i] > maxX) {
		streakX[i] = streakStartX[i];
		streakY[i] = streakStartY[i];
	    }
	}

	if (dotsDirty) {
	    for (int i = 0; i < 15; i++) {
		dotX[i] = ((random.nextInt() >>> 1) % (maxX + 1 - 0)) - maxX;
		dotY[i] = (random.nextInt() >>> 1) % (maxY + 1 - 0);
		dotStartX[i] = dotX[i];
		dotStartY[i] = dotY[i];
	    }
	    dotsDirty = false;
	}
	// Dots are drawn 125 darker per channel when every channel exceeds 125, and they move two
	// pixels per frame; sparks move one.
	if (colorR > 125 && colorG > 125 && colorB > 125) {
	    g.setColor(colorR - 125, colorG - 125, colorB - 125);
	} else {
	    g.setColor(colorR, colorG, colorB);
	}
	for (int i = 0; i < 15; i++) {
	    dotX[i]++;
	    dotX[i]++;

	    g.drawLine(dotX[i], dotY[i], dotX[i], dotY[i]);
	    if (dotX[i] > maxX) {
		dotX[i] = dotStartX[i];
		dotY[i] = dotStartY[i];
	    }
	}

	if (sparksDirty) {
	    for (int i = 0; i < 15; i++) {
		sparkX[i] = ((random.nextInt() >>> 1) % (maxX + 1 - 0))
			- maxX;
		sparkY[i] = (random.nextInt() >>> 1) % (maxY + 1 - 0);
		sparkStartX[i] = sparkX[i];
		sparkStartY[i] = sparkY[i];
	    }
	    sparksDirty = false;
	}
	g.setColor(colorR, colorG, colorB);
	for (int i = 0; i < 15; i++) {
	    sparkX[i]++;

	    g.drawLine(sparkX[i], sparkY[i], sparkX[i], sparkY[i]);
	    if (sparkX[i] > maxX) {
		sparkX[i] = sparkStartX[i];
		sparkY[i] = sparkStartY[i];
	    }
	}
    }

    public static void setTint(int r, int g, int b) {
	colorR = r;
	colorG = g;
	colorB = b;
    }

    public static void drawBackground(Graphics g) {
	if (streaksDirty) {
	    for (int i = 0; i < 5; i++) {
		streakX[i] = ((random.nextInt() >>> 1) % (maxX + 1 - 0))
			- maxX;
		streakY[i] = (random.nextInt() >>> 1) % (maxY + 1 - 0);
		streakStartX[i] = streakX[i];
		streakStartY[i] = streakY[i];
	    }

	    // This shares streaksDirty with drawStars, so if drawStars runs first, the streak images
	    // are not built here.
	    if (worldData == null || loader == null) {
		loadResources();
	    }

	    if (streakImageA == null) {
		streakImageA = loader.buildImage(worldData, 162);
	    }

	    if (streakImageB == null) {
		streakImageB = loader.buildImage(worldData, 161);
	    }

	    streaksDirty = false;
	}
	g.setColor(colorR, colorG, colorB);
	for (int i = 0; i < 5; i++) {
	    if (toggle) {
		streakX[i]++;
		toggle = false;
	    } else {
		toggle = true;
	    }

	    if (streakImageA != null && streakImageB != null) {
		if (i == 1 || i == 2) {
		    // Images are drawn at -streakX, so they travel left as streakX grows.
		    g.drawImage(streakImageB, -(streakX[i]), streakY[i], 0);

		} else {
		    g.drawImage(streakImageA, -(streakX[i]), streakY[i], 0);
		}

	    }

	    if (streakX[i] > maxX) {
		// Restarting 176 below the start places the image 176 px further right than on its first
		// pass.
		streakX[i] = streakStartX[i] - 176;
		streakY[i] = streakStartY[i];
	    }
	}

    }

    public static void drawSprites(Graphics g) {
	g.setColor(colorR, colorG, colorB);
	for (int i = 0; i < 15; i++) {
	    // Sparks rise one pixel per frame while x steps -1 or +1 through the shared toggle; with
	    // fifteen sparks each one alternates, so it jitters without drifting.
	    if (toggle) {
		sparkY[i]--;
		toggle = false;
		sparkX[i]--;
	    } else {
		sparkY[i]--;
		sparkX[i]++;
		toggle = true;
	    }

	    // Only indexes 1 to 7 are drawn, spriteA for 1 to 4 and spriteB for 5 to 7; positions are
	    // not initialised here if drawStars never ran.
	    if (i == 1 || i == 2 || i == 3 || i == 4) {
		g.drawImage(spriteA, sparkX[i], sparkY[i], 0);

	    } else if (i == 4 || i == 5 || i == 6 || i == 7) {
		g.drawImage(spriteB, sparkX[i], sparkY[i], 0);

	    }
	    if (sparkY[i] < -maxY) {
		sparkX[i] = sparkStartX[i] + maxX;
		sparkY[i] = sparkStartY[i] + maxY;
	    }
	}
    }

    private static void loadResources() {

	// Caches the loader and world bytes in Archive so other users share one copy; the world file
	// follows the world number at first load.
	if (Archive.paletteLoader == null) {
	    Archive.paletteLoader = new PaletteImageLoader();
	}
	if (Archive.worldData == null) {
	    Archive.worldData = Archive.paletteLoader.readResource("/World" + LevelCanvas.worldNumber
		    + ".bin");
	}

	loader = Archive.paletteLoader;
	worldData = Archive.worldData;

    }

}
