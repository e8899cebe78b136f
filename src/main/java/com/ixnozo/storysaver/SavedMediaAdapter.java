/*
 * Shows the saved image and video files as cards in a RecyclerView and handles each card's
 * actions. onBindViewHolder labels each card by its file suffix, loads a thumbnail with Glide and
 * attaches three click handlers: open a viewer, delete, and share. The adapter keeps a reference
 * to the list it is given, so a delete removes the entry from that same list before the whole grid
 * is redrawn. Each holder fixes its card image size once, from the screen width.
 */
package com.ixnozo.storysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SavedMediaAdapter extends RecyclerView.Adapter<SavedMediaAdapter.SavedMediaViewHolder> {

    /**
     * Backing list, held by reference rather than copied; the delete handler removes entries from
     * it directly.
     */
    private ArrayList<File> files;
    /**
     * Serves as the Glide scope, launches the viewer and share intents and sends the scan
     * broadcast; the view holder also reads display metrics through it.
     */
    private Activity activity;

    SavedMediaAdapter(ArrayList<File> fileArrayList, Activity sActivity) {
        files = fileArrayList;
        activity = sActivity;
    }

    @Override
    public SavedMediaAdapter.SavedMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_card, parent, false);
        return new SavedMediaAdapter.SavedMediaViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(SavedMediaViewHolder holder, int position) {
        final File file = files.get(position);
        // The name is lowercased once, so the suffix tests here and in the card handler also match
        // names like .JPG or .Png; the file on disk keeps its real name.
        final String name = file.getName().toLowerCase(Locale.ROOT);
        Glide.with(activity).load(file.getAbsolutePath()).skipMemoryCache(false).into(holder.imageView);

        // The label depends only on the file-name suffix, in any case. Any name without one of
        // these four endings, .mp4 included, is labelled Video.
        if (
                name.endsWith(".jpg") ||
                        name.endsWith(".jpeg") ||
                        name.endsWith(".png")) {
            holder.mediaTypeView.setText("Image");
        } else if (name.endsWith(".gif")) {
            holder.mediaTypeView.setText("GIF");
        } else {
            holder.mediaTypeView.setText("Video");
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void onClick(View v) {
                // Handlers capture the File rather than the position, so after the removal and the
                // full rebind each remaining card still acts on its own file.
                file.delete();
                files.remove(file);
                notifyDataSetChanged();
                // The player releases itself through the completion listener once the sound has
                // finished.
                MediaPlayer mp = MediaPlayer.create(activity, R.raw.save_sound);
                mp.setOnCompletionListener(MediaPlayer::release);
                // Scanning the now-deleted path lets the media index drop its entry for the file.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
                mp.start();
                Snackbar.make(v, R.string.file_del_msg, Snackbar.LENGTH_LONG).show();
            }
        });

        holder.savedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the label, GIFs count as images here and open in ImageShowActivity; any
                // other suffix opens the video viewer. The path travels under the extra key
                // imageString or videoString, which the viewer must read back.
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
                    Intent imageIntent = new Intent(activity, ImageShowActivity.class);
                    Bundle imageBundle = new Bundle();
                    imageBundle.putString("imageString", file.getAbsolutePath());
                    imageIntent.putExtras(imageBundle);
                    activity.startActivity(imageIntent);
                } else {
                    Intent videoIntent = new Intent(activity, VideoShowActivity.class);
                    Bundle videoBundle = new Bundle();
                    videoBundle.putString("videoString", file.getAbsolutePath());
                    videoIntent.putExtras(videoBundle);
                    activity.startActivity(videoIntent);
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUriForFile needs this authority to match a FileProvider declared for the app,
                // and it throws IllegalArgumentException if the file lies outside the provider's
                // configured paths.
                Uri shareUri = FileProvider.getUriForFile(activity, "com.ixnozo.storysaver.fileprovider", file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The wildcard type covers both the images and the videos this list can hold.
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.file_share_msg)));
            }
        });
    }

    /**
     * Inner rather than static, so the constructor can read display metrics through the adapter's
     * activity.
     */
    class SavedMediaViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        Button shareButton, deleteButton;
        CardView savedCard;
        TextView mediaTypeView;
        DisplayMetrics metrics;
        int cardWidth, cardHeight;

        SavedMediaViewHolder(View itemView) {
            super(itemView);
            metrics = activity.getResources().getDisplayMetrics();
            // Half the screen width fits two cards per row in the fragment's two-column grid, and
            // the height keeps a 1.14 width-to-height ratio. On a screen 1080 px wide: 540 wide,
            // and 540 / 1.14 = 473.68, truncated to 473.
            cardWidth = metrics.widthPixels / 2;
            cardHeight = (int) (cardWidth / 1.14);
            savedCard = itemView.findViewById(R.id.savedCard);
            shareButton = itemView.findViewById(R.id.buttonShare);
            deleteButton = itemView.findViewById(R.id.buttonDelete);
            imageView = itemView.findViewById(R.id.saveImageView);
            mediaTypeView = itemView.findViewById(R.id.tvMediaType);
            // Only the image's layout params are changed; the view is not yet attached, so the new
            // size applies at its first layout pass.
            imageView.getLayoutParams().width = cardWidth;
            imageView.getLayoutParams().height = cardHeight;
        }
    }
}
