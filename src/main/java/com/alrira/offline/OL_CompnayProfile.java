/*
 * Shows one company's profile from the static company object, which the calling screen sets before
 * this activity starts. onCreate fills the logo, contact fields, description, classification and
 * social icons, and hides any part whose data is blank. The speaker icon reads the description
 * aloud through the Speaker service. Web and social icons pass their target through OL_FloorPlan's
 * static fields and then start that screen. The back, home and link actions stop speech first and
 * leave through explicit starts.
 */
package com.alrira.offline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.Speaker;
import com.alrira.offline.bo.OL_Company_BO;
import com.alrira.utils.Utils;

import java.util.regex.Pattern;

import alrira.com.insideetfs.R;

public class OL_CompnayProfile extends BaseActivity {

private ImageView viewedimage;
/**
 * Must be assigned before this activity starts, since every part of onCreate reads it; if it is
 * null the first access throws, and the outer catch only prints the trace, leaving the screen
 * partly filled.
 */
static OL_Company_BO company;
private ImageView  speaker;
static int am_count = 0;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	try {
	// Runs before every findViewById below, because it is given the layout that those ids come
	// from.
	new MenudrawerSupport().intializeMenudrawer(OL_CompnayProfile.this,R.layout.ol_companyprofilelatest);
	((TextView)findViewById(R.id.jujamatitle)).setText("Company Details");

	viewedimage=(ImageView)findViewById(R.id.viewedimage);
	final TextView viewedname=(TextView)findViewById(R.id.viewedname);
	final TextView email=(TextView)findViewById(R.id.emailAddress);
	final TextView phoneNo=(TextView)findViewById(R.id.phoneNo);
	final TextView address=(TextView)findViewById(R.id.address);
	final TextView  boothNo=(TextView)findViewById(R.id.boothNo);
	// These five sections are always hidden here, so only the contact, description, classification
	// and social parts can appear.
	findViewById(R.id.productsLayout).setVisibility(View.GONE);
	findViewById(R.id.documentsLayout).setVisibility(View.GONE);
	findViewById(R.id.videosLayout).setVisibility(View.GONE);
	findViewById(R.id.notesLayout).setVisibility(View.GONE);
	findViewById(R.id.attendeesLayout).setVisibility(View.GONE);

	Bitmap bitmap = null;
	try{
		// The path is the root directory, then "companies/", then the logo file name; decodeFile
		// returns null for a missing or undecodable file, which leads to the placeholder below.
		bitmap = BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(getApplicationContext()) + "companies/" +company.getcLogo());
	}catch (OutOfMemoryError e) {
		// retry the logo at half resolution
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves both width and height, so the bitmap needs about a quarter of
		// the memory; if even that fails, bitmap stays null and the placeholder is used.
		options.inSampleSize = 2;
		try{
			bitmap= BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(getApplicationContext()) + "companies/" +company.getcLogo(), options);
		}catch(OutOfMemoryError ob){}
	}
	if(bitmap!=null)
		viewedimage.setImageBitmap(bitmap);
	else
		viewedimage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.no_company));

	viewedname.setText(company.getcName());

	// A blank value hides its view instead of showing an empty row; email and phone below follow
	// the same rule.
	if(!company.getcAddress().trim().equals(""))
		address.setText(company.getcAddress());
	else
		address.setVisibility(View.GONE);

	if(!company.getEmail().trim().equals(""))
		email.setText(company.getEmail());
	else
		email.setVisibility(View.GONE);

	if(!company.getPhoneNumber().trim().equals("")){
		phoneNo.setText(company.getPhoneNumber());
		phoneNo.setVisibility(View.VISIBLE);
		phoneNo.setLinkTextColor(getResources().getColor(R.color.blue));
		// LITERAL makes the whole displayed number match as plain text, so characters such as "+"
		// or "(" are not read as regex syntax.
		Pattern pattern = Pattern.compile(phoneNo.getText().toString(), Pattern.LITERAL);
		Linkify.addLinks(phoneNo, pattern,null,null,null);
		phoneNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only opens the dialer with the trimmed number filled in; the user
				// still places the call.
				intent.setData(Uri.parse("tel:" + company.getPhoneNumber().trim()));
				startActivity(intent);
			}
		});
	}else
		phoneNo.setVisibility(View.GONE);

	if(!company.getcBoothNo().trim().equals("")){
		// fromHtml makes only the label bold; append then adds the booth number after it as plain
		// text.
		boothNo.setText(Html.fromHtml("<b> Booth No: </b>"));
		boothNo.append(company.getcBoothNo());
	}else
		boothNo.setVisibility(View.GONE);

	speaker=(ImageView)findViewById(R.id.speaker);
	final TextView desc=(TextView)findViewById(R.id.desc);
	if(company.getDescription().equals(""))
		desc.setText("No data found.");
	else
		desc.setText(Utils.convertHTMLDescriptions(company.getDescription().trim()));

	// Reads whatever desc shows, including the "No data found." text when the description is
	// empty.
	speaker.setOnClickListener(new android.view.View.OnClickListener() {
		public void onClick(View v) {

			// While the service runs, a tap toggles: it speaks if idle and stops if speaking. The
			// first tap instead starts the service and passes the text as the "message" extra.
			if(Speaker.isServiceRunning()){
				if(!Speaker.isSpeaking())
                    Speaker.speakText(desc.getText().toString());
				else
                    Speaker.stop();
			}else{
				Intent in = new Intent(OL_CompnayProfile.this, Speaker.class);
				in.putExtra("message", desc.getText().toString());
				startService(in);
			}
		}
	});

      // A blank classification hides both the label and the value views, so no empty heading is
      // left behind.
      if(company.getClassification().trim().length()==0){
    	findViewById(R.id.classificationText).setVisibility(View.GONE);
    	findViewById(R.id.classificationValue).setVisibility(View.GONE);
      }else{
    	findViewById(R.id.classificationText).setVisibility(View.VISIBLE);
    	findViewById(R.id.classificationValue).setVisibility(View.VISIBLE); 
      // Entries are separated by "$", each as name^value~value; for example "Type^A~B$Region^C"
      // becomes "<b>Type: </b>A, B<br/><b>Region: </b>C".
      String[] entries = company.getClassification().split("\\$");
		String classsiValue = "";
		for (int i = 0; i < entries.length; i++) {
			String[] nameAndValues = entries[i].split("\\^");
			// An entry with no "^" still shows its name, with an empty value list.
			String values = nameAndValues.length > 1 ? nameAndValues[1].replaceAll("\\~", ", ") : "";
			if (i == 0) {
				classsiValue = classsiValue + "<b>" + nameAndValues[0]
						+ ": </b>"+values;
			} else
				classsiValue = classsiValue + "<br/><b>"
						+ nameAndValues[0] + ": </b>"+values;
		}
		((TextView) findViewById(R.id.classificationValue)).setText(Utils.convertHTMLDescriptions(classsiValue));
	 }

	// Goes through onBackPressed, so the back icon gets the same speech stop and explicit return
	// as the hardware key.
	ImageView backButton=(ImageView)findViewById(R.id.backButton);
	backButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
			onBackPressed();
		}
	});

	ImageView homeButton=(ImageView)findViewById(R.id.homeButton);
	homeButton.setVisibility(View.VISIBLE);
	homeButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
			stopSpeaker();
			// CLEAR_TOP removes the activities above an existing LaunchScreen instead of stacking
			// a new one on top of them.
			startActivity(new Intent(getApplicationContext(),LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	});

	ImageView twitterView=(ImageView)findViewById(R.id.twitterImage);
	ImageView fbView=(ImageView)findViewById(R.id.fbImage);
	ImageView linkedInView=(ImageView)findViewById(R.id.linkedinImage);
	ImageView websiteView=(ImageView)findViewById(R.id.webImage);
	// Set when any of the four links is non-blank, so the whole social row is hidden only when all
	// four are empty.
	boolean isAnyOneVisible=false;
	if(company.getTwitterUrl()!=null && company.getTwitterUrl().trim().length()>0){
		twitterView.setVisibility(View.VISIBLE);
		isAnyOneVisible=true;
	}else{
		twitterView.setVisibility(View.GONE);
	}
	if(company.getFbUrl()!=null && company.getFbUrl().trim().length()>0){
		fbView.setVisibility(View.VISIBLE);
		isAnyOneVisible=true;
	}else{
		fbView.setVisibility(View.GONE);
	}
	if(company.getLinkedinUrl()!=null && company.getLinkedinUrl().trim().length()>0){
		linkedInView.setVisibility(View.VISIBLE);
		isAnyOneVisible=true;
	}else{
		linkedInView.setVisibility(View.GONE);
	}
	if(company.getcWebsite()!=null && company.getcWebsite().trim().length()>0){
		websiteView.setVisibility(View.VISIBLE);
		isAnyOneVisible=true;
	}else{
		websiteView.setVisibility(View.GONE);
	}

	if(isAnyOneVisible){
		findViewById(R.id.socialLayout).setVisibility(View.VISIBLE);
	}else{
		findViewById(R.id.socialLayout).setVisibility(View.GONE);
	}
	
	// The Twitter, LinkedIn and Facebook icons and openWebLink share these steps: stop speech,
	// check the network, fill OL_FloorPlan's statics, then start it. Only the am_count value and
	// the URL source differ, and with no network a toast is shown instead.
	twitterView.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			stopSpeaker();
			if (NetworkCheck.CheckNetwork(OL_CompnayProfile.this)) {
				OL_FloorPlan.am_count = 2;
				OL_FloorPlan.sptitle = company.getcName();
				
				if(!company.getTwitterUrl().contains("http://") && !company.getTwitterUrl().contains("https://"))
					OL_FloorPlan.url = "http://"+company.getTwitterUrl();
				else
					OL_FloorPlan.url = company.getTwitterUrl();
				// These statics are shared with every caller of OL_FloorPlan, so they are reset
				// here to keep values left by an earlier caller from carrying over.
				OL_FloorPlan.floorplan = null;
				OL_FloorPlan.showHome = true;
				OL_FloorPlan.keyName="";
				startActivity(new Intent(OL_CompnayProfile.this,
						OL_FloorPlan.class));

			} else
				Utils.showToast(OL_CompnayProfile.this, R.string.networkmessage);

		}
	});

	linkedInView.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			stopSpeaker();
			if (NetworkCheck.CheckNetwork(OL_CompnayProfile.this)) {
				OL_FloorPlan.am_count = 7;
				OL_FloorPlan.sptitle = company.getcName();
				
				if(!company.getLinkedinUrl().contains("http://") && !company.getLinkedinUrl().contains("https://"))
					OL_FloorPlan.url = "http://"+company.getLinkedinUrl();
				else
					OL_FloorPlan.url = company.getLinkedinUrl();
				
				OL_FloorPlan.floorplan = null;
				OL_FloorPlan.showHome = true;
				OL_FloorPlan.keyName="";
				startActivity(new Intent(OL_CompnayProfile.this,
						OL_FloorPlan.class));

			} else
				Utils.showToast(OL_CompnayProfile.this, R.string.networkmessage);

		}
	});


	fbView.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			stopSpeaker();
			if (NetworkCheck.CheckNetwork(OL_CompnayProfile.this)) {
				OL_FloorPlan.am_count = 3;
				OL_FloorPlan.sptitle = company.getcName();
				
				if(!company.getFbUrl().contains("http://") && !company.getFbUrl().contains("https://"))
					OL_FloorPlan.url = "http://"+company.getFbUrl();
				else
					OL_FloorPlan.url = company.getFbUrl();
				
				OL_FloorPlan.floorplan = null;
				OL_FloorPlan.showHome = true;
				OL_FloorPlan.keyName="";
				startActivity(new Intent(OL_CompnayProfile.this,
						OL_FloorPlan.class));

			} else
				Utils.showToast(OL_CompnayProfile.this, R.string.networkmessage);

		}
	});

	// Unlike the other three icons, this one does its network check inside openWebLink rather than
	// in the listener.
	websiteView.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			stopSpeaker();
			OL_CompnayProfile.this.openWebLink(); 
		}
	});
	
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Like the social icons, this sets sptitle to the company name.
 */
