/*
 * Resolves a page name through redirects and per-plugin route tables into a page record, then
 * turns it into an Intent, a Fragment or a class name and opens it. Callers chain calls on the one
 * shared instance: make supplies a Context or FragmentManager, build fills mPageType and the
 * matching target, flags and with adjust that target, and a navigation overload starts the
 * activity or commits the transaction. The activity and transaction overloads of navigation end in
 * release, which clears the per-chain state.
 */
package com.dalredex.library.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.dalredex.framework.xroute.IRoute;
import com.dalredex.framework.xroute.XPage;
import com.dalredex.library.app.XFragment;

public class RouteX {
    private static final String TAG = "RouteX";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RouteX mInstance = null;
    /**
     * Replaces every '%' in a route-table string before JSON parsing, so {%type%:%fragment%}
     * becomes {"type":"fragment"}.
     */
    public static final String JSON_SEP = "\"";

    //参数
    private String mPage = "";
    /**
     * One of "none", "activity", "fragment" or "class". It is set from the page record or a found
     * fragment, reset to "none" on release, and every later step branches on it.
     */
    private String mPageType = "none";
    private String mClazz = "";

    //路由表
    private Intent mIntent;
    private Fragment mFragment;

    //Context
    private Context mContext;

    //FragmentManager
    private FragmentManager mFragmentManager;
    private Fragment mFragmentPre;
    /**
     * True when mFragment was already in the manager; with then calls invalidate instead of
     * setArguments, and the isFirst transaction skips add.
     */
    private boolean isPageAdded = false;

    //扩展
    private ActivityOptionsCompat mOptionsCompat;


    //单例模式
    private RouteX() {

    }

    public static RouteX getInstance() {
        if(mInstance == null) {
            synchronized (RouteX.class) {
                if(mInstance == null) {
                    mInstance = new RouteX();
                }
            }
        }
        return mInstance;
    }

    /**
     * Needed before build for activity pages, which pass it to Intent.setClassName.
     */
    public RouteX make (Context context) {
        this.mContext = context;
        return this;
    }

    public RouteX make (FragmentManager manager) {
        this.mFragmentManager = manager;
        return this;
    }

    /**
     * Reuses a fragment already in the manager under the page tag and marks it added; otherwise
     * falls back to the route tables to create one. The pre tag names the fragment to hide.
     */
    public RouteX build(String page, String pre) {
        if(null == mFragmentManager) {
            return this;
        }
        mPage = page;

        if(null != mFragmentManager) {
            if(!TextUtils.isEmpty(page)) {
                mFragment = mFragmentManager.findFragmentByTag(page);
            }
            if (mFragment == null) {
                //碎片没有找到
                isPageAdded = false;
                build(page);
            } else {
                mPageType = "fragment";
                isPageAdded = true;
            }

            if(!TextUtils.isEmpty(pre)) {
                mFragmentPre = mFragmentManager.findFragmentByTag(pre);
            }
        }
        return this;
    }

    /**
     * isToActivity true skips the template suffix when the class name is built.
     */
    public RouteX build(String page, boolean isToActivity) {
        String clazz = getClazzName(page, isToActivity);
        if(TextUtils.isEmpty(clazz)) {
            Log.e(TAG, "Page:" + page + " is null");
            // An unknown page must not reuse what an earlier lookup left behind.
            mPageType = "none";
            mIntent = null;
            mFragment = null;
            mClazz = "";
            return this;
        }

        if(mPageType.equals("activity")) {
            mIntent = new Intent();
            mIntent.setClassName(mContext, clazz);
        } else if(mPageType.equals("fragment")) {
            try {
                // Needs a public no-argument constructor; any reflection failure leaves mFragment
                // null instead of throwing.
                mFragment = (Fragment)Class.forName(clazz).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Page:" + page + " fragment " + clazz + " could not be created");
                mFragment = null;
            }
        } else if(mPageType.equals("class")) {
            mClazz = clazz;
        }
        return this;
    }

