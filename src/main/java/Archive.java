public class Archive extends Thread {

  public static int index = 0;
  public static int code = -98;
  public static boolean ready = false;
  public static int size = 0;
  public static PaletteImageLoader imageLoader;
  public static byte[] buffer;

  public Archive() {}
}
