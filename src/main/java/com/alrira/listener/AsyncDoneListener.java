/*
 * Callback contract that hands a result string back to whoever started the work.
 */
package com.alrira.listener;

/**
 * Told when a background task (or a chain of them) has finished.
 */
public interface AsyncDoneListener
{
	void onComplete(String strResult);
}
