package unnamed;

/**
 * Steps of loading a picture, sent to LoadState: the picture's file was read (EVENT_READ), then
 * decoded (EVENT_DECODED, with the bytes read in size).
 */
public final class LoadStateConstants extends Event {

	public static final int STATE_START = 0;
	public static final int STATE_READING = 1;
	public static final int STATE_DONE = 2;

	public static final int EVENT_READ = 1;
	public static final int EVENT_DECODED = 2;

	public final int code;
	public final StorageConnection target;
	public final int size;

	public LoadStateConstants(int code, StorageConnection target, int size) {
		super(null, code);
		this.code = code;
		this.target = target;
		this.size = size;
	}
}
