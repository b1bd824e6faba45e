/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: writes the SOAP 1.1 request, POSTs
 * it with the SOAPAction header and parses the reply's Body into SoapObjects. When the system property
 * "soap.endpoint" is set (e.g. http://127.0.0.1:8089), every call goes there, keeping the URL's path.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final int TIMEOUT = 20000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		URL target = new URL(url);
		String endpoint = System.getProperty("soap.endpoint");
		if (endpoint != null && endpoint.length() > 0) {
			target = new URL(endpoint + target.getFile());
		}
		byte[] request = writeRequest((SoapObject) envelope.bodyOut);
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
		try {
			envelope.bodyIn = readBody(in);
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	private static byte[] writeRequest(SoapObject method) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// The envelope's version is never read, so a VER12 envelope still gets the SOAP 1.1
		// namespace and content type, which ksoap2 switches to SOAP 1.2 for that version.
		xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\"><soap:Body>");
		xml.append('<').append(method.name).append(" xmlns=\"").append(escape(method.namespace)).append("\">");
		for (int i = 0; i < method.getPropertyCount(); i++) {
			String name = method.propertyNames.get(i);
			Object value = method.getProperty(i);
			xml.append('<').append(name).append('>');
			// Each value goes out as bare text with no xsi:type attribute, which ksoap2 adds
			// unless implicitTypes is set.
			xml.append(value == null ? "" : escape(value.toString()));
			xml.append("</").append(name).append('>');
		}
		xml.append("</").append(method.name).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes("UTF-8");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Parses the reply and answers the first element inside its Body; a SOAP Fault throws. */
	private static SoapObject readBody(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new java.io.ByteArrayInputStream(bytes.toByteArray()), "UTF-8");
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
					&& SOAP_ENV.equals(parser.getNamespace())) {
				parser.nextTag();
				Object body = readElement(parser);
				if (body instanceof SoapObject && "Fault".equals(((SoapObject) body).name)) {
					// A Fault throws here, out of call, whereas ksoap2 keeps it as a SoapFault in
					// bodyIn and throws it from getResponse.
					throw new IOException("SOAP fault: "
							+ ((SoapObject) body).getPrimitivePropertySafelyAsString("faultstring"));
				}
				if (!(body instanceof SoapObject)) {
					body = new SoapObject(parser.getNamespace(), parser.getName());
				}
				return (SoapObject) body;
			}
		}
		throw new IOException("No SOAP Body in the reply");
	}

	/**
	 * Reads the element the parser stands on: one with child elements or attributes, or an empty one,
	 * becomes a SoapObject; one holding only text becomes that text.
	 */
	private static Object readElement(XmlPullParser parser) throws Exception {
		SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			element.attributeValues.add(parser.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		boolean hasText = false;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				element.addProperty(name, readElement(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
				hasText = true;
			}
		}
		if (hasText && element.getPropertyCount() == 0 && element.attributeValues.isEmpty()) {
			// A text-only element comes back as a plain String, where ksoap2 gives a SoapPrimitive
			// whose toString is that text.
			return text.toString();
		}
		return element;
	}
}
