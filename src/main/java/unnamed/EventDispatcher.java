package unnamed;

import java.util.Vector;

/**
 * Runs one dispatch loop that handles events in due-time order, redraws the dirty area, and calls
 * the listeners that are grouped by event class.
 */
public final class EventDispatcher
{
	private Vector listeners = null;
	private ListenerList currentListener;
	private Vector pendingListeners = null;

	private final GameThread thread;
	private final CanvasBridge bridge;

	private int maxWaitMillis = 50;

	// two arrays for a priority queue ordered by due time
	private int eventCount = 0;
	/**
	 * Holds at most 99 events, because scheduling fails once eventCount reaches 99.
	 */
	private final long[] eventTimes = new long[100];
	private final Event[] eventQueue = new Event[100];
	private boolean wakeRequested = false;

	// output for dequeue operation
	private Event currentEvent;

	// class looked up by name in dispatchLoop, cached after the first lookup
	public static Class sysEventClass;

	public EventDispatcher()
	{
		thread = GameThread.getInstance();
		bridge = thread.bridge;
		listeners = new Vector(5, 5);
		pendingListeners = new Vector(15, 5);
	}

	public final void dispatchLoop() throws Throwable
	{
		long timeWait;
		Class currentEventClazz = null;
		final int[] clip = new int[4];
		long lastRefresh = 0L;

		boolean shouldUpdate;

		int hasDirtyArea;
		int intervalPassed;
		int n;

		while (true)
		{
			// dequeue the earliest due event, if any
			synchronized (this.eventQueue)
			{
				// pollDueEvent either returns 0 and sets currentEvent, or returns a wait time and
				// leaves it null; the two checks enforce that pairing.
				timeWait = this.pollDueEvent();

				if (timeWait == 0L && this.currentEvent == null)
				{
					throw new IllegalStateException("error");
				}

				if (timeWait != 0L && this.currentEvent != null)
				{
					throw new IllegalStateException("error");
				}

				if (timeWait == 0L)
				{
					currentEventClazz = this.currentEvent.getClass();
				}

				this.thread.graphics.getBounds(clip);

				// Integer.MAX_VALUE in clip[0] marks an empty dirty area, which needs no redraw.
				hasDirtyArea = clip[0] != Integer.MAX_VALUE ? 1 : 0;
				intervalPassed = System.currentTimeMillis() - lastRefresh > maxWaitMillis ? 1 : 0;

				// Redraw when there is a dirty area and either the interval has passed while no
				// event is due, or wakeUp was called.
				shouldUpdate = hasDirtyArea != 0 && (intervalPassed != 0 && timeWait > 0L || wakeRequested);

				// no rendering or update is pending
				if (timeWait > 0L && !shouldUpdate)
				{
					// Waiting is capped so redraw checks keep running even when the queue is empty
					// (Long.MAX_VALUE).
					if (timeWait > maxWaitMillis) timeWait = maxWaitMillis;

					try
					{
						this.eventQueue.wait(timeWait);
					}
					catch (InterruptedException exc)
					{
						exc.printStackTrace();
					}
					continue;
				}
			}

			if (shouldUpdate)
			{
				this.bridge.refreshRegion(clip[0], clip[1], clip[2], clip[3]);
				this.thread.graphics.commit();

				lastRefresh = System.currentTimeMillis();
				wakeRequested = false;

				if (this.currentEvent == null) continue;
			}

			synchronized (this.listeners)
			{
				// collect the listeners registered for the event's class
				n = this.listeners.size();

				for (int i = 0; i < n; ++i)
				{
					this.currentListener = (ListenerList) this.listeners.elementAt(i);

					// A listener registered for a superclass also receives subclass events; a
					// listener found in several matching lists is called once per list.
					if (this.currentListener.type.isAssignableFrom(currentEventClazz))
					{
						for (int k = 0, nn = this.currentListener.listeners.size(); k < nn; ++k)
						{
							this.pendingListeners.addElement(this.currentListener.listeners.elementAt(k));
						}
					}

					this.currentListener = null;
				}
			}

			// notify the collected listeners outside the lock
			for (int i = 0, nn = this.pendingListeners.size(); i < nn; ++i)
			{
				((EventObject) this.pendingListeners.elementAt(i)).handleEvent(this.currentEvent);
			}

			this.pendingListeners.removeAllElements();
			
			// leave the loop after an event of class SysEvent with type 4 was dispatched
			synchronized (this.listeners)
			{
				Class eventClass = currentEvent.getClass();
				Class exitClass = sysEventClass;

				// The class is looked up only once; if it cannot be found, the error ends the
				// loop.
				if (exitClass == null)
				{
					try
					{
						exitClass = Class.forName("unnamed.SysEvent");
					}
					catch (ClassNotFoundException exc)
					{
						throw new NoClassDefFoundError(exc.getMessage());
					}
					sysEventClass = exitClass;
				}

				if (eventClass == exitClass && currentEvent.type == 4)
				{
					break;
				}
			}
		}
	}

