/*
 * Shows the details of the sponsor held in the static sponsor field: its name as the title, the
 * logo, an optional advertising image, the website link and an HTML description. Both images are
 * decoded from files under the root directory's "sponsors/" folder, with a retry at reduced size
 * when memory runs out. Tapping the website sets OL_FloorPlan's static fields and starts that
 * screen.
 */
package com.alrira.offline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.bo.Sponsor_BO;
import com.alrira.utils.Utils;

import alrira.com.insideetfs.R;

public class OL_SponsorDescription extends BaseActivity {
	/**
	 * Must be set before this screen starts; if it is null, the first getsName call throws, the
	 * outer catch prints it, and the rest of the screen is left unset.
	 */
	static Sponsor_BO sponsor;
	private ImageView advertise_logo;
	private ImageView viewedimage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(this,
					R.layout.sponserdetails);
			if(sponsor.getsName()!=null)
				((TextView) findViewById(R.id.jujamatitle)).setText(sponsor.getsName());
			else
				((TextView) findViewById(R.id.jujamatitle)).setText("Sponsor Details");
			viewedimage = (ImageView) findViewById(R.id.logo);
			TextView website = (TextView) findViewById(R.id.website);
			TextView desc = (TextView) findViewById(R.id.desc);
			advertise_logo = (ImageView) findViewById(R.id.advertise_logo);
			Bitmap bitmap = null;
		
			// If decoding runs out of memory, the retry uses inSampleSize 2, which halves the
			// width and height and so keeps a quarter of the pixels; a second failure leaves
			// bitmap null.
			if (sponsor.getLogo().trim().length() > 0) {
				try {
					bitmap = BitmapFactory.decodeFile(NetworkCheck
							.getRootDirectory(getApplicationContext())
							+ "sponsors/" + sponsor.getLogo());
				} catch (OutOfMemoryError e) {
					// Retry at half resolution when memory runs out.
					System.gc();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					try {
						bitmap = BitmapFactory.decodeFile(NetworkCheck
								.getRootDirectory(getApplicationContext())
								+ "sponsors/" + sponsor.getLogo(), options);
					} catch (Exception | OutOfMemoryError e1) {

					}
				} catch (Exception e) {
				}
				// A null bitmap, from a missing, unreadable or undecodable file, falls back to the
				// placeholder logo.
				if (bitmap != null)
					viewedimage.setImageBitmap(bitmap);
				else
					viewedimage.setImageResource(R.drawable.no_company);

			} else {
				viewedimage.setImageResource(R.drawable.no_company);
			}
			// Unlike the logo, the advertising image is checked for null and is hidden entirely
			// rather than replaced when it is absent or fails to decode.
			if (sponsor.getAdvertiseLogo() != null
					&& sponsor.getAdvertiseLogo().trim().length() > 0) {
				bitmap = null;
				try {
					bitmap = BitmapFactory.decodeFile(NetworkCheck
							.getRootDirectory(getApplicationContext())
							+ "sponsors/" + sponsor.getAdvertiseLogo());
				} catch (OutOfMemoryError e) {
					System.gc();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					try {
						bitmap = BitmapFactory.decodeFile(NetworkCheck
								.getRootDirectory(getApplicationContext())
								+ "sponsors/" + sponsor.getAdvertiseLogo(),
								options);
					} catch (Exception | OutOfMemoryError e1) {

					}
				} catch (Exception e) {
				}
				if (bitmap != null)
					advertise_logo.setImageBitmap(bitmap);
				else
					advertise_logo.setVisibility(View.GONE);

			} else
				advertise_logo.setVisibility(View.GONE);
			website.setText(sponsor.getWebsite());
			website.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkCheck.CheckNetwork(OL_SponsorDescription.this)) {
						OL_FloorPlan.am_count = 12;
						OL_FloorPlan.sptitle = sponsor.getsName();
						if (!sponsor.getWebsite().contains("http://")
								&& !sponsor.getWebsite().contains("https://")) {
							OL_FloorPlan.url = "http://" + sponsor.getWebsite();
						} else {
							OL_FloorPlan.url = sponsor.getWebsite();
						}
						OL_FloorPlan.floorplan = null;
						OL_FloorPlan.keyName = null;
						OL_FloorPlan.showHome = true;
						startActivity(new Intent(OL_SponsorDescription.this,
								OL_FloorPlan.class));
					} else {
						Utils.showAlertDialog(OL_SponsorDescription.this,R.string.networkmessage);
					}

				}
			});
			
			// A blank description hides its label as well; otherwise the text is converted from
			// HTML before display.
			if (sponsor.getDescription().trim().equals("")) {
				desc.setVisibility(View.GONE);
				findViewById(R.id.desc_label).setVisibility(View.GONE);
			}
			else {
						desc.setText(
						Utils.convertHTMLDescriptions(sponsor.getDescription().trim())
						);
						desc.setVisibility(View.VISIBLE);
						findViewById(R.id.desc_label).setVisibility(View.VISIBLE);
					}
			ImageView backButton = (ImageView) findViewById(R.id.backButton);
			backButton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
			homeButton.setVisibility(View.VISIBLE);
			// Home returns to LaunchScreen with CLEAR_TOP and also finishes this screen.
			homeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent(
							getApplicationContext(),
							LaunchScreen.class).setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back only closes this screen, returning to whatever opened it, unlike the list screen's
		// back.
		finish();
	}
}
