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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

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
      + " gp 103 1 gt 104 1 su 105 1 spl 106 1 gpl 107 1 muteUser 108 1 ss 114 1 ps 115 1"
      + " ud 117 1 mp 190 1 fileTransfer 193 1 sfll 194 1 sfli 195 1 smi 240 1 smo 241 1 smg 242 1"
      + " smb 243 1 rt 0 10 mf 1 10 mf2 2 10 rct 30 10 rcp 31 10 rcl 33 10 rcd 34 10 rcs 35 10"
      + " rcc 37 10 rci 39 10").split(" ");

  /** Registered users by lower-case name. Handlers run under this lock. */
  public static final Map<String, User> users = new HashMap<>();
  /** Chat and play rooms, and group chats, by name. */
  public static final Map<String, Room> rooms = new LinkedHashMap<>(), groups = new HashMap<>();
  /** Multi sets logged in through the web stand-in: the set's first id and the user it obeys. */
  public static final Map<String, String> multiSets = new HashMap<>();
  private static final String[] PRESENCE_NAMES = {"", "Online", "Offline", "Away", "Busy", "Don't Disturb"};

  static {
    for (String r : "lobby friends music sports movies".split(" ")) rooms.put(r, new Room(r, false));
    for (String r : "quiz trivia poker chess ludo carrom".split(" ")) rooms.put(r, new Room(r, true));
  }

  /** Rooms that ask a captcha (branch 31) of each user who joins. */
  static final Set<String> captchaRooms = Set.of("vip");

  static {
    for (String r : captchaRooms) rooms.put(r, new Room(r, false));
  }

  /** The captcha's callback: lets the user who answered it into the room. */
  static void captchaPassed(String name, String room) {
    synchronized (users) {
      User u = users.get(name);
      Room r = rooms.get(room);
      if (u != null && r != null && r.members.add(name)) u.send(OPEN_CHAT, r.name, "1");
    }
  }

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
    public final Set<String> blocked = new LinkedHashSet<>(), muted = new HashSet<>();
    /** Pending add requests and offline messages: {from, text}. */
    public final List<String[]> requests = new ArrayList<>(), offline = new ArrayList<>();
    public final String[] favourites = {"", "", "", "", ""};
    public String status = "";
    public int presence = 1;
    /** Set once the user has entered the code of the authentication SMS. */
    public boolean authenticated;
    public Session session;

    User(String name, String password, String cell, String email) {
      this.name = name;
      this.password = password;
      this.cell = cell;
      this.email = email;
    }

    /** The presence digit others see: 2 (offline) while not logged in. */
    int shownPresence() {
      return session == null ? 2 : presence;
    }

    void send(int command, String... fields) {
      if (session != null) session.send(command, fields);
    }
  }

  public static final class Room {
    public final String name;
    public final boolean play;
    public final Set<String> members = new LinkedHashSet<>();

    Room(String name, boolean play) {
      this.name = name;
      this.play = play;
    }

    /** A room list entry as drawRooms reads it: the name starts two chars after ']'. */
    String entry() {
      return "[" + members.size() + "/30] " + name;
    }
  }

  // ---- IM gateways: the two outside networks the client logs into through this server ----

  /** Network one (chat type 4) and network two (chat type 5, with rooms). */
  static final Network NIM = new Network(0, 3, "2", "4", "nimbuzz"), YAH = new Network(30, 32, "3", "5", "");
  /** Network two log ins waiting for their challenge, by user: {id, password, status, challenge, answered}. */
  static final Map<String, String[]> challenges = new HashMap<>();

  static {
    for (String r : "lounge music sports movies games news books travel cars friends".split(" "))
      YAH.rooms.put(r + ":1", new LinkedHashSet<>());
  }

  /** An outside IM network: its accounts (an id and password logged in there), who is on and its rooms. */
  static final class Network {
    final int list, presence;
    /** listType is branch 25/29's second field, chatType the chat type of its messages, name what branch 27 carries. */
    final String listType, chatType, name;
    final Map<String, String> passwords = new LinkedHashMap<>(), status = new HashMap<>();
    final Map<String, Session> online = new HashMap<>();
    final Map<String, Set<String>> deleted = new HashMap<>(), rooms = new LinkedHashMap<>();

    Network(int list, int presence, String listType, String chatType, String name) {
      this.list = list;
      this.presence = presence;
      this.listType = listType;
      this.chatType = chatType;
      this.name = name;
    }

    /** The id this session is logged in with here, or null. */
    String id(Session s) {
      for (Map.Entry<String, Session> e : online.entrySet()) if (e.getValue() == s) return e.getKey();
      return null;
    }

    /** Whether id is on the contact list of account of: every other account here, less those it deleted. */
    boolean isContact(String of, String id) {
      return !id.equals(of) && passwords.containsKey(id) && !deleted.computeIfAbsent(of, k -> new HashSet<>()).contains(id);
    }

    /** Logs an account in and sends its contact list; false on a wrong password. */
    boolean login(Session s, String id, String password, String text) {
      if (!password.equals(passwords.getOrDefault(id, password))) return false;
      logout(s);
      if (online.containsKey(id)) online.get(id).send(2, 10, name);
      logout(online.get(id));
      boolean known = passwords.containsKey(id);
      passwords.put(id, password);
      status.put(id, text);
      online.put(id, s);
      StringBuilder r = new StringBuilder(id + '\u00d9' + text + '\u00d9');
      for (String c : passwords.keySet())
        if (isContact(id, c))
          r.append(c).append('\u00d1').append(status.get(c)).append('\u00d1').append(online.containsKey(c) ? 1 : 2)
              .append('\u00d1').append('\u00d9');
      s.send(list, 10, r.toString(), listType);
      for (String c : online.keySet())
        if (isContact(c, id)) {
          if (!known) online.get(c).send(presence, 10, id, "", "3", text);
          online.get(c).send(presence, 10, id, "1", "1", text);
        }
      return true;
    }

    /** Takes the session's account off this network: out of its rooms, offline to its contacts. */
    void logout(Session s) {
      String id = id(s);
      if (id == null) return;
      online.remove(id);
      leaveRooms(id);
      for (String c : online.keySet()) if (isContact(c, id)) online.get(c).send(presence, 10, id, "2", "1", "");
    }

    /** A chat message to an account logged in here (branch 16 with this network's chat type). */
    void message(Session s, String to, String text) {
      String id = id(s);
      if (id != null && online.containsKey(to)) online.get(to).send(PRIVATE_MESSAGE, id, text, "4:0:" + chatType);
    }

    /** Delete contact: drops name from the session account's list (presence mode 2). */
    void delete(Session s, String name) {
      String id = id(s);
      if (id == null || !isContact(id, name)) return;
      deleted.get(id).add(name);
      s.send(presence, 10, name, "", "2", "");
    }

    void leaveRooms(String id) {
      for (String r : rooms.keySet()) if (rooms.get(r).remove(id)) roomUsers(r);
    }

    /** Branch 33: a room's users, to each of them. */
    void roomUsers(String room) {
      for (String m : rooms.get(room)) online.get(m).send(36, 10, list(rooms.get(room), ','));
    }
  }

  /** The challenge URL of branch 28 (on the web stand-in): user, pass, chal and nick must match a waiting log in. */
  static String answerChallenge(Map<String, String> q) {
    synchronized (users) {
      String[] challenge = challenges.get(q.get("nick"));
      if (challenge == null || !challenge[0].equals(q.get("user")) || !challenge[1].equals(q.get("pass")) || !challenge[3].equals(q.get("chal"))) return "wrong challenge";
      challenge[4] = "1";
      return "ok";
    }
  }

  /** A list as the client splits it: each item ended by the separator. */
  static String list(Collection<String> items, char separator) {
    StringBuilder r = new StringBuilder();
    for (String i : items) r.append(i).append(separator);
    return r.toString();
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

  /**
   * The authentication code the client texts (ChatCore, branch 5): from the MD5 of the client's
   * key (ChatCanvas.currentUrl, built the same way) with the user name, and of the number.
   */
  static String authCode(String name, String number) {
    String key = md5(md5("max99") + md5("Are you sure you want to logout?")) + "le ja tu se pi ke n yu ti fg lo"
        + "wap.chat.example";
    return md5(key + name).substring(16, 21) + md5(number).substring(0, 3);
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
    int flag, roomPage, playPage;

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
            try {
              handle(command, fields.toArray(new String[0]));
            } catch (RuntimeException e) {
              e.printStackTrace();
            }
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

    public void close() {
      try {
        socket.close();
      } catch (IOException e) {
        // already closed
      }
      synchronized (users) {
        if (user == null || user.session != this) return;
        user.session = null;
        NIM.logout(this);
        YAH.logout(this);
        for (Room r : rooms.values()) r.members.remove(user.name);
        for (Room g : groups.values()) g.members.remove(user.name);
        presenceToWatchers();
      }
    }

    /** Branch 20 to every logged-in user who has this one as a contact. */
    void presenceToWatchers() {
      for (User u : users.values())
        if (u.contacts.contains(user.name)) u.send(PRESENCE, user.name, "" + user.shownPresence(), "1", user.status);
    }

    /** Adds a contact to the user's list (branch 20, mode 3, then its presence). */
    void addContact(User u, User c) {
      if (u.contacts.contains(c.name)) return;
      u.contacts.add(c.name);
      u.send(PRESENCE, c.name, "", "3", c.status);
      u.send(PRESENCE, c.name, "" + c.shownPresence(), "1", c.status);
    }

    void removeContact(String name) {
      if (user.contacts.remove(name)) send(PRESENCE, name, "", "2", "");
    }

    /** Branch 6: five favourites, ten chat rooms and five play rooms from the current pages. */
    String roomList() {
      List<String> entries = new ArrayList<>();
      for (String f : user.favourites) entries.add(rooms.containsKey(f) ? rooms.get(f).entry() : "[0/0] " + f);
      for (int play = 0; play < 2; play++) {
        List<Room> kind = new ArrayList<>();
        for (Room r : rooms.values()) if (r.play == (play == 1)) kind.add(r);
        int size = play == 0 ? 10 : 5, page = play == 0 ? roomPage : playPage;
        if (page * size >= kind.size()) page = 0;
        if (play == 0) roomPage = page;
        else playPage = page;
        for (int i = page * size; i < page * size + size; i++)
          entries.add(i < kind.size() ? kind.get(i).entry() : "[0/0] ");
      }
      return list(entries, ';');
    }

    /** Sends a room or group message to each member except those who muted the sender. */
    void relay(String from, Room r, int command, String message, String type) {
      if (r == null || !r.members.contains(from)) return;
      for (String m : r.members)
        if (!users.get(m).muted.contains(from)) users.get(m).send(command, from, r.name, message, "4:0" + type);
    }

    /** The chat type a room's chat opens with: 3 (multi) for play rooms, else 1. */
    String type(Room r) {
      return r != null && r.play ? "3" : "1";
    }

    /** A private message from its owner to a logged-in multi set: kick#room%user, join#room, leave#room, mmsg#room%text; an empty one logs the set out. */
    void multi(String set, String command) {
      if (command.isEmpty()) {
        multiSets.remove(set);
        for (Room r : rooms.values()) r.members.remove(set);
        return;
      }
      String[] parts = command.split("[#%]", 3);
      Room r = rooms.get(parts[1]);
      if (r == null) return;
      if (parts[0].equals("join")) r.members.add(set);
      else if (parts[0].equals("leave")) r.members.remove(set);
      else if (parts[0].equals("mmsg")) relay(set, r, CHAT_MESSAGE, parts[2], ":" + type(r));
      else if (parts[0].equals("kick") && r.members.contains(set) && r.members.remove(parts[2])) users.get(parts[2]).send(CHAT_CLOSED, r.name);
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
          u.presence = f[4].equals("1") ? 2 : 1;
          send(LOGIN_RESULT, "1");
          send(PRESENCE, u.name, PRESENCE_NAMES[u.presence], "-1", u.status);
          presenceToWatchers();
          break;
        }
        case "pr": // contact list and service URLs, then what waited for the user
          send(URLS, "http://" + host + "/max/w/", "http://" + host + "/ip/ip.html", user.cell,
              "http://" + host + "/max/w/multi?user=");
          send(CONTACTS, contactList());
          for (String[] m : user.offline) send(PRIVATE_MESSAGE, m[0], m[1], "4:0");
          user.offline.clear();
          for (String[] r : user.requests) send(ADD_REQUEST, r[0], r[1]);
          if (!user.authenticated && user.cell.matches("\\+\\d{7,15}")) send(AUTH_REQUIRED);
          break;
        case "sfll": { // presence code, status text; either may be empty
          if (!f[0].isEmpty()) user.presence = Integer.parseInt(f[0]);
          if (!f[1].isEmpty()) user.status = f[1];
          send(PRESENCE, user.name, f[0].isEmpty() ? "" : PRESENCE_NAMES[user.presence], "-1", f[1]);
          presenceToWatchers();
          if (!f[1].isEmpty()) notice("Status", "Your status message has been updated");
          break;
        }
        case "mp": { // message, recipient
          User to = users.get(f[1].toLowerCase());
          if (to != null && user.name.equals(multiSets.get(to.name))) multi(to.name, f[0]);
          else if (to != null && !to.blocked.contains(user.name)) to.send(PRIVATE_MESSAGE, user.name, f[0], "4:0");
          break;
        }
        case "sfli": { // recipient, message: kept until the recipient logs in
          User to = users.get(f[0].trim().toLowerCase());
          if (to == null) notice("Offline message", "No such user: " + f[0]);
          else {
            if (!to.blocked.contains(user.name)) to.offline.add(new String[] {user.name, f[1]});
            notice("Offline message", "Your message to " + to.name + " has been saved");
          }
          break;
        }
        case "fg": { // name, message, transformText(own name, 39), "1" to ask or "0" to accept, "1"
          User to = users.get(f[0].trim().toLowerCase());
          if (to == null || to == user) {
            notice("Add contact", "No such user: " + f[0]);
          } else if (f[3].equals("0")) {
            if (user.requests.removeIf(r -> r[0].equals(to.name))) {
              addContact(user, to);
              addContact(to, user);
              notice("Add contact", to.name + " has been added to your contact list");
            }
          } else if (!to.blocked.contains(user.name)) {
            to.requests.removeIf(r -> r[0].equals(user.name));
            to.requests.add(new String[] {user.name, f[1]});
            to.send(ADD_REQUEST, user.name, f[1]);
            notice("Add contact", "Your request has been sent to " + to.name);
          }
          break;
        }
        case "pv": // delete contact
          removeContact(f[0]);
          for (Network n : new Network[] {NIM, YAH}) n.delete(this, f[0]);
          break;
        case "sv": // name, "0" reject and block, "2" unblock; "1", "1" rejects all requests
          if (f[1].equals("1")) {
            user.requests.clear();
            notice("Add requests", "All add requests have been rejected");
          } else if (f[1].equals("2")) {
            user.blocked.remove(f[0]);
            notice("Block list", f[0] + " has been unblocked");
          } else {
            user.requests.removeIf(r -> r[0].equals(f[0]));
            user.blocked.add(f[0]);
            removeContact(f[0]);
            notice("Block list", f[0] + " has been blocked");
          }
          break;
        case "iss": // block list
          send(USER_LIST, "Block list", list(user.blocked, ','), "51");
          break;
        case "ss2": // room list
          send(ROOMS, roomList());
          break;
        case "ss": // more rooms
          roomPage++;
          send(ROOMS, roomList());
          break;
        case "ps": // more play rooms
          playPage++;
          send(ROOMS, roomList());
          break;
        case "gp": { // join a room
          Room r = rooms.get(f[0]);
          if (r == null) notice("Join room", "No such room: " + f[0]);
          else if (r.members.size() >= 30 && !r.members.contains(user.name)) notice("Join room", "The room " + r.name + " is full");
          else if (captchaRooms.contains(r.name) && !r.members.contains(user.name))
            send(CAPTCHA, "http://" + host + "/max/w/captcha/join/" + r.name, "http://" + host + "/max/w/captcha", user.name);
          else {
            r.members.add(user.name);
            send(OPEN_CHAT, r.name, type(r));
          }
          break;
        }
        case "gpl": // room, message
          relay(user.name, rooms.get(f[0]), CHAT_MESSAGE, f[1], ":" + type(rooms.get(f[0])));
          break;
        case "gt": // leave a room
          if (rooms.containsKey(f[0])) rooms.get(f[0]).members.remove(user.name);
          send(CHAT_CLOSED, f[0]);
          break;
        case "sm": // create a room
          if (f[0].trim().isEmpty() || rooms.containsKey(f[0].trim())) notice("Create room", "The room " + f[0] + " cannot be created");
          else {
            rooms.put(f[0].trim(), new Room(f[0].trim(), false));
            notice("Create room", "The room " + f[0].trim() + " has been created");
          }
          break;
        case "sp": { // search rooms
          List<String> found = new ArrayList<>();
          for (Room r : rooms.values()) if (r.name.contains(f[0].trim().toLowerCase())) found.add(r.entry());
          send(USER_LIST, "Search", list(found, ','), "48");
          break;
        }
        case "spl": // a room's users for kick (40), private chat (41), profile (42), mute (43), multikick (44)
          if (rooms.containsKey(f[0]) || groups.containsKey(f[0]))
            send(USER_LIST, f[0], list((rooms.containsKey(f[0]) ? rooms : groups).get(f[0]).members, ','), f[1]);
          break;
        case "su": { // kick: room, user
          Room r = rooms.get(f[0]);
          if (r != null && r.members.remove(f[1])) users.get(f[1]).send(CHAT_CLOSED, r.name);
          break;
        }
        case "muteUser": // mute: room, user
          user.muted.add(f[1]);
          notice("Mute user", f[1] + " has been muted");
          break;
        case "ispc2": { // help
          StringBuilder in = new StringBuilder();
          for (Room r : rooms.values()) if (r.members.contains(user.name)) in.append(' ').append(r.entry());
          notice("Help", "Rooms you are in:" + in + ". Use the chat menu to kick, mute, chat privately or leave.");
          break;
        }
        case "ud": // favourite rooms
          System.arraycopy(f, 0, user.favourites, 0, 5);
          send(FAVOURITES_SAVED, f);
          send(ROOMS, roomList());
          break;
        case "smi": { // group chat: the contact picked, the private chat it was made from
          Room g = new Room("group" + (groups.size() + 1), false);
          groups.put(g.name, g);
          for (String m : new String[] {user.name, f[1], f[0]})
            if (users.containsKey(m) && users.get(m).session != null && g.members.add(m))
              users.get(m).send(GROUP_OPENED, g.name, m);
          break;
        }
        case "smo": { // invite to a group chat: group, user
          Room g = groups.get(f[0]);
          if (g != null && g.members.contains(user.name) && users.containsKey(f[1]) && g.members.add(f[1]))
            users.get(f[1]).send(GROUP_OPENED, g.name, f[1]);
          break;
        }
        case "smb": // group message: group, message
          relay(user.name, groups.get(f[0]), GROUP_MESSAGE, f[1], "");
          break;
        case "smg": // leave a group chat
          if (groups.containsKey(f[0])) groups.get(f[0]).members.remove(user.name);
          send(CHAT_CLOSED, f[0]);
          break;
        case "isms": // log out
          send(LOGGED_OUT);
          close();
          break;
        case "ispc": // keep-alive
          send(IGNORED);
          break;
        // ---- IM gateways ----
        case "rt": // network one log in: id, password, "5", status text
          if (!NIM.login(this, f[0], f[1], f[3])) notice("IM login", "Wrong id or password: " + f[0]);
          break;
        case "mf": // network one chat: recipient, message
          NIM.message(this, f[0], f[1]);
          break;
        case "mf2": // network one log out
          NIM.logout(this);
          send(2, 10, NIM.name);
          break;
        case "rct": { // network two log in: id, password, "5", status text; first the challenge (branch 28)
          String[] challenge = {f[0], f[1], f[3], randomText(10), null};
          challenges.put(user.name, challenge);
          send(31, 10, challenge[0], challenge[1], challenge[3], "http://" + host + "/gw/challenge");
          break;
        }
        case "rcp": { // the challenge was answered on the web: log in, then the room list (branch 32)
          String[] challenge = challenges.remove(user.name);
          if (challenge == null || challenge[4] == null || !YAH.login(this, challenge[0], challenge[1], challenge[2])) notice("IM login", "Log in failed");
          else send(35, 10, list(new ArrayList<>(YAH.rooms.keySet()).subList(0, 10), ';'));
          break;
        }
        case "rcl": // network two chat: recipient, message
          YAH.message(this, f[0], f[1]);
          break;
        case "rcs": { // join a network two room: room, token
          String id = YAH.id(this);
          if (id == null) break;
          YAH.leaveRooms(id);
          YAH.rooms.computeIfAbsent(f[0], k -> new LinkedHashSet<>()).add(id);
          send(OPEN_CHAT, f[0], "6");
          YAH.roomUsers(f[0]);
          break;
        }
        case "rcd": { // room message: room, message
          String id = YAH.id(this);
          if (id != null && YAH.rooms.containsKey(f[0]) && YAH.rooms.get(f[0]).contains(id))
            for (String m : YAH.rooms.get(f[0])) if (!m.equals(id)) YAH.online.get(m).send(CHAT_MESSAGE, id, f[0], f[1], "4:0:6");
          break;
        }
        case "rcc": // leave the room
          if (YAH.id(this) != null) YAH.leaveRooms(YAH.id(this));
          send(CHAT_CLOSED, f[0]);
          break;
        case "rci": // network two log out
          YAH.logout(this);
          send(2, 10, YAH.name);
          break;
        // --- files, media and SMS: pictures, voice messages, authentication, captcha ---
        case "fileTransfer": { // chat or recipient, type, file: "1"/"3" ask an upload, "2"/"4" deliver it
          User to = users.get(f[0].trim().toLowerCase());
          boolean picture = f[1].equals("1") || f[1].equals("2");
          if (f[1].equals("1") || f[1].equals("3")) {
            String name = user.name + "-" + (WebServer.files.size() + 1) + (picture ? ".png" : ".wav");
            WebServer.files.put(name, new byte[0]);
            send(MEDIA, name, f[0], "http://" + host + "/max/w/upload/" + name, f[1]);
          } else if (to == null || WebServer.files.getOrDefault(f[2], new byte[0]).length == 0) {
            notice(picture ? "Picture" : "Voice message", "Could not deliver " + f[2]);
          } else if (!to.blocked.contains(user.name)) {
            to.send(MEDIA, user.name, user.name + (picture ? " sent you a picture" : " sent you a voice message"),
                "http://" + host + "/max/w/files/" + f[2], picture ? "5" : "6");
          }
          break;
        }
        case "s2": { // user, password, code ("-1" asks for the SMS), mobile number
          User u = users.get(f[0].trim().toLowerCase());
          if (u == null || !u.password.equals(f[1].trim())) notice("Authentication", "Wrong user name or password");
          else if (f[2].equals("-1")) send(AUTH_SMS);
          else if (f[2].trim().equals(authCode(u.name, f[3].trim()))) {
            u.authenticated = true;
            notice("Authentication", "Your id " + u.name + " has been authenticated");
          } else notice("Authentication", "Wrong authentication code, please check the code in the sms");
          break;
        }
        default:
          System.err.println("chat stand-in: no handler for " + command);
      }
    }
  }
}
