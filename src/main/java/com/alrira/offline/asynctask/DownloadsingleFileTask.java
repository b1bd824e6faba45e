/*
 * Downloads one URL into a named file in a given directory on a worker thread, skipping the
 * download when the file already exists. It notifies an optional listener on the main thread when
 * done; the second constructor supplies that listener, and with the first, completion is silent.
 * Truncation cleanup is deferred to onPostExecute, which relies on the file, fsize and
 * isFileDownloading fields that doInBackground sets.
 */
package com.alrira.offline.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.alrira.listener.AsyncDoneListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadsingleFileTask extends AsyncTask<Void, Void, Void> {
    File directory;
    String ImageUrl;
    String imgName;
    Activity activity;
    File file;
    /**
     * Set only when a download is actually attempted, so a file that already existed is never
     * deleted by the size check in onPostExecute.
     */
    private boolean isFileDownloading = false;
    int fsize;
   private AsyncDoneListener doneListener;
    public DownloadsingleFileTask(Activity activity,File directory,String ImageUrl,String imgName) {
       this.directory=directory;
        this.ImageUrl=ImageUrl;
        this.imgName=imgName;
        this.activity=activity;
        doneListener=null;
    }
    public DownloadsingleFileTask(Activity activity,File directory,String ImageUrl,String imgName,AsyncDoneListener doneListener) {
        this.directory=directory;
        this.ImageUrl=ImageUrl;
        this.imgName=imgName;
        this.activity=activity;
        this.doneListener = doneListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // An empty URL skips all work and leaves file null; onPostExecute checks for null before
        // using it.
        if (ImageUrl.length() > 0
                ) {


            if (!directory.exists()) {
                directory.mkdirs();
            }

            file = new File(directory,imgName);
            if (!file.exists()) {

                try {
                    isFileDownloading = true;
                    URL url = new URL(ImageUrl);
                    URLConnection ucon = url.openConnection();
                    ucon.connect();

                    // The length comes from the first connection, while the bytes are read from a
                    // second connection opened by openStream.
                    fsize = ucon.getContentLength();
                    try (InputStream input = new BufferedInputStream(url.openStream());
                            OutputStream output = new FileOutputStream(file)) {

                        byte data[] = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Deletes a download shorter than the announced length so that a later run retries it. If
        // the server gave no length, fsize is -1 and no file is deleted.
        if (file !=null && file.length() < fsize && isFileDownloading && file.exists()) {
            file.delete();
        }

        // The listener receives an empty string in every outcome, including a failed download.
        if (doneListener != null)
            doneListener.onComplete("");
    }
}
