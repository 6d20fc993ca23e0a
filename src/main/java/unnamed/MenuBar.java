/*
 * A row of five flag buttons with one selected and one focused at a time. Each state moves by
 * switching the old item off before turning the new one on.
 */
package unnamed;

public final class MenuBar extends Painter {

	private final int itemWidth;
	private final int itemHeight;
	private final int itemGap;
	
	private AnimatedButton[] items = null;
	
	private int focusIndex;
	public int selectedIndex;
	
	public MenuBar(int selectedIndex) {
		
		this.transparent = true;
		
		// Narrow screens use smaller items and a negative gap, so neighbours overlap by 6 pixels
		// instead of 2.
		if (GameServices.getScreenWidth() < 160) {
			itemWidth = 30;
			itemHeight = 24;
			itemGap = -6;
		} else {
			itemWidth = 32;
			itemHeight = 26;
			itemGap = -2;
		}
		
		this.items = new AnimatedButton[5];
		
		this.items[0] = new AnimatedButton(IconIds.flagEnglish, itemWidth, itemHeight);
		this.items[1] = new AnimatedButton(IconIds.flagGerman, itemWidth, itemHeight);
		this.items[2] = new AnimatedButton(IconIds.flagSpanish, itemWidth, itemHeight);
		this.items[3] = new AnimatedButton(IconIds.flagFrench, itemWidth, itemHeight);
		this.items[4] = new AnimatedButton(IconIds.flagItalian, itemWidth, itemHeight);
		
		// Total width is 5*(w+gap) - gap: 5*24 + 6 = 126 on narrow screens and 5*30 + 2 = 152
		// otherwise.
		this.setSize(items.length * (itemWidth + itemGap) - itemGap, itemHeight);
		
		for (int index = 0; index < items.length; index++)
			this.addChildAt(items[index], index * (itemWidth + itemGap), 0);
		
		// selectedIndex is set first, so setSelected switches that same item off, which changes
		// nothing because it is not selected, and then on.
		this.selectedIndex = selectedIndex;
		this.setSelected(selectedIndex);
	}
	
	public final void setFocus(int index) {
		
		// focusIndex starts at 0, so the first call clears item 0's highlight, which does nothing
		// if it was never set.
		items[focusIndex].setHighlighted(false);
		items[index].setHighlighted(true);
		
		focusIndex = index;
	}
	
	public final void setSelected(int index) {
		
		items[selectedIndex].setSelected(false);
		items[index].setSelected(true);
		
		selectedIndex = index;
	}

	public final void paint(Graphics g) {}

	public final void handleEvent(Event event) {}

	public final void onDestroy() throws Throwable {
		
		for (int index = 0; index < items.length; index++)
			items[index].destroy();
	}
}
