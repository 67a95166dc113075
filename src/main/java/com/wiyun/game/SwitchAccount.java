/*
 * Lists the accounts a user can switch to: accounts seeded from the "bound_users" extra, plus
 * users returned by Api.checkAccount. startLoading sends checkAccount and keeps its requestId; a
 * matching type 3 reply either shows an error and closes, hands over to Login when its data is a
 * String, or appends a user list and shows it. Tapping a row calls Api.loginAccount; a successful
 * type 6 event sets readyToFinish, and a later type 19 in onLoginFinished moves on to
 * AccountRetrieval or WiGame.onAccountReady. The forceMode, noGuest and promptBinding extras are
 * passed on to the screens opened next, and in forceMode an empty list turns Back into cancelling
 * the login.
 */
package com.wiyun.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wiyun.game.event.GameEvent;
import com.wiyun.game.model.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity to switch account
 */
public class SwitchAccount extends SingleListActivity {
    ViewGroup mainPanel;
    View progressPanel;
    /**
     * Read from "enable_force"; it adds "force" to the Login intent and, with an empty list,
     * enables the Back handling.
     */
    boolean forceMode;
    boolean noGuest;
    boolean promptBinding;

    /**
     * Created in initAccounts; getCount, getItem, hasNoAccounts and the key handlers all assume it
     * is non-null.
     */
    private List accounts;
    private TextView progressHint;
    private long requestId;
    /**
     * Set only by a successful type 6 event; onLoginFinished ignores type 19 until then.
     */
    private boolean readyToFinish;

