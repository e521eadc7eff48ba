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
    Thread.currentThread().join();
  }
}
