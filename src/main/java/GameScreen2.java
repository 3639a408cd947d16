/*
 * A full-screen canvas that passes painting, key and size events to WahWahMain and drives it from
 * its own thread; it also picks soft key codes and holds static text helpers. While
 * WahWahMain.gameActive is set, the loop repaints and updates about every 50 ms; otherwise it only
 * repaints, about every 10 ms. The wrapping helpers share static state: wrapAndDrawText fills
 * words and lines, drawStatusBar reads scrollY and textY, and resetText clears them.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen2 extends GameCanvas implements Runnable {
    public boolean running = true;
    WahWahMain game;
    Thread thread;
    public static Image arrowImage;
    public static String[] words = new String[250];
    public static String currentLine = "";
    public static String currentWord = "";
    public static String[] lines = new String[45];
    public static boolean wrapped = false;
    public static int scrollY = 0;
    public static int lineCount = 0;
    public static int textY;

    public static int rightKey;
    public static int leftKey;
    public static int fireKeyCode;

    public static int leftKeyCode;
    public static int rightKeyCode;

    public GameScreen2(WahWahMain game) {
	super(false);
	setFullScreenMode(true);
	detectSoftKeys();
	this.game = game;
	// The thread starts last because run calls game.update and, through repaint, game.paint, and
	// both need the game field set.
	thread = new Thread(this);
	thread.start();
    }

    public void paint(Graphics g) {
	game.paint(g);
    }

    protected void keyPressed(int keyCode) {
	game.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
	game.keyReleased(keyCode);
    }

    protected void sizeChanged(int w, int h) {

	game.sizeChanged(w, h);
    }

    public void run() {
	while (running) {
	    if (WahWahMain.gameActive) {
		repaint();
		game.update();
		try {
		    Thread.sleep(50);
		} catch (InterruptedException ie) {
		}
	    } else {
		try {
		    long stime = System.currentTimeMillis();
		    repaint();
		    // repaint only asks for a paint, so this measures the request; the sleep pads each
		    // pass to about 10 ms.
		    long delay = (System.currentTimeMillis() - stime);
		    if (delay < 10) {
			try {
			    Thread.sleep(10 - delay);
			} catch (InterruptedException ie) {
			}
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    public static void drawStatusBar(Graphics g, String left, String right,
	    boolean transparent, boolean arrow) {
	if (!transparent) {
	    g.setColor(0, 0, 0);
	    g.fillRect(0, GameScreen.screenHeight - (GameScreen.fontHeight + 1),
		    GameScreen.screenWidth, GameScreen.fontHeight + 1);
	}
	g.setColor(0, 255, 0);
	g.drawString(left, 7, GameScreen.screenHeight
		- (GameScreen.fontHeight + 1), Graphics.TOP | Graphics.LEFT);
	g.drawString(right, GameScreen.screenWidth
		- (GameScreen.font.stringWidth(right) + 1),
		GameScreen.screenHeight - (GameScreen.fontHeight + 1),
		Graphics.TOP | Graphics.LEFT);
	if (arrow) {
	    // The arrow shows only while the wrapped text reaches below screenHeight - 30 and scrollY
	    // has not yet moved up by textY.
	    if (scrollY > -textY && textY > GameScreen.screenHeight - 30) {
		g.drawImage(arrowImage, GameScreen.screenWidth / 2,
			GameScreen.screenHeight - 7, Graphics.HCENTER
				| Graphics.VCENTER);
	    }
	}
    }

    public static void drawCenteredLine(Graphics g, String s, int line) {
	g
		.drawString(
			s,
			(GameScreen.screenWidth - GameScreen.font
				.stringWidth(s)) >> 1, lineHeight(
				GameScreen.font, line)
				+ scrollY, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawLineWithImage(Graphics g, String s, int line,
	    Image sprite) {
	g.drawImage(sprite, ((GameScreen.screenWidth - GameScreen.font
		.stringWidth(s)) >> 1)
		+ GameScreen.font.stringWidth(s) + 10, lineHeight(
		GameScreen.font, line), Graphics.TOP | Graphics.LEFT);
    }

    public static void drawBallLabel(Graphics g, String s, int line,
	    Image[] sprite) {
	int x = ((GameScreen.screenWidth - GameScreen.font.stringWidth(s)) >> 1)
		+ GameScreen.font.stringWidth(s) + 10;
	int y = lineHeight(GameScreen.font, line);
	// Without sprites, only the exact labels "Disease ball" and "Cure ball" draw a letter; any
	// other label draws nothing.
	if (sprite == null) {
	    if (s.equals("Disease ball")) {
		GameScreen.drawAnimatedSprite(g, null, x + 5, y + 5, "D");
	    }
	    if (s.equals("Cure ball")) {
		GameScreen.drawAnimatedSprite(g, null, x + 5, y + 5, "C");
	    }
	} else {
	    GameScreen.drawAnimatedSprite(g, sprite, x + 5, y + 5, "");
	}
    }

    public static int lineHeight(Font f, int line) {
	return (f.getHeight() + 1) * line;
    }

    public static boolean wrapAndDrawText(Graphics g, String text, int line) {
	int wordCount = -1;

	// The first call only splits and packs the text and draws nothing; later calls draw the stored
	// lines.
	if (!wrapped) {
	    // split into words; the sentinel word flushes the last real word
	    text += " EATME ";
	    for (int z = 0; z < text.length(); z++) {
		if (text.charAt(z) != ' ') {
		    currentWord += text.charAt(z);
		} else {
		    // Each space closes a word, so two spaces in a row store an empty word; more than 250
		    // words overflow the array.
		    wordCount++;
		    words[wordCount] = currentWord;
		    currentWord = "";
		}
	    }
	    wrapped = true;
	    // wordCount now indexes the sentinel, so this loop stops before it; every packed line
	    // begins with a space.
	    for (int x = 0; x < wordCount; x++) {
		// a word wider than the screen takes a line of its own
		if (currentLine.length() == 0
			|| GameScreen.font.stringWidth(currentLine + " " + words[x]) < GameScreen.screenWidth) {
		    currentLine += " " + words[x];

		    lines[lineCount] = currentLine;
		} else {
		    lineCount++;
		    currentLine = "";
		    // Retries the same word on the fresh line; an empty line always accepts it, so this
		    // cannot loop forever. More than 45 lines overflow lines.
		    x--;
		}
	    }

	    textY = (line * GameScreen.fontHeight) + (lineCount * GameScreen.fontHeight);

	} else {
	    for (int y = 0; y < lineCount + 1; y++) {
		if (lines[y] != null) {
		    drawCenteredLine(g, lines[y], y + line);
		}
	    }
	}

	return true;
    }

    public static void resetText() {
	System.out.print("*");
	words = new String[250];
	currentLine = "";
	currentWord = "";
	lines = new String[45];

	// Without this, the next wrapAndDrawText call would redraw the old lines instead of wrapping
	// new text.
	wrapped = false;
	scrollY = 0;
	lineCount = 0;
	textY = 0;
    }

    protected final void detectSoftKeys() {
	/**
	 * set default values for commands keys
	 * 
	 */
	leftKeyCode = 0;
	rightKeyCode = 0;

	// Check for Siemens
	try {
	    Class.forName("com.siemens.mp.game.Light");
	    leftKeyCode = -1;
	    rightKeyCode = -4;
	} catch (ClassNotFoundException cnfe) {
	    // Check for Motorola
	    try {
		Class.forName("com.motorola.phonebook.PhoneBookRecord");

		if (getKeyName(0xffffffeb).toUpperCase().indexOf("SOFT") >= 0) {
		    leftKeyCode = 0xffffffeb;
		    rightKeyCode = 0xffffffea;
		} else {
		    leftKeyCode = 21;
		    rightKeyCode = 22;
		}
	    } catch (ClassNotFoundException cnfre) {
		// try to detect other
		try {
		    if (getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
			leftKeyCode = 21;
			rightKeyCode = 22;
		    }
		    if (getKeyName(0xfffffffa).toUpperCase().indexOf("SOFT") >= 0) {
			leftKeyCode = 0xfffffffa;
			rightKeyCode = 0xfffffff9;
		    }
		} catch (Exception e) {
		}
		// Scans codes -127 to 126: a name with SOFT and 1 sets the left key, and one with SOFT and
		// 2 sets the right key; later matches override earlier ones.
		for (int s = -127; s < 127; s++) {
		    // getKeyName can throw for codes the device does not map; the catch fills any
		    // still-zero code with -6 or -7, and the scan goes on.
		    try {
			String n = getKeyName(s);
			if (n.toUpperCase().indexOf("SOFT") >= 0) {
			    if (getKeyName(s).indexOf("1") >= 0) {
				leftKeyCode = s;
			    }
			    if (getKeyName(s).indexOf("2") >= 0) {
				rightKeyCode = s;
			    }
			}
		    } catch (Exception e) {
			// the defaults, for the soft keys not found so far
			if (leftKeyCode == 0) {
			    leftKeyCode = 0xfffffffa;
			}
			if (rightKeyCode == 0) {
			    rightKeyCode = 0xfffffff9;
			}
         
		    }
		}
	    }
	}

	leftKey = leftKeyCode;
	rightKey = rightKeyCode;
	fireKeyCode = -5;

    }

}
