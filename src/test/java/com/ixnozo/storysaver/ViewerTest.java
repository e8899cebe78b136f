/*
 * Taps the first card of a list in a freshly opened app and takes the intent it would start. It
 * launches the matching viewer with that intent, so the viewers get exactly what the lists send.
 * The image case checks that Glide decodes a real GIF into an animated drawable. The video case
 * checks the path and that playback was started.
 */
package com.ixnozo.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Jobs 5 and 9, second half: the viewers, started with the intent a card's tap sends. */
public class ViewerTest extends AppFixture {

    private static Intent tapFirstCard(int listId) {
        MainActivity activity = open();
        card(activity, listId, 0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void imageViewerShowsASavedGifAnimated() throws Exception {
        // A real 8x8 GIF is encoded with ImageIO, since write() would store text Glide cannot
        // decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", new File(SAVED, "d.gif"));
        Activity viewer = Robolectric.buildActivity(ImageShowActivity.class, tapFirstCard(R.id.savedRecyclerView)).setup().get();
        ImageView imageView = viewer.findViewById(R.id.showImageView);
        // Glide decodes off the main thread, so this polls up to 200 times at 10 ms, about 2 s.
        // Each round idles the looper so the result can reach the view.
        for (int i = 0; i < 200 && imageView.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // If the check fails, the message shows the drawable actually set, or null.
        assertTrue(String.valueOf(imageView.getDrawable()), imageView.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void videoViewerPlaysTheStatusVideo() throws Exception {
        File video = write(STATUSES, "a.mp4");
        Activity viewer = Robolectric.buildActivity(VideoShowActivity.class, tapFirstCard(R.id.videoRecyclerView)).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) viewer.findViewById(R.id.showVideoView));
        assertEquals(video.getAbsolutePath(), videoView.getVideoPath());
        // START means VideoView.start() ran during onCreate.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }
}
