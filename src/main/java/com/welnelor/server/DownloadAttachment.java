/*
 * submit runs the download on an AsyncTask. doInBackground streams the URL into a cache file named
 * for the tank and returns its path. onPostExecute then passes the tank and that path to the
 * listener. Each call starts a new task, and calls share only the context and listener.
 */
package com.welnelor.server;

import android.content.Context;
import android.os.AsyncTask;

import com.welnelor.Model.FuelTank;
import com.welnelor.Utils.IDownloadAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a tank's location photo (its absolute URL, loaded without the token, as Picasso shows
 * it) into the cache folder, then hands the same tank and the file path ("" on failure) on.
 */
public class DownloadAttachment {
    private Context context;
    private IDownloadAttachment iDownloadAttachment;

    public DownloadAttachment(Context context, IDownloadAttachment iDownloadAttachment) {
        this.context = context;
        this.iDownloadAttachment = iDownloadAttachment;
    }

    public void submit(final FuelTank fuelTank) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(fuelTank.getTankLocationImage()).openConnection();
                    // The file name comes from the tank id, so id 7 gives tank_7.jpg. A later
                    // download for the same tank overwrites the earlier file.
                    File file = new File(context.getCacheDir(), "tank_" + fuelTank.getId() + ".jpg");
                    // Both streams are closed before the path is returned. A non-success HTTP
                    // status makes getInputStream throw, which the catch below handles.
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    return file.getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a null or malformed URL, gives an empty path, so the
                    // listener must check for "".
                    return "";
                } finally {
                    if (c != null) {
                        // Runs on both the success and the failure path, once the connection
                        // exists.
                        c.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(String path) {
                iDownloadAttachment.onDownloadAttachment(fuelTank, path);
            }
        }.execute();
    }
}
