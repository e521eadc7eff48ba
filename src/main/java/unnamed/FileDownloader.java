/*
 * Downloads one image on a background thread and hands it to the chat screen according to an
 * action code. run calls loadImage, which opens the URL, reads the whole body, optionally saves
 * the raw bytes through a FileBrowser and decodes them into an Image. run then stores the image in
 * a ChatCanvas static field, adjusts ChatCanvas state, shows a dialog or repaints. Failures are
 * reported to the user through ChatCore.showDialog instead of being thrown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class FileDownloader extends Thread{

    public String url = "";
    /**
     * Codes handled: -1 sets the background and shows a dialog, -3 installs
     * ChatCanvas.emoticonSheet and stores it, -5 sets the captcha image and screenState 31, -4
     * sets the background silently, and -2 only saves the downloaded bytes inside loadImage.
     */
    public int action = 0;

    static {
        CalraRel.classLoaded("aw");
    }

    public FileDownloader(String url,int action){
        this.url = url;
        this.action = action;
    }

    public final void run(){
        try{
            Image fileImage = null;
            fileImage = loadImage(url);

            // A null image means loadImage already showed an error dialog, so run ends quietly.
            if (fileImage == null){
                return;
            }
            if (action == -1){
                ChatCanvas.backgroundImage = fileImage;
                ChatCore.showDialog("Picture message","","","Back",0);
            }else if (action == -3){
                ChatCore.showDialog("","Installing..","Back","",1);
                try{
                    // Pauses half a second after showing the Installing dialog; an interrupt
                    // during the pause is ignored.
                    Thread.sleep(500);
                }catch(Exception e){}
                ChatCanvas.emoticonSheet = fileImage;
                // The sheet is stored through ImageStore before ChatCore.loadIcons is called, and
                // cursor and dialog state are then reset before the repaint.
                ImageStore.saveImage("MAX99_2","p12", fileImage);
                ChatCore.loadIcons();
                ChatCanvas.cursorPos = 0;
                ChatCanvas.dialogShown = 0;
                max99.canv.repaint();
            }else if (action == -5){
                ChatCanvas.captchaImage = fileImage;
                ChatCanvas.screenState = 31;
                ChatCanvas.dialogShown = 0;
                max99.canv.repaint();
            }else if (action == -4){
                ChatCanvas.backgroundImage = fileImage;
                max99.canv.repaint();
            }

        }catch(Exception e){
            // Also reached when Connector.open fails, because loadImage opens the connection
            // outside its own try block.
            ChatCore.showDialog("Error","An error occured while retrieving file , reason : " + e.toString(),"","Back",0);
        }
    }

    /**
     * Throws only IOException from opening or closing; read and decode failures are turned into an
     * error dialog and a null result.
     */
    private Image loadImage(String url) throws IOException{
        ContentConnection conn = null;
        DataInputStream dataInput = null;
        ByteArrayOutputStream bytArrayOut = null;

        //Open the connection.
        conn = (ContentConnection)Connector.open(url);

        try{
            //Get the data input stream from the connection.
            dataInput = conn.openDataInputStream();

            //Web servers do not always return a content length for the data
            //so handle either case.
            byte[] data = null;

            // getLength returns -1 when the server sends no length; otherwise exactly that many
            // bytes are read, for example 2048.
            int len = (int)conn.getLength();

            if (len != -1){
                data = new byte[len];

                //Get the content
                dataInput.readFully(data);
            }else{
                //Set up an output stream for the contnet
                bytArrayOut = new ByteArrayOutputStream();
                int ch;

                //While there is more data, read the content from the input
                //stream and write to the output stream.
                while ((ch = dataInput.read()) != -1){
                    bytArrayOut.write(ch);
                }

                //Get the data.
                data = bytArrayOut.toByteArray();

                //Close down.
                bytArrayOut.close();
            }
            // For action -2 the raw bytes are handed to a FileBrowser thread under a
            // timestamp-based .png name before decoding, and the image is still decoded and
            // returned.
            if (action==-2){
                 String fileName = ChatCore.dateToFileName(new Date(System.currentTimeMillis()).toString());
                 FileBrowser.saveMode = 1;
                 FileBrowser br = new FileBrowser(data,"/",2,4,fileName + ".png" );
                 br.start();
            }

            // createImage throws on data it cannot decode, which the catch below turns into a
            // dialog and a null return.
            return Image.createImage(data, 0, data.length);
        }catch (Exception e){
            ChatCore.showDialog("Error","An error occured while retrieving file, reason : " + e.getMessage(),"","Back",0);
            return null;
        }finally
        {
            //Close down the streams and connections.
            if (dataInput != null)
                dataInput.close();
            if (conn != null)
                conn.close();
            // In the unknown-length path this stream was already closed above; closing a
            // ByteArrayOutputStream again has no effect.
            if (bytArrayOut != null)
                bytArrayOut.close();
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("aw");
    }

    public static void staticSuperCleaningRoutine() {
    }

}
