/*
 * Plays one television channel's HLS stream in an ExoPlayer view, with a collapsible header and a
 * favourite toggle. The channel is read from Constants.TELEVISION_OBJECT in onCreate, which also
 * stops any playing radio and builds the bandwidth meter and data source factory that later
 * players reuse. A new player is built in onResume and released in onPause, so one exists only
 * while the screen is in the foreground. PlayerEventListener shows or hides the progress bar by
 * playback state, and on a playback error shows a dialog whose OK closes the screen. A confirmed
 * favourite change updates both the in-memory channel and the stored Television row with the same
 * TV_ID.
 */
package com.zenlabex.russianfmradio.fmradio.screens;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.russianfmradio.fmradio.R;
import com.zenlabex.russianfmradio.fmradio.models.Television;
import com.zenlabex.russianfmradio.fmradio.radioplayer.RadioPlayer;
import com.zenlabex.russianfmradio.fmradio.utils.Constants;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

public class TVExoPlayerScreen extends Activity implements View.OnClickListener {


    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private boolean shouldAutoPlay = true;
    private Timeline.Window window;
    private BandwidthMeter bandwidthMeter;

    private PlayerView playerView;
    private Television television;
    private ProgressBar progressBar;
    private ImageView ivHideControllerButton;
    private ImageView imgFullScreen;
    private ImageView imgFavorite;
    private RelativeLayout btnBack;
    private TextView txtTvName;
    private RelativeLayout rlFavorite, rlHeader;

    private boolean isFullScreen = false;

    /**
     * Set in onDestroy and checked in onPlayerError, so no error dialog is built for a destroyed
     * activity.
     */
    private  boolean isDestroyed = false;



    /**
     * False means the next hideShowHeader call collapses the header from 56 dp to 0; true means
     * the next call expands it back.
     */
    private boolean isHeaderShowing = false;

