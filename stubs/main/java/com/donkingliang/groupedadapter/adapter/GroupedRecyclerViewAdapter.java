/* Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter, not served): lays out
 * each group as its header (if any), its children, then its footer (if any), in one flat list. */
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = 1, TYPE_FOOTER = 2, TYPE_CHILD = 3;
    protected Context mContext;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    private int groupSize(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    /** Flat position of a group's first item. */
    private int groupStart(int group) {
        int start = 0;
        for (int g = 0; g < group; g++) start += groupSize(g);
        return start;
    }

    /** {group, type, child index} of a flat position. */
    private int[] locate(int position) {
        for (int g = 0, n = getGroupCount(); g < n; g++) {
            int size = groupSize(g);
            if (position < size) {
                if (hasHeader(g) && position == 0) return new int[]{g, TYPE_HEADER, -1};
                if (hasFooter(g) && position == size - 1) return new int[]{g, TYPE_FOOTER, -1};
                return new int[]{g, TYPE_CHILD, position - (hasHeader(g) ? 1 : 0)};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("no item at " + position);
    }

    @Override
    public int getItemCount() {
        return groupStart(getGroupCount());
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == TYPE_HEADER) onBindHeaderViewHolder(holder, at[0]);
        else if (at[1] == TYPE_FOOTER) onBindFooterViewHolder(holder, at[0]);
        else onBindChildViewHolder(holder, at[0], at[2]);
    }

    /**
     * Redraws the whole list whichever group is given, while the library notifies only the item
     * range of that group's children.
     */
    public void notifyChildrenChanged(int groupPosition) {
        // The number of children may have changed, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public void notifyHeaderChanged(int groupPosition) {
        if (hasHeader(groupPosition)) notifyItemChanged(groupStart(groupPosition));
    }
}
