/*
 * Stand-in for the school-bus server behind https://service.example/api/surucuekrani/, which
 * cannot be had here: a small working replacement of its two calls, last and status. It keeps
 * every mark it receives per username, mod, range and student in memory (the latest one wins)
 * and answers both calls with the current marks for that username, mod and range as
 * {"status":"success","data":"{\"sonDurumlar\":[{\"ogrenci_id\":7,\"durum\":1}]}"}.
 * An empty username gets {"status":"error",...}. The password is not checked.
 * Runs on its own: java stubs/sunucu/SurucuEkraniSunucu.java 8765
 */
package sunucu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SurucuEkraniSunucu {

    /** username|mod|range -> (ogrenci_id -> durum) */
    private final Map<String, Map<Integer, Integer>> isaretler = new HashMap<>();
    private final HttpServer server;

    public SurucuEkraniSunucu(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/surucuekrani/last", e -> cevapla(e, false));
        server.createContext("/api/surucuekrani/status", e -> cevapla(e, true));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void durdur() {
        server.stop(0);
    }

    /** The mark held for a student, or null when none came. */
    public synchronized Integer durum(String username, int mod, int range, int ogrenciId) {
        Map<Integer, Integer> m = isaretler.get(username + "|" + mod + "|" + range);
        return m == null ? null : m.get(ogrenciId);
    }

    private synchronized void cevapla(HttpExchange e, boolean kaydet) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String alan : new String(e.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] kv = alan.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String username = form.getOrDefault("username", "");
        String cevap;
        if (username.isEmpty()) {
            cevap = "{\"status\":\"error\",\"message\":\"Kullanıcı adı boş\"}";
        } else {
            Map<Integer, Integer> m = isaretler.computeIfAbsent(
                    username + "|" + form.get("mod") + "|" + form.get("range"), k -> new LinkedHashMap<>());
            if (kaydet) m.put(Integer.parseInt(form.get("ogrenci_id")), Integer.parseInt(form.get("status")));
            StringBuilder sonDurumlar = new StringBuilder();
            for (Map.Entry<Integer, Integer> d : m.entrySet()) {
                if (sonDurumlar.length() > 0) sonDurumlar.append(',');
                sonDurumlar.append("{\\\"ogrenci_id\\\":").append(d.getKey())
                        .append(",\\\"durum\\\":").append(d.getValue()).append('}');
            }
            cevap = "{\"status\":\"success\",\"data\":\"{\\\"sonDurumlar\\\":[" + sonDurumlar + "]}\"}";
        }
        byte[] govde = cevap.getBytes("UTF-8");
        e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        e.sendResponseHeaders(200, govde.length);
        try (OutputStream os = e.getResponseBody()) {
            os.write(govde);
        }
    }

    public static void main(String[] args) throws IOException {
        SurucuEkraniSunucu sunucu = new SurucuEkraniSunucu(Integer.parseInt(args[0]));
        System.out.println("SurucuEkraniSunucu: http://127.0.0.1:" + sunucu.port());
    }
}
