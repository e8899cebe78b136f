/*
 * Gives every job test the same sandbox. Before each test it points Robolectric's external storage
 * at one folder, wipes it, and recreates the statuses and saved directories. It also registers the
 * save sound with ShadowMediaPlayer and records each player created. After each test Glide is torn
 * down. The static helpers write files whose content is their name, open MainActivity with
 * permissions granted and the main looper drained, and find lists, cards and Snackbar text.
 */
package com.ixnozo.storysaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The job tests' shared start: one storage folder, emptied before each test, the app opened
 * through MainActivity on a screen tall enough for every card, and the save sound made playable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public abstract class AppFixture {
    // The fragments and VideoAdapter read the folder into statics once per sandbox, so every
    // test uses this same one.
    static final File STORAGE = new File("target/storage").getAbsoluteFile();
    static final File STATUSES = new File(STORAGE, "WhatsApp/Media/.Statuses");
    static final File SAVED = new File(STORAGE, "Story-Saver");
    static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Shadows of each MediaPlayer created during the current test, in creation order, so a test
     * can check that players.get(0), the save sound, reached STARTED.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void emptyStorage() throws IOException {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        if (STORAGE.exists()) {
            // Sorting by descending path length deletes children before their parents, since
            // File.delete fails on a non-empty directory. For example, .../.Statuses/a.mp4 goes
            // before .../.Statuses.
            Files.walk(STORAGE.toPath()).map(java.nio.file.Path::toFile)
                    .sorted((a, b) -> b.getPath().length() - a.getPath().length()).forEach(File::delete);
        }
        STATUSES.mkdirs();
        SAVED.mkdirs();
        // Without media info for this resource URI, ShadowMediaPlayer cannot prepare the sound.
        // The 200 is its duration in ms and the 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://com.ixnozo.storysaver/" + R.raw.save_sound), new ShadowMediaPlayer.MediaInfo(200, 0));
        // The listener is static, so it is replaced every test to feed this instance's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDownGlide() {
        // Glide keeps a process-wide singleton. Tearing it down stops one test's requests and
        // caches from reaching the next.
        Glide.tearDown();
    }

    static File write(File dir, String name) throws IOException {
        File file = new File(dir, name);
        // The file holds its own name as bytes, so every file is non-empty and a copy can be
        // compared byte for byte.
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /** Opens the app as a user who has granted the storage permissions. */
    static MainActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE_PERMISSIONS);
        // setup() drives create, start, resume and visible; idle() then runs posted work such as
        // list layout.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static View card(Activity activity, int listId, int position) {
        // findViewHolderForAdapterPosition returns null for a card that was not laid out, which is
        // why the fixture's screen is 1400dp tall.
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the Snackbar the last click showed. */
    static CharSequence snackbarText(Activity activity) {
        // The Snackbar is shown through posted work, so the looper is drained before its text view
        // is looked up.
        idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText();
    }
}
