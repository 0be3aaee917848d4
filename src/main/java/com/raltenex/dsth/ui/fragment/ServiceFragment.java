/*
 * Only inflates fragment_service and holds no state or logic of its own; anything that happens
 * when its menu tab is chosen is done by the host.
 */
package com.raltenex.dsth.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseFragment;

/**
 * 菜单里的"客服" tab: 选中时 MainActivity 退回原 tab 并打开客服会话, 本页只占位.
 */
public class ServiceFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }
}
