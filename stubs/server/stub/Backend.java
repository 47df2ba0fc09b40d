package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the venue backend, which can't be had here: an HTTP server on a free loopback port
 * holding its state in memory, seeded from the files in stubs/server/seed. The app posts
 * {@code {"userId","clubId","deviceToken","version","data":{...}}} to {@code <base>/<method>}
 * and reads {@code {"code":0,"message":...,"value":...}}; code > 0 is an error.
 */
public class Backend {

    /** A refusal the app shows: its code (> 0) and message. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as the app sends it. */
    public static class Call {
        public final JsonObject body;
        public final JsonObject data;

        Call(JsonObject body) {
            this.body = body;
            this.data = body.has("data") ? body.getAsJsonObject("data") : new JsonObject();
        }

        public String str(String key) {
            return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : null;
        }

        public long userId() {
            return body.has("userId") ? body.get("userId").getAsLong() : 0;
        }
    }

    public interface Endpoint {
        JsonElement handle(Call call);
    }

    public final JsonObject state;
    public final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Handlers by path, else by HTTP method, for the requests that aren't the app's JSON posts (e.g. object uploads). */
    public final Map<String, HttpHandler> rawHandlers = new HashMap<>();
    public HttpServer server;

    public Backend() throws IOException {
        state = new JsonObject();
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get("stubs/server/seed"), "*.json")) {
            for (Path seed : seeds) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
                part.entrySet().forEach(e -> state.add(e.getKey(), e.getValue()));
            }
        }
        endpoints.put("user/api/login/login_check", this::loginCheck);
        PayEndpoints.register(this);
        TableEndpoints.register(this);
        TableOpsEndpoints.register(this);
        MemberEndpoints.register(this);
        ReserveEndpoints.register(this);
        LockerEndpoints.register(this);
        CommodityEndpoints.register(this);
        DeviceEndpoints.register(this);
        StartEndpoints.register(this);
        ClubEndpoints.register(this);
    }

    /** Starts on a free port of 127.0.0.1; the app reaches it through the melritia.api setting. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    /**
     * By host name: to an IP endpoint the OSS SDK puts objects at "//key" (the bucket in the Host
     * header), a request target this server refuses; to a host name it puts them at "/key".
     */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void serve(HttpExchange exchange) throws IOException {
        HttpHandler raw = rawHandlers.getOrDefault(exchange.getRequestURI().getPath(), rawHandlers.get(exchange.getRequestMethod()));
        if (raw != null) {
            raw.handle(exchange);
            return;
        }
        String method = exchange.getRequestURI().getPath().substring(1);
        JsonObject reply = new JsonObject();
        int status = 200;
        Endpoint endpoint = endpoints.get(method);
        if (endpoint == null) {
            status = 404;
        } else {
            try {
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JsonElement value = endpoint.handle(new Call(text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject()));
                reply.addProperty("code", 0);
                reply.addProperty("message", "ok");
                reply.add("value", value);
            } catch (Fail fail) {
                reply.addProperty("code", fail.code);
                reply.addProperty("message", fail.getMessage());
            }
        }
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** The user whose mobile or email is the given name, or null. */
    public JsonObject findUser(String username) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (username != null && (username.equals(user.get("verifiedMobile").getAsString()) || username.equals(user.get("email").getAsString()))) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app sees it: everything but the password. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** Signs in with a password or with the last SMS code sent to the mobile. */
    public JsonElement loginCheck(Call call) {
        JsonObject user = findUser(call.str("username"));
        String password = call.str("password");
        String smsCode = call.str("sms_code");
        JsonObject codes = state.getAsJsonObject("smsCodes");
        boolean ok = user != null && (password != null ? password.equals(user.get("password").getAsString())
                : smsCode != null && codes.has(call.str("username")) && smsCode.equals(codes.get(call.str("username")).getAsString()));
        if (!ok) {
            throw new Fail(1, password != null ? "用户名或密码错误" : "验证码错误");
        }
        codes.remove(call.str("username"));
        return publicUser(user);
    }
}
