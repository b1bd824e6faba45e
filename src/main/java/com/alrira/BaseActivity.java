package com.alrira;

import android.app.Activity;

/**
 * Base of the app's plain screens. It adds nothing to Activity: each screen requests its window
 * features and sets its own content (directly or through MenudrawerSupport) after super.onCreate,
 * so this class must not set any content itself.
 */
public class BaseActivity extends Activity {
}
