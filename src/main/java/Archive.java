/**
 * Thread subclass holding static shared load progress, ready flag, saved difficulty, start frame,
 * palette loader and world bytes.
 */
public class Archive extends Thread {

  public static int loadProgress = 0;
  public static int savedDifficulty = -98;
  public static boolean ready = false;
  public static int initialFrame = 0;
  public static PaletteImageLoader paletteLoader;
  public static byte[] worldData;

  public Archive() {}
}
