/*
 * Base for objects that send and receive events through the dispatcher held by the GameThread
 * instance. Subscriptions are made per Event class, and each class is checked to be an Event
 * subtype before it reaches the dispatcher. Received events go to handleEvent, and teardown goes
 * to onDestroy.
 */
package unnamed;

public abstract class EventObject
{
    private boolean destroyed;

    public EventObject()
    {
        destroyed = false;
    }

    // Unsubscribes from all events once and announces OBJECT_DESTROYED.
    public void destroy() throws Throwable
    {
        if(destroyed)
            return;
        EventDispatcher dispatcher = GameThread.getInstance().dispatcher;
        dispatcher.unsubscribe(this, Event.class);
        // Setting the flag before onDestroy makes any later destroy, even one called from inside
        // onDestroy, return at once.
        destroyed = true;
        onDestroy();
        GameThread.getInstance().dispatcher.scheduleEvent(new SysEvent(this, 1));
    }

    public static void sendEvent(Event e)
    {
        // SysEvents are refused here; destroy posts its own through the dispatcher directly.
        if(e instanceof SysEvent)
            throw new IllegalArgumentException("piaObject::sendEvent: PiaObject is trying to send SysEvent");
        GameThread.getInstance().dispatcher.scheduleEvent(e);
    }

    /**
     * Unlike sendEvent, this does not refuse SysEvents.
     */
    public static void sendEventDelayed(Event e, long delay)
    {
        GameThread.getInstance().dispatcher.scheduleEventDelayed(e, delay);
    }

    public static void cancelEvent(Event e)
    {
        GameThread.getInstance().dispatcher.cancelEvent(e);
    }

    /**
     * Throws before touching the dispatcher when type is not Event or a subclass of it;
     * unsubscribeFrom checks the same way.
     */
    public final void subscribeTo(Class type) throws IllegalArgumentException
    {
        if(!Event.class.isAssignableFrom(type))
        {
            throw new IllegalArgumentException("PiaObject.subscribeTo() tried to use non-Event class.");
        } else
        {
            GameThread.getInstance().dispatcher.subscribe(this, type);
            return;
        }
    }

    public final void unsubscribeFrom(Class clazz) throws IllegalArgumentException
    {
        if(!Event.class.isAssignableFrom(clazz))
        {
            StringBuffer sb = new StringBuffer("Event not assignable from ");
            sb.append(clazz.getName());
            throw new IllegalArgumentException(sb.toString());
        } else
        {
            GameThread.getInstance().dispatcher.unsubscribe(this, clazz);
            return;
        }
    }

    public abstract void handleEvent(Event ev) throws Throwable;

    public abstract void onDestroy() throws Throwable;
}
