/*
 * Exercises the saved-game screens against the portal. SaveGameDialog uploads a slot and shows its
 * progress, and DownloadBlob changes its progress bar only on the UI thread. LoadGameDialog
 * deletes a slot only after confirmation and hands another slot's bytes to the client. Each test
 * starts through Portal.start, adds slots with Api.addGameSlot, which answers with event type
 * 79... rather, type 81, and checks the server side by listing slots with Api.getSavedGames,
 * answered with type 79.
 */
package com.wiyun.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wiyun.game.model.entity.SavedGameSlot;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** SaveGameDialog, LoadGameDialog and DownloadBlob against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
public class SavedGamesTest {
    /**
     * Clicks the row at an adapter position, turning it into a child index by subtracting the
     * first visible position; the context item chosen next is expected to act on this row.
     */
    static void tap(LoadGameDialog d, int row) {
        ListView l = d.getListView();
        l.performItemClick(l.getChildAt(row - l.getFirstVisiblePosition()), row, row);
    }

    @Test
    public void saveGameDialogUploadsTheSlotWithProgress() throws Exception {
        Portal.start();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaveGameDialog.class).putExtra("message", "Saving ")
                .putExtra("name", "pond 3").putExtra("description", "level 3").putExtra("blob", new byte[20000]);
        SaveGameDialog d = Robolectric.buildActivity(SaveGameDialog.class, i).setup().get();
        Portal.waitFor(d::isFinishing);
        // The hint is the message extra with a percentage appended, which ends at 100%.
        assertEquals("Saving 100%", d.progressHint.getText().toString());
        List slots = (List) Portal.answer(79, () -> Api.getSavedGames(null, 0, 25)).data;
        // The new slot is the last one listed.
        assertEquals("level 3", ((SavedGameSlot) slots.get(slots.size() - 1)).getDesc());
    }

    @Test
    public void downloadWithoutContentLengthChangesTheBarOnTheUiThread() throws Exception {
        Portal.start();
        // an empty blob: the stand-in answers DownloadBlob's HTTP/1.0 request with no Content-Length
        Portal.answer(81, () -> Api.addGameSlot(null, "empty", "e", new byte[0], null));
        List slots = (List) Portal.answer(79, () -> Api.getSavedGames(null, 0, 25)).data;
        // Filled with the blob bytes by the receiver of the download-finished broadcast.
        byte[][] got = new byte[1][];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                got[0] = i.getByteArrayExtra("blob");
            }
        }, new IntentFilter("com.wiyun.game.BLOB_DOWNLOADED"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DownloadBlob.class).putExtra("message", "Loading ")
                .putExtra("blob_url", ((SavedGameSlot) slots.get(slots.size() - 1)).getBlobUrl());
        // Only create and start run here, so onPostCreate is called by hand below while the test
        // holds the UI thread.
        DownloadBlob b = Robolectric.buildActivity(DownloadBlob.class, i).create().start().get();
        b.onPostCreate(null); // the download runs while the UI thread (this one) is busy
        // Joins the download thread, found by name, so the whole download finishes before the UI
        // thread runs anything.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("Blob Download Thread")) {
                t.join();
            }
        }
        assertFalse(b.progressBar.isIndeterminate()); // the bar changes only on the UI thread
        Portal.waitFor(b::isFinishing);
        // Once the posted updates run, the bar becomes indeterminate, as there is no length to
        // measure against, and the receiver got zero bytes.
        assertTrue(b.progressBar.isIndeterminate());
        assertEquals(0, got[0].length);
    }

    @Test
    public void loadGameDialogDeletesAfterConfirmingAndLoadsTheBlob() throws Exception {
        Portal.start();
        // Two slots are added, so one can be deleted and the other, with known bytes, loaded.
        Portal.answer(81, () -> Api.addGameSlot(null, "keep", "k", "frog data".getBytes(), null));
        Portal.answer(81, () -> Api.addGameSlot(null, "drop", "d", new byte[1], null));
        LoadGameDialog d = Robolectric.buildActivity(LoadGameDialog.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadGameDialog.class)).setup().get();
        // The loading panel turning INVISIBLE marks the list as fetched.
        Portal.waitFor(() -> d.loadingPanel.getVisibility() == View.INVISIBLE);
        int n = d.savedGames.size();
        View row = d.getListAdapter().getView(n - 1, null, d.getListView());
        // The last row is the slot added last, labelled Name: drop.
        assertEquals("Name: drop", ((TextView) row.findViewById(Res.getId("wy_tv_name"))).getText().toString());

        tap(d, n - 1);
        // Item 2 deletes, but nothing is removed until the confirm dialog's positive button is
        // clicked.
        d.onContextItemSelected(new RoboMenuItem(2));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(n, d.savedGames.size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Portal.waitFor(() -> d.savedGames.size() == n - 1);
        // The server's list shrinks by one too, not only the dialog's.
        assertEquals(n - 1, ((List) Portal.answer(79, () -> Api.getSavedGames(null, 0, 25)).data).size());

        String[] loaded = new String[1];
        WiGame.addWiGameClient(new WiGameClient() {
            public void wyLoadGame(String path) {
                loaded[0] = path;
            }
        });
        tap(d, n - 2);
        // Item 1 loads the slot: LoadGameDialog starts DownloadBlob, which is built here from that
        // intent.
        d.onContextItemSelected(new RoboMenuItem(1));
        DownloadBlob b = Robolectric.buildActivity(DownloadBlob.class, shadowOf(d).getNextStartedActivity()).setup().get();
        Portal.waitFor(() -> loaded[0] != null);
        // wyLoadGame receives a file path whose contents are the uploaded bytes, and both screens
        // then finish.
        assertEquals("frog data", new String(Files.readAllBytes(Paths.get(loaded[0]))));
        assertTrue(b.isFinishing() && d.isFinishing());
    }
}
