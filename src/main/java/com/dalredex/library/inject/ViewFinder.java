/*
 * Finds views by resource id name inside a View or an Activity, with an optional parent view named
 * the same way. getIdByName tries the name as given, with the layout prefix from PreManager, and
 * in snake_case, in a fixed order. A finder built on a PreferenceGroup can give a Context but
 * never finds views, so its lookups return null.
 */
package com.dalredex.library.inject;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.view.View;

import com.dalredex.library.app.XApp;

/**
 * 根据id名称在view或activity中查找控件
 */
public class ViewFinder {

    /**
     * Each constructor sets exactly one of these three fields; the lookups check them in the order
     * view, then activity.
     */
    private View view;
    private Activity activity;
    private PreferenceGroup preferenceGroup;

    public ViewFinder(View view) {
        this.view = view;
    }

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    /**
     * PreferenceActivity is an Activity, so it uses the same field and lookup path.
     */
    public ViewFinder(PreferenceActivity activity) {
        this.activity = activity;
    }

    public ViewFinder(PreferenceGroup preferenceGroup) {
        this.preferenceGroup = preferenceGroup;
    }

    public Context getContext() {
        if (view != null) {
            return view.getContext();
        }
        if (activity != null) {
            return activity;
        }
        return preferenceGroup == null ? null : preferenceGroup.getContext();
    }

    /**
     * Returns null when the id name (or the parent named by parentIdName) does not resolve.
     */
    public View findViewById(String idName, String parentIdName) {
        int id = getIdByName(idName);
        if (id <= 0) {
            return null;
        }
        if (!TextUtils.isEmpty(parentIdName)) {
            int parentId = getIdByName(parentIdName);
            // An unresolved parent name gives null instead of falling back to a search of the
            // whole root.
            View parent = parentId > 0 ? findViewById(parentId) : null;
            return parent == null ? null : parent.findViewById(id);
        }
        return findViewById(id);
    }

    /**
     * Returns null when the finder was built on a PreferenceGroup, since neither view nor activity
     * is set.
     */
    public View findViewById(int id) {
        if (view != null) {
            return view.findViewById(id);
        }
        if (activity != null) {
            return activity.findViewById(id);
        }
        return null;
    }

    /**
     * Tries the name as given, with the PreManager prefix, then both again in snake_case.
     */
    public int getIdByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // The application instance is preferred as the source of resources and package name; the
        // finder's own context is used only when that is null.
        Context context = XApp.getInstance() != null ? XApp.getInstance() : getContext();
        if (context == null) {
            return 0;
        }
        String snake = toSnakeCase(name);
        String pre = PreManager.getInstance().getLayoutPre();
        // getIdentifier returns 0 when a name is absent, so the first positive id wins. For
        // "userName" with prefix "p_", the order is userName, p_userName, user_name, p_user_name.
        String[] names = {name, pre + name, snake, pre + snake};
        for (String n : names) {
            int id = context.getResources().getIdentifier(n, "id", context.getPackageName());
            if (id > 0) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Puts an underscore before each uppercase letter except the first and lowercases it.
     * "MyButton" becomes "my_button" and "URL" becomes "u_r_l".
     */
    private static String toSnakeCase(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
