/*
 * Paints one full-width horizontal line per row, with values[row] as each line's value, so values
 * needs at least height entries; ignores events.
 */
package unnamed;

public final class BarStrip extends Painter
{
    public final int values[];

    public BarStrip(int x, int y, int width, int height, boolean transparent, int values[])
    {
        super(x, y, width, height, transparent, null);
        this.values = values;
    }

    public final void paint(Graphics g)
    {
        for(int i = 0; i < height; i++)
            g.drawHorizontalLine(0, width, i, values[i], transparent);
    }

    public final void handleEvent(Event event) throws Throwable
    {
    }

    public final void onDestroy()
    {
    }
}
