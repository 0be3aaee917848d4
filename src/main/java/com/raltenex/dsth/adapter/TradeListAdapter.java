/*
 * Binds a list of quote beans to swipeable cards in a RecyclerViewPager and keeps each card's
 * choices in per-position int arrays that outlive recycled view holders. setDataBean stores the
 * data, grows those arrays when needed and triggers a full rebind. onBindViewHolder then fills a
 * card from its bean, restores its saved trade option and grid cell, and wires clicks. Trade taps
 * and grid taps write back into the arrays. Help, card-side, rise, drop and grid taps go to the
 * optional TradeOnItemClickListener, which is checked for null on each tap. No card appears until
 * setDataBean gets a non-null bean, since getItemCount reports 0 before then.
 */
package com.raltenex.dsth.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.util.UIUtils;
import com.raltenex.dsth.views.dialog.HelpDialog;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * Adapter for a pager of quote cards. Each card has three trade options, a price grid and
 * rise/drop buttons. Choices are kept per position in tradeSelectedId and selectedId, so a card
 * shows them again when it is rebound.
 */
public class TradeListAdapter extends RecyclerView.Adapter<TradeListAdapter.TradeListViewHolder> {

    /**
     * Used to inflate layouts, resolve colour resources and create the help dialog.
     */
    private Context mContext;
    private TradeOnItemClickListener listener;
    private QuoteDataBean dataBean;
    /**
     * The pager holding these cards; every bind changes its bottom padding.
     */
    private RecyclerViewPager mRecyclerView;
    /**
     * One slot per adapter position, holding the grid index 0 to 2 from a grid tap. The initial 0
     * selects the first grid cell.
     */
    private int[] selectedId = new int[6];
    /**
     * One slot per adapter position, holding the trade view id from a trade tap. The initial 0
     * selects the first trade option.
     */
    private int[] tradeSelectedId = new int[6];
    /**
     * Labels for the grid cells. Its length of 3 sets the grid's cell count, and so the 0 to 2
     * range stored in selectedId.
     */
    private String[] price = {"20", "300", "1000"};

    /**
     * The listener may be null, in which case taps only change local selection state.
     */
    public TradeListAdapter(Context mContext, RecyclerViewPager mRecyclerView, TradeOnItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        this.mRecyclerView = mRecyclerView;
    }

    /**
     * The arrays are only ever grown, never shrunk. Arrays.copyOf keeps existing choices and
     * zero-fills new slots, so new cards start on the first option and the first cell. For
     * example, a list of 8 beans grows both arrays from 6 to 8 slots, with slots 6 and 7 set to 0.
     * A null bean leaves the arrays untouched and empties the list.
     */
    public void setDataBean(QuoteDataBean dataBean) {
        this.dataBean = dataBean;
        if (dataBean != null && dataBean.getBeanList().size() > selectedId.length) {
            selectedId = Arrays.copyOf(selectedId, dataBean.getBeanList().size());
            tradeSelectedId = Arrays.copyOf(tradeSelectedId, dataBean.getBeanList().size());
        }
        notifyDataSetChanged();
    }

