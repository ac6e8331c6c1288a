// Stand-in written for this project for the ads SDK, which can't be had under these names:
// banner sizes. The banner here takes the size its layout params give it.
package com.google.android.gms.ads;

public final class e {

    /** The size the game asks for. */
    public static final e m = new e();

    private e() {
    }
}
