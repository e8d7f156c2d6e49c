/*
 * Checks against the bundled metadata, under Robolectric, that the registry finds modules by GUID
 * and by type, finds web and Twitter details by key, and returns null when a type is absent or a
 * key belongs to the other kind.
 */
package app.metadata.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellaren.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetadataModuleRegistryTest {
    @Test
    public void findsTheBundledModulesByGuidAndType() {
        MetadataModuleRegistry registry = new MetadataModuleRegistry((ApplicationContext) RuntimeEnvironment.getApplication());
        assertTrue(registry.hasExploreModule());
        assertEquals("Explore", registry.getModuleByGuid("explore").Type);
        assertEquals("Videos", registry.findModuleByType("Local.Video").Name);
        // A type with no bundled module gives null rather than an exception.
        assertNull(registry.findModuleByType("Forum"));
        assertEquals("https://example.org/", registry.findWebModule("example-web").Url);
        // Web and Twitter lookups each search only their own list, so a key of the other kind
        // gives null.
        assertNull(registry.findWebModule("example-twitter"));
        assertEquals("example", registry.findTwitterModule("example-twitter").ScreenName);
        assertNull(registry.findTwitterModule("example-web"));
    }
}
