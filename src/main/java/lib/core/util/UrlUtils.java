/*
 * Derives a name-based UUID from a URL's UTF-8 bytes, so the same URL always yields the same GUID
 * string.
 */
package lib.core.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** URL helpers. */
public class UrlUtils {

    public static String toGuid(String url) {
        return UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
