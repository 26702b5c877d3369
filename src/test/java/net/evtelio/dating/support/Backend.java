package net.evtelio.dating.support;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dalredex.api.IClient;
import com.dalredex.api.model.basic.SignInBean;
import com.dalredex.api.model.basic.SignUpBean;
import com.dalredex.api.response.LoginResBean;
import com.dalredex.social.genesis.utils.SignUtils;

import org.robolectric.Shadows;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/**
 * The tests' backend: the stand-in API server on the port that the build puts in dating.api.url,
 * users registered through its own endpoints, and waiting for replies on the main looper.
 */
public final class Backend {
    private static final AtomicInteger USERS = new AtomicInteger();
    private static ApiServer server;

    private Backend() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(URI.create(System.getProperty("dating.api.url")).getPort());
        }
        return server;
    }

    /** A new e-mail address for each call, so tests never share an account. */
    public static String newEmail() {
        return "user" + USERS.incrementAndGet() + "_" + System.nanoTime() + "@test.example";
    }

    /** Registers an account by e-mail through IClient, as the sign-up wizard sends it. */
    public static void register(String email, String password, String name, int gender) throws IOException {
        server();
        SignUpBean.clear();
        SignUpBean signUp = SignUpBean.getInstance();
        signUp.setRegisterType(2);
        signUp.setEmail(email);
        signUp.setPassword(password);
        signUp.setNickname(name);
        signUp.setGender(gender);
        signUp.setBirthday("1995-05-20");
        signUp.setAge(31);
        LoginResBean res = IClient.register().execute().body();
        assertTrue("register " + email + ": " + (res == null ? null : res.getMsg()), res != null && res.getCode() == 1);
        SignUpBean.clear();
    }

    /** Signs in by e-mail and caches the user the way SignInActivity does. */
    public static void signIn(String email, String password) throws IOException {
        SignInBean signIn = new SignInBean();
        signIn.setLoginType(2);
        signIn.setEmail(email);
        signIn.setPassword(password);
        LoginResBean res = IClient.login(signIn).execute().body();
        assertTrue("sign in " + email, res != null && res.getCode() == 1);
        SignUtils.cachedUser4Email(res, email, password);
    }

    /**
     * Waits until no call of the app's HTTP client is under way and their replies have run, so
     * that no reply reaches the next test. The clients built from IClient.httpClient share its
     * dispatcher, which counts a call as running until its reply has been handed on.
     */
    public static void settle() {
        okhttp3.Dispatcher dispatcher = IClient.httpClient.build().dispatcher();
        await(() -> dispatcher.runningCallsCount() == 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
