/*
 * Holds a static table of bitmaps whose id is their slot index; loadImage fills the next slot and
 * returns that index, the getters map ids back, and clear restarts ids at 0.
 */
package unnamed;

public final class ImageBank
{
	/**
	 * Declared before the icon ids so it exists when their loadImage calls run at class
	 * initialization.
	 */
	private static final Bitmap[] images = new Bitmap[256];
	private static int imageCount = 0;

	public static final int okIconId = loadImage("/se/pelbelor/pia/gui/icons/ok.png");
	public static final int cancelIconId = loadImage("/se/pelbelor/pia/gui/icons/cancel.png");

	private static int totalBytes = 0;

	public static final Bitmap getImage(int imageId)
	{
		if (imageId >= 0 && imageId < imageCount)
			return images[imageId];

		return null;
	}

	public static final int getImageWidth(int imageId)
	{
		if (imageId >= 0 && imageId < imageCount)
			return images[imageId].width;

		return 0;
	}

	public static final int getImageHeight(int imageId)
	{
		if (imageId >= 0 && imageId < imageCount)
			return images[imageId].height;

		return 0;
	}

	public static final int loadImage(String file)
	{
		Bitmap bmp = GameServices.getPlatform().getImageLoader().loadBitmap(file);

		images[imageCount] = bmp;
		totalBytes += bmp.pixels.length * 4;
		++imageCount;

		// Checked after storing, so the load filling slot 255 keeps the bitmap but throws instead
		// of returning id 255.
		if (imageCount == 256)
		{
			throw new IllegalStateException("ImageBank: max num images reached!");
		}

		return imageCount - 1;
	}

	public static final void clear()
	{
		// Old ids fall out of range, so getImage returns null and the sizes 0 for them, and the
		// slots are loaded again from 0.
		for (int i = 0; i < 256; ++i)
		{
			images[i] = null;
		}
		imageCount = 0;
	}
}
