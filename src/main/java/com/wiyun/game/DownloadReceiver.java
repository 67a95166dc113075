package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * LoadGameDialog's receiver: BLOB_DOWNLOADED brings the chosen saved game (in the temp file the
 * dialog asked DownloadBlob for), which goes to the game's clients before the dialog closes;
 * IMAGE_DOWNLOADED binds the rows again so they show the downloaded screenshots.
 */
final class DownloadReceiver extends BroadcastReceiver {
    final LoadGameDialog dialog;

    DownloadReceiver(LoadGameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.wiyun.game.BLOB_DOWNLOADED".equals(intent.getAction())) {
            WiGame.onGameLoaded(intent.getStringExtra("tmp_path"));
            dialog.finish();
        } else {
            dialog.refreshList();
        }
    }
}
