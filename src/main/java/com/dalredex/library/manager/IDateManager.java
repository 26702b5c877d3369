/*
 * Contract for a view that is filled from a user id plus a ProfileBean, built from a Context,
 * exposed, and able to cancel pending HTTP requests.
 */
package com.dalredex.library.manager;

import android.content.Context;
import android.view.View;

import com.dalredex.api.model.ProfileBean;

public interface IDateManager {

    void fillData(long uid, ProfileBean profileBean);
    void makeDataLayout(Context context);

    View getDataLayout();

    void cancelHttpRequest();
}
