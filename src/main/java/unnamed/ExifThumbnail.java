package unnamed;

/**
 * Helper class to retrieve thumbnails from EXIF header.
 */
public final class ExifThumbnail {
	public int width;
	public int height;
	private int thumbWidth;
	private int thumbHeight;
	public byte[] data;
	public String source = null;
	private boolean valid = false;

	/**
	 * parse runs before source is set, so source is assigned even on failure; fromBytes discards
	 * invalid instances.
	 */
	private ExifThumbnail(byte[] arrayObj, String sourceObj) {
		valid = parse(arrayObj);
		source = sourceObj;
	}

	/** Create a new thumbnail from raw JPEG data, or null if the data holds
	 * no usable thumbnail. */
	public static ExifThumbnail fromBytes(byte[] arrayObj, String sourceObj) {
		ExifThumbnail thumbnail = new ExifThumbnail(arrayObj, sourceObj);
		return thumbnail.valid ? thumbnail : null;
	}

	/** Read the picture size and extract the 160x120 thumbnail data. */
	private boolean parse(byte[] arrayObj) {
		if (arrayObj == null)
			return false;
		// Arrays under ten bytes are rejected before any header parsing.
		if (arrayObj.length < 10)
			return false;

		width = JpegHeaders.readWidth(arrayObj);
		if (width <= 0)
			return false;
		height = JpegHeaders.readHeight(arrayObj);
		if (height <= 0)
			return false;
		JpegHeaders.readOrientation(arrayObj);

		data = JpegHeaders.extractThumbnail(arrayObj);
		if (data == null)
			return false;
		
		thumbWidth = JpegHeaders.readWidth(data);
		thumbHeight = JpegHeaders.readHeight(data);
		// Only a thumbnail of exactly 160x120 is accepted; any other size makes fromBytes return
		// null.
		if (thumbWidth != 160 || thumbHeight != 120)
			return false;
		return true;
	}

}
