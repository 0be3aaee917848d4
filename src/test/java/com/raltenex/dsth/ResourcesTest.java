package com.raltenex.dsth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appResourcesResolveThroughR() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof DsApplication);
        assertEquals("大圣淘汇", context.getString(R.string.app_name));
        // the default avatar is named by its number in the code
        assertEquals(2130903040, R.mipmap.avatar);
        assertEquals("com.raltenex.dsth:mipmap/avatar", context.getResources().getResourceName(2130903040));
    }
}
