/*
 * Stand-in for FragmentBackHandler (com.github.ikidou, not served): hands a back press to the visible
 * child fragments first, then pops the fragment's own child back stack.
 */
package com.github.ikidou.fragmentBackHandler;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class BackHandlerHelper {

    /** @return true when a child fragment consumed the press or a child back stack entry was popped */
    public static boolean handleBackPress(Fragment fragment) {
        FragmentManager fm = fragment.getChildFragmentManager();
        List<Fragment> children = fm.getFragments();
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            if (child.isVisible() && child.getUserVisibleHint() && child instanceof FragmentBackHandler
                    && ((FragmentBackHandler) child).onBackPressed()) {
                return true;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
