/*
 * Binds GetFlirtListRes.GameDataBean items to square avatar tiles with an ice mask overlay. The
 * constructor takes the side length from IberUtils.makePhotoSize and injects the layout and
 * drawable ids. onCreateViewHolder sizes the avatar and mask to that square. onBindViewHolder
 * hides items marked broken and picks the broken-ice mask once either crash count reaches 3. The
 * list is held by reference and owned by the caller.
 */
package com.dalredex.social.iber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalredex.api.response.GetFlirtListRes;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.utils.PhotoLoaderUtils;
import com.dalredex.library.widget.XViewHolder;
import com.dalredex.social.iber.R;
import com.dalredex.social.iber.utils.IberUtils;

import java.util.List;

public class GameDataAdapter extends RecyclerView.Adapter {

    /**
     * These ids are filled in by RInject in the constructor.
     */
    @RBind
    private int itemIberGame;
    @RBind(type = "drawable")
    private int icIberIceBrokenMask;
    @RBind(type = "drawable")
    private int icIberIceMask;

    private Context mContext;
    private List<GetFlirtListRes.GameDataBean> dataList;
    private LayoutInflater mLayoutInflater;

    protected int photoSize;

    public static class ItemViewHolder extends XViewHolder {
        @VBind
        public ViewGroup mRootViewLayout;
        @VBind
        public SimpleDraweeView ivAvatar;
        @VBind
        public ImageView vMask;

        /**
         * Reassigned on every bind so the holder points at its current bean.
         */
        public GetFlirtListRes.GameDataBean gameDataBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

    }

    public GameDataAdapter(Context context, List<GetFlirtListRes.GameDataBean> datas) {
        this.mContext = context;
        this.dataList = datas;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.photoSize = IberUtils.makePhotoSize();
        RInject.getInstance().inject(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(itemIberGame, parent, false);
        // A single params object gives the avatar and the mask identical square sizes.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(photoSize, photoSize);
        rootView.findViewById(R.id.ivAvatar).setLayoutParams(layoutParams);
        rootView.findViewById(R.id.vMask).setLayoutParams(layoutParams);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        GetFlirtListRes.GameDataBean gameDataBean = dataList.get(position);
        if (gameDataBean == null) return;
        itemViewHolder.gameDataBean = gameDataBean;
        // isBroken() hides the whole tile. This is separate from the crash-count check below,
        // which only chooses the mask.
        itemViewHolder.mRootViewLayout.setVisibility(gameDataBean.isBroken() ? View.GONE : View.VISIBLE);
        PhotoLoaderUtils.setPlaceholder(itemViewHolder.ivAvatar, "1");
        PhotoLoaderUtils.setAvatar(itemViewHolder.ivAvatar, gameDataBean.getAvatarImgThumb(), photoSize, photoSize);
        // For example, 2 likes and 3 dislikes give the broken mask, while 2 and 2 keep the intact
        // one.
        boolean isBroken = gameDataBean.getLikeCrashCnt() >= 3 || gameDataBean.getDislikeCrashCnt() >= 3;
        itemViewHolder.vMask.setImageResource(isBroken ? icIberIceBrokenMask : icIberIceMask);
    }

    @Override
    public int getItemCount() {
        // A null list yields no items.
        return dataList == null ? 0 : dataList.size();
    }
}
