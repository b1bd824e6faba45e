/*
 * Fetches the agenda-to-abstract links for one conference from a SOAP service in the background
 * and rebuilds the stored agenda abstracts table from them. After that it either tells a listener
 * or starts the next loading task. onPreExecute shows a progress dialog the user cannot dismiss.
 * doInBackground calls callGetAgendaAbstracts, retrying on socket errors, and records in timeOut
 * whether the fetch failed. onPostExecute then reads that flag and the agendaAbstracts list on the
 * UI thread. The list and the flag are the only state carried from the background step to the UI
 * step.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.bo.AgendaAbstract_BO;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAgendaAbstractsTask extends AsyncTask<Void, Void, Void>
{
    private static final String METHOD_NAME = "GetAgendaAbstracts";

    ProgressDialog dlg;
    /**
     * Filled by callGetAgendaAbstracts on the background thread and read by onPostExecute, which
     * writes its contents into the database.
     */
    ArrayList<AgendaAbstract_BO> agendaAbstracts = new ArrayList<AgendaAbstract_BO>();
    Context context;
    /**
     * Set by doInBackground and read by onPostExecute; true means any failed fetch, not only a
     * real timeout.
     */
    private boolean timeOut = false;
    /**
     * Row count of the NewDataSet table from the most recent successful parse.
     */
    int propertycount;
    private AsyncDoneListener listener;

    public GetAgendaAbstractsTask(Context context, AsyncDoneListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute()
    {
        dlg = new ProgressDialog(context);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setMessage("Loading Agenda Abstracts....");
        dlg.show();
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // A retry follows only a SocketException from the attempt before, so there are at most
            // four calls. SocketTimeoutException is not a SocketException, so it ends the retries
            // at once and marks timeOut.
            timeOut = false;
            callGetAgendaAbstracts();
        }
        catch (SocketException e)
        {
            try
            {
                timeOut = false;
                callGetAgendaAbstracts();
            }
            catch (SocketException e1)
            {
                try
                {
                    timeOut = false;
                    callGetAgendaAbstracts();
                }
                catch (SocketException e2)
                {
                    try
                    {
                        timeOut = false;
                        callGetAgendaAbstracts();
                    }
                    catch (SocketTimeoutException e3)
                    {
                        timeOut = true;
                    }
                    catch (Exception e3)
                    {
                        // On the fourth attempt a further SocketException also lands in this
                        // catch, so it is reported as a failure.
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
            // An exception whose text names the NewDataSet property counts as success.
            // onPostExecute then still rewrites the table from the list, which is empty here
            // because parsing stops before any row is added.
            if (e.toString().contains("illegal property: NewDataSet"))
            {
                timeOut = false;
            }
            e.printStackTrace();
        }

        return null;
    }

    void callGetAgendaAbstracts() throws Exception
    {
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Request.addProperty("ConferenceId", "2763");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the request in the form an ASP.NET service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://services.eventapp.example/DemoService.asmx?wsdl");
        httpTransport.call("http://tempuri.org/" + METHOD_NAME, envelope);

        // Get the response
        SoapObject response = (SoapObject) envelope.bodyIn;

        SoapObject rptProperty = (SoapObject) response.getProperty(METHOD_NAME + "Result");
        // Index 1 of the result holds the diffgram that wraps NewDataSet. When NewDataSet is
        // absent, the named lookup below throws, and doInBackground handles that exception.
        SoapObject diffgram = (SoapObject) rptProperty.getProperty(1);
        SoapObject rptDs = (SoapObject) diffgram.getProperty("NewDataSet");

        propertycount = rptDs.getPropertyCount();
        if (propertycount != 0)
        {
            // The list is cleared only when rows came back. A retry only follows a failed network
            // call, which comes before any row is added, so rows never pile up across attempts.
            agendaAbstracts.clear();
            int len = rptDs.getPropertyCount();

            for (int i = 0; i < len; i++)
            {
                AgendaAbstract_BO agendaBo = new AgendaAbstract_BO();
                SoapObject rptItem = (SoapObject) rptDs.getProperty(i);
                String sessionId = rptItem.getPrimitivePropertySafelyAsString("SessionId");
                String abstractId = rptItem.getPrimitivePropertySafelyAsString("AbstractId");

                // Rows with a blank session or abstract id are skipped, so the list can be shorter
                // than propertycount. DisplayDate is stored as given, even when empty.
                if (sessionId.trim().length() > 0 && abstractId.trim().length() > 0)
                {
                    agendaBo.setSessionId(sessionId);
                    agendaBo.setAbstractId(abstractId);
                    agendaBo.setDisplayDate(rptItem.getPrimitivePropertySafelyAsString("DisplayDate"));

                    agendaAbstracts.add(agendaBo);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        try
        {
            // On timeout the stored abstracts are left untouched and the next task does not run; a
            // listener is told, so that its screen shows what is stored.
            if (timeOut)
            {
                dlg.dismiss();
                Utils.showToast(context, R.string.networkSlowMessage);
                if(listener!=null)
                    listener.onComplete("");
            }
            else
            {
                // Delete followed by insert replaces the whole table, then the data table entry
                // named AgendaAbstracts is updated. An exception partway through goes to the catch
                // below with the dialog dismissed there.
                DatabaseHandler db =new DatabaseHandler(context, null);
                db.deleteAllAgendaAbstacts();
                db.insertAllAgendaAbstracts(agendaAbstracts);
                db.updateDataTableByName("AgendaAbstracts");

                dlg.dismiss();


                // Without a listener the task runs as part of the full loading chain and starts
                // the misc data task next; with a listener, only the listener is told.
                if(listener==null)
                    new GetMISCDataTask(context).execute();
                else
                    listener.onComplete("");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The dialog is dismissed only if still showing, because the exception may come after
            // the dismiss above.
            if (dlg.isShowing())
            {
                dlg.dismiss();
            }
        }
    }

}
