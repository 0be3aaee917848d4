package com.raltenex.dsth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void unsavedValuesReadAsEmptyAndFalse() {
        Context context = RuntimeEnvironment.getApplication();
        // callers split or compare the value without a null check
        assertEquals("", SPUtils.getString(context, "redPkg"));
        assertEquals(1, SPUtils.getString(context, "menu_list").split(",").length);
        assertFalse(SPUtils.getBoolean(context, "HAD_LOAD"));

        SPUtils.put(context, "img_version", "1.5");
        assertEquals("1.5", SPUtils.getString(context, "img_version"));
    }
}
