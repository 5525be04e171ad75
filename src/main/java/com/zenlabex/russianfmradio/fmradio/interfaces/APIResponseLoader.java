package com.zenlabex.russianfmradio.fmradio.interfaces;

/**
 * Callback for a loaded API response; the response arrives untyped as Object, so the receiver must
 * cast it.
 */
public interface APIResponseLoader {

    /**
     * Method to handle API response
     *
     * @param response
     */
    void dataOnSuccess(Object response);
}
