/*
 * Shows one abstract, taken from the static abstractBO, which must be set before the activity
 * starts. It also lists the sessions the database links to that abstract's id. The abstract body
 * is chosen by its type. An "Attachment" gets a file icon and a row that opens the document. A
 * "url" or "link" gets tappable text. Any other type renders its text as HTML in a WebView.
 * Details and sessions sit in two tabs, and switching tabs animates the scroll view to the tab
 * bar. Setup runs inside one try block, so a failure part-way leaves the screen partly built and
 * only prints the stack trace.
 */
package com.alrira.offline;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alrira.BaseFragmentActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.StaticData;
import com.alrira.bo.Abstract_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.offline.bo.KeyValues;
import com.alrira.offline.bo.OL_Session;
import com.alrira.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import alrira.com.insideetfs.R;

public class OL_AbstractDetails extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(OL_AbstractDetails.this, R.layout.abstractdetails);

			TextView alriraTextView = (TextView) findViewById(R.id.jujamatitle);
			alriraTextView.setText("Abstract Details");
			ImageView backButton = (ImageView) findViewById(R.id.backButton);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();

				}
			});

			ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
			homeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(OL_AbstractDetails.this,LaunchScreen.class));

				}
			});
			DatabaseHandler dbHandler = new DatabaseHandler(OL_AbstractDetails.this,null);
			// Must run before bindSessions further down, which reads this field; it replaces the
			// empty list set at declaration.
			sessions = dbHandler.getAllSeesionsByAbstractId(abstractBO.getId());
			((TextView) findViewById(R.id.title)).setText(abstractBO.getTitle());
			TextView date = (TextView) findViewById(R.id.date);
			TextView time = (TextView) findViewById(R.id.time);
			TextView author = (TextView) findViewById(R.id.author);
			TextView company = (TextView) findViewById(R.id.company);
			TextView abstractNumber = (TextView) findViewById(R.id.abstractNumber);
			TextView presentationNumber = (TextView) findViewById(R.id.presentationNumber);
			TextView poserBoardNumber = (TextView) findViewById(R.id.posterBoardNumber);
			TextView keyword = (TextView) findViewById(R.id.keyword);
			// Each optional row is filled and made visible only when its value is non-blank after
			// trimming; blank rows keep their layout visibility.
			if (abstractBO.getAuthor().trim().length() > 0) {
				author.setText(Utils.convertHTMLTEXT(abstractBO.getAuthor()));
				author.setVisibility(View.VISIBLE);
				findViewById(R.id.author_label).setVisibility(View.VISIBLE);
			}
			if (abstractBO.getTrackName().trim().length() > 0) {
				((TextView) findViewById(R.id.trackname))
				.setText(Utils.convertHTMLTEXT("<b>Track: </b>"
						+ abstractBO.getTrackName()));
				findViewById(R.id.trackname).setVisibility(View.VISIBLE);
			}

			if (abstractBO.getGroupName().trim().length() > 0) {
				((TextView) findViewById(R.id.groupname))
				.setText(Utils.convertHTMLTEXT("<b>Abstract Group: </b>"
						+ abstractBO.getGroupName()));
				findViewById(R.id.groupname).setVisibility(View.VISIBLE);
			}
			if (abstractBO.getAbstractNumber().trim().length() > 0) {
				abstractNumber
				.setText(Utils.convertHTMLTEXT("<b>Abstract Number: </b>"
						+ abstractBO.getAbstractNumber()));
				abstractNumber.setVisibility(View.VISIBLE);
			}
			if (abstractBO.getPresentationNumber().trim().length() > 0) {
				presentationNumber
				.setText(Utils.convertHTMLTEXT("<b>Presentation Number: </b>"
						+ abstractBO.getPresentationNumber()));
				presentationNumber.setVisibility(View.VISIBLE);
			}
			if (abstractBO.getPosterBoardNumber().trim().length() > 0) {
				poserBoardNumber
				.setText(Utils.convertHTMLTEXT("<b>Poster Board Number: </b>"
						+ abstractBO.getPosterBoardNumber()));
				poserBoardNumber.setVisibility(View.VISIBLE);
			}
			if (abstractBO.getKeywords().trim().length() > 0) {
				keyword.setText(Utils.convertHTMLTEXT("<b>Keywords: </b>"
						+ abstractBO.getKeywords()));
				keyword.setVisibility(View.VISIBLE);
			}
			final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
			WebView webView = (WebView) findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					progressBar.setProgress(progress);
				}
			});
			webView.setWebViewClient(new WebViewClient() {

				// Tracks whether a navigation is still in progress so that redirects do not hide
				// the progress bar early.
				Boolean loadingFinished = true;
				Boolean redirect = false;

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					progressBar.setVisibility(View.VISIBLE);
					loadingFinished = false;
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Trace: a link tapped while a page is loading sets redirect; the next
					// onPageFinished leaves loadingFinished false, keeps the bar visible and
					// resets redirect, so only the final page hides the bar.
					if (!redirect) {
						loadingFinished = true;
					}
					if (loadingFinished && !redirect) {
						progressBar.setVisibility(View.GONE);
					} else {
						redirect = false;
					}

				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					progressBar.setVisibility(View.GONE);
					Utils.showToast(getApplicationContext(),
							"Error while loading link.");

				}

				@Override
				public boolean shouldOverrideUrlLoading(final WebView view,
						String urlNewString) {
					// Always loads the new URL in this WebView and returns true, so links never
					// leave the app.
					if (!loadingFinished) {
						redirect = true;
					}
					loadingFinished = false;
					view.loadUrl(urlNewString);
					return true;
				}
			});

			final TextView plainText = (TextView) findViewById(R.id.text);
			ImageView docicon = (ImageView) findViewById(R.id.docicon);
			if (abstractBO.getAbstractText()!=null && abstractBO.getAbstractText().trim().length() > 0) {
				if (abstractBO.getAbstractType().equalsIgnoreCase("Attachment")) {

					String docPath = abstractBO.getAbstractText().trim();

					// Extension checks are case-insensitive, so "Report.PDF" gets the PDF icon;
					// any unlisted extension falls back to the web icon.
					if (docPath.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
						docicon.setImageResource(R.drawable.presentation_pdf);
					} else if (docPath.toLowerCase(Locale.getDefault()).endsWith(".pptx")
							|| docPath.toLowerCase(Locale.getDefault()).endsWith(".ppt")) {
						docicon.setImageResource(R.drawable.presentation_ppt);
					} else if (docPath.toLowerCase(Locale.getDefault()).endsWith(".xls")
							|| docPath.toLowerCase(Locale.getDefault()).endsWith(".xlsx")) {
						docicon.setImageResource(R.drawable.presentation_excel);
					} else if (docPath.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
						docicon.setImageResource(R.drawable.presentation_text);
					} else if (docPath.toLowerCase(Locale.getDefault()).endsWith(".doc")
							|| docPath.toLowerCase(Locale.getDefault()).endsWith(".docx")) {
						docicon.setImageResource(R.drawable.presentation_word);
					} else {
						docicon.setImageResource(R.drawable.presentation_web);
					}

					docicon.setVisibility(View.VISIBLE);
					plainText.setText("View Document");
					plainText.setTypeface(StaticData.typeface_bold);
					plainText.setVisibility(View.VISIBLE);
					
					findViewById(R.id.docrow).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String pdf = abstractBO.getAbstractText();
						
							
							// Image files open even without a network; any other attachment needs
							// one, or it goes to the offline branch below.
							if (NetworkCheck.CheckNetwork(OL_AbstractDetails.this) || pdf.toLowerCase(Locale.getDefault()).endsWith(".png") || pdf.toLowerCase(Locale.getDefault()).endsWith(".jpg") || pdf.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || pdf.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
								boolean isInFile = false;
								// Suffix match against IConstants.downFileExtns is case-sensitive,
								// unlike the lowercased checks above.
								for (int j = 0; j < IConstants.downFileExtns.length; j++) {
									if (pdf.endsWith(IConstants.downFileExtns[j])) {
										isInFile = true;
										break;
									}
								}
								if (isInFile) {

									// Matching files are opened through the Google Docs embedded
									// viewer with the attachment path appended; others load their
									// path directly.
									OL_FloorPlan.url = "https://docs.google.com/gview?embedded=true&url="
											+ pdf;

								} else {

									OL_FloorPlan.url = pdf;
								}

								// OL_FloorPlan is configured through its static fields, not intent
								// extras, so these must be set before startActivity.
								OL_FloorPlan.am_count = 11;
								OL_FloorPlan.isRefresh = false;
								OL_FloorPlan.sptitle = abstractBO.getTitle();
								OL_FloorPlan.showHome = true;
								Intent screendetails = new Intent(
										OL_AbstractDetails.this,
										OL_FloorPlan.class);
								startActivity(screendetails);
								// Finishing here removes this screen from the back stack, so back
								// from OL_FloorPlan does not return to it.
								finish();
							} else {

								
								// Offline, the title and path go to LaunchWithKeyName.openFile in
								// a KeyValues, with the same 11 that the online path puts in
								// am_count.
								KeyValues values = new KeyValues();
								values.setTitle(abstractBO.getTitle());
								values.setValues(pdf);
								new LaunchWithKeyName().openFile(values, OL_AbstractDetails.this, 11, true, true, false,false);
							}
						}
					});

				} else if (abstractBO.getAbstractType().trim()
						.equalsIgnoreCase("url")
						|| abstractBO.getAbstractType().trim()
						.equalsIgnoreCase("link")) {
					// The link text is wrapped in a font color tag; tapping needs a network, and
					// without one an offline alert is shown instead.
					plainText.setText(Utils.convertHTMLTEXT("<font color='#004b85'>"+abstractBO.getAbstractText()+"</font>"));

					plainText.setVisibility(View.VISIBLE);
					plainText.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View view) {

							if (NetworkCheck.CheckNetwork(OL_AbstractDetails.this)) {
								OL_FloorPlan.url = abstractBO.getAbstractText();
								OL_FloorPlan.am_count = 11;
								OL_FloorPlan.sptitle = abstractBO.getTitle();

								OL_FloorPlan.showHome = true;
								OL_FloorPlan.isRefresh = false;
								Intent screendetails = new Intent(
										getApplicationContext(),
										OL_FloorPlan.class);
								startActivity(screendetails);
							} else {
								Utils.showNetworkOfFAlert(OL_AbstractDetails.this);
							}
						}
					});
				}else{
					progressBar.setVisibility(View.VISIBLE);
					// Uses the text_size integer resource as the body font size in pixels, and
					// caps images at 100% width so they fit the view.
					String htmlString = "<html><style> img { max-width:100% !important; }</style><body style=\"font-size: "
							+ getResources().getInteger(R.integer.text_size)
							+ "px; color:#646464; font-family: TrebuchetMS; max-width: 100%;\"><div style=\"width: 100%; padding: 2px;\"><span id='cphMain_lblDescription'>"
							+ abstractBO.getAbstractText() + "</span></div></body></html>";
					webView.loadDataWithBaseURL("", htmlString, "text/html",
							"UTF-8", "");
					webView.setVisibility(View.VISIBLE);
				}
			} else {
				// A null or blank abstract text shows only the no-data layout.
				findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
			}

			scrollView = (ScrollView) findViewById(R.id.scrollView);
			sessionsLayout = (LinearLayout) findViewById(R.id.sessions_list);
			bindSessions();

			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			// setup() is required before addTab when the TabHost is found by id rather than hosted
			// by a TabActivity.
			tabHost.setup();
			tabHost.getTabWidget().setDividerDrawable(
					new ColorDrawable(getResources().getColor(
							R.color.tab_divider_color)));
			tabHost.addTab(tabHost
					.newTabSpec("Details")
					.setIndicator(Utils.gettab("Details", 0, OL_AbstractDetails.this))
					.setContent(new TabHost.TabContentFactory() {

						@Override
						public View createTabContent(String tag) {
							return findViewById(R.id.details_layout);
						}
					}));
			tabHost.addTab(tabHost
					.newTabSpec("Sessions")
					.setIndicator(Utils.gettab("Sessions", 1, OL_AbstractDetails.this))
					.setContent(new TabHost.TabContentFactory() {

						@Override
						public View createTabContent(String tag) {
							return findViewById(R.id.sessions_layout);
						}
					}));

			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String arg0) {
					moveToSPecificPosition();
				}
			});
			// Posted so the scroll to top runs after layout, once the content has height.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_UP);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private ScrollView scrollView;
	private TabHost tabHost;
	private LinearLayout sessionsLayout;
	public static Abstract_BO abstractBO;
	public static boolean isFromAgendaDetails = false;
	private ArrayList<OL_Session> sessions = new ArrayList<OL_Session>();

	@SuppressLint("NewApi")
	void moveToSPecificPosition() {
		// Jumps to the tab bar, then animates scrollY from 0 to the same position over 500 ms, so
		// the visible effect is a scroll down from the top.
		scrollView.scrollTo(0, tabHost.getTop());

		int scroll_duration = 500;
		ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollY",
				new int[] { 0, tabHost.getTop() })
				.setDuration(scroll_duration);
		anim.start();
	}


	void bindSessions() {

		// Cleared first so a repeat call does not stack duplicate rows.
		sessionsLayout.removeAllViews();
		if (sessions != null && sessions.size() > 0) {

			String separatorValue = "";
			LayoutInflater mInflater = LayoutInflater.from(OL_AbstractDetails.this);
			ArrayList<Integer> mSeparator = new ArrayList<Integer>();
			// 1 marks the first session of a new date, 0 a session on the same date as the previous one
			for (int i = 0; i < sessions.size(); i++) {

				String date = sessions.get(i).getDate();
				// Example: dates [A, A, B] give flags [1, 0, 1], so only the first row of each
				// date shows a header; an empty date on the first row gives 0 because
				// separatorValue starts empty.
				if (separatorValue.equals(date)) {

					separatorValue = date;
					mSeparator.add(0);
				} else {

					separatorValue = date;
					mSeparator.add(1);
				}

			}

			View view;
			for (int i = 0; i < sessions.size(); i++) {
				final int selectedposition = i;
				view = LayoutInflater.from(OL_AbstractDetails.this).inflate(
						R.layout.agendaglance, null);
				TextView agendaname = (TextView) view
						.findViewById(R.id.agendaname);
				agendaname.setTextColor(getResources().getColor(R.color.black));
				TextView listname = (TextView) view.findViewById(R.id.listname);
				TextView separator = (TextView) view
						.findViewById(R.id.separator);
				TextView trackname = (TextView) view
						.findViewById(R.id.trackname);
				ImageView arrowicon = (ImageView) view
						.findViewById(R.id.arrowicon);
				arrowicon.setVisibility(View.VISIBLE);

				TextView starttime = (TextView) view
						.findViewById(R.id.starttime);
				starttime.setVisibility(View.VISIBLE);
				starttime
				.setTextColor(getResources().getColor(R.color.black));
				agendaname.setTypeface(null, Typeface.BOLD);
				listname.setVisibility(View.INVISIBLE);
				trackname.setVisibility(View.GONE);

				try {

					agendaname.setText(sessions.get(i).getTitle());
					// "9:00 - 10:00" becomes "9:00", a centered dash and "10:00" on three lines;
					// parts after a second hyphen are dropped.
					if (sessions.get(i).getTime().contains("-")) {
						starttime.setText(sessions.get(i).getTime()
								.split("-")[0].trim()
								+ "\n - \n"
								+ sessions.get(i).getTime().split("-")[1]
										.trim());
					} else {

						starttime.setText(sessions.get(i).getTime()
								.trim());
					}

					// Flag 0 hides the date header; flag 1 shows the session's date above the row.
					if (mSeparator.get(i) == 0) {

						separator.setVisibility(View.GONE);
					} else {

						separator.setText(sessions.get(i).getDate());
						separator.setVisibility(View.VISIBLE);

					}

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The chosen session and the "abstractdetails" marker are passed
							// through OL_AgendaDetails' static fields before it starts.
							OL_AgendaDetails.session=sessions.get(selectedposition);
							OL_AgendaDetails.comingFrom="abstractdetails";
							startActivity(new Intent(OL_AbstractDetails.this, OL_AgendaDetails.class));

						}

					});

					// Each row gets a fixed-width strip in the default track color inside
					// track_color_layout.
					View color = new View(this);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							getResources().getDimensionPixelSize(
									R.dimen.track_color_width),
									ViewGroup.LayoutParams.MATCH_PARENT);
					color.setLayoutParams(params);
					color.setBackgroundColor(getResources().getColor(
									R.color.track_color_default));

					((LinearLayout) view.findViewById(R.id.track_color_layout))
					.addView(color);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sessionsLayout.addView(view);
				// Only the last row is followed by a gray divider.
				if (i == sessions.size() - 1) {
					View divider = new View(this);
					divider.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelSize(
									R.dimen.divider_height)));
					divider.setBackgroundColor(getResources().getColor(
							R.color.gray));
					sessionsLayout.addView(divider);
				}
			}
		} else {
			// With no sessions, the list stays empty and a no-data message is shown in the
			// Sessions tab.
			findViewById(R.id.nodataTextView2).setVisibility(View.VISIBLE);
		}

	}

	public static int amCount = 0;

	@Override
	public void onBackPressed() {
		// Clears the "abstractdetails" marker on OL_AgendaDetails only when amCount is 1; the
		// activity finishes in every case.
		if (amCount == 1
				&& OL_AgendaDetails.comingFrom.equalsIgnoreCase("abstractdetails")) {
			OL_AgendaDetails.comingFrom = "";
		}

		finish();
	}
}
