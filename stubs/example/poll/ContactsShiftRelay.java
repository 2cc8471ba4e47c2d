package example.poll;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the program's own contact-shift relay, http://poll.example/contacts/shift, which
 * is not here: a small HTTP server on this machine, reached through the HTTP proxy setting
 * (http.proxyHost and http.proxyPort) as the program would reach the relay.
 *
 * Each request is a form post of uuid (the transfer's id, from the QR code), status and, from the
 * sender, content. The sender's batches (status 902) and its end (status 904, content {"count": n})
 * are kept under the uuid in the order posted, and each is answered with the status it carried.
 * The receiver's polls (status 905 while connecting, 906 while receiving) are answered with the
 * next message it has not had yet, as {"status": 902 or 904, "content": ...}; when none comes
 * within the wait, with {"status": 901, "content": {}}, on which the receiver polls again.
 */
public class ContactsShiftRelay {

    private static final long WAIT_MILLIS = 2000;

    private final HttpServer server;
    /** The messages posted under each uuid, each as {"status": ..., "content": ...}. */
    private final Map<String, List<JSONObject>> transfers = new HashMap<String, List<JSONObject>>();
    /** How many of each uuid's messages the receiver has had. */
    private final Map<String, Integer> delivered = new HashMap<String, Integer>();

    public ContactsShiftRelay() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/contacts/shift", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                try {
                    body = answer(readForm(exchange)).toString().getBytes("UTF-8");
                } catch (JSONException e) {
                    body = "{\"status\":911}".getBytes("UTF-8");
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private synchronized JSONObject answer(Map<String, String> form) throws JSONException {
        String uuid = form.get("uuid");
        int status = Integer.parseInt(form.get("status"));
        List<JSONObject> messages = transfers.get(uuid);
        if (messages == null) {
            messages = new ArrayList<JSONObject>();
            transfers.put(uuid, messages);
        }
        if (status == 902 || status == 904) {
            JSONObject message = new JSONObject();
            message.put("status", status);
            message.put("content", new JSONObject(form.get("content")));
            messages.add(message);
            notifyAll();
            return new JSONObject().put("status", status);
        }
        Integer had = delivered.get(uuid);
        int next = had == null ? 0 : had;
        long until = System.currentTimeMillis() + WAIT_MILLIS;
        while (next >= messages.size() && System.currentTimeMillis() < until) {
            try {
                wait(Math.max(1, until - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
        if (next >= messages.size()) {
            return new JSONObject().put("status", 901).put("content", new JSONObject());
        }
        delivered.put(uuid, next + 1);
        return messages.get(next);
    }
}
