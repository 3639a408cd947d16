/*
 * Turns entries of a packed image table into displayable images by writing a complete PNG stream
 * in memory for Image.createImage. The palette file, read in the constructor, holds 5-byte
 * entries; each 14-byte image entry holds a palette index, width, height and pixel data offset,
 * all little-endian. buildImage copies the palette and raw indexed pixels into uncompressed chunks
 * and computes the CRC and Adler checksums itself.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class PaletteImageLoader {

    private static final byte[] HEADER_TAIL = new byte[] { 8, 3, 0, 0, 0 };
    private static final byte[] IEND_CHUNK = new byte[] { 0, 0, 0, 0, 73, 69,
	    78, 68, -82, 66, 96, -126 };
    private static final byte[] IHDR_TYPE = new byte[] { 73, 72, 68, 82 };
    private static final byte[] IDAT_TYPE = new byte[] { 73, 68, 65, 84 };
    private static final byte[] PLTE_TYPE;
    private static final byte[] TRNS_TYPE;

    private static final byte[] PNG_SIGNATURE;

    private static long[] crcTable = null;

    static {
	PNG_SIGNATURE = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };
	PLTE_TYPE = new byte[] { 80, 76, 84, 69 };
	TRNS_TYPE = new byte[] { 116, 82, 78, 83 };
    }

    /**
     * Builds the standard reflected CRC-32 lookup table once; the constructor clears it, so the
     * next crc32 call rebuilds it.
     */
    private void buildCrcTable() {
	if (crcTable != null)
	    return;

	crcTable = new long[256];

	for (int i = 0; i < 256; i++) {
	    long a = i;
	    for (int j = 0; j < 8; j++) {
		if ((a & 1) == 1) {
		    a = (a >> 1) ^ 0xedb88320L;
		} else {
		    a >>= 1;
		}
	    }
	    crcTable[i] = a;
	}

    }

    private long crc32(byte[] b, int off, int len) {
	buildCrcTable();
	long crc = 0xFFFFFFFFL;
	// len acts as an end index: callers pass the start of a chunk type and the offset just past
	// its data, which is the span a chunk CRC covers.
	for (int i = off; i < len; i++) {
	    crc = (crc >> 8) ^ crcTable[(int) ((crc ^ b[i]) & 0xFF)];
	}
	return ~crc;
    }

    public static Image loadImage(String filename) throws IOException {
	return Image.createImage(GameScreen.blankText + filename);
    }

    public byte[] readResource(String filename) {

	filename = GameScreen.blankText + filename;
	byte[] buffer = null;
	try {
	    InputStream is = getClass().getResourceAsStream(filename);
	    int total = 0;
	    // skipping to the end yields the resource size
	    int available = (int) is.skip(0x7fffffff);
	    is.close();
	    is = getClass().getResourceAsStream(filename);
	    buffer = new byte[available];

	    while (total < available) {
		total += is.read(buffer, total, available - total);
	    }

	    is.close();

	} catch (Exception e) {

	}
	return buffer;
    }

    public PaletteImageLoader() {
	crcTable = null;
	paletteData = readResource("/palettes.pal");

    }

    private byte[] paletteData;

    public Image buildImage(byte[] imageData, int index) {
	int offset = 0;
	int value = 0;

	// get palette index as appropriate 'shorts'
	int pal = ((imageData[(index * 14)]) & 0xff)
		| (((imageData[(index * 14) + 1]) << 8) & 0xff00);

	// get palette size and offset as 'ints'
	int palsize = ((paletteData[(pal * 5)]) & 0xff) * 3;
	// palsize counts bytes: the entry's colour count times three RGB bytes, e.g. 16 colours give
	// 48.
	int paloffset = ((paletteData[(pal * 5) + 1]) & 0xff)
		| (((paletteData[(pal * 5) + 2]) << 8) & 0xff00)
		| (((paletteData[(pal * 5) + 3]) << 16) & 0xff0000)
		| (((paletteData[(pal * 5) + 4]) << 24) & 0xffff0000);

	// get image headers
	int width = ((imageData[(index * 14) + 2]) & 0xff)
		| (((imageData[(index * 14) + 3]) << 8) & 0xff00)
		| (((imageData[(index * 14) + 4]) << 16) & 0xff0000)
		| (((imageData[(index * 14) + 5]) << 24) & 0xffff0000);
	int height = ((imageData[(index * 14) + 6]) & 0xff)
		| (((imageData[(index * 14) + 7]) << 8) & 0xff00)
		| (((imageData[(index * 14) + 8]) << 16) & 0xff0000)
		| (((imageData[(index * 14) + 9]) << 24) & 0xffff0000);
	// Each row gains one leading filter byte of 0, e.g. a 16x8 image needs 136 bytes.
	int data_size = (width + 1) * height;
	int data_offset = ((imageData[(index * 14) + 10]) & 0xff)
		| (((imageData[(index * 14) + 11]) << 8) & 0xff00)
		| (((imageData[(index * 14) + 12]) << 16) & 0xff0000)
		| (((imageData[(index * 14) + 13]) << 24) & 0xffff0000);

	// build full image
	byte[] b = new byte[(PNG_SIGNATURE.length + 4 + (IHDR_TYPE.length + 8 + 5 + 4) + 4
		+ (PLTE_TYPE.length + palsize + 4) + (4 + (TRNS_TYPE.length + 1 + 4))
		+ ((4 + IDAT_TYPE.length + 7 + data_size + 4) + 4))
		+ IEND_CHUNK.length];

	// copy signature
	System.arraycopy(PNG_SIGNATURE, 0, b, offset, PNG_SIGNATURE.length);
	// The buffer is sized as the sum of the chunks written below, so every offset step must match
	// that sum.
	offset += PNG_SIGNATURE.length;

	// copy header (size, type, data, crc)
	System.arraycopy(toBytes(8 + HEADER_TAIL.length), 0, b, offset, 4);
	offset += 4;
	// value marks the chunk type start, where the CRC begins; the IHDR data length is 8 + 5 = 13.
	value = offset;
	System.arraycopy(IHDR_TYPE, 0, b, offset, IHDR_TYPE.length);
	offset += IHDR_TYPE.length;
	System.arraycopy(toBytes(width), 0, b, offset, 4);
	offset += 4;
	System.arraycopy(toBytes(height), 0, b, offset, 4);
	offset += 4;
	System.arraycopy(HEADER_TAIL, 0, b, offset, HEADER_TAIL.length);
	offset += HEADER_TAIL.length;
	System.arraycopy(toBytes(crc32(b, value, offset)), 0, b, offset, 4);
	offset += 4;

	// copy palette (size, type, data, crc)
	System.arraycopy(toBytes(palsize), 0, b, offset, 4);
	offset += 4;
	value = offset;
	System.arraycopy(PLTE_TYPE, 0, b, offset, PLTE_TYPE.length);
	offset += PLTE_TYPE.length;
	System.arraycopy(paletteData, paloffset, b, offset, palsize);
	offset += palsize;
	System.arraycopy(toBytes(crc32(b, value, offset)), 0, b, offset, 4);
	offset += 4;

	// copy transparency (size, type, data, crc)
	System.arraycopy(toBytes(1), 0, b, offset, 4);
	offset += 4;
	value = offset;
	System.arraycopy(TRNS_TYPE, 0, b, offset, TRNS_TYPE.length);
	offset += TRNS_TYPE.length;
	// One transparency byte of 0 gives palette entry 0 zero alpha, so index 0 draws transparent.
	b[offset++] = 0;
	System.arraycopy(toBytes(crc32(b, value, offset)), 0, b, offset, 4);
	offset += 4;

	// copy data segment (size, type, data, crc)
	System.arraycopy(toBytes(7 + data_size + 4), 0, b, offset, 4);
	offset += 4;
	value = offset;
	System.arraycopy(IDAT_TYPE, 0, b, offset, IDAT_TYPE.length);
	offset += IDAT_TYPE.length;

	// include header and size and adler checksums
	b[offset++] = (byte) 0x78;
	b[offset++] = (byte) 0xDA;
	b[offset++] = (byte) 0x01;
	// The stored block length is 16 bits, written low byte first and then as its ones' complement,
	// so data_size must not exceed 65535.
	b[offset++] = (byte) (data_size & 0xFF);
	b[offset++] = (byte) (data_size >>> 8 & 0xFF);
	b[offset++] = (byte) ~(data_size & 0xFF);
	b[offset++] = (byte) ~(data_size >>> 8 & 0xFF);
	int im = offset;
	for (int i = 0; i < height; i++) {
	    b[offset++] = (byte) 0;
	    for (int j = 0; j < width; j++) {
		// Source pixels are width*height bytes, one palette index each, row by row with no
		// padding.
		b[offset++] = imageData[data_offset + i * width + j];
	    }
	}
	int as = 1, al = 0;
	// Adler-32 runs over the filtered rows only and is reduced modulo 65521 at each byte, so
	// neither sum overflows; it is stored big-endian, high sum first.
	for (int i = 0; i < data_size; i++) {
	    as += (b[im + i] & 0xFF);
	    al += as;
	    as %= 65521;
	    al %= 65521;
	}
	b[offset++] = (byte) ((al >> 8) & 0xFF);
	b[offset++] = (byte) (al & 0xFF);
	b[offset++] = (byte) ((as >> 8) & 0xFF);
	b[offset++] = (byte) (as & 0xFF);

	// end the segment
	System.arraycopy(toBytes(crc32(b, value, offset)), 0, b, offset, 4);
	offset += 4;

	// IEND_CHUNK already carries its length, type and CRC and fills the last bytes of b.
	System.arraycopy(IEND_CHUNK, 0, b, offset, IEND_CHUNK.length);

	try {
	    return Image.createImage(b, 0, b.length);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    return null;
	}
    }

    private byte[] toBytes(long val) {
	byte[] b = new byte[4];
	// Big-endian, low 32 bits only, e.g. 13 becomes 0, 0, 0, 13.
	b[0] |= (val >> 24) & 0xFF;
	b[1] |= (val >> 16) & 0xFF;
	b[2] |= (val >> 8) & 0xFF;
	b[3] |= (val) & 0xFF;
	return b;
    }
}
