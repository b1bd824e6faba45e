/*
 * Screen that reads every stored FAQ once in onCreate and gives the list to an inner adapter,
 * which reads the activity's faqs field for each row. An empty list shows the no-data panel
 * instead, and the list then gets no adapter.
 */
package com.alrira.offline;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.TrackDetails;
import com.alrira.db.DatabaseHandler;
import com.alrira.offline.bo.Faq_BO;

import java.util.ArrayList;

import alrira.com.insideetfs.R;

/**
 * Lists the stored FAQs, each question with its answer, under the title TrackDetails.tabName.
 * Back returns to the screen that opened it.
 */
public class OL_Faqs extends BaseActivity {
	/**
	 * Filled once in onCreate and read directly by FaqAdapter, so changing or replacing it
	 * requires notifyDataSetChanged on the adapter.
	 */
	private ArrayList<Faq_BO> faqs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			new MenudrawerSupport().intializeMenudrawer(this, R.layout.ol_faqs);
			((TextView) findViewById(R.id.jujamatitle)).setText(TrackDetails.tabName);
			findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			faqs = new DatabaseHandler(this, null).getAllFaqs();
			if (faqs.size() == 0) {
				findViewById(R.id.nodataLayout).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.nodataTextView)).setText("No FAQs found.");
			} else {
				((ListView) findViewById(android.R.id.list)).setAdapter(new FaqAdapter(this));
			}
		} catch (Exception e) {
			// Any failure while building the screen is only printed, and the screen keeps whatever
			// was set up before it.
			e.printStackTrace();
		}
	}

	private class FaqAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public FaqAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return faqs.size();
		}

		@Override
		public Object getItem(int position) {
			return faqs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids shift if the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; both texts are set on every call, so a reused row never shows an
			// earlier FAQ.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.faq_row, parent, false);
			}
			Faq_BO faq = faqs.get(position);
			((TextView) convertView.findViewById(R.id.question)).setText(faq.getQuestion());
			// Answers are stored as HTML.
			((TextView) convertView.findViewById(R.id.answer)).setText(Html.fromHtml(faq.getAnswer()));
			return convertView;
		}
	}
}
