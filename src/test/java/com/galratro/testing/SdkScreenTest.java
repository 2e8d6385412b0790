/*
 * Base for the Robolectric screen tests. Before each test it clears the SDK's statics, starts the
 * sign-in server stub and points the SDK at it through zk.server. It then creates a plain
 * activity, initialises the SDK on it and waits until init reports or a first-start dialog
 * appears. Callbacks built by collect put results into lists that waitUntil polls while pumping
 * the main looper. Helpers log in through AccountManager, build the activity started last and find
 * views by resource name.
 */
package com.galratro.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.stub.SignInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A game's activity with the SDK started on it, against the sign-in server's stand-in on
 * loopback; the game's login results are collected in {@link #logins}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkScreenTest {
    /**
     * A new stub for each test, stopped after it.
     */
    protected SignInServer server;
    protected Activity host;
    /**
     * Filled by the callback that login() passes to the SDK; waitForLogin polls it.
     */
    protected final List<Object> logins = new ArrayList<>();
    protected final List<Object> initResults = new ArrayList<>();

    @Before
    public void startSdk() throws Exception {
        // Runs before anything touches the SDK, so its singletons are rebuilt on this test's app;
        // it also clears zk.server, which is set again just below.
        SdkTestState.reset();
        initResults.clear();
        server = new SignInServer().start(0);
        System.setProperty("zk.server", server.url());
        // The agreement type is set first; beforeInit lets a subclass change server settings after
        // it and before init.
        server.setAgreementType(0);
        beforeInit();
        // a game starts the SDK in its activity's onCreate
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        host = game.get();
        UnionSDK.getInstance().init(host, collect(initResults));
        game.start().resume().visible();
        // Init may stop at a protocol or update dialog without calling back, so any of the three
        // ends the wait.
        waitUntil(() -> !initResults.isEmpty() || host.getFragmentManager().findFragmentByTag("FirstProtocolDialog") != null
                || host.getFragmentManager().findFragmentByTag("CheckUpdateDialog") != null);
    }

    /**
     * What a test sets on the server before the SDK starts.
     */
    protected void beforeInit() throws Exception {
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Success adds the value, or "success" for null. Failure adds "failure: " plus the message,
     * the form tests compare against, such as "failure: 账号或密码错误".
     */
    protected static <T> UnionCallBack<T> collect(final List<Object> into) {
        return new UnionCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                into.add(t == null ? "success" : t);
            }

            @Override
            public void onFailure(String message) {
                into.add("failure: " + message);
            }
        };
    }

    /**
     * An account on the server, registered as the quick-register page does.
     */
    protected void registerOnServer(String account, String password) throws Exception {
        final List<Object> result = new ArrayList<>();
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(account);
        userInfo.setPassword(password);
        new AccountManager().register(userInfo, collect(result));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !result.isEmpty();
            }
        });
        // A first value whose text starts with "{" counts as success. Any other value, such as
        // "failure: ..." or an object whose text is not JSON, is compared with "success" and
        // fails, showing that value.
        assertEquals("success", String.valueOf(result.get(0)).startsWith("{") ? "success" : result.get(0));
    }

    /**
     * Logs the player in as a login screen does: through AccountManager and the SDK's login
     * callback.
     */
    protected LoginResponse loggedIn(UserInfo userInfo) throws Exception {
        final List<Object> result = new ArrayList<>();
        // The first result is cast to LoginResponse, so a failure string stops the test here; a
        // success is passed on to the SDK's inner login callback as a login screen passes it.
        new AccountManager().login(host, userInfo, 1, collect(result));
        waitUntil(() -> !result.isEmpty());
        LoginResponse response = (LoginResponse) result.get(0);
        UnionSDK.sLoginInnerCallback.onSuccess(response);
        return response;
    }

    /**
     * A phone's first login, by the SMS code the server sent it.
     */
    protected LoginResponse phoneLoggedIn(String phone) throws Exception {
        // The result of the code request is ignored; the wait is on the server having recorded a
        // code for the phone.
        new AccountManager().requestVerifyCode(phone, "user_login2", collect(new ArrayList<>()));
        waitUntil(() -> server.lastCode(phone) != null);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(phone);
        userInfo.setVerifyCode(server.lastCode(phone));
        return loggedIn(userInfo);
    }

    /**
     * The game's login call: the SDK's first screen opens.
     */
    protected Activity login() {
        // The SDK's login starts a screen instead of returning one, so openNext builds it.
        UnionSDK.getInstance().login(host, SdkScreenTest.<LoginResponse>collect(logins));
        return openNext();
    }

    /**
     * Runs the main thread and lets OkHttp's threads answer until the condition holds.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. Each round first idles the main looper so posted callbacks run, then
        // checks, so a condition that turns true in the last round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected void waitForLogin() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !logins.isEmpty();
            }
        });
    }

    /**
     * Advances the main looper's clock, running delayed tasks such as countdowns; 0 runs only what
     * is already due.
     */
    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * Creates the activity that was started last, as Android would.
     */
    @SuppressWarnings("unchecked")
    protected static Activity openNext() {
        // Takes the last started intent off the queue; null means no screen was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Builds the activity class named in the intent with that intent and takes it through
            // setup.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(View root, String id) {
        // The id is resolved by name through UIManager in the root's context; a missing view fails
        // with the id name.
        V view = (V) root.findViewById(UIManager.getID(root.getContext(), id));
        assertNotNull(id, view);
        return view;
    }

    /**
     * The first view of the type in the tree, depth first.
     */
    protected static <V extends View> V part(View root, Class<V> type) {
        // The root itself is checked first, then each child's subtree in order; null when nothing
        // matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = part(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static <V extends View> V view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
