package app.libraryversion;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Versions registered at run time; {@link LibraryVersions} reads them on every call. */
public final class LibraryRegistry {

  private static final LibraryRegistry INSTANCE = new LibraryRegistry();

  private final Set<LibraryVersion> versions = new LinkedHashSet<>();

  LibraryRegistry() {}

  public static LibraryRegistry getInstance() {
    return INSTANCE;
  }

  public synchronized void registerVersion(String libraryName, String version) {
    versions.add(new LibraryVersion(libraryName, version));
  }

  /** The registered versions, in the order they were registered. */
  public synchronized Set<LibraryVersion> getRegisteredVersions() {
    return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
  }
}
