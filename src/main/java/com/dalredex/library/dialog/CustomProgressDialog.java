/*
 * Shows a modal dialog with a view that spins through the rotate_forever animation while work
 * runs. The constructor resolves the layout id through RInject, inflates the layout, binds
 * ivLoading through XInject and sets it as the content, so show and dismiss can start and stop the
 * animation directly. show is skipped when its context is a finishing activity. dismiss only
 * closes the window while the wrapped activity is alive, and it logs any exception from the
 * platform dismiss.
 */
package com.dalredex.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalredex.library.R;
import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XInject;

public class CustomProgressDialog extends Dialog {

    private Animation animation;

    private Context mContext;

    @RBind
    private int dialogCustomProgress;

    @VBind
    private View ivLoading;

    /**
     * Applies the progress theme; the delegated constructor already sets mContext.
     */
    public CustomProgressDialog(Context context) {
        this(context, R.style.Theme_CustomDialog_Progress);
        mContext = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // The animation is loaded once and reused by every show.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forever);
        //1.在使用前调用注入方法
        RInject.getInstance().inject(this);
        View inflate = LayoutInflater.from(mContext).inflate(dialogCustomProgress, null);
        //2.注入view
        XInject.getInstance().inject(this, inflate);
        setContentView(inflate);

        if (getWindow() != null) {
            getWindow().getAttributes().gravity = Gravity.CENTER;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Over a finishing activity, neither the window nor the animation starts.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        super.show();

        ivLoading.startAnimation(animation);
    }

    @Override
    public void dismiss() {

        // The dialog's own context wraps the one passed in, so the activity is looked up as its
        // base context.
        ivLoading.clearAnimation();
        Context context = getContext();
        ContextWrapper contextWrapper = (ContextWrapper) context;
        Context baseContext = contextWrapper.getBaseContext();

        if (baseContext instanceof Activity) {
            // isDestroyed exists only from API 17, so older versions check isFinishing alone.
            if (Build.VERSION.SDK_INT >= 17) {
                if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                    dismissWithExceptionHandling();
                }
            } else {
                if (!((Activity) baseContext).isFinishing()) {
                    dismissWithExceptionHandling();
                }
            }
        } else {
            dismissWithExceptionHandling();
        }

    }


    /**
     * Catches any exception from the platform dismiss, such as IllegalArgumentException when the
     * window is no longer attached, and only logs it.
     */
    private void dismissWithExceptionHandling() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
