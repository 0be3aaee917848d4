/*
 * Shows live quotes twice over: a six-column dark grid at the top fed by QuoteDarkAdapter and a
 * list below fed by QuoteListAdapter. showQuotes pushes one QuoteDataBean to both, the whole bean
 * to the grid and its bean list to the list. The first data is whatever Hawk holds under
 * "QUOTE_DATA", and after that each QuoteEvent, delivered on the main thread, replaces it. Taps
 * from either adapter come back through the two listener interfaces and open KLineActivity for the
 * tapped QuoteBean.
 */
package com.raltenex.dsth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltenex.dsth.R;
import com.raltenex.dsth.adapter.QuoteDarkAdapter;
import com.raltenex.dsth.adapter.QuoteListAdapter;
import com.raltenex.dsth.base.BaseFragment;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.event.QuoteEvent;
import com.raltenex.dsth.ui.activity.KLineActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 行情: a dark strip of the latest prices over the quote list (name, opening, latest, change), both
 * fed by QuoteEvent and, until the first one arrives, by the quotes stored under "QUOTE_DATA".
 * A tap on either opens the K-line of that product.
 */
public class QuoteFragment extends BaseFragment implements QuoteListAdapter.OnQuoteListListener, QuoteDarkAdapter.FormQuoteListener {

    private QuoteDarkAdapter mHeadAdapter;
    private QuoteListAdapter mListAdapter;

    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static QuoteFragment newInstance() {
        Bundle args = new Bundle();
        QuoteFragment fragment = new QuoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quote, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView headView = (RecyclerView) view.findViewById(R.id.quote_head_recyclerView);
        // Six spans per row; how the adapter's cells fill them is up to QuoteDarkAdapter.
        headView.setLayoutManager(new GridLayoutManager(_mActivity, 6));
        mHeadAdapter = new QuoteDarkAdapter(_mActivity, this);
        headView.setAdapter(mHeadAdapter);

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.quote_list_recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mListAdapter = new QuoteListAdapter(_mActivity, this);
        listView.setAdapter(mListAdapter);

        // Stored quotes are shown at once, so the screen is not empty before the first event; when
        // nothing is stored the adapters stay empty until then.
        QuoteDataBean dataBean = Hawk.get("QUOTE_DATA");
        if (dataBean != null) {
            showQuotes(dataBean);
        }
        // The check skips a second register when this fragment is still subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * This must only run after both adapters are built in onViewCreated, because it writes to
     * both.
     */
    private void showQuotes(QuoteDataBean dataBean) {
        mHeadAdapter.setDataBean(dataBean);
        mListAdapter.setQuoteBeanList(dataBean.getBeanList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuoteEvent event) {
        // An event without data leaves the rows already shown in place.
        if (event.getDataBean() != null) {
            showQuotes(event.getDataBean());
        }
    }

    @Override
    public void onQuoteListItemClick(QuoteBean quoteBean) {
        openKLine(quoteBean);
    }

    @Override
    public void onFormQuoteItemClick(int position, QuoteBean data) {
        openKLine(data);
    }

    /**
     * The tapped bean travels in the intent extras under the key "QuoteBean" as a Serializable, so
     * QuoteBean must stay Serializable.
     */
    private void openKLine(QuoteBean bean) {
        Intent intent = new Intent(_mActivity, KLineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("QuoteBean", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register in onViewCreated and stops quote events reaching adapters
        // whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
