/*
 * Shows report reasons as key/label entries, where the key is the code and the value is the
 * displayed text. The row whose key equals selection is shown in the accent colour with its check
 * icon visible. Tapping a row sets selection to that key, redraws and reports both code and label
 * to OnReasonPickedListener.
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
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.XViewHolder;

import java.util.List;
import java.util.Map;

public class ReportReasonListAdapter extends RecyclerView.Adapter {
    // 举报原因
    private List<Map.Entry<String, String>> dataList;

    /**
     * Compared against entry keys. It must stay non-null, because bind calls equals on it.
     */
    private String selection = "";

    private OnReasonPickedListener mListener;
    @RBind
    public int itemSelectorDialog;
    private LayoutInflater mLayoutInflater;

    /**
     * Only the reference is replaced. Rows already on screen change only after a notify call.
     */
    public void setDataList(List<Map.Entry<String, String>> dataList) {
        this.dataList = dataList;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setListener(OnReasonPickedListener mListener) {
        this.mListener = mListener;
    }

    public ReportReasonListAdapter(Context mContext) {
        this.mLayoutInflater = LayoutInflater.from(mContext);
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(itemSelectorDialog, parent, false);
        return new ReportReasonListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReportReasonListAdapter.ItemViewHolder viewHolder = (ReportReasonListAdapter.ItemViewHolder) holder;

        Map.Entry<String, String> dataEntry = dataList.get(position);
        viewHolder.dataEntry = dataEntry;
        viewHolder.tvOption.setText(dataEntry.getValue());

        // Example: with selection "2", only the entry with key "2" gets the accent colour and a
        // visible check icon. Every other row is hidden and uses the secondary colour.
        if (selection.equals(dataEntry.getKey())) {
            viewHolder.tvOption.setTextColor(XVUtils.getColor( R.color.colorAccent));
            viewHolder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvOption.setTextColor(XVUtils.getColor( R.color.textSecondary));
            viewHolder.ivSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public interface OnReasonPickedListener {
        void onReasonPicked(String code, String name);
    }

    class ItemViewHolder extends XViewHolder {

        @VBind(id = "tvOption")
        public TextView tvOption;

        @VBind(id = "ivSelected")
        public ImageView ivSelected;

        public Map.Entry<String, String> dataEntry;
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @XClick(ids = "lnlRootView")
        public void onClick(View view) {
            if (XVUtils.isFastClick())
                return;

            if (mListener != null) {
                // The new key is stored before the redraw so that the tapped row is highlighted in
                // the same pass.
                selection = dataEntry.getKey();
                notifyDataSetChanged();
                mListener.onReasonPicked(dataEntry.getKey(), dataEntry.getValue());
            }
        }
    }
}
