package unnamed;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

/**
 * Browses the phone's file system. Action 2 lists a folder ("/" lists the roots) as list screen
 * 20 with key 53, action 0 opens the file at path (a picture for Send picture, a sound for the
 * audio player) and action 1 writes the data of the save to path + fileName.
 */
public final class FileBrowser extends Thread {

    /** 1 while a save is choosing its folder: a folder row then offers key 54's menu. */
    public static int mode = 0;
    /** 1 when an image is wanted, 0 when a sound is. */
    public static int imageMode = 0;
    /** Set by Save picture: the next listing chooses the folder of a save. */
    public static int saveMode = 0;
    /** The name the save will write. */
    public static String saveName = "";
    /** The player of the file that is playing. */
    public static VoiceRecorder instance;
    public static VoiceRecorder current;

    private static byte[] saveData = new byte[0];

    private final byte[] data;
    private final String path;
    private final int action;
    private final String fileName;

    public FileBrowser(byte[] data, String path, int action, int kind, String fileName) {
        this.data = data;
        this.path = path;
        this.action = action;
        this.fileName = fileName;
    }

    public final void run() {
        try {
            if (action == 2) {
                listFolder();
            } else if (action == 0) {
                openFile();
            } else if (action == 1) {
                FileConnection fc = (FileConnection) Connector.open(path + fileName, Connector.READ_WRITE);
                if (!fc.exists()) {
                    fc.create();
                }
                fc.truncate(0);
                OutputStream out = fc.openOutputStream();
                out.write(saveData);
                out.close();
                fc.close();
                ChatCore.showDialog("info", "File saved as " + fileName, "", "Continue", 0);
            }
        } catch (Exception e) {
            ChatCore.showDialog("Error", "An error occured while accessing file, reason : " + e.toString(), "", "Back", 0);
        }
    }

    private void listFolder() throws Exception {
        // A listing that names a file to write starts a save; later listings keep its data.
        if (!fileName.equals("-1")) {
            saveData = data;
            saveName = fileName;
        }
        if (saveMode == 1) {
            mode = 1;
            saveMode = 0;
        }
        Vector rows = new Vector();
        rows.addElement("..");
        Enumeration e;
        String folder = path;
        if (path.equals("/")) {
            folder = "";
            e = FileSystemRegistry.listRoots();
        } else {
            FileConnection fc = (FileConnection) Connector.open("file://localhost/" + path, Connector.READ);
            e = fc.list();
            fc.close();
        }
        while (e.hasMoreElements()) {
            rows.addElement(e.nextElement());
        }
        String[] names = new String[rows.size()];
        rows.copyInto(names);
        ChatCanvas.listItems = names;
        ChatCanvas.listIcons = new int[0];
        ChatCanvas.listId = "53";
        ChatCanvas.listTitle = folder;
        ChatCanvas.itemY[20] = ChatCanvas.lineHeight + 12;
        ChatCanvas.cursorPositions[20] = 0;
        ChatCanvas.screenState = 20;
        max99.canv.repaint();
    }

    private void openFile() throws Exception {
        FileConnection fc = (FileConnection) Connector.open(path, Connector.READ);
        byte[] bytes = new byte[(int) fc.fileSize()];
        DataInputStream in = fc.openDataInputStream();
        in.readFully(bytes);
        in.close();
        fc.close();
        if (imageMode == 1) {
            // The picture goes where Take picture puts its snapshot, for the send screen 19.
            CameraThread.lastSnapshot = bytes;
            ChatCanvas.pendingPicture = Image.createImage(bytes, 0, bytes.length);
            ChatCanvas.screenState = 19;
        } else {
            if (current != null) {
                current.stopPlayback();
            }
            VoiceRecorder.audioData = bytes;
            VoiceRecorder.mode = 2;
            current = instance = new VoiceRecorder("-1");
            current.startPlayback();
            ChatCanvas.screenState = 33;
        }
        max99.canv.repaint();
    }
}
