/* Stand-in for the game's progress server (sync_2.php, not had here): a plain HTTP server on 127.0.0.1 that keeps what each player sends and answers with the sender's kept record and the friends'. */
package progressserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /sync_2.php with the form the game sends (p_id, p_lang, p_one_signal, p_w{W}_l, p_w{W}_t, p_w{W}_s, fb_id[]):
 * the sender's fields are kept (each world's progress only moves forward, as the game's does); the answer is
 * "sender,friend,friend~flag", each record as "id|w{W}=LxT[xS]|lang=..|one_signal=.." (the sender's own, so a device
 * gets back better progress another device of the player sent), and the flag 1 on a player's first sync, 0 after.
 */
public final class LocalProgressServer implements AutoCloseable {
    /** Each player's kept fields: "w0" = "12x5" (or "12x5xS" with marks), "lang", "one_signal". */
    public final Map<String, Map<String, String>> players = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every request body, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;

    public LocalProgressServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/sync_2.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = sync(body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
    }

    /** The address the game's setting takes (ends with '/'). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** One sync as the handler runs it: keeps the sender's fields, answers with the asked friends known here. */
    public synchronized String sync(String body) {
        received.add(body);
        Map<String, String> form = new LinkedHashMap<>();
        List<String> friends = new ArrayList<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (key.equals("fb_id[]")) friends.add(value);
            else form.put(key, value);
        }
        String id = form.get("p_id");
        if (id == null) return "";
        boolean first = !players.containsKey(id);
        Map<String, String> kept = players.computeIfAbsent(id, k -> new LinkedHashMap<>());
        for (Map.Entry<String, String> f : form.entrySet()) {
            String k = f.getKey();
            if (k.equals("p_lang")) kept.put("lang", f.getValue());
            else if (k.equals("p_one_signal")) kept.put("one_signal", f.getValue());
            else if (k.startsWith("p_w") && k.endsWith("_l")) {
                String w = k.substring(3, k.length() - 2);
                String t = form.getOrDefault("p_w" + w + "_t", "0");
                String s = form.get("p_w" + w + "_s");
                String[] old = kept.getOrDefault("w" + w, "-1x-1").split("x");
                int l = Integer.parseInt(f.getValue()), ol = Integer.parseInt(old[0]);
                if (l < ol || (l == ol && Integer.parseInt(t) < Integer.parseInt(old[1]))) continue;
                kept.put("w" + w, f.getValue() + "x" + t + (s == null ? "" : "x" + s));
            }
        }
        StringBuilder out = new StringBuilder();
        friends.add(0, id);
        for (String friend : friends) {
            Map<String, String> p = players.get(friend);
            if (p == null) continue;
            if (out.length() > 0) out.append(',');
            out.append(friend);
            for (Map.Entry<String, String> e : p.entrySet()) out.append('|').append(e.getKey()).append('=').append(e.getValue());
        }
        return out.append('~').append(first ? 1 : 0).toString();
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
