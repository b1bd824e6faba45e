/*
 * Runs the signed-in paths against ConferenceServer: signing in through LaunchScreen and
 * AlriraMain, the track list that AgendaTracksActivity fetches, and notes. Notes are added and
 * updated through NotesAlertDialog and GetPresentationNotesByIdTask, and through the local notes
 * dialog of a person's details. Every test starts with the signIn helper, which also keeps the
 * LaunchScreen controller so a test can bring that screen back later. The login user lives in the
 * static UservaluesModel, which tests read and change directly to reach the no-user and no-track
 * cases. Server calls run as background tasks, so results are awaited with idleUntil or waitFor
 * before asserting.
 */
package com.alrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.asynctask.GetPresentationNotesByIdTask;
import com.alrira.db.DatabaseHandler;
import com.alrira.model.UservaluesModel;
import com.alrira.offline.LaunchScreen;
import com.alrira.offline.OL_Agenda;
import com.alrira.offline.OL_AgendaOptions;
import com.alrira.offline.OL_AgendaTracks;
import com.alrira.offline.OL_People;
import com.alrira.offline.OL_PeopleDescription;
import com.alrira.offline.bo.OL_Note_BO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import alrira.com.insideetfs.R;

/** The signed-in user: sign-in, the tracks from the server, and notes. */
public class LoggedInTest extends AppTest {

	/**
	 * Kept from signIn so a test can later restart the LaunchScreen and see what that does to the
	 * stored user.
	 */
	private ActivityController<LaunchScreen> launch;

	/** LaunchScreen loads the conference; its login button opens AlriraMain, which signs in. */
	private AlriraMain signIn(String email, String password) throws Exception {
		launch = startAppController();
		launch.get().findViewById(R.id.homeloginbutton).performClick();
		// Pausing and stopping LaunchScreen moves it to the background, as leaving it for
		// AlriraMain would; the later restart().resume() relies on that state.
		launch.pause().stop();
		AlriraMain main = next(launch.get(), AlriraMain.class);
		signIn(main, email, password);
		return main;
	}

	/** Signs Priya in and returns the HomeScreen that opens. */
	private HomeScreen home() throws Exception {
		AlriraMain main = signIn("priya.raman@example.com", "harbour123");
		// A successful sign-in finishes AlriraMain; waiting for that makes sure HomeScreen has
		// been started before next() reads it.
		idleUntil(main::isFinishing);
		return next(main, HomeScreen.class);
	}

