/*
 * Stand-in for the app's server (not reachable from here): one small HTTP server on 127.0.0.1 that
 * tests and the start command run in the same process. The app's base-URL fields are pointed at
 * url() + "user/" (UserApi, the account service: a plain stand-in) and url() + "records/"
 * (ApiClient, the temperature and care records: a small working replacement). Requests are form
 * POSTs; replies are JSON with "status" ("1" = success) and "msg". The request signatures, made with
 * the code's placeholder secrets, are not checked.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    /** Answers one endpoint: the form fields in, the JSON reply out. */
    public interface Endpoint {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
    }

    /** Starts a server with the account and record endpoints, on a free port of this machine. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        Accounts.addTo(server);
        Records.addTo(server);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The form last posted to a path such as "records/add_temp", as the app sent it; null if none. */
    public synchronized Map<String, String> lastForm(String path) {
        return lastForms.get(path);
    }

    void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void reply(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Endpoint endpoint = endpoints.get(path);
        JSONObject answer;
        int code = 200;
        try {
            if (endpoint == null) {
                code = 404;
                answer = result("-1", "no such endpoint: " + path);
            } else {
                synchronized (this) {
                    Map<String, String> form = parseForm(read(exchange.getRequestBody()));
                    lastForms.put(path, form);
                    answer = endpoint.answer(form);
                }
            }
        } catch (Exception e) {
            answer = new JSONObject();
            try {
                answer.put("status", "-1").put("msg", String.valueOf(e));
            } catch (JSONException ignored) {
            }
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static JSONObject result(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** The form's values, URL-decoded; a value that does not decode is kept as sent. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // kept as sent
            }
            form.put(pair.substring(0, eq), value);
        }
        return form;
    }
}
