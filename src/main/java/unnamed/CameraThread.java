/*
 * Runs camera capture on its own thread. run opens the video capture player, shows its viewfinder
 * in a form with Take picture and Back commands, and starts the player. The form's commands go to
 * max99.canv as listener. captureSnapshot depends on initCamera having set player and
 * videoControl: it grabs a frame, stores its bytes and decoded image in shared statics, closes the
 * player and switches the display back to the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import calrarel.CalraRel;

public final class CameraThread extends Thread
{
    public Player player;
    public VideoControl videoControl;
    /**
     * Bytes of the most recent snapshot; this is a 3-byte array until captureSnapshot replaces it.
     */
    public static byte[] lastSnapshot;
    public static Command takePicture;
    public static Command cmdBack;

    static {
        CalraRel.classLoaded("be");
        CameraThread.lastSnapshot = new byte[3];
    }

    public final void run() {
        this.initCamera();
    }

    private void initCamera() {
        try {
            this.player = Manager.createPlayer("capture://video");
            this.player.realize();
            this.videoControl = (VideoControl)this.player.getControl("VideoControl");
            // Without a VideoControl no form is shown, but the player is still started.
            if (this.videoControl != null) {
                final Form form = new Form("Take picture");
                CameraThread.takePicture = new Command("Take picture", Command.OK, 0);
                CameraThread.cmdBack = new Command("Back", Command.BACK, 1);
                form.addCommand(CameraThread.cmdBack);
                form.addCommand(CameraThread.takePicture);
                // Display mode 0 with a null argument asks for a GUI item, which is appended to
                // the form as the live viewfinder.
                form.append((Item)this.videoControl.initDisplayMode(0, null));
                max99.curr = form;
                max99.dsp.setCurrent(form);
                form.setCommandListener(max99.canv);
            }
            this.player.start();
        }
        catch (Exception e) {
            // player is still null if createPlayer itself threw, so the close is guarded.
            if (this.player != null) {
                this.player.close();
            }
            ChatCore.showDialog("Error", new StringBuffer().append("Error while initializing camera ").append(e.getMessage()).toString(), "", "Back", 0);
        }
    }

    public final void captureSnapshot() {
        try {
            byte[] snapshot;
            CameraThread.lastSnapshot = snapshot = this.videoControl.getSnapshot(null);
            ChatCanvas.pendingPicture = Image.createImage(snapshot, 0, snapshot.length);
            // The canvas resumes in state 19, with pendingPicture holding the decoded frame.
            ChatCanvas.screenState = 19;
            this.player.close();
            max99.curr = max99.canv;
            max99.dsp.setCurrent(max99.canv);
        }
        catch (Exception e) {
            this.player.close();
            ChatCore.showDialog("Error", new StringBuffer().append("Error while taking picture ").append(e.getMessage()).toString(), "", "Back", 0);
        }
    }

    /**
     * Repeats the static initializer's steps.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("be");
        CameraThread.lastSnapshot = new byte[3];
    }

    /**
     * Drops the static snapshot bytes and both commands.
     */
    public static void staticSuperCleaningRoutine() {
        CameraThread.lastSnapshot = null;
        CameraThread.takePicture = null;
        CameraThread.cmdBack = null;
    }
}
