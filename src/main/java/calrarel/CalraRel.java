/*
 * Runtime hooks that pass straight through to MIDP. Class names reported as loaded collect in one
 * shared vector, and each key event goes back to the canvas's own handler. Record store and image
 * calls take an owner argument but never use it, so every call acts on the plain MIDP record store
 * or resource.
 */
package calrarel;

import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import calrarel.misc.PublicKeys;

/**
 * The runtime that the application's classes report to: class loading, key and command hooks,
 * record stores and images.
 */
public final class CalraRel {
    /**
     * Output stream for the runtime, set to System.out when the class loads; it is public and not
     * final, so it can be replaced.
     */
    public static PrintStream out = System.out;
    /**
     * Holds every name passed to classLoaded, in call order; repeated names are kept.
     */
    public static Vector loadedClasses = new Vector();

    public static void classLoaded(String name) {
        loadedClasses.addElement(name);
    }

    /** Nothing is consumed globally: every command goes on to its listener. */
    public static boolean previewCommandAction(Object listener, Command cmd, Displayable d) {
        return false;
    }

    /**
     * Hands the key straight back to the canvas's own __keyPressed, so all key handling stays in
     * the canvas.
     */
    public static void globalKeyPressed(PublicKeys canvas, int keyCode) {
        canvas.__keyPressed(keyCode);
    }

    public static void globalKeyReleased(PublicKeys canvas, int keyCode) {
        canvas.__keyReleased(keyCode);
    }

    public static void globalKeyRepeated(PublicKeys canvas, int keyCode) {
        canvas.__keyRepeated(keyCode);
    }

    /**
     * The owner is ignored: the store is opened by name alone, and create decides whether a
     * missing store is made.
     */
    public static RecordStore openRecordStore(String name, boolean create, String owner) throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }

    public static String[] listRecordStores(String owner) {
        return RecordStore.listRecordStores();
    }

    public static void deleteRecordStore(String name, String owner) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }

    public static Image createImage(String path, String owner) throws java.io.IOException {
        return Image.createImage(path);
    }
}
