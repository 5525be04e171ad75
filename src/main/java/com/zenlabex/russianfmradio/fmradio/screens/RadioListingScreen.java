/*
 * Shows the station list for either the category tabs or the favorites, and plays a chosen station
 * in a bottom player bar. Each onResume asks APIManager for stations using the favorites flag and
 * the selected tab; the answer arrives in dataOnSuccess, which stores radioArray and refilters it
 * with an empty query. loadSearchedData rebuilds searchRadioArray in place, because that list
 * object was handed to the adapter in onCreate, and notifyAdapter then redraws the rows. Playback
 * goes through the shared RadioPlayer, which reports back through onRadioPlay or onRadioError.
 * Favorite toggles are saved through AccessDataBase and, in favorites mode, also drop the station
 * from both lists.
 */
package com.zenlabex.russianfmradio.fmradio.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Toast;

import com.zenlabex.russianfmradio.fmradio.R;
import com.zenlabex.russianfmradio.fmradio.adapters.AdapterForRadio;
import com.zenlabex.russianfmradio.fmradio.database.AccessDataBase;
import com.zenlabex.russianfmradio.fmradio.interfaces.APIResponseLoader;
import com.zenlabex.russianfmradio.fmradio.interfaces.OnListItemClick;
import com.zenlabex.russianfmradio.fmradio.interfaces.OnRadioPlayerPrepared;
import com.zenlabex.russianfmradio.fmradio.models.RadioObject;
import com.zenlabex.russianfmradio.fmradio.radioplayer.RadioPlayer;
import com.zenlabex.russianfmradio.fmradio.utils.Constants;
import com.zenlabex.russianfmradio.fmradio.views.RadioCategoryTabView;
import com.zenlabex.russianfmradio.fmradio.webservices.APIManager;

import java.util.ArrayList;

/**
 * Lists radio stations, with search and, outside favorites mode, one tab per category; a tab's
 * index is the category id, 0 being the famous stations. A row click plays the station in the
 * player bar. The list always shows searchRadioArray, a filtered view of radioArray.
 */
