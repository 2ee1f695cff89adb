/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: the members the app
 * calls, written from its callers. See README.md, "Stand-ins".
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Properties are written in the method's own namespace, as .NET services expect; the only form written here. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public Object getResponse() {
        // Here bodyIn already is the result; ksoap2 extracts it.
        return bodyIn;
    }
}
