/*
 * Home activity that sends taps on its tiles to the radio list, the TV list, their favorites-only
 * versions, sharing or rating. A favorites screen may be preceded by an interstitial ad: onResume
 * refreshes whether any favorite TV channels or radios exist, onClick shows an ad that has loaded
 * only in that case and records the target in whichScreen, and the ad's close callback opens that
 * screen and loads the next ad. Opening the radio list first asks for the record-audio permission
 * on Android 6.0 and later. Pressing back while the shared RadioPlayer is playing asks whether to
 * keep it running in the background.
 */
package com.zenlabex.russianfmradio.fmradio.screens;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.zenlabex.russianfmradio.fmradio.R;
import com.zenlabex.russianfmradio.fmradio.database.AccessDataBase;
import com.zenlabex.russianfmradio.fmradio.models.Television;
import com.zenlabex.russianfmradio.fmradio.radioplayer.RadioPlayer;
import com.zenlabex.russianfmradio.fmradio.utils.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class DashboardScreen extends AppCompatActivity {

    /*Implemented in native library*/
    public native String getRadioImageBaseUrl();

    /**
     * Passed to requestPermissions with request code 102, which onRequestPermissionsResult
     * matches.
     */
    String[] RECORD_AUDIO_PERMS = {
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Recreated by loadInterstitialAd after each close, so a fresh ad is requested for the next
     * favorites tap.
     */
    private InterstitialAd interstitialAd;

    /**
     * 0 means favorite radios and 1 favorite TV; onAdClosed opens the TV favorites only for 1, so
     * any other value, the initial -1 included, opens the radio favorites.
     */
    private int whichScreen = -1;
    /**
     * Refreshed in onResume; both are false until the first refresh, and they keep their old
     * values if the lookup throws.
     */
    private boolean isFavoritesTvExist = false, isFavoritesRadioExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_screen);
        Constants.RADIO_IMAGE_BASE_URL = getRadioImageBaseUrl();
        loadBanner();
        loadInterstitialAd();
    }

    /**
     * Will ask for permission and start the radio if permission Granted
     */
    private void initialize() {
        // Runtime permissions exist only from API 23; below it the grant is given at install time
        // and the list opens at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            {
                // The list is not opened here; onRequestPermissionsResult opens it once the user
                // answers.
                requestPermissions(RECORD_AUDIO_PERMS, 102);
            }
            else {
                startRadioListScreen("0");
            }
        else {
            startRadioListScreen("0");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 102) {
            // Only an explicit denial shows the toast; a grant, or an empty result array such as
            // the platform passes for an interrupted request, opens the list.
            if(grantResults.length >0 &&
                    grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,getResources().getString(R.string.permission_required), Toast.LENGTH_LONG).show();
            }
            else {
                startRadioListScreen("0");
            }
        }
    }

    /**
     * Each case matches a tile id from the layout; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlForPlayRadio:
                initialize();
                break;
            case R.id.rlForPlayTV:
                startTelevisionListScreen("0");
                break;
            case R.id.rlForFavoriteRadio:
                // An ad is shown only when favorites exist; if none has loaded yet the screen
                // opens directly, otherwise onAdClosed opens it after the ad is dismissed.
                if (isFavoritesRadioExist) {
                    if (interstitialAd.isLoaded()) {
                        whichScreen = 0;
                        interstitialAd.show();
                    } else
                        startRadioListScreen("1");
                } else {
                    startRadioListScreen("1");
                }
                break;
            case R.id.rlForFavoriteTV:
                if (isFavoritesTvExist) {
                    if (interstitialAd.isLoaded()) {
                        whichScreen = 1;
                        interstitialAd.show();
                    } else
                        startTelevisionListScreen("1");
                } else {
                    startTelevisionListScreen("1");
                }
                break;
            case R.id.rlForShareApp:
                // Shares a store listing link built from this package name as plain text, through
                // a chooser.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sendIntent, "Share " + getResources().getString(R.string.app_name) + " using !"));
                break;
            case R.id.rlForRateApp:
                // The market scheme opens the store app; if no activity handles it the web listing
                // is tried, and a failure there is silently ignored.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (Exception e) {

                    }
                }
                break;
        }
    }

    /**
     * Will start Television screen with favorite flag ("1" for favorites only, "0" for all)
     *
     * @param isFavorite
     */
    private void startTelevisionListScreen(String isFavorite) {
        Intent i = new Intent(this, TVListingScreen.class);
        i.putExtra("isTelevisionFavorite", isFavorite);
        startActivity(i);
    }

    /**
     * Will start Radio screen with favorite flag ("1" for favorites only, "0" for all)
     *
     * @param isFavorite
     */
    private void startRadioListScreen(String isFavorite) {
        Intent i = new Intent(this, RadioListingScreen.class);
        i.putExtra("isRadioFavorite", isFavorite);
        startActivity(i);
    }

    /**
     * Will set up Admob Banner
     */
    private void loadBanner() {
        // Hidden until an ad loads so an empty banner takes no space; a failed load hides it
        // again.
        final AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Override back to show confirmation while leave screen when radio already playing
     */
    @Override
    public void onBackPressed() {
        // If the player was never created, this call creates it with the application context, and
        // the check is then false.
        if (RadioPlayer.getRadioPlayer(DashboardScreen.this).radioPlaying()) {
            messageBoxFinish(getResources().getString(R.string.radio_at_background));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Show confirmation box to confirm radio playing in background or not
     *
     * @param Message
     */
    public void messageBoxFinish(String Message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DashboardScreen.this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage(Message);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        // Yes sends the whole task to the background, which keeps the activity and the playing
        // radio alive.
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {
            moveTaskToBack(true);
        });

        // Close stops and releases the player before finishing, so no audio outlives the screen.
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.close), (dialog, id) -> {
            RadioPlayer.getRadioPlayer(DashboardScreen.this).stopRadio();
            finish();
        });
        alertDialogBuilder.show();
    }

    /**
     * Will set up Admob InterstitalAd for Favourite Listing
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(DashboardScreen.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        //To add test device
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        // onAdClosed is the only callback that does work: it opens the favorites screen chosen in
        // whichScreen, then builds a new InterstitialAd, because a shown interstitial cannot be
        // shown again.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                if (whichScreen == 1)
                    startTelevisionListScreen("1");
                else
                    startRadioListScreen("1");
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        try {
            // Selects Television records whose IS_FAVORITE column equals 1; only whether the list
            // is empty matters here.
            List<Television> mArrayListFavorite = Television.find(Television.class, "IS_FAVORITE= ?", "1");
            if (mArrayListFavorite.size() > 0)
                isFavoritesTvExist = true;
            else
                isFavoritesTvExist = false;
            // An exception from either lookup is swallowed and leaves any flag not yet updated as
            // it was, so favorites then open without an ad while that flag is false.
            isFavoritesRadioExist = AccessDataBase.getDataBaseAccess().getFavoritesRadios().size() > 0;
        } catch (Exception e) {

        }
        super.onResume();
    }
}
