/*
 * Callback pair signalling when an animation starts and when it ends.
 */
package com.dalredex.library.listener;

public interface DiscussionAvatarListener {
    public void onAnimationStart();

    public void onAnimationEnd();
}
