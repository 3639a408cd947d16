/*
 * Keeps animation entries in parallel arrays indexed by the order of addFrames calls; each entry
 * holds its frame images, a total duration and the width and height of its first frame.
 */
import javax.microedition.lcdui.Image;

public class FrameAnimation {
    private int[] totalDurations;

    private int[] frameWidths;
    private int[] frameHeights;

    private Image[][] frames;

    private int count;

    public FrameAnimation(int initialSize) {
	totalDurations = new int[initialSize];
	frameWidths = new int[initialSize];
	frameHeights = new int[initialSize];

	frames = new Image[initialSize][];

    }

    public final void addFrames(Image[] frames, int duration) {
	final int index = count++;

	// When the slots are full, all four arrays grow by one together, so their lengths stay equal;
	// frames[0] supplies the size, so each entry needs at least one image.
	if (index >= this.frames.length) {
	    totalDurations = Starfield.growIntArray(totalDurations, 1);
	    frameWidths = Starfield.growIntArray(frameWidths, 1);
	    frameHeights = Starfield.growIntArray(frameHeights, 1);

	    this.frames = Starfield.growImageArray(this.frames, 1);
	}

	totalDurations[index] = duration;
	frameWidths[index] = frames[0].getWidth();
	frameHeights[index] = frames[0].getHeight();
	this.frames[index] = frames;
    }

    public final int getFrameCount(int index) {
	return frames[index].length;
    }

    public final int getTotalDuration(int index) {
	return totalDurations[index];
    }

    public final int getFrameTime(int index) {
	// Integer division: a duration of 1000 over 3 frames gives 333.
	return totalDurations[index] / frames[index].length;
    }
}
