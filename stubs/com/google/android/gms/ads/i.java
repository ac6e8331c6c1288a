// Stand-in written for this project for the ads SDK, which can't be had under these names:
// the interstitial. No ad is ever loaded, so it is never ready and showing it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class i {

    private b_2 listener;

    public i(Context context) {
    }

    /** Sets the ad unit id; with no network behind it, it is not used. */
    public void a(String adUnitId) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: the request fails with no fill. */
    public void a(d request) {
        request.answer(listener);
    }

    /** Whether an ad is loaded and ready to show. */
    public boolean b() {
        return false;
    }

    /** Shows the loaded ad; there never is one. */
    public void c() {
    }
}
