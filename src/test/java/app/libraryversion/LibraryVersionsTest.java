package app.libraryversion;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.c;
import com.google.firebase.components.d;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class LibraryVersionsTest {

  private static d<LibraryVersion> version(String name, String version) {
    return d.a(LibraryVersion.class).a(container -> new LibraryVersion(name, version)).b();
  }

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
    VersionSource empty = new c(List.of(LibraryVersions.component())).a(VersionSource.class);
    VersionSource source =
        new c(List.of(version("a", "1"), version("b", "2"), LibraryVersions.component()))
            .a(VersionSource.class);
    assertEquals("", empty.getUserAgent());
    assertEquals("a/1 b/2", source.getUserAgent());

    LibraryRegistry.getInstance().registerVersion("c", "3");
    assertEquals("a/1 b/2 c/3", source.getUserAgent());
  }

  @Test
  public void joinsInSetOrderWithSingleSpacesAndNoTrailingSpace() {
    LibraryRegistry registry = new LibraryRegistry();
    assertEquals("", new LibraryVersions(versions(), registry).getUserAgent());
    assertEquals("a/1", new LibraryVersions(versions("a", "1"), registry).getUserAgent());
    assertEquals("z/9 a/1 m/5",
        new LibraryVersions(versions("z", "9", "a", "1", "m", "5"), registry).getUserAgent());
  }

  @Test
  public void appendsRegistryInRegistrationOrderAfterOneSpace() {
    LibraryRegistry registry = new LibraryRegistry();
    registry.registerVersion("y", "2");
    VersionSource source = new LibraryVersions(versions("a", "1"), registry);
    registry.registerVersion("x", "1");
    assertEquals("a/1 y/2 x/1", source.getUserAgent());
  }
}
