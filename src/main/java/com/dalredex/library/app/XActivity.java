/*
 * Base activity whose onCreate runs a fixed order: secure flag, portrait lock, layout under the
 * status bar, window and status bar hooks, extra data, injection, toolbar wiring, the subclass's
 * initUI, toolbar init, then registration in ExitApplication. With hasToolBar true, every
 * setContentView overload wraps the layout in the injected top-bar layout and looks up the toolbar
 * views from it. onStart registers a connectivity receiver once and onDestroy unregisters it.
 * onResume reapplies the status bar color and may show a system notice dialog. Resources are
 * forced back to the default font scale.
 */
package com.dalredex.library.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalredex.library.R;
import com.dalredex.library.dialog.SystemNoticeDialog;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.receiver.NetworkConnectChangedReceiver;
import com.dalredex.library.third.statusbar.StatusBarCompat;
import com.dalredex.library.utils.BackPressedUtil;
import com.dalredex.library.utils.XVUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class XActivity extends AppCompatActivity implements View.OnClickListener {
    protected Activity mActivity;
    protected Context mContext;

    protected boolean isFinished = false;
    /**
     * Must be changed before onCreate reaches beforeInitUI, since that is where the toolbar is
     * wired and content views are wrapped.
     */
    protected boolean hasToolBar = true;//是否有标题栏，默认加载标题栏

    public void setHasToolBar(boolean hasToolBar) {
        this.hasToolBar = hasToolBar;
    }

    //不弹出系统通知的界面
    protected List<String> excludePages = new ArrayList<String>() {{
        add("SplashActivity");
        add("SignInActivity");
        add("SignUpActivity");
        add("SignPhotoActivity");
    }};

    protected Toolbar mToolbar;
    protected ImageView ivTitleCenter;
    protected TextView tvTitleCenter;
    protected ViewGroup mContentView;

    private NetworkConnectChangedReceiver mNetWorkChangReceiver;

    @RBind
    protected int atyTopBar;

    @RBind(type = "drawable")
    protected int selectorNavigationIcon;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏
        // super receives null, so the superclass restores no saved state such as fragments; initUI
        // still receives the real bundle.
        super.onCreate(null);
        XActivity.this.mContext = this;
        XActivity.this.mActivity = this;

        // Portrait is requested here only from API 27 upward.
        if (Build.VERSION.SDK_INT > 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //布局延伸到状态栏下
        View decorView = getWindow().getDecorView();
        // Lets the layout draw under the status bar while keeping system insets stable.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);

        setWindowParam();

        setStatusBarColor();

        getExtraData();

        // 注解绑定（布局、INT值）
        RInject.getInstance().inject(this);

        // 注解绑定（容器注入）
        XInject.getInstance().inject(this, this);

        // 加载布局前的操作
        beforeInitUI();

        // 加载布局
        initUI(savedInstanceState);

        // 标题栏栏初始化
        if (hasToolBar) {
            initTopBar();
        }

        //加入activity管理集合
        ExitApplication.getInstance().addActivity(this);
    }

    // 在initUI之前调用
    protected void getExtraData() {

    }

    // 此处提供toolBar等初始化操作
    protected void initTopBar() {

    }

    /**
     * 加在layout之前，设置Activity的全局样式
     */
    protected void setWindowParam() {

    }

    protected abstract void initUI(Bundle savedInstanceState);

    /**
     * Reads mContentView, which only setToolbarContent sets, so a content view must already have
     * gone through one of the overloads below when this runs.
     */
    protected void beforeInitUI() {
        if (hasToolBar) {
            loadToolBar(mContentView);
            mToolbar.setNavigationIcon(selectorNavigationIcon);
            //修改标题栏图标颜色
            mToolbar.getNavigationIcon().setColorFilter(XVUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow goes through onBackPressed so it gets the same handling as
                    // the system back key.
                    onBackPressed();
                }
            });
        }
    }

    protected void loadToolBar(ViewGroup mContentView) {
        mToolbar = XVUtils.findViewById(mContentView, R.id.mToolbar);
        tvTitleCenter = XVUtils.findViewById(mContentView, R.id.tvTitleCenter);
        ivTitleCenter = XVUtils.findViewById(mContentView, R.id.ivTitleCenter);
        setSupportActionBar(mToolbar);
    }

    //自定义布局时替换入口
    @Override
    public void setContentView(int layoutResID) {
        if (hasToolBar) {
            // The child is inflated without a parent, then wrapped into the top-bar layout by
            // setToolbarContent.
            super.setContentView(setToolbarContent(LayoutInflater.from(this).inflate(layoutResID, null, false)));
        } else {
            super.setContentView(layoutResID);
        }
    }

    //自定义布局时替换入口
    public void setContentLayout(int layoutResID) {
        setContentView(layoutResID);
    }

    //设置title和content组合并返回
    protected View setToolbarContent(View childView) {
        // The top-bar layout's root must be a LinearLayout for this cast. The child is added after
        // the bar views and fills both directions.
        mContentView = (LinearLayout) LayoutInflater.from(this).inflate(atyTopBar, null, false);
        childView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) mContentView).addView(childView);
        // Toolbar lookups happen here, so after any wrapped setContentView, mToolbar and the title
        // views belong to the newest wrapper.
        loadToolBar(mContentView);
        return mContentView;
    }

    //自定义布局时替换入口
    @Override
    public void setContentView(View view) {
        if (hasToolBar) {
            super.setContentView(setToolbarContent(view));
        } else {
            super.setContentView(view);
        }
    }

    //自定义布局时替换入口
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (hasToolBar) {
            // params apply to the wrapper; the child keeps the MATCH_PARENT params given in
            // setToolbarContent.
            super.setContentView(setToolbarContent(view), params);
        } else {
            super.setContentView(view, params);
        }
    }

    //设置全局样式
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, XVUtils.getColor(Build.VERSION.SDK_INT >= 23 ? R.color.theme_tool_bar_bg : R.color.color_black),//6.0使用白色图标的设置
                XVUtils.getBoolean(R.bool.app_light_status_bar));//状态栏字体设置为黑色
    }

    @Override
    protected void onStart() {
        super.onStart();

        //监听网络
        if (null != mNetWorkChangReceiver) {
            return;
        }
        try {
            mNetWorkChangReceiver = new NetworkConnectChangedReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(mNetWorkChangReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset because finish may have set it on an earlier pass; the dialog check below reads it
        // through isFinished().
        isFinished = false;
        //需要在onResume里设置，在onCreate里设置时，页面跳转回来之后又显示默认的状态栏颜色
        setStatusBarColor();

        boolean interceptPopViews = false;
        String atyClassName = getClass().getSimpleName();
        // Prefix match: a class named SignInActivityTwo also suppresses the dialog.
        for (String pageName : excludePages) {
            if (atyClassName.startsWith(pageName)) {
                interceptPopViews = true;
                break;
            }
        }

        SystemNoticeDialog systemNoticeDialog = SystemNoticeDialog.newInstance();
        // Shown only when XApp holds a notice, this page is neither finishing nor destroyed, it is
        // not excluded, and the dialog reports it is not visible.
        if (XApp.getInstance() != null && XApp.getInstance().getSystemNoticeBean() != null && !isFinished() && !isDestroyed() && !interceptPopViews && !systemNoticeDialog.isVisible()) {
            systemNoticeDialog.show(getSupportFragmentManager(), "SystemNoticeDialog");
        }
    }

    /**
     * 设置顶部栏的标题
     *
     * @param titleId 文本资源id
     */
    public void setCenterTitle(int titleId, boolean toUpperCase) {
        if (!hasToolBar) return;//当已设置不需要标题栏时，不设置标题
        // Passing -1 clears the title: the empty string hides the text view.
        if (-1 != titleId) {
            String title = XVUtils.getString(titleId);
            if (toUpperCase) {
                title = title.toUpperCase();
            }
            setCenterTitle(title);
        } else {
            setCenterTitle("");
        }
    }

    public void setCenterTitle(int titleId) {
        setCenterTitle(titleId, XVUtils.getBoolean(R.bool.app_page_title_all_caps));
    }

    /**
     * 设置顶部栏标题
     *
     * @param title 标题文本
     */
    public void setCenterTitle(String title, boolean toUpperCase) {
        if (!hasToolBar) return;//当已设置不需要标题栏时，不设置标题
        if (!TextUtils.isEmpty(title)) {
            // Empties the toolbar's own title so only the centered view shows; the text and image
            // setters each hide the other view.
            mToolbar.setTitle("");
            ivTitleCenter.setVisibility(View.GONE);
            tvTitleCenter.setVisibility(View.VISIBLE);
            if (toUpperCase) {
                tvTitleCenter.setText(title.toUpperCase());
            } else {
                tvTitleCenter.setText(title);
            }
        } else {
            // Only the text view is hidden; the image title keeps its current state.
            tvTitleCenter.setVisibility(View.GONE);
        }
    }

    public void setCenterTitle(String title) {
        setCenterTitle(title, XVUtils.getBoolean(R.bool.app_page_title_all_caps));
    }

    /**
     * 设置顶部栏的标题
     *
     * @param drawableId 图片资源id
     */
    public void setCenterImageTitle(int drawableId) {
        if (!hasToolBar) return;//当已设置不需要标题栏时，不设置标题
        if (-1 != drawableId) {
            setCenterImageTitle(XVUtils.getDrawable(drawableId));
        } else {
            setCenterImageTitle(null);
        }
    }

    /**
     * 设置顶部栏标题
     *
     * @param drawable 标题图片
     */
    public void setCenterImageTitle(Drawable drawable) {
        if (!hasToolBar) return;//当已设置不需要标题栏时，不设置标题
        if (drawable != null) {
            mToolbar.setTitle("");
            tvTitleCenter.setVisibility(View.GONE);
            ivTitleCenter.setVisibility(View.VISIBLE);
            ivTitleCenter.setImageDrawable(drawable);
        } else {
            ivTitleCenter.setVisibility(View.GONE);
        }
    }

    /**
     * 设置顶部栏标题
     *
     * @param end 尾部图片
     */
    public void setCenterTitleDrawable(Drawable start, Drawable end) {
        if (!hasToolBar) return;//当已设置不需要标题栏时，不设置标题
        if (start != null) {
            // Compound drawables draw only with bounds, so each is sized to its minimum width and
            // height.
            start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
            tvTitleCenter.setCompoundDrawables(start, null, null, null);
        }
        if (end != null) {
            end.setBounds(0, 0, end.getMinimumWidth(), end.getMinimumHeight());
            // start is passed again so it is kept beside end; if start is null, only end is shown.
            tvTitleCenter.setCompoundDrawables(start, null, end, null);
        }
    }

    /**
     * Call at {@link android.app.Activity#finish()} time
     */
    public void finish() {
        // Set before super.finish so onResume's isFinished() check sees it right away.
        this.isFinished = true;
        super.finish();
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Both branches call super.onBackPressed, so BackPressedUtil is consulted for its side
        // effects but the back press always proceeds.
        if (BackPressedUtil.handleBackPress(this)) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        // Any scale other than 1, such as 1.3, is replaced by a default configuration so text
        // keeps its designed size.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 反注册网络监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // registration in onStart failed; the exception is caught and printed.
            unregisterReceiver(mNetWorkChangReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
