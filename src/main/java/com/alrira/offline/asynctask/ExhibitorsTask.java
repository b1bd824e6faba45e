/*
 * Fetches the exhibitor list from a SOAP web service, maps each record to an OL_Company_BO, and on
 * the main thread replaces the stored exhibitors in the local database. doInBackground calls
 * callGetExhibitors up to four times, retrying only on SocketException, and records in timeOut
 * whether the run counts as a network failure. On failure, onPostExecute shows a slow-network
 * toast. Otherwise it starts the image download service for collected logo URLs, rewrites the
 * table, and then either calls the listener or chains to the next sync task. The companies and
 * imageUrls lists are filled in the background and read only after it finishes.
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
import com.alrira.offline.DownloadExhibitorImagesService;
import com.alrira.offline.bo.OL_Company_BO;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ExhibitorsTask extends AsyncTask<Void, Void, Void> {
    private ProgressDialog dlg;
    private Context ctx;
    /**
     * The address parts are fields, but they serve only as scratch space while one company's
     * address string is built.
     */
    private String addr1;
    private String addr2;
    private String city;
    private String state;
    private String country;
    private ArrayList<OL_Company_BO> companies = new ArrayList<>();
    private int propertycount;
    private static final String METHOD_NAME = "GetExhibitors";
    private static final String SOAP_ACTION = "http://tempuri.org/GetExhibitors";

    /**
     * Decides the path in onPostExecute: true means show the slow-network message and leave the
     * database untouched.
     */
    private boolean timeOut = false;

    private AsyncDoneListener listener;

    /**
     * Full logo URLs handed to the image download service; each company keeps only the file-name
     * part.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    public ExhibitorsTask(Context context) {
        this.ctx = context;
        listener = null;
    }

    /**
     * With a listener, onPostExecute calls it instead of starting the next sync task.
     */
    public ExhibitorsTask(Context context, AsyncDoneListener listener) {
        this.ctx = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        dlg = new ProgressDialog(ctx);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setMessage("Loading Exhibitors....");
        dlg.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            // Each attempt resets timeOut first. A SocketException moves on to the next attempt,
            // for four tries in all, while a SocketTimeoutException or any other exception ends
            // the chain with timeOut set to true.
            timeOut = false;

            callGetExhibitors();

        } catch (SocketException se) {
            try {

                timeOut = false;

                callGetExhibitors();

            } catch (SocketException se1) {
                try {

                    timeOut = false;

                    callGetExhibitors();

                } catch (SocketException se2) {
                    try {

                        timeOut = false;

                        callGetExhibitors();

                    } catch (SocketTimeoutException ste1) {
                        // On this last attempt, any exception is final, including a
                        // SocketException, which falls into the generic catch below.
                        timeOut = true;
                    } catch (Exception e) {
                        timeOut = true;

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

            // Error text containing "illegal property: NewDataSet", as from a failed lookup of
            // that node, is not counted as a network failure. onPostExecute then still clears the
            // exhibitors table and rewrites it with whatever companies were gathered.
            if (e.toString().contains("illegal property: NewDataSet"))
                timeOut = false;

            e.printStackTrace();
        }
        return null;
    }

    void callGetExhibitors() throws Exception {
        SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        // Both filters are sent as a single space, and PAGENUM 0 with PAGESIZE 10000 requests one
        // page of up to 10000 records.
        request.addProperty("CompanyName", " ");
        request.addProperty("ConferenceId", "2763");
        request.addProperty("BoothNumber", " ");
        request.addProperty("PAGENUM", 0);
        request.addProperty("PAGESIZE", 10000);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet mode sets ksoap2's encoding to match the .asmx service that the transport below
        // calls.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(
                "http://soap-service.example/DemoService.asmx?wsdl");

        androidHttpTransport.call(SOAP_ACTION, envelope);

        // Get the SoapResult from the envelope body.
        SoapObject response = (SoapObject) envelope.bodyIn;

        SoapObject soapObject = (SoapObject) response.getProperty("GetExhibitorsResult");

        // Property 1 of the result is read as the diffgram, and the rows sit under its child named
        // NewDataSet.
        SoapObject diffgram = (SoapObject) soapObject.getProperty(1);

        SoapObject returnObj = (SoapObject) diffgram.getProperty("NewDataSet");

        propertycount = returnObj.getPropertyCount();

        if (propertycount != 0) {
            // Each child of NewDataSet is one company. A row that throws while being read is still
            // added, holding only the fields set before the failure.
            for (int i = 0; i < returnObj.getPropertyCount(); i++) {
                OL_Company_BO co = new OL_Company_BO();
                try {
                    SoapObject companyDetails = (SoapObject) returnObj.getProperty(i);

                    // The safe getters return a string even when a field is absent, which lets the
                    // trims below run without null checks.
                    addr1 = companyDetails.getPrimitivePropertySafelyAsString("AddressLine1");
                    addr2 = companyDetails.getPrimitivePropertySafelyAsString("AddressLine2");
                    city = companyDetails.getPrimitivePropertySafelyAsString("City");
                    state = companyDetails.getPrimitivePropertySafelyAsString("State");
                    country = companyDetails.getPrimitivePropertySafelyAsString("Country");

                    String Address = "";

                    // Non-blank parts are joined with ", " in order. For example, addr1 "1 Main
                    // St" and city "Springfield" with a blank state and country give "1 Main St,
                    // Springfield, ", which the trim and cut below turn into "1 Main St,
                    // Springfield".
                    if (addr1.trim().length() > 0) {

                        Address = addr1 + ", ";
                    }

                    if (addr2.trim().length() > 0) {

                        Address = Address + addr2 + ", ";
                    }
                    if (city.trim().length() > 0) {

                        Address = Address + city + ", ";
                    }

                    if (state.trim().length() > 0) {

                        Address = Address + state + ", ";
                    }

                    if (country.trim().length() > 0) {

                        Address = Address + country;
                    }

                    // Strips the trailing comma left when country is blank; with every part blank,
                    // Address stays empty.
                    if (Address.trim().endsWith(",")) {

                        Address = Address.trim().substring(0,
                                Address.trim().length() - 1);
                    }

                    String BoothNumber = companyDetails
                            .getPrimitivePropertySafelyAsString("BoothNumber");
                    String boothLocation = companyDetails
                            .getPrimitivePropertySafelyAsString("Location");

                    String ImageUrl = companyDetails
                            .getPrimitivePropertySafelyAsString("LogoGuid");

                    co.setcId(companyDetails.getPrimitivePropertySafelyAsString("PKCompanyId"));
                    co.setcName(companyDetails.getPrimitivePropertySafelyAsString("CompanyName").trim());
                    co.setDescription(companyDetails.getPrimitivePropertySafelyAsString("Profile"));
                    co.setcWebsite(companyDetails.getPrimitivePropertySafelyAsString("Website"));
                    co.setEmail(companyDetails.getPrimitivePropertySafelyAsString("EmailId"));
                    co.setPhoneNumber(companyDetails.getPrimitivePropertySafelyAsString("PhoneNumber"));
                    co.setFbUrl(companyDetails.getPrimitivePropertySafelyAsString("Facebook"));
                    co.setLinkedinUrl(companyDetails.getPrimitivePropertySafelyAsString("LinkedIn"));
                    co.setTwitterUrl(companyDetails.getPrimitivePropertySafelyAsString("Twitter"));
                    co.setClassification(companyDetails.getPrimitivePropertySafelyAsString("CompanyClassifications"));

                    co.setcAddress(Address);

                    // The location is appended in brackets when one is given, so booth "12" with
                    // location "Hall A" becomes "12 ( Hall A ) "; otherwise the trimmed booth
                    // number is stored alone.
                    if (boothLocation.trim().equals("")) {
                        co.setcBoothNo(BoothNumber.trim());
                    } else {
                        co.setcBoothNo(BoothNumber + " ( " + boothLocation + " ) ");
                    }

                    // Only the part after the last slash is stored as the logo, so a URL ending in
                    // /logos/abc.png stores abc.png, while the full URL goes to imageUrls.
                    if (ImageUrl.length() > 0) {
                        co.setcLogo(ImageUrl.substring(ImageUrl.lastIndexOf("/") + 1));

                        imageUrls.add(ImageUrl);

                    } else {
                        co.setcLogo("");
                    }
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
                companies.add(co);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        try {

            if (timeOut) {
                dlg.dismiss();
                Utils.showToast(ctx, R.string.networkSlowMessage);
            } else {

                // Image downloads start only when there are logos to fetch and a connection is
                // present, and the shared StaticData flag is set before the service starts.
                if (imageUrls != null
                        && imageUrls.size() > 0
                        && NetworkCheck.CheckNetwork(ctx)) {

                    StaticData.isExhibitorImagesDownloading = true;

                    Intent i = new Intent(ctx, DownloadExhibitorImagesService.class);
                    i.putStringArrayListExtra("IMAGESLIST", imageUrls);

                    ctx.startService(i);
                }

                // Existing exhibitors are deleted before the new list is inserted, and then the
                // Exhibitors entry of the data table is updated.
                DatabaseHandler dh = new DatabaseHandler(ctx, null);

                dh.deleteAllExhibitors();
                dh.addExhibitor(companies);
                dh.updateDataTableByName("Exhibitors");

                dlg.dismiss();

                // Without a listener, the sync chain continues with Sponsors if that menu item
                // exists, else with Abstracts, else with the misc data task.
                if (listener == null) {
                    if (dh.isMenuItemExists("Sponsors")) {
                        new GetSponsorsTask(ctx).execute();
                    } else if (dh.isMenuItemExists("Abstracts")) {
                        new GetAbstractsTask(ctx).execute();
                    } else {
                        new GetMISCDataTask(ctx).execute();
                    }
                } else {
                    listener.onComplete("");
                }
            }

        } catch (Exception e) {
            // Any error here is logged and the dialog is closed if still showing, so the screen is
            // not left blocked; in that case neither the listener nor the next task runs.
            e.printStackTrace();
            if (dlg.isShowing())
                dlg.dismiss();
        }
    }
}
