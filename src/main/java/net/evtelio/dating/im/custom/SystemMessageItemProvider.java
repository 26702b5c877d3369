/*
 * Renders SystemMessage entries in the conversation list without a portrait and with read state
 * shown, using a layout looked up by name at runtime. Binding puts the message title and value
 * into two TextViews. A click routes on the uri prefix to a records, comments, flirted or main
 * screen. The Context stored when a holder is inflated is the one every click route uses, so
 * clicks depend on a holder having been created first. The list summary for these messages is
 * always the fixed text "Push Message".
 */
package net.evtelio.dating.im.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalredex.library.constant.PushType;
import com.dalredex.library.route.RouteX;
import com.dalredex.library.utils.XVUtils;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import net.evtelio.dating.R;

/**
 * 自定义消息显示
 */
public class SystemMessageItemProvider extends BaseMessageItemProvider<SystemMessage> {
    /**
     * Resolved to a "layout" resource id by name at inflate time rather than through a
     * compile-time R reference.
     */
    private static final String HOLDER_LYT_RES_NAME = "rcSystemMsgPush";
    /**
     * Set from the parent in onCreateMessageContentViewHolder; null until the first holder is
     * created.
     */
    private Context mContext;

    public SystemMessageItemProvider() {
        mConfig.showPortrait = false;
        mConfig.showReadState = true;
    }

    /**
     * 创建 ViewHolder
     */
    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        int resId = XVUtils.getResId(HOLDER_LYT_RES_NAME, "layout");
        // Inflated with a null root, so the parent's layout params are not applied to the item's
        // root view.
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, null);
        mContext = parent.getContext();
        return new ItemViewHolder(mContext, view);
    }

    /**
     * 绑定消息内容到布局中
     */
    @Override
    protected void bindMessageContentViewHolder(ViewHolder v, ViewHolder vh, SystemMessage message,
                            UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> l) {
        // The first holder argument is cast to ItemViewHolder, the type
        // onCreateMessageContentViewHolder returns.
        ItemViewHolder itemViewHolder = (ItemViewHolder) v;
        itemViewHolder.tvTitle.setText(message.getTitle());
        itemViewHolder.tvDesc.setText(message.getValue());
    }

    /**
     * 点击当前项
     */
    @Override
    protected boolean onItemClick(ViewHolder viewHolder, SystemMessage message, UiMessage uiMessage,
                                  int i, List<UiMessage> list, IViewProviderListener<UiMessage> l) {
        String uri = message.getUri();

        // A null or empty uri does nothing but still returns true, marking the click as handled.
        if (TextUtils.isEmpty(uri)) {
            return true;
        }

        // Prefixes are tested in this order, so a uri that starts with more than one constant goes
        // to the first match.
        if (uri.startsWith(PushType.PUSH_URI_VISITOR)) {
            Bundle arg = new Bundle();
            // Visitor pushes open RecordsActivity on target tab 9; like-me pushes below use tab 7.
            arg.putInt("extra_target_tab", 9);
            RouteX.getInstance().make(mContext)
                    .build("RecordsActivity")
                    .with(arg)
                    .navigation();
        } else if (uri.startsWith(PushType.PUSH_URI_LIKE_ME)) {
            Bundle arg = new Bundle();
            arg.putInt("extra_target_tab", 7);
            RouteX.getInstance().make(mContext)
                    .build("RecordsActivity")
                    .with(arg)
                    .navigation();
        } else if (uri.startsWith(PushType.PUSH_URI_REPLY)) {
            RouteX.getInstance().make(mContext)
                    .build("CommentsActivity")
                    .navigation();
        } else if (uri.startsWith(PushType.PUSH_URI_FLIRT)) {
            // Flirt pushes open FlirtedActivity, also with target tab 7.
            Bundle arg = new Bundle();
            arg.putInt("extra_target_tab", 7);

            RouteX.getInstance().make(mContext)
                    .build("FlirtedActivity")
                    .with(arg)
                    .navigation();
        } else if (uri.startsWith(PushType.PUSH_URI_MOMENT)) {
            // Moment uris and any unrecognised uri both fall back to openProfile.
            openProfile();
        } else {
            openProfile();
        }

        return true;
    }

    /**
     * Opens MainActivity, passing 3 as the target menu item.
     */
    private void openProfile() {
        Bundle arg = new Bundle();
        arg.putInt("extra_target_menu_item", 3);

        RouteX.getInstance().make(mContext)
                .build("MainActivity")
                .with(arg)
                .navigation();
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Only SystemMessage content that is not marked for self-destruct is shown by this
        // provider.
        if (messageContent instanceof SystemMessage && !messageContent.isDestruct())
            return true;
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, SystemMessage messageContent) {
        return new SpannableString("Push Message");
    }

    /**
     * Both TextViews are fetched once from R.id.tvTitle and R.id.tvDesc, so the named layout must
     * define both ids.
     */
    class ItemViewHolder extends ViewHolder {
        TextView tvTitle;
        TextView tvDesc;

        public ItemViewHolder(Context context, View itemView) {
            super(context, itemView);

            tvTitle = (TextView) getView(R.id.tvTitle);
            tvDesc = (TextView) getView(R.id.tvDesc);
        }
    }
}
