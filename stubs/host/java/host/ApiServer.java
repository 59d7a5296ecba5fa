package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import okio.Buffer;

/**
 * Stands in for the insurer's mobile API (ergo.common.backend.API) on https://127.0.0.1:443.
 * Version and banner come from version.json and banner.json in the data folder, read on each
 * request; a banner image given as a bare file name is served from that folder. Logout ends a live
 * session, and login (the web login's part) opens one. The JVM finds it through
 * -Djdk.net.hosts.file=stubs/host/hosts and trusts it through -Djavax.net.ssl.trustStore, the file
 * start() writes the certificate to.
 */
public class ApiServer extends Dispatcher {

    public static final String[] HOSTS = {"mobapp.insurer.example", "health.insurer.example", "localhost"};

    private final Path data;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final MockWebServer server = new MockWebServer();

    public ApiServer(Path data) {
        this.data = data;
    }

    /**
     * Serves the data in stubs/host/api.
     */
    public ApiServer() {
        this(Paths.get("stubs", "host", "api"));
    }

    /**
     * Makes a fresh self-signed certificate for HOSTS, writes it as the only entry of the trust
     * store named by javax.net.ssl.trustStore, and serves HTTPS on 127.0.0.1:443.
     */
    public void start() throws IOException, GeneralSecurityException {
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName(HOSTS[0]);
        for (String host : HOSTS) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate certificate = builder.build();

        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        if (trustStore != null) {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(null, null);
            keyStore.setCertificateEntry("api", certificate.certificate());
            Files.createDirectories(Paths.get(trustStore).toAbsolutePath().getParent());
            try (OutputStream out = new FileOutputStream(trustStore)) {
                keyStore.store(out, "changeit".toCharArray());
            }
        }

        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // HTTP/1.1 keeps the Host header (HTTP/2 would carry :authority instead).
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(this);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.start(InetAddress.getByName("127.0.0.1"), 443);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * Opens a session as the web login would and returns its token.
     */
    public String login() {
        String token = new BigInteger(128, random).toString(16);
        sessions.add(token);
        return token;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        MockResponse response = answer(request);
        System.out.println("    api     " + request.getMethod() + " " + request.getPath() + " -> " + response.getStatus().substring(9));
        return response;
    }

    private MockResponse answer(RecordedRequest request) {
        // The request line holds no host; the Host header gives the name the app called.
        HttpUrl url = HttpUrl.get("https://" + request.getHeader("Host") + request.getPath());
        List<String> segments = url.pathSegments();
        if (!"GET".equals(request.getMethod()) || segments.size() != 2 || !segments.get(0).equals("mobile-api")) {
            return new MockResponse().setResponseCode(404);
        }

        try {
            if (!segments.get(1).isEmpty()) {
                Path file = data.resolve(Paths.get(segments.get(1)).getFileName());
                if (!Files.isRegularFile(file)) return new MockResponse().setResponseCode(404);
                return new MockResponse()
                        .setHeader("Content-Type", Files.probeContentType(file) != null ? Files.probeContentType(file) : "application/octet-stream")
                        .setBody(new Buffer().write(Files.readAllBytes(file)));
            }

            JsonObject answer = new JsonObject();
            switch (String.valueOf(url.queryParameter("action"))) {
                case "getVersion":
                    answer = read("version.json");
                    break;
                case "getBanner":
                    answer = read("banner.json");
                    JsonObject banners = answer.getAsJsonObject("banners");
                    if (banners != null) {
                        // A bare file name becomes a URL of this server; a full URL stays.
                        for (Map.Entry<String, JsonElement> entry : banners.entrySet()) {
                            entry.setValue(new JsonPrimitive(url.resolve(entry.getValue().getAsString()).toString()));
                        }
                    }
                    break;
                case "login":
                    answer.addProperty("token", login());
                    break;
                case "logout":
                    String token = url.queryParameter("token");
                    answer.addProperty("success", token != null && sessions.remove(token));
                    break;
                default:
                    return new MockResponse().setResponseCode(400);
            }

            JsonObject body = new JsonObject();
            body.add("data", answer);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
        } catch (IOException | RuntimeException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private JsonObject read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
