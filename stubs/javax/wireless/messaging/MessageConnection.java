package javax.wireless.messaging;

import java.io.IOException;

/** API stub of JSR 120 (Wireless Messaging): the members the client calls. */
public interface MessageConnection extends javax.microedition.io.Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
