package com.dalredex.library.rangeseekbar.interfaces;

/**
 * 监控SeekBar值变化的接口
 * Listens to seekbar value changes
 */

public interface OnRangeSeekbarChangeListener {

    /**
     * 监听进度变化，拖动的过程
     */
    void valueChanged(Number minValue, Number maxValue);
}
