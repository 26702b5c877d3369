/*
 * Lists the BaseRegionBean values held in a list of ItemEntity, passing the same list to the
 * sortedrecycleview BaseAdapter. The row whose bean selection string equals the selection field is
 * shown in the accent colour. Tapping a row copies the bean's selection into that field, redraws
 * and reports the bean to OnRegionPickedListener. Entries with no value show blank text and ignore
 * taps.
 */
package com.dalredex.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalredex.library.R;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.model.BaseRegionBean;
import com.dalredex.library.sortedrecycleview.BaseAdapter;
import com.dalredex.library.sortedrecycleview.ItemEntity;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;

import java.util.List;

public class RegionDataListAdapter extends BaseAdapter<BaseRegionBean, RegionDataListAdapter.ItemViewHolder> {
    private List<ItemEntity<BaseRegionBean>> regionDataList;
    /**
     * selection must stay non-null, because onBindViewHolder calls equals on it.
     */
    private String selection = "";
    private OnRegionPickedListener mListener;
    @RBind
    private int itemRegion;
    private LayoutInflater mLayoutInflater;

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setListener(OnRegionPickedListener mListener) {
        this.mListener = mListener;
    }

    public RegionDataListAdapter(Context context, List<ItemEntity<BaseRegionBean>> regionDataList) {
        super(regionDataList);
        this.regionDataList = regionDataList;
        mLayoutInflater = LayoutInflater.from(context);
        RInject.getInstance().inject(this);
    }

    @Override
    public RegionDataListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(itemRegion, parent, false);
        return new RegionDataListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        BaseRegionBean regionBean = regionDataList.get(position).getValue();
        // A null value clears the holder's bean so a recycled holder cannot report an earlier
        // region on tap.
        if (regionBean == null) {
            holder.regionBean = null;
            holder.tvOption.setText("");
            return;
        }

        holder.regionBean = regionBean;
        // Tabs, newlines and carriage returns are stripped so the name shows without line breaks.
        holder.tvOption.setText(regionBean.getName().replaceAll("[\\t\\n\\r]", ""));

        // The match is on getSelection(), not on the displayed name.
        if (selection.equals(regionBean.getSelection())) {
            holder.tvOption.setTextColor(XVUtils.getColor( R.color.colorAccent));
        } else {
            holder.tvOption.setTextColor(XVUtils.getColor( R.color.dialog_text_primary));
        }
    }

    @Override
    public int getItemCount() {
        return regionDataList == null ? 0 : regionDataList.size();
    }

    public interface OnRegionPickedListener {
        void onRegionPicked(BaseRegionBean baseRegionBean);
    }

    class ItemViewHolder extends XViewHolder {
        @VBind
        private TextView tvOption;

        public BaseRegionBean regionBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = "tvOption")
        public void onClick(View view) {
            if (XVUtils.isFastClick()) {
                return;
            }

            if (regionBean == null)
                return;

            // The highlight moves only when a listener is set. Without one, the tap changes
            // nothing.
            if (mListener != null) {
                selection = regionBean.getSelection();
                notifyDataSetChanged();
                mListener.onRegionPicked(regionBean);
            }
        }
    }
}
