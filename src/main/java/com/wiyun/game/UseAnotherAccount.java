package com.wiyun.game;

/**
 * Logs in an existing account by its name and password and reports it ready.
 */
public class UseAnotherAccount extends Login {
    @Override
    protected int getTitleId() {
        return Res.getStringId("wy_title_use_another_account");
    }

    @Override
    protected long submit(String username, String password) {
        return Api.login(username, password);
    }
}
