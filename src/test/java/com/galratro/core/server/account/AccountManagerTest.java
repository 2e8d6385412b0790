/*
 * Tests AccountManager against a MockWebServer. setUp resets the SDK state, starts the server and
 * points the zk.server property at it, and tearDown shuts the server down. Each call waits on a
 * Result latch, because callbacks arrive on another thread. The tests check the request sent, the
 * account remembered in UserDao and the failure messages for refused, malformed and unreachable
 * replies.
 */
package com.galratro.core.server.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.testing.SdkTestState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * JUnit builds a new instance for each test, so each test has its own server and its own queue
     * of replies.
     */
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkTestState.reset();
        server.start();
        // The property has to be set before any AccountManager call, because that is where
        // requests are sent.
        System.setProperty("zk.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits for the callback, which arrives on an OkHttp thread; gives the success value or the
     * failure's message.
     */
    private static class Result<T> implements UnionCallBack<T> {
        /**
         * The count is 1, so the first callback releases await; a later callback would overwrite
         * value.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * This holds T after a success or the message String after a failure, so callers cast to
         * the type they expect.
         */
        Object value;

        @Override
        public void onSuccess(T t) {
            value = t;
            done.countDown();
        }

        @Override
        public void onFailure(String message) {
            value = message;
            done.countDown();
        }

        Object await() throws InterruptedException {
            // The assertion fails the test after 10 s without a callback, instead of letting it
            // hang.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return value;
        }
    }

    @Test
    public void phoneLoginRemembersThePhoneWithItsLoginToken() throws Exception {
        // ret 1 marks success; login_token is what ends up stored for a phone account.
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{\"user_id\":\"7\",\"access_token\":\"at7\","
                + "\"login_token\":\"lt7\"}}"));
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum("13800000001");
        userInfo.setVerifyCode("1234");
        Result<LoginResponse> result = new Result<>();

        // A phone number and verify code with no account name make this a phone login.
        new AccountManager().login(app, userInfo, 1, result);

        LoginResponse response = (LoginResponse) result.await();
        assertEquals("手机登录:13800000001", response.getUnion_user_account());
        assertEquals("at7", response.getAccess_token());
        RecordedRequest request = server.takeRequest();
        assertEquals("/pilot/user/login", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is form-encoded with tel, code and a sign parameter.
        assertTrue(body, body.contains("tel=13800000001") && body.contains("code=1234") && body.contains("sign="));
        UserDao dao = UserDao.getInstance(app);
        assertEquals("手机登录:13800000001", dao.findPassword("cur"));
        // "cur" names the phone account, and its stored password is the login_token, not the
        // access_token.
        assertEquals("lt7", dao.findPassword("手机登录:13800000001"));
    }

    @Test
    public void accountLoginRemembersThePassword() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{\"user_id\":\"8\",\"access_token\":\"at8\"}}"));
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount("zk1001");
        userInfo.setPassword("secret1");
        Result<LoginResponse> result = new Result<>();

        new AccountManager().login(app, userInfo, 1, result);

        assertEquals("zk1001", ((LoginResponse) result.await()).getUnion_user_account());
        assertEquals("secret1", UserDao.getInstance(app).findPassword("zk1001"));
        // An account login stores the typed password and makes that account "cur".
        assertEquals("zk1001", UserDao.getInstance(app).findPassword("cur"));
    }

    @Test
    public void aRefusalGivesTheServersMessageAndRemembersNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":0,\"msg\":\"密码错误\"}"));
        // Queued replies are used in order: the first call gets the ret 0 reply, and the second
        // gets the text that is not JSON.
        server.enqueue(new MockResponse().setBody("not json"));
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount("zk1001");
        userInfo.setPassword("wrong");

        Result<LoginResponse> refused = new Result<>();
        new AccountManager().login(app, userInfo, 1, refused);
        assertEquals("密码错误", refused.await());
        Result<LoginResponse> broken = new Result<>();
        new AccountManager().login(app, userInfo, 1, broken);
        // A reply that cannot be parsed gives a fixed busy message instead of the server's text.
        assertEquals("服务器太过火爆，请稍后再试～", broken.await());
        // Neither failure wrote anything, so "cur" is still empty.
        assertEquals("", UserDao.getInstance(app).findPassword("cur"));
    }

    @Test
    public void noServerGivesTheNetworkError() throws Exception {
        // Stopping the server before the request makes the connection fail, which is reported as
        // the network error.
        server.shutdown();
        Result<Object> result = new Result<>();
        new AccountManager().requestVerifyCode("13800000001", "user_login2", result);
        assertEquals("网络错误～", result.await());
    }
}
