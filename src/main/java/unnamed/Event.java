/*
 * Base event holding the object that sent it and an integer type, which is 0 when none is given.
 */
package unnamed;

public abstract class Event
{
    public final EventObject source;
    public final int type;

    public Event(EventObject source)
    {
        this.source = source;
        type = 0;
    }

    public Event(EventObject source, int type)
    {
        this.source = source;
        this.type = type;
    }
}
