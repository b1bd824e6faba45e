/*
 * Lets subclasses override the usual task callbacks while every run goes to the shared thread pool
 * rather than the serial queue.
 */
package com.alrira.gallery.util;

/**
 * The AsyncTask used for image work: same callbacks as android.os.AsyncTask (onPreExecute and
 * onPostExecute on the main thread, doInBackground on a worker), but execute() runs tasks on the
 * thread pool, so several page renders can proceed at once instead of one after another.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * Each wrapper owns one platform task, and the platform lets a task run only once, so calling
	 * execute twice on the same instance throws; create a new instance for each run.
	 */
	private final android.os.AsyncTask<Params, Progress, Result> task = new android.os.AsyncTask<Params, Progress, Result>() {
		@Override
		protected void onPreExecute() {
			AsyncTask.this.onPreExecute();
		}

		@Override
		protected Result doInBackground(Params... params) {
			return AsyncTask.this.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			AsyncTask.this.onPostExecute(result);
		}
	};

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
		// Returns this so the call can be chained or its result stored.
		return this;
	}
}
