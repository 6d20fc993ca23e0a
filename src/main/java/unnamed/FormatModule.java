package unnamed;

/**
 * Decodes image files for the program.
 */
public abstract class FormatModule {

	public abstract Bitmap decodeImage(byte[] data);

	/**
	 * Decodes data and posts the result to requester as a DecodeEvent: mode 1 carries the Bitmap,
	 * mode 2 a PackedImage. A failure carries its error.
	 */
	public final void decode(byte[] data, int mode, EventObject requester) {
		Object image = null;
		Throwable error = null;
		try {
			Bitmap bitmap = decodeImage(data);
			if (bitmap == null)
				throw new IllegalArgumentException("FormatModule::decode: no image");
			image = mode == 2 ? (Object) new PackedImage(bitmap) : bitmap;
		} catch (Throwable t) {
			error = t;
		}
		EventObject.sendEvent(new DecodeEvent(requester, error == null ? DecodeEvent.DECODED : 0, image, error));
	}
}
