/*
 * Runs AbstractApiRequest subclasses against an in-process HTTP server that records what it
 * receives. The cases cover finding the response class through an intermediate generic class,
 * deciding which fields become request data, setting the header and body from init, and failing
 * when the annotation is missing or the server answers with an error status. The server starts
 * once before all tests, and each request builds its URL from the port the server bound.
 */
package shz.third;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import shz.PRException;

class AbstractApiRequestTest {
    private static HttpServer server;
    /** What the server saw last: method, header, body. */
    private static volatile String seen;

    @BeforeAll
    static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            try (InputStream is = exchange.getRequestBody()) {
                // Reads the whole body before replying, so the recorded text is complete.
                for (int n; (n = is.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            seen = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Data") + " " + body.toString("UTF-8");
            // With no query the reply is "ok", a newline, then the word null, since a null query
            // concatenates as null.
            byte[] response = ("ok\n" + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            // Status 200 without a query string and 500 with one, which is how FailingRequest gets
            // its error.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 500, response.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(response);
            }
        });
        server.start();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static final class Echo implements ApiResponse {
        final String text;

        Echo(String text) {
            this.text = text;
        }

        public boolean isOk() {
            return text.startsWith("ok");
        }
    }

    /** A generic base between the request and AbstractApiRequest. */
    abstract static class LocalRequest<X extends ApiResponse> extends AbstractApiRequest<String, X> {
        @Override
        protected String url(Map<String, Object> dataMap) {
            // Reads the bound port at call time, so it works only while the server started in
            // @BeforeAll is running.
            return "http://localhost:" + server.getAddress().getPort() + config.url;
        }
    }

    @ApiConfig(url = "/echo", method = "POST")
    static final class EchoRequest extends LocalRequest<Echo> {
        /**
         * Per the assertions, secret is left out, count is sent as 7 from its annotation while
         * null, note is left out because it is null, and name is sent as n.
         */
        @ApiIgnore
        String secret = "s";
        @ApiValue("7")
        Integer count;
        String note;
        String name = "n";

        @Override
        protected void init(String data, Map<String, Object> dataMap) {
            // data reaches the server as the X-Data header.
            headers.put("X-Data", data);
        }

        @Override
        protected String body(Map<String, Object> dataMap) {
            // Map order is not fixed, so the test compares the pairs as sets.
            return dataMap.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        }

        @Override
        protected Echo analysis(String response) {
            return new Echo(response);
        }
    }

    @Test
    void executesAnnotatedRequestAgainstServer() {
        EchoRequest request = new EchoRequest();
        assertEquals(Echo.class, request.tCls);
        Echo echo = request.execute("d1");
        // The exact newline shows that the response text was read unchanged.
        assertEquals("ok\nnull", echo.text);
        // The limit of 3 keeps any spaces inside the body in the last part.
        String[] parts = seen.split(" ", 3);
        assertEquals(Arrays.asList("POST", "d1"), Arrays.asList(parts[0], parts[1]));
        assertEquals(new TreeSet<>(Arrays.asList("count=7", "name=n")), new TreeSet<>(Arrays.asList(parts[2].split("&"))));
    }

    /** Sends no field of its own, so init fills the data. */
    @ApiConfig(url = "/echo", method = "POST")
    static final class InitRequest extends LocalRequest<Echo> {
        String note;

        @Override
        protected void init(String data, Map<String, Object> dataMap) {
            dataMap.put("data", data);
        }

        @Override
        protected String body(Map<String, Object> dataMap) {
            return dataMap.toString();
        }

        @Override
        protected Echo analysis(String response) {
            return new Echo(response);
        }
    }

    @Test
    void initFillsDataWhenNoFieldIsSent() {
        new InitRequest().execute("d2");
        // null stands for the absent X-Data header, and {data=d2} is the map's toString.
        assertEquals("POST null {data=d2}", seen);
    }

    static final class Unconfigured extends LocalRequest<Echo> {
        @Override
        protected Echo analysis(String response) {
            return new Echo(response);
        }
    }

    /**
     * The query makes the server answer with status 500.
     */
    @ApiConfig(url = "/echo?fail")
    static final class FailingRequest extends LocalRequest<Echo> {
        @Override
        protected Echo analysis(String response) {
            return new Echo(response);
        }
    }

    @Test
    void failsWithoutConfigAndOnErrorStatus() {
        assertThrows(PRException.class, Unconfigured::new);
        // The error status is expected to surface as PRException rather than a raw IOException.
        assertThrows(PRException.class, () -> new FailingRequest().execute());
    }
}
