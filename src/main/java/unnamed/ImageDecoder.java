package unnamed;

/**
 * Decodes the picture that was read, on a thread of its own, at the screen's size from the
 * centre of the picture cut to the screen's proportions, and turns it by its EXIF orientation. The
 * popup shows the progress.
 */
public final class ImageDecoder extends Painter {

	private final StorageConnection target;
	private final EmptyEvent poll = new EmptyEvent();
	private final RangeEvent progress = new RangeEvent();
	private JpegDecoder decoder = null;
	private Bitmap bitmap = null;
	private int transform = 0;

	public ImageDecoder(int width, int height, StorageConnection target) {
		super(0, 0, width, height, false, null);
		this.target = target;
		byte[] data = target.file.data;
		int orientation = JpegHeaders.readOrientation(data);
		// 3 wants a half turn, 6 a quarter clockwise, 8 a quarter counter-clockwise
		if (orientation == 3)
			transform = ImageTransform.FLAG_ROTATE_180;
		else if (orientation == 6)
			transform = ImageTransform.FLAG_ROTATE_CLOCKWISE;
		else if (orientation == 8)
			transform = ImageTransform.FLAG_ROTATE_COUNTERCLOCKWISE;
		// Turned a quarter, the picture is decoded at the swapped size
		boolean quarterTurn = orientation == 6 || orientation == 8;
		int outWidth = quarterTurn ? height : width;
		int outHeight = quarterTurn ? width : height;
		int inWidth = JpegHeaders.readWidth(data);
		int inHeight = JpegHeaders.readHeight(data);
		if (inWidth > 0 && inHeight > 0) {
			int cropWidth = inWidth;
			int cropHeight = inHeight;
			if (inWidth * outHeight > inHeight * outWidth)
				cropWidth = inHeight * outWidth / outHeight;
			else
				cropHeight = inWidth * outHeight / outWidth;
			bitmap = new Bitmap(outWidth, outHeight);
			decoder = new JpegDecoder(data, (inWidth - cropWidth) / 2, (inHeight - cropHeight) / 2, cropWidth, cropHeight, bitmap);
		}
		if (decoder == null || !decoder.valid) {
			fail();
			return;
		}
		PageState page = new PageState();
		page.text = Messages.getMessage(Messages.decoding);
		page.hasBar = true;
		page.progress = progress;
		sendEvent(page);
		subscribeTo(EmptyEvent.class);
		decoder.start();
		sendEventDelayed(poll, 100);
	}

	private void fail() {
		PageState page = new PageState();
		page.text = Messages.getMessage(Messages.decodeFailed);
		page.leftEvent = new Command(Command.idLoadFailed, null);
		sendEvent(page);
	}

	public final void handleEvent(Event event) {
		if (event != poll)
			return;
		progress.value = decoder.getProgress();
		sendEvent(progress);
		if (!decoder.finished) {
			sendEventDelayed(poll, 100);
			return;
		}
		unsubscribeFrom(EmptyEvent.class);
		if (!decoder.valid || decoder.error != null) {
			fail();
			return;
		}
		ImageTransform.applyTransform(bitmap, transform);
		sendEvent(new LoadStateConstants(LoadStateConstants.EVENT_DECODED, target, target.file.data.length));
		sendEvent(new Command(Command.idPictureLoaded, new PackedImage(bitmap)));
		bitmap = null;
	}

	public final void paint(Graphics g) {
		g.fillRect(0, 0, width, height, 0xff000000, false);
	}

	public final void onDestroy() {
		cancelEvent(poll);
		bitmap = null;
	}
}
