/*
 * Covers both start-up paths of MainActivity. With permissions already granted, the lists fill
 * from storage and nothing is requested. Without them, the activity requests both permissions and
 * survives a partial grant. Once all are granted, it is replaced by a new instance.
 */
package com.ixnozo.storysaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the start shows both lists and asks for the storage permissions the lists need. */
public class MainActivityTest extends AppFixture {

    @Test
    public void startShowsBothListsWithTheStorageFiles() throws Exception {
        write(STATUSES, "a.mp4");
        write(SAVED, "b.jpg");
        write(SAVED, "c.mp4");
        MainActivity activity = open();
        // null means no request was made, because open() granted both permissions beforehand.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // getChildCount counts laid-out cards: one status video and two saved files.
        assertEquals(1, list(activity, R.id.videoRecyclerView).getChildCount());
        assertEquals(2, list(activity, R.id.savedRecyclerView).getChildCount());
    }

    @Test
    public void asksForThePermissionsAndStartsAgainOnceGranted() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity asking = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(STORAGE_PERMISSIONS, request.requestedPermissions);

        // A mixed result must not recreate, so the controller still holds the same instance.
        asking.onRequestPermissionsResult(request.requestCode, STORAGE_PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(asking, controller.get());
        // Granting in the shadow first lets the recreated activity pass its own check instead of
        // asking again, which the final assertion confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE_PERMISSIONS);
        asking.onRequestPermissionsResult(request.requestCode, STORAGE_PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The looper is drained before comparing instances so any work posted by recreate() has
        // run.
        idle();
        assertNotSame(asking, controller.get());
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }
}
