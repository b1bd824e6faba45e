/*
 * All state is static, so the running service instance and callers without a reference share one
 * engine. The order is onCreate making the engine, onStartCommand passing the text, and onInit,
 * which arrives later, marking the engine ready and speaking any text kept meanwhile; onDestroy
 * undoes all of it.
 */
package com.alrira;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Reads text aloud. The first start of the service (with the text in the "message" extra) sets up
 * the speech engine and speaks the text once the engine is ready; while the service runs, screens
 * use the static methods to speak again or to stop.
 */
public class Speaker extends Service implements TextToSpeech.OnInitListener {
	private static final String UTTERANCE_ID = "Speaker";
	private static Speaker runningService;
	private static TextToSpeech textToSpeech;
	private static boolean isReady = false;
	/** Text asked for before the engine was ready; spoken as soon as it is. */
	private static String pendingText;

	@Override
	public void onCreate() {
		super.onCreate();
		runningService = this;
		isReady = false;
		textToSpeech = new TextToSpeech(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("message") != null) {
			speakText(intent.getStringExtra("message"));
		}
		// START_NOT_STICKY: once the system kills the service, it is not restarted without a new
		// start request.
		return START_NOT_STICKY;
	}

	@Override
	public void onInit(int status) {
		// A failed init leaves isReady false, so every later request is only stored and never
		// spoken.
		if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
			textToSpeech.setLanguage(Locale.getDefault());
			isReady = true;
			if (pendingText != null) {
				speakText(pendingText);
			}
		}
	}

	public static boolean isServiceRunning() {
		return runningService != null;
	}

	public static boolean isSpeaking() {
		// isReady is tested first, so the engine is never asked before init succeeded or after
		// onDestroy.
		return isReady && textToSpeech.isSpeaking();
	}

	/** Speaks text, replacing whatever is being spoken. */
	public static void speakText(String text) {
		if (isReady) {
			pendingText = null;
			textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
		} else {
			// Only the latest request is kept: two texts asked for before init leave just the
			// second.
			pendingText = text;
		}
	}

	public static void stop() {
		pendingText = null;
		if (isReady) {
			textToSpeech.stop();
		}
	}

	@Override
	public void onDestroy() {
		if (textToSpeech != null) {
			textToSpeech.shutdown();
		}
		textToSpeech = null;
		isReady = false;
		pendingText = null;
		runningService = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
