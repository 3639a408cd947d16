import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class PropertyLoader {
    private static final PropertyLoader instance = new PropertyLoader();
    /**
     * This field must stay without an initializer: instance is built first and its constructor
     * fills it, so an initializer here would run afterwards and replace the loaded table.
     */
    private static Hashtable properties;

    /** Constructor. */
    public PropertyLoader() {
        properties = new Hashtable();
        InputStream file = null;
        try {
            file = getClass().getResourceAsStream(GameScreen.localeFile);
            boolean done = (file == null); // no file: each key stands for itself
            // Create a read buffer
            byte[] inputBuf = new byte[1];

            ByteArrayOutputStream outBuf = new ByteArrayOutputStream(); // Stream out buffer

            while (!done) {
                done = (file.read(inputBuf) == -1);
                // the last line needs no newline
                if (done || inputBuf[0] == '\n') {
                    String line = new String(outBuf.toByteArray(), "UTF-8").trim();
                    // A line is kept only if it isn't a # comment, is longer than 2 characters
                    // after trimming, and contains '='. Only the first '=' splits, so values may
                    // contain '='. With a repeated key, the later line wins.
                    if (!line.startsWith("#") && (line.length() > 2)
                            && (line.indexOf('=') != -1)) {
                        String key = line.substring(0, line.indexOf('='))
                                .trim().toLowerCase();
                        String value = line.substring(line.indexOf('=') + 1)
                                .trim();
                        properties.put(key, value);
                    }
                    outBuf.reset(); // Clear the buffer
                } else {
                    outBuf.write(inputBuf[0]); // Make a String
                }
            }
        } catch (IOException ioe) {
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Retrieves a property from the properties file.
     *
     * @param aProperty
     *            The property you wish to retrieve
     * @return The string associated with the key, or the key itself if none.
     */
    public static String getProperty(String aProperty) {
        // Keys are stored lower-cased, so lookup ignores case; an unknown key returns itself.
        String ret = (String)properties.get(aProperty.toLowerCase());
        if (ret != null) {
            return ret;
        } else {
            return aProperty;
        }
    }
}
