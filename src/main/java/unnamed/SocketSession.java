/*
 * Holds one TCP session with the chat server on its own thread. runSession connects to the host
 * and port in fieldValues 7 and 8. If that fails, it tries ChatCanvas.host on port 20999, and if
 * that also fails it starts a RequestThread in mode 10 to look up a new address. Once connected,
 * it sends a packet chosen by mode and loops, reading length-prefixed messages into
 * ChatCore.handleServerMessage. Other code calls send to write packets, and disconnect sets closed
 * so that a read failure after a deliberate close ends without an error dialog.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import calrarel.CalraRel;

public final class SocketSession extends Thread
{
    public SocketConnection socket;
    public OutputStream output;
    public DataInputStream input;
    /**
     * Set to 1 by disconnect; a nonzero value marks the close as expected.
     */
    public int closed;
    /**
     * 1 sends TextCodec.auth after connecting and 0 sends TextCodec.s; it must be set before
     * start.
     */
    public int mode;
    /**
     * Recomputed from localAddress through ChatCore.transformText after each successful connect.
     */
    public static String token;

    public static String localAddress;
    /**
     * PeriodicTask tick count at the last successful send.
     */
    public static int lastSendTick;

    static {
        CalraRel.classLoaded("bd");
        token = "";
        localAddress = "";
        lastSendTick = 0;
    }

    public SocketSession() {
        this.closed = 0;
        this.mode = 0;
    }

    public final void run() {
        this.runSession();
    }

    private void runSession() {

        try {
            String address = new StringBuffer().append(ChatCanvas.fieldValues[7]).append(":").append(ChatCanvas.fieldValues[8]).toString();
            this.socket = (SocketConnection)Connector.open(new StringBuffer().append("socket://").append(address).toString());
            this.output = new BufferedOutputStream(this.socket.openOutputStream());
            this.input = this.socket.openDataInputStream();
            SocketSession.localAddress = this.socket.getLocalAddress();
        }
        catch (Exception e) {
            try {
                this.socket = (SocketConnection)Connector.open("socket://" + ChatCanvas.host + ":20999");
                this.output = new BufferedOutputStream(this.socket.openOutputStream());
                this.input = this.socket.openDataInputStream();
                SocketSession.localAddress = this.socket.getLocalAddress();
                // A successful fallback saves the host and port 20999 as records 9 and 10.
                ChatCanvas.connector.open();
                ChatCanvas.connector.setRecord(ChatCanvas.host, 9);
                ChatCanvas.connector.setRecord("20999", 10);
                ChatCanvas.connector.close();
            }
            catch (Exception e2) {
                // With both connects failed, a mode 10 address lookup starts and this thread ends
                // without entering the read loop.
                new RequestThread(ChatCanvas.primaryUrl, 10).start();
                ChatCore.showDialog("Info", "Searching new IP... ", "", "Back", 1);
                ChatCanvas.screenState = 2;
                return;
            }
        }
        SocketSession.token = ChatCore.transformText(SocketSession.localAddress, 20);
        if (this.mode == 1) {
            this.send(TextCodec.auth(ChatCanvas.fieldValues[5]));
            ChatCore.showDialog("Login", "Logging in...", "", "Back", 1);
        }
        else if (this.mode == 0) {
            this.send(TextCodec.s(ChatCanvas.fieldValues[0], ChatCanvas.fieldValues[1], ChatCanvas.fieldValues[2], ChatCanvas.fieldValues[3], ChatCanvas.fieldValues[4]));
        }
        final int headerLen = 6;
        int byteRead = 0;
        int count = 0;
        int n = 0;
        int previousByte = 0;
        readLoop:
        while (this.socket != null & this.input != null & this.output != null) {
            String incommingMessage = "";
            // Each message starts with a 6-byte header; count starts at 6 and is widened once byte
            // 6 arrives.
            count = headerLen;
            for (n = 1; n <= count; ++n) {
                // previousByte keeps the previous byte, so at n == 6 it holds header byte 5.
                previousByte = byteRead;
                try {
                    byteRead = this.input.read();
                } catch (Exception e4) {
                    // A nonzero closed means disconnect already ran, so the failure is treated as
                    // a normal end and no dialog is shown.
                    if (this.closed != 0) {
                        this.disconnect();
                        ChatCanvas.screenState = 2;
                        max99.canv.repaint();
                        return;
                    }
                    ChatCanvas.screenState = 2;
                    this.disconnect();
                    ChatCore.showDialog("Error", new StringBuffer().append("Connection lost, reason : ").append(e4.getMessage()).toString(), "", "Back", 0);
                    return;
                }
                // end of stream: the server closed the connection
                if (byteRead == -1) {
                    break readLoop;
                }
                // Bytes are kept as chars, header included, so handleServerMessage receives the
                // whole frame.
                incommingMessage = new StringBuffer().append(incommingMessage).append((char)byteRead).toString();
                // bytes 5 and 6 of the header give the total message length
                if (n == 6) {
                    // Example: header bytes 5 and 6 of 1 and 4 give count 260, so 254 body bytes
                    // follow. The count includes the header, and a count below 7 ends the message
                    // right after the header.
                    count =  byteRead + previousByte * 256;
                }
            }
            ChatCore.handleServerMessage(incommingMessage);
        }
        // A stream end reached before disconnect has run reports the lost connection once.
        if (this.closed == 0) {
            this.disconnect();
            ChatCore.showDialog("Error", "Connection lost!", "", "Back", 0);
        }
    }

    public final void send(String packet) {
        try {
            this.output.write(packet.getBytes());
            this.output.flush();
            // Only a send that writes and flushes without error updates lastSendTick.
            lastSendTick = PeriodicTask.tickCount;
        }
        catch (Exception e) {
            ChatCore.showDialog("Error", new StringBuffer().append("Error while writing to socket , reason :  ").append(e.getMessage()).toString(), "", "Back", 0);
            ChatCanvas.screenState = 2;
            this.disconnect();
        }
    }

    /**
     * Marks the session closed before closing it, so the reader thread sees closed set when its
     * blocked read fails. If a close throws, the fields are not cleared, but the screen still goes
     * to state 2.
     */
    private void disconnect() {
        try {
            this.closed = 1;
            this.input.close();
            this.output.close();
            this.socket.close();
            this.input = null;
            this.output = null;
            this.socket = null;
            ChatCanvas.screenState = 2;
            max99.canv.repaint();
        }
        catch (Exception e) {
            ChatCanvas.screenState = 2;
            max99.canv.repaint();
        }
    }

    /**
     * Repeats the static initializer's steps.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bd");
        token = "";
        localAddress = "";
        lastSendTick = 0;
    }

    /**
     * Clears the static session strings and resets the send tick.
     */
    public static void staticSuperCleaningRoutine() {
        token = null;
        localAddress = null;
        lastSendTick = 0;
    }
}
