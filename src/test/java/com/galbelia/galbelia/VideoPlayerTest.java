package com.galbelia.galbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.activity.VideoPlayerActivity;
import com.galbelia.galbelia.data.Videos;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/** A video from the Videos tab plays in VideoPlayerActivity, with its category's list, speed, next, previous and full screen. */
public class VideoPlayerTest extends AppTest {

    VideoPlayerActivity player;

    String playing() {
        PlayerView view = player.findViewById(R.id.videoView);
        return ((SimpleExoPlayer) view.getPlayer()).getCurrentMediaItem().playbackProperties.uri.toString();
    }

    int marked() {
        RecyclerView list = player.findViewById(R.id.videos_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((ColorDrawable) row(list, i).getBackground()).getColor() == Color.parseColor("#c6c6c6")) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void playsSwitchesAndChangesSpeed() {
        View page = FreeVideosTest.videosTab();
        row(page.findViewById(R.id.videos_rv), 1).performClick();
        Intent intent = shadowOf(FreeVideosTest.activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", ((Videos) intent.getSerializableExtra("video")).getId());
        assertEquals("3", intent.getStringExtra("id"));

        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        player = controller.get();
        RecyclerView list = player.findViewById(R.id.videos_rv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("https://www.media-host.example/videos/102.mp4", playing());
        assertEquals(1, marked());

        // the stand-in serves no video: the player reports a source error, which the screen ignores;
        // it never gets ready, so speed and quality stay disabled (performClick still runs speed's listener)
        PlayerView view = player.findViewById(R.id.videoView);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return view.getPlayer().getPlayerError() != null;
        });
        Button speed = player.findViewById(R.id.exo_speed);
        assertFalse(player.findViewById(R.id.quality).isEnabled());
        speed.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals("1.5x", menu.getItem(3).getTitle());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(3));
        assertEquals(1.5f, view.getPlayer().getPlaybackParameters().speed, 0f);
        assertEquals("1.5x", speed.getText().toString());

        player.findViewById(R.id.exo_next_video).performClick();
        assertEquals("https://www.media-host.example/videos/103.mp4", playing());
        assertEquals(2, marked());
        player.findViewById(R.id.exo_prev_video).performClick();
        assertEquals("https://www.media-host.example/videos/102.mp4", playing());
        assertEquals(1, marked());
        row(list, 4).performClick();
        assertEquals("https://www.media-host.example/videos/105.mp4", playing());
        assertEquals(4, marked());

        // full screen asks for landscape; once turned, the player fills the screen and the button asks for portrait
        View fullscreen = player.findViewById(R.id.exo_fullscreen_icon);
        assertTrue(fullscreen.isEnabled());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }
}
