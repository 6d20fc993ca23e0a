/*
 * Painter that draws a fixed source rectangle of a PackedImage at its own top-left corner; sw and
 * sh set the drawn size, width and height only size the painter, and events are ignored.
 */
package unnamed;

/**
 * Canvas for drawing from image.
 */
public final class SpriteView
extends Painter
{
	public final PackedImage image;
	public final int srcX;
	public final int srcY;
	public final int srcWidth;
	public final int srcHeight;

	public SpriteView(final int x, final int y, final int width, final int height, final boolean transparent, final PackedImage image, final int sx, final int sy, final int sw, final int sh)
	{
		super(x, y, width, height, transparent, null);
		this.image = image;
		this.srcX = sx;
		this.srcY = sy;
		this.srcWidth = sw;
		this.srcHeight = sh;
		return;
	}

	public final void paint(final Graphics g)
	{
		g.drawPackedImage(image, srcX, srcY, srcWidth, srcHeight, 0, 0);
		return;
	}

	public final void handleEvent(Event e) throws Throwable
	{
		return;
	}

	@Override
	public final void onDestroy()
	{
		return;
	}
}
