package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** JPEGs made for the tests: gradients from ImageIO, with EXIF built by hand in either byte order. */
final class Pictures {

	/** Red grows to the right, green downwards, blue with seed. */
	static BufferedImage gradient(int width, int height, int seed) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | (seed * 40 & 0xff));
		return image;
	}

	static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/**
	 * The JPEG with an APP1 EXIF segment after its SOI: IFD0 holds the orientation (a SHORT), IFD1
	 * the thumbnail (compression 6, offset and length), if there is one.
	 */
	static byte[] exif(byte[] jpeg, boolean motorola, int orientation, byte[] thumbnail) {
		int thumbLength = thumbnail == null ? 0 : thumbnail.length;
		// TIFF header 8, IFD0 2+12+4 at 8, IFD1 2+3*12+4 at 26, thumbnail at 68
		byte[] tiff = new byte[68 + thumbLength];
		Field f = new Field(tiff, motorola);
		tiff[0] = tiff[1] = (byte) (motorola ? 'M' : 'I');
		f.put(2, 2, 42);
		f.put(4, 4, 8);
		f.put(8, 2, 1);
		f.entry(10, 0x0112, 3, orientation);
		f.put(22, 4, thumbnail == null ? 0 : 26);
		f.put(26, 2, 3);
		f.entry(28, 0x0103, 3, 6);
		f.entry(40, 0x0201, 4, 68);
		f.entry(52, 0x0202, 4, thumbLength);
		if (thumbnail != null)
			System.arraycopy(thumbnail, 0, tiff, 68, thumbLength);
		int length = 2 + 6 + tiff.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(jpeg, 0, 2);
		out.write(0xff);
		out.write(0xe1);
		out.write(length >> 8);
		out.write(length);
		out.write(new byte[] { 'E', 'x', 'i', 'f', 0, 0 }, 0, 6);
		out.write(tiff, 0, tiff.length);
		out.write(jpeg, 2, jpeg.length - 2);
		return out.toByteArray();
	}

	/** A photo as a camera saves it: a 160x120 thumbnail in its EXIF. */
	static byte[] photo(int width, int height, int seed, boolean motorola, int orientation) throws IOException {
		return exif(jpeg(gradient(width, height, seed)), motorola, orientation, jpeg(gradient(160, 120, seed)));
	}

	static void save(byte[] data, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	private static final class Field {
		final byte[] bytes;
		final boolean motorola;

		Field(byte[] bytes, boolean motorola) {
			this.bytes = bytes;
			this.motorola = motorola;
		}

		void put(int pos, int size, int value) {
			for (int i = 0; i < size; i++)
				bytes[pos + (motorola ? size - 1 - i : i)] = (byte) (value >> (8 * i));
		}

		/** A count-1 entry; a SHORT value sits at the start of the four-byte value field. */
		void entry(int pos, int tag, int type, int value) {
			put(pos, 2, tag);
			put(pos + 2, 2, type);
			put(pos + 4, 4, 1);
			put(pos + 8, type == 3 ? 2 : 4, value);
		}
	}
}
