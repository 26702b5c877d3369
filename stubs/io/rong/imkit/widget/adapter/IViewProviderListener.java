// Stand-in for RongCloud IMKit's IViewProviderListener: lets a message provider pass taps on its
// views back to the conversation screen.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
