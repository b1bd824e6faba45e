/*
 * Stand-in for the ksoap2-android library's org.ksoap2.SoapEnvelope (the library is not served by any
 * registry). Only the members the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The element inside the reply's Body (the method's response element). */
	public Object bodyIn;

	/** The request object written into the Body. */
	public Object bodyOut;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
