package unnamed;

/** Image bitmap packed with two 16-bit pixels per int. Each pixel holds
 * 6 bits red, 5 bits green and 5 bits blue. */
public final class PackedImage {
	/** Width of the bitmap. */
	public int width;
	/** Height of the bitmap. */
	public int height;
	/** Packed bitmap data. Each word represents two pixels; the pixel with
	 * even index is stored in the upper 16 bits. Individual pixels are
	 * accessed by bitshift in runtime. */
	public int[] packed;

	/** Pack a bitmap in ARGB format into this image, filling the packed[]
	 * array from the last pixel pair to the first. */
	public PackedImage(Bitmap imageObj) throws OutOfMemoryError {
		this.width = imageObj.width;
		this.height = imageObj.height;
		// An odd pixel count needs one more word. A 3x3 image packs into 4 + 1 = 5 words, the last
		// holding pixel 8 in its upper half and zero below.
		int remainder = (this.width * this.height & 1) == 0 ? 0 : 1;
		this.packed = new int[this.width * this.height / 2 + remainder];
		int[] inputArray = imageObj.pixels;
		int n = this.width * this.height / 2;
		int writeTo = 0;
		int ptRGB, W = 0;
		boolean writeNext = false;
		int value = 0;
		if (remainder == 1) {
			// Keeps the top 6 bits of red and the top 5 of green and blue, so ARGB 0xFFFFFFFF
			// packs to 0xFFFF; alpha is dropped.
			ptRGB = inputArray[n * 2];
			W = n;
			/* The odd last pixel goes into the upper half of the last word:
			 * red in the highest 6 bits, green in the next 5 bits and blue in
			 * the next 5 bits */
			writeTo = (ptRGB >> 18 & 63) << 26
				| (ptRGB >> 11 & 31) << 21;
			value = (ptRGB >> 3 & 31) << 16;
		} else
			writeNext = true;
		// Passes alternate: one packs pair n, the next stores it at packed[n]. For odd sizes the
		// first pass only stores the lone last pixel. Pairs run from the last down to pair 0, then
		// the method returns.
		for (;;) {
			if (writeNext) {
				if (n-- <= 0)
					return;
				ptRGB = inputArray[n * 2];
				writeTo = (ptRGB >> 18 & 63) << 26
					| (ptRGB >> 11 & 31) << 21
					| (ptRGB >> 3 & 31) << 16;
				ptRGB = inputArray[n * 2 + 1];
				value = (ptRGB >> 18 & 63) << 10
					| (ptRGB >> 11 & 31) << 5
					| ptRGB >> 3 & 31;
				W = n;
				writeNext = false;
			} else {
				packed[W] = writeTo | value;
				writeNext = true;
			}
		}
	}

	/** Create an empty image of the given size to let runtime code
	 * assemble the packed array. */
	public PackedImage(int width, int height) throws OutOfMemoryError {
		this.width = width;
		this.height = height;
		int length = width * height >>> 1;
		if ((width * height & 1) != 0)
			++length;
		this.packed = new int[length];
	}

	/** Copy pixel data from image srcImage to this image, clipped to both images. */
	public final void copyFrom(PackedImage srcImage, int srcPixX, int srcPixY, int sliX, int sliY, int trgPixX, int trgPixY) {
		int srcWidth = srcImage.width;
		int srcHeight = srcImage.height;
		// Clipping runs against the source first, then the target. Each clip trims the slice and
		// moves the other origin by the same amount, so both stay aligned.
		if (srcPixX < 0) {
			trgPixX -= srcPixX;
			sliX += srcPixX;
			srcPixX = 0;
		}
		if (srcPixY < 0) {
			trgPixY -= srcPixY;
			sliY += srcPixY;
			srcPixY = 0;
		}
		if (sliX <= 0 || sliY <= 0)
			return;
		if (srcPixX + sliX > srcWidth)
			sliX = srcWidth - srcPixX;
		if (srcPixY + sliY > srcHeight)
			sliY = srcHeight - srcPixY;
		if (sliX <= 0 || sliY <= 0)
			return;
		if (trgPixX < 0) {
			srcPixX -= trgPixX;
			sliX += trgPixX;
			trgPixX = 0;
		}
		if (trgPixY < 0) {
			srcPixY -= trgPixY;
			sliY += trgPixY;
			trgPixY = 0;
		}
		if (sliX <= 0 || sliY <= 0)
			return;
		if (trgPixX + sliX > width)
			sliX = width - trgPixX;
		if (trgPixY + sliY > height)
			sliY = height - trgPixY;
		if (sliX <= 0 || sliY <= 0)
			return;
		int srcAddr = srcPixX + srcPixY * srcWidth;
		int trgAddr = trgPixX + trgPixY * width;
		// Row strides: after each slice row, skip the rest of that row in each image.
		int addrModSrc = srcWidth - sliX;
		int addrModTrg = width - sliX;
		int[] srcInt = srcImage.packed;
		int[] trgInt = packed;
		int shift;
		for (int y = sliY; y != 0; --y) {
			// Java masks int shift counts to five bits, so (addr ^ 1) << 4 acts as 16 for an even
			// address and 0 for an odd one. Address 4 gives 80, used as 16, which selects the
			// upper half.
			for (int x = sliX; x != 0; --x) {
				/* Select pixel to read */
				shift = (srcAddr ^ 1) << 4;
				/* Add an image pixel to target surface */
				shift = ((srcInt[srcAddr >>> 1] >>> shift) & 0xFFFF) << ((trgAddr ^ 1) << 4);
				// The mask 0xffff0000 shifted by the same amount keeps the other pixel of the
				// target word. For an even address it becomes 0x0000ffff.
				trgInt[trgAddr >> 1] = shift | ((0xffff0000 >>> ((trgAddr ^ 1) << 4)) & trgInt[trgAddr >> 1]);
				++srcAddr;
				++trgAddr;
			}
			/* Advance both addresses to the start of the next row */
			srcAddr = srcAddr + addrModSrc;
			trgAddr = trgAddr + addrModTrg;
		}
	}
}
