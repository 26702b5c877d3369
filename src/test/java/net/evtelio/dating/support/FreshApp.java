package net.evtelio.dating.support;

import com.dalredex.library.afinal.ACache;
import com.dalredex.library.greendao.helper.CUserDBManager;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.utils.XVUtils;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test starts the app as a fresh process would: the singletons that outlive a test in one
 * Robolectric sandbox (event bus subscribers, the user database, caches, the last tap time) are
 * dropped before the next test's application is set up.
 */
public class FreshApp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            set(XEventBus.class, "mInstance", null);
            set(CUserDBManager.class, "mInstance", null);
            set(XVUtils.class, "lastClickTime", 0L);
            ((Map<?, ?>) field(ACache.class, "INSTANCES").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        field(type, name).set(null, value);
    }
}
