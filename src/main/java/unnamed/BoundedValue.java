package unnamed;

public abstract class BoundedValue extends Painter
{
    public int value;
    public int max;
    public RangeEvent range;

    public BoundedValue(int width, int height, boolean transparent)
    {
        super(0, 0, width, height, transparent, null);
        value = 0;
        max = 100;
        range = null;
    }

    /**
     * Passing null only unsubscribes; the field keeps the previous range.
     */
    public final void setRange(RangeEvent newRange)
    {
        if(range != null)
            unsubscribeFrom(range.getClass());
        if(newRange == null)
            return;
        range = newRange;
        subscribeTo(range.getClass());
    }

    /**
     * Stores value and max and repaints, but min is not kept.
     */
    public final int clampValue(int value, int min, int max)
    {
        if(value < min)
            value = min;
        else
        if(value > max)
            value = max;
        this.value = value;
        this.max = max;
        repaint();
        return this.value;
    }

    public final void handleEvent(Event e) throws Throwable
    {
        // Subscription is by class, but only this range instance updates the value.
        if(e == range)
            clampValue(range.value, range.minValue, range.maxValue);
    }
}
