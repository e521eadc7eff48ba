package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Test support: a second user on its own socket to the chat-server stand-in, sending the packets
 * that TextCodec builds and reading the framed packets the server sends back.
 */
final class Peer implements AutoCloseable {
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;

    Peer() throws Exception {
        socket = new Socket(System.getProperty("chat.host"), 20999);
        socket.setSoTimeout(10000);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }

    void send(String packet) throws Exception {
        out.write(packet.getBytes("ISO-8859-1"));
        out.flush();
    }

    /** The next packet, head included, as SocketSession reads it. */
    String read() throws Exception {
        StringBuilder packet = new StringBuilder();
        int length = 6;
        for (int n = 1; n <= length; n++) {
            int b = in.read();
            if (b < 0) {
                throw new AssertionError("connection closed");
            }
            packet.append((char) b);
            if (n == 6) {
                length = packet.charAt(4) * 256 + b;
            }
        }
        return packet.toString();
    }

    /** Reads packets until one with the given command id and group comes, and returns it. */
    String readUntil(int command, int group) throws Exception {
        while (true) {
            String packet = read();
            if (packet.charAt(1) == command && packet.charAt(3) == group) {
                return packet;
            }
        }
    }

    /** Logs in as the client does: auth, then auth2 with the answer to the challenge. */
    void login(String user, String password) throws Exception {
        send(TextCodec.auth(user));
        String challenge = readUntil(10, 1);
        String answer = ChatCore.transformText(field(challenge, 1) + password, Integer.parseInt(field(challenge, 3)));
        send(TextCodec.auth2(user, answer, "0", "0"));
        if (!field(readUntil(11, 1), 1).equals("1")) {
            throw new AssertionError("login refused");
        }
    }

    /** Field id of a packet, laid out as TextCodec.appendField writes it. */
    static String field(String packet, int id) {
        int at = 6;
        while (at < packet.length()) {
            int length = packet.charAt(at + 4) * 256 + packet.charAt(at + 5);
            if (packet.charAt(at + 2) == id) {
                return packet.substring(at + 6, at + 6 + length);
            }
            at += 6 + length;
        }
        throw new AssertionError("no field " + id);
    }

    /** Reads packets until one with the given head that holds text comes, and returns it. */
    String readUntil(int command, int group, String text) throws Exception {
        while (true) {
            String packet = readUntil(command, group);
            if (packet.contains(text)) {
                return packet;
            }
        }
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
