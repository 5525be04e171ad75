/*
 * Holds process-wide mutable statics shared between screens and loaders: the database version, a
 * load flag, an application Context, the current radio and TV objects, and base URLs such as
 * TV_BASE_URL, which APIManager requests.
 */
package com.zenlabex.russianfmradio.fmradio.utils;

import android.content.Context;

import com.zenlabex.russianfmradio.fmradio.models.RadioObject;
import com.zenlabex.russianfmradio.fmradio.models.Television;

public class Constants {

    public static final String GOOGLE_AD_INTERSTITIAL_KEY = "YOUR_AD_UNIT_ID";
    public static RadioObject RADIO_OBJECT;
    public static int DATABASE_VERSION = 1;
    public static boolean RADIO_DATA_LOADED = false;
    public static Context APP_CONTEXT;
    public static Television TELEVISION_OBJECT;
    public static String TV_BASE_URL="";
    public static String RADIO_IMAGE_BASE_URL="";
}
