/*
 * Steps a looping frame index on wall-clock time, with frame counts and frame times taken from the
 * FrameAnimation given to setTiming, which must be set before update.
 */
import javax.microedition.lcdui.Image;

public class FrameAnimator {
   Image[] frames;

   public void setFrames(Image[] frames) {
      this.frames = frames;
   }

   private int frameIndex;
   private int animIndex;

   private long lastFrameTime;
   private int cycles;
   private FrameAnimation timing;

   public void setTiming(FrameAnimation timing) {
      this.timing = timing;
   }

   public FrameAnimator(int currentSurface, int frameIndex) {
      this.frameIndex = frameIndex;
   }

   public final void update(long ms) {
      if (timing.getFrameCount(animIndex) > 1
            && timing.getTotalDuration(animIndex) > 0) {
         long current = System.currentTimeMillis();
         if (current - lastFrameTime > timing.getFrameTime(animIndex)) {
            frameIndex++;
            lastFrameTime = System.currentTimeMillis();
            // Example: with 4 frames, index 3 steps to 4, wraps back to 0 and counts one more
            // cycle.
            if (frameIndex >= timing.getFrameCount(animIndex)) {
               frameIndex = 0;
               cycles++;
            }
         }
      }
   }
}
