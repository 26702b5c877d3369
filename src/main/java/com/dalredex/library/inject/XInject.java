/*
 * Annotation-driven setup for activities, fragments and views. injectObject first applies the
 * BindToolBar and Layout class annotations by calling the handler's public setHasToolBar and
 * setContentLayout. When a ViewFinder is given, it then walks the class hierarchy, filling VBind
 * fields with views and registering event methods, each class before its superclass. Reflective
 * failures are printed and skipped, so a missing method or resource leaves only that step undone.
 */
package com.dalredex.library.inject;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalredex.library.app.XActivity;
import com.dalredex.library.app.XApp;
import com.dalredex.library.app.XFragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过注解实现对象注入
 */
public class XInject {

    /**
     * Created on first call without locking; mContext is the application instance from XApp, used
     * for resource lookups.
     */
    private static XInject instance = null;
    private Context mContext;

    private XInject() {
        this.mContext = XApp.getInstance();
    }

    public static XInject getInstance() {
        if (instance == null) {
            instance = new XInject();
        }
        return instance;
    }

    public void inject(View view) {
        injectObject(view, new ViewFinder(view));
    }

    public void inject(Activity activity) {
        injectObject(activity, new ViewFinder(activity));
    }

    public void inject(PreferenceActivity activity) {
        injectObject(activity, new ViewFinder(activity));
    }

    public void inject(Object handler, View view) {
        injectObject(handler, new ViewFinder(view));
    }

    /**
     * Without a finder only the toolbar and layout annotations are applied; fields and event
     * methods are left alone.
     */
    public void inject(Object handler) {
        injectObject(handler, null);
    }

    public void inject(Object handler, Activity activity) {
        injectObject(handler, new ViewFinder(activity));
    }

    public void inject(Object handler, PreferenceGroup preferenceGroup) {
        injectObject(handler, new ViewFinder(preferenceGroup));
    }

    public void inject(Object handler, PreferenceActivity activity) {
        injectObject(handler, new ViewFinder(activity));
    }