    /**
     * While currentWindow is C.INDEX_UNSET, initializePlayer skips the seek and lets prepare reset
     * the position.
     */
    private int currentWindow = C.INDEX_UNSET;
    private long playbackPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvexo_player_screen);


        television = Constants.TELEVISION_OBJECT;

        imgFavorite = findViewById(R.id.imgFavorite);
        btnBack = findViewById(R.id.rlBackArrow);
        txtTvName = findViewById(R.id.txtTvName);

        rlFavorite = findViewById(R.id.rlFavorite);
        rlFavorite.setOnClickListener(this);
        // The player is released before finishing; the later onPause then finds player null and
        // releases nothing twice.
        btnBack.setOnClickListener((View v)->{
            releasePlayer();
            TVExoPlayerScreen.this.finish();
        });

        rlHeader = findViewById(R.id.relativeHeader);

        if(television != null){
            txtTvName.setText(television.getName());
            // A favourite value of 0 means not a favourite; any other value shows the selected
            // icon.
            if(television.getIsFavorite() == 0){
                imgFavorite.setImageResource(R.drawable.favorite_icon);
            }else{
                imgFavorite.setImageResource(R.drawable.favorite_icon_sel);
            }
        }else{
            // finish does not return from onCreate, so the code below still runs with television
            // null, which is why initializePlayer checks it again.
            finish();
        }

        // Stopping the radio keeps two audio streams from playing at once.
        if(RadioPlayer.getRadioPlayer(this).radioPlaying()){
            RadioPlayer.getRadioPlayer(this).stopRadio();
        }

        bandwidthMeter = new DefaultBandwidthMeter();
        // DefaultBandwidthMeter is also a TransferListener, so bytes loaded through this factory
        // feed the same meter that the player builder is given.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        window = new Timeline.Window();

        ivHideControllerButton = findViewById(R.id.exo_controller);
        imgFullScreen = findViewById(R.id.exo_controller);
        progressBar = findViewById(R.id.progress_bar);
    }



    @Override
    public void onClick(View v) {
        // rlFavorite is the only view registered with this listener; the back button has its own
        // lambda.
        if(v == rlFavorite){
            if (television!=null){
                if(television.getIsFavorite() == 0)
                    messageBoxFinish(getString(R.string.add_favorites_title),getString(R.string.add_favorites1)+" "+television.getName()+ " "+getString(R.string.add_favorites2));
                else
                    messageBoxFinish(getString(R.string.remove_favorites_title),getString(R.string.remove_favorites1)+" "+television.getName()+ " "+getString(R.string.remove_favorites2));
            }


        }
    }

    /**
     * Builds a cancelable Yes/No dialog; only Yes changes the favourite state, and either button
     * just dismisses the dialog without leaving the screen.
     */
    public void messageBoxFinish(String title,String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TVExoPlayerScreen.this);
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(true);
        // Setting Icon to Dialog
        alertDialog.setIcon(R.mipmap.ic_launcher);


        alertDialog.setPositiveButton(this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (television!=null){
                    // Flips the flag: 0 becomes 1 and any other value becomes 0, with the icon
                    // swapped to match.
                    if(television.getIsFavorite() == 0) {

                        television.setIsFavorite(1);
                        imgFavorite.setImageResource(R.drawable.favorite_icon_sel);
                    }
                    else {
                        television.setIsFavorite(0);
                        imgFavorite.setImageResource(R.drawable.favorite_icon);
                    }

                    try {
                        // Finds stored rows whose TV_ID equals the channel id, passed as a string;
                        // only the first match is updated, and any exception is only logged, so
                        // the in-memory flag and icon stay flipped either way.
                        List<Television> tv = Television.find(Television.class, "TV_ID = ?", "" + television.getTvId());
                        if(tv != null && tv.size() > 0) {
                            tv.get(0).setIsFavorite(television.getIsFavorite());
                            tv.get(0).save();
                        }
                    } catch (Exception e) {
                        Log.d("Exception", String.valueOf(e.getMessage()));
                    }

                }
                dialog.cancel();

            }
        });


        alertDialog.setNegativeButton(this.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Runs on every controller visibility change and flips direction each time, whatever the new
     * visibility value is.
     */
    public void hideShowHeader() {
        if (!isHeaderShowing) {

            // At a density of 2 this animates the height from 112 px down to 0 over 500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(dpToPx(56), 0);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(animation -> {
                Integer value = (Integer) animation.getAnimatedValue();
                // The layout height is changed in place each frame, and requestLayout is needed
                // for the new height to be applied.
                rlHeader.getLayoutParams().height = value;
                rlHeader.requestLayout();
            });
            valueAnimator.start();

            isHeaderShowing = true;
        } else {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, dpToPx(56));
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(animation -> {
                Integer value = (Integer) animation.getAnimatedValue();
                rlHeader.getLayoutParams().height = value;
                rlHeader.requestLayout();
            });
            valueAnimator.start();

            isHeaderShowing = false;
        }
    }



    public int dpToPx(int dp) {
        // Example: 56 dp at a density of 2 (320 dpi) gives round(56 * 2) = 112 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void initializePlayer() {
        // Runs on every onResume; onPause released the previous player, so a fresh one is built
        // each time.
        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();

        // Create a default TrackSelector
        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        // The adaptive factory lets the selector switch between HLS variants according to the
        // bandwidth meter's estimate.
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        LoadControl loadControl = new DefaultLoadControl();


        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();

        playerView.setPlayer(player);

        player.addListener(new PlayerEventListener());
        // shouldAutoPlay is never changed here, so playback starts as soon as the stream is
        // prepared.
        player.setPlayWhenReady(shouldAutoPlay);
        String tvStreamStr = "";
        if(television != null){
            tvStreamStr = television.getStream();
        }

        // The stream URL is treated as HLS, loaded through the shared data source factory.
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(tvStreamStr)));

        boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(currentWindow, playbackPosition);
        }
        // With a saved position the second argument is false, so the seek above is kept; with none
        // it is true and playback starts at the default position.
        player.prepare(mediaSource,!haveStartPosition,false);


        // The visibility argument is ignored; hideShowHeader simply toggles the header.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                hideShowHeader();
            }
        });

    }

    private void releasePlayer() {
        if (player != null) {
            // Release frees the player's resources; nulling the field makes later calls skip this
            // block.
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initializePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Buffering and idle show the spinner, ready and ended hide it.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_ENDED:
                    progressBar.setVisibility(View.GONE);
                    break;
                case Player.STATE_IDLE:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case Player.STATE_READY:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if(!isDestroyed) {
                messageBoxFinish(getResources().getString(R.string.tv_not_available_str));
            }
        }
    }

    /**
     * Not cancelable, so the user must press OK, which dismisses the dialog and closes the screen.
     */
    public void messageBoxFinish(String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TVExoPlayerScreen.this);
        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        // Setting Dialog Message
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        // Setting Icon to Dialog
        alertDialog.setIcon(R.mipmap.ic_launcher);


        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                TVExoPlayerScreen.this.finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so a late error callback sees the activity as gone.
        isDestroyed = true;
        super.onDestroy();
    }

}
