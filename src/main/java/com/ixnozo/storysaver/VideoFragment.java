/*
 * Builds the status-video screen: it lists a fixed statuses folder on external storage, keeps only
 * .mp4 files and shows them through VideoAdapter in a one-column grid, so each card takes the full
 * width. The warning view is hidden once a video is found.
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

public class VideoFragment extends Fragment {

    /**
     * These files are the sources that VideoAdapter copies into the Story-Saver folder.
     */
    private static final String statusDir = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    LinearLayout warningLayout;

    private ArrayList<File> listVideoFiles(File parentDir) {
        ArrayList<File> fileList = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The suffix test is case-sensitive, so .MP4 names are skipped; a missing folder
                // makes listFiles return null and the list empty.
                if (file.getName().endsWith(".mp4")) {
                    if (!fileList.contains(file)){
                        fileList.add(file);
                    }
                    // Needs warningLayout, which onCreateView assigns before calling this method.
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
        View v = inflater.inflate(R.layout.video_fragment, container, false);
        warningLayout = v.findViewById(R.id.linearVideoWarning);
        recyclerView = v.findViewById(R.id.videoRecyclerView);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        listVideoFiles(new File(statusDir));
        VideoAdapter videoAdapter = new VideoAdapter(listVideoFiles(new File(statusDir)), getActivity());
        recyclerView.setAdapter(videoAdapter);
        return v;
    }
}
