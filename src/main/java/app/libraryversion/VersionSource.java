package app.libraryversion;

/** Publishes the versions of the libraries in use as one user-agent string. */
public interface VersionSource {

  String getUserAgent();
}
