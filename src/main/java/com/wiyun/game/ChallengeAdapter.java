/*
 * Builds the rows of the challenge-recipient list for SendChallenge, reading all data from the
 * activity's fields rather than holding its own. getCount sizes the list from the activity's
 * current tabMode, and getView asks the activity's getItemType and getItemAt for each position
 * before handing off to one builder per row kind. Each builder inflates its layout and stores a
 * ViewHolder as the row's tag, reusing a recycled row only when that tag records the same kind.
 * Checkbox state mirrors the activity's selectedPlayers map, and avatars come through ImageLoader
 * using the activity's avatarBitmaps cache.
 */
package com.wiyun.game;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wiyun.game.model.data.UserInfo;

final class ChallengeAdapter extends BaseAdapter {
    /**
     * Owning activity; its lists, tabMode, selection map and bitmap cache are read on every
     * getCount and getView call, so the activity must call refreshList after changing any of them.
     */
    final SendChallenge activity;

    ChallengeAdapter(SendChallenge ctx) {
        activity = ctx;
    }

    /**
     * Tabs 1 and 3 show one help row when their list is empty. Tab 2 always adds one extra row:
     * the help row when there are no neighbors, otherwise a trailing load-more row, e.g. 3
     * neighbors give a count of 4.
     */
    public final int getCount() {
        switch (activity.tabMode) {
            case 1:
                return activity.friends.isEmpty() ? 1 : activity.friends.size();
            case 2:
                return 1 + activity.neighbors.size();
            case 3:
                return activity.competitors.isEmpty() ? 1 : activity.competitors.size();
        }
        return 0;
    }


    /**
     * Rows are resolved through activity.getItemAt instead, so this result is not used by getView.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Row kinds returned by SendChallenge.getItemType and stored in ViewHolder.viewType to decide
     * whether a recycled row can be reused.
     */
    static final int TYPE_FRIEND = 1;
    static final int TYPE_HELP = 2;
    static final int TYPE_NEIGHBOR = 3;
    static final int TYPE_COMPETITOR = 4;
    static final int TYPE_LOAD_MORE = 5;

