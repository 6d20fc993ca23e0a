/*
 * Mutable event whose public fields describe one popup page: show and hide delays, button events,
 * text and progress source.
 */
package unnamed;

public class PageState
extends Event
{
	public long showDelay = 0;
	public long hideDelay = 0;
	public Event leftEvent = null;
	public Event rightEvent = null;
	public Event pendingAction = null;
	public String text = null;
	public boolean hasBar = false;
	public RangeEvent progress = null;

	public PageState()
	{
		super(null);
	}
}
