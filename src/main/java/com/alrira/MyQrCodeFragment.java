/*
 * Sets up the barcode scanner with a square framing rectangle sized by the scan_width resource.
 * Its callback stores a non-null scan in BarCodeScanner.qrCode and finishes the host activity with
 * RESULT_OK.
 */
package com.alrira;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.zxing.Result;
import com.welcu.android.zxingfragmentlib.BarCodeScannerFragment;

import alrira.com.insideetfs.R;

public class MyQrCodeFragment extends BarCodeScannerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Taking 100 pixels off the height lifts the frame 50 pixels above the true centre.
        // Example: a 1080 by 1920 screen with scan_width 600 gives a height of 1820 and a frame at
        // left 240, top 610.
        int height = metrics.heightPixels-100;
        int rectH = getResources().getInteger(R.integer.scan_width);
        int rectW = getResources().getInteger(R.integer.scan_width);
        // centers the square scan frame on the screen
        setFramingRect(rectW, rectH, width / 2 - rectW / 2, height / 2 - rectH / 2);
        setmCallBack(new IResultCallback() {

            @Override
            public void result(Result _result) {
                if (_result != null) {
                   
                    BarCodeScanner.qrCode=_result;
                    // The scanned code is passed through the static
                    // BarCodeScanner.qrCode, not the result intent. A null result leaves the
                    // screen open.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

            }
        });

    }
}
