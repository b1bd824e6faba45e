/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject: an element with named properties
 * (child elements: nested SoapObjects or their text as a String) and attributes, kept in order.
 * Only the members the app calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	public final String namespace;
	public final String name;
	public final List<String> propertyNames = new ArrayList<String>();
	public final List<Object> propertyValues = new ArrayList<Object>();
	public final List<String> attributeValues = new ArrayList<String>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	public Object getProperty(String name) {
		int index = propertyNames.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return propertyValues.get(index);
	}

	public int getPropertyCount() {
		return propertyValues.size();
	}

	/** The text of the named property; "" when it is missing or is not text. */
	public String getPrimitivePropertySafelyAsString(String name) {
		int index = propertyNames.indexOf(name);
		if (index < 0 || propertyValues.get(index) instanceof SoapObject || propertyValues.get(index) == null) {
			return "";
		}
		return propertyValues.get(index).toString();
	}

	/** As ksoap2 prints an element that names no schema type: anyType{name=value; ...}, so an empty one is anyType{}. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("anyType{");
		for (int i = 0; i < propertyValues.size(); i++) {
			text.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		}
		return text.append('}').toString();
	}

	/** The value of the attribute at that index, in the order the element gives them. */
	public Object getAttribute(int index) {
		return attributeValues.get(index);
	}
}
