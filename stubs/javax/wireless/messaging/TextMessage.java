package javax.wireless.messaging;

/** API stub of JSR 120 (Wireless Messaging): the members the client calls. */
public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String data);
}
