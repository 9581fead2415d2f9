package com.tencent.up.nb;

import android.content.Context;

import com.tencent.up.nb.common.TLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Replacement for the NB core library's loader: fetches the page package over HTTP on a worker
 * thread and keeps it in the files dir, and holds the module that the NB view runs.
 */
public class NBLoader {
    private static final String TAG = "NBLoader";
    private static final String PACKAGE_FILE = "nb_package.bundle";
    private static NBLoader sInstance;
    private static INBListener nbListener;
    private Context context;
    private String moduleName;

    public static synchronized NBLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NBLoader();
        }
        if (context != null) {
            sInstance.context = context.getApplicationContext();
        }
        return sInstance;
    }

    public static void setINBListener(INBListener listener) {
        nbListener = listener;
    }

    /** The game's side, which the page's event logs and native actions are handed to. */
    public static INBListener getINBListener() {
        return nbListener;
    }

    public static boolean alreadyHasPackage() {
        return sInstance != null && sInstance.getPackageFile().exists();
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public File getPackageFile() {
        return new File(context.getFilesDir(), PACKAGE_FILE);
    }

    public void loadByDownloadUrl(final String url, final ILoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = download(url);
                if (listener != null) {
                    listener.onLoadResult(ok, true);
                }
            }
        }).start();
    }

    /**
     * Asks the package server at url, whose JSON answer gives either a package to download
     * ({"use_nb": true, "package_url": ...}) or an H5 page ({"use_nb": false, "h5_url": ...}).
     */
    public void loadByRequestUrl(final String url, final ILoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                boolean useNb = true;
                try (InputStream in = open(url)) {
                    JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    if (answer.getBoolean("use_nb")) {
                        ok = download(answer.getString("package_url"));
                    } else {
                        ParamManager.setH5Url(answer.getString("h5_url"));
                        useNb = false;
                        ok = true;
                    }
                } catch (Exception e) {
                    TLog.e(TAG, "request failed " + e);
                    ok = false;
                }
                listener.onLoadResult(ok, useNb);
            }
        }).start();
    }

    private boolean download(String url) {
        File part = new File(context.getFilesDir(), PACKAGE_FILE + ".part");
        try (InputStream in = open(url); OutputStream out = new FileOutputStream(part)) {
            in.transferTo(out);
        } catch (IOException e) {
            TLog.e(TAG, "download failed " + e);
            part.delete();
            return false;
        }
        return part.renameTo(getPackageFile());
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }
}
