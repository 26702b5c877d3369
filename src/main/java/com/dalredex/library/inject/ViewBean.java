/*
 * Key built by XInject for each entry of an event annotation's ids array, pairing that value with
 * the parent id name at the same index before EventManager.addEventMethod gets it.
 */
package com.dalredex.library.inject;

/**
 * 封装父控件id和资源id
 */

public class ViewBean {
    /**
     * 父控件id
     */
    public String parentId;
    public Object value;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ViewBean)) {
            return false;
        }
        ViewBean viewBean = (ViewBean) o;
        if (parentId == viewBean.parentId) {
            if (value != null ? value.equals(viewBean.value)
                    : viewBean.value == null) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Needs both fields non-null; XInject fills them from annotation values, which are never
        // null.
        int result = value.hashCode();
        result = 31 * result + parentId.hashCode();
        return result;
    }
}
