package com.dalletia.sole.custom;

import android.content.Context;
import android.util.Log;

import com.dalletia.sole.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts usage events to the tracker server named by the tracker_url setting.
 */
public class PostUtil {

    private static final String TAG = "PostUtil";

    /**
     * Posts "type=N" on a background thread, so the caller goes on at once. A failed post is
     * logged and dropped.
     */
    public static void postTrackerData(Context context, final int type) {
        final String trackerUrl = context.getString(R.string.tracker_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection)new URL(trackerUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(("type=" + type).getBytes("UTF-8"));
                    out.close();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch(IOException e) {
                    Log.w(TAG, "tracker post of type " + type + " failed", e);
                }
            }
        }).start();
    }
}
