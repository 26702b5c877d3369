/*
 * Static entry point that forwards lookups to RouteX; the shorter overloads default controlled and
 * onlySingle to false.
 */
package com.dalredex.library.route;

public final class RouteM {

    public synchronized static <S> S get(String path, boolean controlled, boolean onlySingle){
        // The cast is unchecked, so a mismatched S throws ClassCastException at the caller's
        // assignment.
        return (S) RouteX.getInstance().getRout(path, controlled, onlySingle);
    }

    public synchronized static <S> S get(String path, boolean controlled){
        return get(path, controlled, false);
    }

    public synchronized static <S> S get(String path){
        return get(path, false, false);
    }

}
