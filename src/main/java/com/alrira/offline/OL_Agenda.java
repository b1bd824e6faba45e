/*
 * Shows an offline conference agenda as one tab per session date, with a list of that date's
 * sessions grouped by start hour, track or speaker. Each reload queries DatabaseHandler by date,
 * grouping type and the advanced-search fields and stores the rows in the static agendas list.
 * Both adapters read agendas in their constructors, to precompute per-row header and
 * time-visibility flags, and again when binding rows, so every path assigns agendas first and then
 * builds a fresh adapter. Tab position, grouping mode, search criteria, tab-strip scroll offset
 * and the last opened row are static, so they survive leaving and re-entering the screen.
 */
package com.alrira.offline;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alrira.BaseFragmentActivity;
import com.alrira.CustomFont;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.TrackDetails;
import com.alrira.db.DatabaseHandler;
import com.alrira.offline.bo.OL_Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import alrira.com.insideetfs.R;

/**
 * The tab-change listener, the three mode buttons, the search dialog and the result handler all
 * follow one pattern: take the date at selectedTabPosition, query sessions for the current
 * selectedOption, store them in agendas and bind a new adapter to the single shared ListView lv.
 */
public class OL_Agenda extends BaseFragmentActivity {

	/**
	 * Session rows currently shown. Both adapters read this static list directly, so it must be
	 * reassigned before an adapter is constructed, because each adapter computes its per-row flags
	 * from the list once, in its constructor.
	 */
	static ArrayList<OL_Session> agendas = new ArrayList<OL_Session>();
	/**
	 * Grouping mode: 0 groups by start time, 1 by track and 3 by speaker. Any other value takes
	 * the level branch in the tab listener and search paths. The value is static, so the last
	 * choice is highlighted again when the screen is reopened.
	 */
	public static int selectedOption = 0;
	/**
	 * When this equals "tracks" (case-insensitive), the title shows trackName and Back returns to
	 * OL_AgendaTracks. Otherwise the title comes from TrackDetails.tabName and Back returns to
	 * OL_AgendaOptions.
	 */
	public static String comingFrom = "";
	public static String trackName = "";
	/**
	 * Index into dates of the visible tab. The value -1 means no tab chosen yet; loadDatawithDate
	 * replaces it with today's index when today is in the list, and with 0 otherwise.
	 */
	public static int selectedTabPosition = 0;
	/**
	 * Horizontal scroll offset of the tab strip, saved in onPause and restored in onResume;
	 * scrollY is -1 until the first save.
	 */
	public static int scrollX = 0, scrollY = -1;
	/**
	 * Row the user last opened. The next call to loadAdapterswithSessionData scrolls back to it
	 * and then resets it to 0.
	 */
	public static int agendaClickedPosition = 0;
	/**
	 * Advanced-search criteria passed to every session query. They are static, so they keep
	 * filtering across tab switches and visits until cleared. advSubConf is also the argument to
	 * the date query and starts as "0".
	 */
	public static String advTitle = "", advLocation = "", advKeyword = "", advSpeaker = "", advSubConf = "0";
	/**
	 * Holds one tab per date; each tab's tag is its date index written as a string.
	 */
	private TabHost tabHost;
	/**
	 * Wraps the tab strip so that many date tabs can scroll sideways; centerTabItem and onResume
	 * move it.
	 */
	HorizontalScrollView horizontalScrollView;

	private Button byTime, byTrack, bySpeaker;
	private ImageView refresh;
	/**
	 * Session dates in "MMM dd, yyyy" form as returned by getAllAgendaDates, with tab i showing
	 * dates.get(i). The today-in-range check in loadDatawithDate treats the first and last entries
	 * as the bounds.
	 */
	private ArrayList<String> dates = new ArrayList<String>();
	/**
	 * The one list shared by every tab: each tab's content factory returns this same view, so
	 * switching tabs only swaps its adapter.
	 */
	static ListView lv;
	/**
	 * Type strings passed to getAllAgendaByDateAndType; loadAdapterswithSessionData also matches
	 * them case-insensitively to choose the adapter.
	 */
	private final String BYTIME = "DATE";
	private final String BYTRACK = "TRACK";
	private final String BYLEVEL = "LEVEL";
	private final String BYSPEAKER = "speaker";
	/**
	 * Request codes checked in onActivityResult; a matching code with RESULT_OK reloads the list.
	 */
	private final int REQUEST_BYTIME_CODE = 1111;
	private final int REQUEST_BYTRACK_CODE = 2222;
	private final int REQUEST_ADDORREMOVE_REMINDER_CODE = 3333;
	/**
	 * Shared by the tab listener, search and load paths, while some click handlers create a new
	 * DatabaseHandler for each query instead.
	 */
	private DatabaseHandler dbHandler;
	String TYPE_AGENDA = "Agenda";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		try {
			// Must run before the findViewById calls below, which look up views from the agendanew
			// layout passed here.
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.agendanew);

			if (comingFrom.equalsIgnoreCase("tracks")) {
				((TextView) findViewById(R.id.jujamatitle)).setText(trackName);
			} else {
				((TextView) findViewById(R.id.jujamatitle)).setText(TrackDetails.tabName);

			}

			lv = (ListView) findViewById(R.id.list_medical);
			findViewById(R.id.filterby_text).setVisibility(View.GONE);
			// A transparent, zero-height divider means rows space themselves through the bottom
			// padding the adapters set. The transparent cache colour hint keeps the gray
			// background visible while scrolling.
			lv.setDivider(new ColorDrawable(getResources().getColor(R.color.transp)));
			lv.setDividerHeight(0);
			lv.setCacheColorHint(Color.TRANSPARENT);
			lv.setTextFilterEnabled(true);
			lv.setDrawSelectorOnTop(true);
			lv.setBackgroundColor(getResources().getColor(R.color.gray));
			lv.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			dbHandler = new DatabaseHandler(this, null);

			tabHost = (TabHost) findViewById(android.R.id.tabhost);
			horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

