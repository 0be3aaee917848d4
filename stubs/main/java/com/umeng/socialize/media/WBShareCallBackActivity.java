/* Stand-in for Umeng share (com.umeng.umsdk:share-core, not served): the activity Weibo returns to after a share; there is no Weibo client, so it just closes. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
