package com.dalredex.library.rangeseekbar.interfaces;

/**
 * 在滑动以及值变化后的结果提供API
 */

public interface OnRangeSeekbarFinalValueListener {

    /**
     * final value after the scrolling ended
     *
     * @param minValue final minimum value
     * @param maxValue final maximum value
     */
    void finalValue(Number minValue, Number maxValue);
}
