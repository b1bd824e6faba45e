/*
 * Stand-in for zxingfragmentlib's BarCodeScannerFragment (the camera scanner; no camera here):
 * when the fragment resumes, it decodes with zxing core the image file named by the system property
 * "scanner.image" and hands the Result to the callback, as a decoded camera frame would. No file,
 * or no code in it, gives no callback, like a camera that sees nothing.
 */
package com.welcu.android.zxingfragmentlib;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class BarCodeScannerFragment extends Fragment {

	public interface IResultCallback {
		void result(Result lastResult);
	}

	private IResultCallback mCallBack;
	private Rect framingRect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** The scanning frame on the screen (kept; the stand-in decodes the whole image). */
	public void setFramingRect(int width, int height, int left, int top) {
		framingRect = new Rect(left, top, left + width, top + height);
	}

	public void setmCallBack(IResultCallback callBack) {
		mCallBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The camera preview.
		FrameLayout preview = new FrameLayout(getActivity());
		preview.setBackgroundColor(Color.BLACK);
		return preview;
	}

	@Override
	public void onResume() {
		super.onResume();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Result result = decodeImage(System.getProperty("scanner.image"));
				if (result != null && mCallBack != null && isResumed()) {
					mCallBack.result(result);
				}
			}
		});
	}

	private static Result decodeImage(String fileName) {
		if (fileName == null || !new File(fileName).exists()) {
			return null;
		}
		try {
			BufferedImage image = ImageIO.read(new File(fileName));
			int width = image.getWidth(), height = image.getHeight();
			int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			return new MultiFormatReader().decode(bitmap, hints);
		} catch (Exception e) {
			return null;
		}
	}
}
