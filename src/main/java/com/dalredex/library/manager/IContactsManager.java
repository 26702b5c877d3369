/*
 * Contract for a component that loads data for a user id into a visitors view it builds and
 * exposes, and can cancel pending requests.
 */
package com.dalredex.library.manager;

import android.content.Context;
import android.view.View;

public interface IContactsManager {

    void fillData(long uid);
    void makeVisitorsLayout(Context context);

    View getVisitorsLayout();

    void cancelHttpRequest();
}
