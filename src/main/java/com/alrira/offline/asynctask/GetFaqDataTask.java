/*
 * Fetches the FAQ list for a fixed conference id over SOAP, replaces the stored FAQs and then
 * either notifies the listener or starts the next download. The dialog, retry ladder and timeOut
 * handshake between doInBackground and onPostExecute work as in the other download tasks. Without
 * a listener, the next task depends on which menu items exist. Exhibitors is checked first, then
 * Sponsors, then Abstracts, and misc data is the fallback.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.bo.Faq_BO;
import com.alrira.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetFaqDataTask extends AsyncTask<Void, Void, Void> {
	ProgressDialog dlg;
	private Context ctx;
	private static final String METHOD_NAME = "GetFAQ";
	private static final String SOAP_ACTION = "http://tempuri.org/GetFAQ";
	/**
	 * Filled on the background thread and read in onPostExecute after doInBackground has returned.
	 */
	ArrayList<Faq_BO> faq_BOs = new ArrayList<Faq_BO>(); 
	private boolean timeOut = false;
	private AsyncDoneListener listener ;
	public GetFaqDataTask(Context ctx) {
		this.ctx = ctx;
		listener = null;
	}
	public GetFaqDataTask(Context ctx,AsyncDoneListener listener) {
		this.ctx = ctx;
		this.listener = listener;
	}
	@Override
	protected void onPreExecute() {
		dlg = new ProgressDialog(ctx);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setMessage("Loading FAQs....");
		dlg.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Up to four calls are made on SocketException. Timeouts and other errors set timeOut,
		// except the "illegal property: NewDataSet" error, which counts as an empty success.
		try{
			timeOut = false;
			callGetFAQ();
		}catch(SocketException e){
			try{
				timeOut = false;
				callGetFAQ();
			}catch(SocketException e1){
				try{
					timeOut = false;
					callGetFAQ();
				}catch(SocketException e2){
					try{
						timeOut = false;
						callGetFAQ();
					}catch(SocketTimeoutException e3){
						timeOut = true;
					}catch(Exception e3){
						timeOut = true;
						if(e3.toString().contains("illegal property: NewDataSet")){
							timeOut = false; 
						}
						e3.printStackTrace();
					}
				}catch(SocketTimeoutException e2){
					timeOut = true;
				}catch(Exception e2){
					timeOut = true;
					if(e2.toString().contains("illegal property: NewDataSet")){
						timeOut = false; 
					}
					e2.printStackTrace();
				}
			}catch(SocketTimeoutException e1){
				timeOut = true;
			}catch(Exception e1){
				timeOut = true;
				if(e1.toString().contains("illegal property: NewDataSet")){
					timeOut = false; 
				}
				e1.printStackTrace();
			}
		}catch(SocketTimeoutException e){
			timeOut = true;
		}catch(Exception e){
			timeOut = true;
			if(e.toString().contains("illegal property: NewDataSet")){
				timeOut = false; 
			}
			e.printStackTrace();
		}
		return null;
	}
	void callGetFAQ()throws Exception{
		SoapObject aRequest = new SoapObject("http://tempuri.org/", METHOD_NAME);
		aRequest.addProperty("ConferenceId",   "2763" );
		
		SoapSerializationEnvelope aSoapEnvelope  =
		        new SoapSerializationEnvelope(SoapEnvelope.VER11);
		aSoapEnvelope.dotNet   = true;
		aSoapEnvelope.setOutputSoapObject(aRequest);
		
		HttpTransportSE aTransport   =
		        new HttpTransportSE("http://appservices.vendor.example/DemoService.asmx?wsdl");
		 
		aTransport.call(SOAP_ACTION, aSoapEnvelope);
		
		// Cleared before parsing, so a retried call does not append duplicates.
		faq_BOs.clear();
		SoapObject soapResponse = (SoapObject) aSoapEnvelope.bodyIn;
		SoapObject soapResult = (SoapObject) soapResponse
				.getProperty("GetFAQResult");
		SoapObject dataTable = (SoapObject) soapResult.getProperty(1);
		SoapObject dataSet = (SoapObject) dataTable.getProperty("NewDataSet");
		for (int i = 0; i < dataSet.getPropertyCount(); i++) {
			Faq_BO faq_BO = new Faq_BO();
			SoapObject faqDetails = (SoapObject) dataSet.getProperty(i);
			// A blank or whitespace-only Id is stored as "0". A non-blank Id is stored untrimmed,
			// so " 12" stays " 12".
			if (faqDetails.getPrimitivePropertySafelyAsString("Id").trim()
					.length() > 0) {
				faq_BO.setId(faqDetails.getPrimitivePropertySafelyAsString("Id"));
			} else {
				faq_BO.setId("0");
			}
			faq_BO.setQuestion(faqDetails
					.getPrimitivePropertySafelyAsString("Question"));
			faq_BO.setAnswer(faqDetails.getPrimitivePropertySafelyAsString("Answer"));
			
			faq_BOs.add(faq_BO);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// On this path the listener is not called, and the stored FAQs stay unchanged.
			if (timeOut) {
				dlg.dismiss();
				Utils.showToast(ctx, R.string.networkSlowMessage);
			}  else {
				// The old FAQs are deleted before the new list is inserted, and then the "FAQS"
				// table is marked as refreshed.
				DatabaseHandler handler = new DatabaseHandler(ctx, null);
				handler.deleteAllFaqs();
				handler.addAllFaqs(faq_BOs);
				handler.updateDataTableByName("FAQS");
				dlg.dismiss();
				// Only the first existing menu item in the chain starts a task. For example, if
				// Sponsors and Abstracts both exist but Exhibitors does not, only GetSponsorsTask
				// runs.
				if(listener == null)
				{
					if(handler.isMenuItemExists("Exhibitors"))
					{
						new ExhibitorsTask(ctx).execute();
					} 
					else if (handler.isMenuItemExists("Sponsors"))
					{
						new GetSponsorsTask(ctx).execute();
					}
					
					else if (handler.isMenuItemExists("Abstracts"))
					{
						new GetAbstractsTask(ctx).execute();
					}
					else
					{
						new GetMISCDataTask(ctx).execute();
					}
				}
				else
				{
					listener.onComplete("");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (dlg.isShowing()) {
				dlg.dismiss();
			}
		}
	}

}
