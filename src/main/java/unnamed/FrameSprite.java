package unnamed;

/**
 * Animation frame that draws an image from the image bank.
 */
public final class FrameSprite
extends AnimationFrame
{
	public final int imageId;
	public final boolean alpha;

	/**
	 * imageId is the ImageBank id, and alpha is passed to the draw call.
	 */
	public FrameSprite(final int imageId, final boolean alpha, final int offsetX, final int offsetY, int x, int y, final int duration, final ShadowRenderer effect, final int effectId)
	{
		super(offsetX, offsetY, x, y, duration, effect, effectId);
		this.imageId = imageId;
		this.alpha = alpha;
		return;
	}

	/**
	 * With an effect, ShadowRenderer draws the image. Otherwise it is drawn directly. Both draw at
	 * the frame position minus the anchor.
	 */
	public final void paint(Graphics g)
	{
		if (effect != null) {
			ShadowRenderer.drawEffect(ImageBank.getImage(imageId), effectId, g, x - anchorX, y - anchorY, alpha);
		} else {
			g.drawBitmap(ImageBank.getImage(imageId), 0, 0, ImageBank.getImageWidth(imageId), ImageBank.getImageHeight(imageId), x - anchorX, y - anchorY, alpha);
		}
		return;
	}

}
