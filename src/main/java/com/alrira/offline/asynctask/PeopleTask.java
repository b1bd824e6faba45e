/*
 * Downloads the speaker list from a SOAP service on a background thread and turns each returned
 * record into an OL_People_BO. On the UI thread it then replaces the stored speakers in the local
 * database. onPreExecute shows a blocking progress dialog. doInBackground fills the peoples and
 * imageUrls lists and the timeOut flag through callGetAttendeeList. onPostExecute reads those
 * fields to either report a slow network or save the data, start image downloads and pass control
 * on: with no listener it starts the next data task chosen from the menu items in the database,
 * otherwise it calls the listener.
 */
package com.alrira.offline.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.DownloadImagesService;
import com.alrira.offline.bo.OL_People_BO;
import com.alrira.utils.Utils;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import alrira.com.insideetfs.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PeopleTask extends AsyncTask<Void, Void, Bundle>
{
	private ProgressDialog dlg;
	private Context ctx;
	/**
	 * Gets one entry per returned record, and onPostExecute writes the whole list to the database.
	 */
	private ArrayList<OL_People_BO> peoples = new ArrayList<OL_People_BO>();
	/**
	 * Holds full photo URLs in record order and is handed to DownloadImagesService after a
	 * successful load.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * These scratch fields are overwritten for each record while its address is built.
	 */
	private String addr1,addr2,city, state,country;
	private AsyncDoneListener listener;
	/**
	 * Only "Attendee" changes the dialog text; any other value, including the empty default, shows
	 * the speakers message.
	 */
	private String type = "";
	private int propertycount;
	/**
	 * Set on the background thread and read in onPostExecute to choose between the slow-network
	 * path and saving the data.
	 */
	private boolean timeOut = false;

	/**
	 * Without a listener, onPostExecute goes on to start the next download task itself.
	 */
	public PeopleTask(Context context)
	{
		ctx = context;
		listener = null;
		type = "";
	}

	public PeopleTask(Context context, String Type, AsyncDoneListener listener)
	{
		ctx = context;
		this.listener = listener;
		this.type = Type;
	}

	@Override
	protected void onPreExecute()
	{
		// The flag is raised before the request starts; this class never lowers it.
		StaticData.isServiceCalling = true;

		dlg = new ProgressDialog(ctx);
		dlg.setCanceledOnTouchOutside(false);
		// The user cannot dismiss the dialog, so every path in onPostExecute has to close it.
		dlg.setCancelable(false);
		if (type.equals("Attendee"))
		{
			dlg.setMessage("Loading Attendees....");
		}
		else
		{
			dlg.setMessage("Loading Speakers....");
		}
		dlg.show();
	}

	private static final String SOAP_ACTION = "http://tempuri.org/GetSpeakerList";
	private static final String METHOD_NAME = "GetSpeakerList";

	// Retries the call on socket errors; an empty result (no NewDataSet) is not treated as a timeout.
	@Override
	protected Bundle doInBackground(Void... params)
	{

		try
		{
			// A SocketException leads to another attempt, up to four in all;
			// SocketTimeoutException is not a SocketException, so a timeout stops the attempts at
			// once with timeOut set.
			timeOut = false;
			callGetAttendeeList();
		}
		catch (SocketException e)
		{
			try
			{
				timeOut = false;
				callGetAttendeeList();
			}
			catch (SocketException e1)
			{
				try
				{
					timeOut = false;
					callGetAttendeeList();
				}
				catch (SocketException e2)
				{
					try
					{
						timeOut = false;
						callGetAttendeeList();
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
			if (e.toString().contains("illegal property: NewDataSet"))
			{
				timeOut = false;
			}
			e.printStackTrace();
		}
		// The Bundle result is always null; results reach onPostExecute through the fields
		// instead.
		return null;
	}

	void callGetAttendeeList() throws Exception
	{
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("PersonName", "");
		request.addProperty("ConferenceId", "2763");
		request.addProperty("PAGENUM", 0);
		request.addProperty("PAGESIZE", 10000);

		// Clearing here stops URLs from a failed earlier attempt from being sent twice.
		imageUrls.clear();

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://appservices.example/DemoService.asmx?wsdl");

		androidHttpTransport.call(SOAP_ACTION, envelope);

		// Walks bodyIn to GetSpeakerListResult, then its second property, then NewDataSet; a
		// missing level throws, and doInBackground handles that.
		SoapObject persons = (SoapObject)((SoapObject)((SoapObject)((SoapObject)envelope.bodyIn).getProperty("GetSpeakerListResult")).getProperty(1)).getProperty("NewDataSet");
		propertycount = persons.getPropertyCount();

		// With zero records nothing is added and no folder is made, yet onPostExecute still clears
		// the stored speakers.
		if (propertycount != 0)
		{
			File directory = new File(NetworkCheck.getRootDirectory(ctx.getApplicationContext()) + "speakers/");
			if (!directory.exists())
			{
				directory.mkdirs();
			}

			for (int i = 0; i < persons.getPropertyCount(); i++)
			{
				OL_People_BO people = new OL_People_BO();

				try
				{
					SoapObject persondetails = (SoapObject)persons.getProperty(i);

					addr1 = persondetails.getPrimitivePropertySafelyAsString("AddressLine1");
					addr2 = persondetails.getPrimitivePropertySafelyAsString("AddressLine2");
					city = persondetails.getPrimitivePropertySafelyAsString("City");
					state = persondetails.getPrimitivePropertySafelyAsString("State");
					country = persondetails.getPrimitivePropertySafelyAsString("Country");
					String Address = "";
					// Parts are joined with commas and a trailing comma is cut: AddressLine1 "1
					// Main St", empty AddressLine2, City "Austin" and empty State give "1 Main
					// St,Austin, ", which trims to end in a comma and becomes "1 Main St,Austin".
					if (addr1.trim().length() > 0)
					{
						Address = addr1+",";
					}

					if (addr2.trim().length() > 0)
					{
						Address += addr2+",";
					}
					if (city.trim().length() > 0)
					{
						Address += city + ", ";
					}
					if (state.trim().length() > 0)
					{
						Address += state;
					}
					if (Address.trim().endsWith(","))
					{
						Address = Address.trim().substring(0, Address.trim().length() - 1);
					}

					// Country goes on its own line, so Country "USA" turns the example into "1
					// Main St,Austin\nUSA"; with no other parts the address is just the country.
					if (country.trim().length() > 0)
					{
						if (Address.trim().length() > 0)
						{
							Address = Address + "\n" + country;
						}
						else
						{
							Address = country;
						}
					}

					String ImageUrl = persondetails.getPrimitivePropertySafelyAsString("PhotoGuid");
					imageUrls.add(ImageUrl);
					people.setPersonId(persondetails.getPrimitivePropertySafelyAsString("PKPersonId"));
					people.setName(persondetails.getPrimitivePropertySafelyAsString("PersonName").trim());
					people.setFirstName(persondetails.getPrimitivePropertySafelyAsString("FirstName").trim());
					people.setLastName(persondetails.getPrimitivePropertySafelyAsString("LastName").trim());
					people.setType(persondetails.getPrimitivePropertySafelyAsString("ParticipationName"));
					people.setCompanyName(persondetails.getPrimitivePropertySafelyAsString("CompanyName"));
					people.setAddress(Address);
					// Only the text after the last slash is stored, so "img/p/42.jpg" becomes
					// "42.jpg"; with no slash, lastIndexOf gives -1 and the whole string is kept.
					people.setImgurl(ImageUrl.substring(ImageUrl.lastIndexOf("/") + 1));
					people.setJobTitle(persondetails.getPrimitivePropertySafelyAsString("JobTitle"));
					people.setDescription(persondetails.getPrimitivePropertySafelyAsString("PersonalProfile"));
					people.setFbUrl(persondetails.getPrimitivePropertySafelyAsString("Facebook"));
					people.setLinkedinUrl(persondetails.getPrimitivePropertySafelyAsString("LinkedIn"));
					people.setTwitterUrl(persondetails.getPrimitivePropertySafelyAsString("Twitter"));
					people.setZipCode(persondetails.getPrimitivePropertySafelyAsString("ZipCode"));
				}
				catch (Exception e)
				{
					// A record that fails part-way is still added below, with whatever fields were
					// set before the error.
					e.printStackTrace();
				}
				peoples.add(people);
			}
		}
	}

	@Override
	protected void onPostExecute(Bundle bndl)
	{
		try
		{
			// On timeout nothing is written to the database and the listener gets an empty string.
			if (timeOut)
			{
				dlg.dismiss();
				Utils.showToast(ctx, R.string.networkSlowMessage);
				if (listener != null)
				{
					listener.onComplete("");
				}
			}
			else
			{
				try
				{

					// Image downloads start only with network access, and an error here does not
					// stop the save below.
					if (imageUrls != null && imageUrls.size() > 0)
					{
						if (NetworkCheck.CheckNetwork(ctx))
						{
							StaticData.isServiceCalling = true;
							Intent intent = new Intent(ctx, DownloadImagesService.class);
							intent.putStringArrayListExtra("IMAGESLIST", imageUrls);
							ctx.startService(intent);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				DatabaseHandler db = new DatabaseHandler(ctx, null);

				// Old speaker rows are removed before the new list is inserted, so the table holds
				// only this response.
				db.deleteAllSPeakers("speaker");
				db.addSpeaker(peoples);
				db.updateDataTableByName("Attendees");

				dlg.dismiss();

				// Chains to the first task whose menu item exists, in the order Agenda, FAQ's,
				// Exhibitors, Sponsors, Abstracts, and falls back to GetMISCDataTask.
				if (listener == null)
				{
					if (db.isMenuItemExists("Agenda"))
					{
						new AgendaTask(ctx).execute();
					}
					else if (db.isMenuItemExists("FAQ's"))
					{
						new GetFaqDataTask(ctx, null).execute();
					}
					else if (db.isMenuItemExists("Exhibitors"))
					{
						new ExhibitorsTask(ctx).execute();
					}
					else if (db.isMenuItemExists("Sponsors"))
					{
						new GetSponsorsTask(ctx).execute();
					}
					else if (db.isMenuItemExists("Abstracts"))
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
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Checks first because the error may come after the dialog has already been closed.
			if (dlg.isShowing())
			{
				dlg.dismiss();
			}
		}
	}
}
