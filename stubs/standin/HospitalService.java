/*
 * STAND-IN for the hospital's SOAP web service, which can't be had here (see README.md,
 * "Stand-ins"). A small HTTP server on 127.0.0.1: GET answers 200 (the app's reachability probe),
 * POST answers each SOAP 1.1 method by its SOAPAction, computing the reply (a string of JSON, in
 * the shape the calling screen parses) from the request and the data in stubs/standin/data/*.json.
 * What a call writes is kept in memory for the server's lifetime. The methods are grouped by the
 * screens that call them, one class per group, each registering its handlers in register().
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

public class HospitalService {

    /** One SOAP method: the request's fields in, the JSON reply out. */
    public interface Method extends Function<Map<String, String>, Object> {
    }

    /** The data tables by name, from every file in the data folder; handlers read and change them. */
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Function<String, byte[]>> files = new HashMap<>();
    private final HttpServer server;

    public HospitalService(int port) throws IOException {
        File dir = new File(System.getProperty("standin.data", "stubs/standin/data"));
        File[] dataFiles = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (dataFiles == null) {
            throw new IOException("no data folder " + dir.getAbsolutePath());
        }
        for (File f : dataFiles) {
            JsonObject o = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                tables.computeIfAbsent(e.getKey(), k -> new JsonArray()).addAll(e.getValue().getAsJsonArray());
            }
        }
        Accounts.register(this);
        Appointments.register(this);
        Reports.register(this);
        Prescriptions.register(this);
        DoctorLists.register(this);
        DoctorCare.register(this);
        Reminders.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public void method(String name, Method m) {
        methods.put(name, m);
    }

    /** Files served by GET: a path starting with prefix gets the bytes made from the rest of the path (404 when null). */
    public void files(String prefix, Function<String, byte[]> f) {
        files.put(prefix, f);
    }

    /** The base address the app's settings take: the method name is appended to it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobileapp/mobileapp.asmx?op=";
    }

    public void stop() {
        server.stop(0);
    }

    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    // ---- helpers for the handlers ----

    /** A reply of one element: {"Status": "Success", key: rows}, or {"Status": failure} when rows is empty. */
    public static JsonArray reply(String key, JsonArray rows, String failure) {
        JsonObject o = new JsonObject();
        if (rows.size() == 0) {
            o.addProperty("Status", failure);
        } else {
            o.addProperty("Status", "Success");
            o.add(key, rows);
        }
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** A reply {"Status": status} with nothing else. */
    public static JsonArray status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** A string field of a row, "" when absent. */
    public static String s(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of row with only the given fields (and "" for those it lacks). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            o.addProperty(f, s(row, f));
        }
        return o;
    }

    /** Data dates are days from today ("0", "-3"), so the data stays current; this is that day. */
    public static LocalDate day(JsonObject row, String field) {
        return LocalDate.now().plusDays(Long.parseLong(s(row, field).trim()));
    }

    public static String format(LocalDate d, String pattern) {
        return d.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    /** A request date in one of the forms the screens send (dd-MMM-yyyy, dd-MM-yyyy, dd/MM/yyyy, yyyy-MM-dd, MM/dd/yyyy). */
    public static LocalDate parse(String text) {
        String t = text.trim();
        for (String p : new String[]{"dd-MMM-yyyy", "d-MMM-yyyy", "dd-MM-yyyy", "dd/MM/yyyy", "yyyy-MM-dd", "MM/dd/yyyy", "dd MMM yyyy"}) {
            try {
                return LocalDate.parse(t, new DateTimeFormatterBuilder()
                        .parseCaseInsensitive().appendPattern(p).toFormatter(Locale.ENGLISH));
            } catch (RuntimeException ignored) {
                // next form
            }
        }
        throw new IllegalArgumentException("not a date: " + text);
    }

    // ---- HTTP and SOAP ----

    private void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            String path = ex.getRequestURI().getPath();
            for (Map.Entry<String, Function<String, byte[]>> f : files.entrySet()) {
                if (path.startsWith(f.getKey())) {
                    byte[] b = f.getValue().apply(path.substring(f.getKey().length()));
                    send(ex, b == null ? 404 : 200, "application/octet-stream", b == null ? new byte[0] : b);
                    return;
                }
            }
            send(ex, 200, "text/plain", "OK");
            return;
        }
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        String name = action == null ? "" : action.replace("\"", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        Method m = methods.get(name);
        String xml;
        int code = 200;
        try {
            if (m == null) {
                throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + action);
            }
            Object result = m.apply(fields(ex.getRequestBody().readAllBytes(), name));
            xml = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                    + escape(result.toString()) + "</" + name + "Result></" + name + "Response>";
        } catch (RuntimeException e) {
            code = 500;
            xml = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        send(ex, code, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + xml
                + "</soap:Body></soap:Envelope>");
    }

    /** The child elements of the method element in the request's body, by name. */
    private static Map<String, String> fields(byte[] body, String method) {
        Map<String, String> out = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            NodeList calls = doc.getElementsByTagNameNS("*", method);
            if (calls.getLength() == 0) {
                throw new IllegalArgumentException("the body holds no " + method + " element");
            }
            NodeList children = calls.item(0).getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node n = children.item(i);
                if (n instanceof Element) {
                    out.put(n.getLocalName(), n.getTextContent());
                }
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("bad request: " + e.getMessage());
        }
        return out;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
