package com.alrira.pdf;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alrira.gallery.util.AsyncTask;
import com.alrira.view.ZoomableImageView;

import java.io.File;

import alrira.com.insideetfs.R;

/**
 * Shows one page of the PDF at its MyPDFViewer's filePath, rendered off the main thread into a
 * zoomable image.
 */
public class MyFragment extends Fragment {
	public static final String EXTRA_POSITION = "EXTRA_POSITION";

	/**
	 * The position goes into the arguments bundle so it survives the framework recreating the
	 * fragment.
	 */
	public static final MyFragment newInstance(int position) {
		MyFragment f = new MyFragment();
		Bundle bdl = new Bundle(1);
		bdl.putInt(EXTRA_POSITION, position);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_layout, container, false);
		ZoomableImageView mImageView = (ZoomableImageView) v.findViewById(R.id.imageView);
		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar4);
		int position = getArguments().getInt(EXTRA_POSITION);
		render(mImageView,position, progressBar);
		return v;
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void render(final ZoomableImageView mImageView, final int position,final ProgressBar progressBar ) {
		try{
			new AsyncTask<Void, Void, Void>() {
				int currentPage = position;
				// Read here, on the main thread, from the viewer this page belongs to.
				String filePath = ((MyPDFViewer) getActivity()).filePath;
				private Bitmap bitmap;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if(progressBar!=null){
					progressBar.setVisibility(View.VISIBLE);
					}
				}

				@Override
				protected Void doInBackground(Void... params) {
					try {


					// The viewer sets the path in its onCreate, before any page view is created.
					PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY));
					// A negative position falls back to the first page.
					if (currentPage < 0) {
						currentPage = 0;
					} else if (currentPage >= renderer.getPageCount()) {
						currentPage = renderer.getPageCount() - 1;
					}

					PdfRenderer.Page page = renderer.openPage(currentPage);
					// The scale is densityDpi / 144 in integer math, and at least 1. At 480 dpi it is
					// 3, so a page 612 points wide becomes 1836 pixels wide.
					bitmap = Bitmap.createBitmap(
							Math.max(1, getResources().getDisplayMetrics().densityDpi / 144)
									* page.getWidth(),
							Math.max(1, getResources().getDisplayMetrics().densityDpi / 144)
									* page.getHeight(),
					Bitmap.Config.ARGB_8888);
					page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
					// PdfRenderer allows only one open page at a time, so the page is closed after
					// rendering; then the renderer, and with it the file, is closed.
					page.close();
					renderer.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					if(progressBar!=null){
						progressBar.setVisibility(View.GONE);
						}
					if(bitmap!=null){
					mImageView.setImageBitmap(bitmap);
					mImageView.invalidate();
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
