/*
 * Fills its area with one vertical line per pixel column at full height, column i taking colour
 * values[i]; values needs at least width entries, and events are ignored.
 */
package unnamed;

public final class LineBar
extends Painter
{
	public final int[] values;

	public LineBar(final int x, final int y, final int width, final int height, final boolean transparent, int[] values)
	{
		super(x, y, width, height, transparent, null);
		this.values = values;
		return;
	}

	public final void paint(final Graphics g)
	{
		for (int i = 0; i < width; i += 1) {
			g.drawVerticalLine(i, 0, height, values[i], transparent);
		}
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