    private void injectObject(Object handler, ViewFinder finder) {
        Class<?> handlerType = handler.getClass();
        //是否影响toolbar的显示与隐藏
        BindToolBar bindToolBar = handlerType.getAnnotation(BindToolBar.class);
        // BindToolBar and Layout are Inherited, so getAnnotation also finds them on a superclass
        // of the handler.
        if (bindToolBar != null) {
            try {
                // getMethod sees only public methods, inherited ones included; without a public
                // setHasToolBar(boolean) the exception is printed and nothing changes.
                Method showHideToolBarMethod = handlerType.getMethod("setHasToolBar", boolean.class);
                showHideToolBarMethod.invoke(handler, bindToolBar.hasToolBar());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        //是否设置ContentLayout
        Layout layoutAnn = handlerType.getAnnotation(Layout.class);
        if (layoutAnn != null) {
            try {
                // With both annotations present, Layout's hasToolBar is applied after
                // BindToolBar's and so wins.
                Method showHideToolBarMethod = handlerType.getMethod("setHasToolBar", boolean.class);
                showHideToolBarMethod.invoke(handler, layoutAnn.hasToolBar());
                Method setContentLayoutMethod = handlerType.getMethod("setContentLayout", int.class);
                Resources rs = mContext.getResources();
                String layoutName = layoutAnn.layout();
                // The name is tried as written first; getIdentifier returns 0 when the app package
                // has no such layout.
                int contentLayoutId = rs.getIdentifier(layoutName, "layout", mContext.getPackageName());
                if (contentLayoutId <= 0) {
                    String layoutPre = PreManager.getInstance().getLayoutPre();
                    // The prefix is added only when name and prefix are non-empty and the name
                    // lacks it: with prefix libr_, test becomes libr_test and libr_test stays.
                    layoutName = (!TextUtils.isEmpty(layoutName) && !TextUtils.isEmpty(layoutPre)
                            && !layoutName.startsWith(layoutPre)) ? layoutPre + layoutName : layoutName;
                    contentLayoutId = rs.getIdentifier(layoutName, "layout", mContext.getPackageName());
                }
                // If both lookups fail setContentLayout is skipped, while the toolbar setting
                // above remains applied.
                if (contentLayoutId > 0) {
                    setContentLayoutMethod.invoke(handler, contentLayoutId);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        //是否注入view
        if (finder != null) {
            initFieldsAndMethod(handlerType, handler, finder);
        }
    }

    /**
     * 遍历当前节点直到object节点
     *
     * @param handlerType
     * @param handler
     * @param finder
     */
    public void initFieldsAndMethod(Class<?> handlerType, Object handler, ViewFinder finder) {
        // Recursion ends at Object or the listed framework and app base classes, whose own fields
        // and methods are never scanned.
        if (handlerType == null || handlerType == Object.class || handlerType == XActivity.class
                || handlerType == Activity.class || handlerType == XFragment.class
                || handlerType == Fragment.class || handlerType == android.app.Fragment.class
                || handlerType == ViewGroup.class) {
            return;
        }
        //反射获取类的所有字段成员
        Field[] fields = handlerType.getDeclaredFields();
        // Each class's fields are injected before its methods are registered, and subclass members
        // before superclass ones.
        initFields(fields, handler, finder);
        //获取类的所有方法成员
        initMethod(handlerType.getDeclaredMethods(), handler, finder);
        //执行父类
        initFieldsAndMethod(handlerType.getSuperclass(), handler, finder);
    }

    /**
     * 获取类中所有字段的view
     *
     * @param fields
     * @param handler
     */
    private void initFields(Field[] fields, Object handler, ViewFinder finder) {
        if (fields == null || fields.length <= 0) {
            return;
        }
        for (Field field : fields) {
            // The view name is the annotation's id or, when empty, the field name unchanged;
            // unlike RInject, no upper-case splitting is done.
            VBind ViewInject = field.getAnnotation(VBind.class);
            if (ViewInject != null) {
                try {
                    String name = ViewInject.id();
                    if (name.equals("")) {
                        name = field.getName();
                    }
                    String parentName = ViewInject.parentId();
                    View view = finder.findViewById(name, parentName);
                    // A null view leaves the field as it was.
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(handler, view);
                    }
                } catch (Throwable e) {
                    // A type mismatch in field.set throws and is printed; the loop goes on with
                    // the next field.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取所有view的点击事件
     *
     * @param methods
     * @param handler
     */
    private void initMethod(Method[] methods, Object handler, ViewFinder finder) {
        for (Method method : methods) {
            //获取方法的所有注解
            Annotation[] annotations = method.getDeclaredAnnotations();
            if (annotations == null || annotations.length <= 0) {
                continue;
            }
            for (Annotation annotation : annotations) {
                //获取事件注解
                Class<?> annType = annotation.annotationType();
                // Only annotations whose type carries EventBase, such as XClick, LongClick and
                // OnLongClick, count as events; other annotations on the method are ignored.
                EventBase eventBase = annType.getAnnotation(EventBase.class);
                if (eventBase == null) {
                    continue;
                }
                method.setAccessible(true);
                try {
                    //获取注解的ids()
                    Method methodIds = annType.getDeclaredMethod("ids");
                    Method methodParentIds = null;
                    try {
                        //获取注解的parentIds()方法，不是所有注解都有该方法，所以在try中执行
                        methodParentIds = annType.getDeclaredMethod("parentIds");
                    } catch (Throwable e) {
                        // A missing parentIds() only prints the trace; every id then gets an empty
                        // parent.
                        e.printStackTrace();
                    }
                    //执行ids()方法
                    Object idsObject = methodIds.invoke(annotation);
                    //执行parentIds()方法
                    Object parentIdsObject = methodParentIds == null
                            ? null : methodParentIds.invoke(annotation);
                    int parentIdsSize = parentIdsObject == null
                            ? 0 : Array.getLength(parentIdsObject);
                    //获取ids数组的长度
                    int len = Array.getLength(idsObject);
                    // Ids pair with parent ids by index: ids a and b with the default parentIds of
                    // one empty string give an empty parent to both, and ids beyond the parentIds
                    // length get one too.
                    for (int i = 0; i < len; i++) {
                        ViewBean viewBean = new ViewBean();
                        viewBean.value = Array.get(idsObject, i);
                        viewBean.parentId = (parentIdsSize > i ? (String) Array.get(parentIdsObject, i) : "");
                        //注册view事件
                        EventManager.addEventMethod(finder, viewBean, annotation, handler, method);
                    }
                } catch (Throwable e) {
                    // A failure here drops the remaining ids of this annotation but not other
                    // annotations or methods.
                    e.printStackTrace();
                }
            }
        }
    }

}
