/*
 * Shows each status video as a full-width card with options to save, play and share it.
 * onBindViewHolder loads a thumbnail with Glide and wires four click handlers to the file at that
 * position; the card and the full-screen button both open VideoShowActivity with the file's path.
 * Saving calls copyFile, which copies the file into the Story-Saver folder and asks the media
 * scanner to index it, then a sound plays and a Snackbar shows whether it worked.
 */
package com.ixnozo.storysaver;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Held by reference; unlike the saved-files adapter, nothing here removes entries from it.
     */
    private ArrayList<File> files;
    private Activity activity;
    /**
     * The trailing slash means appending a file name gives a path inside the folder. The copy
     * keeps the source's name, so saving the same status twice writes to the same destination.
     */
    private static String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Story-Saver/";

    VideoAdapter(ArrayList<File> fileArrayList, Activity sActivity) {
        files = fileArrayList;
        activity = sActivity;
    }

    @Override
    public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_card, parent, false);
        return new VideoAdapter.VideoViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final File file = files.get(position);
        Glide.with(activity).load(file.getAbsolutePath()).skipMemoryCache(false).into(holder.thumbnail);

        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is created before the copy, but the sound plays only after copyFile
                // returns without an exception. It is released when the sound ends or the copy fails.
                MediaPlayer mp = MediaPlayer.create(activity, R.raw.save_sound);
                mp.setOnCompletionListener(MediaPlayer::release);
                try {
                    // An IOException from any step of copyFile, such as a missing source or an
                    // unwritable folder, is handled by the catch below.
                    File destFile = new File(saveDir + file.getName());
                    copyFile(file, destFile, activity);
                    mp.start();
                    Snackbar.make(v, R.string.video_saved_msg, Snackbar.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    mp.release();
                    Snackbar.make(v, R.string.video_save_failed_msg, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        holder.videoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoString is the extra key the viewer reads the path from; the full-screen
                // button below sends an identical intent.
                Intent videoIntent = new Intent(activity, VideoShowActivity.class);
                Bundle videoBundle = new Bundle();
                videoBundle.putString("videoString", file.getAbsolutePath());
                videoIntent.putExtras(videoBundle);
                activity.startActivity(videoIntent);
            }
        });

        holder.fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoIntent = new Intent(activity, VideoShowActivity.class);
                Bundle videoBundle = new Bundle();
                videoBundle.putString("videoString", file.getAbsolutePath());
                videoIntent.putExtras(videoBundle);
                activity.startActivity(videoIntent);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri shareUri = FileProvider.getUriForFile(activity, "com.ixnozo.storysaver.fileprovider", file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.video_share_msg)));
            }
        });
    }

    /**
     * Inner so the constructor can read display metrics through the adapter's activity.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        Button shareButton, saveButton, fullScreenButton;
        CardView videoCard;
        DisplayMetrics metrics;
        int cardWidth, cardHeight;

        VideoViewHolder(View view) {
            super(view);
            metrics = activity.getResources().getDisplayMetrics();
            // The card spans the full screen width to match the fragment's one-column grid, and
            // the height uses a 1.77 width-to-height ratio. A screen 1080 px wide gives 1080 /
            // 1.77 = 610.17, truncated to 610.
            cardWidth = metrics.widthPixels;
            cardHeight = (int) (cardWidth / 1.77);
            thumbnail = view.findViewById(R.id.imageView);
            shareButton = view.findViewById(R.id.buttonShare);
            saveButton = view.findViewById(R.id.buttonSave);
            videoCard = view.findViewById(R.id.videoCard);
            fullScreenButton = view.findViewById(R.id.buttonFullScr);
            thumbnail.getLayoutParams().width = cardWidth;
            thumbnail.getLayoutParams().height = cardHeight;
        }
    }

    // Copies the file and asks the media scanner to index the copy.
    private static void copyFile(File from, File to, Activity sActivity) throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            // Missing parent folders are created first, so the first save works even before
            // Story-Saver exists; if they cannot be created, a later step fails with an
            // IOException.
            if (!to.getParentFile().exists()) {
                to.getParentFile().mkdirs();
            }
            if (!to.exists()) {
                to.createNewFile();
            }
            // FileOutputStream truncates an existing destination, so a repeated save overwrites
            // the earlier copy. transferFrom copies from position 0 up to the source size read at
            // that moment.
            fromChannel = new FileInputStream(from).getChannel();
            toChannel = new FileOutputStream(to).getChannel();
            toChannel.transferFrom(fromChannel, 0, fromChannel.size());
            // The scan broadcast goes out only after the transfer returns, so a copy that throws
            // is never indexed.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(to);
            mediaScanIntent.setData(contentUri);
            sActivity.sendBroadcast(mediaScanIntent);

        } finally {
            // Both channels are closed whether or not the copy threw; each is checked for null
            // because an exception may occur before it is opened.
            if (fromChannel != null) {
                fromChannel.close();
            }
            if (toChannel != null) {
                toChannel.close();
            }
        }
    }
}
