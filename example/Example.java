/*
 * Exercises three parts of the library from one main method: a fixed list of fruits is paged by
 * price, grouped into a tree of kinds with fruit-name leaves, and a weather request is sent to an
 * in-process HTTP server. The server must be started, and its port written into
 * WeatherRequest.host, before execute runs. It is stopped in a finally block whether the request
 * succeeds or throws.
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

import shz.model.PageInfo;
import shz.model.TreeNode;
import shz.third.AbstractApiRequest;
import shz.third.ApiConfig;
import shz.third.ApiResponse;

/**
 * A caller of the library: pages a list, groups it into a tree and calls a web API played by a
 * local HttpServer. Run with: java -cp target/classes example/Example.java
 */
public class Example {
    /**
     * Immutable row used as input for both paging and grouping; toString prints name and price, so
     * printed pages show the order chosen by price.
     */
    static final class Fruit {
        final int id;
        final String kind;
        final String name;
        final int price;

        Fruit(int id, String kind, String name, int price) {
            this.id = id;
            this.kind = kind;
            this.name = name;
            this.price = price;
        }

        @Override
        public String toString() {
            return name + "(" + price + ")";
        }
    }

    /**
     * The constructor fills the id and childes fields inherited from TreeNode, and its signature
     * matches the Node::new reference passed to group.
     */
    static final class Node extends TreeNode<Node> {
        Node(String id, List<Node> childes) {
            this.id = id;
            this.childes = childes;
        }
    }

    /**
     * isOk is true only when the body starts with "sunny", which the local handler always sends,
     * followed by the query string.
     */
    static final class Weather implements ApiResponse {
        final String text;

        Weather(String text) {
            this.text = text;
        }

        public boolean isOk() {
            return text.startsWith("sunny");
        }
    }

    @ApiConfig(url = "/weather")
    static final class WeatherRequest extends AbstractApiRequest<Void, Weather> {
        /**
         * Static because the port is known only after the server binds; main assigns it before
         * execute.
         */
        static String host;
        String city = "Paris";

        @Override
        protected String url(Map<String, Object> dataMap) {
            // Joins host, the path from @ApiConfig and a city parameter read from dataMap; for
            // example, city Paris gives the path /weather?city=Paris on the bound port.
            return host + config.url + "?city=" + dataMap.get("city");
        }

        @Override
        protected Weather analysis(String response) {
            return new Weather(response);
        }
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        List<Fruit> fruits = Arrays.asList(new Fruit(1, "berry", "strawberry", 4), new Fruit(2, "citrus", "lemon", 2),
                new Fruit(3, "berry", "blueberry", 6), new Fruit(4, "citrus", "orange", 3), new Fruit(5, "pome", "apple", 2));

        PageInfo<Fruit> pageInfo = PageInfo.of(1, 2);
        // Visits page 1, then 2, then 1 again on one reused PageInfo, so each later call starts
        // from the state the earlier one left.
        for (int page : new int[]{1, 2, 1}) {
            pageInfo.setPage(page);
            // null means no filter; fruit.id serves as the id, and the comparator orders by price.
            pageInfo.page(fruits, null, fruit -> fruit.id, (a, b) -> Integer.compare(a.price, b.price));
            System.out.println("page " + page + " of " + pageInfo.getPages() + ": " + pageInfo.getData());
        }

        // Groups the fruits by kind and collects each group's names through the mapping collector.
        // The two-argument lambda then turns a kind and its names into a node whose children are
        // leaf nodes with null childes.
        List<Node> tree = TreeNode.group(fruits, Node::new, (String kind, List<String> names) -> new Node(kind,
                        names.stream().map(name -> new Node(name, null)).collect(Collectors.toList())),
                Collectors.mapping(fruit -> fruit.name, Collectors.toList()), fruit -> fruit.kind);
        System.out.println("tree: " + tree);

        // Port 0 lets the operating system pick a free port; a backlog of 0 takes the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/weather", exchange -> {
            // Echoes the raw query string, so the response shows what the request put into its
            // URL.
            byte[] body = ("sunny in " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            // Set after start, because getAddress then reports the port actually bound.
            WeatherRequest.host = "http://localhost:" + server.getAddress().getPort();
            Weather weather = new WeatherRequest().execute();
            System.out.println("weather: " + weather.text + ", ok: " + weather.isOk());
        } finally {
            // Delay 0 stops at once; being in finally, it runs even when execute throws.
            server.stop(0);
        }
    }
}
