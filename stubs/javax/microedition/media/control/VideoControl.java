package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/** API stub of JSR 135 (Mobile Media API): the members the client calls. */
public interface VideoControl extends Control {
    Object initDisplayMode(int mode, Object arg);

    byte[] getSnapshot(String imageType) throws MediaException;
}