	private static void waitFor(AsyncTask<?, ?, ?> task) throws Exception {
		// AsyncTask sets its status to FINISHED only after onPostExecute has run, so any field the
		// task sets there is ready once this returns.
		idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	/** HomeScreen's Agenda, then Agenda By Track (a conference without sub-conferences shows it). */
	private static Activity agendaByTrack(Activity home) {
		// Without sub-conferences, the agenda options list Agenda By Track directly as row 1;
		// clearing them first keeps that row position valid.
		new DatabaseHandler(home, null).deleteAllSubConfs();
		((ListView) home.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		OL_AgendaOptions options = next(home, OL_AgendaOptions.class);
		tapRow(options, android.R.id.list, 1);
		return options;
	}

	@Test
	public void signInOpensHomeWithTheMenu_andLaunchScreenForgetsTheUserWhenItComesBack() throws Exception {
		HomeScreen home = home();
		assertEquals("Welcome, Priya", title(home));
		assertEquals(13, ((ListView) home.findViewById(android.R.id.list)).getAdapter().getCount());
		// The signed-in user is held in a static holder, read here without going through any
		// screen.
		assertEquals("103", UservaluesModel.getLoginUserValues().getUserId());
		assertEquals("2763", UservaluesModel.getLoginUserValues().getFkConferenceId());

		// Bringing LaunchScreen back to the front clears that user, so later screens behave as
		// logged out.
		launch.restart().resume();
		assertNull(UservaluesModel.getLoginUserValues());
		// Logged out, Agenda By Track opens the offline twin.
		next(agendaByTrack(home), OL_AgendaTracks.class);
	}

	@Test
	public void agendaByTrackListsTheConferencesTracksFromTheServer_andATrackOpensItsAgenda() throws Exception {
		// Signed in, the same row opens AgendaTracksActivity instead; it fetches the tracks, and
		// the adapter appears once the fetch is done.
		AgendaTracksActivity tracks = next(agendaByTrack(home()), AgendaTracksActivity.class);
		ListView list = (ListView) tracks.findViewById(android.R.id.list);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Data Engineering", text(list.getAdapter().getView(0, null, list), R.id.listname));

		// Row 1 is the second track; its agenda opens in OL_Agenda, titled with the track name.
		tapRow(tracks, android.R.id.list, 1);
		Intent next = shadowOf(tracks).getNextStartedActivity();
		assertEquals(OL_Agenda.class.getName(), next.getComponent().getClassName());
		// Created only: OL_Agenda's onResume can't run here (Robolectric's TabHost puts no tab
		// views in the TabWidget, so centerTabItem finds none).
		OL_Agenda agenda = Robolectric.buildActivity(OL_Agenda.class, next).create().get();
		assertEquals("Analytics & AI", title(agenda));
		ListView sessions = (ListView) agenda.findViewById(R.id.list_medical);
		assertEquals(1, sessions.getAdapter().getCount()); // today's one session of the track
	}

	@Test
	public void noTracks_orNoUser_showTheNoDataView() throws Exception {
		HomeScreen home = home();
		UservaluesModel.getLoginUserValues().setFkConferenceId("1"); // a conference with no tracks
		AgendaTracksActivity tracks = next(agendaByTrack(home), AgendaTracksActivity.class);
		View noData = tracks.findViewById(R.id.nodataLayout);
		// The empty fetch ends on the no-data layout.
		idleUntil(() -> noData.getVisibility() == View.VISIBLE);

		// With no user at all, a freshly built AgendaTracksActivity also ends on the no-data
		// layout.
		UservaluesModel.setLoginUserValues(null);
		tracks = Robolectric.buildActivity(AgendaTracksActivity.class).setup().get();
		View noUserData = tracks.findViewById(R.id.nodataLayout);
		idleUntil(() -> noUserData.getVisibility() == View.VISIBLE);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		AlriraMain main = signIn("priya.raman@example.com", "harbour124");
		idleUntil(() -> "The email or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
		// A refused sign-in leaves the static user unset.
		assertNull(UservaluesModel.getLoginUserValues());
	}

	/** Opens NotesAlertDialog for the target, types the text and taps its button. */
	private static Dialog note(Context context, String targetId, String noteId, String message, String text) {
		// noteId "0" with an empty message opens the dialog in add mode; an existing id with its
		// message opens it in update mode, as the "Add" and "Update" button labels asserted below
		// show.
		new NotesAlertDialog(context, targetId, "Presentation").showAlertForAddNotes(noteId, message);
		// The dialog is not returned by showAlertForAddNotes, so it is taken from ShadowDialog as
		// the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.descriptionedit)).setText(text);
		dialog.findViewById(R.id.update).performClick();
		return dialog;
	}

	/** The signed-in user's note on the presentation, as the server reads it back. */
	private static String savedNote(Activity screen, String targetId) throws Exception {
		// noteMsg is static, so it holds the note of whichever task finished last; waitFor makes
		// sure this task's result is the one read.
		waitFor(new GetPresentationNotesByIdTask(screen, targetId, null).execute());
		return GetPresentationNotesByIdTask.noteMsg;
	}

	@Test
	public void notesAreAddedAndUpdatedThroughTheServer() throws Exception {
		HomeScreen home = home();
		Dialog dialog = note(home, "202", "0", "", "Ask about replay tooling.");
		assertEquals("Add", ((TextView) dialog.findViewById(R.id.update)).getText().toString());
		idleUntil(() -> "Note added successfully.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Ask about replay tooling.", savedNote(home, "202"));

		dialog = note(home, "201", "801", "Check the slide on storage costs.", "Storage costs: slide 12.");
		assertEquals("Update", ((TextView) dialog.findViewById(R.id.update)).getText().toString());
		idleUntil(() -> "Note updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Storage costs: slide 12.", savedNote(home, "201"));
	}

	@Test
	public void emptyNoteSendsNothing_andOfflineSaysSo() throws Exception {
		HomeScreen home = home();
		String saved = savedNote(home, "201");
		// A note of spaces only counts as empty: the dialog stays open with a prompt and nothing
		// is sent.
		Dialog dialog = note(home, "203", "0", "", "  ");
		assertEquals("Enter note to add.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Clearing the text of an existing note is refused the same way, in update mode.
		dialog = note(home, "201", "801", saved, "");
		assertEquals("Add text to update.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// goOffline returns the network state it replaced, and goOnline restores it before the
		// notes are read back.
		NetworkInfo online = goOffline();
		note(home, "203", "0", "", "Offline note.");
		assertEquals(home.getString(R.string.networkmessage), ShadowToast.getTextOfLatestToast());
		goOnline(online);
		// Nothing reached the server: target 203 still has no note, and 201 still holds the note
		// read at the start.
		assertEquals("", savedNote(home, "203"));
		assertEquals(saved, savedNote(home, "201"));
	}

	@Test
	public void personDetailsLocalNotesDialogAddsAndUpdatesANote() throws Exception {
		HomeScreen home = home();
		((ListView) home.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
		OL_People people = next(home, OL_People.class);
		tapRow(people, android.R.id.list, 0);
		OL_PeopleDescription person = next(people, OL_PeopleDescription.class);
		// showNotesDialog has no caller in the app; it is called as its class would.
		Method show = OL_PeopleDescription.class.getDeclaredMethod("showNotesDialog", Context.class, OL_Note_BO.class);
		show.setAccessible(true);
		// These notes are kept in the local database rather than on the server, so they are read
		// back through DatabaseHandler.
		DatabaseHandler db = new DatabaseHandler(person, null);

		// A null note opens the dialog for a new note; passing the saved note below opens it
		// filled in for an update.
		show.invoke(person, person, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.descriptionedit)).setText("Met at the keynote.");
		dialog.findViewById(R.id.update).performClick();
		assertEquals("Note inserted successfully.", ShadowToast.getTextOfLatestToast());
		// get(0) relies on the inserted note being the first row of the notes table.
		OL_Note_BO saved = db.getAllNotes().get(0);
		assertEquals("Met at the keynote.", saved.getNote());

		show.invoke(person, person, saved);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Met at the keynote.", ((EditText) dialog.findViewById(R.id.descriptionedit)).getText().toString());
		((EditText) dialog.findViewById(R.id.descriptionedit)).setText("Follow up on forecasting.");
		dialog.findViewById(R.id.update).performClick();
		assertEquals("Note updated successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("Follow up on forecasting.", db.getAllNotes().get(0).getNote());
	}

	@Test
	public void noteTheServerNeverGetsSaysTheNetworkIsSlow() throws Exception {
		HomeScreen home = home();
		// With the server silent, the add request never completes and the dialog's task reports
		// networkSlowMessage instead of success.
		serverDoesNotAnswer();
		note(home, "203", "0", "", "Ask about the roadmap.");
		String slow = home.getString(R.string.networkSlowMessage);
		idleUntil(() -> slow.equals(ShadowToast.getTextOfLatestToast()));
	}
}
