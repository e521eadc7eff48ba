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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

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
  /** A captcha this request answered right: user and room, let in after the answer has gone out. */
  private static final ThreadLocal<String[]> passed = new ThreadLocal<>();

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
      String[] captcha = ques.length() < 8 ? null : captchas.remove(ques.substring(0, 8));
      if (captcha == null || !ques.substring(8).trim().equalsIgnoreCase(captcha[2]))
        return "Wrong code, please try again".getBytes(StandardCharsets.ISO_8859_1);
      String room = captcha[1].substring(captcha[1].lastIndexOf('/') + 1);
      passed.set(new String[] {captcha[0], room});
      return ("Right code, welcome to " + room).getBytes(StandardCharsets.ISO_8859_1);
    }
    return null;
  }

  public void handle(HttpExchange exchange) throws IOException {
    byte[] request = exchange.getRequestBody().readAllBytes();
    String sent = new String(request, StandardCharsets.ISO_8859_1);
    String type = "text/html";
    byte[] body;
    String path = exchange.getRequestURI().getPath();
    switch (path) {
      case "/ip/ip.html": // RequestThread modes 0 and 10
        body = ("<ip>" + host + "</ip><port>" + ChatServer.PORT + "</port>").getBytes(StandardCharsets.ISO_8859_1);
        break;
      case "/max/w/f.png": // the emoticon sheet that ChatCore.loadIcons cuts: 7 x 11 cells of 14x14
        type = "image/png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(98, 154, BufferedImage.TYPE_INT_ARGB), "png", png);
        body = png.toByteArray();
        break;
      case "/gw/challenge": // the IM gateways: network two's challenge URL, RequestThread mode 3
        body = ChatServer.answerChallenge(fields(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.ISO_8859_1);
        break;
      case "/max/w/multi": { // Login multi set (RequestThread mode 2): user, pass, regid (the owner)
        Map<String, String> q = fields(exchange.getRequestURI().getRawQuery());
        synchronized (ChatServer.users) {
          ChatServer.User u = ChatServer.users.get(q.get("user"));
          boolean ok = u != null && u.password.equals(q.get("pass")) && ChatServer.users.containsKey(q.get("regid"));
          if (ok) ChatServer.multiSets.put(u.name, q.get("regid"));
          body = (ok ? "multi set " + u.name + " logged in" : "wrong id or password").getBytes(StandardCharsets.ISO_8859_1);
        }
        break;
      }
      default:
        // The browser's pages (BrowserMidlet), made from the chat stand-in's state.
        String page = path.startsWith("/max/w/") ? page(path.substring(7), exchange.getRequestURI().getRawQuery(), sent, exchange.getRequestMethod()) : null;
        if (page != null) {
          body = page.getBytes(StandardCharsets.ISO_8859_1);
          break;
        }
        body = media(path, fields(exchange.getRequestURI().getRawQuery()), request, exchange.getRequestHeaders().getFirst("Content-Type"));
        type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/x-wav" : "text/plain";
        if (body != null) break;
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
        return;
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
    String[] let = passed.get();
    passed.remove();
    // the chat server lets the user in a moment after the phone has read the answer
    if (let != null) CompletableFuture.delayedExecutor(500, TimeUnit.MILLISECONDS).execute(() -> ChatServer.captchaPassed(let[0], let[1]));
  }

  // ---- The browser's pages (BrowserMidlet): base URL, the Extras rows, Forgot details ----

  /**
   * The page under /max/w/ called name, or null. ChatCore names the signed-in user as
   * s = md5(password + name) + [another user's name] + name.
   */
  private static String page(String name, String query, String sent, String method) {
    Map<String, String> q = fields(query);
    String s = q.getOrDefault("s", name);
    synchronized (ChatServer.users) {
      ChatServer.User me = null;
      for (ChatServer.User u : ChatServer.users.values())
        if (s.endsWith(u.name) && s.startsWith(ChatServer.md5(u.password + u.name))) me = u;
      String token = me == null ? "" : s.substring(0, 32);
      switch (name) {
        case "":
        case "index.html": {
          int online = 0;
          for (ChatServer.User u : ChatServer.users.values()) if (u.session != null) online++;
          return html("max99 web", "<h1>Welcome</h1><p>Welcome to the max99 pages.</p><ul><li>Signed up: "
              + ChatServer.users.size() + "</li><li>Online: " + online + "</li><li>Chat rooms: "
              + ChatServer.rooms.size() + "</li></ul><ol><li><a href=\"tags.html\">Tags</a></li>"
              + "<li><a href=\"form.html\">Form</a></li></ol><hr/><p>See you in the lobby.</p>");
        }
        case "tags.html": {
          StringBuilder rows = new StringBuilder();
          for (ChatServer.Room r : ChatServer.rooms.values()) rows.append("<tr>").append(esc(r.entry())).append("</tr>");
          return "<html><head><title>Tags</title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\"/>"
              + "<style>p { color: red }</style><script>var a = 1;</script></head><body bgcolor=\"white\" text=\"black\">"
              + "<h1>h1</h1><h2>h2</h2><h3>h3</h3><h4>h4</h4><h5>h5</h5><h6>h6</h6>"
              + "<p style=\"color: red; background-color: yellow; text-align: center\">p with a style</p>"
              + "<div align=\"right\">div<br/>after br</div><table>" + rows + "</table>"
              + "<dl><dt>dt</dt><dd>dd</dd></dl><ul><li>ul li<ol><li>ol li</li></ol></li></ul>"
              + "<form action=\"answer.php\"><input type=\"text\" name=\"text\" value=\"text\"/>"
              + "<input type=\"password\" name=\"password\" value=\"secret\"/><input type=\"hidden\" name=\"hidden\" value=\"hidden\"/>"
              + "<input type=\"submit\" value=\"Submit\"/></form><hr/><p><a href=\"index.html\">Home</a></p></body></html>";
        }
        case "form.html":
          return html("Form", "<h1>Form</h1>" + form("get") + form("post"));
        case "answer.php": {
          StringBuilder r = new StringBuilder();
          for (Map.Entry<String, String> e : fields(method.equals("POST") ? sent : query).entrySet())
            r.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
          return html("Answer", "<h1>" + method + "</h1><p>You sent:</p><ul>" + r + "</ul>");
        }
        case "forgot.php": {
          ChatServer.User u = ChatServer.users.get(q.getOrDefault("id", "").trim().toLowerCase());
          return html("Forgot details", "<h1>Forgot details</h1><p>" + (u == null ? "There is no user " + esc(q.get("id")) + "."
              : "The password of " + u.name + " has been sent to " + esc(u.email) + " and " + esc(u.cell) + ".") + "</p>");
        }
      }
      if (me == null) return null;
      switch (name) {
        case "profiles.php": {
          ChatServer.User u = ChatServer.users.get(s.substring(32, s.length() - me.name.length()));
          if (u == null) return html("Profile", "<p>There is no such user.</p>");
          StringBuilder links = new StringBuilder();
          for (String n : u.contacts) links.append("<li><a href=\"profiles.php?s=").append(token + n + me.name).append("\">").append(n).append("</a></li>");
          return html("Profile", "<h1>" + u.name + "</h1><p>Status: " + esc(u.status) + "</p><p>"
              + (u.session == null ? "Offline" : "Online") + "</p><p>Contacts:</p><ul>" + links + "</ul>");
        }
        case "accounts.php":
          return html("My account", "<h1>" + me.name + "</h1><p>Phone: " + esc(me.cell) + "</p><p>E-mail: "
              + esc(me.email) + "</p><p>" + me.contacts.size() + " contacts, " + me.blocked.size() + " blocked</p>");
        case "offline.php": {
          StringBuilder messages = new StringBuilder();
          for (String[] message : me.offline) messages.append("<li>").append(message[0]).append(": ").append(esc(message[1])).append("</li>");
          return html("Offline messages", "<h1>Offline messages</h1>" + (messages.length() == 0 ? "<p>No messages.</p>" : "<ul>" + messages + "</ul>"));
        }
        default: // the user's home page: Status, My max, bots, Multi Kicking
          return html(me.name, "<h1>" + me.name + "</h1><p>" + esc(me.status) + "</p><ul><li><a href=\"profiles.php?s="
              + token + me.name + me.name + "\">My profile</a></li><li><a href=\"accounts.php?s=" + s
              + "\">My account</a></li><li><a href=\"offline.php?s=" + s + "\">Offline messages</a></li></ul>");
      }
    }
  }

  private static String form(String method) {
    return "<form action=\"answer.php\" method=\"" + method + "\"><p>Name: <input type=\"text\" name=\"name\"/>"
        + "<input type=\"hidden\" name=\"via\" value=\"" + method + "\"/><input type=\"submit\" value=\"Send by "
        + method.toUpperCase() + "\"/></p></form>";
  }

  private static String html(String title, String body) {
    return "<html><head><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
  }

  private static String esc(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /** name=value pairs, url-decoded. */
  private static Map<String, String> fields(String encoded) {
    Map<String, String> r = new LinkedHashMap<>();
    if (encoded != null && !encoded.isEmpty())
      for (String pair : encoded.split("&")) {
        String[] nv = pair.split("=", 2);
        r.put(URLDecoder.decode(nv[0], StandardCharsets.ISO_8859_1), nv.length < 2 ? "" : URLDecoder.decode(nv[1], StandardCharsets.ISO_8859_1));
      }
    return r;
  }
}