    /**
     * The cast of getItemAt's result must match the kind: user rows get a UserInfo, the help row
     * gets its message String, and the load-more row needs no item.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        int type = activity.getItemType(position);
        switch (type) {
            case TYPE_FRIEND:
                UserInfo buddyInfo = (UserInfo) activity.getItemAt(position);
                return friendView(convertView, parent, buddyInfo);
            case TYPE_HELP:
                return helpView(convertView, parent, (String) activity.getItemAt(position));
            case TYPE_NEIGHBOR:
                UserInfo neighborInfo = (UserInfo) activity.getItemAt(position);
                return neighborView(convertView, parent, neighborInfo);
            case TYPE_COMPETITOR:
                UserInfo competitorInfo = (UserInfo) activity.getItemAt(position);
                return competitorView(convertView, parent, competitorInfo);
            case TYPE_LOAD_MORE:
                return loadMoreView(convertView, parent);
        }
        throw new IllegalArgumentException("Unknown cell tag!");
    }

    private View friendView(View convertView, ViewGroup parent, UserInfo buddy) {
        // The adapter reports a single view type, so ListView may hand back a row built for
        // another kind; the viewType check forces a fresh inflate in that case instead of using
        // holder fields that were never bound.
        if (convertView == null || ((ViewHolder) convertView.getTag()).viewType != TYPE_FRIEND) {
            convertView = LayoutInflater.from(activity).inflate(Res.getLayout("wy_list_item_checkbox_friend"), null);
            ViewHolder vh = new ViewHolder();
            vh.viewType = TYPE_FRIEND;
            vh.text1 = (TextView) convertView.findViewById(Res.getId("wy_text"));
            vh.text2 = (TextView) convertView.findViewById(Res.getId("wy_text2"));
            vh.text3 = (TextView) convertView.findViewById(Res.getId("wy_text3"));
            vh.checkBox = (CheckBox) convertView.findViewById(Res.getId("wy_checkbox"));
            vh.avatar = (ImageView) convertView.findViewById(Res.getId("wy_image"));
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.text1.setText(buddy.getName());
        // text2 is shown only for status 1; GONE also removes its space when hidden.
        vh.text2.setVisibility(buddy.getStatus() == 1 ? View.VISIBLE : View.GONE);
        // The last-played line is hidden when the name is null or empty, otherwise filled into the
        // format string.
        if (TextUtils.isEmpty(buddy.getLastAppName())) {
            vh.text3.setVisibility(View.GONE);
        } else {
            vh.text3.setVisibility(View.VISIBLE);
            vh.text3.setText(String.format(Res.getString("wy_send_challenge_label_last_played_x"),
                    buddy.getLastAppName()));
        }
        // Checked state is recomputed from selectedPlayers by id on every bind, so a recycled row
        // never carries the previous user's check mark.
        vh.checkBox.setChecked(activity.selectedPlayers.containsKey(buddy.getId()));
        // Avatars are cached in the activity's map under a "p_"-prefixed id key; the activity
        // recycles these bitmaps in onDestroy.
        vh.avatar.setImageBitmap(
                ImageLoader.loadAvatar(activity.avatarBitmaps, false, ImageLoader.avatarKey("p_", buddy.getId()),
                        buddy.getAvatarUrl(), buddy.isFemale()));
        return convertView;
    }

    private View neighborView(View convertView, ViewGroup parent, UserInfo neighbor) {
        if (convertView == null || ((ViewHolder) convertView.getTag()).viewType != TYPE_NEIGHBOR) {
            convertView = LayoutInflater.from(activity).inflate(Res.getLayout("wy_list_item_checkbox_neighbor"), null);
            ViewHolder vh = new ViewHolder();
            vh.viewType = TYPE_NEIGHBOR;
            vh.text1 = (TextView) convertView.findViewById(Res.getId("wy_text"));
            vh.text2 = (TextView) convertView.findViewById(Res.getId("wy_text2"));
            vh.text3 = (TextView) convertView.findViewById(Res.getId("wy_text3"));
            vh.text4 = (TextView) convertView.findViewById(Res.getId("wy_text4"));
            vh.checkBox = (CheckBox) convertView.findViewById(Res.getId("wy_checkbox"));
            vh.avatar = (ImageView) convertView.findViewById(Res.getId("wy_image"));
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.text1.setText(neighbor.getName());
        vh.text2.setVisibility(neighbor.getStatus() == 1 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(neighbor.getLastAppName())) {
            vh.text3.setVisibility(View.GONE);
        } else {
            vh.text3.setVisibility(View.VISIBLE);
            vh.text3.setText(String.format(Res.getString("wy_send_challenge_label_last_played_x"),
                    neighbor.getLastAppName()));
        }
        // The distance line needs the device's own position; without a location it is hidden.
        if (Connectivity.hasLocation()) {
            boolean online = neighbor.getStatus() == 1;
            double distance = ImageLoader.distance(WiGame.getLatitude(), WiGame.getLongitude(), neighbor.getLatitude(), neighbor.getLongitude());
            vh.text4.setVisibility(View.VISIBLE);
            // Status 1 selects the "now" wording and any other status the "recently" wording; the
            // computed distance is the format argument.
            vh.text4.setText(String.format(activity.getString(online ?
                    Res.getStringId("wy_send_challenge_label_now_from_me_x_kilometers") :
                    Res.getStringId("wy_send_challenge_label_recently_from_me_x_kilometers")), distance)
            );
        } else {
            vh.text4.setVisibility(View.GONE);
        }
        vh.checkBox.setChecked(activity.selectedPlayers.containsKey(neighbor.getId()));
        vh.avatar.setImageBitmap(ImageLoader.loadAvatar(activity.avatarBitmaps, false, ImageLoader.avatarKey("p_", neighbor.getId()),
                neighbor.getAvatarUrl(), neighbor.isFemale()));
        return convertView;
    }

    private View loadMoreView(View convertView, ViewGroup parent) {
        if (convertView == null || ((ViewHolder) convertView.getTag()).viewType != TYPE_LOAD_MORE) {
            convertView = LayoutInflater.from(activity).inflate(Res.getLayout("wy_list_item_load_hint"), null);
            ViewHolder vh = new ViewHolder();
            vh.viewType = TYPE_LOAD_MORE;
            vh.text1 = (TextView) convertView.findViewById(Res.getId("wy_text"));
            vh.text2 = (TextView) convertView.findViewById(Res.getId("wy_text2"));
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        // totalNeighbors is the total reported with the last neighbor page, while currLen counts
        // only the rows fetched so far.
        int total = activity.totalNeighbors;
        int currLen = activity.neighbors.size();
        if (currLen < total) {
            int nextLen = total - currLen;
            // Caps the hint at the page size of 25 used by the neighbor fetches, e.g. total 60
            // with 50 loaded shows 10, while total 100 with 25 loaded shows 25.
            nextLen = Math.min(nextLen, 25);
            vh.text1.setText(String.format(Res.getString("wy_send_challenge_label_load_next_x_more"), nextLen));
        } else {
            vh.text1.setText(Res.getStringId("wy_send_challenge_label_no_more_to_load"));
        }
        // Always shows the progress, e.g. 25 of 60, even when nothing more can be loaded.
        vh.text2.setText(String.format(activity.getString(Res.getStringId("wy_send_challenge_label_showing_x_of_y")),
                currLen, total));
        return convertView;
    }

    /**
     * Help rows carry the empty-list message chosen by getItemAt for the current tab.
     */
    private View helpView(View convertView, ViewGroup parent, String text) {
        if (convertView == null || ((ViewHolder) convertView.getTag()).viewType != TYPE_HELP) {
            convertView = LayoutInflater.from(activity).inflate(Res.getLayout("wy_list_item_help"), null);
            ViewHolder vh = new ViewHolder();
            vh.viewType = TYPE_HELP;
            vh.text1 = (TextView) convertView.findViewById(Res.getId("wy_text"));
            convertView.setTag(vh);
        }
        ((ViewHolder) convertView.getTag()).text1.setText(text);
        return convertView;
    }

