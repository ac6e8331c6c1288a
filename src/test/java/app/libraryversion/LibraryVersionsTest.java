/*
 * Checks the user-agent string built from LibraryVersion entries and a LibraryRegistry. The first
 * test gets a VersionSource from a ComponentRuntime and uses the shared registry; the others build
 * LibraryVersions directly on a private LibraryRegistry, so their registrations stay local. The
 * tests expect "name/version" entries joined by single spaces, with the set's entries first and
 * the registry's entries after them, read again on each getUserAgent call.
 */
package app.libraryversion;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class LibraryVersionsTest {

  /**
   * Adds the version as a set contribution, so several of these gather into one
   * Set<LibraryVersion> that LibraryVersions.component() can consume.
   */
  private static Component<LibraryVersion> version(String name, String version) {
    return Component.intoSet(new LibraryVersion(name, version), LibraryVersion.class);
  }

  private static VersionSource source(Component<?>... components) {
    // Runnable::run runs any executor work on the calling thread, and the empty list adds no
    // registrars beyond the given components.
    return new ComponentRuntime(Runnable::run, List.of(), components).get(VersionSource.class);
  }

  /**
   * Reads flat name, version pairs in order, so ("z","9","a","1") gives z/9 then a/1.
   */
  private static Set<LibraryVersion> versions(String... nameVersionPairs) {
    Set<LibraryVersion> set = new LinkedHashSet<>();
    for (int i = 0; i < nameVersionPairs.length; i += 2) {
      set.add(new LibraryVersion(nameVersionPairs[i], nameVersionPairs[i + 1]));
    }
    return set;
  }

  /** The only test that touches the shared registry. */
  @Test
  public void componentPublishesRegisteredVersionsAndLaterRegistryEntries() {
    VersionSource empty = source(LibraryVersions.component());
    VersionSource source = source(version("a", "1"), version("b", "2"), LibraryVersions.component());
    // Expects an empty string because no versions were contributed, and no other test registers
    // into the shared registry.
    assertEquals("", empty.getUserAgent());
    String agent = source.getUserAgent();
    // Compared as a set, since the test does not fix the order of the runtime's set contributions.
    assertEquals(Set.of("a/1", "b/2"), Set.of(agent.split(" ")));

    LibraryRegistry.getInstance().registerVersion("c", "3");
    // Registered after the source was built and still appended after one space, because the
    // registry is read on each call.
    assertEquals(agent + " c/3", source.getUserAgent());
  }

  @Test
  public void joinsInSetOrderWithSingleSpacesAndNoTrailingSpace() {
    LibraryRegistry registry = new LibraryRegistry();
    assertEquals("", new LibraryVersions(versions(), registry).getUserAgent());
    assertEquals("a/1", new LibraryVersions(versions("a", "1"), registry).getUserAgent());
    // Set order is kept, not sorted.
    assertEquals("z/9 a/1 m/5",
        new LibraryVersions(versions("z", "9", "a", "1", "m", "5"), registry).getUserAgent());
  }

  @Test
  public void appendsRegistryInRegistrationOrderAfterOneSpace() {
    LibraryRegistry registry = new LibraryRegistry();
    registry.registerVersion("y", "2");
    VersionSource source = new LibraryVersions(versions("a", "1"), registry);
    // Registered after construction, so it comes after the earlier registration: "a/1 y/2 x/1".
    registry.registerVersion("x", "1");
    assertEquals("a/1 y/2 x/1", source.getUserAgent());
  }
}
