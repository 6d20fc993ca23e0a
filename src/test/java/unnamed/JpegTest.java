/*
 * Tests JpegHeaders, ExifThumbnail, JpegDecoder and ImageTransform. JpegHeaders reads width,
 * height, orientation and the embedded thumbnail under both EXIF byte orders, and fails on missing
 * or corrupt data. ExifThumbnail accepts only 160x120 thumbnails. JpegDecoder output is compared
 * with ImageIO's decode of the same bytes by mean channel error, with and without restart markers,
 * and at reduced sizes block by block. Every ImageTransform flag is checked against coordinate
 * formulas.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Test;

/**
 * JPEG headers in both byte orders, the 160x120 thumbnail rule, the decoder against ImageIO at
 * full and reduced sizes, with and without restart markers, the turns.
 */
public class JpegTest {

	@Test
	public void headersInBothByteOrders() throws Exception {
		for (boolean motorola : new boolean[] { false, true }) {
			// The flag picks the EXIF byte order, and the last argument comes back as the
			// orientation.
			byte[] photo = Pictures.photo(320, 240, 3, motorola, 6);
			assertEquals(320, JpegHeaders.readWidth(photo));
			assertEquals(240, JpegHeaders.readHeight(photo));
			assertEquals(6, JpegHeaders.readOrientation(photo));
			byte[] thumbnail = JpegHeaders.extractThumbnail(photo);
			assertEquals(160, JpegHeaders.readWidth(thumbnail));
			assertEquals(120, JpegHeaders.readHeight(thumbnail));
			ExifThumbnail exif = ExifThumbnail.fromBytes(photo, "file:///root1/images/a.jpg");
			assertEquals(320, exif.width);
			// width is the main picture's 320, and data holds the very bytes extractThumbnail
			// returned.
			assertArrayEquals(thumbnail, exif.data);
		}
	}

	@Test
	public void missingAndCorruptData() throws Exception {
		byte[] plain = Pictures.jpeg(Pictures.gradient(64, 48, 1));
		// A JPEG without EXIF gives orientation -1 and no thumbnail.
		assertEquals(-1, JpegHeaders.readOrientation(plain));
		assertNull(JpegHeaders.extractThumbnail(plain));
		assertNull("no thumbnail", ExifThumbnail.fromBytes(plain, "a"));
		byte[] wrongSize = Pictures.exif(plain, false, 1, Pictures.jpeg(Pictures.gradient(80, 60, 1)));
		// The 80x60 thumbnail is found, but ExifThumbnail turns it down.
		assertNotNull(JpegHeaders.extractThumbnail(wrongSize));
		assertNull("only 160x120 thumbnails", ExifThumbnail.fromBytes(wrongSize, "a"));
		byte[] photo = Pictures.photo(320, 240, 3, true, 8);
		byte[] cut = java.util.Arrays.copyOf(photo, 40);
		// 40 bytes end before the size is reached, so the width reads as -1.
		assertEquals(-1, JpegHeaders.readWidth(cut));
		assertNull(JpegHeaders.extractThumbnail(cut));
		byte[] noSoi = photo.clone();
		// Breaks the second byte of the start-of-image marker.
		noSoi[1] = 0;
		assertEquals(-1, JpegHeaders.readOrientation(noSoi));
		assertNull(ExifThumbnail.fromBytes(new byte[5], "a"));
		byte[] badOrder = photo.clone();
		// Offset 12 is the byte order mark: 2 bytes of start marker, 2 of APP1 marker, 2 of
		// length, then 6 bytes of Exif header.
		badOrder[2 + 2 + 2 + 6] = 'X';
		assertEquals(-1, JpegHeaders.readOrientation(badOrder));
	}