    private View competitorView(View convertView, ViewGroup parent, UserInfo competitor) {
        if (convertView == null || ((ViewHolder) convertView.getTag()).viewType != TYPE_COMPETITOR) {
            convertView = LayoutInflater.from(activity).inflate(Res.getLayout("wy_list_item_checkbox_score"), null);
            ViewHolder vh = new ViewHolder();
            vh.viewType = TYPE_COMPETITOR;
            vh.text1 = (TextView) convertView.findViewById(Res.getId("wy_text"));
            vh.text2 = (TextView) convertView.findViewById(Res.getId("wy_text2"));
            vh.text3 = (TextView) convertView.findViewById(Res.getId("wy_text3"));
            vh.avatar = (ImageView) convertView.findViewById(Res.getId("wy_image"));
            vh.checkBox = (CheckBox) convertView.findViewById(Res.getId("wy_checkbox"));
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.text1.setText(competitor.getName());
        // The score is turned into text first, so the format string receives a String argument.
        vh.text3.setText(String.format(Res.getString("wy_label_best_score_is_x"), String.valueOf(competitor.getScore())));
        vh.text2.setVisibility(competitor.getStatus() == 1 ? View.VISIBLE : View.GONE);
        vh.checkBox.setChecked(activity.selectedPlayers.containsKey(competitor.getId()));
        vh.avatar.setImageBitmap(ImageLoader.loadAvatar(activity.avatarBitmaps, false,
                ImageLoader.avatarKey("p_", competitor.getId()),
                competitor.getAvatarUrl(), competitor.isFemale()));
        return convertView;
    }
}
