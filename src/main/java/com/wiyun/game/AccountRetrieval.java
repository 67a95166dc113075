package com.wiyun.game;

import android.os.Bundle;

/**
 * Gives the current account a password, so it can be logged in again elsewhere, then reports it
 * ready.
 */
public class AccountRetrieval extends Login {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usernameInput.setText(WiGame.getMyName());
        usernameInput.setEnabled(false);
    }

    @Override
    protected int getTitleId() {
        return Res.getStringId("wy_title_account_retrieval");
    }

    @Override
    protected long submit(String username, String password) {
        return Api.bindPassword(password);
    }
}
