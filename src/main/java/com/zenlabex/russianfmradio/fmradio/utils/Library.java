package com.zenlabex.russianfmradio.fmradio.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helper of the screens and APIManager.
 */
public class Library {

    private Context context;

    public Library(Context context) {
        this.context = context;
    }

    /**
     * Returns the body of a GET of the url, read as UTF-8. An unreachable server or an error
     * status throws IOException.
     */
    public String httpGetRequest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
