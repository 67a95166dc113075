package com.wiyun.game;

/**
 * SaveGameDialog's client: shows the upload's progress as a percentage on the bar and after the
 * message. The callbacks come on the request's thread.
 */
final class SaveGameClient extends WiGameClient {
    final SaveGameDialog dialog;

    SaveGameClient(SaveGameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void wyGameSaveStart(String saveName, int size) {
        wyGameSaveProgress(saveName, 0);
    }

    @Override
    public void wyGameSaveProgress(String saveName, final int percentage) {
        dialog.runOnUiThread(new Runnable() {
            public void run() {
                dialog.progressBar.setMax(100);
                dialog.progressBar.setProgress(percentage);
                dialog.progressHint.setText(dialog.message + percentage + "%");
            }
        });
    }
}
