package unnamed;

import javax.microedition.lcdui.Image;

/** The image loader creates a Bitmap with color format ARGB from indata
 * in any of the formats the platform can decode. */
public final class ImageLoader extends FormatModule {
	/** Read image data and decode to bitmap in ARGB. */
	public final Bitmap decodeImage(final byte[] arrayObj) {
		Image imageObj;
		// Image.createImage throws on data it cannot decode rather than returning null. A null
		// array fails on its length.
		if ((imageObj = Image.createImage(arrayObj, 0, arrayObj.length)) == null)
			return null;
		Bitmap bitmapObj = new Bitmap(imageObj.getWidth(), imageObj.getHeight());
		// Scan length equals width, so rows land back to back as Bitmap expects.
		imageObj.getRGB(bitmapObj.pixels, 0, bitmapObj.width, 0, 0, bitmapObj.width, bitmapObj.height);
		return bitmapObj;
	}

	public final void dispose() {
	}
}