	public final void wakeUp()
	{
		this.wakeRequested = true;
	}

	// for clients
	public final void scheduleEvent(Event event)
	{
		this.scheduleEventDelayed(event, 0L);
	}

	public final void scheduleEventDelayed(Event e, long delay)
	{
		synchronized (this.eventQueue)
		{
			if (this.eventCount + 1 == 100)
			{
				throw new IllegalStateException("EventDispatcher::scheduleEvent: array full!");
			}

			if (e == null)
			{
				throw new IllegalArgumentException("EventDispatcher::scheduleEvent: illegal argument(s).");
			}

			// A negative delay is treated as zero.
			if (delay < 0L) delay = 0L;

			// get future time to execute event at
			delay = System.currentTimeMillis() + delay;

			// Events due at the same time run in the order they were scheduled.
			int o = 0;
			// find out where to place event, after all events due no later
			while (o < this.eventCount && this.eventTimes[o] <= delay)
			{
				++o;
			}

			if (this.eventCount > 0 && o < this.eventCount)
			{
				// shift the later events one slot back
				for (int u = this.eventCount; u > o; --u)
				{
					this.eventTimes[u] = this.eventTimes[u - 1];
					this.eventQueue[u] = this.eventQueue[u - 1];
				}
			}

			this.eventTimes[o] = delay;
			this.eventQueue[o] = e;

			++this.eventCount;

			// notify the Dispatcher thread in case it is sleeping
			this.eventQueue.notify();
		}
	}

	// called from dispatchLoop while holding the queue lock
	private final long pollDueEvent()
	{
		synchronized (this.eventQueue)
		{
			// empty output fields
			this.currentEvent = null;

			if (this.eventCount == 0) return Long.MAX_VALUE;

			long delta;

			// time until the earliest event is due
			delta = this.eventTimes[0] - System.currentTimeMillis();

			if (delta <= 0L)
			{
				delta = 0L;

				// dequeue
				this.currentEvent = this.eventQueue[0];
				--this.eventCount;

				for (int i = 0; i < this.eventCount; ++i)
				{
					this.eventTimes[i] = this.eventTimes[i + 1];
					this.eventQueue[i] = this.eventQueue[i + 1];
				}

				// set last index to null
				this.eventQueue[this.eventCount] = null;
				// A freed slot holds Long.MAX_VALUE so it never looks due.
				this.eventTimes[this.eventCount] = Long.MAX_VALUE;
			}
			
			return delta;
		}
	}

	/**
	 * Does nothing if the listener is already in a list for this type or a supertype; otherwise it
	 * drops the listener's subtype subscriptions first, so a broader subscription replaces the
	 * narrower ones.
	 */
	public final void subscribe(EventObject listener, Class type)
	{
		synchronized (this.listeners)
		{
			final int n = this.listeners.size();
			ListenerList list;

			boolean cont = true;
			for (int i = 0; i < n && cont; ++i)
			{
				list = (ListenerList) this.listeners.elementAt(i);
				if (list.type.isAssignableFrom(type) && list.listeners.contains(listener)) cont = false;
			}

			if (cont)
			{
				this.unsubscribe(listener, type);

				for (int i = 0; i < n; ++i)
				{
					list = (ListenerList) this.listeners.elementAt(i);
					if (list.type == type)
					{
						list.addListener(listener);
						cont = false;
						break;
					}
				}

				if (cont)
				{
					this.listeners.addElement(new ListenerList(type, listener));
				}
			}
		}
	}

	/**
	 * Removes the listener from the lists for the type and for all its subclasses; lists that
	 * become empty stay registered.
	 */
	public final void unsubscribe(EventObject listener, Class type)
	{
		synchronized (this.listeners)
		{
			final int n = this.listeners.size();

			ListenerList list;

			for (int i = 0; i < n; ++i)
			{
				list = (ListenerList) this.listeners.elementAt(i);

				if (type.isAssignableFrom(list.type))
				{
					if (list.listeners.contains(listener))
					{
						list.removeListener(listener);
					}
				}
			}
		}
	}

	/**
	 * Removes every queued occurrence of this exact instance, comparing by identity; null is
	 * ignored.
	 */
	public final void cancelEvent(Event event)
	{
		if (event == null) return;

		synchronized (this.eventQueue)
		{
			for (int i = 0; i < this.eventCount; ++i)
			{
				if (this.eventQueue[i] == event)
				{
					for (int k = i; k < (this.eventCount - 1); ++k)
					{
						this.eventQueue[k] = this.eventQueue[k + 1];
						this.eventTimes[k] = this.eventTimes[k + 1];
					}

					// null old
					this.eventQueue[this.eventCount - 1] = null;
					this.eventTimes[this.eventCount - 1] = Long.MAX_VALUE;

					--this.eventCount;

					// recheck the slot that the next event moved into
					--i;
				}
			}
		}
	}
}