    /**
     * A recycled row is reused only when its ViewHolder tag has viewType 13; otherwise a new row
     * is inflated and tagged. The "last played" line is hidden when the user has no last app name.
     */
    private View createAccountView(View convertView, ViewGroup parent, UserInfo userInfo) {
        if (convertView == null || ((ViewHolder) convertView.getTag()).viewType != 13) {
            convertView = LayoutInflater.from(this).inflate(Res.getLayout("wy_list_item_account"), null);
            ViewHolder holder = new ViewHolder();
            holder.viewType = 13;
            holder.text1 = (TextView) convertView.findViewById(Res.getId("wy_tv_name"));
            holder.text2 = (TextView) convertView.findViewById(Res.getId("wy_tv_hint"));
            holder.text3 = (TextView) convertView.findViewById(Res.getId("wy_tv_honor"));
            holder.avatar = (ImageView) convertView.findViewById(Res.getId("wy_iv_portrait"));
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.text1.setText(userInfo.getName());
        if (TextUtils.isEmpty(userInfo.getLastAppName())) {
            holder.text2.setVisibility(View.GONE);
        } else {
            holder.text2.setVisibility(View.VISIBLE);
            holder.text2.setText(String.format(Res.getString("wy_label_last_played_x"), userInfo.getLastAppName()));
        }
        holder.text3.setText(String.valueOf(userInfo.getHonor()));
        holder.avatar.setImageBitmap(ImageLoader.loadAvatar(bitmapCache, false, ImageLoader.avatarKey("p_", userInfo.getId()), userInfo.getAvatarUrl(), userInfo.isFemale()));
        return convertView;
    }

    @Override
    protected int getItemViewType(int item) {
        // Every row has the single type 13, which getItemView and onListItemClick both switch on.
        return 13;
    }

    @Override
    protected View getItemView(int tag, int position, View convertView, ViewGroup parent) {
        switch (tag) {
            case 13:
                return createAccountView(convertView, parent, (UserInfo)getItem(position));
            default:
                // Any other tag is a programming error and throws.
                throw new IllegalArgumentException("unknown tag");
        }
    }

    @Override
    protected void readExtras(Intent intent) {
        super.readExtras(intent);
        // All three flags default to false when the extra is absent.
        forceMode = intent.getBooleanExtra("enable_force", false);
        noGuest = intent.getBooleanExtra("no_guest", false);
        promptBinding = intent.getBooleanExtra("prompt_binding", false);
    }

    @Override
    public void onLoginFinished(GameEvent event) {
        switch (event.type) {
            case 19:
                if (readyToFinish) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // With promptBinding set and no usable password, the user is sent to
                            // AccountRetrieval with "process_pending" instead of being reported
                            // ready.
                            if (promptBinding && !WiGame.getCurrentUser().isPasswordUsable()) {
                                Intent intent = new Intent(SwitchAccount.this, AccountRetrieval.class);
                                intent.putExtra("process_pending", true);
                                startActivity(intent);
                            } else {
                                WiGame.onAccountReady();
                            }
                            finish();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    protected Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public void onEvent(final GameEvent event) {
        switch (event.type) {
            case 3:
                // Only the reply to this screen's checkAccount request is handled.
                if (event.requestId != requestId) {
                    break;
                }
                if (event.failed) {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            Toast.makeText(SwitchAccount.this, (String) event.data, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } else {
                    // The type of event.data picks the branch: a String opens Login, anything else
                    // is taken as a List of users.
                    if (event.data instanceof String) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                Intent intent = new Intent(SwitchAccount.this, Login.class);
                                intent.putExtra("prompt_binding", promptBinding);
                                intent.putExtra("no_guest", noGuest);
                                if (forceMode) {
                                    intent.putExtra("force", true);
                                }
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        List users = (List) event.data;
                        // New users are appended after any bound users seeded in initAccounts.
                        accounts.addAll(users);
                        runOnUiThread(new Runnable() {

                            public void run() {
                                ImageLoader.show(mainPanel);
                                progressPanel.setVisibility(View.INVISIBLE);
                                showAccountList();
                            }
                        });
                    }
                }
                break;
            // Type 6 is not matched against requestId. Success only sets readyToFinish; failure
            // restores the main panel and shows event.data as a toast.
            case 6:
                if (!event.failed) {
                    readyToFinish = true;
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ImageLoader.show(mainPanel);
                            progressPanel.setVisibility(View.INVISIBLE);
                            Toast.makeText(SwitchAccount.this, (String) event.data, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                event.consumed = false;
                break;
        }
    }

    @Override
    protected boolean isRetryable() {
        // Loading here is not retryable.
        return false;
    }

    @Override
    protected boolean hasNoAccounts() {
        return accounts.isEmpty();
    }

    @Override
    protected void startLoading() {
        ImageLoader.hide(mainPanel);
        progressPanel.setVisibility(View.VISIBLE);
        // The same progress hint view is reused for checking and for logging in.
        progressHint.setText(Res.getString("wy_progress_checking_account"));
        requestId = Api.checkAccount();
    }

    @Override
    protected boolean useLoadingState() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return Res.getLayout("wy_activity_switch_account");
    }

    @Override
    protected void initAccounts() {
        super.initAccounts();
        accounts = new ArrayList();
        // Bound users are optional; a null or empty extra leaves the list empty until checkAccount
        // returns.
        ArrayList users = getIntent().getParcelableArrayListExtra("bound_users");
        if (users != null && !users.isEmpty()) {
            accounts.addAll(users);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mainPanel = (ViewGroup) findViewById(Res.getId("wy_ll_main_panel"));
        progressPanel = findViewById(Res.getId("wy_ll_progress_panel"));
        progressHint = (TextView) findViewById(Res.getId("wy_tv_progress_hint"));
    }

    /**
     * All three buttons are routed to onClick.
     */
    @Override
    protected void bindButtons() {
        ((Button) findViewById(Res.getId("wy_b_use_bound_account"))).setOnClickListener(this);
        ((Button) findViewById(Res.getId("wy_b_cancel"))).setOnClickListener(this); 
        ((Button) findViewById(Res.getId("wy_b_new_account"))).setOnClickListener(this);
    }

    @Override
    protected int getCount() {
        return accounts.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // "Use bound account" opens UseAnotherAccount with "from_login" false; "new account" opens
        // Login without the "force" extra that the type 3 redirect can add.
        if (id == Res.getId("wy_b_use_bound_account")) {
            Intent intent = new Intent(SwitchAccount.this, UseAnotherAccount.class);
            intent.putExtra("from_login", false);
            intent.putExtra("prompt_binding", promptBinding);
            startActivity(intent);
            finish();
        } else if (id == Res.getId("wy_b_cancel")) {
            WiGame.cancelLogin();
            finish();
        } else if (id == Res.getId("wy_b_new_account")) {
            Intent intent = new Intent(SwitchAccount.this, Login.class);
            intent.putExtra("prompt_binding", promptBinding);
            intent.putExtra("no_guest", noGuest);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Set when a Back press is swallowed in onKeyDown, so onKeyUp only acts on a Back whose down
     * event was swallowed here.
     */
    private boolean backPressed;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event counts, since repeats have a non-zero count.
        if (accounts.isEmpty() && forceMode && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backPressed = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (accounts.isEmpty() && forceMode && keyCode == KeyEvent.KEYCODE_BACK && backPressed) {
            backPressed = false;
            // Cancels the login, closes the screen, then reports the switch as finished.
            WiGame.cancelLogin();
            finish();
            WiGame.onSwitchFinished();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        switch (getItemViewType(position)) {
            case 13:
                // Hides the list behind the progress panel; the type 6 branch in onEvent restores
                // it if the login fails.
                ImageLoader.hide(mainPanel);
                progressPanel.setVisibility(View.VISIBLE);
                progressHint.setText(Res.getString("wy_progress_logging_in"));
                Api.loginAccount(((UserInfo) getItem(position)).getId());
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A user refresh is requested only when WiGame.userList is null or empty.
        if (WiGame.userList == null || WiGame.userList.isEmpty()) {
            // refresh the user list
            Api.refreshUser();
        }
    }

}
