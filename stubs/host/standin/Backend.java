// Stand-in for the impact backend, which cannot be reached from here: an okhttp3 MockWebServer on
// 127.0.0.1 answering the four POSTs of NetworkInterface from its own accounts, sensors and
// reports. The sensor-name prefixes come from the app's own res/raw/asn_table.txt.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Backend extends Dispatcher {
    private final Map<String, String> asnByPasscodeHash = new HashMap<>();
    private final Set<String> loggedIn = new HashSet<>();
    private final Set<String> sensorHeaders = new HashSet<>();
    private final Set<String> activatedSensors = new HashSet<>();
    private final List<String> reports = new ArrayList<>();
    private final List<String> activations = new ArrayList<>();
    private MockWebServer server;
    private int port;

    public Backend() throws IOException {
        for (String line : Files.readAllLines(Paths.get("src/main/res/raw/asn_table.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            sensorHeaders.add("Bearer " + sha256(line.split(";")[2].trim()));
        }
    }

    /** Adds an account whose passcode logs in to the given ASN. */
    public Backend account(String passcode, String asn) {
        asnByPasscodeHash.put(sha256(passcode), asn);
        return this;
    }

    /** Stops accepting the sensors whose names start with the prefix, as for an ASN withdrawn. */
    public synchronized Backend refuseSensors(String prefix) {
        sensorHeaders.remove("Bearer " + sha256(prefix));
        return this;
    }

    /** Starts on 127.0.0.1, on the same port as before after a stop; returns the base URL. */
    public synchronized String start() throws IOException {
        // The port is kept below the ephemeral range, where no outgoing connection can take it
        // while the backend is stopped.
        java.util.Random random = new java.util.Random();
        for (int attempt = 0; ; attempt++) {
            int candidate = port != 0 ? port : 20000 + random.nextInt(10000);
            server = new MockWebServer();
            server.setDispatcher(this);
            try {
                server.start(InetAddress.getByName("127.0.0.1"), candidate);
                break;
            } catch (java.net.BindException e) {
                if (port != 0 || attempt == 20) throw e;
            }
        }
        port = server.getPort();
        return "http://127.0.0.1:" + port + "/";
    }

    public synchronized void stop() throws IOException {
        server.shutdown();
    }

    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<String> activations() {
        return new ArrayList<>(activations);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        String authorization = request.getHeader("Authorization");
        try {
            switch (request.getPath()) {
                case "/impact/login/": {
                    String hash = new JSONObject(body).optString("password");
                    String asn = asnByPasscodeHash.get(hash);
                    if (asn == null) return status(401);
                    loggedIn.add("Bearer " + hash);
                    return json(200, new JSONObject().put("status", "ok").put("asn", asn));
                }
                case "/impact/submit/": {
                    if (!loggedIn.contains(authorization)) return status(401);
                    new JSONObject(body);
                    reports.add(body);
                    return json(200, new JSONObject().put("status", "ok"));
                }
                case "/impact/verify/":
                case "/impact/register/": {
                    if (!sensorHeaders.contains(authorization)) return status(401);
                    String sensor = new JSONObject(body).getString("deviceId");
                    if (activatedSensors.contains(sensor)) return status(409);
                    if (request.getPath().equals("/impact/register/")) {
                        activatedSensors.add(sensor);
                        activations.add(body);
                    }
                    return json(200, new JSONObject().put("status", "ok"));
                }
                default:
                    return status(404);
            }
        } catch (JSONException e) {
            return status(400);
        }
    }

    private static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
