/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: the members the app
 * calls, written from its callers. See README.md, "Stand-ins".
 */
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;

/** A SOAP envelope: the request written out, and after a call the reply's body. */
public class SoapEnvelope {
    public static final int VER11 = 110;

    protected SoapObject bodyOut;
    /** The reply's result (a SoapPrimitive), or null when the reply carried none. */
    public Object bodyIn;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The whole SOAP 1.1 request document. */
    public String write() {
        StringBuilder xml = new StringBuilder();
        xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>");
        if (bodyOut != null) {
            bodyOut.write(xml);
        }
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }
}
