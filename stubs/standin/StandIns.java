package standin;

/**
 * Starts the stand-ins for the chat server (ChatServer, port 20999) and the web services
 * (WebServer, port 80) on the host named by the system property chat.host.
 */
public final class StandIns {
  private static boolean started;

  /** Starts both once per JVM; returns when both listen. */
  public static synchronized void start() throws Exception {
    if (started) return;
    String host = System.getProperty("chat.host", "203.0.113.56");
    new ChatServer(host).start();
    WebServer.start(host);
    started = true;
  }

  public static void main(String[] args) throws Exception {
    start();
    System.out.println("stand-ins listening on " + System.getProperty("chat.host", "203.0.113.56"));
    // Packets the server sends unasked, typed one a line: user|command id|fields, e.g. alice|18|29
    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      String[] f = line.split("\\|", -1);
      synchronized (ChatServer.users) {
        ChatServer.User u = ChatServer.users.get(f[0].trim().toLowerCase());
        if (u == null || u.session == null) System.out.println(f[0] + " is not logged in");
        else if (f.length < 2 || !f[1].trim().matches("\\d+")) System.out.println("push: user|command id|fields");
        else u.send(Integer.parseInt(f[1].trim()), java.util.Arrays.copyOfRange(f, 2, f.length));
      }
    }
    Thread.currentThread().join();
  }
}
