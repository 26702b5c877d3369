/*
 * Receives one Number, rather than a min and max pair, once sliding is complete.
 */
package com.dalredex.library.rangeseekbar.interfaces;

/**
 * 在滑动以及值更改后，提供对结果值的访问
 */

public interface OnSeekbarFinalValueListener {

    void finalValue(Number value);
}
