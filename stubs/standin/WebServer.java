package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the web services the client calls over HTTP (RequestThread, FileDownloader,
 * UploadThread): port 80 on chat.host, with the base URL http://<host>/max/w/ that the chat
 * stand-in hands out (branch 8) and /ip/ip.html, which tells the chat stand-in's address.
 */
public final class WebServer implements HttpHandler {
  public static final int PORT = 80;
  private final String host;

  private WebServer(String host) {
    this.host = host;
  }

  public static HttpServer start(String host) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(host, PORT), 0);
    server.createContext("/", new WebServer(host));
    server.start();
    return server;
  }

  public void handle(HttpExchange x) throws IOException {
    x.getRequestBody().readAllBytes();
    String type = "text/html";
    byte[] body;
    switch (x.getRequestURI().getPath()) {
      case "/ip/ip.html": // RequestThread modes 0 and 10
        body = ("<ip>" + host + "</ip><port>" + ChatServer.PORT + "</port>").getBytes(StandardCharsets.ISO_8859_1);
        break;
      case "/max/w/f.png": // the emoticon sheet that ChatCore.loadIcons cuts: 7 x 11 cells of 14x14
        type = "image/png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(98, 154, BufferedImage.TYPE_INT_ARGB), "png", png);
        body = png.toByteArray();
        break;
      case "/max/w/multi": { // Login multi set (RequestThread mode 2): user, pass, regid (the owner)
        Map<String, String> q = new HashMap<>();
        for (String p : x.getRequestURI().getQuery().split("&")) q.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
        synchronized (ChatServer.users) {
          ChatServer.User u = ChatServer.users.get(q.get("user"));
          boolean ok = u != null && u.password.equalsIgnoreCase(q.get("pass")) /* sent lower-cased */ && ChatServer.users.containsKey(q.get("regid"));
          if (ok) ChatServer.multiSets.put(u.name, q.get("regid"));
          body = (ok ? "multi set " + u.name + " logged in" : "wrong id or password").getBytes(StandardCharsets.ISO_8859_1);
        }
        break;
      }
      default:
        x.sendResponseHeaders(404, -1);
        x.close();
        return;
    }
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(200, body.length);
    try (OutputStream out = x.getResponseBody()) {
      out.write(body);
    }
  }
}
