// Stand-in written for this project for the ads SDK, which can't be had under these names:
// the banner, a view that takes its place in the layout and shows it is an ad placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class f extends TextView {

    private b_2 listener;

    public f(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Sets the ad unit id; with no network behind it, it is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Sets the ad size; the view takes the size of its layout params. */
    public void setAdSize(e size) {
    }

    public void setAdListener(b_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: the request fails with no fill and the placeholder stays. */
    public void a(d request) {
        request.answer(listener);
    }
}
