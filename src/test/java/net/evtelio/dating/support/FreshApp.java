package net.evtelio.dating.support;

import android.os.Looper;

import com.dalredex.api.model.basic.SignUpBean;
import com.dalredex.library.afinal.ACache;
import com.dalredex.library.app.AppFilters;
import com.dalredex.library.app.LifeCycleHandler;
import com.dalredex.library.greendao.helper.CUserDBManager;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.im.IMService;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * Each test starts the app as a fresh process would: the singletons that outlive a test in one
 * Robolectric sandbox (event bus subscribers, the user database, the search filters, the sign-up wizard, caches, the
 * last tap time) are dropped before the next test's application is set up. The IM stand-in's
 * server keeps its messages like the API server; the app's connection to it and what the app
 * registered with the kit go.
 */
public class FreshApp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            set(XEventBus.class, "mInstance", null);
            set(CUserDBManager.class, "mInstance", null);
            set(AppFilters.class, "mInstance", null);
            SignUpBean.clear();
            set(XVUtils.class, "lastClickTime", 0L);
            ((Map<?, ?>) field(ACache.class, "INSTANCES").get(null)).clear();
            set(IMService.class, "mInstance", null);
            for (String count : new String[]{"started", "stopped", "resumed", "paused"}) {
                set(LifeCycleHandler.class, count, 0);
            }
            // The main looper comes with the first application; before it no IM state exists.
            if (Looper.getMainLooper() != null) {
                RongIMClient.getInstance().disconnect();
                clear(IMCenter.getInstance(), "mReceiveListeners", "mWatchers");
                clear(UnReadMessageManager.getInstance(), "mObservers");
                clear(RongUserInfoManager.getInstance(), "mCache", "mAsked", "mWatchers");
                clear(RongConfigCenter.conversationConfig(), "mProviders");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clear(Object owner, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Object value = field(owner.getClass(), name).get(owner);
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((Collection<?>) value).clear();
            }
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        field(type, name).set(null, value);
    }
}
