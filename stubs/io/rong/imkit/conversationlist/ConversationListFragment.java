// Stand-in for RongCloud IMKit's ConversationListFragment: the current user's conversations (types
// from the list config's data processor), latest first, as a plain list built in code. Above the list
// it inflates the app's header layout "rc_conversationlist_header" when the app has one (the app's
// ConvsFragment needs a ChatHeaderLayout with id mTopLayout there); the empty view shows while the
// list is empty.
package io.rong.imkit.conversationlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private static final String HEADER_LAYOUT = "rc_conversationlist_header";

    private final List<BaseUiConversation> mData = new ArrayList<>();
    private final ListAdapter mAdapter = new ListAdapter();
    private final Runnable mReload = this::reload;
    private final Runnable mRedraw = mAdapter::notifyDataSetChanged;
    private View mEmptyView;
    private FrameLayout mBody;

    public void setEmptyView(View view) {
        if (mEmptyView != null && mBody != null) {
            mBody.removeView(mEmptyView);
        }
        mEmptyView = view;
        attachEmptyView();
    }

    private void attachEmptyView() {
        if (mBody == null || mEmptyView == null) {
            return;
        }
        if (mEmptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
        }
        mBody.addView(mEmptyView);
        mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = inflater.getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        for (String name : new String[]{HEADER_LAYOUT, "_ff_" + HEADER_LAYOUT}) {
            int layout = ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
            if (layout != 0) {
                root.addView(inflater.inflate(layout, root, false));
                break;
            }
        }
        mBody = new FrameLayout(ctx);
        RecyclerView list = new RecyclerView(ctx);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(mAdapter);
        mBody.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mBody, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        attachEmptyView();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IMCenter.getInstance().addDataWatcher(mReload);
        RongUserInfoManager.getInstance().addUserInfoWatcher(mRedraw);
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroyView() {
        IMCenter.getInstance().removeDataWatcher(mReload);
        RongUserInfoManager.getInstance().removeUserInfoWatcher(mRedraw);
        if (mEmptyView != null && mBody != null) {
            mBody.removeView(mEmptyView);
        }
        mBody = null;
        super.onDestroyView();
    }

    private void reload() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                show(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Not connected: there is no conversation to list.
                show(new ArrayList<Conversation>());
            }
        }, RongConfigCenter.conversationListConfig().getDataProcessor().supportedTypes());
    }

    private void show(List<Conversation> conversations) {
        if (mBody == null) {
            return;
        }
        mData.clear();
        for (Conversation c : conversations) {
            mData.add(new BaseUiConversation(c));
        }
        mAdapter.notifyDataSetChanged();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private static int dp(Context ctx, int value) {
        return (int) (value * ctx.getResources().getDisplayMetrics().density);
    }

    private static TextView text(Context ctx, float size, int color) {
        TextView view = new TextView(ctx);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    private static void open(Context ctx, View v, BaseUiConversation ui) {
        ConversationListBehaviorListener l = RongConfigCenter.conversationListConfig().getBehaviorListener();
        if (l == null || !l.onConversationClick(ctx, v, ui)) {
            RouteUtils.routeToConversationActivity(ctx, ui.mCore.getConversationType(), ui.mCore.getTargetId(), null);
        }
    }

    private static class Row extends RecyclerView.ViewHolder {
        final ImageView portrait;
        final TextView title;
        final TextView summary;
        final TextView time;
        final TextView unread;

        Row(Context ctx) {
            super(new LinearLayout(ctx));
            LinearLayout line = (LinearLayout) itemView;
            line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setPadding(dp(ctx, 12), dp(ctx, 10), dp(ctx, 12), dp(ctx, 10));
            portrait = new ImageView(ctx);
            line.addView(portrait, new LinearLayout.LayoutParams(dp(ctx, 48), dp(ctx, 48)));
            LinearLayout texts = new LinearLayout(ctx);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = text(ctx, 16, Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            summary = text(ctx, 14, Color.GRAY);
            texts.addView(title);
            texts.addView(summary);
            LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            textsParams.setMargins(dp(ctx, 12), 0, dp(ctx, 8), 0);
            line.addView(texts, textsParams);
            LinearLayout side = new LinearLayout(ctx);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            time = text(ctx, 12, Color.GRAY);
            unread = text(ctx, 12, Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(dp(ctx, 6), 0, dp(ctx, 6), 0);
            side.addView(time);
            side.addView(unread);
            line.addView(side);
        }
    }

    private class ListAdapter extends RecyclerView.Adapter<Row> {
        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row(parent.getContext());
        }

        @Override
        public void onBindViewHolder(Row row, int position) {
            Context ctx = row.itemView.getContext();
            BaseUiConversation ui = mData.get(position);
            Conversation c = ui.mCore;
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
            row.title.setText(user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : c.getTargetId());
            String url = user != null && user.getPortraitUri() != null ? user.getPortraitUri().toString() : null;
            RongConfigCenter.featureConfig().getKitImageEngine().loadConversationListPortrait(ctx, url, row.portrait, c);
            row.summary.setText(RongConfigCenter.conversationConfig().getSummary(ctx, c.getLatestMessage(), c.getObjectName()));
            long t = c.getSentTime();
            row.time.setText(DateUtils.formatDateTime(ctx, t, DateUtils.isToday(t) ? DateUtils.FORMAT_SHOW_TIME
                    : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
            int count = c.getUnreadMessageCount();
            row.unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            row.unread.setText(count > 99 ? "99+" : String.valueOf(count));

            ConversationListBehaviorListener l = RongConfigCenter.conversationListConfig().getBehaviorListener();
            row.itemView.setOnClickListener(v -> open(ctx, v, ui));
            row.itemView.setOnLongClickListener(v -> l != null && l.onConversationLongClick(ctx, v, ui));
            row.portrait.setOnClickListener(v -> {
                if (l == null || !l.onConversationPortraitClick(ctx, c.getConversationType(), c.getTargetId())) {
                    open(ctx, v, ui);
                }
            });
            row.portrait.setOnLongClickListener(v -> l != null
                    && l.onConversationPortraitLongClick(ctx, c.getConversationType(), c.getTargetId()));
        }
    }
}
