// Stand-in for the components runtime, written for this project: a component's factory.
package com.google.firebase.components;

/** Makes a component's value from the dependencies that the container resolved for it. */
public interface f<T> {

  T a(c container);
}
