/*
 * Drives DashboardScreen under Robolectric after Host has given each test a new app and let the
 * splash import the stations and channels. It checks which screen or system action each dashboard
 * button asks for. Every check reads started intents through started(), which takes them off the
 * application's queue one at a time, so an unread intent would be seen by the next check. Ads stay
 * off unless a test sets AdRequest.fill before building the dashboard.
 */
package com.zenlabex.russianfmradio.fmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenlabex.russianfmradio.fmradio.database.AccessDataBase;
import com.zenlabex.russianfmradio.fmradio.models.Television;
import com.zenlabex.russianfmradio.fmradio.radioplayer.RadioPlayer;
import com.zenlabex.russianfmradio.fmradio.screens.DashboardScreen;
import com.zenlabex.russianfmradio.fmradio.screens.RadioListingScreen;
import com.zenlabex.russianfmradio.fmradio.screens.TVListingScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The dashboard, and its ads, which load only when the test has one to fill. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Passed back to onRequestPermissionsResult as the permissions the dashboard asked for.
     */
    private static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    private DashboardScreen dashboard;

    @Before
    public void setUp() throws Exception {
        Host.newApp();
        // Waits for nine channels, the count the splash merges with the server up, before the
        // dashboard is built and resumed by setup().
        Host.launch(9);
        dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
    }

    /**
     * Each call takes the next queued intent off the queue, so later calls see later intents; null
     * once none is left.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, String extra, String favorite) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(favorite, intent.getStringExtra(extra));
    }

    @Test
    public void playRadioAsksForTheAudioPermissionAndOpensTheListingOnceGranted() {
        Host.click(dashboard.findViewById(R.id.rlForPlayRadio));
        // Without the permission, the click only asks for it with request code 102, which
        // Robolectric records as a started intent of the permission-request action rather than the
        // listing.
        assertEquals(102, shadowOf(dashboard).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());

        // Reporting the grant for code 102 opens the full radio listing, marked by "0".
        dashboard.onRequestPermissionsResult(102, RECORD_AUDIO, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOpens(RadioListingScreen.class, "isRadioFavorite", "0");

        // Once the permission is held, the click skips the request and opens the listing at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Host.click(dashboard.findViewById(R.id.rlForPlayRadio));
        assertOpens(RadioListingScreen.class, "isRadioFavorite", "0");
    }

    @Test
    public void aDeniedAudioPermissionShowsPermissionRequired() {
        Host.click(dashboard.findViewById(R.id.rlForPlayRadio));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());

        // A denial shows a toast and starts nothing; the request intent was already taken off the
        // queue above.
        dashboard.onRequestPermissionsResult(102, RECORD_AUDIO, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(dashboard.getString(R.string.permission_required), ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void theListButtonsOpenTheirListingsStraightOnForNoAdLoads() {
        // Channel 101 is saved as a favorite before the dashboard is built again, so the new
        // dashboard starts with a favorite channel in the database.
        Television favorite = Television.find(Television.class, "TV_ID = 101").get(0);
        favorite.setIsFavorite(1);
        favorite.save();
        dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        // AdRequest.fill is false from newApp, so the banner stays hidden and no interstitial
        // comes between a button and its screen.
        assertEquals(View.GONE, dashboard.findViewById(R.id.adView).getVisibility());

        Host.click(dashboard.findViewById(R.id.rlForPlayTV));
        assertOpens(TVListingScreen.class, "isTelevisionFavorite", "0");
        Host.click(dashboard.findViewById(R.id.rlForFavoriteTV));
        assertOpens(TVListingScreen.class, "isTelevisionFavorite", "1");
        Host.click(dashboard.findViewById(R.id.rlForFavoriteRadio));
        assertOpens(RadioListingScreen.class, "isRadioFavorite", "1");
    }

    @Test
    public void anAdToFillShowsTheBannerAndTheInterstitialBeforeTvFavorites() {
        Television favorite = Television.find(Television.class, "TV_ID = 101").get(0);
        favorite.setIsFavorite(1);
        favorite.save();
        // Set before the build so the dashboard's ad requests fill; idling the main looper then
        // runs the posted load results.
        AdRequest.fill = true;
        dashboard = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.adView).getVisibility());
        InterstitialAd interstitialAd = ReflectionHelpers.getField(dashboard, "interstitialAd");
        assertTrue(interstitialAd.isLoaded());

        Host.click(dashboard.findViewById(R.id.rlForFavoriteTV));
        // The click shows the loaded interstitial, which is then no longer loaded, and the TV
        // favorites listing still opens.
        assertFalse(interstitialAd.isLoaded());
        assertOpens(TVListingScreen.class, "isTelevisionFavorite", "1");
    }

    @Test
    public void shareOffersTheStoreLinkThroughAChooser() {
        Host.click(dashboard.findViewById(R.id.rlForShareApp));

        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in the chooser and read back from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + dashboard.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketLinkOrTheHttpsLinkWhereNoMarketAppAnswers() {
        Host.click(dashboard.findViewById(R.id.rlForRateApp));
        assertEquals(Uri.parse("market://details?id=" + dashboard.getPackageName()), started().getData());

        Uri https = Uri.parse("https://play.google.com/store/apps/details?id=" + dashboard.getPackageName());
        // From here Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves. Only the https view intent gets a resolver, so the market intent fails and the
        // dashboard falls back to the https link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(dashboard.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, https), browser);
        Host.click(dashboard.findViewById(R.id.rlForRateApp));
        assertEquals(https, started().getData());
    }

    @Test
    public void backWhileTheRadioPlaysAsksToKeepItInTheBackgroundOrStopIt() {
        RadioPlayer radioPlayer = RadioPlayer.getRadioPlayer(dashboard);
        // Plays the first station of category 0 from the data the splash imported, through the
        // shared player.
        radioPlayer.playRadio(AccessDataBase.getDataBaseAccess().getRadiosDataByCatId(0).get(0).getRadioStream());

        dashboard.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(R.string.radio_at_background), shadowOf(dialog).getMessage().toString());
        // Choosing to keep the radio in the background moves the task back and leaves the radio
        // playing.
        Host.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(shadowOf(dashboard).isTaskMovedToBack());
        assertTrue(radioPlayer.radioPlaying());

        dashboard.onBackPressed();
        // The negative button stops the radio and finishes the dashboard.
        Host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(radioPlayer.radioPlaying());
        assertTrue(dashboard.isFinishing());
    }
}
