/*
 * Loads radio and TV channel lists on background threads and hands them to the owning screen
 * through the APIResponseLoader callback. TV data comes from a JSON endpoint at
 * Constants.TV_BASE_URL. It is merged with four built-in channels and written into the local
 * Television table, which is then read by category or by favorite flag. Radio data is read only
 * from the local database. The context must be an Activity that implements APIResponseLoader,
 * since both casts rely on it. One progress dialog is shared by every radio load.
 */
package com.zenlabex.russianfmradio.fmradio.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.zenlabex.russianfmradio.fmradio.R;
import com.zenlabex.russianfmradio.fmradio.database.AccessDataBase;
import com.zenlabex.russianfmradio.fmradio.interfaces.APIResponseLoader;
import com.zenlabex.russianfmradio.fmradio.models.RadioObject;
import com.zenlabex.russianfmradio.fmradio.models.Television;
import com.zenlabex.russianfmradio.fmradio.utils.Constants;
import com.zenlabex.russianfmradio.fmradio.utils.Library;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class APIManager {

    /**
     * Created lazily by showLoading and reused for every later load, so at most one dialog exists
     * per manager.
     */
    private ProgressDialog progressDialog = null;
    private Context context;
    private APIResponseLoader responseLoader;
    private Library library;

    public APIManager(Context context) {
        this.context = context;
        // Throws ClassCastException at construction if the context does not implement
        // APIResponseLoader.
        responseLoader = (APIResponseLoader) this.context;
        library = new Library(context);
    }

    /**
     * Refreshes the TV table in the background with no dialog and no callback; the task's returned
     * list is ignored.
     */
    public void loadTVDataOnSplash() {
        AsyncTaskToTVDataOnSplash loadTvDataOnSplash = new AsyncTaskToTVDataOnSplash();
        loadTvDataOnSplash.execute();
    }

    public void loadTVData(String orderBy, int catId) {
        AsyncTaskToTVData loadTvData = new AsyncTaskToTVData();
        // AsyncTask parameters are strings, so the category id is turned into text here and parsed
        // back in doInBackground.
        loadTvData.execute(orderBy, "" + catId);
    }

    /**
     * Builds four fixed channels with ids -14 to -11, all in category 2. Each has a local drawable
     * and a stream from the native lookup at the matching positive index. They are appended after
     * the fetched list, and because later runs find them by TV_ID, only their streams are
     * refreshed.
     */
    private ArrayList<Television> loadDefaultTv() {

        ArrayList<Television> tvlist = new ArrayList<>();

        Television tv1 = new Television();
        tv1.setTvId(-14);
        tv1.setName("Disney Channel");
        tv1.setCategoryId(2);
        tv1.setStream(getTvUrlByIndex(14));
        tv1.setLocalImage(R.drawable.disney_channel_icon);
        tvlist.add(tv1);

        Television tv2 = new Television();
        tv2.setTvId(-13);
        tv2.setName("TiJi");
        tv2.setCategoryId(2);
        tv2.setStream(getTvUrlByIndex(13));
        tv2.setLocalImage(R.drawable.tigi_tv_icon);
        tvlist.add(tv2);

        Television tv3 = new Television();
        tv3.setTvId(-12);
        tv3.setName("Мульт");
        tv3.setCategoryId(2);
        tv3.setStream(getTvUrlByIndex(12));
        tv3.setLocalImage(R.drawable.mynbt_tv_icon);
        tvlist.add(tv3);

        Television tv4 = new Television();
        tv4.setTvId(-11);
        tv4.setName("Мама");
        tv4.setCategoryId(2);
        tv4.setStream(getTvUrlByIndex(11));
        tv4.setLocalImage(R.drawable.mama_tv_icon);
        tvlist.add(tv4);

        return tvlist;
    }

    public void loadRadioData(String orderBy, int catId) {

        AsyncTaskRadioData loadRadioData = new AsyncTaskRadioData();
        loadRadioData.execute(orderBy, "" + catId);
    }

    public void showLoading() {

        if (null == progressDialog) {
            // The cancelable flag passed here is overridden by the next line, so Back cannot
            // dismiss the dialog.
            progressDialog = ProgressDialog.show(context, "",
                    "Loading...", true, true);
            progressDialog.setCancelable(false);
        }

        // Covers reuse: a dialog created earlier and since dismissed is shown again.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Implemented in native code; calling it before the native library is loaded into the process
     * throws UnsatisfiedLinkError.
     */
    public static native String getTvUrlByIndex(int index);

    private class AsyncTaskToTVDataOnSplash extends AsyncTask<String, ArrayList<Television>, ArrayList<Television>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected ArrayList<Television> doInBackground(String... params) {

            ArrayList<Television> list = new ArrayList<>();

            try {

                String response = library.httpGetRequest(Constants.TV_BASE_URL);
                JSONObject jsonObject = new JSONObject(response);
                Type listType = new TypeToken<ArrayList<Television>>() {
                }.getType();
                // The server's "id" keys are renamed to "tvId" by text replacement on the raw
                // channels JSON, so Gson fills the tvId field of Television.
                list = new Gson().fromJson(jsonObject.getString("channels").replaceAll("\"id\"", "\"tvId\""), listType);

                if (list != null && !list.isEmpty()) {
                    // Sorted by ascending tvId. The built-in channels are added afterwards, so
                    // they end the list despite their negative ids.
                    Collections.sort(list, (tv1, tv2) -> {
                        if (tv1.getTvId() < tv2.getTvId()) return -1;
                        if (tv1.getTvId() > tv2.getTvId()) return 1;
                        return 0;
                    });
                }

                list.addAll(loadDefaultTv());

                for (Television object : list) {

                    List<Television> tvs = new ArrayList<>();
                    try {
                        // A lookup failure is logged and leaves tvs empty, so that channel is then
                        // inserted as a new row.
                        tvs = Television.find(Television.class, "TV_ID = ?", "" + object.getTvId());

                    } catch (Exception e) {
                        Log.d("Exception", String.valueOf(e.getMessage()));
                    }
                    // An existing row keeps its category and other stored fields, and only its two
                    // stream URLs are overwritten.
                    if (tvs.size() > 0) {
                        tvs.get(0).setStream(object.getStream());
                        tvs.get(0).setStream_hq(object.getStream_hq());
                        tvs.get(0).save();

                    } else {

                        // Applies only to new rows: ids 577, 705 and 723 go to category 1, and 481
                        // and 681 go to category 2. Every other channel keeps the category from
                        // the JSON.
                        if (object.getTvId() == 577 || object.getTvId() == 705 || object.getTvId() == 723
                                || object.getTvId() == 577)
                            object.setCategoryId(1);

                        if (object.getTvId() == 481 || object.getTvId() == 681)
                            object.setCategoryId(2);

                        object.save();
                    }

                }


            } catch (Exception e) {
                // Any failure in the request, the parsing or a save ends the loop, and rows saved
                // before it stay in the table.
                e.printStackTrace();
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Television> itemDataList) {
            super.onPostExecute(itemDataList);
        }

    }

    private class AsyncTaskRadioData extends AsyncTask<String, ArrayList<RadioObject>, ArrayList<RadioObject>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // isDestroyed exists only from API 17, so older versions show the dialog without the
            // check.
            if (Build.VERSION.SDK_INT >= 17) {
                if (!((Activity) context).isDestroyed()) {
                    showLoading();
                }
            } else {
                showLoading();
            }
        }

        @Override
        protected ArrayList<RadioObject> doInBackground(String... params) {
            String orderBy = params[0];
            int catId = Integer.parseInt(params[1]);
            ArrayList<RadioObject> radios = new ArrayList<>();
            try {

                // The order mode is matched by substring. Both "0" and "10" select the category
                // query, while "1" ignores catId and loads favorites.
                if (orderBy.contains("0"))
                    radios = AccessDataBase.getDataBaseAccess().getRadiosDataByCatId(catId);
                else
                    radios = AccessDataBase.getDataBaseAccess().getFavoritesRadios();

            } catch (Exception e) {
                e.printStackTrace();
                // A database failure yields an empty list, so the callback still runs.
                radios = new ArrayList<>();
            }

            return radios;
        }

        @Override
        protected void onPostExecute(ArrayList<RadioObject> onlineRadios) {
            super.onPostExecute(onlineRadios);
            if (Build.VERSION.SDK_INT >= 17) {
                if (!((Activity) context).isDestroyed()) {
                    hideLoading();
                }
            } else {
                hideLoading();
            }
            // The callback fires even when the Activity is destroyed; the version check above
            // guards only the dialog.
            responseLoader.dataOnSuccess(onlineRadios);
        }
    }


    private class AsyncTaskToTVData extends AsyncTask<String, ArrayList<Television>, ArrayList<Television>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected ArrayList<Television> doInBackground(String... params) {

            String orderBy = params[0];
            int categoryId = Integer.parseInt(params[1]);
            boolean isLoaded = false;
            ArrayList<Television> list = new ArrayList<>();

            // Favorites never trigger a network fetch; only an empty category result does.
            if (orderBy.contains("0"))
                list = (ArrayList<Television>) Television.find(Television.class, "CATEGORY_ID = ?", "" + categoryId);
            else
                list = (ArrayList<Television>) Television.find(Television.class, "IS_FAVORITE= ?", "1");

            // Example: orderBy "0" with no rows in category 3 downloads and stores every channel,
            // and the reload below then returns only category 3.
            if (list != null && list.size() == 0 && orderBy.contains("0")) {

                // Set before the fetch, so that whether it succeeds or fails part way the category
                // is re-read from the database and channels of other categories never reach the
                // callback.
                isLoaded = true;
                try {

                    String response = library.httpGetRequest(Constants.TV_BASE_URL);
                    JSONObject jsonObject = new JSONObject(response);
                    Type listType = new TypeToken<ArrayList<Television>>() {
                    }.getType();
                    list = new Gson().fromJson(jsonObject.getString("channels").replaceAll("\"id\"", "\"tvId\""), listType);

                    if (list != null && !list.isEmpty()) {
                        Collections.sort(list, (tv1, tv2) -> {
                            if (tv1.getTvId() < tv2.getTvId()) return -1;
                            if (tv1.getTvId() > tv2.getTvId()) return 1;
                            return 0;
                        });
                    }

                    list.addAll(loadDefaultTv());

                    for (Television object : list) {

                        List<Television> tvs = new ArrayList<>();
                        try {
                            tvs = Television.find(Television.class, "TV_ID = ?", "" + object.getTvId());

                        } catch (Exception e) {
                            Log.d("Exception", String.valueOf(e.getMessage()));
                        }
                        if (tvs.size() > 0) {
                            tvs.get(0).setStream(object.getStream());
                            tvs.get(0).setStream_hq(object.getStream_hq());
                            tvs.get(0).save();

                        } else {

                            // Same id-to-category mapping as the splash task.
                            if (object.getTvId() == 577 || object.getTvId() == 705 || object.getTvId() == 723)
                                object.setCategoryId(1);

                            if (object.getTvId() == 481 || object.getTvId() == 681)
                                object.setCategoryId(2);

                            object.save();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // After a fetch, whether or not it succeeded, reload the category from the database
            if (isLoaded)
                list = (ArrayList<Television>) Television.find(Television.class, "CATEGORY_ID = ?", "" + categoryId);

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Television> itemDataList) {
            super.onPostExecute(itemDataList);
            // The radio task uses this same callback, so the receiver is handed lists of either
            // model type.
            responseLoader.dataOnSuccess(itemDataList);
        }

    }

}
