/*
 * Downloads each presentation URL in the list into a floorplan folder under the app's root
 * directory while a non-cancelable progress dialog blocks the screen. If the network is available
 * afterward, it starts DownLoadService. onPreExecute shows the dialog and doInBackground fetches
 * the files one by one on a worker thread. onPostExecute then dismisses the dialog and hands off
 * on the main thread. A file that already exists with a non-zero length is skipped, so a rerun
 * only fetches files that are missing or were left empty.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.alrira.NetworkCheck;
import com.alrira.offline.bo.KeyValues;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadPresentationFilesTask extends AsyncTask<Void, Void, Void> {
    private ArrayList<KeyValues> presentationsList;
    Context context;
    /**
     * Content length the server reported for the current file, reused across loop iterations and
     * compared with the bytes written to detect a short download; getContentLength gives -1 when
     * no length is known.
     */
    int fsize;
    ProgressDialog dlg;

    public DownloadPresentationFilesTask(Context activity, ArrayList<KeyValues> preValues) {
        this.context = activity;
        this.presentationsList = preValues;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dlg = new ProgressDialog(context);
        dlg.setMessage("Loading Presentations....");
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        File directory = new File(NetworkCheck.getRootDirectory(context.getApplicationContext())+"floorplan/");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        for (int i = 0; i < presentationsList.size(); i++) {
            // The local name is the text after the last slash of the URL, so a URL ending in
            // /docs/deck.pdf is saved as deck.pdf. Two URLs sharing that last segment map to one
            // file, and only the first is downloaded.
            File file = new File(directory, presentationsList.get(i).getValues().substring(presentationsList.get(i).getValues().lastIndexOf("/") + 1));
            if(file.exists() && file.length() == 0) { // if download failed delete that file and download again
                file.delete();
            }
            if (!file.exists()) {

                try {
                    URL ur = new URL(presentationsList.get(i).getValues());
                    // This connection is opened only to read the length; the data itself comes
                    // from the second connection that openStream makes below.
                    fsize = ur.openConnection().getContentLength();

                    int length;
                    byte[] buffer = new byte[2048];
                    try (DataInputStream dis = new DataInputStream(ur.openStream());
                            DataOutputStream fos = new DataOutputStream(new FileOutputStream(file))) {

                        // Copies in 2048-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((length = dis.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                        }

                        fos.flush();
                    }
                    // A file shorter than the announced length is treated as truncated and
                    // removed, so the next run fetches it again.
                    if(file.length() < fsize && file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    // Exceptions are caught per file, so one bad URL does not stop the rest of the
                    // list; a partial file is removed by the same length check.
                    if(file.length() < fsize && file.exists()) {
                        file.delete();
                    }
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        dlg.dismiss();
        // The dialog is dismissed in every case, but the toast and the service start happen only
        // when a connection is present.
        if (NetworkCheck.CheckNetwork(context)) {
            Toast toast = Toast.makeText(context,
                    "Please find the presentations downloading status in notification area.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            context.startService(new Intent(context, DownLoadService.class));
        }
    }
}
