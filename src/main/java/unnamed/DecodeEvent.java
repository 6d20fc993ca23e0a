package unnamed;

/**
 * Answer of FormatModule.decode to its requester, the source: type 30 with the picture in data, or
 * the error that stopped the decoding.
 */
public final class DecodeEvent extends Event {

	public static final int DECODED = 30;

	public final Object data;
	public final Throwable error;

	public DecodeEvent(EventObject source, int type, Object data, Throwable error) {
		super(source, type);
		this.data = data;
		this.error = error;
	}
}
