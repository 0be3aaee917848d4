/*
 * Adds a red-packet entry to the Rong IM chat extension panel. The entry shows the icon_red
 * drawable with a fixed title, and a tap opens SendRedPackageActivity from the fragment that hosts
 * the panel.
 */
package com.raltenex.dsth.bean.extens;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.raltenex.dsth.R;
import com.raltenex.dsth.ui.activity.SendRedPackageActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class RedPackagePlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {

        return ContextCompat.getDrawable(context, R.drawable.icon_red);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The activity is started with startActivity, not startActivityForResult, so this launch
        // sends no result back through onActivityResult below.
        currentFragment.startActivity(new Intent(currentFragment.getContext(),SendRedPackageActivity.class));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
