package unnamed;

/**
 * Paints the region of bitmap at srcX, srcY, sized srcWidth by srcHeight, at its own origin. It
 * ignores events.
 */
public final class BitmapSprite extends Painter
{
    public final Bitmap bitmap;
    public final int srcX;
    public final int srcY;
    public final int srcWidth;
    public final int srcHeight;

    public BitmapSprite(int x, int y, int width, int height, boolean transparent, Bitmap bitmap, int srcX, int srcY, int srcWidth, int srcHeight)
    {
        super(x, y, width, height, transparent, null);
        this.bitmap = bitmap;
        this.srcX = srcX;
        this.srcY = srcY;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
    }

    public final void paint(Graphics g)
    {
        g.drawBitmap(bitmap, srcX, srcY, srcWidth, srcHeight, 0, 0, transparent);
    }

    public final void handleEvent(Event e) throws Throwable
    {
    }

    public final void onDestroy()
    {
    }
}
