/*
 * Builds a resizable frame from one bitmap split at pixel column sliceX and row sliceY. setSource
 * cuts the bitmap into four corner BitmapSprite children, samples the slice column and row into
 * colour arrays for two BarStrip edges and two LineBar edges, and adds a ColorPanel centre of the
 * slice pixel's colour. setSize runs layoutParts, which moves the right and bottom parts out and
 * stretches the edges and centre over the extra space, while the children do all the drawing.
 */
package unnamed;

public class NineSlicePanel
extends Painter
{
	private Bitmap source;
	private int sliceX;
	private int sliceY;
	private int centerStartX;
	private int centerStartY;
	private int rightStartX;
	/**
	 * centerWidth and centerHeight hold the size of the bitmap's right and bottom parts past the
	 * slice, not of the stretched middle.
	 */
	private int centerWidth;
	private int bottomStartY;
	private int centerHeight;
	private int rightX;
	private int bottomY;
	/**
	 * Extra size beyond the bitmap, filled by the edges and centre; set by layoutParts.
	 */
	private int stretchWidth;
	private int stretchHeight;
	private int sourceWidth;
	private int sourceHeight;
	private int[] topEdgeColors;
	private int[] bottomEdgeColors;
	private int[] leftEdgeColors;
	private int[] rightEdgeColors;
	private int centerColor;

	private BitmapSprite topLeft = null;
	private BitmapSprite topRight = null;
	private BitmapSprite bottomLeft = null;
	private BitmapSprite bottomRight = null;
	private BarStrip topEdge = null;
	private BarStrip bottomEdge = null;
	private LineBar leftEdge = null;
	private LineBar rightEdge = null;
	private ColorPanel center = null;

	private boolean hasTopLeft;
	private boolean hasTopEdge;
	private boolean hasTopRight;
	private boolean hasLeftEdge;
	private boolean hasCenter;
	private boolean hasRightEdge;
	private boolean hasBottomLeft;
	private boolean hasBottomEdge;
	private boolean hasBottomRight;
	private boolean centerTransparent;

	public NineSlicePanel(Bitmap bitmap, int width, int height, int sliceX, int sliceY)
	{
		// setSource must run before setSize, because layoutParts positions the children that
		// setSource creates.
		transparent = true;
		setSource(bitmap, sliceX, sliceY);
		setSize(width, height);
		return;
	}

	public final void setSource(Bitmap bitmap, int newSliceX, int newSliceY)
	{
		if (bitmap == null) {
			return;
		}
		this.source = bitmap;
		sourceWidth = bitmap.width;
		sourceHeight = bitmap.height;
		this.sliceX = newSliceX;
		this.sliceY = newSliceY;
		// The left and top parts include the slice column and row, so a 10x10 bitmap sliced at 4,4
		// gives 5 px on each side of the slice.
		rightStartX = sliceX + 1;
		bottomStartY = sliceY + 1;
		centerStartX = rightStartX;
		centerWidth = sourceWidth - sliceX - 1;
		centerStartY = bottomStartY;
		centerHeight = sourceHeight - sliceY - 1;
		// Top and bottom arrays hold the slice column's colours row by row; left and right hold
		// the slice row's colours column by column.
		topEdgeColors = new int[bottomStartY];
		bottomEdgeColors = new int[centerHeight];
		leftEdgeColors = new int[rightStartX];
		rightEdgeColors = new int[centerWidth];
		for (int i = 0; i < bottomStartY; i += 1) {
			topEdgeColors[i] = bitmap.getPixel(sliceX, i);
		}
		for (int i = 0; i < centerHeight; i += 1) {
			bottomEdgeColors[i] = bitmap.getPixel(sliceX, sliceY + 1 + i);
		}
		for (int i = 0; i < rightStartX; i += 1) {
			leftEdgeColors[i] = bitmap.getPixel(i, sliceY);
		}
		for (int i = 0; i < centerWidth; i += 1) {
			rightEdgeColors[i] = bitmap.getPixel(sliceX + 1 + i, sliceY);
		}
		centerColor = bitmap.getPixel(sliceX, sliceY);
		// Each flag is true when any pixel in its area is not fully opaque, and becomes the
		// matching child's transparent flag.
		hasTopLeft = hasTransparency(0, 0, sliceX + 1, sliceY + 1);
		hasTopEdge = hasTransparency(sliceX, 0, 1, sliceY);
		hasTopRight = hasTransparency(sliceX + 1, 0, centerWidth, bottomStartY);
		hasLeftEdge = hasTransparency(0, sliceY, sliceX, 1);
		hasCenter = hasTransparency(sliceX, sliceY, 1, 1);
		hasRightEdge = hasTransparency(sliceX + 1, sliceY, centerWidth, 1);
		hasBottomLeft = hasTransparency(0, sliceY + 1, rightStartX, centerHeight);
		hasBottomEdge = hasTransparency(sliceX, sliceY + 1, 1, centerHeight);
		hasBottomRight = hasTransparency(sliceX + 1, sliceY + 1, centerWidth, centerHeight);
		// A centre pixel with alpha 0 gets no ColorPanel at all.
		centerTransparent = (bitmap.getPixel(sliceX, sliceY) & 0xFF000000) == 0;
		// Children already attached (index > -1) are removed before new ones replace them, so
		// calling setSource again does not stack parts.
		if (topLeft != null && topLeft.index > -1) {
			topLeft.removeFromParent();
		}
		if (topEdge != null && topEdge.index > -1) {
			topEdge.removeFromParent();
		}
		if (bottomEdge != null && bottomEdge.index > -1) {
			bottomEdge.removeFromParent();
		}
		if (topRight != null && topRight.index > -1) {
			topRight.removeFromParent();
		}
		if (leftEdge != null && leftEdge.index > -1) {
			leftEdge.removeFromParent();
		}
		if (center != null && center.index > -1) {
			center.removeFromParent();
		}
		if (rightEdge != null && rightEdge.index > -1) {
			rightEdge.removeFromParent();
		}
		if (bottomLeft != null && bottomLeft.index > -1) {
			bottomLeft.removeFromParent();
		}
		if (bottomRight != null && bottomRight.index > -1) {
			bottomRight.removeFromParent();
		}
		// New children take the stored rightX, bottomY and stretch sizes, which are zero before
		// the first layout; setSize must run afterwards to place them.
		topLeft = new BitmapSprite(0, 0, rightStartX, bottomStartY, hasTopLeft, bitmap, 0, 0, rightStartX, bottomStartY);
		topRight = new BitmapSprite(rightX, 0, centerWidth, bottomStartY, hasTopRight, bitmap, sliceX + 1, 0, centerWidth, bottomStartY);
		bottomLeft = new BitmapSprite(0, bottomY, rightStartX, centerHeight, hasBottomLeft, bitmap, 0, sliceY + 1, rightStartX, centerHeight);
		bottomRight = new BitmapSprite(rightX, bottomY, centerWidth, centerHeight, hasBottomRight, bitmap, sliceX + 1, sliceY + 1, centerWidth, centerHeight);
		addChild(topLeft);
		addChild(topRight);
		addChild(bottomLeft);
		addChild(bottomRight);
		topEdge = new BarStrip(centerStartX, 0, stretchWidth, bottomStartY, hasTopEdge, topEdgeColors);
		bottomEdge = new BarStrip(centerStartX, bottomY, stretchWidth, centerHeight, hasBottomEdge, bottomEdgeColors);
		addChild(topEdge);
		addChild(bottomEdge);
		leftEdge = new LineBar(0, centerStartY, rightStartX, stretchHeight, hasLeftEdge, leftEdgeColors);
		rightEdge = new LineBar(rightX, centerStartY, centerWidth, stretchHeight, hasRightEdge, rightEdgeColors);
		addChild(leftEdge);
		addChild(rightEdge);
		if (!centerTransparent) {
			center = new ColorPanel(centerStartX, centerStartY, stretchWidth, stretchHeight, hasCenter, centerColor);
			addChild(center);
		} else {
			center = null;
		}
		return;
	}

	/**
	 * Changes size of the NineSlice
	 */
	public final void setSize(final int width, final int height)
	{
		layoutParts(width, height);
		super.setSize(width, height);
		return;
	}

	/**
	 * Moves and resizes the stretched parts to fit the given size.
	 */
	private void layoutParts(final int width, final int height)
	{
		// For a 10x10 bitmap sliced at 4,4 and a 30x20 panel: stretchWidth is 20, rightX is 25,
		// stretchHeight is 10, bottomY is 15, so the parts cover exactly 30x20.
		stretchWidth = width - sourceWidth;
		rightX = centerStartX + stretchWidth;
		stretchHeight = height - sourceHeight;
		bottomY = centerStartY + stretchHeight;
		// Top-left, top edge and left edge sit at fixed offsets, so only the right and bottom
		// parts are moved.
		topRight.setPosition(rightX, 0);
		bottomLeft.setPosition(0, bottomY);
		bottomRight.setPosition(rightX, bottomY);
		topEdge.setSize(stretchWidth, bottomStartY);
		bottomEdge.setSize(stretchWidth, centerHeight);
		bottomEdge.setPosition(centerStartX, bottomY);
		leftEdge.setSize(rightStartX, stretchHeight);
		rightEdge.setSize(centerWidth, stretchHeight);
		rightEdge.setPosition(rightX, centerStartY);
		if (center != null) {
			center.setSize(stretchWidth, stretchHeight);
		}
		return;
	}

	private boolean hasTransparency(final int startX, final int startY, final int w, final int h)
	{
		// Stops at the first pixel whose alpha byte is below 0xFF; an empty area returns false.
		for (int y = startY; y < h + startY; y += 1) {
			for (int x = startX; x < w + startX; x += 1) {
				if ((source.getPixel(x, y) & 0xFF000000) != 0xFF000000) { //is not opaque
					return true;
				}
			}
		}
		return false;
	}

	public final void paint(Graphics g)
	{
		return;
	}

	public void handleEvent(Event e) throws Throwable
	{
		return;
	}

	public void onDestroy() throws Throwable
	{
		return;
	}

}
