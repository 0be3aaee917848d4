/*
 * Lists the question titles of one help category and opens the answer page of the tapped question
 * in WebViewActivity. The category index comes from the fragment arguments and picks one entry of
 * the data built by IssueClass.init(). That entry's question list backs both the adapter titles
 * and the click handler, so list position n always maps to question n.
 */
package com.raltenex.dsth.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raltenex.dsth.R;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.IssueClass;
import com.raltenex.dsth.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新人学堂的一个分类(新手必读 / 学习进阶 / 常见问题): 问题列表, 点开看答案页.
 */
@SuppressLint("ValidFragment")
public class IssueFragment extends BaseFragment {

    /**
     * The framework calls this empty constructor when it re-creates the fragment, and the index
     * then comes back from the saved arguments.
     */
    public IssueFragment() {
    }

    /**
     * @param index 分类序号, 对应 IssueClass 的 data 顺序
     */
    public IssueFragment(int index) {
        // The index is kept in the arguments bundle rather than in a field, so it survives
        // re-creation through the empty constructor.
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_issue, container, false);
        // Without arguments the first category, 0, is shown; an index past the end of IssueClass
        // data makes get throw.
        int index = getArguments() != null ? getArguments().getInt("index") : 0;
        // The question list is final so the click listener below can capture it and read the same
        // list the titles came from.
        final List<IssueClass.QuestionBean> questions = new IssueClass().init().data.get(index).list;
        List<String> titles = new ArrayList<>();
        for (IssueClass.QuestionBean question : questions) {
            titles.add(question.title);
        }
        ListView listView = view.findViewById(R.id.issue_list);
        listView.setAdapter(new ArrayAdapter<>(_mActivity, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                IssueClass.QuestionBean question = questions.get(position);
                Intent intent = new Intent(_mActivity, WebViewActivity.class);
                // The page address is the fixed help path plus the question's url value plus
                // ".html"; a url value of "a1" gives help/a1.html.
                intent.putExtra("WEB_URL", "http://api.example/web/help/" + question.url + ".html");
                intent.putExtra("TITLE", question.title);
                startActivity(intent);
            }
        });
        return view;
    }
}
