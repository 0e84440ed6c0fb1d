/*
 * Stand-in for the Hovr server, the ad and portal service that the Hovr
 * client (AdUtil) talks to. It is not the real service: a small JDK-only
 * HTTP server on localhost that answers by the request's Url header, in the
 * Hovr stream layout that AdUtil documents: the sync bundle (menu options,
 * a start ad and an exit ad), and the Login, Help and Community pages.
 *
 * Run: java stubs/HovrServer.java [port]   (default 8421, the JAD's HovrServer)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class HovrServer {
    private final HttpServer server;

    public HovrServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        HovrServer s = new HovrServer(args.length > 0 ? Integer.parseInt(args[0]) : 8421);
        System.out.println("Hovr stand-in listening on http://localhost:" + s.port() + "/hovr");
    }

    private void handle(HttpExchange ex) throws IOException {
        String url = URLDecoder.decode(String.valueOf(ex.getRequestHeaders().getFirst("Url")), "UTF-8");
        String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        Map<String, String> fields = parse(q < 0 ? body : url.substring(q + 1) + "&" + body);
        Stream out = new Stream();
        switch (path) {
            case "cmd:sync": sync(out); break;
            case "cmd:login": loginForm(out); break;
            case "cmd:login-submit": login(out, fields); break;
            case "cmd:help": help(out); break;
            case "cmd:community": community(out); break;
            default: reply(ex, 404, new byte[0]); return;
        }
        reply(ex, 200, out.bytes());
    }

    private static void reply(HttpExchange ex, int status, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/vnd.hovr.stream");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static void sync(Stream out) throws IOException {
        Page menu = new Page();
        String[][] options = {{"Start", "cmd:start"}, {"Login", "cmd:login"}, {"Community", "cmd:community"},
                              {"Help", "cmd:help"}, {"Exit", "cmd:exit"}};
        menu.data.writeInt(options.length);
        for (String[] o : options) {
            menu.data.writeUTF(o[0]);
            menu.data.writeUTF(o[1]);
        }
        out.part(headers("ShowAdsImmediately", "true", "ConcurrentAds", "1", "Interval", "60", "MaxReports", "5"),
                 "application/vnd.hovr.menu+options", menu.bytes());
        String expiry = Long.toString(System.currentTimeMillis() + 7L * 86400000L);
        out.part(headers("GamePlacement", "st", "Count", "3", "TransactionIDs", "st1,st2,st3", "ExpiryDate", expiry,
                         "Title", "Start ad", "Text0", "Help", "Uri0", "cmd:help", "Priority0", "2"),
                 "image/png", image(0x3060C0));
        out.part(headers("GamePlacement", "en", "Count", "2", "TransactionIDs", "en1,en2", "ExpiryDate", expiry,
                         "Title", "Exit ad", "Text0", "Community", "Uri0", "cmd:community", "Priority0", "2"),
                 "image/png", image(0xC06030));
    }

    private static void loginForm(Stream out) throws IOException {
        Page p = new Page();
        p.title("Login");
        p.text("User name:");
        p.form("post", "cmd:login-submit");
        p.textField("user", "", 16, 0);
        p.text("Mode:");
        p.choice("mode", "Casual", "casual", "Expert", "expert");
        p.hidden("renew", "7");
        p.submit("Login");
        out.part(headers(), "application/vnd.hovr.binary+xhtml", p.bytes());
    }

    private static void login(Stream out, Map<String, String> fields) throws IOException {
        String user = fields.getOrDefault("user", "").trim();
        Page p = new Page();
        if (user.isEmpty()) {
            p.title("Login");
            p.text("Please enter a user name.");
            p.link("Try again", "cmd:login", "");
            out.part(headers(), "application/vnd.hovr.binary+xhtml", p.bytes());
            return;
        }
        p.title("Welcome");
        p.text("Welcome " + user + ", you are logged in (" + fields.get("mode") + ").");
        out.part(headers("User", user, "Mode", fields.get("mode"), "RenewDays", fields.get("renew")),
                 "application/vnd.hovr.binary+xhtml", p.bytes());
    }

    private static void help(Stream out) throws IOException {
        Page p = new Page();
        p.title("Help");
        p.text("Start plays the game, Exit leaves it.");
        p.text("Login to keep your name.");
        p.link("Community", "cmd:community", "");
        out.part(headers(), "application/vnd.hovr.binary+xhtml", p.bytes());
    }

    private static void community(Stream out) throws IOException {
        out.part(headers("Title", "Community", "Text0", "Help", "Uri0", "cmd:help", "Priority0", "1",
                         "Text1", "Login", "Uri1", "cmd:login", "Priority1", "2"),
                 "image/png", image(0x40A040));
    }

    private static Map<String, String> headers(String... pairs) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static byte[] image(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 120, 80);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    /** A Hovr stream: the header bytes, then parts. */
    private static final class Stream {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(buf);

        Stream() throws IOException {
            data.writeBytes("HOVR");
        }

        void part(Map<String, String> headers, String type, byte[] body) throws IOException {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                data.writeUTF(h.getKey());
                data.writeUTF(h.getValue());
            }
            data.writeUTF("");
            data.writeUTF(type);
            data.writeLong(body.length);
            data.write(body);
        }

        byte[] bytes() {
            return buf.toByteArray();
        }
    }

    /** A page in AdUtil's binary xhtml layout. */
    private static final class Page {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(buf);

        void title(String t) throws IOException { data.write(1); data.writeUTF(t); }
        void text(String t) throws IOException { data.write(2); data.writeUTF(t); }
        void link(String label, String url, String target) throws IOException {
            data.write(3); data.writeUTF(label); data.writeUTF(url); data.writeUTF(target);
        }
        void form(String method, String action) throws IOException { data.write(4); data.writeUTF(method); data.writeUTF(action); }
        void textField(String name, String value, int size, int constraints) throws IOException {
            data.write(5); data.writeUTF(name); data.writeUTF(value); data.writeInt(size); data.writeInt(constraints);
        }
        void choice(String name, String... textValues) throws IOException {
            data.write(6); data.writeUTF(name); data.writeInt(textValues.length / 2);
            for (String s : textValues) data.writeUTF(s);
        }
        void hidden(String name, String value) throws IOException { data.write(7); data.writeUTF(name); data.writeUTF(value); }
        void submit(String label) throws IOException { data.write(8); data.writeUTF(label); }

        byte[] bytes() {
            return buf.toByteArray();
        }
    }
}
