/*
 * Runs two requests against the test backend under Robolectric. The first is a counts request made
 * after signing in, which must deliver a non-null result to onSuccess. The second is a login with
 * a wrong password, which must reach onError with code 0 and a message and never reach onSuccess.
 * Both requests are enqueued. The test waits with Backend.await until a callback has filled an
 * AtomicReference.
 */
package com.dalredex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalredex.api.model.basic.SignInBean;
import com.dalredex.api.response.BaseRes;
import com.dalredex.api.response.GetNoticesRes;
import com.dalredex.api.response.LoginResBean;
import com.dalredex.library.http.XHCallBack;

import net.evtelio.dating.support.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    @Test
    public void signedInCallsCarryTheTokenAndErrorRepliesReachOnError() throws Exception {
        String email = Backend.newEmail();
        Backend.register(email, "secret123", "Ann", 2);
        Backend.signIn(email, "secret123");

        // Only a request that carries the signed-in user's token gets the counts.
        AtomicReference<GetNoticesRes> counts = new AtomicReference<>();
        IClient.getMineRecordCnt().enqueue(new XHCallBack<GetNoticesRes>() {
            @Override
            public void onSuccess(Call<GetNoticesRes> call, GetNoticesRes res) {
                counts.set(res);
            }
        });
        // The callback runs later, so the assertion must wait until it has stored the reply.
        Backend.await(() -> counts.get() != null);
        assertNotNull(counts.get().getResult());

        // A wrong password comes back as the server's message through onError.
        SignInBean wrong = new SignInBean();
        wrong.setLoginType(2);
        wrong.setEmail(email);
        wrong.setPassword("wrong-password");
        AtomicReference<BaseRes> error = new AtomicReference<>();
        AtomicReference<LoginResBean> success = new AtomicReference<>();
        // The two AtomicReferences let the test read, outside the callbacks, which of onSuccess
        // and onError ran.
        IClient.login(wrong).enqueue(new XHCallBack<LoginResBean>() {
            @Override
            public void onSuccess(Call<LoginResBean> call, LoginResBean res) {
                success.set(res);
            }

            @Override
            public void onError(BaseRes res) {
                error.set(res);
            }
        });
        Backend.await(() -> error.get() != null);
        // onSuccess must not also have run for the refused login.
        assertNull(success.get());
        // Code 0 marks the refused login; the other tests assert code 1 for accepted requests.
        assertEquals(0, error.get().getCode());
        assertNotNull(error.get().getMsg());
    }
}
