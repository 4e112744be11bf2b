/*
 * Launches VideoActivity through Robolectric with an intent carrying a video URI, a title and a
 * show-title flag. It then checks three things: the VideoView found in the content view holds that
 * URI, the VideoView was started, and the support action bar shows the title.
 */
package com.zenmeren.cointeractiveviewer.activities.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void showsTheGivenVideoAndTitle() {
        Uri uri = Uri.parse("file:///data/catalogs/tour.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("EXTRA_VIDEO_URI", uri).putExtra("EXTRA_VIDEO_TITLE", "Tour").putExtra("EXTRA_SHOW_TITLE", true);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The VideoView is found by position: the first child of the first child of
        // android.R.id.content. If the activity's layout nests its views differently, this cast or
        // lookup fails before any assertion runs.
        VideoView videoView = (VideoView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(uri.toString(), shadowOf(videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        assertEquals("Tour", activity.getSupportActionBar().getTitle().toString());
    }
}
