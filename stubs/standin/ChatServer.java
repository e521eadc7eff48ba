package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the chat server that SocketSession talks to (chat.host, port 20999). Packets are
 * framed as TextCodec.buildPacket writes them: '\231', command id, 0, group, two-byte total length,
 * then each field as 0, 0, id, 0, two-byte length, text. One thread per connection; users, contacts,
 * rooms and messages are kept in memory.
 */
public final class ChatServer extends Thread {
  public static final int PORT = 20999;

  // Heads (command id, group 1) of the packets the client reads in ChatCore.handleServerMessage.
  static final int NOTICE = 13, CHALLENGE = 10, LOGIN_RESULT = 11, CONTACTS = 51, AUTH_SMS = 15,
      ROOMS = 102, FAVOURITES_SAVED = 117, URLS = 14, AUTH_REQUIRED = 16, OPEN_CHAT = 103,
      CHAT_MESSAGE = 107, GROUP_MESSAGE = 243, GROUP_OPENED = 240, CHAT_CLOSED = 104,
      ADD_REQUEST = 50, PRIVATE_MESSAGE = 190, USER_LIST = 106, LOGGED_OUT = 31, MEDIA = 193,
      PRESENCE = 194, IGNORED = 35, OPEN_URL = 17, GO_TO_SCREEN = 18, UPDATE_EMOTICONS = 19,
      CAPTCHA = 20;

  // What the client sends: name, command id, group (TextCodec's builders).
  private static final String[] COMMANDS = ("auth 10 1 auth2 11 1 s 12 1 s2 15 1 fg 50 1 pr 51 1"
      + " pv 52 1 sv 53 1 isms 31 1 iss 33 1 ispc 35 1 ispc2 36 1 sm 100 1 sp 101 1 ss2 102 1"
      + " gp 103 1 gt 104 1 su 105 1 spl 106 1 gpl 107 1 addPlaylist 108 1 ss 114 1 ps 115 1"
      + " ud 117 1 mp 190 1 rssAdd 193 1 sfll 194 1 sfli 195 1 smi 240 1 smo 241 1 smg 242 1"
      + " smb 243 1 rt 0 10 mf 1 10 mf2 2 10 rct 30 10 rcp 31 10 rcl 33 10 rcd 34 10 rcs 35 10"
      + " rcc 37 10 rci 39 10").split(" ");

  /** Registered users by lower-case name. Handlers run under this lock. */
  public static final Map<String, User> users = new HashMap<>();

  private static final Random random = new Random();
  private final ServerSocket server;
  private final String host;

  public ChatServer(String host) throws IOException {
    super("chat stand-in");
    this.host = host;
    server = new ServerSocket(PORT, 50, InetAddress.getByName(host));
    setDaemon(true);
  }

