package com.raltenex.dsth.ui.activity;

import android.view.View;

/** Lays out a screen so its lists bind their rows. */
public final class NewsTestSupport {
    private NewsTestSupport() {
    }

    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
