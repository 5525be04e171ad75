/*
 * Exercises TVListingScreen and TVExoPlayerScreen under Robolectric: the channel grid with its
 * tabs, search and favorites mode, the error dialogs, the banner and interstitial ads, and
 * playback. Channels are Television records, in most tests stored first by Host.launch(9). The
 * player is built with no Intent, so play() sets the static Constants.TELEVISION_OBJECT before
 * building it. Dialog checks go through message(), which skips the loading dialog. Ad results
 * depend on the static AdRequest.fill, and ad loads answer later on the main looper.
 */
package com.zenlabex.russianfmradio.fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenlabex.russianfmradio.fmradio.models.Television;
import com.zenlabex.russianfmradio.fmradio.screens.TVExoPlayerScreen;
import com.zenlabex.russianfmradio.fmradio.screens.TVListingScreen;
import com.zenlabex.russianfmradio.fmradio.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The TV listing with its tabs, search, favorites and ads, and the TV player. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {

    private TVListingScreen screen;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        Host.newApp();
    }

    /**
     * The tests pass "0" for all channels and "1" for favorites. The wait ends on rows or on a
     * shown message dialog, since empty favorites and a network failure both end in a dialog.
     */
    private void open(String isTelevisionFavorite) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVListingScreen.class).putExtra("isTelevisionFavorite", isTelevisionFavorite);
        screen = Robolectric.buildActivity(TVListingScreen.class, intent).setup().get();
        grid = screen.findViewById(R.id.rlTelevision);
        Host.runUntil(() -> grid.getAdapter().getItemCount() > 0 || message() != null, 10);
    }

    /** The message of the dialog that the screen shows last, other than its loading dialog. */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so without the instanceof check the loading dialog
        // would count as the latest one; a dismissed dialog also yields null.
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    private static void answerDialog() {
        Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private List<String> names() {
        return Host.rowTexts(grid, R.id.txtTvName);
    }

    /**
     * The id is bound as a query argument given as a String; get(0) throws when no channel with
     * that id is stored.
     */
    private static Television channel(int tvId) {
        return Television.find(Television.class, "TV_ID = ?", "" + tvId).get(0);
    }

    /**
     * The activity gets no Intent, so the static field is the only channel handed to it here.
     */
    private TVExoPlayerScreen play(int tvId) {
        Constants.TELEVISION_OBJECT = channel(tvId);
        return Robolectric.buildActivity(TVExoPlayerScreen.class).setup().get();
    }

    @Test
    public void eachTabShowsItsCategoryWithTheLogoOrTheLocalImage() {
        Host.launch(9);
        open("0");
        assertEquals(Arrays.asList("News 24", "City TV", "Music Box"), names());

        // Each tab switch is followed by polling the row count, so the assertion reads the new
        // tab's rows, not the old ones.
        Host.click(((LinearLayout) screen.findViewById(R.id.llTabIndicator)).getChildAt(1));
        Host.runUntil(() -> names().size() == 1, 5);
        assertEquals(Arrays.asList("Sport Arena"), names());

        Host.click(((LinearLayout) screen.findViewById(R.id.llTabIndicator)).getChildAt(2));
        Host.runUntil(() -> names().size() == 5, 5);
        assertEquals(Arrays.asList("Kids Planet", "Disney Channel", "TiJi", "Мульт", "Мама"), names());
        ImageView image = Host.row(grid, 1).findViewById(R.id.imgTvImage);
        // Row 1 of the third tab, Disney Channel, shows a bundled drawable resource rather than a
        // downloaded logo.
        assertEquals(R.drawable.disney_channel_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmptyCategoryFetchesTheChannelListAgain() {
        // With no launch first, the store starts without channels and the screen fetches them
        // itself, leaving nine stored.
        open("0");

        assertEquals(Arrays.asList("News 24", "City TV", "Music Box"), names());
        assertEquals(9, Television.count(Television.class));
    }

    @Test
    public void noChannelsAndNoServerCloseTheListingWithNetworkError() throws Exception {
        Host.serverDown();
        try {
            open("0");
            // With the server down and nothing stored, the screen ends on the network_error
            // dialog, and its positive button finishes the screen.
            assertEquals(screen.getString(R.string.network_error), message());

            answerDialog();
            assertTrue(screen.isFinishing());
        } finally {
            Host.serverUp();
        }
    }

    @Test
    public void searchShowsTheChannelsWhoseNameMatches() {
        Host.launch(9);
        open("0");
        Host.click(screen.findViewById(R.id.rlSearch));

        ((TextView) screen.findViewById(R.id.edtSearch)).setText("city");

        // Lower-case "city" matching "City TV" shows that the search ignores case.
        assertEquals(Arrays.asList("City TV"), names());
    }

    @Test
    public void aFavoriteIsKeptListedInFavoritesModeAndLeavesItWhenRemoved() {
        Host.launch(9);
        open("1");
        // No favorite has been stored yet, so the favorites mode shows a message instead of rows.
        assertEquals(screen.getString(R.string.no_favorite_television), message());

        open("0");
        // Row 0 is News 24, TV_ID 101. The positive button confirms adding it.
        Host.click(Host.row(grid, 0).findViewById(R.id.imgFavorites));
        answerDialog();
        assertEquals(1, channel(101).getIsFavorite());

        open("1");
        assertEquals(Arrays.asList("News 24"), names());
        Host.click(Host.row(grid, 0).findViewById(R.id.imgFavorites));
        answerDialog();
        assertEquals(0, channel(101).getIsFavorite());
        // Removing the only favorite leaves the favorites mode empty, and the screen then
        // finishes.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aChannelClickOpensThePlayerWithThatChannel() {
        Host.launch(9);
        open("0");

        Host.click(Host.row(grid, 1));

        // Besides starting the player, the click stores the clicked channel in
        // Constants.TELEVISION_OBJECT.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TVExoPlayerScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("City TV", Constants.TELEVISION_OBJECT.getName());
    }

    @Test
    public void anAdToFillShowsTheBannerAndTheInterstitialOnEverySecondChannelClick() {
        // Set before the screen opens, so the banner and interstitial loads it starts both report
        // an ad.
        AdRequest.fill = true;
        Host.launch(9);
        open("0");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
        // The private field is read by reflection to watch whether the interstitial is loaded.
        InterstitialAd interstitialAd = ReflectionHelpers.getField(screen, "interstitialAd");
        assertTrue(interstitialAd.isLoaded());

        // The first click leaves the ad loaded and the second shows it, which clears loaded at
        // once. Both clicks still start the player once each.
        Host.click(Host.row(grid, 1));
        assertTrue(interstitialAd.isLoaded());
        Host.click(Host.row(grid, 1));
        assertFalse(interstitialAd.isLoaded());
        assertEquals(TVExoPlayerScreen.class.getName(), Host.nextStartedActivity(1).getComponent().getClassName());
        assertEquals(TVExoPlayerScreen.class.getName(), Host.nextStartedActivity(1).getComponent().getClassName());
    }

    @Test
    public void thePlayerPreparesTheStreamAndHidesTheProgressBarOnceReady() {
        Host.launch(9);
        TVExoPlayerScreen player = play(101);
        PlayerView playerView = player.findViewById(R.id.player_view);

        // The progress bar goes away once the stream is ready; polling it avoids a fixed sleep.
        assertTrue(Host.runUntil(() -> player.findViewById(R.id.progress_bar).getVisibility() == View.GONE, 10));
        assertEquals(Player.STATE_READY, playerView.getPlayer().getPlaybackState());
    }

    @Test
    public void aDeadStreamShowsNotAvailableAndOkClosesThePlayer() {
        Host.launch(9);
        // Channel 103's stream cannot be played, so the player ends on the tv_not_available_str
        // dialog.
        TVExoPlayerScreen player = play(103);

        assertTrue(Host.runUntil(() -> player.getString(R.string.tv_not_available_str).equals(message()), 10));
        answerDialog();
        assertTrue(player.isFinishing());
    }

    @Test
    public void theFavoriteIconTogglesTheStoredFlagThatTheListingShows() {
        Host.launch(9);
        TVExoPlayerScreen player = play(101);

        // The toggle confirms through a dialog, stores the flag and swaps in the selected icon.
        // The listing opened afterwards reads that same stored flag.
        Host.click(player.findViewById(R.id.rlFavorite));
        answerDialog();

        assertEquals(1, channel(101).getIsFavorite());
        ImageView icon = player.findViewById(R.id.imgFavorite);
        assertEquals(R.drawable.favorite_icon_sel, shadowOf(icon.getDrawable()).getCreatedFromResId());
        open("1");
        assertEquals(Arrays.asList("News 24"), names());
    }

    @Test
    public void backReleasesThePlayerAndClosesTheScreen() {
        Host.launch(9);
        TVExoPlayerScreen player = play(101);

        Host.click(player.findViewById(R.id.rlBackArrow));

        // Back clears the private player field before the screen finishes.
        assertNull(ReflectionHelpers.getField(player, "player"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void showingAndHidingTheControlsTogglesTheHeader() {
        Host.launch(9);
        TVExoPlayerScreen player = play(101);
        PlayerView playerView = player.findViewById(R.id.player_view);
        View header = player.findViewById(R.id.relativeHeader);
        Host.runUntil(() -> player.findViewById(R.id.progress_bar).getVisibility() == View.GONE, 10);
        // Paused, the controls stay as they are until the user shows or hides them.
        playerView.getPlayer().setPlayWhenReady(false);
        // Each 600 ms idleFor lets the header's height change settle before it is read.
        playerView.showController();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int shown = header.getLayoutParams().height;

        playerView.hideController();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int hidden = header.getLayoutParams().height;
        playerView.showController();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // The test does not fix which state gives height 0. One of shown and hidden is 0 and the
        // other positive, and showing again restores the shown height.
        assertEquals(0, Math.min(hidden, shown));
        assertTrue(Math.max(hidden, shown) > 0);
        assertEquals(shown, header.getLayoutParams().height);
    }
}
