package unnamed;

/**
 * Animation frame that draws an image from the image bank.
 */
public final class FrameSprite
extends AnimationFrame
{
	public final int imageId;
	public final boolean mirrored;

	/**
	 * index is the ImageBank id, and mirror is passed to the draw call.
	 */
	public FrameSprite(final int index, final boolean mirror, final int offsetX, final int offsetY, int x, int y, final int width, final ShadowRenderer effect, final int effectId)
	{
		super(offsetX, offsetY, x, y, width, effect, effectId);
		this.imageId = index;
		this.mirrored = mirror;
		return;
	}

	/**
	 * With an effect, ShadowRenderer draws the image. Otherwise it is drawn directly. Both draw at
	 * the frame position minus the anchor.
	 */
	public final void paint(Graphics g)
	{
		if (effect != null) {
			ShadowRenderer.drawEffect(ImageBank.getImage(imageId), effectId, g, x - anchorX, y - anchorY, mirrored);
		} else {
			g.drawBitmap(ImageBank.getImage(imageId), 0, 0, ImageBank.getImageWidth(imageId), ImageBank.getImageHeight(imageId), x - anchorX, y - anchorY, mirrored);
		}
		return;
	}

}
