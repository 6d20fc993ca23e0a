package unnamed;

/**
 * A region made of up to a fixed number of rectangles that do not overlap, each held as inclusive
 * left, top, right, bottom.
 */
public final class ClipRegion {

	/** Rectangles held. */
	public int count = 0;

	private final int[] rects;
	private final int maxRects;

	public ClipRegion(int x, int y, int w, int h, int maxRects) {
		this.maxRects = maxRects;
		this.rects = new int[maxRects * 4];
		set(x, y, x + w - 1, y + h - 1);
	}

	public final void clear() {
		count = 0;
	}

	/** Adds the rectangle x1, y1, x2, y2; an empty one or one past the limit is ignored. */
	public final void set(int x1, int y1, int x2, int y2) {
		if (x1 > x2 || y1 > y2 || count == maxRects)
			return;
		int i = count++ * 4;
		rects[i] = x1;
		rects[i + 1] = y1;
		rects[i + 2] = x2;
		rects[i + 3] = y2;
	}

	/**
	 * Removes the rectangle l, t, r, b. Each rectangle it cuts is replaced by the parts left above,
	 * below, left and right of it. When those would pass the limit the rectangle stays whole.
	 */
	public final void subtract(int l, int t, int r, int b) {
		for (int n = count; n-- != 0;) {
			int i = n * 4;
			int x1 = rects[i], y1 = rects[i + 1], x2 = rects[i + 2], y2 = rects[i + 3];
			if (l > x2 || r < x1 || t > y2 || b < y1)
				continue;
			int parts = (t > y1 ? 1 : 0) + (b < y2 ? 1 : 0) + (l > x1 ? 1 : 0) + (r < x2 ? 1 : 0);
			if (count - 1 + parts > maxRects)
				continue;
			// Drop rectangle n by moving the last one into its slot
			--count;
			System.arraycopy(rects, count * 4, rects, i, 4);
			int top = t > y1 ? t : y1;
			int bottom = b < y2 ? b : y2;
			set(x1, y1, x2, t - 1);
			set(x1, b + 1, x2, y2);
			set(x1, top, l - 1, bottom);
			set(r + 1, top, x2, bottom);
		}
	}

	/**
	 * Writes the parts of the region inside l, t, r, b to out, four ints a rectangle, and removes
	 * them from the region, since whoever asks paints them. Returns the number of ints written.
	 */
	public final int getRects(int l, int t, int r, int b, int[] out) {
		int size = 0;
		for (int n = 0; n < count && size + 4 <= out.length; n++) {
			int i = n * 4;
			int x1 = rects[i] > l ? rects[i] : l;
			int y1 = rects[i + 1] > t ? rects[i + 1] : t;
			int x2 = rects[i + 2] < r ? rects[i + 2] : r;
			int y2 = rects[i + 3] < b ? rects[i + 3] : b;
			if (x1 > x2 || y1 > y2)
				continue;
			out[size++] = x1;
			out[size++] = y1;
			out[size++] = x2;
			out[size++] = y2;
		}
		subtract(l, t, r, b);
		return size;
	}
}
