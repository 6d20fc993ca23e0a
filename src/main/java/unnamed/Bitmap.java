package unnamed;

/**
 * Encapsulates an image bitmap in ARGB (32-bit integer) format.
 */
public final class Bitmap {
	/** Width of the bitmap. */
	public int width = 0;
	/** Height of the bitmap. */
	public int height = 0;
	/** Bitmap data. */
	public int[] pixels = null;

	/** Create a new bitmap and reserve space for bitmap data. All pixels
	 * are set to zero. */
	public Bitmap(int width, int height) {
		// Zero in either dimension is rejected; negative values are not checked here.
		if (width == 0 || height == 0)
			throw new IllegalArgumentException();
		this.width = width;
		this.height = height;
		this.pixels = new int[this.width * this.height];
		for (int i = this.width * this.height; i-- != 0;)
			pixels[i] = 0;
	}

	/** Create a new bitmap from bitmap data in ARGB format. Either use
	 * a copy of the supplied array or just reference the array itself
	 * as the bitmap; if the array is used directly then it can be modified
	 * after instantiation to modify the bitmap. */
	public Bitmap(int width, int height, int[] pixels, boolean copy) {
		if (width == 0 || height == 0 || pixels.length != width * height)
			throw new IllegalArgumentException();

		this.width = 0;
		this.height = 0;
		this.pixels = null;

		if (pixels.length != width * height)
			return;
		this.width = width;
		this.height = height;
		// With copy false the caller's array becomes the pixel store, so later writes to it show
		// up in this bitmap.
		if (copy) {
			this.pixels = new int[this.width * this.height];
			for (int i = this.width * this.height; i-- != 0;)
				this.pixels[i] = pixels[i];
		} else
			this.pixels = pixels;
	}

	/** Change the size of the bitmap, keeping the total number of
	 * pixels the same. */
	public final boolean resize(int width, int height) {
		// Only the dimensions change. Pixels stay in place and rows re-wrap, so a 4x3 bitmap
		// resized to 6x2 keeps its 12 pixels in the same order.
		if (width * height != this.width * this.height)
			return false;
		this.width = width;
		this.height = height;
		return true;
	}

	public final Graphics createView() {
		return new Graphics(this);
	}

	public final int getPixel(int x, int y) {
		// Row-major lookup with no bounds check: an x beyond width reads into the next row instead
		// of failing.
		return pixels[x + y * width];
	}

	public final void fill(int color) {
		for (int n = width * height; n-- != 0;)
			pixels[n] = color;
	}

}
