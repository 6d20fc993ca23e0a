package unnamed;

/**
 * Draws into a Bitmap of ARGB ints. Coordinates are moved by the origin and everything is cut to
 * the clip, which is kept in bitmap coordinates. The area drawn since the last commit is kept as
 * an inclusive rectangle for the screen refresh.
 */
public final class Graphics {

	public Bitmap bitmap;
	public int width;
	public int height;
	public int originX = 0;
	public int originY = 0;
	public int clipX = 0;
	public int clipY = 0;
	public int clipWidth = 0;
	public int clipHeight = 0;

	private int dirtyX1 = Integer.MAX_VALUE;
	private int dirtyY1 = 0;
	private int dirtyX2 = 0;
	private int dirtyY2 = 0;

	// Output of clipArea: the first source and target pixel and the size left after clipping
	private int srcX;
	private int srcY;
	private int dstX;
	private int dstY;
	private int areaWidth;
	private int areaHeight;

	private static final int COPY = 0;
	private static final int BLEND = 1;
	private static final int SHAPE = 2;

	public Graphics(Bitmap bitmap) {
		setTarget(bitmap);
	}

	public final void setTarget(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.width = bitmap.width;
		this.height = bitmap.height;
		reset();
	}

	/** Origin to 0,0 and the clip to the whole bitmap. */
	public final void reset() {
		originX = 0;
		originY = 0;
		clipX = 0;
		clipY = 0;
		clipWidth = width;
		clipHeight = height;
	}

	public final void setOrigin(int x, int y) {
		originX = x;
		originY = y;
	}

	/** Inclusive corners in bitmap coordinates, cut to the bitmap. */
	public final void setClip(int x1, int y1, int x2, int y2) {
		if (x1 < 0) x1 = 0;
		if (y1 < 0) y1 = 0;
		if (x2 > width - 1) x2 = width - 1;
		if (y2 > height - 1) y2 = height - 1;
		clipX = x1;
		clipY = y1;
		clipWidth = x2 < x1 ? 0 : x2 - x1 + 1;
		clipHeight = y2 < y1 ? 0 : y2 - y1 + 1;
	}

	/** The inclusive area drawn since commit; Integer.MAX_VALUE in [0] when nothing was drawn. */
	public final void getBounds(int[] out) {
		out[0] = dirtyX1;
		out[1] = dirtyY1;
		out[2] = dirtyX2;
		out[3] = dirtyY2;
	}

	public final void commit() {
		dirtyX1 = Integer.MAX_VALUE;
	}

	/** Fills the whole clip. */
	public final void fill(int color) {
		fillRect(clipX - originX, clipY - originY, clipWidth, clipHeight, color, false);
	}

	public final void fillRect(int x, int y, int w, int h, int color, boolean blend) {
		if (!clipArea(0, 0, w, h, x, y, Integer.MAX_VALUE, Integer.MAX_VALUE))
			return;
		int[] pixels = bitmap.pixels;
		int alpha = color >>> 24;
		for (int row = 0; row < areaHeight; row++) {
			int i = dstX + (dstY + row) * width;
			for (int n = areaWidth; n-- != 0; i++)
				pixels[i] = blend ? mix(pixels[i], color, alpha) : color;
		}
	}

	/** Outline of the rectangle x..x+w-1, y..y+h-1. */
	public final void drawRect(int x, int y, int w, int h, int color, boolean blend) {
		if (w <= 0 || h <= 0)
			return;
		drawHorizontalLine(x, x + w - 1, y, color, blend);
		if (h > 1)
			drawHorizontalLine(x, x + w - 1, y + h - 1, color, blend);
		if (h > 2) {
			drawVerticalLine(x, y + 1, y + h - 2, color, blend);
			if (w > 1)
				drawVerticalLine(x + w - 1, y + 1, y + h - 2, color, blend);
		}
	}

	public final void drawHorizontalLine(int x1, int x2, int y, int color, boolean blend) {
		if (x2 < x1) {
			int t = x1;
			x1 = x2;
			x2 = t;
		}
		fillRect(x1, y, x2 - x1 + 1, 1, color, blend);
	}

	public final void drawVerticalLine(int x, int y1, int y2, int color, boolean blend) {
		if (y2 < y1) {
			int t = y1;
			y1 = y2;
			y2 = t;
		}
		fillRect(x, y1, 1, y2 - y1 + 1, color, blend);
	}

	/** With alpha the pixels are blended by their own alpha, otherwise copied. */
	public final void drawBitmap(Bitmap bmp, int sx, int sy, int w, int h, int dx, int dy, boolean alpha) {
		blit(bmp, sx, sy, w, h, dx, dy, alpha ? BLEND : COPY, 0, 255);
	}

	/** Blends the pixels by their own alpha times alpha (0 to 255). */
	public final void drawRegionAlpha(Bitmap bmp, int sx, int sy, int w, int h, int dx, int dy, int alpha) {
		blit(bmp, sx, sy, w, h, dx, dy, BLEND, 0, alpha);
	}

