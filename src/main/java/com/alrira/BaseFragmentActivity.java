package com.alrira;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host support fragments (the PDF viewers) or declare onCreate as
 * protected. Like BaseActivity it sets no content of its own.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
