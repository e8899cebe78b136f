/*
 * Fills the statuses folder and checks the video list. Only .mp4 files get cards, and the warning
 * shows when none exist or the folder is missing. Save copies the video into the saved folder with
 * a scan broadcast, sound and Snackbar. Share sends a content URI through the FileProvider. Both
 * the card and its full-screen button open VideoShowActivity with the file's absolute path.
 */
package com.ixnozo.storysaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Jobs 2 to 5: the status video list and its card's buttons. */
public class StatusVideoTest extends AppFixture {

    @Test
    public void listsOnlyTheStatusVideos() throws Exception {
        write(STATUSES, "a.mp4");
        // b.jpg sits in the same folder but must be left out, so the count is 1.
        write(STATUSES, "b.jpg");
        MainActivity activity = open();
        assertEquals(1, list(activity, R.id.videoRecyclerView).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.linearVideoWarning).getVisibility());
    }

    @Test
    public void warningStaysWhileNoVideoIsFound() throws Exception {
        write(STATUSES, "b.jpg");
        assertEquals(View.VISIBLE, open().findViewById(R.id.linearVideoWarning).getVisibility());
        new File(STATUSES, "b.jpg").delete();
        // Deleting the emptied folder covers the case where the statuses directory does not exist
        // at all.
        STATUSES.delete();
        assertEquals(View.VISIBLE, open().findViewById(R.id.linearVideoWarning).getVisibility());
    }

    @Test
    public void saveCopiesTheVideoScansItPlaysTheSoundAndSaysSo() throws Exception {
        File video = write(STATUSES, "a.mp4");
        // Removing the saved folder first means Save must create it before copying.
        SAVED.delete();
        MainActivity activity = open();
        card(activity, R.id.videoRecyclerView, 0).findViewById(R.id.buttonSave).performClick();

        File copy = new File(SAVED, "a.mp4");
        // write() stored the name as content, so the copy must hold the same bytes as the source.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        // The scan names the copy in the saved folder, not the status file it came from.
        assertEquals(Uri.fromFile(copy), broadcasts.get(0).getData());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(activity.getString(R.string.video_saved_msg), snackbarText(activity).toString());
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        write(STATUSES, "a.mp4");
        MainActivity activity = open();
        card(activity, R.id.videoRecyclerView, 0).findViewById(R.id.buttonShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.video_share_msg), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme shows the path was wrapped by the FileProvider; StrictMode on recent
        // Android rejects file URIs sent to other apps.
        assertEquals("content", uri.getScheme());
        assertEquals("com.ixnozo.storysaver.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/WhatsApp/Media/.Statuses/a.mp4"));
    }

    @Test
    public void cardAndFullScreenButtonOpenTheVideoViewer() throws Exception {
        File video = write(STATUSES, "a.mp4");
        MainActivity activity = open();
        View card = card(activity, R.id.videoRecyclerView, 0);
        card.performClick();
        card.findViewById(R.id.buttonFullScr).performClick();
        // The two clicks queue two started intents, read back in order; both must carry the same
        // target and path.
        for (int i = 0; i < 2; i++) {
            Intent watch = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoShowActivity.class.getName(), watch.getComponent().getClassName());
            assertEquals(video.getAbsolutePath(), watch.getStringExtra("videoString"));
        }
    }
}