    @Override
    public TradeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated without attaching it to parent; the RecyclerView attaches it
        // itself.
        return new TradeListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trade_list, parent, false));
    }

    /**
     * Only called for positions below getItemCount, so dataBean is non-null here. The final
     * position captured here is what every listener below uses to index the selection arrays and
     * to report to the listener.
     */
    @Override
    public void onBindViewHolder(final TradeListViewHolder holder, final int position) {
        final QuoteBean bean = dataBean.getBeanList().get(position);
        // Two currency names get a visible tip row and a pager bottom padding of 110 or 155 dp.
        // Any other name hides the tip and uses 160 dp. Because the padding belongs to the shared
        // pager, the card bound last decides it.
        if (bean.getCurrencyName().equals("日元")) {
            holder.tipLayout.setVisibility(View.VISIBLE);
            holder.tipTv.setText("因日元报价方式原因，其汇价走势与商品走势相\n反，即汇价走势上行，商品价格下跌，反之亦然");
            mRecyclerView.setPadding(0, 0, 0, UIUtils.dip2Px(110));
        }else if(bean.getCurrencyName().equals("加元")){
            holder.tipLayout.setVisibility(View.VISIBLE);
            holder.tipTv.setText("因加元报价方式原因，其汇价走势与商品走势相\n反，即汇价走势上行，商品价格下跌，反之亦然");
            mRecyclerView.setPadding(0, 0, 0, UIUtils.dip2Px(155));
        } else {
            holder.tipLayout.setVisibility(View.GONE);
            mRecyclerView.setPadding(0, 0, 0, UIUtils.dip2Px(160));
        }
        holder.currencyTv.setText(bean.getCurrencyDescribe());
        // The bean supplies a colour resource id, which is resolved against the context here.
        holder.profitTv.setTextColor(ContextCompat.getColor(mContext, bean.getContrastTextColor()));
        holder.profitTv.setText(bean.getLastPriceFormat() + "    " + bean.getPercentageSpreadFormat());

        // All three options are cleared first, because a recycled holder may still show the
        // previous card's choice.
        holder.tradeOne.setSelected(false);
        holder.tradeTwo.setSelected(false);
        holder.tradeThree.setSelected(false);
        switch (tradeSelectedId[position]) {
            case R.id.trade_one:
                holder.tradeOne.setSelected(true);
                break;
            case R.id.trade_two:
                holder.tradeTwo.setSelected(true);
                break;
            case R.id.trade_three:
                holder.tradeThree.setSelected(true);
                break;
            // A 0 slot also lands here, so the first option is shown as selected.
            default:
                holder.tradeOne.setSelected(true);
                break;

        }

        // The three options show the same flag and currency name; they differ only by the view id
        // stored when one is chosen.
        holder.flagOne.setImageURI(Uri.parse(bean.getRoundFlag()));
        holder.flagTwo.setImageURI(Uri.parse(bean.getRoundFlag()));
        holder.flagThree.setImageURI(Uri.parse(bean.getRoundFlag()));
        holder.titleOne.setText(bean.getCurrencyName());
        holder.titleTwo.setText(bean.getCurrencyName());
        holder.titleThree.setText(bean.getCurrencyName());

        // Each tap creates a new dialog carrying this card's product contract.
        holder.helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpDialog dialog = new HelpDialog(mContext);
                dialog.setProductContract(bean.getProductContract());
                dialog.show();
            }
        });

        // Shared by the three trade options, so it tells them apart by view.getId(). The id is
        // saved in this position's slot, which lets the switch above restore the choice when the
        // card is bound again.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.tradeOne.setSelected(false);
                holder.tradeTwo.setSelected(false);
                holder.tradeThree.setSelected(false);
                switch (view.getId()) {
                    case R.id.trade_one:
                        holder.tradeOne.setSelected(true);
                        break;
                    case R.id.trade_two:
                        holder.tradeTwo.setSelected(true);
                        break;
                    case R.id.trade_three:
                        holder.tradeThree.setSelected(true);
                        break;
                }
                tradeSelectedId[position] = view.getId();
            }
        };

        // Hands the bound position and bean to the listener.
        holder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onListItemClick(position, bean);
                }
            }
        });

        holder.tradeOne.setOnClickListener(clickListener);
        holder.tradeTwo.setOnClickListener(clickListener);
        holder.tradeThree.setOnClickListener(clickListener);
        // Rise passes false and drop passes true as the isBuy argument.
        holder.riseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onButtonClick(false, bean);
                }
            }
        });
        holder.dropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onButtonClick(true, bean);
                }
            }
        });
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Exactly one cell ends up selected, the tapped one. Its index is stored in this
                // position's slot.
                for (int j = 0; j < adapterView.getCount(); j++) {
                    // Each grid child must contain a grid_layout view. The selected state is set
                    // on that inner layout rather than on the cell itself.
                    LinearLayout layout = (LinearLayout) adapterView.getChildAt(j).findViewById(R.id.grid_layout);
                    if (i == j) {
                        layout.setSelected(true);
                        selectedId[position] = i;
                    } else
                        layout.setSelected(false);
                }
                // The listener receives the adapter's own array, not a copy, so later taps on any
                // card change what it holds.
                if (listener!=null)
                    listener.onGridSelected(position, selectedId);
            }
        });

        // A new grid adapter is set on every bind, and it closes over this bean and position.
        holder.mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return price.length;
            }

            // No item objects or stable ids are offered; cells are built directly from price and
            // the bean.
            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Cells are filled only when a view is inflated here; a view passed in for reuse
                // is returned as it is. The cell whose index matches this position's saved slot
                // starts selected.
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_trade_price, viewGroup, false);
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.grid_layout);
                    TextView textView = (TextView) view.findViewById(R.id.grid_text0);
                    TextView priceTv = (TextView) view.findViewById(R.id.grid_text1);
                    SimpleDraweeView flag = (SimpleDraweeView) view.findViewById(R.id.grid_flag);
                    if (i == selectedId[position]) {
                        layout.setSelected(true);
                    } else
                        layout.setSelected(false);

                    textView.setText(bean.getCurrencyName());
                    priceTv.setText(price[i]);
                    flag.setImageURI(Uri.parse(bean.getRoundFlag()));
                }
                return view;
            }
        });
    }

    /**
     * Looks up every child view once per inflated card, so binds avoid repeated findViewById
     * calls.
     */
    static class TradeListViewHolder extends RecyclerView.ViewHolder {

        View view;
        GridView mGridView;
        RadioButton riseBtn, dropBtn;
        TextView currencyTv, profitTv;//货币名称，收益文本
        TextView titleOne,titleTwo,titleThree;//三个选择的标题
        SimpleDraweeView flagOne,flagTwo,flagThree;
        ImageView helpBtn;
        LinearLayout headLayout,rightLayout;
        LinearLayout tradeOne, tradeTwo, tradeThree; //三个选择项
        LinearLayout tipLayout;
        TextView tipTv;

        public TradeListViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            mGridView = (GridView) itemView.findViewById(R.id.trade_list_grid);
            riseBtn = (RadioButton) itemView.findViewById(R.id.buy_rise_btn);
            dropBtn = (RadioButton) itemView.findViewById(R.id.buy_drop_btn);
            currencyTv = (TextView) itemView.findViewById(R.id.tradeList_currency);
            profitTv = (TextView) itemView.findViewById(R.id.tradeList_profit);
            headLayout = (LinearLayout) itemView.findViewById(R.id.trade_head_layout);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.right_layout);

            tradeOne = (LinearLayout) itemView.findViewById(R.id.trade_one);
            tradeTwo = (LinearLayout) itemView.findViewById(R.id.trade_two);
            tradeThree = (LinearLayout) itemView.findViewById(R.id.trade_three);
            titleOne = (TextView) itemView.findViewById(R.id.currency_one);
            titleTwo = (TextView) itemView.findViewById(R.id.currency_two);
            titleThree = (TextView) itemView.findViewById(R.id.currency_three);
            flagOne = (SimpleDraweeView) itemView.findViewById(R.id.flag_one);
            flagTwo = (SimpleDraweeView) itemView.findViewById(R.id.flag_two);
            flagThree = (SimpleDraweeView) itemView.findViewById(R.id.flag_three);
            helpBtn = (ImageView) itemView.findViewById(R.id.help_btn);
            tipTv = (TextView) itemView.findViewById(R.id.tip_text);
            tipLayout = (LinearLayout) itemView.findViewById(R.id.tip_layout);
        }
    }

    @Override
    public int getItemCount() {
        // Reports no cards until setDataBean has received a non-null bean.
        return dataBean != null ? dataBean.getBeanList().size() : 0;
    }


    /**
     * Receives card taps. Every call comes from a view click handler, so it runs on the UI thread.
     */
    public interface TradeOnItemClickListener {
        void onButtonClick(boolean isBuy, QuoteBean bean);

        void onListItemClick(int position, QuoteBean bean);

        /**
         * Given the card position and the whole per-position grid selection array.
         */
        void onGridSelected(int position, int[] selectedId);
    }
}
