/*
 * Makes one blocking SOAP 1.1 call with ksoap2 and returns the reply as a string. On any exception
 * the exception's message, which may be null, is returned in place of a reply, so callers must
 * tell results from error text themselves.
 */
package com.lorrono.kongunaduhospital;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapService {

    public String mobisoap(String method, String nameSpace, String SOAP_ADDRESS,
                           String SOAP_ACTION, SoapObject request) {

        String response = "";

        try {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    SOAP_ADDRESS);
            androidHttpTransport.debug = true;
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            // Assumes a scalar reply; a complex one fails the cast and ends in the catch like any
            // other error.
            SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
            response = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            response = e.getMessage();
        }

        return response;
    }
}
