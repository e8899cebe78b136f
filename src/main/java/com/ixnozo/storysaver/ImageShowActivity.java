/*
 * Reads a file path from the launching intent and hands it to Glide, which loads it off the main
 * thread and sets the result on the full-screen image view.
 */
package com.ixnozo.storysaver;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows one saved picture. Glide plays a GIF as an animation.
 */
public class ImageShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_show);
        ImageView imageView = findViewById(R.id.showImageView);
        // The "imageString" extra is the path a tapped saved-media card puts on its intent, as
        // ViewerTest shows.
        Glide.with(this).load(getIntent().getStringExtra("imageString")).into(imageView);
    }
}
