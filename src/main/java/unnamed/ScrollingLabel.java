/*
 * Shows wrapped text that, when taller than its box, scrolls up one pixel every 75 ms after a 3000
 * ms pause and loops. A single timer event is posted with a delay, handled here and posted again.
 * paint draws a second copy 10 pixels below the first, with a line at the seam, so the loop wraps
 * without a jump.
 */
package unnamed;

public final class ScrollingLabel extends Painter {

	public String text;
	public Font font;
	public int align;
	public int color;
	
	public int scrollOffset = 0;
	public int textHeight;
	
	/**
	 * handleEvent compares by identity, so a ScrollTimerEvent posted by another label is ignored
	 * here.
	 */
	private final ScrollTimerEvent SCROLL_TIMER = new ScrollTimerEvent();
	
	/**
	 * Timer event that advances the scrolling text.
	 */
	private static final class ScrollTimerEvent extends EmptyEvent {}
	
	public ScrollingLabel(int width, int height, int color, String text, Font font, int align) {
		
		transparent = true;
		
		// The font is assigned before setText, because setSize needs it to wrap the text.
		this.font = font;
		this.align = align;
		this.color = color;
		
		this.setText(text, width, height);
	}
	
	/**
	 * textHeight is the wrapped text's lines × line height. A height of 0, or one taller
	 * than the text, shrinks to the text: 4 lines of 12 give 48. Scrolling starts after 3000 ms
	 * only if the text is taller than the box.
	 */
	public final void setSize(int width, int height) {
		
		// Drops the old subscription and pending timer before deciding again whether to scroll.
		this.unsubscribeFrom(ScrollTimerEvent.class);
		
		if (text != null) {
			
			textHeight = font.wrapText(text, width).length * font.getLineHeight();
			height = textHeight < height || height == 0 ? textHeight : height;
			
		} else {
			textHeight = height = 0;
		}
		
		super.setSize(width, height);
		
		scrollOffset = 0;
		
		EventObject.cancelEvent(SCROLL_TIMER);
		
		if (textHeight > height) {
			
			this.subscribeTo(ScrollTimerEvent.class);
			EventObject.sendEventDelayed(SCROLL_TIMER, 3000);
		}
	}
	
	public final void setText(String text, int width, int height) {
		
		this.text = text;
		this.setSize(width, height);
	}
	
	public final void reset() {
		
		EventObject.cancelEvent(SCROLL_TIMER);
		unsubscribeFrom(ScrollTimerEvent.class);
		
		this.scrollOffset = 0;
	}
	
	public final void setScrolling(boolean enable) {
		
		EventObject.cancelEvent(SCROLL_TIMER);
		
		// Does nothing when the text fits. When it does not, enable false posts the timer at once
		// and true waits 3000 ms.
		if (textHeight > this.height) {
			
			scrollOffset = 0;
			subscribeTo(ScrollTimerEvent.class);
			
			if (enable)
				EventObject.sendEventDelayed(SCROLL_TIMER, 3000);
			else
				EventObject.sendEvent(SCROLL_TIMER);
		}
	}
	
	public final void paint(Graphics g) {
		
		font.drawText(g, text, 0, scrollOffset, width, 1.0D, color, align, 9);
		
		// The second copy is drawn only once the first copy's bottom edge has risen into the box.
		if (scrollOffset + textHeight < height) {
			
			g.drawHorizontalLine(0, width - 1, scrollOffset + textHeight, Integer.MIN_VALUE, true);
			font.drawText(g, text, 0, scrollOffset + textHeight + 10, width, 1.0D, color, align, 9);
		}
		
		GameServices.flush();
	}

	public final void handleEvent(Event event) throws Throwable {
		
		if (event == SCROLL_TIMER) {
			
			EventObject.cancelEvent(SCROLL_TIMER);
			
			flush();
			
			if (textHeight > height) {
				
				scrollOffset--;
				// Resets once the first copy and its 10-pixel gap have left the top. With
				// textHeight 48 the offset runs from 0 to -57, and -58 becomes 0, where the second
				// copy sat.
				if (scrollOffset + textHeight + 10 <= 0)
					scrollOffset = 0;
				
				EventObject.sendEventDelayed(SCROLL_TIMER, 75);
			}
		}
	}

	public final void onDestroy() {
		
		EventObject.cancelEvent(SCROLL_TIMER);
		
		text = null;
		font = null;
	}
}
