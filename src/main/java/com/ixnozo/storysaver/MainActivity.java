/*
 * Inflates the two-list layout, then checks each storage permission. If any is missing, it
 * requests both at once and waits for the result callback. That callback rebuilds the activity
 * only when every requested permission came back granted.
 */
package com.ixnozo.storysaver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Launcher screen: the status videos above, the saved media below. Both lists read external
 * storage, so the permissions are asked for first, and the screen is built again once granted.
 */
public class MainActivity extends AppCompatActivity {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, not just the missing entry, under request code 0.
                // The return ends the loop after one request, so the user is never asked twice.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial returns without rebuilding, e.g. {GRANTED, DENIED} keeps this instance
        // as it is.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Android delivers empty result arrays when the request is interrupted. An empty array
        // slips through the loop above, so this guard stops it from triggering recreate().
        if (grantResults.length > 0) {
            recreate();
        }
    }
}