	/** The bitmap's shape in black, at alpha (0 to 255). */
	public final void drawShadow(Bitmap bmp, int sx, int sy, int w, int h, int dx, int dy, int alpha) {
		blit(bmp, sx, sy, w, h, dx, dy, SHAPE, 0, alpha);
	}

	/** The bitmap's shape in the colour of argb, at its alpha. */
	public final void drawTinted(Bitmap bmp, int sx, int sy, int w, int h, int dx, int dy, int argb) {
		blit(bmp, sx, sy, w, h, dx, dy, SHAPE, argb & 0xffffff, argb >>> 24);
	}

	/** Copies pixels of a PackedImage: 6 bits red, 5 green and 5 blue each. */
	public final void drawPackedImage(PackedImage img, int sx, int sy, int w, int h, int dx, int dy) {
		if (!clipArea(sx, sy, w, h, dx, dy, img.width, img.height))
			return;
		int[] pixels = bitmap.pixels;
		int[] packed = img.packed;
		for (int row = 0; row < areaHeight; row++) {
			int i = dstX + (dstY + row) * width;
			int s = srcX + (srcY + row) * img.width;
			for (int n = areaWidth; n-- != 0; i++, s++) {
				int v = (s & 1) == 0 ? packed[s >> 1] >>> 16 : packed[s >> 1] & 0xffff;
				pixels[i] = 0xff000000 | (v >> 10 & 63) << 18 | (v >> 5 & 31) << 11 | (v & 31) << 3;
			}
		}
	}

	private void blit(Bitmap bmp, int sx, int sy, int w, int h, int dx, int dy, int mode, int color, int alpha) {
		if (bmp == null || alpha <= 0 || !clipArea(sx, sy, w, h, dx, dy, bmp.width, bmp.height))
			return;
		int[] pixels = bitmap.pixels;
		int[] source = bmp.pixels;
		for (int row = 0; row < areaHeight; row++) {
			int i = dstX + (dstY + row) * width;
			int s = srcX + (srcY + row) * bmp.width;
			for (int n = areaWidth; n-- != 0; i++, s++) {
				int p = source[s];
				if (mode == COPY)
					pixels[i] = p;
				else if (mode == BLEND)
					pixels[i] = mix(pixels[i], p, (p >>> 24) * alpha / 255);
				else
					pixels[i] = mix(pixels[i], color, (p >>> 24) * alpha / 255);
			}
		}
	}

	private static int mix(int dst, int src, int alpha) {
		if (alpha >= 255)
			return src | 0xff000000;
		if (alpha <= 0)
			return dst;
		int r = dst >> 16 & 0xff;
		int g = dst >> 8 & 0xff;
		int b = dst & 0xff;
		r += ((src >> 16 & 0xff) - r) * alpha / 255;
		g += ((src >> 8 & 0xff) - g) * alpha / 255;
		b += ((src & 0xff) - b) * alpha / 255;
		return 0xff000000 | r << 16 | g << 8 | b;
	}

	/**
	 * Cuts the w x h area at source sx, sy drawn at dx, dy (origin applied) to the source and the
	 * clip, sets the output fields and adds the result to the drawn area. False when nothing is
	 * left.
	 */
	private boolean clipArea(int sx, int sy, int w, int h, int dx, int dy, int srcWidth, int srcHeight) {
		dx += originX;
		dy += originY;
		if (sx < 0) {
			dx -= sx;
			w += sx;
			sx = 0;
		}
		if (sy < 0) {
			dy -= sy;
			h += sy;
			sy = 0;
		}
		if (w > srcWidth - sx) w = srcWidth - sx;
		if (h > srcHeight - sy) h = srcHeight - sy;
		if (dx < clipX) {
			sx += clipX - dx;
			w -= clipX - dx;
			dx = clipX;
		}
		if (dy < clipY) {
			sy += clipY - dy;
			h -= clipY - dy;
			dy = clipY;
		}
		if (w > clipX + clipWidth - dx) w = clipX + clipWidth - dx;
		if (h > clipY + clipHeight - dy) h = clipY + clipHeight - dy;
		if (w <= 0 || h <= 0)
			return false;
		srcX = sx;
		srcY = sy;
		dstX = dx;
		dstY = dy;
		areaWidth = w;
		areaHeight = h;
		if (dirtyX1 == Integer.MAX_VALUE) {
			dirtyX1 = dx;
			dirtyY1 = dy;
			dirtyX2 = dx + w - 1;
			dirtyY2 = dy + h - 1;
		} else {
			if (dx < dirtyX1) dirtyX1 = dx;
			if (dy < dirtyY1) dirtyY1 = dy;
			if (dx + w - 1 > dirtyX2) dirtyX2 = dx + w - 1;
			if (dy + h - 1 > dirtyY2) dirtyY2 = dy + h - 1;
		}
		return true;
	}
}
