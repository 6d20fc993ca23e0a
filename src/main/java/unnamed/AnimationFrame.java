/*
 * Holds the immutable anchor, position, display time and effect of one frame, all fixed at
 * construction; each concrete subclass supplies paint to draw it.
 */
package unnamed;

/**
 * One frame of a Slideshow, shown for duration ms.
 */
public abstract class AnimationFrame {

	public final int anchorX;
	public final int anchorY;
	public final int x;
	public final int y;
	public final int duration;
	public final ShadowRenderer effect;
	public final int effectId;

	public AnimationFrame(int anchorX, int anchorY, int x, int y, int duration, ShadowRenderer effect, int effectId) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.x = x;
		this.y = y;
		this.duration = duration;
		this.effect = effect;
		this.effectId = effectId;
	}

	public abstract void paint(Graphics g);
}
