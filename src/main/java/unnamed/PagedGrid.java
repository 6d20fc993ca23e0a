/*
 * Lays out a grid of thumbnails inside this painter and pages through them a row at a time.
 * layout() must run first: it works out how many columns and rows fit, centres the grid and adds
 * the first page of items as children. The move methods then go through seek(). seek() clamps the
 * selection and, when the selection leaves the visible window, shifts offset by one row and
 * rebuilds the child list from the same position tables.
 */
package unnamed;

public final class PagedGrid extends Painter {
	public int selectedIndex = 0;
	public int offset = 0;
	private int itemCount;
	private int columns;
	private int rows;
	private int[] xPositions;
	private int[] yPositions = null;
	private int visibleCount = 0;
	private ThumbnailView[] items = null;

	public PagedGrid(final int x, final int y, final int width, final int height) {
		super(x, y, width, height, true, null);
	}

	/** Layout thumbnails and return number of visible items. */
	public final int layout(final ThumbnailView[] items, final int padX, final int padY, final int gapX, final int gapY) {
		this.selectedIndex = 0;
		this.offset = 0;
		this.items = items;
		if (this.items == null)
			return 0;
		// Every item is placed using the size of the first, so the array must be non-empty and its
		// items the same size.
		final int itemWidth = this.items[0].width;
		final int itemHeight = this.items[0].height;
		itemCount = this.items.length;
		// Each cell counts one item plus a gap, and the extra gapX covers the missing gap after
		// the last cell. For example, width 176, item 40 and gap 4 give (176+4)/(40+4) = 4 columns
		// and xPositions[0] = (176-(4*44-4))/2 = 2.
		columns = (width + gapX) / (itemWidth + gapX);
		rows = (height + gapY) / (itemHeight + gapY);
		if (columns < 1)
			columns = 1;
		if (rows < 1)
			rows = 1;
		xPositions = new int[columns];
		yPositions = new int[rows];
		visibleCount = columns * rows > itemCount ? itemCount : columns * rows;
		xPositions[0] = (width - (columns * (itemWidth + gapX) - gapX)) / 2;
		yPositions[0] = (height - (rows * (itemHeight + gapY) - gapY)) / 2;
		for (int i = 1; i < columns; i++)
			xPositions[i] = xPositions[i - 1] + gapX + itemWidth;
		for (int i = 1; i < rows; i++)
			yPositions[i] = yPositions[i - 1] + gapY + itemHeight;
		for (int i = 0; i < visibleCount && i < itemCount; i++) {
			this.items[i].setPosition(xPositions[i % columns], yPositions[i / columns]);
			addChild(this.items[i]);
		}
		return visibleCount;
	}

	public final int getFirstY() {
		return yPositions != null ? yPositions[0] : 0;
	}

	public final int getContentHeight() {
		if (yPositions == null || items == null || items[0] == null)
			return height;
		return yPositions[rows - 1] + items[0].height;
	}

	public final int getLastIndex() {
		// Example: offset 8, 8 visible and 12 items give 11, the last item, rather than 15.
		return offset + visibleCount >= itemCount ? itemCount - 1 : offset + visibleCount - 1;
	}

	/** Page selection forwards or backwards. If the new selectedIndex is outside the
	 * current page, then scroll the page on-screen. Returns the thumbnail that
	 * holds the selected picture. */
	private ThumbnailView seek(final int selectedIndex) {
		int newIndex = selectedIndex;
		if (newIndex < 0)
			newIndex = 0;
		else if (newIndex >= itemCount)
			newIndex = itemCount - 1;
		// One row of scrolling per call is enough, because every move changes selectedIndex by at
		// most one row's worth of columns.
		if (newIndex < offset) {
			offset -= columns;
			removeAllChildren();
			// The loop also stops at itemCount, so the last page can show fewer items than
			// visibleCount.
			for (int i = 0; i < visibleCount && offset + i < itemCount; i++) {
				items[offset + i].setPosition(xPositions[i % columns], yPositions[i / columns]);
				addChild(items[offset + i]);
			}
		} else if (newIndex >= offset + visibleCount) {
			offset += columns;
			removeAllChildren();
			for (int i = 0; i < visibleCount && offset + i < itemCount; i++) {
				items[offset + i].setPosition(xPositions[i % columns], yPositions[i / columns]);
				addChild(items[offset + i]);
			}
		}
		this.selectedIndex = newIndex;
		return items[this.selectedIndex];
	}

	public final ThumbnailView moveUp() {
		return seek(selectedIndex - columns);
	}

	public final ThumbnailView moveDown() {
		return seek(selectedIndex + columns);
	}

	public final ThumbnailView movePrevious() {
		return seek(selectedIndex - 1);
	}

	public final ThumbnailView moveNext() {
		return seek(selectedIndex + 1);
	}

	public final void handleEvent(final Event event) {
	}

	public final void onDestroy() throws Throwable {
	}

	public final void paint(final Graphics g) {
	}
}
