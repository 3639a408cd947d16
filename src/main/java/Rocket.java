/*
 * A short-lived moving sprite that reports kind 26, always reports itself moving and removes
 * itself from its world after a fixed number of updates. The first constructor loads frames for
 * the current world into static fields, and later rockets share them; each rocket drives its own
 * FrameAnimator from that shared timing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Rocket extends Sprite {
    public static FrameAnimation sharedFrames;
    public FrameAnimator animator;
    public static Image[] rocketFramesA;
    public static Image[] rocketFramesB;
    public boolean playerControlled;
    public boolean enabled2;

    public int spawnIndex = 0;

    public Rocket(LevelCanvas world, int x, int y, int heading, boolean player) {
	super(world, x, y, heading, 16, NumberParser.parse("6.0"), NumberParser
		.parse("0.0"), NumberParser.parse("6.0"), NumberParser
		.parse("-1.0"), 0, player);
	playerControlled = player;
	enabled2 = player;
	// Only the first rocket loads frames, using the world number current at that moment; if
	// loading throws IOException, sharedFrames stays null and the next rocket retries.
	if (sharedFrames == null) {

	    try {

		rocketFramesA = new Image[4];
		rocketFramesB = new Image[4];
		rocketFramesA[0] = PaletteImageLoader
			.loadImage("/world" + LevelCanvas.worldNumber
				+ "/rocket1_1.png");
		rocketFramesA[1] = PaletteImageLoader
			.loadImage("/world" + LevelCanvas.worldNumber
				+ "/rocket1_2.png");
		rocketFramesA[2] = PaletteImageLoader
			.loadImage("/world" + LevelCanvas.worldNumber
				+ "/rocket1_3.png");
		rocketFramesA[3] = PaletteImageLoader
			.loadImage("/world" + LevelCanvas.worldNumber
				+ "/rocket1_4.png");
		rocketFramesB[0] = PaletteImageLoader
			.loadImage("/world" + LevelCanvas.worldNumber
				+ "/rocket2_1.png");
		rocketFramesB[1] = PaletteImageLoader
			.loadImage("/world" + LevelCanvas.worldNumber
				+ "/rocket2_2.png");
		rocketFramesB[2] = PaletteImageLoader
			.loadImage("/world" + LevelCanvas.worldNumber
				+ "/rocket2_3.png");
		rocketFramesB[3] = PaletteImageLoader
			.loadImage("/world" + LevelCanvas.worldNumber
				+ "/rocket2_4.png");

		sharedFrames = new FrameAnimation(1);
		// Only the first frame set is registered, with a duration of 0.
		sharedFrames.addFrames(rocketFramesA, 0);

	    } catch (IOException e) {
	    }
	}
	animator = new FrameAnimator(0, 0);
	animator.setTiming(sharedFrames);

    }

    public void update(long currentTime) {
	super.update(currentTime);
	animator.update(currentTime);

	// timer counts calls, so removal happens on the 402nd update.
	if (timer > 400) {
	    getWorld().removeSprite(this);
	} else {
	    timer++;
	}

    }

    public int getRadius() {
	return 1;
    }

    public int getTurnRate() {
	return 1;
    }

    public boolean isMoving() {
	return true;
    }

    public int getLevel() {
	return 0;
    }

    int timer = 0;

    public int getKind() {
	return 26;
    };

}
