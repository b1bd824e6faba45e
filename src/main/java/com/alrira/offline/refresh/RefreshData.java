/*
 * Chains the offline download tasks so one refresh can bring the agenda, agenda speakers, speaker
 * people and agenda abstracts up to date in sequence. Each method starts one task. When that task
 * completes, a new DatabaseHandler is asked through isDataUpdatedByTabName about a related table,
 * and the next task starts only for a table reported as not updated. The caller's listener gets
 * onComplete when the chain stops.
 */
package com.alrira.offline.refresh;

import android.content.Context;

import com.alrira.db.DatabaseHandler;
import com.alrira.listener.AsyncDoneListener;
import com.alrira.offline.asynctask.AgendaTask;
import com.alrira.offline.asynctask.GetAgendaAbstractsTask;
import com.alrira.offline.asynctask.GetAgendaSpeakersTask;
import com.alrira.offline.asynctask.PeopleTask;

public class RefreshData {

	/**
	 * Agenda chain: Agenda first, then AgendaSpeakers if that table is not updated, then speaker
	 * people if Attendees is not updated. Every end of this chain reports an empty string instead
	 * of a task result.
	 */
	public static void refreshAgenda(final Context context, final AsyncDoneListener listener){

		AgendaTask agendaTask = new AgendaTask(context, new AsyncDoneListener() {

			@Override
			public void onComplete(String strResult) {
				// The checks run in order, so AgendaSpeakers comes first. refreshAgendaSpeakers
				// then does the Attendees check itself.
				if(!(new DatabaseHandler(context, null).isDataUpdatedByTabName("AgendaSpeakers"))){
					refreshAgendaSpeakers(context, listener);
				}else if(!(new DatabaseHandler(context, null).isDataUpdatedByTabName("Attendees"))){
					refreshSpeakersFromAgenda(context, listener);
				}else {
					listener.onComplete("");
				}
			}
		},"Agenda");
		agendaTask.execute();
	}

	public static void refreshAgendaSpeakers(final Context context, final AsyncDoneListener listener){

		GetAgendaSpeakersTask getAgendaSpeakersTask = new GetAgendaSpeakersTask(context, new AsyncDoneListener() {

			@Override
			public void onComplete(String strResult) {
				if(!(new DatabaseHandler(context, null).isDataUpdatedByTabName("Attendees"))){
					refreshSpeakersFromAgenda(context, listener);
				}else {
					listener.onComplete("");
				}
			}
		},"AgendaSpeakers");
		getAgendaSpeakersTask.execute();
	}

	/**
	 * Last step of the agenda chain: it loads people of type speaker and drops the task's result.
	 */
	public static void refreshSpeakersFromAgenda(final Context context, final AsyncDoneListener listener){

		final PeopleTask peopleTask = new PeopleTask(context, "speaker", new AsyncDoneListener() {

			@Override
			public void onComplete(String strResult) {
				listener.onComplete("");
			}
		});
		peopleTask.execute();

	}

	/**
	 * People chain: speaker people first, then AgendaSpeakers, then Agenda, each only when its
	 * table is not updated. Unlike the agenda chain, it passes the last task's result string on.
	 */
	public static void refreshPeople(final Context context, final AsyncDoneListener listener){

		final PeopleTask peopleTask = new PeopleTask(context, "speaker", new AsyncDoneListener() {

			@Override
			public void onComplete(String strResult) {
				if(!(new DatabaseHandler(context, null).isDataUpdatedByTabName("AgendaSpeakers"))){
					refreshAgendaSpeakersFromPeople(context, listener);
				}else if(!(new DatabaseHandler(context, null).isDataUpdatedByTabName("Agenda"))){
					refreshAgendaFromPeople(context, listener);
				}else {
					listener.onComplete(strResult);
				}
			}
		});
		peopleTask.execute();

	}

	public static void refreshAgendaSpeakersFromPeople(final Context context, final AsyncDoneListener listener){

		GetAgendaSpeakersTask getAgendaSpeakersTask = new GetAgendaSpeakersTask(context, new AsyncDoneListener() {

			@Override
			public void onComplete(String strResult) {
				if(!(new DatabaseHandler(context, null).isDataUpdatedByTabName("Agenda"))){
					refreshAgendaFromPeople(context, listener);
				}else {
					listener.onComplete(strResult);
				}
			}
		},"AgendaSpeakers");
		getAgendaSpeakersTask.execute();
	}

	/**
	 * Ends the people chain and passes the agenda task's result on unchanged.
	 * refreshAgendaFromAbstracts does the same for the abstracts chain.
	 */
	public static void refreshAgendaFromPeople(final Context context, final AsyncDoneListener listener){
		AgendaTask agendaTask = new AgendaTask(context, new AsyncDoneListener() {

			@Override
			public void onComplete(String strResult) {
				listener.onComplete(strResult);
			}
		},"Agenda");
		agendaTask.execute();
	}

	public static void refreshAgendaFromAbstracts(final Context context, final AsyncDoneListener listener){
		AgendaTask agendaTask = new AgendaTask(context, new AsyncDoneListener() {

			@Override
			public void onComplete(String strResult) {
				listener.onComplete(strResult);
			}
		},"Agenda");
		agendaTask.execute();
	}

	/**
	 * Abstracts chain: it loads the agenda abstracts, then refreshes Agenda if that table is not
	 * updated; otherwise it passes the abstracts result on.
	 */
	public static void refreshAgendaAbstractsFromAbstracts(final Context context, final AsyncDoneListener listener){
		GetAgendaAbstractsTask getAgendaAbstractsTask = new GetAgendaAbstractsTask(context, new AsyncDoneListener() {

			@Override
			public void onComplete(String strResult) {
				if(!(new DatabaseHandler(context, null).isDataUpdatedByTabName("Agenda"))){
					refreshAgendaFromAbstracts(context, listener);
				}else {
					listener.onComplete(strResult);
				}
			}
		});
		getAgendaAbstractsTask.execute();
	}
}
