/*
 * Fetches the presentation file records for one conference from a SOAP service, stores them in
 * place of the saved presentations, and can start a background download service. It follows the
 * same three steps as the other loaders: a blocking progress dialog, then a retried SOAP call in
 * doInBackground that sets timeOut, then onPostExecute, which reads the flag and the
 * presentation_Bos list. After a successful save it reads the 'Presentation files' entries back
 * from the database. When there are any and the network is up, it starts DownLoadService;
 * otherwise it may clear the shared service flag in StaticData. downloadPresentationFile holds the
 * logic for saving a single file.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.bo.AgendaPresentation_Bo;
import com.alrira.offline.bo.KeyValues;
import com.alrira.utils.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAgendaPresentationsTask extends AsyncTask<Void, Void, Void>
{
    private static final String METHOD_NAME = "GetAgendaPresentations";
    /**
     * The SOAP action is a fixed string rather than one built from METHOD_NAME; both name the same
     * operation.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/GetAgendaPresentations";
    final String TAG = "PPT Downloading";
    String LinkUrl = "";

    ProgressDialog dlg;
    Context context;
    /**
     * Written in doInBackground and read in onPostExecute; true means the fetch failed for any
     * reason, not only a timeout.
     */
    private boolean timeOut = false;

    /**
     * Filled on the background thread and written to the database in onPostExecute.
     */
    ArrayList<AgendaPresentation_Bo> presentation_Bos = new ArrayList<AgendaPresentation_Bo>();
    private AsyncDoneListener listener;

    /**
     * Without a listener the task still saves the data and may start the download service, but
     * tells no one when it is done.
     */
    public GetAgendaPresentationsTask(Context context)
    {
        this.context = context;
        listener=null;
    }

    public GetAgendaPresentationsTask(Context context, AsyncDoneListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute()
    {
        dlg = new ProgressDialog(context);
        dlg.setMessage("Loading Agenda Presentations....");
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // Only a SocketException leads to another attempt, up to four calls in all. A
            // SocketTimeoutException ends the chain at once and marks timeOut.
            timeOut = false;
            callGetAgendaPresentations();
        }
        catch (SocketException e)
        {
            try
            {
                timeOut = false;
                callGetAgendaPresentations();
            }
            catch (SocketException e1)
            {
                try
                {
                    timeOut = false;
                    callGetAgendaPresentations();
                }
                catch (SocketException e2)
                {
                    try
                    {
                        timeOut = false;
                        callGetAgendaPresentations();
                    }
                    catch (SocketTimeoutException e3)
                    {
                        timeOut = true;
                    }
                    catch (Exception e3)
                    {
                        // A SocketException on the fourth attempt is caught here and counts as a
                        // failure.
                        timeOut = true;
                        if (e3.toString().contains("illegal property: NewDataSet"))
                        {
                            timeOut = false;
                        }
                        e3.printStackTrace();
                    }
                }
                catch (SocketTimeoutException e2)
                {
                    timeOut = true;
                }
                catch (Exception e2)
                {
                    timeOut = true;
                    if (e2.toString().contains("illegal property: NewDataSet"))
                    {
                        timeOut = false;
                    }
                    e2.printStackTrace();
                }
            }
            catch (SocketTimeoutException e1)
            {
                timeOut = true;
            }
            catch (Exception e1)
            {
                timeOut = true;
                if (e1.toString().contains("illegal property: NewDataSet"))
                {
                    timeOut = false;
                }
                e1.printStackTrace();
            }
        }
        catch (SocketTimeoutException e)
        {
            timeOut = true;
        }
        catch (Exception e)
        {
            timeOut = true;
            // An exception whose text names NewDataSet is not a failure. Since the list is cleared
            // only after NewDataSet is found, the list is still empty, and onPostExecute stores an
            // empty table.
            if (e.toString().contains("illegal property: NewDataSet"))
            {
                timeOut = false;
            }
            e.printStackTrace();
        }

        return null;
    }

    void callGetAgendaPresentations() throws Exception
    {
        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        request.addProperty("ConferenceId", "2763");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://services.eventapp.example/DemoService.asmx?wsdl");
        httpTransport.call(SOAP_ACTION, envelope);

        // Get the response
        SoapObject response = (SoapObject) envelope.bodyIn;

        SoapObject rptProperty = (SoapObject) response.getProperty(METHOD_NAME + "Result");
        SoapObject diffgram = (SoapObject) rptProperty.getProperty(1);
        SoapObject rptPresentation = (SoapObject) diffgram.getProperty("NewDataSet");
        int len = rptPresentation.getPropertyCount();

        // Cleared before filling so each successful call starts from an empty list. Unlike the
        // abstracts and speakers loaders, every row is kept, even one with blank fields.
        presentation_Bos.clear();

        // mkdirs also creates any missing parent folders, so the floorplan folder exists under the
        // root directory before any file is saved into it.
        File fileRoot = new File(NetworkCheck.getRootDirectory(context.getApplicationContext()) + "floorplan/");
        if (!fileRoot.exists())
        {
            fileRoot.mkdirs();
        }

        for (int i = 0; i < len; i++)
        {
            AgendaPresentation_Bo presentation = new AgendaPresentation_Bo();
            SoapObject rptItem = (SoapObject) rptPresentation.getProperty(i);

            presentation.setEventId(rptItem.getPrimitivePropertySafelyAsString("EventId"));
            presentation.setFileName(rptItem.getPrimitivePropertySafelyAsString("FileName"));
            // Only FilePath is trimmed, because downloadPresentationFile opens it as a URL and
            // takes the local file name from its last segment.
            presentation.setFilePath(rptItem.getPrimitivePropertySafelyAsString("FilePath").trim());

            presentation_Bos.add(presentation);
        }

    }

    @Override
    protected void onPostExecute(Void result)
    {
        try
        {
            // On failure the stored presentations are kept and, unlike the other loaders, the
            // listener is not called.
            if (timeOut)
            {
                dlg.dismiss();
                Utils.showToast(context, R.string.networkSlowMessage);
            }
            else
            {
                // The listener is told before the table is rewritten, so a screen that reloads at
                // once may still read the old rows.
                if(listener!=null)
                    listener.onComplete("");

                DatabaseHandler db = new DatabaseHandler(context, null);
                // Delete then add replaces the whole table, then the data table entry named
                // AgendaPresentations is updated.
                db.deleteAllAgendaPresentations();
                db.addAllAgendaPresentations(presentation_Bos);
                db.updateDataTableByName("AgendaPresentations");

                dlg.dismiss();

                DatabaseHandler db1 = new DatabaseHandler(context, null);
                // When files are listed and the network is up, the download service starts. When
                // the list is empty the service flag is cleared. When files are listed but there
                // is no network, the flag keeps its value and nothing starts.
                ArrayList<KeyValues> presentationFiles = db1.getFloorplansList("Presentation files");
                if (presentationFiles.size() > 0)
                {
                    if (NetworkCheck.CheckNetwork(context))
                    {
                        Utils.showToast(context, "Please find the presentations downloading status in notification area.");

                        Intent downloadIntent = new Intent(context, DownLoadService.class);
                        context.startService(downloadIntent);
                    }
                }
                else
                {
                    StaticData.isServiceCalling = false;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (dlg.isShowing())
            {
                dlg.dismiss();
            }
        }

    }

    /**
     * Saves one presentation into fileRoot under the last path segment of its URL; for example, a
     * FilePath ending in /slides/deck.pdf is saved as deck.pdf. A zero-length file left from an
     * earlier try is deleted first so it is fetched again. A non-empty file that already exists is
     * kept and not downloaded.
     */
    void downloadPresentationFile(File fileRoot, AgendaPresentation_Bo presentation)
    {
        URLConnection ucon;
        File myFile = new File(fileRoot, presentation.getFilePath()
                .substring(presentation.getFilePath().lastIndexOf("/") + 1));
        if (myFile.exists() && myFile.length() == 0)
        {
            myFile.delete();
        }
        int fsize = 0;
        if (!myFile.exists())
        {
            try
            {
                // Open a connection to that URL.
                ucon = new URL(presentation.getFilePath()).openConnection();
                InputStream is = ucon.getInputStream();
                // getContentLength returns -1 when the server sends no length. -1 passes the size
                // check below, and the later length checks never treat such a file as short.
                fsize = ucon.getContentLength();
                // only files up to 2 MB are downloaded
                if (fsize <= 2097152)
                {
                    byte[] buffer = new byte[2048];
                    int read;
                    // The bytes are read from a second stream opened on the same URL. The first
                    // connection's stream only supplies the size and is closed in finally.
                    try (DataInputStream stream = new DataInputStream(new URL(presentation.getFilePath()).openStream());
                            DataOutputStream fos = new DataOutputStream(new FileOutputStream(myFile)))
                    {
                        while ((read = stream.read(buffer)) > 0)
                        {
                            fos.write(buffer, 0, read);
                        }

                        fos.flush();
                    }
                    finally
                    {
                        is.close();
                    }
                }
                else
                {
                    is.close();
                }
                // A file shorter than the announced length is a partial download and is removed,
                // so a later call sees no file and fetches it again. When the size check skipped
                // the download no file exists, so nothing is deleted.
                if (myFile.length() < fsize && myFile.exists())
                {
                    myFile.delete();
                }

            }
            catch (Exception e)
            {
                // The same partial-file cleanup runs after any error, and the error itself is only
                // printed.
                if (myFile.length() < fsize && myFile.exists())
                {
                    myFile.delete();
                }
                e.printStackTrace();
            }
        }
    }
}
