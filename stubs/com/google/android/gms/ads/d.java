// Stand-in written for this project for the ads SDK, which can't be had under these names:
// an ad request, made by its builder.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class d {

    /** The error code a load gets when the network has no ad to give. */
    static final int NO_FILL = 3;

    private d() {
    }

    /**
     * Answers this request as a network without ads would: on the main thread, the listener
     * (if any) is told the load failed with no fill.
     */
    void answer(final b_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.a(NO_FILL);
                }
            }
        });
    }

    public static final class a_2 {
        public d a() {
            return new d();
        }
    }
}
