// Stand-in written for this project for the ads SDK, which can't be had under these names:
// start-up of the ads SDK, which here has no network to connect to.
package com.google.android.gms.ads;

import android.content.Context;

public final class j {

    private j() {
    }

    /** Starts the ads SDK for the given publisher id; there is nothing to start. */
    public static void a(Context context, String publisherId) {
    }
}
