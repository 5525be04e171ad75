/*
 * Singleton that streams one radio URL at a time through ExoPlayer and reports back through an
 * OnRadioPlayerPrepared listener. getRadioPlayer must be called first, because it stores the
 * static application context that playRadio, the data source and the phone listener all read. Each
 * playRadio call releases any previous player through stopRadio, builds a fresh progressive media
 * source and player, and starts playback at once. A phone-state listener, registered on the first
 * playRadio call, mutes the volume while a call rings or is active and restores it when the line
 * is idle.
 */
package com.zenlabex.russianfmradio.fmradio.radioplayer;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenlabex.russianfmradio.fmradio.interfaces.OnRadioPlayerPrepared;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

public class RadioPlayer {

    /**
     * Created lazily in getRadioPlayer and never cleared in this class, so every screen shares
     * this one instance and its player.
     */
    private static RadioPlayer radioPlayer;
    /**
     * Replaced on each playRadio call; it is null before the first call and after stopRadio, and
     * each method here checks for that before using it.
     */
    public SimpleExoPlayer player;
    private static Context context;
    private PhoneStateListener listener;
    private TelephonyManager telephonyManager;
    /**
     * Set when a ringing or off-hook state mutes the player; the idle branch unmutes only when it
     * is set, so an idle event before any call leaves the volume alone.
     */
    private boolean isPausedInCall = false;
    /**
     * Guards setCallListener so the phone listener is registered once for the life of the
     * singleton, not once per station.
     */
    private boolean isCallListenerSet = false;

    /**
     * Only one listener is held: setting another replaces it, and null turns both callbacks off.
     */
    private OnRadioPlayerPrepared onRadioPlayerPrepared;
    /**
     * Holds the URL passed to the latest playRadio call; stopRadio does not clear it.
     */
    public String audioStreamURL = "";

    /**
     * The application context of cnt is captured only on the first call. Later calls return the
     * existing instance and ignore cnt, so no activity is held after it is destroyed.
     */
    public static RadioPlayer getRadioPlayer(Context cnt) {
        if (radioPlayer == null) {
            context = cnt.getApplicationContext();
            radioPlayer = new RadioPlayer();
        }
        return radioPlayer;
    }

    /**
     * Interface to which listen audio session after prepare audio streaming
     *
     * @param onRadioPlayerPrepared
     */
    public void setOnRadioPlayerPrepared(OnRadioPlayerPrepared onRadioPlayerPrepared) {
        this.onRadioPlayerPrepared = onRadioPlayerPrepared;
    }

    /**
     * Method will call while playing radio
     *
     * @param radioURL
     */
    public void playRadio(String radioURL) {
        if (!isCallListenerSet) {
            setCallListener();
            isCallListenerSet = true;
        }
        // Releasing the old player first keeps a single stream alive; without it the previous
        // player would keep playing and never be released.
        stopRadio();
        audioStreamURL = radioURL;
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        // DefaultBandwidthMeter is also a TransferListener, so this cast succeeds, and the same
        // meter both watches downloads and is handed to the player below.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()), (TransferListener) bandwidthMeter);
        // A progressive source reads the URL as one continuous stream, which suits plain radio
        // streams but not segmented formats such as HLS.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, defaultExtractorsFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(radioURL)));
        TrackSelector trackSelector = new DefaultTrackSelector(factory);
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        player.prepare(mediaSource);
        // Playback begins as soon as enough data is buffered, so no separate start call is needed.
        player.setPlayWhenReady(true);
        // The listener is attached after prepare, and only state changes and errors do any work;
        // all the other callbacks are empty.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // This runs on every state change while playWhenReady is true, such as buffering
                // and then ready, so onRadioPlay can fire more than once for one stream.
                if (playWhenReady) {
                    // The player is read from the field, so after stopRadio it can be null, and
                    // then the session id is skipped.
                    if (onRadioPlayerPrepared != null && player != null) {
                        onRadioPlayerPrepared.onRadioPlay(player.getAudioSessionId());
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // The exception itself is not passed on; the listener only learns that the stream
                // failed.
                if (onRadioPlayerPrepared != null) {
                    onRadioPlayerPrepared.onRadioError();
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    /**
     * Method to listen call state to mute & unmute radio accordingly
     */
    private void setCallListener() {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and off-hook share one branch, so both an incoming ring and an active
                // call mute the radio.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (isPausedInCall)
                            setMute(false);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        setMute(true);
                        isPausedInCall = true;
                }
            }
        };
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Method to check if radio is playing
     *
     * @return true if playing else false
     */
    public boolean radioPlaying() {
        // Reports the wish to play, not audible output: it stays true while buffering and while
        // muted at volume 0.
        return player != null && player.getPlayWhenReady();
    }

    /**
     * Method to mute radio
     *
     * @param isMute
     */
    public void setMute(boolean isMute) {
        // Volume changes apply only while the player wants to play; on a null or paused player the
        // call does nothing, so a call that rings while the radio is stopped has nothing to mute.
        if (player != null && player.getPlayWhenReady()) {
            if (isMute)
                player.setVolume(0f);
            else
                player.setVolume(1f);
        }
    }

    /**
     * Method to stop radio & release player, will release instance too
     */
    public void stopRadio() {
        if (player != null) {
            // Playback is halted before release, and the field is then nulled so radioPlaying and
            // setMute see no player; a second call does nothing because of the null check.
            player.setPlayWhenReady(false);
            player.release();
            player = null;
        }
    }

}
