/*
 * Shows one bitmap at its own size. A null image leaves the size and transparent flag unchanged,
 * and paint then draws nothing.
 */
package unnamed;

public final class ImageWidget extends Painter {

	public Bitmap image;
	
	public ImageWidget(Bitmap image, boolean transparent) {
		this.setImage(image, transparent);
	}
	
	private void setImage(Bitmap image, boolean transparent) {
		
		if (image != null) {

			this.image = image;
			this.transparent = transparent;
			
			this.setSize(this.image.width, this.image.height);
			
		} else {
			this.image = null;
		}
	}
	
	public final void paint(Graphics g) {
		
		if (image != null)
			g.drawBitmap(image, 0, 0, width, height, 0, 0, transparent);
	}

	public final void handleEvent(Event event) {}

	public final void onDestroy() {}
}
