/*
 * Fetches all abstracts for conference id 2763 from the SOAP service, maps the rows to
 * Abstract_BO, and on success replaces the stored abstracts. It then chains to
 * GetAgendaAbstractsTask with the same listener. doInBackground makes up to four attempts,
 * retrying only on SocketException, and timeOut decides whether onPostExecute shows the
 * slow-network toast or writes the data. A non-cancelable progress dialog is shown from
 * onPreExecute until the result is handled.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.bo.Abstract_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetAbstractsTask extends AsyncTask<Void, Void, Void> {
    ProgressDialog dlg;
    private Context ctx;

    /**
     * Filled by callGetAllAbstracts and read in onPostExecute only after the background work ends.
     */
    ArrayList<Abstract_BO> abstractBos = new ArrayList<Abstract_BO>();

    private static final String METHOD_NAME = "GetAllAbstracts";

    /**
     * True sends onPostExecute down the toast path and leaves the stored abstracts untouched.
     */
    private boolean timeOut = false;

    private AsyncDoneListener listener;

    public GetAbstractsTask(Context context) {
        this.ctx = context;
        this.listener = null;
    }

    /**
     * The listener is not called by this task; it is passed on to GetAgendaAbstractsTask.
     */
    public GetAbstractsTask(Context context, AsyncDoneListener listener) {
        this.ctx = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        dlg = new ProgressDialog(ctx);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setMessage("Loading Abstracts....");
        dlg.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {

            // A SocketException triggers the next of up to four attempts, while a timeout or any
            // other exception ends the chain with timeOut set to true.
            timeOut = false;

            callGetAllAbstracts();

        } catch (SocketException se) {
            try {

                timeOut = false;

                callGetAllAbstracts();

            } catch (SocketException se1) {
                try {

                    timeOut = false;

                    callGetAllAbstracts();

                } catch (SocketException se2) {
                    try {

                        timeOut = false;

                        callGetAllAbstracts();

                    } catch (SocketTimeoutException ste1) {
                        timeOut = true;
                    } catch (Exception e) {
                        timeOut = true;

                        // Error text containing "illegal property: NewDataSet" is not counted as a
                        // network failure, so the abstracts table is still cleared and rewritten.
                        if (e.toString().contains("illegal property: NewDataSet"))
                            timeOut = false;

                        e.printStackTrace();
                    }

                } catch (SocketTimeoutException ste2) {
                    timeOut = true;
                } catch (Exception e) {
                    timeOut = true;

                    if (e.toString().contains("illegal property: NewDataSet"))
                        timeOut = false;

                    e.printStackTrace();
                }
            } catch (SocketTimeoutException ste) {
                timeOut = true;
            } catch (Exception e) {
                timeOut = true;

                if (e.toString().contains("illegal property: NewDataSet"))
                    timeOut = false;

                e.printStackTrace();
            }
        } catch (SocketTimeoutException ste) {
            timeOut = true;
        } catch (Exception e) {
            timeOut = true;

            if (e.toString().contains("illegal property: NewDataSet"))
                timeOut = false;

            e.printStackTrace();
        }

        return null;
    }

    void callGetAllAbstracts() throws Exception {

        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        request.addProperty("ConferenceId", "2763");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                "http://soap-service.example/DemoService.asmx?wsdl");

        // The SOAP action is the namespace followed by the method name.
        androidHttpTransport.call("http://tempuri.org/" + METHOD_NAME, envelope);

        // Clearing only after the call succeeds keeps a retried attempt from adding the same rows
        // twice.
        abstractBos.clear();

        // Get the SoapResult from the envelope body.
        SoapObject response = (SoapObject) envelope.bodyIn;

        SoapObject soapObject = (SoapObject) response.getProperty("GetAllAbstractsResult");

        // These guards let an empty result pass without error. With fewer than two result
        // properties or an empty diffgram, abstractBos stays empty and the stored abstracts are
        // replaced with nothing.
        if (soapObject.getPropertyCount() > 1) {
            SoapObject diffgram = (SoapObject) soapObject.getProperty(1);

            if (diffgram.getPropertyCount() > 0) {
                // The dataset node is taken by position 0, not by the name NewDataSet.
                SoapObject returnObj = (SoapObject) diffgram.getProperty(0);

                for (int i = 0; i < returnObj.getPropertyCount(); i++) {
                    Abstract_BO abstractBo = new Abstract_BO();
                    SoapObject detailsObj = (SoapObject) returnObj
                            .getProperty(i);

                    abstractBo.setId(detailsObj
                            .getPrimitivePropertySafelyAsString("Id"));
                    abstractBo.setAbstractType(detailsObj
                            .getPrimitivePropertySafelyAsString("AbstractType"));
                    abstractBo.setTitle(detailsObj
                            .getPrimitivePropertySafelyAsString("Title"));
                    abstractBo.setAuthor(detailsObj
                            .getPrimitivePropertySafelyAsString("Author"));
                    abstractBo
                            .setAbstractNumber(detailsObj
                                    .getPrimitivePropertySafelyAsString("AbstractNumber"));
                    abstractBo
                            .setPresentationNumber(detailsObj
                                    .getPrimitivePropertySafelyAsString("PresentationNumber"));
                    abstractBo
                            .setPosterBoardNumber(detailsObj
                                    .getPrimitivePropertySafelyAsString("PosterBoardNumber"));
                    abstractBo.setKeywords(detailsObj
                            .getPrimitivePropertySafelyAsString("Keywords"));

                    abstractBo.setAbstractText(detailsObj
                            .getPrimitivePropertySafelyAsString("Abstract"));
                    abstractBo.setGroupName(detailsObj
                            .getPrimitivePropertySafelyAsString("GroupName"));

                    abstractBo.setTrackName(detailsObj
                            .getPrimitivePropertySafelyAsString("TrackName"));

                    // The DisplayDate field is stored as the abstract's creation moment.
                    abstractBo.setCreationMoment(detailsObj
                            .getPrimitivePropertySafelyAsString("DisplayDate"));

                    abstractBos.add(abstractBo);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void b) {
        super.onPostExecute(b);
        try {

            if (timeOut) {
                dlg.dismiss();
                Utils.showToast(ctx, R.string.networkSlowMessage);
            } else {
                DatabaseHandler dh = new DatabaseHandler(ctx, null);

                dh.deleteAllAbstacts();
                dh.insertAllAbstracts(abstractBos);
                dh.updateDataTableByName("Abstracts");

                dlg.dismiss();

                // The next task starts only after the abstracts are saved and the dialog is
                // dismissed, and the listener is forwarded to it unchanged.
                new GetAgendaAbstractsTask(ctx, listener).execute();
            }
        } catch (Exception e) {
            // Any error while saving is logged and the dialog is closed if still showing, and the
            // agenda task is not started.
            e.printStackTrace();
            if (dlg.isShowing())
                dlg.dismiss();
        }
    }
}
