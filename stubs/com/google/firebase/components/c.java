// Stand-in for the components runtime, written for this project: the container of components.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds components and makes each value once, when first asked. A factory is handed a view that
 * answers only the set dependencies its component declared, resolved before the factory runs.
 */
public final class c {

  private final Map<Class<?>, List<d<?>>> byType = new HashMap<>();
  private final Map<d<?>, Object> values = new HashMap<>();
  private final Map<Class<?>, Set<?>> resolved;

  public c(List<d<?>> components) {
    resolved = null;
    for (d<?> component : components) {
      byType.computeIfAbsent(component.type, type -> new ArrayList<>()).add(component);
    }
  }

  private c(Map<Class<?>, Set<?>> resolved) {
    this.resolved = resolved;
  }

  /** The value of the one component of {@code type}. */
  public <T> T a(Class<T> type) {
    List<d<?>> found = byType.getOrDefault(type, List.of());
    if (found.size() != 1) {
      throw new IllegalArgumentException(
          "expected one component of " + type.getName() + ", found " + found.size());
    }
    return type.cast(value(found.get(0)));
  }

  /** The values of every component of {@code type}, in the order the components were given. */
  @SuppressWarnings("unchecked")
  public <T> Set<T> b(Class<T> type) {
    if (resolved != null) {
      if (!resolved.containsKey(type)) {
        throw new IllegalArgumentException("undeclared dependency: Set<" + type.getName() + ">");
      }
      return (Set<T>) resolved.get(type);
    }
    Set<T> set = new LinkedHashSet<>();
    for (d<?> component : byType.getOrDefault(type, List.of())) {
      set.add(type.cast(value(component)));
    }
    return set;
  }

  private Object value(d<?> component) {
    Object value = values.get(component);
    if (value == null) {
      Map<Class<?>, Set<?>> sets = new HashMap<>();
      for (n dependency : component.dependencies) {
        sets.put(dependency.type, b(dependency.type));
      }
      value = component.factory.a(new c(sets));
      values.put(component, value);
    }
    return value;
  }
}
