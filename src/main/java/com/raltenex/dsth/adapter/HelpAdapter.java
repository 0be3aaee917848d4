/*
 * Serves one fragment per pager page and titles each page with the issue category name at the same
 * index. The names are read once, from new IssueClass().init(), when the adapter is created.
 */
package com.raltenex.dsth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltenex.dsth.bean.IssueClass;

import java.util.List;

/**
 * 新人学堂的分页: 每页一个问题分类, 标题取分类名(新手必读 / 学习进阶 / 常见问题).
 */
public class HelpAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final IssueClass.DataBean issues = new IssueClass().init();

    public HelpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes both lists, so the fragments must be passed in category order and
        // must not outnumber the categories.
        return issues.data.get(position).name;
    }
}
