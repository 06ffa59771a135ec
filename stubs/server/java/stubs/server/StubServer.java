package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server: UserV2, MessageV2, BodyShow, ClientConfig and VipV2 on
 * api-host.example, v2.php on api.example, uploads and images on cdn.api-host.example.
 * It listens on 127.0.0.1 and the app reaches it as its HTTP proxy (http.proxyHost /
 * http.proxyPort, CEConfig.serverProtocol = "http"), so requests carry absolute URLs and are
 * routed by host and path. Plain sockets, not com.sun.net.httpserver: that one refuses request
 * lines holding '{' or '}', which OkHttp leaves unescaped in a query (IabBuyProduct's receipt).
 * Run alone: java -cp <classes>:gson-2.8.9.jar stubs.server.StubServer [port]
 */
public class StubServer {
    static final String API_HOST = "api-host.example";
    static final String ORDER_HOST = "api.example";
    static final String CDN_HOST = "cdn.api-host.example";
    static boolean log;

    private final ServerSocket socket;
    private final ExecutorService pool;
    final Api api;

    private StubServer(int port) throws IOException {
        api = new Api();
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    /** Starts a server with its seed data; port 0 takes a free port on 127.0.0.1. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        log = true;
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.port());
        Thread.currentThread().join();
    }

    // ---- what the server got, for tests ----

    public List<Model.User> users() {
        synchronized (api) {
            return new ArrayList<>(api.users.values());
        }
    }

    public Model.User user(long id) {
        synchronized (api) {
            return api.users.get(id);
        }
    }

    public List<Model.Message> messages() {
        synchronized (api) {
            return new ArrayList<>(api.messages);
        }
    }

    /** A text message from one user to another, as MessageV2/Send stores it (for a test's other side). */
    public Model.Message sendMessage(long fromUserId, long toUserId, String text) {
        synchronized (api) {
            return api.addMessage(api.users.get(fromUserId), api.users.get(toUserId), Api.CHAT, Api.TXT, text);
        }
    }

    /** A body show the user posts (for a test's other side); photo is a colour as in data/users.json. */
    public Model.BodyShow addBodyShow(long userId, String content, String photo, String recordingUrl) {
        synchronized (api) {
            return api.addBodyShow(api.users.get(userId), "", content, Api.image(photo), recordingUrl);
        }
    }

    /** A private photo of the user, as an upload adds it; photo is a colour. */
    public Model.PrivatePhoto addPrivatePhoto(long userId, String photo) {
        synchronized (api) {
            return api.addPhoto(api.users.get(userId), Api.image(photo));
        }
    }

    /** The user's body shows, newest first. */
    public List<Model.BodyShow> bodyShows(long userId) {
        synchronized (api) {
            List<Model.BodyShow> list = new ArrayList<>();
            for (Model.BodyShow b : api.bodyShows.values()) {
                if (b.UserId == userId) {
                    list.add(0, b);
                }
            }
            return list;
        }
    }

    public List<Model.PrivatePhoto> privatePhotos(long userId) {
        synchronized (api) {
            List<Model.PrivatePhoto> list = new ArrayList<>();
            for (Model.PrivatePhoto p : api.photos.values()) {
                if (p.UserId == userId) {
                    list.add(p);
                }
            }
            return list;
        }
    }

    /** A profile visit, as ViewProfileWithBodyShows records it (for a test's other side). */
    public Model.Message visit(long fromUserId, long toUserId) {
        synchronized (api) {
            return api.addMessage(api.users.get(fromUserId), api.users.get(toUserId), Api.VISITOR, Api.TXT, "");
        }
    }

    /** A heart move, as UserV2/HeartMove records it (for a test's other side). */
    public Model.Message heartMove(long fromUserId, long toUserId) {
        synchronized (api) {
            api.users.get(fromUserId).heartMoved.add(toUserId);
            return api.addMessage(api.users.get(fromUserId), api.users.get(toUserId), Api.HEART_MOVE, Api.TXT, "");
        }
    }

    /** A message of any content type from one user to another, as MessageV2/Send stores it (for a test's other side). */
    public Model.Message sendMessage(long fromUserId, long toUserId, int contentType, String content) {
        synchronized (api) {
            return api.addMessage(api.users.get(fromUserId), api.users.get(toUserId), Api.CHAT, contentType, content);
        }
    }

    /** A recording (1) or photo (2, private 3) from one user to another: its bytes on the CDN, then its message. */
    public Model.Message sendObject(long fromUserId, long toUserId, int contentType, byte[] bytes) {
        synchronized (api) {
            Model.Upload up = new Model.Upload();
            up.objectId = "obj" + (api.nextObject++) + "-" + Integer.toHexString(api.random.nextInt());
            up.ownerId = fromUserId;
            up.objectType = contentType == Api.RECORDING ? 6 : contentType == Api.PRIVATE ? 2 : 5;
            up.toUserId = toUserId;
            up.bytes = bytes;
            up.url = Api.CDN + "/o/" + up.objectId;
            api.uploads.put(up.objectId, up);
            return sendMessage(fromUserId, toUserId, contentType, up.url);
        }
    }

    public List<Model.Report> disclosures() {
        synchronized (api) {
            return new ArrayList<>(api.disclosures);
        }
    }

    public List<Model.Report> buyFailReports() {
        synchronized (api) {
            return new ArrayList<>(api.buyFails);
        }
    }

    /** The Province of the user's SetSearchFilter ("0" = all areas). */
    public String searchProvince(long userId) {
        synchronized (api) {
            return api.users.get(userId).province;
        }
    }

    public Map<String, Model.Upload> uploads() {
        synchronized (api) {
            return new LinkedHashMap<>(api.uploads);
        }
    }

    public List<Model.Order> orders() {
        synchronized (api) {
            return new ArrayList<>(api.orders.values());
        }
    }

    // ---- HTTP ----

    /** One request; parameters are the query plus a form body, names matched ignoring case. */
    static class Request {
        String method;
        String host;
        String path;
        String query;
        Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        Map<String, List<String>> params = new HashMap<>();
        String newSession;

        String param(String name) {
            List<String> values = params.get(name.toLowerCase());
            return values == null ? null : values.get(0);
        }

        List<String> params(String name) {
            List<String> values = params.get(name.toLowerCase());
            return values == null ? Collections.<String>emptyList() : values;
        }

        String cookie(String name) {
            String header = headers.get("cookie");
            if (header != null) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1].replace("\"", "");
                    }
                }
            }
            return null;
        }

        void addParams(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                String[] kv = pair.split("=", 2);
                String key = decode(kv[0]).toLowerCase();
                List<String> values = params.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    params.put(key, values);
                }
                values.add(kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }

    static class Response {
        int code = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        String setCookie;

        Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] parts = line.split(" ");
            if (parts.length < 2) {
                return;
            }
            Request r = new Request();
            r.method = parts[0].toUpperCase();
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    r.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            r.body = readBody(in, r.headers);

            String target = parts[1];
            if (target.regionMatches(true, 0, "http://", 0, 7)) {
                target = target.substring(7);
                int slash = target.indexOf('/');
                r.host = slash < 0 ? target : target.substring(0, slash);
                target = slash < 0 ? "/" : target.substring(slash);
            } else {
                r.host = r.headers.get("host");
            }
            r.host = r.host == null ? "" : r.host.replaceFirst(":\\d+$", "").toLowerCase();
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            r.query = q < 0 ? null : target.substring(q + 1);

            Response resp = route(r);
            if (log) {
                System.err.println(resp.code + " " + r.method + " " + r.host + r.path + (r.query == null ? "" : "?" + r.query));
            }
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(resp.code).append(resp.code < 400 ? " OK" : " Error").append("\r\n");
            head.append("Content-Type: ").append(resp.contentType).append("\r\n");
            head.append("Content-Length: ").append(resp.body.length).append("\r\n");
            if (resp.setCookie != null) {
                head.append("Set-Cookie: ").append(resp.setCookie).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(r.method)) {
                out.write(resp.body);
            }
            out.flush();
        } catch (IOException e) {
            // client went away
        }
    }

    private Response route(Request r) {
        boolean local = r.host.equals("127.0.0.1") || r.host.equals("localhost");
        if (r.host.equals(CDN_HOST) || (local && (r.path.startsWith("/o/") || r.path.startsWith("/img/")))) {
            return api.cdn(r);
        }
        r.addParams(r.query);
        String type = r.headers.get("content-type");
        if (r.body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
            r.addParams(new String(r.body, StandardCharsets.UTF_8));
        }
        if (r.host.equals(ORDER_HOST) && r.path.equals("/v2.php")) {
            return api.order(r);
        }
        if (r.host.equals(API_HOST) || local) {
            return api.call(r);
        }
        return api.error(404, "unknown host " + r.host);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            String size;
            while ((size = readLine(in)) != null) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while ((size = readLine(in)) != null && !size.isEmpty()) {
                        // trailers
                    }
                    break;
                }
                copy(in, body, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Integer.parseInt(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buffer = new byte[8192];
        while (n > 0) {
            int read = in.read(buffer, 0, Math.min(n, buffer.length));
            if (read < 0) {
                throw new IOException("body cut short");
            }
            out.write(buffer, 0, read);
            n -= read;
        }
    }

    /** A data file: the classpath copy (/server/<name>) or else stubs/server/data/<name>. */
    static JsonElement data(String name) {
        try {
            InputStream in = StubServer.class.getResourceAsStream("/server/" + name);
            if (in == null) {
                String dir = System.getProperty("stubserver.data", "stubs/server/data");
                in = new FileInputStream(new File(dir, name));
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader);
            }
        } catch (IOException e) {
            throw new IllegalStateException("server data file " + name + " not found", e);
        }
    }
}
