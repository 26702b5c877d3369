package com.dalredex.library.indicatorseekbar;

import android.content.Context;

/**
 * Unit conversion for the seek bar's views.
 */
public class SizeUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
