/*
 * Uploads a byte payload on its own thread as a single-part multipart/form-data POST under the
 * field name uploadedfile, showing progress dialogs as it goes. Once the server answers HTTP 200
 * and the reply has been drained, it notifies the recipient over ChatCore.connection with a
 * file-transfer packet whose type depends on kind, and resets the matching shared buffer. Any
 * failure shows an error dialog instead.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

public final class UploadThread extends Thread
{
    public String fileName;
    public String url;
    /**
     * 0 for a picture and 1 for a voice message; other values upload but send no packet.
     */
    public int kind;
    public String recipient;
    public byte[] payload;

    static {
        CalraRel.classLoaded("bg");
    }

    public UploadThread(final byte[] payload, final String fileName, final String url, final String recipient, final int kind) {
        this.fileName = "";
        this.url = "";
        this.kind = 0;
        this.recipient = "";
        this.payload = new byte[5];
        this.fileName = fileName;
        this.url = url;
        this.kind = kind;
        this.recipient = recipient;
        this.payload = payload;
    }

    public final void run() {
        this.upload();
    }

    private void upload() {
        HttpConnection httpConn = null;
        OutputStream outStream = null;
        InputStream inStream = null;
        try {
            (httpConn = (HttpConnection)Connector.open(url)).setRequestMethod("POST");
            final byte[] reqBody = payload;
            // The part header starts with the delimiter line, names the file, declares it
            // image/png and ends with a blank line before the raw bytes.
            String delimiter = new StringBuffer().append("").append("-----------------------------4664151417711\r\n").toString();
            String partHeader = new StringBuffer().append(delimiter).append("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"").append(fileName).append("\"").append("\r\n").toString();
            partHeader = new StringBuffer().append(partHeader).append("Content-Type: image/png\r\n").toString();
            String head = new StringBuffer().append(partHeader).append("\r\n").toString();
            // The closing delimiter ends in -- and starts on a new line after the bytes.
            final String trailer = new StringBuffer().append("").append("\r\n-----------------------------4664151417711--\r\n").toString();
            httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------4664151417711");
            ChatCore.showDialog("Uploading", "Initializing...", "Back", "", 1);
            outStream = httpConn.openOutputStream();


            outStream.write(head.getBytes());
            int chunkSize = 1024;
            int sent = 0;
            // send the body in chunks of up to 1024 bytes
            do {
                ChatCore.showDialog("Sending ..", new StringBuffer().append("Transferring ").append(sent).append(" bytes ").toString(), "Back", "", 1);
                // The last chunk is cut to what remains. For 2500 bytes the writes are 1024, 1024
                // and 452, with progress shown at 0, 1024 and 2048. An empty payload writes zero
                // bytes once and leaves the loop.
                if (sent +  chunkSize > reqBody.length) {
                    chunkSize = reqBody.length - sent;
                }
                outStream.write(reqBody, sent, chunkSize);
            } while ((sent +=  chunkSize) < reqBody.length);
            outStream.write(trailer.getBytes());
            outStream.flush();
            // An upload the server did not store fails here, before the sent message and notice.
            if (httpConn.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException(new StringBuffer().append("HTTP ").append(httpConn.getResponseCode()).toString());
            }
            inStream = httpConn.openInputStream();
            final byte[] data = new byte[512];
            int byteLen;
            // Drains the reply in reads of up to 512 bytes until read returns 0 or -1.
            while (true) {
                // The reply is only echoed to CalraRel.out and does not change what follows.
                if ((byteLen =  inStream.read(data)) > 0) {
                    CalraRel.out.println(new String(data, 0, byteLen));
                }
                if (byteLen <= 0) {
                    break;
                }
            }

            // Kind 0 sends transfer type 2 and replaces lastSnapshot with a 4-byte array; kind 1
            // sends type 4 and does the same for VoiceRecorder.audioData.
            if (kind == 0) {
                ChatCore.showDialog("Picture", "Picture sent!", "Back", "", 0);
                ChatCore.connection.send(TextCodec.fileTransfer(recipient, "2",fileName));
                CameraThread.lastSnapshot = new byte[4];
            }
            else if (kind == 1) {
                ChatCore.showDialog("Voice message", "Voice message sent!", "Back", "", 0);
                ChatCore.connection.send(TextCodec.fileTransfer(recipient, "4",fileName));
                VoiceRecorder.audioData = new byte[ 4];
            }
        }
        catch (Exception e) {
            // A failure replaces the progress dialog; no message goes to the recipient.
            e.printStackTrace();
            ChatCore.showDialog("Error", new StringBuffer().append("Upload failed ").append(e.toString()).toString(), "Back", "", 0);
        }
        finally {
            // Each close has its own try, so a stream left null by an early failure does not stop
            // the other closes.
            try {
                outStream.close();
            }
            catch (Exception ex) {}
            try {
                inStream.close();
            }
            catch (Exception ex) {}
            try {
                httpConn.close();
            }
            catch (Exception ex) {}
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bg");
    }

    public static void staticSuperCleaningRoutine() {}
}
