/*
 * Stand-in for MuPDF's MuPDFFragment (the native PDF renderer library, which can't be had): shows
 * the pages of the PDF file, one under the other, rendered with android.graphics.pdf.PdfRenderer;
 * when the file can't be rendered it shows the file's name instead.
 */
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

public class MuPDFFragment extends Fragment {
	private static final String PATH = "PATH";

	public static MuPDFFragment newInstance(String path, boolean fitWidth) {
		MuPDFFragment fragment = new MuPDFFragment();
		Bundle args = new Bundle();
		args.putString(PATH, path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String path = getArguments().getString(PATH);
		ScrollView scrollView = new ScrollView(getActivity());
		LinearLayout pages = new LinearLayout(getActivity());
		pages.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(pages);
		try {
			PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				ImageView image = new ImageView(getActivity());
				image.setAdjustViewBounds(true);
				image.setImageBitmap(bitmap);
				pages.addView(image);
			}
			renderer.close();
		} catch (Exception e) {
			e.printStackTrace();
			pages.removeAllViews();
			TextView name = new TextView(getActivity());
			name.setText(new File(String.valueOf(path)).getName());
			pages.addView(name);
		}
		return scrollView;
	}
}
