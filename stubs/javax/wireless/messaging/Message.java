package javax.wireless.messaging;

/** API stub of JSR 120 (Wireless Messaging): the members the client calls. */
public interface Message {
    String getAddress();

    void setAddress(String addr);
}
