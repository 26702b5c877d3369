/*
 * Feeds moments to a RecyclerView, each row being a single MomentLayout that draws the whole
 * moment from its MomentBean. The FragmentManager given through setFragmentManager is handed to
 * every row at bind time, so it should be set before rows are bound.
 */
package com.dalredex.social.moments.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.api.model.MomentBean;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.moments.widget.MomentLayout;

import java.util.List;

public class MomentsAdapter extends RecyclerView.Adapter {

    protected Context mContext;
    private FragmentManager fm;
    protected LayoutInflater mLayoutInflater;

    /**
     * Held as passed in; the adapter never changes it.
     */
    protected List<MomentBean> momentsList;

    /**
     * Layout id that is never assigned here; it relies on RInject in the constructor.
     */
    @RBind
    protected int itemMoment;

    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    public MomentsAdapter(Context context, List<MomentBean> momentBeans){
        mContext = context;
        momentsList = momentBeans;
        mLayoutInflater = LayoutInflater.from(context);
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(itemMoment, parent, false);
        return createViewHolder(view);
    }

    /**
     * Hook for subclasses to supply their own holder; onBindViewHolder still casts to
     * ItemViewHolder, so a holder of another type also needs its own onBindViewHolder.
     */
    protected RecyclerView.ViewHolder createViewHolder(View view){
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        MomentBean momentBean = momentsList.get(position);
        // A null entry leaves the recycled row showing whatever it last held.
        if(momentBean == null)
            return;
        // All three values are set on every bind because rows are recycled between moments.
        itemHolder.lytMoment.setLocate(1);
        itemHolder.lytMoment.setFragmentManager(fm);
        itemHolder.lytMoment.fillData(momentBean);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return momentsList == null ? 0 : momentsList.size();
    }

    class ItemViewHolder extends XViewHolder{
        @VBind
        private MomentLayout lytMoment;

        public ItemViewHolder(View itemView){
            super(itemView);
        }

    }
}
