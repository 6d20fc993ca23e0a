package unnamed;

/**
 * Posted by a StorageConnection when its read has ended: payload is the file that was read, error
 * what stopped the read, if anything.
 */
public final class ReadEvent extends Event {

	public final ResourceEntry payload;
	public final Throwable error;

	public ReadEvent(EventObject source, ResourceEntry payload, Throwable error) {
		super(source);
		this.payload = payload;
		this.error = error;
	}
}
