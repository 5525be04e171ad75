/*
 * Receives a playing stream's audio session id, or a playback error.
 */
package com.zenlabex.russianfmradio.fmradio.interfaces;

public interface OnRadioPlayerPrepared {

    void onRadioPlay(int sessionId);

    void onRadioError();


}
