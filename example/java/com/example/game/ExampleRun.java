/*
 * Drives the SDK end to end in one test method. run starts the sign-in server, passes its address
 * to the SDK through the zk.server system property, builds GameActivity, then walks through init,
 * the login screen, the phone code and the user center, printing each stage. Between actions,
 * waitUntil runs the main looper so queued callbacks fire. showNextScreen builds whichever
 * activity the SDK last asked to start. visibleTexts prints what a player would see on it. The
 * order is fixed: the login screen only exists after init has succeeded, and the user center needs
 * a logged-in player.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.widget.FloatViewManager;
import com.galratro.stub.SignInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the example game under Robolectric against the sign-in server's stand-in on loopback:
 * prints each step and what the SDK shows, saves target/login-screen.png, logs in by phone as a
 * player would and opens the user center.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    private static void step(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * Checks the condition before idling, so a condition that is already true returns at once.
     * Otherwise it tries up to 1000 times with 10 ms sleeps, about ten seconds plus looper work. A
     * timeout returns quietly instead of failing, so it shows up as a wrong status in the next
     * step.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            // Work posted to the main thread, such as the SDK's runOnUiThread callbacks, runs only
            // when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Walks the tree depth first and adds each visible TextView's text, which includes buttons and
     * edit fields. A view that is not VISIBLE hides its whole subtree.
     */
    private static void visibleTexts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field with the hint "Phone" is recorded as "[Phone]", so empty inputs still
            // show up in the printed list.
            into.add(text.length() > 0 ? text.toString() : "[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // This paged layout keeps all its pages as children, so only the current one is
            // walked. The index is clamped to the last child: with 2 children and a current item
            // of 5, child 1 is walked.
            if (group instanceof com.welrilio.union.res.BaseRelativeLayout) {
                int current = ((com.welrilio.union.res.BaseRelativeLayout) group).getCurItem();
                visibleTexts(group.getChildAt(Math.min(current, group.getChildCount() - 1)), into);
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), into);
            }
        }
    }

    /**
     * Robolectric records a started intent instead of launching it. This takes the most recent
     * one, builds its activity class with that same intent through create, start and resume, and
     * prints the texts on it. An unknown class name fails the test through AssertionError.
     */
    private static Activity showNextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Activity screen = (Activity) Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            List<String> texts = new ArrayList<>();
            visibleTexts(screen.getWindow().getDecorView(), texts);
            step("screen: " + screen.getClass().getSimpleName() + " " + texts);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Measuring and laying out at exactly 1080x1920 gives the window a real size before drawing.
     * The class's NATIVE graphics mode is what makes draw produce actual pixels. PNG ignores the
     * quality value of 100 because it is lossless.
     */
    private static void savePicture(Activity screen, File file) throws Exception {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("picture of the login screen: " + file.getAbsolutePath());
    }

    @Test
    public void run() throws Exception {
        SignInServer server = new SignInServer().start(0);
        System.setProperty("zk.server", server.url());
        server.setAgreementType(0);
        step("sign-in server stand-in on " + server.url());

        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Both "init: success" and "init failed: …" start with "init", so a failed init also ends
        // this wait. The printed status shows which one happened.
        waitUntil(() -> game.getStatus().startsWith("init"));
        step(game.getStatus());

        // The intent here comes from login, which GameActivity only calls from init's success
        // callback.
        Activity login = showNextScreen();
        savePicture(login, new File("target", "login-screen.png"));

        String phone = "13800000001";
        login.findViewById(UIManager.getID(login, "zk_new_btn_phone_login")).performClick();
        ((EditText) login.findViewById(UIManager.getID(login, "zk_new_main_edt_phone"))).setText(phone);
        login.findViewById(UIManager.getID(login, "zk_new_tv_phone_code")).performClick();
        // Tapping the code button has the screen ask the server for an SMS code. The wait lasts
        // until the server has recorded a code for this number.
        waitUntil(() -> server.lastCode(phone) != null);
        step("SMS to " + phone + ": " + server.lastCode(phone));
        ((EditText) login.findViewById(UIManager.getID(login, "zk_new_input_phone_code"))).setText(server.lastCode(phone));
        // "login" matches both the success line and "login failed: …".
        waitUntil(() -> game.getStatus().startsWith("login"));
        step(game.getStatus());

        // Set before showFloatWindowDetail so the user center it opens points at the server's
        // /usercenter path.
        FloatViewManager.floatViewExtraUrl = server.url() + "/usercenter";
        UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
        // Fragment transactions commit on the main looper. Without this idle, findFragmentByTag
        // would not find "user_center" yet.
        shadowOf(Looper.getMainLooper()).idle();
        final View center = game.getFragmentManager().findFragmentByTag("user_center").getView();
        // The certify tip only gets text once the user center's data has arrived, so its length
        // marks when the screen is ready to read.
        waitUntil(() -> ((TextView) center.findViewById(UIManager.getID(game, "zk_new_tv_user_center_certify_tip"))).length() > 0);
        List<String> texts = new ArrayList<>();
        visibleTexts(center, texts);
        step("user center: " + texts);
        server.stop();
    }
}
