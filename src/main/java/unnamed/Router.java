/*
 * Hands an integer to the attached holder's setValue, and does nothing while none is attached.
 */
package unnamed;

public final class Router
{
    public ValueHolder handler;

    public Router()
    {
        handler = null;
    }

    public final void forward(int value)
    {
        if(handler != null)
            handler.setValue(value);
    }
}
