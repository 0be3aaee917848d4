/*
 * Stand-in for Fragmentation (me.yokeyword:fragmentation, not served): the fragment side, with
 * _mActivity and the onSupportVisible/onSupportInvisible calls as the fragment is shown and hidden.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SupportFragment extends Fragment {

    protected FragmentActivity _mActivity;
    private boolean supportVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    /** Called when the fragment becomes visible to the user (resumed, shown, selected page). */
    public void onSupportVisible() {
    }

    /** Called when the fragment stops being visible to the user. */
    public void onSupportInvisible() {
    }

    private boolean isSupportVisible() {
        return supportVisible;
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }

    private boolean shownToUser() {
        Fragment parent = getParentFragment();
        boolean parentShown = !(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible();
        return isResumed() && !isHidden() && getUserVisibleHint() && parentShown;
    }

    private void updateVisible() {
        dispatchVisible(shownToUser());
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && child.isResumed()) {
                ((SupportFragment) child).updateVisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            updateVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            updateVisible();
        }
    }
}