  public void run() {
    try {
      while (true) new Session(server.accept()).start();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static final class User {
    public final String name, password, cell, email;
    public final List<String> contacts = new ArrayList<>();
    public String status = "";
    public int presence = 1;
    public boolean invisible;
    public Session session;

    User(String name, String password, String cell, String email) {
      this.name = name;
      this.password = password;
      this.cell = cell;
      this.email = email;
    }

    /** The presence digit others see: 2 (offline) while not logged in or invisible. */
    int shownPresence() {
      return session == null || invisible ? 2 : presence;
    }
  }

  /** ChatCore.transformText, as the client computes the login answer. */
  static String transform(String data, int flag) {
    if (flag == 7) return md5(data);
    StringBuilder r = new StringBuilder();
    for (int i = 0; i < data.length(); i++) r.append((char) (data.charAt(i) + flag + (i < 25 ? i : 6)));
    String s = r.toString();
    return flag == 6 ? s.hashCode() + data.hashCode() + s : s;
  }

  /** ChatCore.encodeText: MD5 as lower-case hex. */
  static String md5(String s) {
    try {
      StringBuilder r = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1)))
        r.append(String.format("%02x", b));
      return r.toString();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static String randomText(int n) {
    StringBuilder r = new StringBuilder();
    for (int i = 0; i < n; i++) r.append((char) ('a' + random.nextInt(26)));
    return r.toString();
  }

  /** One client connection. */
  public final class Session extends Thread {
    final Socket socket;
    final InputStream in;
    final OutputStream out;
    User user;
    String salt, sentinel;
    int flag;

    Session(Socket socket) throws IOException {
      super("chat stand-in session");
      this.socket = socket;
      in = socket.getInputStream();
      out = socket.getOutputStream();
      setDaemon(true);
    }

    public void run() {
      try {
        byte[] head = new byte[6];
        while (readFully(head, 0, 6)) {
          int total = (head[4] & 255) * 256 + (head[5] & 255);
          byte[] p = new byte[Math.max(total, 6)];
          System.arraycopy(head, 0, p, 0, 6);
          if (!readFully(p, 6, p.length - 6)) break;
          String data = new String(p, StandardCharsets.ISO_8859_1);
          List<String> fields = new ArrayList<>();
          for (int pos = 6; pos + 6 <= data.length(); ) {
            int len = data.charAt(pos + 4) * 256 + data.charAt(pos + 5);
            fields.add(data.substring(pos + 6, pos + 6 + len));
            pos += 6 + len;
          }
          String command = null;
          for (int i = 0; i < COMMANDS.length; i += 3)
            if (Integer.parseInt(COMMANDS[i + 1]) == data.charAt(1)
                && Integer.parseInt(COMMANDS[i + 2]) == data.charAt(3)) command = COMMANDS[i];
          synchronized (users) {
            handle(command, fields.toArray(new String[0]));
          }
        }
      } catch (IOException e) {
        // the connection ended
      } finally {
        close();
      }
    }

    private boolean readFully(byte[] b, int off, int len) throws IOException {
      for (int n; len > 0; off += n, len -= n)
        if ((n = in.read(b, off, len)) < 0) return false;
      return true;
    }

    /** Writes one packet with the given head and fields, as TextCodec.buildPacket lays it out. */
    public void send(int command, int group, String... fields) {
      StringBuilder body = new StringBuilder();
      for (int i = 0; i < fields.length; i++)
        body.append("\0\0").append((char) (i + 1)).append('\0')
            .append((char) (fields[i].length() / 256)).append((char) (fields[i].length() % 256))
            .append(fields[i]);
      int total = body.length() + 6;
      String packet = "\231" + (char) command + "\0" + (char) group + (char) (total / 256)
          + (char) (total % 256) + body;
      try {
        synchronized (out) {
          out.write(packet.getBytes(StandardCharsets.ISO_8859_1));
          out.flush();
        }
      } catch (IOException e) {
        close();
      }
    }

    public void send(int command, String... fields) {
      send(command, 1, fields);
    }

    void notice(String title, String text) {
      send(NOTICE, "0", title, text);
    }

    void close() {
      try {
        socket.close();
      } catch (IOException e) {
        // already closed
      }
      synchronized (users) {
        if (user != null && user.session == this) user.session = null;
      }
    }

    /** The contact list as ChatCore.parseContactList reads it; the first two pieces are skipped. */
    String contactList() {
      StringBuilder r = new StringBuilder(user.name + '\u00d9' + user.status + '\u00d9');
      for (String c : user.contacts) {
        User u = users.get(c);
        r.append(c).append('\u00d1').append(u.status).append('\u00d1').append(u.shownPresence())
            .append('\u00d1').append('\u00d9');
      }
      return r.toString();
    }

    void handle(String command, String[] f) {
      if (command == null) return;
      if (user == null && !List.of("s", "auth", "auth2", "s2", "ispc").contains(command)) return;
      switch (command) {
        case "s": { // sign up: user, password, cell, e-mail, referral
          String name = f[0].trim().toLowerCase();
          if (name.isEmpty() || users.containsKey(name)) {
            notice("Sign up", "The id " + name + " is not available, please choose another one");
          } else {
            users.put(name, new User(name, f[1].trim(), f[2].trim(), f[3].trim()));
            notice("Sign up", "Your id " + name + " has been registered, you can sign in now");
          }
          break;
        }
        case "auth": // user, version, token
          salt = randomText(8);
          sentinel = randomText(6);
          flag = 1 + random.nextInt(7);
          send(CHALLENGE, salt, sentinel, "" + flag);
          break;
        case "auth2": { // user, answer, token, address, invisible, version, platform, info, auto
          User u = users.get(f[0].trim().toLowerCase());
          String expected = u == null || salt == null ? null : new String(
              transform(salt + u.password, flag).getBytes(StandardCharsets.ISO_8859_1),
              StandardCharsets.ISO_8859_1);
          if (!f[1].equals(expected)) {
            notice("Login", "Wrong user name or password");
            break;
          }
          if (u.session != null && u.session != this) {
            u.session.send(LOGGED_OUT);
            u.session.close();
          }
          user = u;
          u.session = this;
          u.invisible = f[4].equals("1");
          u.presence = 1;
          send(LOGIN_RESULT, "1");
          break;
        }
        case "pr": // contact list and service URLs
          send(URLS, "http://" + host + "/max/w/", "http://" + host + "/ip/ip.html", user.cell,
              "http://" + host + "/max/w/multi?user=");
          send(CONTACTS, contactList());
          break;
        case "isms": // log out
          send(LOGGED_OUT);
          close();
          break;
        case "ispc": // keep-alive
          send(IGNORED);
          break;
        default:
          System.err.println("chat stand-in: no handler for " + command);
      }
    }
  }
}
