/*
 * Contract for a moments view tied to a user id; fillData reports completion through
 * OnDataLoadedListener, and pending HTTP requests can be cancelled.
 */
package com.dalredex.library.manager;

import android.content.Context;
import android.view.View;

import com.dalredex.library.listener.OnDataLoadedListener;

public interface IMomentsManager {

    void fillData(long uid, OnDataLoadedListener listener);
    void makeMomentsLayout(Context context);

    View getMomentsLayout();

    void cancelHttpRequest();
}
