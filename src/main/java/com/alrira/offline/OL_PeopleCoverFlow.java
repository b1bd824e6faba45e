/*
 * Presents the people held in the static mPeoples list as a cover-flow carousel titled from
 * OL_People.people_type. Each card shows a photo decoded from local storage, or a placeholder,
 * together with the person's name. Tapping a card stores the chosen person in
 * OL_PeopleDescription.people_BO and opens that screen. mPeoples has to be filled before this
 * activity starts.
 */
package com.alrira.offline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrira.BaseActivity;
import com.alrira.MenudrawerSupport;
import com.alrira.NetworkCheck;
import com.alrira.offline.bo.OL_People_BO;
import com.alrira.offline.cover.containers.FeatureCoverFlow;

import java.util.ArrayList;

import alrira.com.insideetfs.R;

public class OL_PeopleCoverFlow extends BaseActivity {
	TextView textView;
	/**
	 * Static and filled elsewhere; the adapter counts and indexes this list directly.
	 */
	protected static ArrayList<OL_People_BO> mPeoples = new ArrayList<OL_People_BO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			new MenudrawerSupport().intializeMenudrawer(OL_PeopleCoverFlow.this, R.layout.coverflowmain);

			// "speaker" and any unmatched type give "Speakers", "Attendee" gives "Attendees" and
			// "exhibitor" gives "Exhibitors"; the comparisons are case-sensitive.
			String title = "Speakers";
			if (OL_People.people_type.equals("speaker"))
				title = "Speakers";
			if (OL_People.people_type.equals("Attendee"))
				title = "Attendees";
			else if (OL_People.people_type.equals("exhibitor"))
				title = "Exhibitors";

			((TextView) findViewById(R.id.jujamatitle)).setText(title);

			FeatureCoverFlow mCoverFlow = (FeatureCoverFlow) findViewById(R.id.coverflow);
			mCoverFlow.setAdapter(new ImageAdapter(this));
			mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							try {
								// With one person, index 0 is used whatever position the carousel
								// reports.
								if (mPeoples.size() == 1) {
									OL_PeopleDescription.people_BO = mPeoples.get(0);
								} else {
									OL_PeopleDescription.people_BO = mPeoples.get(position);
								}
								startActivity(new Intent(OL_PeopleCoverFlow.this,
										OL_PeopleDescription.class));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			ImageView backButton = (ImageView) findViewById(R.id.backButton);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
			homeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Home clears the activities above LaunchScreen; this screen is not finished
					// explicitly.
					startActivity(new Intent(OL_PeopleCoverFlow.this,
							LaunchScreen.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Back only closes this screen, returning to whatever started it.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private LayoutInflater mInflater;
		ViewHolder holder;
		/**
		 * Reused across getView calls and reset before each decode.
		 */
		private Bitmap bitmap;

		public ImageAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mPeoples.size();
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
		public View getView(int i, View view, ViewGroup viewgroup) {
			OL_People_BO people_BO = mPeoples.get(i);
			// New cards are inflated and their holder is stored as the view's tag, so recycled
			// cards reuse the looked-up child views.
			if (view == null) {
				// This a new view we inflate the new layout
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_coverflow, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.text = (TextView) view.findViewById(R.id.label);
				viewHolder.image = (ImageView) view
						.findViewById(R.id.image);
				view.setTag(viewHolder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			try {
				// The path is the app root directory, then "speakers/", then the person's image
				// name; when decodeFile returns null, for a missing or unreadable file, the
				// placeholder drawable is shown.
				bitmap = null;
				bitmap = BitmapFactory.decodeFile(NetworkCheck
						.getRootDirectory(getApplicationContext())
						+ "speakers/" + people_BO.getImgurl());

				if (bitmap != null) {
					holder.image.setImageBitmap(bitmap);
				} else {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.nophoto_square_plain));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set outside the try, so the name still appears even if image loading throws.
			holder.text.setText(mPeoples.get(i).getName());

			return view;
		}

		class ViewHolder {
			TextView text;
			ImageView image;
		}

		/**
		 * Shrinks cards by half per step from centre: offset 0 gives 1, offset ±1 gives 0.5 and ±2
		 * gives 0.25; focused does not affect the result.
		 */
		public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ |offset|) */
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}
	}

}
