/*
 * Fills RBind fields with resource ids looked up by name and type, scanning the object's class and
 * then each superclass through Object. The name is the annotation's name or, when empty, the field
 * name passed through StringUtils.splitByUpperCase. A lookup giving zero or less is retried once
 * with the PreManager prefix.
 */
package com.dalredex.library.inject;

import android.text.TextUtils;

import com.dalredex.library.utils.StringUtils;
import com.dalredex.library.utils.XVUtils;

import java.lang.reflect.Field;

/**
 * 以属性字段名称查找资源id
 */
public class RInject {

    private static RInject mBindResUtils = null;

    private RInject() {

    }

    public static RInject getInstance() {
        if (mBindResUtils == null) {
            mBindResUtils = new RInject();
        }
        return mBindResUtils;
    }

    public void inject(Object object) {
        Class x = object.getClass();
        if (x != null) {
            initResMethod(x, x.getDeclaredFields(), object);
        }
    }

    private void initResMethod(Class x, Field[] fields, Object object) {
        Class superClass = null;
        if (fields != null && fields.length > 0) {
            RBind res = null;
            for (Field field : fields) {
                res = field.getAnnotation(RBind.class);
                if (res != null) {
                    try {
                        String rName = res.name();
                        if (rName.equals("")) {
                            rName = StringUtils.splitByUpperCase(field.getName());
                        }
                        int mId = XVUtils.getResId(rName, res.type());
                        // Retry example: with prefix libr_ and name test not found, libr_test is
                        // looked up; a name already starting with the prefix is kept.
                        if (mId <= 0) {
                            String layPre = PreManager.getInstance().getLayoutPre();
                            if (!TextUtils.isEmpty(rName) && !TextUtils.isEmpty(layPre)
                                    && !rName.startsWith(layPre)) {
                                rName = layPre + rName;
                            }
                            mId = XVUtils.getResId(rName, res.type());
                        }
                        // Any id other than -1, zero included, is written; setAccessible lets
                        // private fields be set.
                        if (mId != -1) {
                            field.setAccessible(true);
                            field.set(object, mId);
                        }
                    } catch (Throwable e) {
                        // A failing field is printed and the remaining fields and superclasses are
                        // still processed.
                        e.printStackTrace();
                    }
                }
            }
        }

        superClass = x.getSuperclass();
        if (superClass != null) {
            fields = superClass.getDeclaredFields();
            initResMethod(superClass, fields, object);
        }
    }

}
