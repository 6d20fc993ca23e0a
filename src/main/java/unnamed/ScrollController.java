package unnamed;

public final class ScrollController
extends AnimatedState
{
	public boolean accelerated;

	public ScrollController(final Painter owner)
	{
		super(owner);
		return;
	}

	public final int getStepX()
	{
		return 0;
	}

	/**
	 * Returns this step's signed movement toward endY, at most 20 px and never past the
	 * target. It finishes when the owner is already there. Slow mode moves a third of the distance
	 * plus one, so a distance of 30 gives 11.
	 */
	public final int getStepY() throws Throwable
	{
		final int currentY = owner.y;
		final int distance = endY - currentY;
		final int total = endY - startY;
		int speed;
		if (distance > 0) {
			if (accelerated) {
				speed = ((total - distance) + 1) * 2;
			} else {
				speed = ((endY - owner.y) / 3) + 1;
			}
			if (speed > 20) {
				speed = 20;
			}
			if (speed > distance) {
				speed = distance;
			}
			return speed;
		}
		if (distance < 0) {
			if (accelerated) {
				speed = ((total - distance) - 1) * 2;
			} else {
				speed = (((endY - owner.y) / 3) - 1);
			}
			if (speed < -20) {
				speed = -20;
			}
			if (speed < distance) {
				speed = distance;
			}
			return speed;
		}
		finish();
		return 0;
	}

	/**
	 * Targets the owner's top reaching the parent's bottom edge. Does nothing when it is already
	 * at or below it.
	 */
	public final void scrollToNext() throws Throwable
	{
		stop(false, false);
		if (owner == null) {
			return;
		} else if (owner.parent == null) {
			return;
		} else if (owner.y >= owner.parent.height) {
			return;
		}
		startMove(owner.parent.height - owner.y);
		accelerated = true;
		return;
	}

	public final void scrollToPrevious() throws Throwable
	{
		stop(false, false);
		if (owner == null) {
			return;
		} else if (owner.parent == null) {
			return;
		}
		// Offset that brings the owner's bottom edge to the parent's bottom edge.
		startMove((-owner.height + owner.parent.height) - owner.y);
		accelerated = false;
		return;
	}

	/**
	 * pos is relative to the current y. Every scroll first stops the running one.
	 */
	public final void scrollBy(final int pos) throws Throwable
	{
		stop(false, false);
		if (owner == null) {
			return;
		} else if (owner.parent == null) {
			return;
		}
		startMove(pos);
		accelerated = false;
		return;
	}
}
