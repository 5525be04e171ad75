/*
 * Drives RadioListingScreen under Robolectric to check the station list, its category tabs,
 * search, the favorites mode with its dialogs, and playback through RadioPlayer. Each test starts
 * from Host.newApp() and Host.launch(9) in setUp, then opens the screen with open(). The extra
 * passed to open() selects either the full listing or the favorites. The helpers read rows, click
 * and wait through Host. Assertions therefore run only after the screen's pending work has had a
 * chance to finish.
 */
package com.zenlabex.russianfmradio.fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlabex.russianfmradio.fmradio.database.AccessDataBase;
import com.zenlabex.russianfmradio.fmradio.radioplayer.RadioPlayer;
import com.zenlabex.russianfmradio.fmradio.screens.RadioListingScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** The radio list, its tabs, search and favorites, and radio playback. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Replaced on each open() call; every later helper acts on the most recently opened screen.
     */
    private RadioListingScreen screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.newApp();
        Host.launch(9);
    }

    /**
     * The extra goes in as a String: the tests pass "0" for the full listing and "1" for
     * favorites. The wait ends on rows or on any dialog, because the favorites mode with nothing
     * stored shows a dialog instead of rows.
     */
    private void open(String isRadioFavorite) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioListingScreen.class).putExtra("isRadioFavorite", isRadioFavorite);
        screen = Robolectric.buildActivity(RadioListingScreen.class, intent).setup().get();
        list = screen.findViewById(R.id.rlRadio);
        Host.runUntil(() -> list.getAdapter().getItemCount() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null, 5);
    }

    private List<String> names() {
        return Host.rowTexts(list, R.id.txtRadioName);
    }

    /**
     * The wait's condition never holds, so it runs to its limit and gives the new tab's rows time
     * to load before names() reads them.
     */
    private void selectTab(int index) {
        ((LinearLayout) screen.findViewById(R.id.llTabIndicator)).getChildAt(index).performClick();
        Host.runUntil(() -> false, 1);
    }

    /**
     * Taps the row's favorite icon, checks that the confirmation dialog has the expected add or
     * remove title, and accepts it with the positive button.
     */
    private void answerFavoriteDialog(int position, String title) {
        Host.click(Host.row(list, position).findViewById(R.id.imgFavorites));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        Host.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private void play(int position) {
        Host.click(Host.row(list, position));
    }

    private String status() {
        return ((TextView) screen.findViewById(R.id.txtPlayerStatus)).getText().toString();
    }

    @Test
    public void listingShowsTheFamousStationsAndEachTabItsCategory() {
        // Tab 0 is the one the screen opens on. Radio Alpha and Radio Gamma appear again under tab
        // 1, and Radio Delta again under tab 2.
        open("0");
        assertEquals(Arrays.asList("Radio Alpha", "Radio Gamma", "Radio Delta"), names());

        selectTab(1);
        assertEquals(Arrays.asList("Radio Alpha", "Radio Beta", "Radio Gamma"), names());

        selectTab(2);
        assertEquals(Arrays.asList("Radio Delta", "Radio Epsilon", "Radio Zeta"), names());
    }

    @Test
    public void searchShowsTheStationsWhoseNameMatches() {
        open("0");
        Host.click(screen.findViewById(R.id.rlSearch));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlSearchHeader).getVisibility());

        ((TextView) screen.findViewById(R.id.edtSearch)).setText("gam");

        // Setting the text alone filters the rows, with no submit; lower-case "gam" matching
        // "Radio Gamma" shows that the match ignores case.
        assertEquals(Arrays.asList("Radio Gamma"), names());
    }

    @Test
    public void favoritesListExactlyTheAddedStationsAndLoseARemovedOne() {
        open("0");
        // Rows 0 and 2 of the opening tab are Radio Alpha and Radio Delta, the two names the
        // favorites listing must show afterwards.
        answerFavoriteDialog(0, screen.getString(R.string.add_favorites_title));
        answerFavoriteDialog(2, screen.getString(R.string.add_favorites_title));

        // A new screen is built, so the favorites it lists come from what the previous screen
        // stored.
        open("1");
        assertEquals(Arrays.asList("Radio Alpha", "Radio Delta"), names());
        answerFavoriteDialog(0, screen.getString(R.string.remove_favorites_title));

        assertEquals(Arrays.asList("Radio Delta"), names());
        // The store is checked as well as the rows, so a removal that only hid the row would fail
        // here.
        assertEquals(1, AccessDataBase.getDataBaseAccess().getFavoritesRadios().size());
    }

    @Test
    public void noFavoriteStationEndsInADialogThatClosesTheScreen() {
        // With no favorites stored, open() returns on the dialog rather than on rows.
        open("1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.no_favorite_radio), shadowOf(dialog).getMessage().toString());

        Host.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        // Accepting the dialog is what finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aStationPlaysFromItsStreamAndStops() {
        open("0");
        play(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlPlayer).getVisibility());
        assertEquals("Radio Alpha", ((TextView) screen.findViewById(R.id.txtPlayerName)).getText().toString());

        // The status text turns to radio_playing only once the stream is prepared, so the test
        // polls for it up to the limit.
        assertTrue(Host.runUntil(() -> screen.getString(R.string.radio_playing).equals(status()), 10));
        assertTrue(RadioPlayer.getRadioPlayer(screen).radioPlaying());

        // Stop both ends playback and hides the player bar again.
        Host.click(screen.findViewById(R.id.btnStop));
        assertFalse(RadioPlayer.getRadioPlayer(screen).radioPlaying());
        assertEquals(View.GONE, screen.findViewById(R.id.rlPlayer).getVisibility());
    }

    @Test
    public void aStationWhoseStreamIsMissingIsReportedNotAvailable() {
        open("0");
        // Row 2 of tab 2 is Radio Zeta, the station whose stream the test expects to be missing.
        selectTab(2);
        play(2);

        // The failure arrives as a toast, not a dialog, and leaves the player bar hidden.
        assertTrue(Host.runUntil(() -> screen.getString(R.string.radio_not_available).equals(ShadowToast.getTextOfLatestToast()), 10));
        assertFalse(RadioPlayer.getRadioPlayer(screen).radioPlaying());
        assertEquals(View.GONE, screen.findViewById(R.id.rlPlayer).getVisibility());
    }

    @Test
    public void aCallMutesThePlayingRadioAndItsEndUnmutes() {
        open("0");
        play(0);
        RadioPlayer radioPlayer = RadioPlayer.getRadioPlayer(screen);
        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);

        // The volume follows the call state set on the shadow TelephonyManager with no wait:
        // ringing gives 0 and idle gives 1, and the delta of 0f demands exact values.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(0f, radioPlayer.player.getVolume(), 0f);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1f, radioPlayer.player.getVolume(), 0f);
    }
}
