// Stand-in for the components runtime, written for this project: a component and its builder.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

/** A value of type {@code T}, made by a factory from the dependencies it declares. */
public final class d<T> {

  final Class<T> type;
  final List<n> dependencies;
  final f<T> factory;

  private d(Class<T> type, List<n> dependencies, f<T> factory) {
    this.type = type;
    this.dependencies = dependencies;
    this.factory = factory;
  }

  public static <T> b_2<T> a(Class<T> type) {
    return new b_2<>(type);
  }

  /** Builds a {@link d}: declare its dependencies, set its factory, then build. */
  public static final class b_2<T> {

    private final Class<T> type;
    private final List<n> dependencies = new ArrayList<>();
    private f<T> factory;

    private b_2(Class<T> type) {
      this.type = type;
    }

    public b_2<T> a(n dependency) {
      dependencies.add(dependency);
      return this;
    }

    public b_2<T> a(f<T> factory) {
      this.factory = factory;
      return this;
    }

    public d<T> b() {
      return new d<>(type, List.copyOf(dependencies), factory);
    }
  }
}
