package unnamed;

/**
 * Posted by a ThumbnailView, its source, when its load has ended.
 */
public final class PageLoadedEvent extends Event {

	public PageLoadedEvent(EventObject source) {
		super(source);
	}
}
