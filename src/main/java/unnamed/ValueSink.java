/*
 * Passes each setValue call on to applyValue and ignores events and destruction.
 */
package unnamed;

public final class ValueSink extends ValueHolder
{
    public final void setValue(int value)
    {
        applyValue(value);
    }

    public final void handleEvent(Event e)
    {
    }

    public final void onDestroy()
    {
    }
}
