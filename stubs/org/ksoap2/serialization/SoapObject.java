/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: the members the app
 * calls, written from its callers. See README.md, "Stand-ins".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A SOAP method call: its namespace, name and properties in the order they were added. */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String[]> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // The value becomes text at once and null becomes an empty string; ksoap2 keeps the value
        // object and serializes it when the envelope is written.
        properties.add(new String[]{name, value == null ? "" : value.toString()});
        return this;
    }

    /** Writes the call as .NET services read it: the method element in its namespace, one child per property. */
    public void write(StringBuilder xml) {
        xml.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
        for (String[] p : properties) {
            xml.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(name).append('{');
        for (String[] p : properties) {
            s.append(p[0]).append('=').append(p[1]).append("; ");
        }
        return s.append('}').toString();
    }
}
