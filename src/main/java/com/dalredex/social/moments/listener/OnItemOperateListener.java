/*
 * Declares a single callback that receives the int position of an item to delete.
 */
package com.dalredex.social.moments.listener;

public interface OnItemOperateListener {

    /**
     * 删除动态
     */
    public void onItemDelete(int position);

}
