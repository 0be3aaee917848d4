// Stand-in for CrazyShadow (not served): Builder().action(view) gives the view a background of the
// given colour with rounded corners and lifts it by the shadow radius, so the platform draws the
// shadow around it (on all sides, whichever direction and implementation are named).
package com.hitomi.cslibrary;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class CrazyShadow {

    public static class Builder {
        private float shadowRadius, corner;
        private int background = 0xFFFFFFFF;

        public Builder setContext(Context context) {
            return this;
        }

        public Builder setDirection(int direction) {
            return this;
        }

        public Builder setImpl(String impl) {
            return this;
        }

        public Builder setShadowRadius(float shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setCorner(float corner) {
            this.corner = corner;
            return this;
        }

        public Builder setBackground(int background) {
            this.background = background;
            return this;
        }

        public void action(View view) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(background);
            bg.setCornerRadius(corner);
            view.setBackground(bg);
            ViewCompat.setElevation(view, shadowRadius);
        }
    }
}
