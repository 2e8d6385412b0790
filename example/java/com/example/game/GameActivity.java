/*
 * A single TextView is the whole content, and each SDK outcome is reported into it. onCreate calls
 * init, and only init's success calls login, so a failed init never opens a login screen.
 * getStatus lets a test read the latest line while it polls.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;

/**
 * The game's part: start the SDK, then ask for a login, and show what came back.
 */
public class GameActivity extends Activity {
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        setContentView(status);
        UnionSDK.getInstance().init(this, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                report("init: success");
                UnionSDK.getInstance().login(GameActivity.this, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        report("login: " + response.getUnion_user_account() + " (user id " + response.getUnion_user_id() + ")");
                    }

                    @Override
                    public void onFailure(String message) {
                        report("login failed: " + message);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                report("init failed: " + message);
            }
        });
    }

    /**
     * Each line goes to logcat under the tag "Game" and replaces the text, so getStatus only ever
     * sees the newest outcome.
     */
    private void report(String line) {
        Log.i("Game", line);
        status.setText(line);
    }

    public String getStatus() {
        return status.getText().toString();
    }
}
