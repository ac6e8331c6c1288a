// Stand-in for the components runtime, written for this project: a dependency of a component.
package com.google.firebase.components;

/** A dependency on the set of every component value of one type. */
public final class n {

  final Class<?> type;

  private n(Class<?> type) {
    this.type = type;
  }

  /** A dependency on the set of all values of {@code type}; the set may be empty. */
  public static n c(Class<?> type) {
    return new n(type);
  }
}