void openWebLink(){
	// Reads getcWebsite without a null check; it is reached only from the website icon, which
	// stays visible only when that value is non-null and non-blank.
	if (NetworkCheck.CheckNetwork(OL_CompnayProfile.this)) {
		OL_FloorPlan.am_count = 1;
		OL_FloorPlan.sptitle = company.getcName();
		
		if(!company.getcWebsite().contains("http://") && !company.getcWebsite().contains("https://"))
			OL_FloorPlan.url = "http://"+company.getcWebsite();
		else
			OL_FloorPlan.url = company.getcWebsite();
		
		OL_FloorPlan.floorplan = null;
		OL_FloorPlan.showHome = true;
		OL_FloorPlan.keyName="";
		startActivity(new Intent(this,OL_FloorPlan.class));

	  } else
		Utils.showToast(OL_CompnayProfile.this, R.string.networkmessage);
	}

/**
 * Starts OL_ExhibitorsActivity explicitly and finishes, instead of calling super, so back always
 * lands on the exhibitor list whatever screen opened this one.
 */
@Override
public void onBackPressed() {
	stopSpeaker();
	startActivity(new Intent(OL_CompnayProfile.this,OL_ExhibitorsActivity.class));
	finish();
}

/**
 * Stops only when the service is running and speaking; otherwise it does nothing.
 */
private void stopSpeaker(){ 
	if(Speaker.isServiceRunning() && Speaker.isSpeaking())
		Speaker.stop();
 }
}
