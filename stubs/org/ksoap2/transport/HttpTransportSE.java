/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: the members the app
 * calls, written from its callers. See README.md, "Stand-ins".
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** Posts a SOAP 1.1 envelope over HTTP and reads the reply's result into the envelope. */
public class HttpTransportSE {
    private final String url;
    /** Set by the caller; this client keeps no dumps. */
    public boolean debug;
    private String xmlVersionTag = "";

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    /** Throws IOException when the service can't be reached or answers an HTTP error, and on a SOAP fault. */
    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        byte[] body = (xmlVersionTag + envelope.write()).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int code = connection.getResponseCode();
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] reply = in == null ? new byte[0] : readAll(in);
        connection.disconnect();
        Element soapBody = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
            soapBody = firstChild(doc.getDocumentElement(), "Body");
        } catch (Exception notXml) {
            // not a SOAP document: an HTTP error below, or an empty reply
        }
        Element first = soapBody == null ? null : firstChild(soapBody, null);
        if (first != null && "Fault".equals(first.getLocalName())) {
            Element text = firstChild(first, "faultstring");
            throw new IOException("SOAP fault: " + (text == null ? "" : text.getTextContent()));
        }
        if (code != 200) {
            throw new IOException("HTTP request failed, HTTP status: " + code);
        }
        if (soapBody == null) {
            throw new IOException("Not a SOAP reply");
        }
        Element result = first == null ? null : firstChild(first, null);
        // Only the text of the first result element is kept, as a SoapPrimitive; ksoap2 turns a
        // result with child elements into a SoapObject.
        envelope.bodyIn = result == null ? null : new SoapPrimitive(result.getTextContent());
    }

    private static Element firstChild(Element parent, String localName) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
