package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.activity.VideoPlayerActivity;
import com.galbelia.galbelia.data.Videos;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/** A video from the Videos tab plays in VideoPlayerActivity, with its category's list, speed, quality, next, previous and full screen. */
public class VideoPlayerTest extends TestScreens {

    VideoPlayerActivity player;

    String playing() {
        PlayerView view = player.findViewById(R.id.videoView);
        // The URI of the media item loaded now.
        return ((SimpleExoPlayer) view.getPlayer()).getCurrentMediaItem().playbackProperties.uri.toString();
    }

    int marked() {
        RecyclerView list = player.findViewById(R.id.videos_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The playing row is marked by a #c6c6c6 background; -1 when no row has it.
            if (((ColorDrawable) row(list, i).getBackground()).getColor() == Color.parseColor("#c6c6c6")) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void playsSwitchesAndChangesSpeed() throws Exception {
        View page = FreeVideosTest.videosTab();
        row(page.findViewById(R.id.videos_rv), 1).performClick();
        Intent intent = shadowOf(FreeVideosTest.activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The second row of the tab carries video 102.
        assertEquals("102", ((Videos) intent.getSerializableExtra("video")).getId());
        assertEquals("3", intent.getStringExtra("id"));

        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        player = controller.get();
        RecyclerView list = player.findViewById(R.id.videos_rv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("https://www.media-host.example/videos/102.mp4", playing());
        // Row 1 is marked as the one playing.
        assertEquals(1, marked());

        // each video is served as a half-second tone, which plays out at once here: at the end of each the next
        // video of the list plays, up to the list's last; right after the first move, what plays and what is marked are noted
        String[] first = new String[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Posted so the state is read once the change has been applied; only the first
                // change is kept.
                new Handler(Looper.getMainLooper()).post(() -> first[0] = first[0] != null ? first[0] : playing() + " " + marked());
            }
        });
        PlayerView view = player.findViewById(R.id.videoView);
        // Playback has run through to row 19, the last of the first page.
        waitFor(() -> marked() == 19 && view.getPlayer().getPlaybackState() == Player.STATE_ENDED);
        // The first automatic move went to 103, in row 2.
        assertEquals("https://www.media-host.example/videos/103.mp4 2", first[0]);

        // the last video got ready, which turned speed and quality on
        Button speed = player.findViewById(R.id.exo_speed);
        assertTrue(speed.isEnabled());
        speed.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals("1.5x", menu.getItem(3).getTitle());
        // The listener is called directly because the popup's item cannot be clicked here.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(3));
        assertEquals(1.5f, view.getPlayer().getPlaybackParameters().speed, 0f);
        assertEquals("1.5x", speed.getText().toString());
        assertTrue(player.findViewById(R.id.quality).isEnabled());
        player.findViewById(R.id.quality).performClick();
        Dialog quality = shown(player, TrackSelectionDialog.class).getDialog();
        assertTrue(texts(quality.getWindow().getDecorView()).containsAll(Arrays.asList("Video quality", "Auto", "Cancel", "OK")));
        quality.dismiss();

        player.findViewById(R.id.exo_prev_video).performClick();
        // Previous from 120 in row 19 goes to 119 in row 18.
        assertEquals("https://www.media-host.example/videos/119.mp4", playing());
        assertEquals(18, marked());
        player.findViewById(R.id.exo_next_video).performClick();
        assertEquals("https://www.media-host.example/videos/120.mp4", playing());
        assertEquals(19, marked());
        row(list, 4).performClick();
        assertEquals("https://www.media-host.example/videos/105.mp4", playing());
        assertEquals(4, marked());

        // paused, the list dragged to its end loads the next pages: a failed page loads at the next drag, and reaching
        // the end again while a page loads skips none; next then plays the video after the one playing
        player.findViewById(R.id.exo_pause).performClick();
        // The first drag's page fails to load; the drags after it retry.
        FreeVideosTest.untrusted(() -> FreeVideosTest.dragToEnd(list));
        FreeVideosTest.dragToEnd(list);
        FreeVideosTest.dragToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        FreeVideosTest.dragToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() > 40);
        // 45 = 20 + 20 + 5; a page loaded twice would push the count past that.
        assertEquals(45, list.getAdapter().getItemCount());
        player.findViewById(R.id.exo_next_video).performClick();
        // Next follows the playing row 4, not the end of the loaded pages.
        assertEquals("https://www.media-host.example/videos/106.mp4", playing());
        assertEquals(5, marked());

        // full screen asks for landscape; once turned, the player fills the screen and the button asks for portrait
        View fullscreen = player.findViewById(R.id.exo_fullscreen_icon);
        assertTrue(fullscreen.isEnabled());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Asking for landscape does not turn the screen here, so the qualifier and a configuration
        // change stand in for the rotation.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }
}