public class RadioListingScreen extends AppCompatActivity implements View.OnClickListener, APIResponseLoader, OnListItemClick, OnRadioPlayerPrepared {
    private RelativeLayout rlSearchHeader, rlPlayer;
    /**
     * Tab titles; a title's array index becomes the tab's index, which is sent to loadRadioData as
     * the category.
     */
    private String[] radioTabs = new String[3];
    private RecyclerView rlRadio;
    /**
     * radioArray stays null until the first answer arrives; searchRadioArray is created once and
     * never reassigned, because the adapter keeps this same list.
     */
    private ArrayList<RadioObject> radioArray, searchRadioArray = new ArrayList<>();
    private APIManager apiManager;
    private LinearLayout llTabIndicator;
    /**
     * "0" lists all stations with tabs and "1" lists favorites; both are tested with contains, and
     * the intent extra replaces the default.
     */
    private String isRadioFavorite = "0";
    private EditText edtSearch;
    /**
     * Index of the selected tab, which is also its child index inside llTabIndicator.
     */
    private int selectedPosition = 0;
    private TextView txtScreenTitle, txtPlayerName, txtPlayerStatus;
    private View progressBar;
    private RadioPlayer radioPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radiolisting_screen);
        apiManager = new APIManager(this);
        radioTabs[0] = getResources().getString(R.string.famous);
        radioTabs[1] = getResources().getString(R.string.moscow);
        radioTabs[2] = getResources().getString(R.string.saint_petersburg);
        rlRadio = findViewById(R.id.rlRadio);
        rlSearchHeader = findViewById(R.id.rlSearchHeader);
        llTabIndicator = findViewById(R.id.llTabIndicator);
        edtSearch = findViewById(R.id.edtSearch);
        txtScreenTitle = findViewById(R.id.textView);
        rlPlayer = findViewById(R.id.rlPlayer);
        txtPlayerName = findViewById(R.id.txtPlayerName);
        txtPlayerStatus = findViewById(R.id.txtPlayerStatus);
        progressBar = findViewById(R.id.progress_bar);
        // The player outlives this screen, so it is given the application context.
        radioPlayer = RadioPlayer.getRadioPlayer(getApplicationContext());
        //back arrow click listener
        findViewById(R.id.rlBackArrow).setOnClickListener(view -> finish());
        //search button click listener
        findViewById(R.id.rlSearch).setOnClickListener(view -> searchOpenCloseAnimation());
        //stop button click listener
        findViewById(R.id.btnStop).setOnClickListener(view -> {
            radioPlayer.stopRadio();
            rlPlayer.setVisibility(View.GONE);
        });

        Intent intent = getIntent();
        if (intent != null) {
            isRadioFavorite = intent.getStringExtra("isRadioFavorite");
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
                // Every edit refilters from the full radioArray, so deleting characters widens the
                // list again.
                loadSearchedData(editable.toString().trim());
            }
        });
        rlRadio.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the searchRadioArray object itself, so later changes reach it only
        // through notifyAdapter.
        rlRadio.setAdapter(new AdapterForRadio(this, searchRadioArray));
        // Tabs are built only in the all-stations mode; favorites mode gets a title instead.
        if (isRadioFavorite.contains("0")) {
            findViewById(R.id.relativeSubHeader).setVisibility(View.VISIBLE);
            for (int i = 0; i < radioTabs.length; i++) {
                // Passing i lets getIndex later return this tab's category id.
                RadioCategoryTabView radioCategoryTabView = new RadioCategoryTabView(this, radioTabs[i], i);
                radioCategoryTabView.setOnClickListener(this);
                if (i == 0) {
                    radioCategoryTabView.setSelected();
                } else {
                    radioCategoryTabView.setUnSelected();
                }
                // Zero width with weight 1 splits the row evenly among the three tabs.
                radioCategoryTabView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                llTabIndicator.addView(radioCategoryTabView);
            }
        } else {
            txtScreenTitle.setText(getResources().getString(R.string.favorite_radio_str));
        }
    }

    //reload the radio data for the selected tab
    private void onChangeTab() {
        // The request is made with the selected tab as category; APIManager was built with this
        // screen, whose dataOnSuccess receives the answer.
        apiManager.loadRadioData(isRadioFavorite, selectedPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player bar shows the station kept in Constants.RADIO_OBJECT while the radio plays,
        // as playing, since the player reports no new state for a stream it already plays.
        radioPlayer.setOnRadioPlayerPrepared(this);
        if (radioPlayer.radioPlaying() && Constants.RADIO_OBJECT != null) {
            showPlayer(Constants.RADIO_OBJECT);
            onRadioPlay(0);
        } else {
            rlPlayer.setVisibility(View.GONE);
        }
        // This runs on every resume, including the first after onCreate, so the list reloads
        // whenever the screen comes back to the front.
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
        // The answer replaces radioArray; the empty query that follows keeps every station, since
        // every name contains "".
        radioArray = (ArrayList<RadioObject>) object;
        if (radioArray != null && radioArray.size() > 0) {
            loadSearchedData("");
        } else if (isRadioFavorite.contains("0")) {
            messageBoxFinish(getResources().getString(R.string.no_radio_in_category));
        } else {
            messageBoxFinish(getResources().getString(R.string.no_favorite_radio));
        }
    }

    //dialog shown when there is no station to list; OK closes the screen
    public void messageBoxFinish(String title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(title);
        // The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.cancel();
            finish();
        });
        builder.show();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the filtered list, so it is checked against searchRadioArray rather
        // than radioArray.
        if (position >= 0 && position < searchRadioArray.size()) {
            RadioObject radio = searchRadioArray.get(position);
            // A click on the star view toggles the favorite; a click anywhere else in the row
            // plays the station.
            if (view.getId() == R.id.imgFavorites) {
                if (radio.getIsFavorite() == 0) {
                    messageBoxFinish(getString(R.string.add_favorites_title), getString(R.string.add_favorites1) + " " + radio.getRadioName() + " " + getString(R.string.add_favorites2), radio, true);
                } else {
                    messageBoxFinish(getString(R.string.remove_favorites_title), getString(R.string.remove_favorites1) + " " + radio.getRadioName() + " " + getString(R.string.remove_favorites2), radio, false);
                }
            } else {
                // This is stored so that onResume can redraw the bar for this station after the
                // screen returns.
                Constants.RADIO_OBJECT = radio;
                showPlayer(radio);
                // The bar shows its spinner before playback starts; onRadioPlay replaces it with
                // the playing status.
                radioPlayer.playRadio(radio.getRadioStream());
            }
        }
    }

    //confirmation dialog for adding or removing a favorite radio
    public void messageBoxFinish(String title, String msg, final RadioObject radio, final boolean isFavorite) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
            // true writes 1, adding a favorite; false writes 0, removing it.
            radio.setIsFavorite(isFavorite ? 1 : 0);
            AccessDataBase.getDataBaseAccess().updateRadio(radio);
            //if opened from favorites then remove the radio from the list
            if (isRadioFavorite.contains("1")) {
                radioArray.remove(radio);
                searchRadioArray.remove(radio);
            }
            notifyAdapter();
            // When the last row is gone, the screen closes instead of showing an empty list.
            if (searchRadioArray.isEmpty()) {
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    //show the player bar for the station, loading until the player reports it playing
    private void showPlayer(RadioObject radio) {
        rlPlayer.setVisibility(View.VISIBLE);
        txtPlayerName.setText(radio.getRadioName());
        // The status stays blank until the player reports playing.
        txtPlayerStatus.setText("");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRadioPlay(int sessionId) {
        progressBar.setVisibility(View.GONE);
        txtPlayerStatus.setText(getResources().getString(R.string.radio_playing));
    }

    @Override
    public void onRadioError() {
        // After an error the player is stopped and the bar is hidden, so the next row click starts
        // clean.
        radioPlayer.stopRadio();
        rlPlayer.setVisibility(View.GONE);
        Toast.makeText(this, getResources().getString(R.string.radio_not_available), Toast.LENGTH_LONG).show();
    }

    //searching mechanism, while searching radios are filtered and set to recycler view
    private void loadSearchedData(String strSearch) {
        // Before the first answer there is nothing to filter, so typing at that point changes
        // nothing.
        if (radioArray != null) {
            searchRadioArray.clear();
            for (RadioObject radio : radioArray) {
                // This is a case-insensitive substring match on the station name.
                if (radio.getRadioName().toLowerCase(getResources().getConfiguration().locale).contains(strSearch.toLowerCase())) {
                    // For example, the query " EUR " is trimmed and lowered to "eur", which
                    // matches a station named "Radio Europe".
                    searchRadioArray.add(radio);
                }
            }
            notifyAdapter();
        }
    }

    //notify recycler view in case of data change in arraylist
    private void notifyAdapter() {
        // The adapter is set in onCreate; the null check covers any call made without one.
        if (rlRadio.getAdapter() != null) {
            rlRadio.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof RadioCategoryTabView) {
            // Switching tabs closes the search bar, as in TVListingScreen.
            if (rlSearchHeader.getVisibility() == View.VISIBLE) {
                // Clearing the text fires afterTextChanged, which refilters the current radioArray
                // with "" before the new tab's data arrives.
                hideKeyboard();
                searchOpenCloseAnimation();
                edtSearch.setText("");
            }
            RadioCategoryTabView radioCategoryTabView = (RadioCategoryTabView) view;
            // A click on the tab that is already selected neither restyles nor reloads.
            if (selectedPosition != radioCategoryTabView.getIndex()) {
                radioCategoryTabView.setSelected();
                ((RadioCategoryTabView) llTabIndicator.getChildAt(selectedPosition)).setUnSelected();
                // The index is updated only after the old tab is unselected, because that step
                // uses the old value to find its child view.
                selectedPosition = radioCategoryTabView.getIndex();
                // This loads the new category; its answer again replaces radioArray through
                // dataOnSuccess.
                onChangeTab();
            }
        }
    }
}
