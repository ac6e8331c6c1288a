/*
 * Builds a user-agent string of library name/version pairs. The set given at construction is
 * formatted once, and versions held by the shared registry are appended on each request, so later
 * registrations still show up. The component factory supplies that set from the component
 * container.
 */
package app.libraryversion;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Gets library versions from a set of {@link LibraryVersion} and publishes them. */
public class LibraryVersions implements VersionSource {

  private final String baseAgent;
  private final LibraryRegistry registry;

  LibraryVersions(Set<LibraryVersion> libraryVersions, LibraryRegistry registry) {
    baseAgent = formatLibraries(libraryVersions);
    this.registry = registry;
  }

  /**
   * Writes each entry as name/version, joined by single spaces with no trailing space, in the
   * set's iteration order. For example, {a 1.0, b 2.0} gives "a/1.0 b/2.0", and an empty set gives
   * "".
   */
  private static String formatLibraries(Set<LibraryVersion> libraryVersions) {
    StringBuilder userAgent = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraryVersions.iterator();
    while (iterator.hasNext()) {
      LibraryVersion version = iterator.next();
      userAgent.append(version.getLibraryName()).append('/').append(version.getVersion());
      if (iterator.hasNext()) {
        userAgent.append(' ');
      }
    }
    return userAgent.toString();
  }

  public static Component<VersionSource> component() {
    Component.Builder<VersionSource> builder = Component.builder(VersionSource.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(container -> new LibraryVersions(container.setOf(LibraryVersion.class), LibraryRegistry.getInstance()));
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    if (registry.getRegisteredVersions().isEmpty()) {
      return baseAgent;
    }
    return baseAgent + " " + formatLibraries(registry.getRegisteredVersions());
  }
}
