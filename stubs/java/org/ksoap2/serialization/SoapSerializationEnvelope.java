/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope. Only the members the
 * app calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Set by every caller; .NET services take the request unqualified, which is all this writes. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first value of the response element: the method's result. */
	public Object getResponse() {
		// Only the first value comes back even when the response element holds several, where
		// ksoap2 returns all of them in a Vector.
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
			return ((SoapObject) bodyIn).getProperty(0);
		}
		return null;
	}
}