			// Required before tabs can be added to a TabHost obtained with findViewById.
			tabHost.setup();
			tabHost.getTabWidget().setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.tab_divider_color)));

			// Dates are filtered by advSubConf. An empty result means there are no sessions at
			// all, which the check below turns into a placeholder message with the tabs hidden.
			dates = new DatabaseHandler(this, null).getAllAgendaDates(advSubConf);

			ImageView searchView = (ImageView) findViewById(R.id.search);
			searchView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					showAdvanceSearchDialog();
				}
			});

			byTime = (Button) findViewById(R.id.bytime);
			byTrack = (Button) findViewById(R.id.bytrack);
			bySpeaker = (Button) findViewById(R.id.myschedule);

			// The third segment button, found by the myschedule id, is reused as the
			// speaker-grouping button.
			bySpeaker.setText("By Speaker");
			bySpeaker.setVisibility(View.VISIBLE);
			findViewById(R.id.filter).setVisibility(View.GONE);
			// Restores the highlight for the static selectedOption so the buttons match the mode
			// the list is built with. For any other value, no button background is changed here.
			if (selectedOption == 0) {
				byTime.setBackgroundResource(R.drawable.selected_left);
				byTrack.setBackgroundColor(getResources().getColor(R.color.gray_unselected));
				bySpeaker.setBackgroundResource(R.drawable.unselected_right);
			} else if (selectedOption == 1) {
				byTime.setBackgroundResource(R.drawable.unselected_left);
				byTrack.setBackgroundColor(getResources().getColor(R.color.gray_selected));
				bySpeaker.setBackgroundResource(R.drawable.unselected_right);
			} else if (selectedOption == 3) {

				byTime.setBackgroundResource(R.drawable.unselected_left);
				byTrack.setBackgroundColor(getResources().getColor(R.color.gray_unselected));
				bySpeaker.setBackgroundResource(R.drawable.selected_right);

			}

			findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});

			// The home icon returns to LaunchScreen; FLAG_ACTIVITY_CLEAR_TOP removes the
			// activities above it if it is already in the task.
			ImageView homeButtom = (ImageView) findViewById(R.id.homeButton);
			homeButtom.setVisibility(View.VISIBLE);
			homeButtom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(OL_Agenda.this, LaunchScreen.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});

			// loadDatawithDate indexes into dates, so it runs only when the list has entries.
			if (dates.size() == 0) {
				findViewById(R.id.nodataLayout2).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.nodataTextView2)).setText("Please check back soon for sessions.");
				tabHost.setVisibility(View.GONE);
			} else {
				loadDatawithDate();
			}

			// This listener is registered after loadDatawithDate, so the initial setCurrentTab
			// there does not trigger it, which is why loadDatawithDate loads the first list
			// itself. Later tab changes, including the ones made by the track fallback, run this
			// code.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String selectedTab) {
					// Tabs were created with the tag String.valueOf(i), so parsing the tag gives
					// back the index into dates.
					selectedTabPosition = Integer.valueOf(selectedTab);
					centerTabItem();

					// Requeries with the current grouping and search criteria for the newly
					// selected date, then rebinds the list.
					if (selectedOption == 0) {
						agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYTIME, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						loadAdapterswithSessionData(BYTIME);
					} else if (selectedOption == 1) {
						agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYTRACK, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						loadAdapterswithSessionData(BYTRACK);
					} else if (selectedOption == 3) {
						agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYSPEAKER, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						loadAdapterswithSessionData(BYSPEAKER);
					} else {
						agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYLEVEL, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						loadAdapterswithSessionData(BYLEVEL);
					}
					if (agendas.size() == 0) {
						findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.nodataLayout).setVisibility(View.GONE);
					}

				}
			});

			// Switches to hour grouping and resets the remembered row so the list starts at the
			// top.
			byTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					byTime.setBackgroundResource(R.drawable.selected_left);
					byTrack.setBackgroundColor(getResources().getColor(R.color.gray_unselected));
					bySpeaker.setBackgroundResource(R.drawable.unselected_right);
					agendaClickedPosition = 0;
					selectedOption = 0;
					if (dates.size() == 0) {
						findViewById(R.id.nodataLayout2).setVisibility(View.VISIBLE);
						tabHost.setVisibility(View.GONE);
					} else {

						// Protects against a selectedTabPosition past the end of dates; in that
						// case the shared list is cleared instead of queried.
						if (dates.size() > 0 && dates.size() > selectedTabPosition) {
							agendas = new DatabaseHandler(OL_Agenda.this, null).getAllAgendaByDateAndType(dates.get(selectedTabPosition), "time", advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						} else {
							agendas.clear();
						}
						// The adapter is built only after agendas is assigned, because its
						// constructor derives the header flags from agendas.
						viewadapter = new Viewadapter(OL_Agenda.this);
						lv.setVisibility(View.VISIBLE);
						lv.setAdapter(viewadapter);
						lv.setSelection(agendaClickedPosition);

						if (agendas.size() == 0) {
							findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.nodataLayout).setVisibility(View.GONE);
						}
					}
				}
			});
			// Switches to track grouping. If the selected date has no rows for the track query, it
			// tries today's tab next and then the first date that has any rows, so the user lands
			// on a date with content.
			byTrack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					byTime.setBackgroundResource(R.drawable.unselected_left);
					byTrack.setBackgroundColor(getResources().getColor(R.color.gray_selected));
					bySpeaker.setBackgroundResource(R.drawable.unselected_right);
					agendaClickedPosition = 0;
					selectedOption = 1;

					if (dates.size() == 0) {
						findViewById(R.id.nodataLayout2).setVisibility(View.VISIBLE);
						tabHost.setVisibility(View.GONE);
					} else {

						if (dates.size() > selectedTabPosition) {
							agendas = new DatabaseHandler(OL_Agenda.this, null).getAllAgendaByDateAndType(dates.get(selectedTabPosition), "track", advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						} else {
							agendas.clear();
						}
						// Binds directly only when the selected date has rows; otherwise the
						// fallback below picks another tab.
						if (agendas.size() > 0) {
							viewadapter2 = new View2adapter(OL_Agenda.this);
							lv.setVisibility(View.VISIBLE);
							lv.setAdapter(viewadapter2);
							lv.setSelection(agendaClickedPosition);
						} else {
							// no sessions with a track on the selected date
							Date now = new Date();
							// Uses the same pattern as the dates list, so today's formatted string
							// can be looked up in dates directly.
							SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
							if (dates.contains(sdf.format(now))) {

								// get current date position
								int currentDatePosition = dates.indexOf(sdf.format(now));

								if (dates.size() > currentDatePosition) {
									agendas = new DatabaseHandler(OL_Agenda.this, null).getAllAgendaByDateAndType(dates.get(currentDatePosition), "track", advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
								} else {
									agendas.clear();
								}
								// selectedOption is already 1, so switching to today's tab lets
								// the tab-change listener rebuild the list with track grouping for
								// that date.
								if (agendas.size() > 0) {
									selectedTabPosition = currentDatePosition;
									tabHost.setCurrentTab(selectedTabPosition);
								} else {
									// Today has no track rows either, so all dates are searched in
									// order.
									loadSessionsHavingTrack();
								}

							} else {
								loadSessionsHavingTrack();
							}

						}

						// After the fallback, agendas holds whatever the last query there
						// returned.
						if (agendas.size() == 0) {
							findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.nodataLayout).setVisibility(View.GONE);
						}
					}
				}

			});

			// Switches to speaker grouping. Unlike track mode, an empty result here does not fall
			// back to another date.
			bySpeaker.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					byTime.setBackgroundResource(R.drawable.unselected_left);
					byTrack.setBackgroundColor(getResources().getColor(R.color.gray_unselected));
					bySpeaker.setBackgroundResource(R.drawable.selected_right);
					agendaClickedPosition = 0;
					selectedOption = 3;

					if (dates.size() == 0) {
						findViewById(R.id.nodataLayout2).setVisibility(View.VISIBLE);
						tabHost.setVisibility(View.GONE);
					} else {
						if (dates.size() > selectedTabPosition) {
							agendas = new DatabaseHandler(OL_Agenda.this, null).getAllAgendaByDateAndType(dates.get(selectedTabPosition), "speaker", advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						} else {
							agendas.clear();
						}
						viewadapter2 = new View2adapter(OL_Agenda.this);
						lv.setVisibility(View.VISIBLE);
						lv.setAdapter(viewadapter2);
						lv.setSelection(agendaClickedPosition);
						if (agendas.size() == 0) {
							findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.nodataLayout).setVisibility(View.GONE);
						}

					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the shared static state to its starting values; -1 makes the next loadDatawithDate
	 * pick today's tab again. advSubConf, comingFrom and the scroll offsets are left unchanged.
	 */
	protected void clearAll() {
		selectedTabPosition = -1;
		selectedOption = 0;
		advKeyword = "";
		advLocation = "";
		advSpeaker = "";
		advTitle = "";
		agendas.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both branches reload the current date with blank title, location, speaker and keyword
		// arguments. The static search fields are not reset, so the next tab change filters by
		// them again.
		if (requestCode == REQUEST_BYTIME_CODE && resultCode == RESULT_OK) {
			agendas = new DatabaseHandler(OL_Agenda.this, null).getAllAgendaByDateAndType(dates.get(selectedTabPosition), "time", "", "", "", "", advSubConf);
			viewadapter = new Viewadapter(OL_Agenda.this);
			lv.setAdapter(viewadapter);
			lv.setSelection(agendaClickedPosition);

		} else if (requestCode == REQUEST_BYTRACK_CODE && resultCode == RESULT_OK) {
			agendas = new DatabaseHandler(OL_Agenda.this, null).getAllAgendaByDateAndType(dates.get(selectedTabPosition), "track", "", "", "", "", advSubConf);
			viewadapter2 = new View2adapter(OL_Agenda.this);
			lv.setAdapter(viewadapter2);
			lv.setSelection(agendaClickedPosition);
		}
	}

	/**
	 * Returns the dates in chronological order: each "MMM dd, yyyy" string is parsed with the
	 * default locale, the Date values are sorted ascending, and each is formatted back. A parse
	 * failure is caught before list is reassigned, so the input list comes back unchanged.
	 * Duplicates are kept.
	 */
	ArrayList<String> sortDatesList(ArrayList<String> list) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
			ArrayList<Date> datesList = new ArrayList<Date>();
			for (String date : list) {
				datesList.add(sdf.parse(date));
			}
			Collections.sort(datesList, new Comparator<Date>() {
				@Override
				public int compare(Date o1, Date o2) {
					return o1.compareTo(o2);
				}
			});
			list = new ArrayList<String>();
			for (Date date : datesList) {
				list.add(sdf.format(date));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Builds one tab per date, chooses the starting tab and loads the list for it. dates must be
	 * non-empty, because dates.get(selectedTabPosition) is read once the tab is chosen.
	 */
	void loadDatawithDate() {

		findViewById(R.id.nodataLayout2).setVisibility(View.GONE);
		
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
		try {

			// Formatting and then reparsing drops the time of day: an afternoon moment becomes
			// midnight of the same day, so it compares equal to that day's tab date.
			Date today = sdf.parse(sdf.format(now));
			// Today is picked only on first entry, since a tab remembered from an earlier visit
			// wins. It is used only when it lies between the first and last dates, read through
			// the Date(String) constructor, and is itself one of the tab dates.
			if (selectedTabPosition == -1) {
				if (today.compareTo(new Date(dates.get(0))) >= 0 && today.compareTo(new Date(dates.get(dates.size() - 1))) <= 0) {
					if (dates.contains(sdf.format(now))) {
						// get current date position

						selectedTabPosition = dates.indexOf(sdf.format(now));

					}
				}
			}
		} catch (ParseException e1) {

			e1.printStackTrace();
		}

		// Falls back to the first tab when today was out of range, not in the list, or could not
		// be parsed.
		if (selectedTabPosition == -1) {
			selectedTabPosition = 0;
		}
		tabHost.setVisibility(View.VISIBLE);
		tabHost.setup();

		tabHost.getTabWidget().setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.tab_divider_color)));

		// Each tab shows the weekday name above the two-digit day of the month. If parsing fails,
		// the raw date string becomes the subtitle and the weekday stays empty.
		for (int i = 0; i < dates.size(); i++) {
			String opDay = "";
			String opDate = "";

			try {
				opDay = new SimpleDateFormat("EEEE", Locale.getDefault()).format(sdf.parse(dates.get(i)));
				opDate = new SimpleDateFormat("dd", Locale.getDefault()).format(sdf.parse(dates.get(i)));
			} catch (ParseException e) {
				opDate = dates.get(i);
				e.printStackTrace();
			}

			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(gettab(opDay, opDate, i)).setContent(new TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return lv;
				}
			}));

		}

		// The tab is selected before the listener exists, and centering waits briefly: tab views
		// have no position or width until laid out, and centerTabItem reads getLeft and getWidth.
		tabHost.setCurrentTab(selectedTabPosition);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				centerTabItem();
			}
		}, 200);

		// Initial load for the chosen tab, using the same mode-to-type mapping as the tab-change
		// listener.
		if (selectedOption == 0) {
			agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYTIME, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
			loadAdapterswithSessionData(BYTIME);
		} else if (selectedOption == 1) {
			agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYTRACK, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
			loadAdapterswithSessionData(BYTRACK);
		} else if (selectedOption == 3) {
			agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYSPEAKER, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
			loadAdapterswithSessionData(BYSPEAKER);
		} else {
			agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYLEVEL, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
			loadAdapterswithSessionData(BYLEVEL);
		}

	}

	/**
	 * Scrolls the tab strip so the middle of the selected tab lines up with the middle of the
	 * screen, clamped at 0. Example: screen width 1080, tab left 900 and width 200 give 100 + 900
	 * - 540 = 460. A tab at left 0 gives a negative value, which becomes 0.
	 */
	public void centerTabItem() {
		final TabWidget tabWidget = tabHost.getTabWidget();

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();

		int leftX = tabWidget.getChildAt(selectedTabPosition).getLeft();
		int centerX = (tabWidget.getChildAt(selectedTabPosition).getWidth() / 2) + leftX - (screenWidth / 2);

		if (centerX < 0)
			centerX = 0;
		horizontalScrollView.scrollTo(centerX, 0);

	}

	/**
	 * Opens a full-screen dialog prefilled with the current static criteria. Search stores the
	 * trimmed inputs in the static fields, so later tab changes and mode switches keep applying
	 * them, and reloads the current tab. Clear All resets the criteria through
	 * clearSearchCriteria. The home icon only closes the dialog.
	 */
	void showAdvanceSearchDialog() {

		final Dialog dialog = new Dialog(OL_Agenda.this, R.style.full_screen_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.agendaadvancesearch);

		TextView jujamatitle = (TextView) dialog.findViewById(R.id.jujamatitle);
		jujamatitle.setText("Advanced Search");

		final EditText speaker = (EditText) dialog.findViewById(R.id.speaker);
		final EditText location = (EditText) dialog.findViewById(R.id.company);
		final EditText title = (EditText) dialog.findViewById(R.id.name);
		final EditText keyword = (EditText) dialog.findViewById(R.id.keyword);

		speaker.setText(advSpeaker);
		location.setText(advLocation);
		title.setText(advTitle);

		keyword.setText(advKeyword);

		// The IME actions move through the fields with Next and finish on the keyword field with
		// Done.
		speaker.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		location.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		keyword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		title.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		// This screen searches by text only, so the track, filter, type, level, audience and
		// category rows of the search layout are hidden.
		dialog.findViewById(R.id.trackText).setVisibility(View.GONE);
		dialog.findViewById(R.id.trackSpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.filterbyText).setVisibility(View.GONE);
		dialog.findViewById(R.id.filterbySpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.typeText).setVisibility(View.GONE);
		dialog.findViewById(R.id.typeSpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.levelText).setVisibility(View.GONE);
		dialog.findViewById(R.id.levelSpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.audienceText).setVisibility(View.GONE);
		dialog.findViewById(R.id.audienceSpinner).setVisibility(View.GONE);
		dialog.findViewById(R.id.categoryText).setVisibility(View.GONE);
		dialog.findViewById(R.id.categorySpinner).setVisibility(View.GONE);

		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		Button search = (Button) dialog.findViewById(R.id.search);

		cancel.setText("Clear All");
		search.setText("SEARCH");

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Hides the keyboard before dismissing, using the window token of the keyword
				// field, which belongs to the dialog's window.
				InputMethodManager imm = (InputMethodManager) OL_Agenda.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
				lv.setVisibility(View.VISIBLE);
				dialog.dismiss();
				clearSearchCriteria();
			}
		});

		ImageView homeButton = (ImageView) dialog.findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				InputMethodManager imm = (InputMethodManager) OL_Agenda.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
				dialog.dismiss();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				advTitle = title.getText().toString().trim();
				advLocation = location.getText().toString().trim();
				advSpeaker = speaker.getText().toString().trim();
				advKeyword = keyword.getText().toString().trim();
				InputMethodManager imm = (InputMethodManager) OL_Agenda.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);
				dialog.dismiss();
				// When selectedTabPosition is below 0, the criteria are saved but nothing reloads.
				// When the index is past the end of dates, the previous agendas are kept but the
				// list is still rebound.
				if (selectedTabPosition >= 0) {

					if (selectedOption == 0) {

						if (dates.size() > selectedTabPosition) {

							agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYTIME, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						}

						loadAdapterswithSessionData(BYTIME);
					} else if (selectedOption == 1) {

						if (dates.size() > selectedTabPosition) {

							agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYTRACK, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						}

						loadAdapterswithSessionData(BYTRACK);
					} else if (selectedOption == 3) {

						if (dates.size() > selectedTabPosition) {

							agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYSPEAKER, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						}

						loadAdapterswithSessionData(BYTRACK);
					} else {

						if (dates.size() > selectedTabPosition) {

							agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYLEVEL, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
						}

						loadAdapterswithSessionData(BYLEVEL);
					}
				}
			}
		});

		// Copies the dialog's window attributes with MATCH_PARENT forced in both directions, then
		// applies them after show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		new CustomFont().overrideFonts(dialog.findViewById(android.R.id.content));
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Clears the four text criteria, keeps advSubConf, and reloads the current tab in the current
	 * mode. The list is hidden first and shown again by loadAdapterswithSessionData; when
	 * selectedTabPosition is below 0 it stays hidden.
	 */
	void clearSearchCriteria() {

		lv.setVisibility(View.GONE);
		advTitle = "";
		advSpeaker = "";
		advKeyword = "";
		advLocation = "";

		if (selectedTabPosition >= 0) {

			if (selectedOption == 0) {

				if (dates.size() > selectedTabPosition) {
					agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYTIME, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
				}
				loadAdapterswithSessionData(BYTIME);
			} else if (selectedOption == 1) {

				if (dates.size() > selectedTabPosition) {

					agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYTRACK, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
				}

				loadAdapterswithSessionData(BYTRACK);
			} else if (selectedOption == 3) {

				if (dates.size() > selectedTabPosition) {

					agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYSPEAKER, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
				}

				loadAdapterswithSessionData(BYSPEAKER);
			} else {

				if (dates.size() > selectedTabPosition) {

					agendas = dbHandler.getAllAgendaByDateAndType(dates.get(selectedTabPosition), BYLEVEL, advTitle, advLocation, advSpeaker, advKeyword, advSubConf);
				}

				loadAdapterswithSessionData(BYLEVEL);
			}
		}
	}

	/**
	 * Binds a fresh adapter over the already assigned agendas: Viewadapter for BYTIME and
	 * View2adapter for every other type. View2adapter chooses its grouping from selectedOption
	 * rather than from filterdBy, so callers must set agendas and selectedOption first.
	 */
	void loadAdapterswithSessionData(String filterdBy) {

		/* viewing the data in ListView */
		lv.setVisibility(View.VISIBLE);
		if (filterdBy.equalsIgnoreCase(BYTIME)) {
			viewadapter = new Viewadapter(OL_Agenda.this);
			lv.setAdapter(viewadapter);
		} else if (filterdBy.equalsIgnoreCase(BYTRACK)) {
			viewadapter2 = new View2adapter(OL_Agenda.this);
			lv.setAdapter(viewadapter2);
		} else if (filterdBy.equalsIgnoreCase(BYSPEAKER)) {
			viewadapter2 = new View2adapter(OL_Agenda.this);
			lv.setAdapter(viewadapter2);
		} else {
			viewadapter2 = new View2adapter(OL_Agenda.this);
			lv.setAdapter(viewadapter2);
		}
		// Restores the row opened before visiting the details screen, but only if the new list
		// still has that row, then resets it so later reloads start at the top. Example: after
		// opening row 7 of 10, the list returns to row 7; if a new filter leaves 5 rows, it stays
		// at the top.
		if (lv.getAdapter() != null && lv.getAdapter().getCount() > agendaClickedPosition) {
			lv.setSelection(agendaClickedPosition);
		}
		agendaClickedPosition = 0;

		// An empty result shows the in-page placeholder and keeps the tabs, unlike the no-dates
		// case, which hides them.
		if (agendas.size() == 0) {
			findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.nodataTextView)).setText("No sessions found.");
		} else {
			findViewById(R.id.nodataLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * Does not call super. Instead it starts the parent screen with FLAG_ACTIVITY_CLEAR_TOP, which
	 * removes the activities above that screen if it is already in the task. The remembered row is
	 * reset so the list starts at the top next time.
	 */
	@Override
	public void onBackPressed() {
		agendaClickedPosition = 0;
		if (comingFrom.equalsIgnoreCase("tracks")) {
			startActivity(new Intent(OL_Agenda.this, OL_AgendaTracks.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} else {
			startActivity(new Intent(OL_Agenda.this, OL_AgendaOptions.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	/**
	 * Inserts one event into the system calendar provider's events table for calendar row 1. Start
	 * and end are epoch milliseconds in the device's default time zone, with confirmed status and
	 * no alarm. The Uri returned by the insert is not read.
	 */
	private void pushAppointmentsToCalender(ContentResolver cr, String title, String addInfo, String place, long startDate, long endDate) {
		String eventUriString = "content://com.android.calendar/events";
		ContentValues eventValues = new ContentValues();

		eventValues.put("calendar_id", 1);
		eventValues.put("title", title);
		eventValues.put("description", addInfo);
		eventValues.put("eventLocation", place);

		eventValues.put("dtstart", startDate);
		eventValues.put("dtend", endDate);

		eventValues.put("eventTimezone", TimeZone.getDefault().getID());
		eventValues.put("eventStatus", CalendarContract.Events.STATUS_CONFIRMED);
		eventValues.put("hasAlarm", 0);
		cr.insert(Uri.parse(eventUriString), eventValues);

	}

	/**
	 * The most recent hour-grouping adapter bound to lv.
	 */
	static Viewadapter viewadapter;

	/**
	 * Reapplies the remembered tab and posts the scroll restore so it runs after the tab strip has
	 * been laid out and has a width to scroll within.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tabHost.setCurrentTab(selectedTabPosition);
		horizontalScrollView.post(new Runnable() {
			@Override
			public void run() {
				horizontalScrollView.scrollTo(scrollX, scrollY);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the tab strip's scroll offset into the static fields for the next onResume.
		scrollX = horizontalScrollView.getScrollX();
		scrollY = horizontalScrollView.getScrollY();
	}

	/**
	 * Builds the indicator view for one tab: day as the title, subtext as the subtitle, with the
	 * strip image hidden.
	 */
	View gettab(String day, String subtext, int i) {
		View v = LayoutInflater.from(this).inflate(R.layout.tabview_agenda, null);
		TextView tab = (TextView) v.findViewById(R.id.tabtitle);
		tab.setText(day);
		TextView tabsub = (TextView) v.findViewById(R.id.tabsubtitle);

		tabsub.setText(subtext);

		ImageView strip = (ImageView) v.findViewById(R.id.strip);
		strip.setVisibility(View.GONE);

		return v;
	}

	static View2adapter viewadapter2;

	/**
	 * List adapter for hour grouping. Both per-row flag lists are filled once in the constructor
	 * from agendas, and getView reads them by position, so the adapter must be recreated whenever
	 * agendas changes.
	 */
	public class Viewadapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder holder;

		class ViewHolder {
			TextView number;
			TextView type;
			TextView text;
			TextView time;
			TextView separator;
			TextView trackname;
			ImageView icon;
			ImageView arrowicon;
			RelativeLayout separatorLayout;
			LinearLayout track_color_layout;
		}

		/**
		 * Running state for the constructor loop: the previous row's hour key and its full time
		 * string.
		 */
		String separatorValue = "";
		String startAndEndTime = "";
		/**
		 * One entry per row: 1 starts a new hour group and shows its header, 0 continues the
		 * previous group.
		 */
		ArrayList<Integer> mSeparator = new ArrayList<Integer>();
		/**
		 * One entry per row: false hides the time column when the row's trimmed time equals the
		 * previous row's, ignoring case.
		 */
		ArrayList<Boolean> showStartEndTimes = new ArrayList<Boolean>();

		/**
		 * A separator row starts whenever the start-hour key changes from the previous row. For
		 * example, "9:30 AM - 10:15 AM" gives startTime "9:30 AM", amPm "AM", hour "9", so the key
		 * is "9 AM". Grouping only compares neighbours, so it relies on the order the query
		 * returns.
		 */
		public Viewadapter(Context context) {
			mInflater = LayoutInflater.from(context);
			String startTime = "";
			String amPm = "";
			String hour = "";

			// a separator row starts whenever the start hour changes
			for (int i = 0; i < agendas.size(); i++) {

				// The start time is the text before the first "-", or the whole string when there
				// is no dash. The word after the first space is taken as AM/PM, so every time
				// needs a space, or split(" ")[1] throws out of the constructor.
				if (agendas.get(i).getTime().contains("-")) {
					startTime = agendas.get(i).getTime().split("-")[0].trim();

				} else {
					startTime = agendas.get(i).getTime().trim();
				}
				amPm = startTime.split(" ")[1].trim();
				hour = startTime.split(":")[0].trim();

				if (separatorValue.equals(hour + " " + amPm)) {
					separatorValue = hour + " " + amPm;
					mSeparator.add(new Integer(0));

				} else {
					separatorValue = hour + " " + amPm;

					mSeparator.add(new Integer(1));
				}
				// Example: rows timed "9:00 AM - 9:30 AM", "9:30 AM - 10:00 AM" and "9:30 AM -
				// 10:00 AM" give mSeparator [1, 0, 0] and showStartEndTimes [true, true, false],
				// so the third row hides its time beneath the second.
				if (startAndEndTime.equalsIgnoreCase(agendas.get(i).getTime().trim())) {
					startAndEndTime = agendas.get(i).getTime().trim();
					showStartEndTimes.add(false);
				} else {
					startAndEndTime = agendas.get(i).getTime().trim();
					showStartEndTimes.add(true);
				}

			}
		}

		@Override
		public int getCount() {
			return agendas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a session; callers read agendas directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows are inflated and their children looked up once; recycled rows reuse the
			// ViewHolder stored in the tag. The colours, the hidden type view and the visible
			// arrow set here therefore apply once per view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.agendaevents, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.agendaname);
				holder.text.setTextColor(getResources().getColor(R.color.black));
				holder.time = (TextView) convertView.findViewById(R.id.starttime);
				holder.number = (TextView) convertView.findViewById(R.id.listname);
				holder.type = (TextView) convertView.findViewById(R.id.listcount);
				holder.type.setTextColor(getResources().getColor(R.color.black));
				holder.type.setVisibility(View.GONE);
				holder.separator = (TextView) convertView.findViewById(R.id.separator);
				holder.trackname = (TextView) convertView.findViewById(R.id.trackname);
				holder.track_color_layout = (LinearLayout) convertView.findViewById(R.id.track_color_layout);
				holder.arrowicon = (ImageView) convertView.findViewById(R.id.arrowicon);
				holder.separatorLayout = (RelativeLayout) convertView.findViewById(R.id.separatorLayout);
				holder.arrowicon.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Any failure while binding, such as a malformed time or colour string, is printed,
			// and the row is returned as far as it was bound.
			try {
				OL_Session s = agendas.get(position);
				holder.text.setText(s.getTitle());

				// When the time is shown, a range is split into start and end on separate lines
				// around a dash.
				if (showStartEndTimes.get(position)) {
					if (s.getTime().contains("-")) {
						holder.time.setText(s.getTime().split("-")[0].trim() + "\n - \n" + s.getTime().split("-")[1].trim());
					} else {
						holder.time.setText(s.getTime().trim());
					}
					holder.time.setVisibility(View.VISIBLE);
				} else {
					holder.time.setVisibility(View.GONE);
				}

				holder.number.setTextColor(getResources().getColor(R.color.black));
				// The location line appears only when non-blank, with a bold label rendered from
				// HTML.
				if (s.getLocation().trim().length() > 0) {
					holder.number.setText(Html.fromHtml("<b>Location: </b>" + s.getLocation()));
					holder.number.setVisibility(View.VISIBLE);
				} else {
					holder.number.setVisibility(View.GONE);
				}

				String startTime = "";
				String amPm = "";
				String hour = "";

				if (s.getTime().contains("-")) {
					startTime = s.getTime().split("-")[0].trim();
				} else {
					startTime = s.getTime().trim();
				}
				// Recomputes the hour key for the header text; a start time without a colon uses
				// the text before the space, so "9 AM" gives hour "9".
				amPm = startTime.split(" ")[1].trim();
				if (startTime.contains(":")) {
					hour = startTime.split(":")[0].trim();
				} else {
					hour = startTime.split(" ")[0].trim();
				}
				if (mSeparator.get(position) == 0) {
					holder.separatorLayout.setVisibility(View.GONE);
				} else {
					holder.separator.setText(hour + " " + amPm);
					holder.separatorLayout.setVisibility(View.VISIBLE);
				}

				holder.trackname.setTextColor(getResources().getColor(R.color.black));
				if (s.getTrackname().trim().length() > 0) {
					holder.trackname.setText(Html.fromHtml("<b>Track(s): </b>" + s.getTrackname()));
					holder.trackname.setVisibility(View.VISIBLE);
				} else {
					holder.trackname.setVisibility(View.GONE);
				}

				// Each bind attaches a new listener that captures this row's position. A tap
				// stores the row for the scroll restore and passes the session to OL_AgendaDetails
				// through its static fields before starting it.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						agendaClickedPosition = position;
						OL_AgendaDetails.comingFrom = "schedule";
						OL_AgendaDetails.session = agendas.get(position);
						Intent i = new Intent(OL_Agenda.this, OL_AgendaDetails.class);
						startActivity(i);
					}
				});

				// A row can carry several comma-separated colours, each drawn as a strip of
				// track_color_width; a blank value or "#FFFFFF" falls back to one default strip.
				// removeAllViews runs first because a recycled row still holds the previous row's
				// strips.
				if (s.getColorCode().trim().length() > 0 && !s.getColorCode().equalsIgnoreCase("#FFFFFF")) {
					String[] colorCodes = s.getColorCode().split(",");
					holder.track_color_layout.removeAllViews();
					for (int i = 0; i < colorCodes.length; i++) {
						View view = new View(OL_Agenda.this);
						view.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.track_color_width), LayoutParams.MATCH_PARENT));
						view.setBackgroundColor(Color.parseColor(colorCodes[i].trim()));
						holder.track_color_layout.addView(view);
					}
				} else {
					holder.track_color_layout.removeAllViews();
					View view = new View(OL_Agenda.this);
					view.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.track_color_width), LayoutParams.MATCH_PARENT));
					view.setBackgroundColor(getResources().getColor(R.color.track_color_default));
					holder.track_color_layout.addView(view);

				}

				// Adds bottom padding only when the next row continues the same group; the last
				// row of a group, or of the list, gets none because a header or the list end
				// follows.
				if (mSeparator.size() > position + 1 && mSeparator.get(position + 1) == 0) {
					convertView.findViewById(R.id.layout1).setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.divider_height));
				} else {
					convertView.findViewById(R.id.layout1).setPadding(0, 0, 0, 0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * List adapter for track grouping (selectedOption 1) or speaker grouping (selectedOption 3),
	 * keyed on the exact track or speaker name. Like Viewadapter, it fills its flags once from
	 * agendas in the constructor.
	 */
	class View2adapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ViewHolder holder;

		class ViewHolder {
			TextView number;
			TextView type;
			TextView text;
			TextView time;
			TextView separator;
			ImageView icon;
			RelativeLayout separatorLayout;
			ImageView arrowicon;
			ImageView trackImg;
			LinearLayout track_color_layout;
		}

		String separatorValue = "";
		String startAndEndTime = "";
		ArrayList<Integer> mSeparator = new ArrayList<Integer>();
		ArrayList<Boolean> showStartEndTimes = new ArrayList<Boolean>();

		public View2adapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// Unlike Viewadapter, a new group always shows its time and restarts the time
			// comparison, while inside a group a repeated time is hidden. Example: tracks A, A, B
			// at the same time give mSeparator [1, 0, 1] and showStartEndTimes [true, false,
			// true].
			for (int i = 0; i < agendas.size(); i++) {

				if (selectedOption == 1) {

					if (separatorValue.equals(agendas.get(i).getTrackname())) {
						separatorValue = agendas.get(i).getTrackname();
						mSeparator.add(new Integer(0));
						if (startAndEndTime.equalsIgnoreCase(agendas.get(i).getTime().trim())) {
							startAndEndTime = agendas.get(i).getTime().trim();
							showStartEndTimes.add(false);
						} else {
							startAndEndTime = agendas.get(i).getTime().trim();
							showStartEndTimes.add(true);
						}

					} else {
						separatorValue = agendas.get(i).getTrackname();
						mSeparator.add(new Integer(1));
						startAndEndTime = agendas.get(i).getTime().trim();
						showStartEndTimes.add(true);

					}
				} else if (selectedOption == 3) {
					if (separatorValue.equals(agendas.get(i).getSpeakerName())) {
						separatorValue = agendas.get(i).getSpeakerName();
						mSeparator.add(new Integer(0));
						if (startAndEndTime.equalsIgnoreCase(agendas.get(i).getTime().trim())) {
							startAndEndTime = agendas.get(i).getTime().trim();
							showStartEndTimes.add(false);
						} else {
							startAndEndTime = agendas.get(i).getTime().trim();
							showStartEndTimes.add(true);
						}

					} else {
						separatorValue = agendas.get(i).getSpeakerName();
						mSeparator.add(new Integer(1));
						startAndEndTime = agendas.get(i).getTime().trim();
						showStartEndTimes.add(true);
					}
				}

			}
		}

		@Override
		public int getCount() {
			return agendas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Follows the same recycling pattern as Viewadapter, but hides the listname view and
			// shows location in the listcount view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.agendaevents, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.agendaname);
				holder.text.setTextColor(getResources().getColor(R.color.black));
				holder.time = (TextView) convertView.findViewById(R.id.starttime);
				holder.number = (TextView) convertView.findViewById(R.id.listname);
				holder.type = (TextView) convertView.findViewById(R.id.listcount);
				holder.type.setTextColor(getResources().getColor(R.color.black));
				holder.separator = (TextView) convertView.findViewById(R.id.separator);
				holder.number.setVisibility(View.GONE);
				holder.track_color_layout = (LinearLayout) convertView.findViewById(R.id.track_color_layout);
				holder.arrowicon = (ImageView) convertView.findViewById(R.id.arrowicon);
				holder.trackImg = (ImageView) convertView.findViewById(R.id.trackImage);
				holder.separatorLayout = (RelativeLayout) convertView.findViewById(R.id.separatorLayout);
				holder.arrowicon.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				OL_Session s = agendas.get(position);
				holder.text.setText(s.getTitle());
				if (s.getLocation().trim().length() > 0) {
					holder.type.setText(Html.fromHtml("<b>Location: </b>" + s.getLocation()));
					holder.type.setVisibility(View.VISIBLE);
				} else {
					holder.type.setVisibility(View.GONE);
				}

				if (showStartEndTimes.get(position)) {
					if (s.getTime().contains("-")) {
						holder.time.setText(s.getTime().split("-")[0].trim() + "\n - \n" + s.getTime().split("-")[1].trim());
					} else {
						holder.time.setText(s.getTime().trim());
					}
					holder.time.setVisibility(View.VISIBLE);
				} else {
					holder.time.setVisibility(View.GONE);
				}

				// Hidden on every bind so a recycled row does not keep an image from a previous
				// track header; it is shown again only for a track header that has an image.
				holder.trackImg.setVisibility(View.GONE);
				if (mSeparator.get(position) == 0) {
					holder.separatorLayout.setVisibility(View.GONE);
				} else {

					if (selectedOption == 1) {

						// Blank track names and the literal "anyType{}" are grouped under an
						// "Others" header.
						if (s.getTrackname().trim().equals("") || s.getTrackname().trim().equals("anyType{}")) {
							holder.separator.setText("Others");
						} else {
							holder.separator.setText(s.getTrackname().trim());

							if (s.getTrackImage() != null && s.getTrackImage().trim().length() > 0) {

								holder.trackImg.setVisibility(View.VISIBLE);
								Bitmap bitmap = null;
								try {
									// The image is read from the agendatracks folder under the
									// app's root directory, using only the file name after the
									// last "/" of the stored path; a stored "x/y/logo.png" loads
									// "logo.png".
									bitmap = BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(getApplicationContext()) + "agendatracks/"
											+ s.getTrackImage().substring(s.getTrackImage().lastIndexOf("/") + 1));
								} catch (OutOfMemoryError e) {
									System.gc();
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inSampleSize = 2;
									try {
										bitmap = BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(getApplicationContext()) + "agendatracks/"
												+ s.getTrackImage().substring(s.getTrackImage().lastIndexOf("/") + 1), options);
									} catch (OutOfMemoryError e1) {
										System.gc();
										options.inSampleSize = 4;
										bitmap = BitmapFactory.decodeFile(NetworkCheck.getRootDirectory(getApplicationContext()) + "agendatracks/"
												+ s.getTrackImage().substring(s.getTrackImage().lastIndexOf("/") + 1), options);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (bitmap != null) {
									holder.trackImg.setImageBitmap(bitmap);
								}
							} else {
								holder.trackImg.setVisibility(View.GONE);
							}
						}
					} else if (selectedOption == 3) {

						holder.separator.setText(s.getSpeakerName().trim());
					}
					holder.separatorLayout.setVisibility(View.VISIBLE);
				}

				// A tap is handled the same way as in Viewadapter: store the position, hand the
				// session to OL_AgendaDetails and start it.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						agendaClickedPosition = position;
						OL_AgendaDetails.comingFrom = "schedule";
						OL_AgendaDetails.session = agendas.get(position);
						Intent i = new Intent(OL_Agenda.this, OL_AgendaDetails.class);
						startActivity(i);
					}
				});

				// Colour strips and bottom padding follow the same rules as in Viewadapter.
				if (s.getColorCode().trim().length() > 0 && !s.getColorCode().equalsIgnoreCase("#FFFFFF")) {
					String[] colorCodes = s.getColorCode().split(",");
					holder.track_color_layout.removeAllViews();
					for (int i = 0; i < colorCodes.length; i++) {
						View view = new View(OL_Agenda.this);
						view.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.track_color_width), LayoutParams.MATCH_PARENT));
						view.setBackgroundColor(Color.parseColor(colorCodes[i].trim()));
						holder.track_color_layout.addView(view);
					}
				} else {
					holder.track_color_layout.removeAllViews();
					View view = new View(OL_Agenda.this);
					view.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.track_color_width), LayoutParams.MATCH_PARENT));
					view.setBackgroundColor(getResources().getColor(R.color.track_color_default));
					holder.track_color_layout.addView(view);

				}

				if (mSeparator.size() > position + 1 && mSeparator.get(position + 1) == 0) {
					convertView.findViewById(R.id.layout1).setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.divider_height));
				} else {
					convertView.findViewById(R.id.layout1).setPadding(0, 0, 0, 0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Scans dates from the first tab onward and stops at the first date whose track query returns
	 * rows, leaving that result in agendas; switching to that tab lets the tab-change listener
	 * rebuild the list. If no date has rows, agendas ends as the last date's empty result and an
	 * empty track adapter is bound.
	 */
	void loadSessionsHavingTrack() {

		boolean hasTracks = false;

		for (int i = 0; i < dates.size(); i++) {

			agendas = new DatabaseHandler(OL_Agenda.this, null).getAllAgendaByDateAndType(dates.get(i), "track", advTitle, advLocation, advSpeaker, advKeyword, advSubConf);

			if (agendas.size() > 0) {
				hasTracks = true;
				selectedTabPosition = i;
				break;
			}
		}

		if (hasTracks) {
			tabHost.setCurrentTab(selectedTabPosition);
		} else {
			viewadapter2 = new View2adapter(OL_Agenda.this);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(viewadapter2);
			lv.setSelection(agendaClickedPosition);
		}
	}
}
