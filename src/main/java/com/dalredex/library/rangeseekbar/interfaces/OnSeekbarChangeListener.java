package com.dalredex.library.rangeseekbar.interfaces;

/**
 * 监控Seekbar进度变化
 */

public interface OnSeekbarChangeListener {

    /**
     * 监控Seekbar进度变化
     *
     * @param value The new value of the seekbar
     */
    void valueChanged(Number value);
}
