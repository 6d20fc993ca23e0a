/*
 * Describes available storage. The subclass computes capability once and also lists roots and
 * resolves paths.
 */
package unnamed;

public abstract class StorageInfo {

    public final int capability;

    public StorageInfo() {
        // Called from this constructor, so a subclass's own field initializers have not run yet
        // when computeCapability executes.
        capability = computeCapability();
    }

    public abstract int computeCapability();

    public abstract String[] listRoots(final int type);

    public abstract String resolvePath(final String photoName);
}
