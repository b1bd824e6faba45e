/*
 * Robolectric tests for the barcode scanner in both forms: offline, which stores codes in the
 * local database, and online after sign-in, which keeps the history on the conference server. A
 * scan is simulated by writing a QR PNG for the text, naming its path in the "scanner.image"
 * property and tapping the scan button. finishScan() then runs MyQRCodeActivity from the recorded
 * intent and hands its result code back. shown() flattens the visible history into text joined by
 * "|", so assertions match by substring. Before each test the server is restarted, the endpoint
 * property is reset, the static qrCode fields are cleared and camera permission is granted.
 */
package com.alrira;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrira.bo.QRCodeHistory_BO;
import com.alrira.db.DatabaseHandler;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.OL_BarCodeScanner;
import com.alrira.standin.ConferenceServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import alrira.com.insideetfs.R;

public class ScannerTest extends AppTest {

	@Before
	public void freshStart() {
		// Each test gets the server's own data, and the program's start values.
		server.stop();
		// A new server per test means changes such as deleted or noted entries never reach the
		// next test.
		server = ConferenceServer.start(0);
		System.setProperty("soap.endpoint", server.getBaseUrl());
		// Both fields are static, so otherwise a scan from an earlier test would carry over into
		// this one.
		BarCodeScanner.qrCode = null;
		OL_BarCodeScanner.qrCode = null;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	@Test
	public void offlineScanIsSavedByTypeAndTheSameCodeIsRefused() throws Exception {
		// Camera permission is denied here so that the first tap has to ask for it.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		Activity scanner = offlineScanner(startApp());
		System.setProperty("scanner.image", qrImage("https://www.example.org/harbour"));
		scanner.findViewById(R.id.qr_code).performClick();
		assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(scanner).getLastRequestedPermission().requestedPermissions);
		assertEquals(101, shadowOf(scanner).getLastRequestedPermission().requestCode);
		// Pops the intent the permission request recorded, so finishScan() then picks up the
		// scanner's own intent.
		shadowOf(scanner).getNextStartedActivityForResult(); // the system's permission dialog: the user allows
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The result is delivered by hand after granting, since the test drives the permission
		// flow itself.
		scanner.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
		finishScan(scanner);
		assertTrue(shown(scanner).contains("URL|https://www.example.org/harbour"));

		scan(scanner, "https://www.example.org/harbour");
		// The same text a second time is refused with an alert and not stored, so only two codes
		// remain.
		assertEquals("You have already scanned this QR code.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		scan(scanner, "tel:+441134960000");
		assertTrue(shown(scanner).contains("Number|+441134960000"));
		assertEquals(2, new DatabaseHandler(scanner, null).getAllQRCodes().size());
	}

	@Test
	public void offlineCodesGoToTheServerWhenALoginIsStored() throws Exception {
		signInFrom(startApp(), "priya.raman@example.com", "harbour123");
		// A second launch screen on the same app, so the login stored by signing in is still
		// there.
		Activity scanner = offlineScanner(Robolectric.buildActivity(LaunchScreen.class).setup().get());
		scan(scanner, "101"); // Mara Lindqvist's badge
		// Offline, the badge number is shown as raw text.
		assertTrue(shown(scanner).contains("|101|"));

		// This button sends the stored codes to the server; the entry then shows the person found
		// for the number and no longer the raw text.
		scanner.findViewById(R.id.add_notes).performClick();
		idleUntil(() -> shown(scanner).contains("Mara Lindqvist, Chief Data Officer, Northwind Analytics"));
		assertFalse(shown(scanner).contains("|101|"));
	}

	@Test
	public void loggedInScanIsSavedOnTheServerAndTheHistoryIsGroupedByType() throws Exception {
		Activity scanner = onlineScanner("priya.raman@example.com", "harbour123");
		// The history comes from the server grouped by type, and the group titles appear among the
		// flattened texts.
		idleUntil(() -> shown(scanner).startsWith("Contacts|Tobias Okafor, Research Lead, Bluefin Labs|URL|URL|"));

		scan(scanner, "mailto:tobias.okafor@example.com?subject=Slides");
		// A mailto code with a subject is split into labelled address and subject fields.
		idleUntil(() -> shown(scanner).contains("|Email|Emailid|tobias.okafor@example.com|Subject|Slides|URL|"));
	}

	@Test
	public void loggedInNoteIsAddedAndEdited() throws Exception {
		Activity scanner = onlineScanner("priya.raman@example.com", "harbour123");
		awaitHistory();
		// Item 0 reads "Add Note" until a note is saved and "Edit Note" after that.
		assertEquals("Add Note", moreMenu(scanner, "harbourview")[0]);
		note(scanner, "Visit their stand");
		awaitHistory();
		assertEquals("Edit Note", moreMenu(scanner, "harbourview")[0]);
		// note() returns the text shown before editing, so each step checks that the last save
		// arrived.
		assertEquals("Visit their stand", note(scanner, "Visit their stand at noon"));
		awaitHistory();
		assertEquals("Visit their stand at noon", note(scanner, null));
	}

	@Test
	public void loggedInEntriesAreDeletedAndLeaveTheList() throws Exception {
		Activity scanner = onlineScanner("priya.raman@example.com", "harbour123");
		idleUntil(() -> shown(scanner).contains("harbourview"));
		moreMenu(scanner, "harbourview");
		// Item 1 deletes the entry; the history reloads afterwards.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idleUntil(() -> !shown(scanner).contains("harbourview"));
		assertTrue(shown(scanner).contains("Tobias Okafor"));

		moreMenu(scanner, "Tobias Okafor");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Once the last entry is gone, the no-data view appears and the container shows no text at
		// all.
		idleUntil(() -> scanner.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
		assertEquals("", shown(scanner));
	}

	@Test
	public void loggedInEntryOfAPersonOpensThatPerson() throws Exception {
		Activity scanner = onlineScanner("priya.raman@example.com", "harbour123");
		idleUntil(() -> shown(scanner).contains("Tobias Okafor"));
		entry(scanner, "Tobias Okafor").findViewById(R.id.contentLayout).performClick();
		// The person screen opens only after an answer, so the test waits for a started activity.
		idleUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		Activity person = next(scanner);
		assertEquals("Tobias Okafor", ((TextView) person.findViewById(R.id.viewedname)).getText().toString());
		assertEquals("Bluefin Labs", ((TextView) person.findViewById(R.id.viewednameandstate)).getText().toString());
	}

	@Test
	public void loggedInHistoryIsEmailedAndAnEmptyOneIsNot() throws Exception {
		Activity scanner = onlineScanner("diego.santos@example.com", "anchor55");
		idleUntil(() -> scanner.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
		scanner.findViewById(R.id.email).performClick();
		// An empty history is not sent; a toast says so.
		assertEquals("no data available to send as an email.", ShadowToast.getTextOfLatestToast());

		scan(scanner, "Met at the harbour stand");
		idleUntil(() -> shown(scanner).contains("Met at the harbour stand"));
		scanner.findViewById(R.id.email).performClick();
		// The positive button confirms sending to the signed-in address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "Your scanned codes have been queued for diego.santos@example.com.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachTypeIsSavedUnderItsTitleWithItsFields() throws Exception {
		Activity scanner = offlineScanner(startApp());
		// Each case holds the scanned text, the type title it must be saved under, and a fragment
		// the history must show.
		String[][] cases = {
				{"Just a note", "Text", "|Just a note|"},
				{"MEBKM:TITLE:Summit;URL:https://www.example.org/summit;;", "URL", "URL|https://www.example.org/summit|"},
				{"MECARD:N:Okafor,Tobias;TEL:+441174960102;EMAIL:tobias.okafor@example.com;;", "Vcard",
						"Name|Tobias Okafor|Number (Cell)|+441174960102|Email (Personal)|tobias.okafor@example.com|"},
				{"mailto:mara.lindqvist@example.com", "Email", "Emailid|mara.lindqvist@example.com|"},
				{"tel:+442079460101", "Call", "Number|+442079460101|"},
				{"sms:+442079460101?body=Running late", "SMS", "Number|+442079460101|Message|Running late|"},
				{"BEGIN:VEVENT\nSUMMARY:Opening Keynote\nDTSTART:20300101T100000Z\nDTEND:20300101T110000Z\nEND:VEVENT",
						"Calendar Event", "SUMMARY|Opening Keynote|"},
				{"geo:50.7989,-1.0912", "Geo", "Latitude|50.7989|Longitude|-1.0912|"}};
		Set<String> titles = new TreeSet<>();
		for (String[] c : cases) {
			scan(scanner, c[0]);
			// The scanned text is the failure message, so a failing case names itself.
			assertTrue(c[0], shown(scanner).contains(c[2]));
			titles.add(c[1]);
		}
		Set<String> saved = new TreeSet<>();
		for (QRCodeHistory_BO code : new DatabaseHandler(scanner, null).getAllQRCodes())
			saved.add(code.getTitle());
		// Sets ignore order, so this checks that every type was saved under its title and that no
		// other title appears.
		assertEquals(titles, saved);
	}

	// --- the user's steps

	private static Activity offlineScanner(Activity launch) throws Exception {
		// Opens a screen whose drawer offers the scanner.
		launch.findViewById(R.id.faqLayout).performClick();
		Activity scanner = fromDrawer(next(launch), "Scan QR/Bar Code");
		// Without a login the drawer leads to the offline scanner.
		assertTrue(scanner instanceof OL_BarCodeScanner);
		return scanner;
	}

	private static Activity onlineScanner(String email, String password) throws Exception {
		Activity scanner = fromDrawer(signInFrom(startApp(), email, password), "Scan QR/Bar Code");
		// With a login the drawer leads to the online scanner.
		assertTrue(scanner instanceof BarCodeScanner);
		return scanner;
	}

	/** Points the camera at a code: the scanner screen opens, reads it and hands it back. */
	private static void scan(Activity scanner, String text) throws Exception {
		// Set before the tap, because the scan screen opens with it.
		System.setProperty("scanner.image", qrImage(text));
		scanner.findViewById(R.id.qr_code).performClick();
		finishScan(scanner);
	}

	private static void finishScan(Activity scanner) throws Exception {
		Intent intent = shadowOf(scanner).getNextStartedActivityForResult().intent;
		// The scan screen is built from the scanner's own intent and run until it finishes.
		Activity camera = Robolectric.buildActivity(MyQRCodeActivity.class, intent).setup().get();
		idleUntil(camera::isFinishing);
		// Only the result code is passed back with no data intent, then the looper runs the
		// handling.
		shadowOf(scanner).receiveResult(intent, shadowOf(camera).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens an entry's "more" menu and answers its items. */
	private static String[] moreMenu(Activity scanner, String text) {
		entry(scanner, text).findViewById(R.id.more).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The menu's entries are read from its list view in order.
		String[] items = new String[menu.getListView().getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = String.valueOf(menu.getListView().getItemAtPosition(i));
		return items;
	}

	/** Opens the harbourview entry's note; with a text, saves it. Answers the note shown first. */
	private static String note(Activity scanner, String text) {
		moreMenu(scanner, "harbourview");
		// Item 0 is the Add Note or Edit Note entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.descriptionedit);
		String before = edit.getText().toString();
		if (text != null) {
			edit.setText(text);
			// The update button saves the new text; when the text is null the dialog is only read.
			dialog.findViewById(R.id.update).performClick();
		}
		return before;
	}

	/** Waits until the history the last change asked for has come and its progress dialog is gone. */
	private static void awaitHistory() throws Exception {
		// A progress dialog that has been dismissed marks the end of the reload.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
	}

	// --- what the screen shows

	private static View entry(Activity scanner, String text) {
		ViewGroup list = (ViewGroup) scanner.findViewById(R.id.container);
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i), new StringBuilder()).toString().contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no entry shows " + text);
	}

	/** The visible texts of the history, each followed by "|". */
	private static String shown(Activity scanner) {
		return texts(scanner.findViewById(R.id.container), new StringBuilder()).toString();
	}

	private static StringBuilder texts(View view, StringBuilder out) {
		// A hidden view is skipped together with its children.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		// Buttons are TextViews too, so their labels appear in the flattened text.
		if (view instanceof TextView)
			out.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	private static String qrImage(String text) throws Exception {
		// Encodes the text as a 240×240 matrix in which a set bit is a dark module.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++)
			for (int y = 0; y < matrix.getHeight(); y++)
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
		File file = File.createTempFile("code", ".png");
		// Temporary files are removed when the JVM exits.
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		return file.getPath();
	}

	@Test
	public void loggedInScanWithQuotesAndABackslashIsShown() throws Exception {
		Activity scanner = onlineScanner("priya.raman@example.com", "harbour123");
		awaitHistory();
		// The Java escapes put literal double quotes and a single backslash into the scanned text.
		scan(scanner, "Ask for the \"Harbour Pass\" in C:\\talks");
		idleUntil(() -> shown(scanner).contains("|Ask for the \"Harbour Pass\" in C:\\talks|"));
	}

	@Test
	public void loggedInHistoryThatCannotBeRefreshedKeepsItsEntries() throws Exception {
		Activity scanner = onlineScanner("priya.raman@example.com", "harbour123");
		idleUntil(() -> shown(scanner).contains("Tobias Okafor"));
		serverDoesNotAnswer();
		moreMenu(scanner, "harbourview");
		// Deleting triggers a refresh, which fails against the silent server with the slow-network
		// toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Delete, then the refresh
		String slow = scanner.getString(R.string.networkSlowMessage);
		idleUntil(() -> slow.equals(ShadowToast.getTextOfLatestToast()));
		// Points back at the working server so the remaining steps can reach it.
		System.setProperty("soap.endpoint", server.getBaseUrl());
		// The failed refresh leaves the old entries on screen, and they can still be opened.
		assertTrue(shown(scanner).contains("harbourview"));
		entry(scanner, "Tobias Okafor").findViewById(R.id.contentLayout).performClick();
		idleUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
	}

	@Test
	public void aTextWithQuotesIsSavedAndShown() throws Exception {
		Activity scanner = offlineScanner(startApp());
		scan(scanner, "Ask for the \"Harbour\" deck");
		assertTrue(shown(scanner).contains("|Ask for the \"Harbour\" deck|"));
	}
}
