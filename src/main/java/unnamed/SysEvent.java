/*
 * System event whose toString names type codes 0 to 4 as NONE, OBJECT_DESTROYED, PAUSE, RESUME and
 * SHUT_DOWN and any other code as UNKNOWN. The shared PAUSE, RESUME and SHUT_DOWN instances carry
 * no source.
 */
package unnamed;

public class SysEvent extends Event
{

    public String toString()
    {
        if(type == 0)
            return "PiaSysEvent NONE";
        if(type == 1)
            return "PiaSysEvent OBJECT_DESTROYED";
        if(type == 2)
            return "PiaSysEvent PAUSE";
        if(type == 3)
            return "PiaSysEvent RESUME";
        if(type == 4)
            return "PiaSysEvent SHUT_DOWN";
        else
            return "PiaSysEvent UNKNOWN?";
    }

    public SysEvent(EventObject source, int type)
    {
        super(source, type);
    }

    public static final SysEvent PAUSE = new SysEvent(null, 2);
    public static final SysEvent RESUME = new SysEvent(null, 3);
    public static final SysEvent SHUT_DOWN = new SysEvent(null, 4);

}
