/*
 * Callback receiving an int array of section track colors and returning a boolean.
 */
package com.dalredex.library.indicatorseekbar;

public interface ColorCollector {

    boolean collectSectionTrackColor(int[] sectionsColor);

}
