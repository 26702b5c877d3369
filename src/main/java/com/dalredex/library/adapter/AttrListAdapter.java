/*
 * Shows a fixed list of option strings from AttrManager.getDataArray(attrType) and tracks the
 * checked rows as indices in selectedSet. The constructor keeps the caller's set itself, or a new
 * HashSet when it is null, so later clicks change that set in place. RInject then fills the @RBind
 * ids for the row layout and the two icons, which onCreateViewHolder and setChecked read. A row
 * tap goes through ItemViewHolder.onClickEvent, which updates selectedSet in single or multi mode
 * and applies doMutex for attrType 4, 5 and 6. It then redraws every row and passes the set to the
 * listener.
 */
package com.dalredex.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.manager.AttrManager;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;

import java.util.HashSet;
import java.util.Set;

public class AttrListAdapter extends RecyclerView.Adapter {
    protected String dataArray[];
    private int attrType;
    private Context mContext;
    protected Set<Integer> selectedSet;

    protected boolean isMulti;

    protected OnItemClickListener mListener;
    @RBind(type = "drawable")
    private int icCheckButton;
    @RBind(type = "drawable")
    private int bgNull;
    @RBind
    private int itemFieldPicker;
    protected LayoutInflater mLayoutInflater;

    public void setListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setSelected(Set<Integer> set) {
        this.selectedSet = set;
    }

    public AttrListAdapter(Context context, int attrType, Set<Integer> startExist, boolean isMulti) {
        this.mContext = context;
        this.attrType = attrType;
        this.dataArray = AttrManager.getDataArray(attrType);
        this.selectedSet = startExist;
        if (this.selectedSet == null)
            this.selectedSet = new HashSet<>();
        this.isMulti = isMulti;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(itemFieldPicker, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The holder keeps its row index so that onClickEvent knows which index to add or remove.
        viewHolder.position = position;
        viewHolder.tvOption.setText(dataArray[position]);
        // A row counts as checked only when its index is in selectedSet. The check icon and the
        // colour are reset on every bind, so a recycled holder never keeps the previous row's
        // state.
        setChecked(viewHolder.tvOption, viewHolder.ivOption, selectedSet.contains(position));

    }

    protected void setChecked(TextView tvOption, ImageView ivOption, boolean isChecked) {
        tvOption.setTextColor(XVUtils.getColor(isChecked ? R.color.colorAccent : R.color.textPrimary));
        ivOption.setImageResource(isChecked ? icCheckButton : bgNull);
    }

    @Override
    public int getItemCount() {
        return dataArray.length;
    }


    public interface OnItemClickListener {
        void onItemClick(Set<Integer> positions);
    }

    class ItemViewHolder extends XViewHolder {
        @VBind
        public ImageView ivOption;
        @VBind
        public TextView tvOption;

        public int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = "lnlTags")
        public void onClickEvent(View view) {
            // A tap within the fast-click window is dropped before the selection changes.
            if (XVUtils.isFastClick()) {
                return;
            }
            // With no listener set, a tap changes nothing, not even the check marks.
            if (mListener != null) {

                // In single mode the set always ends with exactly the tapped index, even when that
                // row was already checked.
                if (!isMulti) {
                    // 单选
                    selectedSet.clear();
                    selectedSet.add(position);
                } else {
                    if (selectedSet.contains(position)) {
                        selectedSet.remove(position);
                    } else {
                        // The candidate set is built as a copy, so doMutex can compare it against
                        // the previous selection, which is still unchanged in selectedSet.
                        Set<Integer> set = new HashSet<>();
                        set.addAll(selectedSet);
                        set.add(position);
                        // For attrType 4 and 6, index 5 is the exclusive row. For attrType 5 it is
                        // index 6. Other types allow any mix.
                        if (attrType == 4) {
                            set = doMutex(set, 5);
                        } else if (attrType == 5) {
                            set = doMutex(set, 6);
                        } else if (attrType == 6) {
                            set = doMutex(set, 5);
                        }
                        selectedSet.clear();
                        selectedSet.addAll(set);
                    }
                }
                // The whole list is redrawn because doMutex can uncheck rows other than the tapped
                // one.
                notifyDataSetChanged();
                mListener.onItemClick(selectedSet);
            }
        }
    }

    /**
     * Example with exclusive index 5: previous {1,2}, tap 5, candidate {1,2,5}. 5 was not selected
     * before, so the result is {5}. Previous {5}, tap 2, candidate {5,2}. 5 was already selected,
     * so the result is {2}.
     */
    private Set<Integer> doMutex(Set<Integer> set, int position) {
        // position 主tag: picking it clears the others; picking another row clears it.
        if (set.contains(position)) {
            if (!selectedSet.contains(position)) {
                set.clear();
                set.add(position);
            } else {
                set.remove(position);
            }
        }
        return set;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