	@Test
	public void decoderMatchesImageIO() throws Exception {
		// grey texture, rich in the high frequencies that the later quantisation entries scale
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 320; x++) {
				int v = texture(x, y);
				image.setRGB(x, y, v << 16 | v << 8 | v);
			}
		// as saved plain, and as a camera saves it, with a restart marker every three MCUs
		for (byte[] jpeg : new byte[][] { Pictures.jpeg(image), withRestarts(image, 3) }) {
			BufferedImage reference = ImageIO.read(new ByteArrayInputStream(jpeg));
			// 192x144 from 64, 48 at full scale: output pixel x, y shows x, y + 1 of the crop
			Bitmap out = new Bitmap(191, 143);
			JpegDecoder decoder = new JpegDecoder(jpeg, 64, 48, 192, 144, out);
			assertTrue(decoder.valid);
			decoder.run();
			assertTrue(decoder.finished);
			assertNull(decoder.error);
			assertEquals(100, decoder.getProgress());
			long[] error = new long[3];
			// Only 142 rows are compared because of the one-row shift. Shifts of 0, 8 and 16 pick
			// blue, green and red.
			for (int y = 0; y < 142; y++)
				for (int x = 0; x < 191; x++) {
					int a = out.getPixel(x, y), b = reference.getRGB(64 + x, 48 + y + 1);
					for (int c = 0; c < 3; c++)
						error[c] += Math.abs((a >> 8 * c & 0xff) - (b >> 8 * c & 0xff));
				}
			for (int c = 0; c < 3; c++)
				assertTrue("mean error " + error[c] / (142 * 191.0), error[c] / (142 * 191.0) < 3);
		}
		byte[] jpeg = Pictures.jpeg(image);
		// The 120x120 output is larger than the 100x100 crop.
		assertFalse("no scaling up", new JpegDecoder(jpeg, 0, 0, 100, 100, new Bitmap(120, 120)).valid);
		// 30x20 is below one eighth of 320x240, which is 40x30.
		assertFalse("not past 1/8", new JpegDecoder(jpeg, 0, 0, 320, 240, new Bitmap(30, 20)).valid);
		JpegDecoder notJpeg = new JpegDecoder(new byte[100], 0, 0, 50, 50, new Bitmap(20, 20));
		assertFalse("not a JPEG", notJpeg.valid);
		// An invalid decoder still reports 100 percent, so it counts as done.
		assertEquals(100, notJpeg.getProgress());
		BufferedImage grey = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
		// A greyscale JPEG has one component and is refused.
		assertFalse("one component", new JpegDecoder(Pictures.jpeg(grey), 0, 0, 64, 48, new Bitmap(30, 20)).valid);
	}

	/** A grey level around 127 that changes at almost every pixel. */
	static int texture(int x, int y) {
		// Runs from 27 to 227, and x * 1.3 radians moves the sine far at each step.
		return (int) (127 + 100 * Math.sin(x * 1.3) * Math.cos(y * 0.9));
	}

	/** ImageIO's JPEG with a DRI segment before its scan. */
	static byte[] withRestarts(BufferedImage image, int interval) throws Exception {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
		String format = metadata.getNativeMetadataFormatName();
		IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree(format);
		// The DRI node goes into the native markerSequence just before sos, and setFromTree
		// applies the changed tree.
		IIOMetadataNode markers = (IIOMetadataNode) tree.getElementsByTagName("markerSequence").item(0);
		IIOMetadataNode dri = new IIOMetadataNode("dri");
		dri.setAttribute("interval", Integer.toString(interval));
		markers.insertBefore(dri, tree.getElementsByTagName("sos").item(0));
		metadata.setFromTree(format, tree);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.setOutput(ImageIO.createImageOutputStream(out));
		writer.write(new IIOImage(image, null, metadata));
		writer.dispose();
		return out.toByteArray();
	}

	@Test
	public void reducedSizesClearEveryBlock() throws Exception {
		// grey texture in the left 8x8 block of each pair, flat grey in the right one
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 320; x++) {
				// Odd 8-column blocks are flat 128, while even ones carry the texture.
				int v = x / 8 % 2 == 1 ? 128 : texture(x, y);
				image.setRGB(x, y, v << 16 | v << 8 | v);
			}
		byte[] jpeg = Pictures.jpeg(image);
		// a half (4x4 IDCT) and a quarter (2x2): a block is 4 or 2 output columns wide
		for (int block : new int[] { 4, 2 }) {
			// Widths of 159 and 79 are one under half and quarter of 320. The asserts expect
			// blocks 4 and 2 columns wide.
			Bitmap out = new Bitmap(320 / (8 / block) - 1, 240 / (8 / block) - 1);
			JpegDecoder decoder = new JpegDecoder(jpeg, 0, 0, 320, 240, out);
			decoder.run();
			for (int y = 0; y < out.height; y++)
				for (int x = 0; x < out.width; x++)
					if (x / block % 2 == 1)
						assertEquals(block + ": " + x + ", " + y, 128, out.getPixel(x, y) & 0xff, 3);
		}
	}

	@Test
	public void turnsForEveryFlagAndOddSizes() {
		int[][] sizes = { { 5, 3 }, { 3, 5 }, { 4, 4 }, { 7, 7 }, { 1, 6 } };
		int[] flags = { ImageTransform.FLAG_ROTATE_CLOCKWISE, ImageTransform.FLAG_ROTATE_COUNTERCLOCKWISE,
			ImageTransform.FLAG_ROTATE_180, ImageTransform.FLAG_FLIP_HORIZONTAL, ImageTransform.FLAG_NONE };
		for (int[] size : sizes)
			for (int flag : flags) {
				int w = size[0], h = size[1];
				Bitmap bitmap = new Bitmap(w, h);
				for (int i = 0; i < w * h; i++)
					bitmap.pixels[i] = i;
				ImageTransform.applyTransform(bitmap, flag);
				boolean quarter = flag == ImageTransform.FLAG_ROTATE_CLOCKWISE
					|| flag == ImageTransform.FLAG_ROTATE_COUNTERCLOCKWISE;
				assertEquals(quarter ? h : w, bitmap.width);
				for (int y = 0; y < h; y++)
					for (int x = 0; x < w; x++) {
						// Works out where source x, y must land. For example, clockwise on 5x3
						// sends 0, 0 to 2, 0.
						int tx = x, ty = y;
						if (flag == ImageTransform.FLAG_ROTATE_CLOCKWISE) {
							tx = h - 1 - y;
							ty = x;
						} else if (flag == ImageTransform.FLAG_ROTATE_COUNTERCLOCKWISE) {
							tx = y;
							ty = w - 1 - x;
						} else if (flag == ImageTransform.FLAG_ROTATE_180) {
							tx = w - 1 - x;
							ty = h - 1 - y;
						} else if (flag == ImageTransform.FLAG_FLIP_HORIZONTAL) { // rows swapped
							ty = h - 1 - y;
						}
						// The pixel found there must be the source index y * w + x.
						assertEquals(w + "x" + h + " flag " + flag, y * w + x, bitmap.getPixel(tx, ty));
					}
			}
	}
}
