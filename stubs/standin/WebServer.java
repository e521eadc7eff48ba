package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

  // --- files, media and SMS: uploads (UploadThread), their files (FileDownloader, VoiceRecorder)
  // and the captcha service (RequestThread modes 4 and 5) ---

  /** Files by name: the chat stand-in hands out each name (empty) and the upload fills it. */
  static final Map<String, byte[]> files = new ConcurrentHashMap<>();
  /** Open captchas by id: user, callback URL, code. */
  public static final Map<String, String[]> captchas = new ConcurrentHashMap<>();

  private byte[] media(String path, Map<String, String> query, byte[] request, String contentType) throws IOException {
    if (path.startsWith("/max/w/upload/") && files.containsKey(path.substring(14)) && contentType != null) {
      // multipart/form-data: the one part's data runs from the blank line to the closing delimiter
      String form = new String(request, StandardCharsets.ISO_8859_1);
      int from = form.indexOf("\r\n\r\n") + 4, to = form.lastIndexOf("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9));
      if (from < 4 || to < from) return null;
      byte[] data = new byte[to - from];
      System.arraycopy(request, from, data, 0, data.length);
      files.put(path.substring(14), data);
      return ("Uploaded " + path.substring(14)).getBytes(StandardCharsets.ISO_8859_1);
    }
    if (path.startsWith("/max/w/files/")) {
      byte[] data = files.get(path.substring(13));
      return data == null || data.length == 0 ? null : data;
    }
    if (path.equals("/max/w/captcha") && query.containsKey("user") && query.containsKey("curl")) {
      String id = ChatServer.randomText(8), code = ChatServer.randomText(5);
      captchas.put(id, new String[] {query.get("user"), query.get("curl"), code});
      String base = "http://" + host + "/max/w/captcha/";
      // each field ended by '*', as ChatCore.split reads them
      return ("valid*" + base + id + ".png*" + base + "answer*" + id + "*").getBytes(StandardCharsets.ISO_8859_1);
    }
    if (path.startsWith("/max/w/captcha/") && path.endsWith(".png") && captchas.containsKey(path.substring(15, path.length() - 4))) {
      BufferedImage img = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 100, 30);
      g.setColor(Color.black);
      g.drawString(captchas.get(path.substring(15, path.length() - 4))[2], 20, 20);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(img, "png", png);
      return png.toByteArray();
    }
    if (path.equals("/max/w/captcha/answer") && query.containsKey("ques")) {
      // ques is the question (the captcha's id) followed by the code typed
      String ques = query.get("ques");
      String[] c = ques.length() < 8 ? null : captchas.remove(ques.substring(0, 8));
      if (c == null || !ques.substring(8).trim().equalsIgnoreCase(c[2]))
        return "Wrong code, please try again".getBytes(StandardCharsets.ISO_8859_1);
      String room = c[1].substring(c[1].lastIndexOf('/') + 1);
      ChatServer.captchaPassed(c[0], room);
      return ("Right code, welcome to " + room).getBytes(StandardCharsets.ISO_8859_1);
    }
    return null;
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    if (raw != null)
      for (String p : raw.split("&"))
        if (p.indexOf('=') > 0) q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), StandardCharsets.ISO_8859_1));
    return q;
  }

  public void handle(HttpExchange x) throws IOException {
    byte[] request = x.getRequestBody().readAllBytes();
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
      default:
        String path = x.getRequestURI().getPath();
        body = media(path, query(x.getRequestURI().getRawQuery()), request, x.getRequestHeaders().getFirst("Content-Type"));
        type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/x-wav" : "text/plain";
        if (body != null) break;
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
