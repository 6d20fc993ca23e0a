/*
 * Startup work that GameThread runs once, through execute, before it starts dispatching events.
 */
package unnamed;

public abstract class LoadTask extends EventObject {

    public abstract void execute();
}
