/*
 * Shows the splash layout for three seconds and then opens DashboardScreen, while on a first run
 * it loads the radio station list into the database in the background. onCreate first stores the
 * application context and the TV base URL from native code in Constants, then asks APIManager to
 * load TV data. The timer and the radio load run on two separate threads. The timer checks isLive,
 * which onDestroy clears, so a destroyed splash does not start the dashboard.
 */
package com.zenlabex.russianfmradio.fmradio.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenlabex.russianfmradio.fmradio.R;
import com.zenlabex.russianfmradio.fmradio.database.AccessDataBase;
import com.zenlabex.russianfmradio.fmradio.interfaces.APIResponseLoader;
import com.zenlabex.russianfmradio.fmradio.models.RadioObject;
import com.zenlabex.russianfmradio.fmradio.utils.Constants;
import com.zenlabex.russianfmradio.fmradio.webservices.APIManager;
import com.google.gson.Gson;

public class SplashScreen extends AppCompatActivity implements APIResponseLoader {


    private boolean isLive = true;

    static {
        // Loaded in the static initializer so the library is present before getRadioData or
        // getTVBaseUrl is first called.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        Constants.APP_CONTEXT = this.getApplicationContext();
        Constants.TV_BASE_URL = getTVBaseUrl();

        APIManager apiManager = new APIManager(this);
        apiManager.loadTVDataOnSplash();


        // The "dataAdded" flag lives in a private preferences file named after the package and is
        // false until a radio load has completed.
        boolean isAdded = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).getBoolean("dataAdded",false);
        splashDelay();

        if (!isAdded) {
            loadRadioData();
        }
    }


    private void loadRadioData() {
        new Thread(()->{

            try{
                String data = getRadioData();
                Gson gson = new Gson();
                RadioObject[] radioObjects = gson.fromJson(data,RadioObject[].class);

                // Each parsed station is passed to insertOrUpdateRadio one at a time on this
                // background thread.
                for(int i = 0; i < radioObjects.length; i++){
                    AccessDataBase.getDataBaseAccess().insertOrUpdateRadio(radioObjects[i]);
                }

                SharedPreferences sp = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                // The flag is written only after every insert returns, so any exception earlier
                // leaves it false and the load is repeated on the next launch; commit writes
                // synchronously, which is fine off the main thread.
                sp.edit().putBoolean("dataAdded", true).commit();
            }catch (Exception e){

            }

        }).start();
    }

    private void splashDelay() {
        new Thread(() -> {
            try {
                Thread.sleep(3000);

                if(isLive) {
                    startActivity(new Intent(SplashScreen.this, DashboardScreen.class));
                    finish();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLive = false;
    }

    @Override
    public void dataOnSuccess(final Object data) {


    }

    /**
     * The empty override means the back button does nothing during the splash.
     */
    @Override
    public void onBackPressed() {

    }

    public native String getRadioData();
    public native String getTVBaseUrl();


}
