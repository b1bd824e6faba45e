/*
 * Fetches the links between agenda items and speakers for one conference from a SOAP service,
 * replaces the stored agenda speakers table with them, and then either tells a listener or starts
 * the next loader, chosen by which menu items exist. Like its sibling loaders, it shows a blocking
 * progress dialog, retries the call on socket errors in doInBackground, and passes the timeOut
 * flag and the agendaSpeakers list to onPostExecute. Parsing checks each level of the response by
 * count and index, so a reply with no data gives an empty list instead of an exception. The
 * loadOnly value decides whether a successful load calls the listener.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.bo.AgendaSpeaker;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAgendaSpeakersTask extends AsyncTask<Void, Void, Void>
{
    private static final String METHOD_NAME = "GetAgendaSpeakers";
    private static final String SOAP_ACTION = "http://tempuri.org/GetAgendaSpeakers";

    ProgressDialog dlg;
    ArrayList<AgendaSpeaker> agendaSpeakers = new ArrayList<AgendaSpeaker>();
    Context context;
    /**
     * Written in doInBackground and read in onPostExecute; true for any failed fetch, not only a
     * timeout.
     */
    private boolean timeOut = false;
    private AsyncDoneListener listener;
    /**
     * Empty when the two-argument constructor is used. Only the value AgendaSpeakers, compared
     * ignoring case, makes a successful load call the listener.
     */
    private String loadOnly;

    public GetAgendaSpeakersTask(Context context, AsyncDoneListener listener)
    {
        this.context = context;
        this.listener = listener;
        loadOnly="";

    }

    public GetAgendaSpeakersTask(Context context, AsyncDoneListener listener,String loadOnly)
    {
        this.context = context;
        this.listener = listener;
        this.loadOnly = loadOnly;

    }

    @Override
    protected void onPreExecute()
    {
        dlg = new ProgressDialog(context);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setMessage("Loading Agenda Speakers....");
        dlg.show();
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // Retries follow only a SocketException, for at most four calls. A
            // SocketTimeoutException ends them at once and marks timeOut.
            timeOut = false;
            callGetAgendaSpeakers();
        }
        catch (SocketException e)
        {
            try
            {
                timeOut = false;
                callGetAgendaSpeakers();
            }
            catch (SocketException e1)
            {
                try
                {
                    timeOut = false;
                    callGetAgendaSpeakers();
                }
                catch (SocketException e2)
                {
                    try
                    {
                        // A SocketException on this last attempt goes to the generic catch and
                        // counts as a failure.
                        timeOut = false;
                        callGetAgendaSpeakers();
                    }
                    catch (SocketTimeoutException e3)
                    {
                        timeOut = true;
                    }
                    catch (Exception e3)
                    {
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
            // The same test on the exception text as in the other loaders: an exception naming
            // NewDataSet is not treated as a failure.
            if (e.toString().contains("illegal property: NewDataSet"))
            {
                timeOut = false;
            }
            e.printStackTrace();
        }

        return null;
    }

    void callGetAgendaSpeakers() throws Exception
    {
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Request.addProperty("ConferenceId", "2763");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://services.eventapp.example/DemoService.asmx?wsdl");
        httpTransport.call(SOAP_ACTION, envelope);

        // Get the response
        SoapObject response = (SoapObject) envelope.bodyIn;

        SoapObject rptProperty = (SoapObject) response.getProperty(METHOD_NAME + "Result");
        // Cleared before the checks below, so a response with no diffgram or no rows leaves an
        // empty list, which onPostExecute then stores as an empty table.
        agendaSpeakers.clear();

        // Index 1 of the result is taken as the diffgram and index 0 of the diffgram as the data
        // table. Each level is checked by its property count first, so a missing level ends
        // parsing without throwing.
        if (rptProperty.getPropertyCount() > 1)
        {
            SoapObject diffgram = (SoapObject) rptProperty.getProperty(1);

            if (diffgram.getPropertyCount() > 0)
            {
                SoapObject rptDs = (SoapObject) diffgram.getProperty(0);

                if (rptDs.getPropertyCount() != 0)
                {
                    int len = rptDs.getPropertyCount();
                    for (int i = 0; i < len; i++)
                    {
                        AgendaSpeaker agendaBo = new AgendaSpeaker();
                        SoapObject rptItem = (SoapObject) rptDs.getProperty(i);

                        String agendaId = rptItem.getPrimitivePropertySafelyAsString("PKNewsAndEventsId");
                        String speakerId = rptItem.getPrimitivePropertySafelyAsString("FKPersonId");
                        String dpOrder = rptItem.getPrimitivePropertySafelyAsString("DisplayOrder");

                        String type = rptItem.getPrimitivePropertySafelyAsString("PersonType");

                        // Only the agenda and person ids must be non-blank for a row to be kept.
                        // DisplayOrder and PersonType are copied as they come, even when empty.
                        if (agendaId.trim().length() > 0 && speakerId.trim().length() > 0)
                        {
                            agendaBo.setAgendaId(agendaId);
                            agendaBo.setSpeakerId(speakerId);
                            agendaBo.setDpOrder(dpOrder);
                            agendaBo.setType(type);
                            agendaSpeakers.add(agendaBo);
                        }
                    }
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
            // On timeout the stored speakers stay as they were and no following task runs; a
            // listener is told, so that its screen shows what is stored.
            if (timeOut)
            {
                dlg.dismiss();
                Utils.showToast(context, R.string.networkSlowMessage);
                if (listener != null)
                {
                    listener.onComplete("");
                }
            }
            else
            {
                DatabaseHandler db = new DatabaseHandler(context, null);
                // Delete then add replaces the whole table, then the data table entry named
                // AgendaSpeakers is updated.
                db.deleteAllAgendaSpeakers();
                db.addAgendaSpeakers(agendaSpeakers);
                db.updateDataTableByName("AgendaSpeakers");

                dlg.dismiss();
                if (listener == null)
                {
                    // continue loading with the next module present in the menu
                    if (db.isMenuItemExists("FAQ's"))
                    {
                        // The first menu item found decides the next task. For example, with no
                        // FAQ's item but an Exhibitors item, the exhibitors task runs next.
                        new GetFaqDataTask(context).execute();
                    }
                    else if (db.isMenuItemExists("Exhibitors"))
                    {
                        new ExhibitorsTask(context).execute();
                    }
                    else if (db.isMenuItemExists("Sponsors"))
                    {
                        new GetSponsorsTask(context).execute();
                    }
                    else if (db.isMenuItemExists("Abstracts"))
                    {
                        new GetAbstractsTask(context).execute();
                    }
                    else
                    {
                        new GetMISCDataTask(context).execute();
                    }
                }
                else if(loadOnly.equalsIgnoreCase("AgendaSpeakers"))
                {
                    listener.onComplete("");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Dismissed only if still showing, since the exception may come after the dismiss
            // above.
            if (dlg.isShowing())
            {
                dlg.dismiss();
            }
        }
    }

}
