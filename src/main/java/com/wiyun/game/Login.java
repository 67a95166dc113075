/*
 * Base of the account screens: getTitleId and submit are protected hooks a subclass can override.
 * UseAnotherAccount, recognised with instanceof, hides the button that would open itself. OK shows
 * the progress panel and keeps the id that submit returns. onEvent is registered with EventBus
 * from onCreate until onDestroy; it drops events for other ids, then on the UI thread either shows
 * the failure text or calls WiGame.onAccountReady and finishes.
 */
package com.wiyun.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.EventBus;
import com.wiyun.game.event.EventListener;
import com.wiyun.game.event.GameEvent;

/**
 * Creates an account on the portal from a name and a password, logs it in and reports it ready.
 * Its other button opens UseAnotherAccount, for an account that exists already.
 */
public class Login extends Activity implements View.OnClickListener, EventListener {
    EditText usernameInput;
    EditText passwordInput;
    View progressPanel;
    /**
     * Starts at 0, so before any submit only an event with id 0 gets past the check in onEvent.
     */
    private long requestId;

    protected int getTitleId() {
        return Res.getStringId("wy_title_new_account");
    }

    protected long submit(String username, String password) {
        return Api.createAccount(username, password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the orientation stored in WiGame.screenOrientation.
        setRequestedOrientation(WiGame.screenOrientation);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayout("wy_activity_login"));
        ((TextView) findViewById(Res.getId("wy_tv_title"))).setText(getTitleId());
        usernameInput = (EditText) findViewById(Res.getId("wy_et_username"));
        passwordInput = (EditText) findViewById(Res.getId("wy_et_password"));
        progressPanel = findViewById(Res.getId("wy_ll_progress_panel"));
        findViewById(Res.getId("wy_b_ok")).setOnClickListener(this);
        findViewById(Res.getId("wy_b_cancel")).setOnClickListener(this);
        View useAnother = findViewById(Res.getId("wy_b_use_another_account"));
        if (this instanceof UseAnotherAccount) {
            useAnother.setVisibility(View.GONE);
        } else {
            useAnother.setOnClickListener(this);
        }
        EventBus.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.getId("wy_b_ok")) {
            progressPanel.setVisibility(View.VISIBLE);
            // The name is trimmed but the password is not, so spaces in a password are kept.
            requestId = submit(usernameInput.getText().toString().trim(), passwordInput.getText().toString());
        } else if (v.getId() == Res.getId("wy_b_use_another_account")) {
            Intent intent = new Intent(this, UseAnotherAccount.class);
            // from_login and the passed-through prompt_binding flag go to UseAnotherAccount; this
            // screen then finishes, so Back does not return to it.
            intent.putExtra("from_login", true);
            intent.putExtra("prompt_binding", getIntent().getBooleanExtra("prompt_binding", false));
            startActivity(intent);
            finish();
        } else {
            // Any other click, the cancel button, abandons the login.
            WiGame.cancelLogin();
            finish();
        }
    }

    @Override
    public void onEvent(final GameEvent e) {
        // The id check runs on the delivering thread, before anything moves to the UI thread.
        if (e.requestId != requestId) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                progressPanel.setVisibility(View.INVISIBLE);
                if (e.failed) {
                    // On failure e.data is cast to String as the message, and the screen stays
                    // open for another try.
                    Toast.makeText(Login.this, (String) e.data, Toast.LENGTH_SHORT).show();
                } else {
                    WiGame.onAccountReady();
                    finish();
                }
            }
        });
    }
}
