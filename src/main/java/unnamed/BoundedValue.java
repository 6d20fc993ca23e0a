package unnamed;

public abstract class BoundedValue extends Painter
{
    public int value;
    public int max;
    public RangeEvent listener;

    public BoundedValue(int width, int height, boolean transparent)
    {
        super(0, 0, width, height, transparent, null);
        value = 0;
        max = 100;
        listener = null;
    }

    /**
     * Passing null only unsubscribes; the field keeps the previous listener.
     */
    public final void setListener(RangeEvent newListener)
    {
        if(listener != null)
            unsubscribeFrom(listener.getClass());
        if(newListener == null)
            return;
        listener = newListener;
        subscribeTo(listener.getClass());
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
        // Subscription is by class, but only this listener instance updates the value.
        if(e == listener)
            clampValue(listener.value, listener.minValue, listener.maxValue);
    }
}
