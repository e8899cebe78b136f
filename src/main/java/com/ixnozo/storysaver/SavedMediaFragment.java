/*
 * Builds the saved-files screen: it lists the Story-Saver folder on external storage, keeps only
 * image, GIF and MP4 files, and passes that list to SavedMediaAdapter in a two-column grid. The
 * warning view is hidden as soon as one matching file is found; otherwise it keeps the state the
 * layout gives it.
 */
package com.ixnozo.storysaver;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class SavedMediaFragment extends Fragment {
    /**
     * This is the folder VideoAdapter copies into, so a saved video appears here the next time the
     * view is created.
     */
    private static final String storageDir = Environment.getExternalStorageDirectory().toString() + "/Story-Saver";
    LinearLayout warningLayout;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    private ArrayList<File> listMediaFiles(File parentDir) {
        ArrayList<File> fileList = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder, which gives an empty list.
        // The suffix test is case-sensitive except for the explicit .JPG, so names like .PNG or
        // .MP4 are skipped.
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png") || file.getName().endsWith(".jpeg")
                        || file.getName().endsWith(".JPG") || file.getName().endsWith(".mp4") || file.getName().endsWith(".gif")) {
                    if (!fileList.contains(file)) {
                        fileList.add(file);
                    }
                    // Uses warningLayout, so this method may run only after onCreateView has
                    // assigned it.
                    warningLayout.setVisibility(View.GONE);
                }
            }
        }
        return fileList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.save_fragment, container, false);
        warningLayout = v.findViewById(R.id.linearSaveWarning);
        recyclerView = v.findViewById(R.id.savedRecyclerView);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        listMediaFiles(new File(storageDir));
        SavedMediaAdapter savedMediaAdapter = new SavedMediaAdapter(listMediaFiles(new File(storageDir)), getActivity());
        recyclerView.setAdapter(savedMediaAdapter);
        return v;
    }
}
