// Stand-in written for this project for the ads SDK, which can't be had under these names:
// the listener an ad reports its load results to.
package com.google.android.gms.ads;

public interface b_2 {
    /** An ad closed. */
    void a();

    /** A load failed with the given error code. */
    void a(int errorCode);

    void c();

    /** An ad loaded. */
    void d();

    void e();
}
