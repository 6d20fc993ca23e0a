package unnamed;

/**
 * Paints the region of bitmap at srcX, srcY, sized width2 by height2, at its own origin. It
 * ignores events.
 */
public final class BitmapSprite extends Painter
{
    public final Bitmap bitmap;
    public final int srcX;
    public final int srcY;
    public final int width2;
    public final int height2;

    public BitmapSprite(int x, int y, int width, int height, boolean transparent, Bitmap bitmap, int srcX, int srcY, int width2, int height2)
    {
        super(x, y, width, height, transparent, null);
        this.bitmap = bitmap;
        this.srcX = srcX;
        this.srcY = srcY;
        this.width2 = width2;
        this.height2 = height2;
    }

    public final void paint(Graphics g)
    {
        g.drawBitmap(bitmap, srcX, srcY, width2, height2, 0, 0, transparent);
    }

    public final void handleEvent(Event e) throws Throwable
    {
    }

    public final void onDestroy()
    {
    }
}
