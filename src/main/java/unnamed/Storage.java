/*
 * Contract for a named byte store that can be checked, created, read and written whole; a null
 * name throws IllegalStateException in the constructor.
 */
package unnamed;

public abstract class Storage
{
    public final String name;

    public Storage(String name)
    {
        this.name = name;
        if(name == null)
            throw new IllegalStateException("RMS Error");
    }

    public abstract boolean exists();
    public abstract void create();
    public abstract byte[] read();
    public abstract void write(byte[] src);
}
