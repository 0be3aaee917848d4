/*
 * Shows one trade card for the first quote in a QuoteDataBean, with three trade options, a
 * three-cell price grid, rise and drop buttons and a help dialog. setDataBean swaps the data and
 * redraws, getItemCount yields zero or one row, and onBindViewHolder reads the quote at the bound
 * position. The option and grid choices live in two int arrays indexed by adapter position, so
 * they outlast a rebind of the card and are restored from there on each bind. User actions reach
 * the caller through TradeOnItemClickListener, and each call to it is skipped when the listener is
 * null.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltenex.dsth.R;
import com.raltenex.dsth.bean.quote.QuoteBean;
import com.raltenex.dsth.bean.quote.QuoteDataBean;
import com.raltenex.dsth.util.UIUtils;
import com.raltenex.dsth.views.dialog.HelpDialog;

public class Trade2ListAdapter extends RecyclerView.Adapter<Trade2ListAdapter.TradeListViewHolder>
{

    /**
     * Set only through setDataBean; onBindViewHolder assumes it is non-null, which holds because
     * getItemCount reports no rows until it holds a non-empty list.
     */
    private QuoteDataBean dataBean;
    private Context mContext;
    private TradeOnItemClickListener listener;
    /**
     * The list that shows this adapter; only its bottom padding is changed here, from
     * onBindViewHolder.
     */
    private RecyclerView mRecyclerView;

    /**
     * Replaces the data and asks the list to rebind every row; the stored selections are kept,
     * since both arrays are indexed by position, not by quote.
     */
    public void setDataBean(QuoteDataBean dataBean)
    {
        this.dataBean = dataBean;
        notifyDataSetChanged();
    }

    /**
     * Per-row trade selection, indexed by adapter position. It holds a trade option's view id.
     * Entries start at 0.
     */
    private int[] selectedId=new int[6];

    /**
     * Per-row grid selection, indexed by adapter position. It holds a grid cell index (0 to 2).
     * Entries start at 0.
     */
    private int[] selectedGrid=new int[6];

    /**
     * Labels for the grid cells; its length of 3 is the grid's cell count, and cell i shows
     * price[i], so cell 1 shows "300".
     */
    private String[] price={"20","300","1000"};

    /**
     * The RecyclerView is kept so each bind can set its bottom padding; a null listener is allowed
     * and turns all callbacks off.
     */
    public Trade2ListAdapter(Context context,RecyclerView recyclerView,
                             TradeOnItemClickListener listener)
    {
        mContext = context;
        this.listener = listener;
        mRecyclerView=recyclerView;
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    @Override
    public TradeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new TradeListViewHolder(LayoutInflater
                .from(mContext).inflate(R.layout.item_trade_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final TradeListViewHolder holder, final int position)
    {
        // getItemCount reports at most one row, so position is 0 here and the card shows the first
        // quote of the list.
        final QuoteBean bean=dataBean.getBeanList().get(position);
        // Two currency names get a visible tip row with a fixed notice text, and every other name
        // hides it. The list's bottom padding follows the case: 110 dp for the first name, 155 dp
        // for the second, 160 dp otherwise. It is reset on every bind, so the last bind decides
        // it.
        if (bean.getCurrencyName().equals("日元")){
            holder.tipLayout.setVisibility(View.VISIBLE);
            holder.tipTv.setText("因日元报价方式原因，其汇价走势与商品走势相\n反，即汇价走势上行，商品价格下跌，反之亦然");
            mRecyclerView.setPadding(0,0,0,UIUtils.dip2Px(110));
        }else if (bean.getCurrencyName().equals("加元")){
            holder.tipLayout.setVisibility(View.VISIBLE);
            holder.tipTv.setText("因加元报价方式原因，其汇价走势与商品走势相\n反，即汇价走势上行，商品价格下跌，反之亦然");
            mRecyclerView.setPadding(0,0,0,UIUtils.dip2Px(155));
        }else {
            holder.tipLayout.setVisibility(View.GONE);
            mRecyclerView.setPadding(0,0,0,UIUtils.dip2Px(160));
        }
        holder.currencyTv.setText(bean.getCurrencyDescribe());
        holder.profitTv.setTextColor(ContextCompat.getColor(mContext,
                bean.getContrastTextColor()));
        holder.profitTv.setText(bean.getLastPriceFormat()+"    "+bean.getPercentageSpreadFormat());
        // All three options are cleared before one is set from selectedId, because a recycled
        // holder still shows whatever it was last given.
        holder.tradeOne.setSelected(false);
        holder.tradeTwo.setSelected(false);
        holder.tradeThree.setSelected(false);
        switch (selectedId[position]){
            case R.id.trade_one:
                holder.tradeOne.setSelected(true);
                break;
            case R.id.trade_two:
                holder.tradeTwo.setSelected(true);
                break;
            case R.id.trade_three:
                holder.tradeThree.setSelected(true);
                break;
            // Any stored value that is not one of the three trade ids selects the first option.
            // This includes the initial 0.
            default:
                holder.tradeOne.setSelected(true);
                break;
        }
        // The three options show the same flag and currency name and differ only by their view
        // ids.
        holder.flagOne.setImageURI(Uri.parse(bean.getRoundFlag()));
        holder.flagTwo.setImageURI(Uri.parse(bean.getRoundFlag()));
        holder.flagThree.setImageURI(Uri.parse(bean.getRoundFlag()));
        holder.titleOne.setText(bean.getCurrencyName());
        holder.titleTwo.setText(bean.getCurrencyName());
        holder.titleThree.setText(bean.getCurrencyName());
        holder.helpBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new dialog is built on every tap and filled with this quote's product
                // contract.
                HelpDialog helpDialog = new HelpDialog(mContext);
                helpDialog.setProductContract(bean.getProductContract());
                helpDialog.show();
            }
        });
        // Shared by the three options: it marks the tapped one and stores its view id in
        // selectedId for this row, so the next bind restores it through the switch above. Nothing
        // is sent to the listener.
        View.OnClickListener clickListener=new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                holder.tradeOne.setSelected(false);
                holder.tradeTwo.setSelected(false);
                holder.tradeThree.setSelected(false);
                switch (v.getId()){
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
                selectedId[position]=v.getId();
            }
        };
        // Tapping the right area reports the row position together with its quote.
        holder.rightLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener!=null){
                    listener.onListItemClick(position,bean);
                }
            }
        });
        holder.tradeOne.setOnClickListener(clickListener);
        holder.tradeTwo.setOnClickListener(clickListener);
        holder.tradeThree.setOnClickListener(clickListener);
        // The rise button reports isDrop false and the drop button isDrop true, each with this
        // quote.
        holder.riseBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener!=null){
                    listener.onButtonClick(false,bean);
                }
            }
        });
        holder.dropBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener!=null){
                    listener.onButtonClick(true,bean);
                }
            }
        });
        // Highlights only the tapped cell and stores its index in selectedGrid. The listener then
        // receives the whole array, not just this row's value.
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id)
            {
                // position1 is the tapped cell index and position the card's row, so a tap on cell
                // 2 of row 0 sets selectedGrid[0] to 2. Each child found by index is expected to
                // contain a grid_layout view.
                for (int i=0;i<parent.getCount();i++){
                    LinearLayout layout= (LinearLayout) parent.getChildAt(i).findViewById(R.id.grid_layout);
                    if (position1==i){
                        layout.setSelected(true);
                        selectedGrid[position]=position1;
                    }else {
                        layout.setSelected(false);
                    }
                }
                if(listener!=null){
                    listener.onGridSelected(position,selectedGrid);
                }
            }
        });
        // A fresh grid adapter is set on every bind, so the cells are rebuilt from the current
        // quote and from selectedGrid.
        holder.mGridView.setAdapter(new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return price.length;
            }

            @Override
            public Object getItem(int position)
            {
                return null;
            }

            @Override
            public long getItemId(int position)
            {
                return 0;
            }

            @Override
            public View getView(final int gridPosition, View convertView, ViewGroup parent)
            {
                // Text, flag and selection are filled in only when a new cell view is inflated; a
                // passed-in convertView is returned as it stands.
                if(convertView==null){
                    convertView=LayoutInflater.from(mContext)
                            .inflate(R.layout.item_trade_price,parent,false);
                    LinearLayout layout= (LinearLayout) convertView.findViewById(R.id.grid_layout);
                    TextView textView=(TextView)convertView.findViewById(R.id.grid_text0);
                    TextView textView1=(TextView)convertView.findViewById(R.id.grid_text1);
                    SimpleDraweeView flagView=(SimpleDraweeView)convertView.findViewById(R.id.grid_flag);
                    // The cell at the stored index starts selected; with the initial 0 in
                    // selectedGrid, cell 0 is the one shown selected.
                    if (gridPosition==selectedGrid[position]){
                        layout.setSelected(true);
                    }else {
                        layout.setSelected(false);
                    }
                    textView.setText(bean.getCurrencyName());
                    textView1.setText(price[gridPosition]);
                    flagView.setImageURI(Uri.parse(bean.getRoundFlag()));
                }
                return convertView;
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // No rows when the bean list is missing or empty, otherwise exactly one.
        return (dataBean == null || dataBean.getBeanList() == null
                || dataBean.getBeanList().isEmpty()) ? 0 : 1;
    }

    /**
     * Holds the views of one card, looked up once when an item_trade_list layout is inflated.
     */
    static class TradeListViewHolder extends RecyclerView.ViewHolder
    {
        GridView mGridView;
        RadioButton riseBtn,dropBtn;
        TextView currencyTv,profitTv;
        LinearLayout headLayout;
        LinearLayout rightLayout,tradeOne,tradeTwo,tradeThree;
        TextView titleOne,titleTwo,titleThree;
        SimpleDraweeView flagOne,flagTwo,flagThree;
        ImageView helpBtn;
        TextView tipTv;
        LinearLayout tipLayout;

        View view;

        public TradeListViewHolder(View itemView)
        {
            super(itemView);
            view=itemView;
            mGridView =(GridView)itemView.findViewById(R.id.trade_list_grid);
            riseBtn=(RadioButton)itemView.findViewById(R.id.buy_rise_btn);
            dropBtn=(RadioButton)itemView.findViewById(R.id.buy_drop_btn);
            currencyTv=(TextView)itemView.findViewById(R.id.tradeList_currency);
            profitTv=(TextView)itemView.findViewById(R.id.tradeList_profit);
            headLayout = itemView.findViewById(R.id.trade_head_layout);
            rightLayout = itemView.findViewById(R.id.right_layout);
            tradeOne = itemView.findViewById(R.id.trade_one);
            tradeTwo = itemView.findViewById(R.id.trade_two);
            tradeThree = itemView.findViewById(R.id.trade_three);
            titleOne = itemView.findViewById(R.id.currency_one);
            titleTwo = itemView.findViewById(R.id.currency_two);
            titleThree = itemView.findViewById(R.id.currency_three);
            flagOne = itemView.findViewById(R.id.flag_one);
            flagTwo = itemView.findViewById(R.id.flag_two);
            flagThree = itemView.findViewById(R.id.flag_three);
            helpBtn = itemView.findViewById(R.id.help_btn);
            tipTv = itemView.findViewById(R.id.tip_text);
            tipLayout = itemView.findViewById(R.id.tip_layout);
        }
    }

    /**
     * Callbacks out of the card. onGridSelected receives the adapter's own selectedGrid array, so
     * its contents change with later grid taps.
     */
    public interface TradeOnItemClickListener
    {
        void onListItemClick(int position,QuoteBean bean);
        void onButtonClick(boolean isDrop,QuoteBean bean);
        void onGridSelected(int position,int[] selectedIds);
    }

}
