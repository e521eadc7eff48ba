package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stands in for the phone's SMS service: MicroEmulator's Connector opens "sms://..." with this
 * class. Each message sent is appended to the outbox, the file named by the system property
 * sms.outbox (default sms-outbox.txt in the working folder), one line a message:
 * address, a tab, the text.
 */
public class Connection implements ConnectionImplementation, MessageConnection {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            private String address;
            private String text;

            public String getAddress() {
                return address;
            }

            public void setAddress(String addr) {
                address = addr;
            }

            public String getPayloadText() {
                return text;
            }

            public void setPayloadText(String data) {
                text = data;
            }
        };
    }

    public synchronized void send(Message msg) throws IOException {
        OutputStream out = new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true);
        out.write((msg.getAddress() + "\t" + ((TextMessage) msg).getPayloadText() + "\n").getBytes("ISO-8859-1"));
        out.close();
    }

    public void close() {
    }
}
