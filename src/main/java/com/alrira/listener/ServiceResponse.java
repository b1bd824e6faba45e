/*
 * Callback contract for ksoap2 service calls, handing back either the reply envelope or an error
 * string.
 */
package com.alrira.listener;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Told on the UI thread when an AsyncServiceCall has finished: the envelope holding the service's
 * reply, or an error text when the call failed.
 */
public interface ServiceResponse
{
	void onCompleted(SoapSerializationEnvelope envelope, String errorResoponse);
}
