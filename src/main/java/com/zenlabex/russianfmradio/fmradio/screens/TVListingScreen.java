/*
 * Shows television channels in a two-column grid, either split into three category tabs or as the
 * favorites list, depending on the "isTelevisionFavorite" extra. Each resume and each tab switch
 * shows a progress dialog and asks APIManager for the selected tab's data. The list arrives in
 * dataOnSuccess, is kept in televisionArray, and loadSearchedData copies the entries that match
 * the search text into searchTvArray, the list the adapter displays. Tapping an item either opens
 * a dialog to change its favorite flag or opens the player, with an interstitial ad placed between
 * some taps and playback.
 */
package com.zenlabex.russianfmradio.fmradio.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.russianfmradio.fmradio.R;
import com.zenlabex.russianfmradio.fmradio.adapters.AdapterForTelevision;
import com.zenlabex.russianfmradio.fmradio.interfaces.APIResponseLoader;
import com.zenlabex.russianfmradio.fmradio.interfaces.OnListItemClick;
import com.zenlabex.russianfmradio.fmradio.models.Television;
import com.zenlabex.russianfmradio.fmradio.utils.Constants;
import com.zenlabex.russianfmradio.fmradio.utils.Library;
import com.zenlabex.russianfmradio.fmradio.views.TVCategoryTabView;
import com.zenlabex.russianfmradio.fmradio.webservices.APIManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class TVListingScreen extends AppCompatActivity implements View.OnClickListener, APIResponseLoader, OnListItemClick {
    private RelativeLayout rlSearchHeader;
    private String[] tvTabs = new String[3];
    private RecyclerView rlTelevision;
    /**
     * televisionArray stays null until the first load succeeds. searchTvArray is the instance
     * given to the adapter, so it is cleared and refilled in place, never replaced, and every
     * change is followed by notifyAdapter.
     */
    private ArrayList<Television> televisionArray, searchTvArray = new ArrayList<>();
    private APIManager apiManager;
    private LinearLayout llTabIndicator;
    private Library library;
    private String isTelevisionFavorite = "0";
    private EditText edtSearch;
    /**
     * position is -1 until an item is tapped, and startPlayer ignores it then. adCounter starts at
     * 1 so that with an ad loaded the first tap plays and the second shows the ad.
     * selectedPosition starts at 0 to match the first tab, which onCreate marks selected.
     */
    private int position = -1, adCounter = 1, selectedPosition = 0;
    private InterstitialAd interstitialAd;
    private TextView txtScreenTitle;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvlisting_screen);
        apiManager = new APIManager(this);
        tvTabs[0] = getResources().getString(R.string.tv_channels);
        tvTabs[1] = getResources().getString(R.string.sports);
        tvTabs[2] = getResources().getString(R.string.cartoon);
        library = new Library(this);
        rlTelevision = findViewById(R.id.rlTelevision);
        rlSearchHeader = findViewById(R.id.rlSearchHeader);
        llTabIndicator = findViewById(R.id.llTabIndicator);
        edtSearch = findViewById(R.id.edtSearch);
        txtScreenTitle = findViewById(R.id.textView);
        //back arrow click listener
        findViewById(R.id.rlBackArrow).setOnClickListener(view -> finish());
        //search button click listener
        findViewById(R.id.rlSearch).setOnClickListener(view -> searchOpenCloseAnimation());

        Intent intent = getIntent();
        if (intent != null) {
            // "0" means category mode and "1" means favorites mode; the rest of the class tests
            // the value with contains rather than equals.
            isTelevisionFavorite = intent.getStringExtra("isTelevisionFavorite");
        }
        //search close click
        findViewById(R.id.rlSearchClose).setOnClickListener(view -> {
            hideKeyboard();
            searchOpenCloseAnimation();
            edtSearch.setText("");
        });
        //done click listener for search
        edtSearch.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard();
                return true;
            }
            return false;
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit filters the list again. Trimming means " news " and "news" give the
                // same result.
                loadSearchedData(editable.toString().trim());
            }
        });
        rlTelevision.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlTelevision.setLayoutManager(layoutManager);
        rlTelevision.setAdapter(new AdapterForTelevision(this, searchTvArray));
        loadBanner();
        loadInterstitialAd();
        // In category mode one tab view is built per entry of tvTabs, each with weight 1 and zero
        // width so the tabs split the row equally. The loop index is stored in each tab so onClick
        // can compare it with selectedPosition and setTabSelected can find the old tab by child
        // index.
        if (isTelevisionFavorite.contains("0")) {
            findViewById(R.id.relativeSubHeader).setVisibility(View.VISIBLE);
            for (int i = 0; i < tvTabs.length; i++) {
                TVCategoryTabView tvCategoryTabView = new TVCategoryTabView(this, tvTabs[i], i);
                tvCategoryTabView.setOnClickListener(this);
                if (i == 0) {
                    tvCategoryTabView.setSelected();
                } else {
                    tvCategoryTabView.setUnSelected();
                }
                tvCategoryTabView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                llTabIndicator.addView(tvCategoryTabView);
            }
        } else {
            // In favorites mode no tabs are built, so selectedPosition stays 0 for every load.
            txtScreenTitle.setText(getResources().getString(R.string.favorite_tv_str));
        }
    }

    //reload the television data for the selected tab
    private void onChangeTab() {
        showLoading();
        // The result comes back through dataOnSuccess, the APIResponseLoader callback this
        // activity implements and passes to APIManager in onCreate.
        apiManager.loadTVData(isTelevisionFavorite, selectedPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the list again each time the screen returns
        // to the front, including after the player or an ad closes.
        onChangeTab();
    }

    /**
     * hide keyboard which is shown while search action
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
    }

    //toggle search header visibility
    private void searchOpenCloseAnimation() {
        if (rlSearchHeader.getVisibility() == View.GONE) {
            rlSearchHeader.setVisibility(View.VISIBLE);
        } else {
            rlSearchHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void dataOnSuccess(Object object) {
        hideLoading();
        // A null or empty result counts as failure. Its message depends on the mode, and the
        // dialog ends the activity.
        televisionArray = (ArrayList<Television>) object;
        if (televisionArray != null && televisionArray.size() > 0) {
            // An empty query copies the whole list, so a reload shows every channel whatever is
            // typed in the search box.
            loadSearchedData("");
        } else {
            if (isTelevisionFavorite.contains("0")) {
                messageBoxFinish(getResources().getString(R.string.network_error));
            } else {
                messageBoxFinish(getResources().getString(R.string.no_favorite_television));
            }
        }
    }

    /**
     * The dialog is created once and reused. The final false makes it non-cancelable, so the user
     * cannot dismiss it while a load is running.
     */
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "Loading...", true, false);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //dialog generate while there is some data unavailibility or internet connectivity error
    public void messageBoxFinish(String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(title);
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onItemClick(View view, int position) {
        this.position = position;
        // Checking the bounds against searchTvArray ignores a stale tap whose index no longer
        // exists after filtering or a removal.
        if (this.position >= 0 && this.position < searchTvArray.size()) {
            if (view.getId() == R.id.imgFavorites) {
                if (searchTvArray.get(this.position).getIsFavorite() == 0) {
                    messageBoxFinish(getString(R.string.add_favorites_title), getString(R.string.add_favorites1) + " " + searchTvArray.get(this.position).getName() + " " + getString(R.string.add_favorites2), this.position, true);
                } else {
                    messageBoxFinish(getString(R.string.remove_favorites_title), getString(R.string.remove_favorites1) + " " + searchTvArray.get(this.position).getName() + " " + getString(R.string.remove_favorites2), this.position, false);
                }
            } else {
                // When an ad is loaded, each tap increments adCounter: the first tap moves it from
                // 1 to 2 and plays at once, and the second reaches 3, shows the ad and resets it
                // to 1. The player then starts from onAdClosed. Taps made while no ad is loaded
                // play at once and leave the counter unchanged.
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        adCounter++;
                        if (adCounter >= 3) {
                            interstitialAd.show();
                            adCounter = 1;
                        } else {
                            startPlayer();
                        }
                    } else {
                        startPlayer();
                    }
                } else {
                    startPlayer();
                }
            }
        }
    }

    //confirmation dialog for adding or removing a favorite television
    public void messageBoxFinish(String title, String msg, final int position, final boolean isFavorite) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set on the displayed item and saved through its own save method.
                // televisionArray shares the same objects, so a later refilter keeps the new flag.
                if (isFavorite) {
                    searchTvArray.get(position).setIsFavorite(1);
                } else {
                    searchTvArray.get(position).setIsFavorite(0);
                }
                searchTvArray.get(position).save();
                //if opened from favorites then remove the television from the list
                if (isTelevisionFavorite.contains("1")) {
                    // remove(int) returns the removed item, which is then removed from
                    // televisionArray as well, so clearing the search text cannot bring it back.
                    // Only favorites mode does this, because in category mode an unfavorited
                    // channel still belongs in the list.
                    televisionArray.remove(searchTvArray.remove(position));
                }
                notifyAdapter();
                // When the last favorite has been removed, the screen closes instead of showing an
                // empty grid.
                if (searchTvArray.isEmpty()) {
                    dialog.cancel();
                    finish();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    //start player screen
    private void startPlayer() {
        // This bounds check matters when the call comes from onAdClosed, because the list may have
        // changed since the tap.
        if (this.position >= 0 && this.position < searchTvArray.size()) {
            Intent intent = new Intent(this, TVExoPlayerScreen.class);
            // The selected item is handed over through the static field
            // Constants.TELEVISION_OBJECT rather than as an intent extra.
            Constants.TELEVISION_OBJECT = searchTvArray.get(this.position);
            startActivity(intent);
        }
    }

    //searching mechanism, while searching televisiones are filtered and set to recycler view
    private void loadSearchedData(String strSearch) {
        if (televisionArray != null) {
            searchTvArray.clear();
            if (strSearch.equals("")) {
                for (Television television : televisionArray) {
                    searchTvArray.add(television);
                }
            } else {
                for (Television television : televisionArray) {
                    // The match is case-insensitive and by substring. For example, the query
                    // "Sport" is lowercased to "sport" and matches a channel named "EuroSport".
                    // The channel name is lowercased with the configuration locale and the query
                    // with the default locale.
                    if ((television.getName().toLowerCase(getResources().getConfiguration().locale).contains(strSearch.toLowerCase()))) {
                        searchTvArray.add(television);
                    }
                }
            }
            notifyAdapter();
        }
    }

    //notify recycler view in case of data change in arraylist
    private void notifyAdapter() {
        // The null check covers calls made before an adapter is set, although onCreate sets one
        // before any load starts.
        if (rlTelevision.getAdapter() != null) {
            rlTelevision.getAdapter().notifyDataSetChanged();
        }
    }

    //set up interstitial ad
    private void loadInterstitialAd() {
        // A new InterstitialAd is built for each load. onAdClosed calls this method again, so the
        // next ad starts loading as soon as one has been shown.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestListener = new AdRequest.Builder()
                .addTestDevice("").build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // Playback of the tapped item starts only after the ad is dismissed, using the
                // position saved in onItemClick.
                startPlayer();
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
        interstitialAd.loadAd(adRequestListener);
    }

    private void loadBanner() {
        final AdView adView = findViewById(R.id.adView);
        // The banner stays hidden until an ad actually loads, and is hidden again if a load fails,
        // so no empty space is reserved.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onClick(View view) {
        // Only the tab views built in onCreate are registered with this listener. An open search
        // is closed first, and clearing its text also refilters to the full list through the
        // TextWatcher.
        if (view instanceof TVCategoryTabView) {
            if (rlSearchHeader.getVisibility() == View.VISIBLE) {
                hideKeyboard();
                searchOpenCloseAnimation();
                edtSearch.setText("");
            }
            TVCategoryTabView tvCategoryTabView = (TVCategoryTabView) view;
            // Tapping the current tab does nothing, which avoids a redundant reload.
            if (selectedPosition != tvCategoryTabView.getIndex()) {
                setTabSelected(tvCategoryTabView);
            }
        }
    }

    //set tab selected
    private void setTabSelected(TVCategoryTabView tvCategoryTabView) {
        tvCategoryTabView.setSelected();
        // The previous tab is found by child index, which works because the tabs were added to
        // llTabIndicator in index order.
        if (selectedPosition >= 0) {
            ((TVCategoryTabView) llTabIndicator.getChildAt(selectedPosition)).setUnSelected();
        }
        selectedPosition = tvCategoryTabView.getIndex();
        onChangeTab();
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity is destroyed so that its window
        // does not outlive the activity.
        hideLoading();
        super.onDestroy();
    }
}
