/*
 * Plays one video with ExoPlayer and shows a list of more videos under it, fetched 20 at a time
 * from a web API for the id passed in the intent and extended each time the list is dragged to its
 * end. onCreate builds the player and its control buttons, starts the intent's video and requests
 * page 1. Each page response appends to the shared videos list, refreshes or rebuilds the adapter,
 * and re-locates the playing entry to set current_position. A list tap, the next or previous
 * button and the end of playback all switch videos the same way: mark the row, release the player,
 * and build a fresh one through initializePlayer. Player state callbacks enable the controls,
 * orientation changes switch a fullscreen layout on and off, and pausing hands the player to a
 * media notification that resuming takes away.
 */
package com.galbelia.galbelia.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelia.galbelia.R;
import com.galbelia.galbelia.TrackSelectionDialog;
import com.galbelia.galbelia.adapter.VideosAdapter;
import com.galbelia.galbelia.data.Videos;
import com.galbelia.galbelia.helper.WebSiteApi;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoPlayerActivity extends AppCompatActivity implements VideosAdapter.OnVideoClickListener, Player.EventListener {

    private static final String TAG = "VideoPlayerAct";
    private ProgressBar progress_bar;
    private RecyclerView videos_rv;
    /**
     * Page number is kept as a string because it goes straight into getVideos; the scroll listener
     * raises it before a load and onFailure lowers it again, so it names the last page requested.
     */
    private String current_page = "1";
    /**
     * Set only by a touch drag, so onScrolled calls that come from scrollToPosition or layout do
     * not start a page load on their own.
     */
    private boolean isScrolling = false;
    /**
     * Stops overlapping requests: set just before the call is enqueued and cleared in both the
     * success and the failure callback.
     */
    private boolean isLoading = false;
    /**
     * Holds every loaded page in order; the adapter is built over this same list, so changes made
     * here show once the adapter is notified.
     */
    private ArrayList<Videos> videos;
    private PlayerView videoView;
    private SimpleExoPlayer player;
    private VideosAdapter videosAdapter;
    /**
     * Passed unchanged as the first argument of every getVideos request.
     */
    private String id;
    private Button speed, quality;
    /**
     * The entry now playing; the notification's title and text are read from it each time they are
     * needed.
     */
    private Videos video;
    private ImageButton exo_next_video, exo_prev_video, exo_next;
    private ImageView fullscreenButton;
    ExoTrackSelection.Factory trackSelectionFactory;
    ExoTrackSelection.Factory videoTrackSelectionFactory;
    BandwidthMeter bandwidthMeter;
    PlayerNotificationManager playerNotificationManager;
    private DefaultTrackSelector trackSelector;
    private boolean playWhenReady = true;
    HlsMediaSource.Factory mediaSourceFactory;
    LoadControl loadControl;
    DataSource.Factory dataSourceFactory;
    /**
     * Filled by releasePlayer from the player being released; initializePlayerResume seeks to
     * these, while initializePlayer always starts at window 0, position 0.
     */
    private int currentWindow = 0;
    private long playbackPosition = 0;

    /**
     * Set only by onConfigurationChanged and onBackPressed; the fullscreen button reads it to
     * choose which orientation to request.
     */
    boolean fullscreen = false;
    private boolean isShowingTrackSelectionDialog = false;
    private boolean isPaused = false;
    private String video_url = "";
    /**
     * Index into videos of the entry playing; next, previous, list taps and the end of playback
     * move it, and every page load recomputes it.
     */
    private int current_position = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // The intent must carry a Videos under "video": its URL is played at once and its id is
        // matched against each loaded page.
        video = (Videos) getIntent().getSerializableExtra("video");
        id = getIntent().getStringExtra("id");
        progress_bar = findViewById(R.id.progress_bar);
        videoView = findViewById(R.id.videoView);
        bandwidthMeter = new DefaultBandwidthMeter();
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Adaptive selection lets the player switch between renditions as bandwidth changes; this
        // one selector is passed to every player built later and to the quality dialog.
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        loadControl = new DefaultLoadControl();
        // The second argument is the user agent sent with the HTTP requests of both media source
        // factories.
        dataSourceFactory = new DefaultDataSourceFactory(this, "galbelia");
        mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
        // Because this player exists before initializePlayer runs, that first call reuses it
        // instead of building another one.
        player = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();
        videoView.setPlayer(player);
        // The spinner shows whenever playback buffers.
        videoView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        initializePlayer(video.getVideo_url());
        videos_rv = findViewById(R.id.videos_rv);
        videos = new ArrayList<>();
        videos_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        videos_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast holds because a LinearLayoutManager was set on the list above.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Load the next page once the user has scrolled to the end of the list
                if (isScrolling && (visibleItemCount + firstVisibleItemPosition == totalItemCount)) {
                    isScrolling = false;
                    // The page on its way is the one wanted, so the counter is not moved past it.
                    if (isLoading) {
                        return;
                    }
                    try {
                        // "1" becomes "2"; if the text does not parse, the counter is left as it
                        // was and the same page is asked for again.
                        current_page = String.valueOf((Integer.parseInt(current_page) + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The spinner stays up until either callback of populateVideosCategory hides
                    // it.
                    progress_bar.setVisibility(View.VISIBLE);
                    populateVideosCategory();

                }
            }
        });
        fullscreenButton = videoView.findViewById(R.id.exo_fullscreen_icon);
        exo_next_video = videoView.findViewById(R.id.exo_next_video);
        exo_prev_video = videoView.findViewById(R.id.exo_prev_video);
        speed = videoView.findViewById(R.id.exo_speed);
        quality = videoView.findViewById(R.id.quality);
        // The controls stay disabled until onPlayerStateChanged reports buffering or ready.
        fullscreenButton.setEnabled(false);
        speed.setEnabled(false);
        quality.setEnabled(false);

        speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the speed button and lists the entries of the speed
                // menu.
                PopupMenu popupMenu = new PopupMenu(VideoPlayerActivity.this, speed);
                popupMenu.getMenuInflater().inflate(R.menu.speed_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        PlaybackParameters param;
                        // The button shows the chosen title and that title picks the speed: only
                        // the four titles listed change it, any other title gives normal speed 1.
                        speed.setText(item.getTitle().toString());
                        String val = item.getTitle().toString();
                        switch (val) {
                            case "0.75x":
                                param = new PlaybackParameters(0.75f);
                                break;
                            case "1.25x":
                                param = new PlaybackParameters(1.25f);
                                break;
                            case "1.5x":
                                param = new PlaybackParameters(1.5f);
                                break;
                            case "1.75x":
                                param = new PlaybackParameters(1.75f);
                                break;
                            default:
                                param = new PlaybackParameters(1f);
                                break;
                        }
                        player.setPlaybackParameters(param);
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        quality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog works on the shared trackSelector, so a quality picked there is
                // applied through the same selector the current player uses.
                TrackSelectionDialog trackSelectionDialog =
                        TrackSelectionDialog.createForTrackSelector(
                                trackSelector,
                                /* onDismissListener= */ dismissedDialog -> isShowingTrackSelectionDialog = false);
                trackSelectionDialog.show(getSupportFragmentManager(), /* tag= */ null);
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the orientation is requested here; the resize, the system bars and the
                // fullscreen flag change later in onConfigurationChanged when the new orientation
                // arrives.
                if (fullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });


        exo_next_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The move happens only when a next entry is already loaded; with 20 entries a
                // press at index 19 does nothing until another page arrives.
                if (current_position + 1 >= 0 && current_position + 1 < videos.size()) {
                    current_position++;
                    // Marks the new row as the playing one and redraws the list.
                    videosAdapter.setIsPlayingPosition(current_position);
                    videosAdapter.notifyDataSetChanged();
                    video = videos.get(current_position);
                    currentWindow = 0;
                    playbackPosition = 0;
                    // releasePlayer sets player to null, so initializePlayer builds a new player
                    // and attaches it and this listener to the view.
                    if (player != null) {
                        releasePlayer();
                    }
                    // releasePlayer copied the old player's play flag into playWhenReady, so it is
                    // set back to true here to start the new video even if the old one was paused.
                    playWhenReady = true;
                    initializePlayer(video.getVideo_url());
                    fullscreenButton.setEnabled(true);
                    // Speed and quality stay off until the new player reports ready.
                    speed.setEnabled(false);
                    quality.setEnabled(false);
                    videos_rv.scrollToPosition(current_position);
                }


            }
        });

        exo_prev_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves back one entry; at index 0 the press does nothing.
                if (current_position - 1 >= 0 && current_position - 1 < videos.size()) {
                    current_position--;
                    videosAdapter.setIsPlayingPosition(current_position);
                    videosAdapter.notifyDataSetChanged();
                    video = videos.get(current_position);
                    currentWindow = 0;
                    playbackPosition = 0;
                    if (player != null) {
                        releasePlayer();
                    }
                    playWhenReady = true;
                    initializePlayer(video.getVideo_url());
                    fullscreenButton.setEnabled(true);
                    speed.setEnabled(false);
                    quality.setEnabled(false);
                    videos_rv.scrollToPosition(current_position);
                }


            }
        });
        // The first page arrives asynchronously; until then videos is empty, so next and previous
        // do nothing.
        populateVideosCategory();
    }

    /**
     * Records the URL, builds a player only when none exists, then prepares the source from the
     * start of window 0 using the saved play flag.
     */
    private void initializePlayer(String videoUrl) {

        video_url = videoUrl;
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .build();
            videoView.setPlayer(player);
        }
        MediaSource mediaSource = buildMediaSource(Uri.parse(videoUrl));
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(0, 0);
        // The two false arguments keep the seek just made and the player's existing state instead
        // of resetting them.
        player.prepare(mediaSource, false, false);
        player.addListener(this);
    }

    /**
     * Same steps as initializePlayer, except it seeks to the window and position that
     * releasePlayer last saved.
     */
    private void initializePlayerResume(String videoUrl) {

        video_url = videoUrl;
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .build();
            videoView.setPlayer(player);
        }
        MediaSource mediaSource = buildMediaSource(Uri.parse(videoUrl));
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(currentWindow, playbackPosition);
        player.prepare(mediaSource, false, false);
        player.addListener(this);
    }

    // MP4 files are played progressively, everything else as HLS
    private MediaSource buildMediaSource(Uri uri) {
        try {
            // Example: a URL with ".mp4" anywhere in it, even in a query, is played progressively,
            // and an .m3u8 URL goes to the HLS factory; if building the progressive source throws,
            // the HLS source is built instead.
            if (uri.toString().contains(".mp4")) {
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaSourceFactory
                .createMediaSource(uri);
    }

    /**
     * Fetches page current_page, 20 videos, for id and appends them; returns at once while a
     * request is already in flight.
     */
    private void populateVideosCategory() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        // A new Retrofit client and API proxy are built for each page request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.videoportal.example/websiteapi/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        WebSiteApi webSiteApi = retrofit.create(WebSiteApi.class);
        Call<List<Videos>> call = webSiteApi.getVideos(id, "20", current_page, "");
        call.enqueue(new retrofit2.Callback<List<Videos>>() {
            @Override
            public void onResponse(Call<List<Videos>> call, Response<List<Videos>> response) {
                List<Videos> pageVideos = response.body();
                // An error status has no body: it is reported as a failure.
                if (pageVideos == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (current_page == "1") {
                    videos.clear();
                }
                // Pages are appended in arrival order; an entry that appears on two pages shows as
                // two rows.
                videos.addAll(pageVideos);
                // This finds the index of the video playing, the one the activity was opened with
                // until another is chosen. It stays 0 if that video is not in the loaded pages.
                // current_position is set to this index after every page load.
                int position = 0;
                for (int i = 0; i < videos.size(); i++) {
                    if (video.getId().equals(videos.get(i).getId())) {
                        position = i;
                        break;
                    }
                }
                current_position = position;
                // A missing adapter or a page "1" creates a new adapter and scrolls to the playing
                // entry; other pages only refresh the existing adapter and leave the scroll
                // position alone.
                if (videosAdapter == null || current_page.equals("1")) {
                    videosAdapter = new VideosAdapter(VideoPlayerActivity.this, videos, position);
                    videos_rv.setAdapter(videosAdapter);
                    videos_rv.scrollToPosition(position);
                } else {
                    videosAdapter.notifyDataSetChanged();
                }
                // Set after every response so that a newly created adapter also reports taps to
                // onVideoClick.
                videosAdapter.setOnItemClicklistener(VideoPlayerActivity.this);
                progress_bar.setVisibility(View.GONE);
                // Cleared last, so no other page can be requested until this one is in the list.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<List<Videos>> call, Throwable t) {
                isLoading = false;
                // The page was not loaded, so the next scroll to the end asks for it again.
                if (!current_page.equals("1")) {
                    // Example: a failed request for page "3" sets the counter to "2", so the next
                    // increment gives "3" again.
                    current_page = String.valueOf(Integer.parseInt(current_page) - 1);
                }
                progress_bar.setVisibility(View.GONE);
                // Shows the error's message; for an HttpException built from the response, that is
                // the HTTP status line.
                Toast.makeText(VideoPlayerActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onResume know that this resume follows a pause, so the notification is taken down
        // only then.
        isPaused = true;
        if (player != null) {
            // From API 26 notifications need a channel, so that branch creates one; older versions
            // use the constructor with just the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(this, "GalbeLia", R.string.app_name, R.string.app_name, 1231, new DescriptionAdapter());
            } else {
                playerNotificationManager = new PlayerNotificationManager(this, "GalbeLia", 1231, new DescriptionAdapter());
            }
            // Attaching the player makes the manager show a media notification for it, with texts
            // from DescriptionAdapter; playback is then paused.
            playerNotificationManager.setPlayer(player);
            player.setPlayWhenReady(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the notification before the player is released, so it no longer refers to that
        // player.
        if (playerNotificationManager != null) {
            playerNotificationManager.setPlayer(null);
        }
        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate, isPaused is false and nothing here runs; playback
        // follows the flag set in initializePlayer.
        if (isPaused) {
            isPaused = false;
            if (player != null) {
                if (playerNotificationManager != null) {
                    playerNotificationManager.setPlayer(null);
                }
                // Playback restarts even if the user had paused it before leaving the screen.
                player.setPlayWhenReady(true);
            }
        }
    }


    @Override
    public void onVideoClick(int position) {
        // Tapping the entry already playing does nothing; any other entry replaces the player with
        // one built for its URL.
        if (current_position != position) {
            videosAdapter.setIsPlayingPosition(position);
            videosAdapter.notifyDataSetChanged();
            video = videos.get(position);
            currentWindow = 0;
            playbackPosition = 0;
            current_position = position;
            if (player != null) {
                releasePlayer();
            }
            playWhenReady = true;
            initializePlayer(video.getVideo_url());
            fullscreenButton.setEnabled(true);
            speed.setEnabled(false);
            quality.setEnabled(false);
            videos_rv.scrollToPosition(position);
        }
    }

    /**
     * Saves play flag, position and window so initializePlayerResume can return there, then nulls
     * player so a second call does nothing and the next initializePlayer builds a new player.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home goes through onBackPressed, so in fullscreen it first leaves fullscreen; every item
        // is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Speed and quality are enabled only when ready; buffering leaves just the fullscreen
        // button on, and idle changes nothing.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                fullscreenButton.setEnabled(true);
                speed.setEnabled(false);
                quality.setEnabled(false);
                break;
            case Player.STATE_ENDED:
                // Move on to the next video in the list
                if (videos != null && current_position >= 0 && current_position + 1 <= videos.size() - 1) {
                    current_position += 1;
                    videosAdapter.setIsPlayingPosition(current_position);
                    videosAdapter.notifyDataSetChanged();
                    video = videos.get(current_position);
                    currentWindow = 0;
                    playbackPosition = 0;
                    if (player != null) {
                        releasePlayer();
                    }
                    // playWhenReady is not reset here, so the new player takes the flag that
                    // releasePlayer saved from the finished one.
                    initializePlayer(video.getVideo_url());
                    fullscreenButton.setEnabled(true);
                    speed.setEnabled(false);
                    quality.setEnabled(false);
                    videos_rv.scrollToPosition(current_position);
                }
                break;
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                fullscreenButton.setEnabled(true);
                speed.setEnabled(true);
                quality.setEnabled(true);
                break;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back restores the portrait layout instead of leaving the screen; the
        // steps match the portrait branch of onConfigurationChanged.
        if (fullscreen) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // 190 dp converted to pixels: at a density of 2.0 the player becomes 380 px tall.
            params.height = (int) (190 * getApplicationContext().getResources().getDisplayMetrics().density);
            videoView.setLayoutParams(params);
            fullscreen = false;
        } else {
            // Outside fullscreen, back leaves the screen as usual.
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        Log.d(TAG, "onConfigurationChanged: " + orientation);
        // Orientations other than portrait and landscape leave the layout and the flag unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            // The cast requires the player view's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = (int) (190 * getApplicationContext().getResources().getDisplayMetrics().density);
            videoView.setLayoutParams(params);
            fullscreen = false;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = getWindow().getDecorView();
            // Immersive sticky keeps the status and navigation bars hidden, showing them only
            // briefly after a swipe from the edge.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(params);
            fullscreen = true;
        }
    }

    /**
     * This supplies the paused-playback notification. Title and text come from the entry
     * currently playing.
     */
    private class DescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

        @Override
        public String getCurrentContentTitle(Player player) {
            // Reads the activity's video field on each call, so after a switch the notification
            // shows the new entry.
            return video.getEXAM_NAME();
        }

        @Nullable
        @Override
        public String getCurrentContentText(Player player) {
            return video.getHeading();
        }

        @Nullable
        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            // The drawable is decoded again each time the notification asks for it; the callback
            // is not used.
            return BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_name);
        }

        @Nullable
        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            // The intent names no target activity; it is wrapped with request code 0 and no flags.
            Intent intent = new Intent();
            return PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        }
    }
}
