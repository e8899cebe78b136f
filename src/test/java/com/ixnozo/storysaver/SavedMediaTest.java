/*
 * Writes files into the saved folder, opens the app, and drives the saved grid. Each tapped card
 * must open the right viewer under the right label. The warning must track whether anything was
 * saved. Delete must remove the file with a scan, sound and Snackbar, and share must send it
 * through the FileProvider.
 */
package com.ixnozo.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.TreeSet;

/** Jobs 6 to 9: the saved media grid and its card's buttons. */
public class SavedMediaTest extends AppFixture {

    @Test
    public void eachSavedFileShowsItsLabelAndOpensInItsViewer() throws Exception {
        // g.txt is not media and must get no card; f.JPG checks that extensions match regardless
        // of case.
        for (String name : new String[] {"a.jpg", "b.png", "c.jpeg", "d.gif", "e.mp4", "f.JPG", "g.txt"}) {
            write(SAVED, name);
        }
        MainActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.linearSaveWarning).getVisibility());
        int count = list(activity, R.id.savedRecyclerView).getAdapter().getItemCount();
        // A sorted set makes the assertion independent of the order in which the adapter lists
        // files.
        TreeSet<String> cards = new TreeSet<>();
        for (int position = 0; position < count; position++) {
            View card = card(activity, R.id.savedRecyclerView, position);
            card.performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            // Images arrive under imageString and videos under videoString; whichever extra is
            // present gives the path.
            String path = open.getStringExtra(open.hasExtra("imageString") ? "imageString" : "videoString");
            // Each entry reads name, label, viewer, e.g. "d.gif GIF .ImageShowActivity".
            cards.add(new File(path).getName() + " " + ((TextView) card.findViewById(R.id.tvMediaType)).getText()
                    + " " + open.getComponent().getShortClassName());
        }
        assertEquals("[a.jpg Image .ImageShowActivity, b.png Image .ImageShowActivity, c.jpeg Image .ImageShowActivity, "
                + "d.gif GIF .ImageShowActivity, e.mp4 Video .VideoShowActivity, f.JPG Image .ImageShowActivity]", cards.toString());
    }

    @Test
    public void warningStaysWhileNothingIsSaved() throws Exception {
        write(SAVED, "g.txt");
        assertEquals(View.VISIBLE, open().findViewById(R.id.linearSaveWarning).getVisibility());
        // The second open covers a missing folder rather than an empty one; SAVED.delete succeeds
        // only because the folder was just emptied.
        new File(SAVED, "g.txt").delete();
        SAVED.delete();
        assertEquals(View.VISIBLE, open().findViewById(R.id.linearSaveWarning).getVisibility());
    }

    @Test
    public void deleteRemovesTheFileScansItPlaysTheSoundAndSaysSo() throws Exception {
        File saved = write(SAVED, "a.jpg");
        MainActivity activity = open();
        card(activity, R.id.savedRecyclerView, 0).findViewById(R.id.buttonDelete).performClick();

        assertFalse(saved.exists());
        assertEquals(0, list(activity, R.id.savedRecyclerView).getAdapter().getItemCount());
        // Index 0 expects the scan to be the first broadcast sent since the test began.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        // The first player created is the save sound registered in the fixture.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(activity.getString(R.string.file_del_msg), snackbarText(activity).toString());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() throws Exception {
        write(SAVED, "d.gif");
        MainActivity activity = open();
        card(activity, R.id.savedRecyclerView, 0).findViewById(R.id.buttonShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.file_share_msg), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("*/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixnozo.storysaver.fileprovider", uri.getAuthority());
        // Only the path tail is checked, since the prefix depends on the FileProvider's path
        // mapping.
        assertTrue(uri.getPath().endsWith("/Story-Saver/d.gif"));
    }
}
