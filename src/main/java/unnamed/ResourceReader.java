package unnamed;

import java.io.InputStream;

/**
 * Opens the application's own resources.
 */
public final class ResourceReader
{
    /** The resource's stream, or null where there is none. */
    public static InputStream openResource(String name) {
        return ResourceReader.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
    }
}
