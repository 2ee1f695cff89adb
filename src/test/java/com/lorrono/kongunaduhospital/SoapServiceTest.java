/*
 * Checks what SoapService.mobisoap returns when a call fails, against the test's HTTP service from
 * AppHarness: once with the service stopped, once with a SOAP action it does not know. In both
 * cases the result is a non-null string that does not parse as a JSON array. Callers tell failure
 * from data by exactly that. One test also follows the failure through the patient login screen to
 * its alert.
 */
package com.lorrono.kongunaduhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorrono.kongunaduhospital.patient.LoginPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

/** SoapService.mobisoap's error path over the ksoap2 replacement: the service down, a SOAP fault. */
@RunWith(RobolectricTestRunner.class)
public class SoapServiceTest extends AppHarness {

    private String call(String method) {
        SoapObject request = new SoapObject("http://tempuri.org/", method);
        request.addProperty("MRNo", "1001/24");
        // The endpoint is the service URL plus the method name, and the SOAPAction is the
        // namespace plus the method, so a wrong method name gives a fault.
        return new SoapService().mobisoap(method, "http://tempuri.org/", service.url() + method, "http://tempuri.org/" + method, request);
    }

    @Test
    public void serviceDownGivesAMessageThatIsNotJsonAndTheScreenSaysSo() {
        // With the service stopped, the connection itself fails, before any SOAP exchange.
        service.stop();
        String result = call("Patient_Login");
        // Not null and not JSON: the callers' retry and "Network Problem" branches rest on that.
        assertNotNull(result);
        assertThrows(JSONException.class, () -> new JSONArray(result));
        LoginPage login = launch(LoginPage.class);
        type(login, R.id.editText_UsernameP, "1001/24");
        click(login, R.id.button_login_patient);
        // The login screen turns that non-JSON result into this alert rather than crashing.
        assertEquals("Network Problem Please try again later.", alertMessage());
    }

    @Test
    public void soapFaultGivesItsFaultString() {
        // An unknown method makes the server answer with a SOAP fault, and mobisoap returns the
        // fault's text.
        String result = call("No_Such_Method");
        assertTrue(result, result.contains("Server did not recognize the value of HTTP Header SOAPAction"));
        assertThrows(JSONException.class, () -> new JSONArray(result));
    }
}
