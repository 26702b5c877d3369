/*
 * Custom view for one purchase option. The constructor resolves the layout id by injection,
 * inflates the layout into itself and binds six TextViews. Each setter then writes one string or
 * toggles one view's visibility; the class keeps none of the values.
 */
package com.dalredex.dating.billing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalredex.library.inject.RBind;
import com.dalredex.library.inject.RInject;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XInject;

public class PurchaseItemLayout extends FrameLayout {

    @RBind
    private int lytPurchaseItem;
    @VBind
    private TextView tvAverage, tvSave, tvCode, tvMonth, tvNumber, tvTotal;

    private Context mContext;

    public PurchaseItemLayout(Context context) {
        this(context, null, -1);
    }

    public PurchaseItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PurchaseItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // lytPurchaseItem is not assigned elsewhere in this class, so RInject has to fill it
        // before inflate. XInject then binds the text views that inflation created.
        RInject.getInstance().inject(this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        LayoutInflater.from(context).inflate(lytPurchaseItem, this);
        XInject.getInstance().inject(this, this);
    }

    public void setNumber(String number) {
        tvNumber.setText(number);
    }

    public void setMonth(String month) {
        tvMonth.setText(month);
    }

    public void setCode(String code) {
        // tvCode may be absent from the inflated layout, and the call is then ignored; the other
        // setters have no such check, so their views must exist.
        if (null == tvCode) {
            return;
        }
        tvCode.setText(code);
    }

    public void setTotal(String total) {
        tvTotal.setText(total);
    }

    public void setAverage(String average) {
        tvAverage.setText(average);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden average also gives up its space in the layout.
     */
    public void displayAverage(boolean show) {
        tvAverage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSave(String save) {
        tvSave.setText(save);
    }

    public void displaySave(boolean show) {
        tvSave.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
