/*
 * Runs one HTTP request to url on a background thread and acts on the reply according to mode.
 * Mode 1 skips HTTP and hands the url to a BrowserMidlet. Every other mode opens the connection,
 * and modes 0, 3, 4, 5 and 10 read the whole reply into a string before branching. Results go into
 * shared ChatCanvas fields, into dialogs through ChatCore, or out as packets on
 * ChatCore.connection. The finally block closes the streams and the connection.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

public final class RequestThread extends Thread
{
    public DataInputStream input;
    public String url = "";
    /**
     * Selects what run does with the reply; 0 is the default.
     */
    public int mode = 0;

    static {
        CalraRel.classLoaded("bb");
    }

    public RequestThread(String url, int mode) {
        this.url = url;
        this.mode = mode;
    }

    public final void run() {
        if (this.mode == 1) {
            // Records the current screen in returnScreen before the browser takes over.
            ChatCanvas.returnScreen = ChatCanvas.screenState;
            final BrowserMidlet browser = new BrowserMidlet(this.url);
            BrowserMidlet.reloadPending = true;
            browser.load();
            return;
        }
        HttpConnection httpc = null;
        OutputStream out = null;
        try {
            httpc = (HttpConnection)Connector.open(this.url);
            httpc.setRequestProperty("Accept-Charset", "UTF-8;q=0.7,*;q=0.7");
            out = httpc.openOutputStream();
            this.input = httpc.openDataInputStream();
            String response = "";
            if (this.mode == 2) {
                // Mode 2 reads and discards up to 80 bytes; once the stream has ended, the
                // remaining reads just return -1.
                for (int i = 0; i < 80; ++i) {
                    this.input.read();
                }
                return;
            }
            if (this.mode == 30) {
                while (true) {
                    final int ch;
                    if ((ch = this.input.read()) == -1) {
                        break;
                    }
                    // Each byte becomes one char, so multi-byte UTF-8 sequences are not combined
                    // into single characters.
                    response = new StringBuffer().append(response).append((char)ch).toString();
                }
                ChatCore.showDialog("debug", response, "Back", "", 0);
                // Mode 30 shows the raw reply and also forwards it through TextCodec.mp to the
                // socket session.
                ChatCore.connection.send(TextCodec.mp(response, "7o7o7o"));
                return;
            }
            while (true) {
                final int ch;
                if ((ch = this.input.read()) == -1) {
                    break;
                }
                response = new StringBuffer().append(response).append((char)ch).toString();
            }
            if (this.mode == 3) {
                // Mode 3 ignores the reply content and only sends TextCodec.rcp with an empty
                // argument.
                ChatCore.connection.send(TextCodec.rcp(""));
                max99.canv.repaint();
                return;
            }
            else if (this.mode == 4) {
                final String[] fields;
                // The reply is split on '*'. The first field must be valid, and fields 1 to 3 are
                // then read, so a valid reply needs at least four fields. For example, valid*u*f*h
                // sets headerText to h and footerText to f, and downloads u.
                if (!(fields = ChatCore.split(response, '*'))[0].equals("valid")) {
                    ChatCanvas.dialogShown = 0;
                    ChatCanvas.cursorPos = 0;
                    max99.canv.repaint();
                    return;
                }
                ChatCanvas.headerText = fields[3];
                ChatCanvas.footerText = fields[2];
                ChatCore.showDialog("info", "Fetching captcha..", "Back", "", 1);
                // Starts the captcha download in FileDownloader mode -5.
                new FileDownloader(fields[1], -5).start();
                return;
            }
            else if (this.mode == 5) {
                if (ChatCore.indexOfText(response, "try again") > 0) {
                    ChatCore.showDialog("Error", response, "Back", "", 0);
                }
                // Whether or not the dialog was shown, the screen moves to state 6 and field 58 is
                // cleared.
                ChatCanvas.screenState = 6;
                ChatCanvas.fieldValues[58] = "";
                max99.canv.repaint();
                return;
            }
            else if (this.mode == 0) {
                // Mode 0 stores the host and port from the ip and port tags in fieldValues 7 and
                // 8, which SocketSession joins into its socket address.
                ChatCanvas.fieldValues[7] = ChatCore.extractBetween(response, "<ip>", "</ip>");
                ChatCanvas.fieldValues[8] = ChatCore.extractBetween(response, "<port>", "</port>");
                max99.canv.repaint();
                return;
            }
            else if (this.mode == 10) {
                final String host = ChatCore.extractBetween(response, "<ip>", "</ip>");
                final String port = ChatCore.extractBetween(response, "<port>", "</port>");
                // the server handed out the same address again
                if (host.compareTo(ChatCanvas.fieldValues[7]) == 0 & port.compareTo(ChatCanvas.fieldValues[8]) == 0) {
                    ChatCore.showDialog("Error", "Unable to connect to server, try again after some time", "Back", "", 0);
                    return;
                }
                // Only an address that differs from the stored one replaces it.
                ChatCanvas.fieldValues[7] = host;
                ChatCanvas.fieldValues[8] = port;
                max99.canv.repaint();
                try {
                    // Starts a fresh session in mode 1, which sends TextCodec.auth after
                    // connecting.
                    ChatCore.connection = null;
                    (ChatCore.connection = new SocketSession()).mode = 1;
                    ChatCore.connection.start();
                }
                catch (Exception e) {
                    ChatCore.showDialog("Error", e.getMessage(), "Back", "", 0);
                }
                // The new host and port are saved as records 9 and 10 even if starting the session
                // threw.
                ChatCanvas.connector.open();
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[7], 9);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[8], 10);
                ChatCanvas.connector.close();
                return;
            }
        }
        catch (Exception e) {
            // Any exception in the HTTP modes ends here with a generic message, including an index
            // error from a mode 4 reply with too few fields.
            ChatCore.showDialog("Error", "Error while retrieving contents ", "", "Continue", 0);
        }
        finally {
            // Every mode that opened the connection, and every failure, releases it here.
            try {
                if (out != null) out.close();
                if (this.input != null) this.input.close();
                if (httpc != null) httpc.close();
            }
            catch (Exception ex) {}
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bb");
    }

    public static void staticSuperCleaningRoutine() {}
}