    /**
     * Returns "" for an unknown page; otherwise records the page and its type in mPage and
     * mPageType as a side effect.
     */
    private String getClazzName(String page, boolean isToActivity) {
        XPage xPage = getPage(page);
        if(null == xPage)  return "";
        mPage = page;
        mPageType = xPage.type;

        if(!isToActivity) {
            // Keyed by the requested name, not the redirected one; an unregistered page gives ""
            // and so the plain class name.
            String template = Template.getInstance().getTemplate(page);
            return getClazzByTemplate(xPage.packageName, xPage.simpleName, template);
        } else {
            return getClazzByTemplate(xPage.packageName, xPage.simpleName, "");
        }
    }

    public RouteX build(String page) {
        return build(page, false);
    }

    /**
     * Returns null, after a log line, when no route table knows the page.
     */
    public XPage getPage(String page) {
        String pageStr = getPageStr(page);
        if (!TextUtils.isEmpty(pageStr)) {
            pageStr = pageStr.replace("%",JSON_SEP);
            return new Gson().fromJson(pageStr, XPage.class);
        } else {
            Log.i("DevA Test", "找不到"+page);
            return null;
        }

    }

    /**
     * Redirects the name one hop, asks the App table first if "App" is a plugin, then each
     * Mapping<plugin> table in list order, then the plain Mapping table. A missing class or a
     * failed call just moves on to the next source; "" means no match.
     */
    public String getPageStr(String page) {
        RedirectM mRedirect = RedirectM.getInstance();

        if(mRedirect.hasRedirect(page)) {
            page = mRedirect.getRedirect(page);
        }

        Class<?> xClass;
        String type = "";
        //优先查询APP项目的路由表
        if (Plugin.getInstance().getPluginList().contains("App")) {
            try {
                xClass = Class.forName("com.dalredex.framework.route.MappingApp");
                if (null != xClass) {
                    type = ((IRoute) xClass.newInstance()).getRoute(page);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(type)) {
            return type;
        }

        //注意：对于type相同的时候，注意路由表的插件优先级问题
        for (String plugin : Plugin.getInstance().getPluginList()) {
            try {
                xClass = Class.forName("com.dalredex.framework" + ".route.Mapping" + plugin);
                if (null == xClass) {
                    continue;
                }

                type = ((IRoute) xClass.newInstance()).getRoute(page);
                if (!TextUtils.isEmpty(type)) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The plain Mapping table (the library's own routes, e.g. "ReportDialog") comes last.
        if (TextUtils.isEmpty(type)) {
            try {
                type = ((IRoute) Class.forName("com.dalredex.framework.route.Mapping").newInstance()).getRoute(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return type;
    }

    /**
     * E.g. package "com.a", simpleName "Home", template "Leo" gives "com.a.leo.HomeLeo"; an empty
     * template gives "com.a.Home".
     */
    private String getClazzByTemplate(String packageName, String simpleName, String template) {
        if(!TextUtils.isEmpty(template)) {
            //如果使用模板
            return packageName + "." + template.toLowerCase() + "." + simpleName + template;
        } else {
            //不通过Template过滤
            return packageName + "." + simpleName;
        }
    }

    /**
     * Only activity pages take flags, set on the Intent built earlier in the chain.
     */
    public RouteX flags(int flags) {
        if(mPageType.equals("activity")) {
            mIntent.setFlags(flags);
        }
        return this;
    }

    /**
     * A null or empty bundle is ignored. Activity pages get it as Intent extras; otherwise a
     * reused fragment receives it through invalidate and a new one receives it as arguments. The
     * fragment must be an XFragment, as it is cast first.
     */
    public RouteX with(Bundle bundle) {
        if (null == bundle || bundle.isEmpty()) {
            return this;
        }

        if (mPageType.equals("activity")) {
            mIntent.putExtras(bundle);
        } else {
            if (null != mFragment) {
                XFragment xFragment = (XFragment)mFragment;
                if (isPageAdded) {
                    xFragment.invalidate(bundle);
                } else {
                    mFragment.setArguments(bundle);
                }
            }
        }

        return this;
    }

    public RouteX withOptionsCompat(ActivityOptionsCompat mOptionsCompat) {
        this.mOptionsCompat = mOptionsCompat;
        return this;
    }
    /**
     * Applies enter, exit, popEnter and popExit animations to the given transaction and leaves
     * RouteX state alone; arrays with fewer than four entries are ignored. Call it before
     * navigation, because the transaction animates only operations added after it.
     */
    public RouteX withOptionsCompat(FragmentTransaction data,int[] animation) {
       if(data!= null&&animation.length >= 4){
           data.setCustomAnimations(animation[0],animation[1],animation[2],animation[3]);
       }
        return this;
    }

    public RouteX navigation() {
        if (mPageType.equals("activity")) {
            ActivityCompat.startActivity(mContext, mIntent, null != mOptionsCompat ? mOptionsCompat.toBundle() : null);
        }
        release();
        return this;
    }

    /**
     * Launches from the given Activity so the result returns to it under requestCode; mContext is
     * not used.
     */
    public RouteX navigation(Activity context, int requestCode) {
        if (mPageType.equals("activity")) {
            ActivityCompat.startActivityForResult(context, mIntent, requestCode, null != mOptionsCompat ? mOptionsCompat.toBundle() : null);
        }
        release();
        return this;
    }

    public RouteX navigation(int containerId, FragmentTransaction data) {
        return navigation(containerId, data, false);
    }

    /**
     * isFirst false replaces the container's content with mFragment, tagged by mPage. isFirst true
     * hides the pre fragment, adds mFragment only if it was not already present, then shows it, so
     * switching back reuses the same instance.
     */
    public RouteX navigation(int containerId, FragmentTransaction data, boolean isFirst) {
        if (!isFirst) {
            data.replace(containerId, mFragment, mPage);
        } else {
            if (mFragmentPre != null) {
                data.hide(mFragmentPre);
            }
            if (!isPageAdded) {
                data.add(containerId, mFragment, mPage);
            }
            data.show(mFragment);
        }
        data.commitAllowingStateLoss();
        release();
        return this;
    }


    /**
     * A successful load returns before the isClear check, so mClazz is cleared only when it is
     * empty or the class is not found; nothing is released.
     */
    public Class<?> navigation(boolean isClear) {
        if (!TextUtils.isEmpty(mClazz)) {
            try {
                return Class.forName(mClazz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (isClear) {
            mClazz = "";
        }
        return null;
    }

    /**
     * Returns the last built fragment without any transaction; containerId is not read.
     */
    public Fragment navigation(int containerId) {
        return mFragment;
    }

    /**
     * justClass returns only the resolved Class, though mPage and mPageType still change.
     * Otherwise it builds and returns the fragment, the Intent, or a new no-arg instance for a
     * "class" page, and null in every other case; nothing is released.
     */
    public Object getRout(String page, boolean isToActivity, boolean justClass) {
        if(justClass) {
            try {
                String clazz = getClazzName(page, isToActivity);
                if(!TextUtils.isEmpty(clazz)) {
                    return Class.forName(clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            build(page, isToActivity);
            if (TextUtils.isEmpty(mPageType) || mPageType.equals("none")) {
                return null;
            }
            if (mPageType.equals("fragment")) {
                return mFragment;
            } else if (mPageType.equals("activity")) {
                return mIntent;
            } else if (mPageType.equals("class")) {
                if (!TextUtils.isEmpty(mClazz)) {
                    try {
                        Class E_clazz = Class.forName(mClazz);
                        if (null != E_clazz) {
                            return E_clazz.newInstance();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /**
     * release the temporary info
     */
    private void release() {
        // mPage and mClazz survive. mContext and mFragmentManager must be set again before the
        // next build.
        mPageType = "none";
        mContext = null;
        mIntent = null;
        mFragment = null;
        mFragmentManager = null;
        mFragmentPre = null;
        isPageAdded = false;
        mOptionsCompat = null;
    }
}
