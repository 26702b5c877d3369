/*
 * Shows a self-advancing carousel of privilege pages with a row of indicator dots and one
 * description line. initUI builds pageSize dots and pageSize items from resource arrays, hands
 * them to a PrivilegePageAdapter, and starts a Timer that posts MSG_SCROLLER every three seconds.
 * The handler increments currentPos and moves the ViewPager, and the page listener then syncs
 * currentPos, the dots and the text. Detaching stops the timer and drops pending messages.
 */
package com.dalredex.dating.billing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dalredex.dating.billing.R;
import com.dalredex.dating.billing.adapter.PrivilegePageAdapter;
import com.dalredex.dating.billing.model.PrivilegeBean;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XInject;
import com.dalredex.library.utils.XVUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PrivilegeLayout extends FrameLayout {

    private static final int MSG_SCROLLER = 1;

    @RBind
    private int lytBillingPrivilege;
    @RBind
    private int itemMemberPrivilege;
    @RBind
    private int lytBillingDot;
    @RBind(type = "drawable")
    private int shapeDotNormalBg;
    @RBind(type = "drawable")
    private int shapeDotActivityBg;

    @VBind
    private LinearLayout mDotLayout;
    @VBind
    private TextView tvDesc;
    @VBind
    private ViewPager mViewPager;
    private LayoutInflater layoutInflater;
    private PrivilegePageAdapter pageAdapter;
    /**
     * The icon array, and the description array when descriptions are on, need at least this many
     * entries, because initUI indexes both up to pageSize - 1.
     */
    private int pageSize = XVUtils.getInteger(R.integer.payment_privilege_page_size);
    private int currentPos = 0;
    private Context mContext;
    private final Timer mTimer = new Timer();
    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the view change to
     * mHandler.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = MSG_SCROLLER;
            mHandler.sendMessage(message);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (MSG_SCROLLER == msg.what) {
                // currentPos is never wrapped here; onPageSelected reduces the selected position
                // with % pageSize to pick the item and dot.
                currentPos++;
                mViewPager.setCurrentItem(currentPos);
            }
        }
    };

    public PrivilegeLayout(Context context) {
        this(context, null, -1);
    }

    public PrivilegeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PrivilegeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The @RBind ids such as lytBillingPrivilege are not assigned anywhere else in this class,
        // so RInject must run before inflate uses one. XInject runs after inflation, once the
        // views it binds exist.
        RInject.getInstance().inject(this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        LayoutInflater.from(context).inflate(lytBillingPrivilege, this);
        XInject.getInstance().inject(this, this);
    }

    /**
     * Before initUI this sets the opening page; after it, this sets the position the next timer
     * tick advances from.
     */
    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    /**
     * Must run once per instance: a TimerTask can be scheduled only once, and a timer cancelled in
     * onDetachedFromWindow cannot schedule again. Either case throws IllegalStateException.
     */
    public void initUI() {
        layoutInflater = LayoutInflater.from(mContext);
        int dotSize = XVUtils.getDimensionPixelSize(R.dimen.payment_privilege_dot_size);
        for (int i = 0; i < pageSize; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (0 != i) {
                layoutParams.leftMargin = XVUtils.getDimensionPixelSize(R.dimen.activity_margin);
            }
            View inflate = layoutInflater.inflate(lytBillingDot, null, false);
            inflate.setBackgroundResource(shapeDotNormalBg);
            inflate.setLayoutParams(layoutParams);
            mDotLayout.addView(inflate);
        }

        //初始化数据
        TypedArray typedArray = getResources().obtainTypedArray(R.array.paymentPrivilegeIcon);
        String[] textArray = XVUtils.getStringArray(R.array.paymentPrivilegeDesc);
        boolean hasDesc = XVUtils.getBoolean(R.bool.payment_privilege_has_desc);
        PrivilegeBean[] datas = new PrivilegeBean[pageSize];
        for (int i = 0; i < pageSize; i++) {
            Drawable drawable = typedArray.getDrawable(i);
            datas[i] = new PrivilegeBean(drawable, hasDesc ? textArray[i] : "");
        }
        typedArray.recycle();

        //默认文字
        tvDesc.setText(hasDesc ? datas[0].desc.split("\n")[1] : "");

        pageAdapter = new PrivilegePageAdapter(datas, new PrivilegePageAdapter.OnViewChangeListener() {
            @Override
            public View onViewChanged(ViewGroup container, PrivilegeBean data, int position) {
                View inflate = layoutInflater.inflate(itemMemberPrivilege, container, false);
                //icon
                ((ImageView) XVUtils.findViewById(inflate, R.id.ivLogo)).setImageDrawable(data.icon);
                //label
                if (hasDesc) {
                    boolean hasTitle = XVUtils.getBoolean(R.bool.payment_privilege_desc_has_title);
                    if (hasTitle) {
                        ((TextView) XVUtils.findViewById(inflate, R.id.tvTitle)).setText(data.desc.split("\n")[0]);
                    } else {
                        ((TextView) XVUtils.findViewById(inflate, R.id.tvDesc)).setText(data.desc);
                    }
                }
                return inflate;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tvDesc.setText(hasDesc ? datas[position % pageSize].desc.split("\n")[1] : "");
                currentPos = position;
                int childCount = mDotLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View dot = mDotLayout.getChildAt(i);
                    dot.setBackgroundResource(shapeDotNormalBg);
                    // Every dot is first reset to the normal background. Example: with pageSize 4,
                    // position 6 highlights dot 2 and shows the text of item 2.
                    if (i == position % pageSize) {
                        dot.setBackgroundResource(shapeDotActivityBg);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setCurrentItem(currentPos);

        // First automatic advance after one second, then one page every three seconds until the
        // timer is cancelled.
        mTimer.schedule(mTimerTask, 1000, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops future ticks, and removing MSG_SCROLLER discards a tick already posted
        // but not yet handled, so the pager does not move after detach.
        mTimer.cancel();
        mHandler.removeMessages(MSG_SCROLLER);
    }

}
