/*
 * Checks that the about entry of AboutUsActivity leads to RegularActivity built from the Intent
 * that the tap queued. The rules page then shows only its about section under the title "关于我们",
 * and its business and coupons sections are gone.
 */
package com.raltenex.dsth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltenex.dsth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegularActivityTest {
    @Test
    public void aboutUsOpensTheAboutSectionOfTheRulesPage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.about_dsTh).performClick();
        // The click only records the Intent; building RegularActivity from that Intent is what
        // applies its extras.
        Intent started = shadowOf(about).getNextStartedActivity();
        RegularActivity rules = Robolectric.buildActivity(RegularActivity.class, started).setup().get();
        assertEquals("关于我们", ((TextView) rules.findViewById(R.id.nav_title)).getText().toString());
        assertEquals(View.VISIBLE, rules.findViewById(R.id.regular_about).getVisibility());
        assertEquals(View.GONE, rules.findViewById(R.id.regular_business).getVisibility());
        assertEquals(View.GONE, rules.findViewById(R.id.regular_coupons).getVisibility());
    }
}
