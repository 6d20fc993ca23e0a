/*
 * Abstract access to platform services: named stores, a resource and image loader, the format
 * module, file-system information, and connections to resource entries.
 */
package unnamed;

import java.io.IOException;

public abstract class Platform {

    public abstract Storage createStore(final String name);

    public abstract ResourceLoader getImageLoader();

    public abstract FormatModule getFormatModule();

    public abstract StorageInfo getFileSystemInfo();

    public abstract StorageConnection openConnection(final ResourceEntry resource, final int flags) throws SecurityException, NullPointerException, IllegalArgumentException, IOException;
}
