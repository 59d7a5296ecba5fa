package ergo;

import host.ApiServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;

/**
 * The insurer's API (host.ApiServer) for one test, serving a data folder the test writes: no
 * newer version and no banner unless the test says otherwise.
 */
public class ApiStandIn extends ExternalResource {

    private Path data;
    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        data = Files.createTempDirectory("api");
        write("version.json", "{\"code\": 99}");
        write("banner.json", "{\"showBanner\": false}");
        Files.copy(Paths.get("stubs", "host", "api", "banner.png"), data.resolve("banner.png"));
        server = new ApiServer(data);
        server.start();
    }

    @Override
    protected void after() {
        try {
            server.stop();
            try (Stream<Path> files = Files.list(data)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.delete(file);
                }
            }
            Files.delete(data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public void write(String name, String json) throws Exception {
        Files.write(data.resolve(name), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Opens a session as the web login does; returns its token.
     */
    public String login() {
        return server.login();
    }
}
