/*
 * Unlike JSR 135, initDisplayMode ignores mode and arg and always answers a still ImageItem, and
 * getSnapshot ignores imageType and always gives PNG; both show a clock drawn at the current time.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.control.VideoControl;

/**
 * Stands in for the phone's camera ("capture://video"): its VideoControl shows a viewfinder item,
 * and getSnapshot returns a PNG of what the stand-in sees: a clock face it draws with the time of
 * the shot.
 */
final class CameraPlayer extends DevicePlayer implements VideoControl {

    public Object initDisplayMode(int mode, Object arg) {
        try {
            byte[] png = draw();
            return new ImageItem("Viewfinder", Image.createImage(png, 0, png.length), Item.LAYOUT_CENTER, "camera");
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        try {
            return draw();
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
    }

    private static byte[] draw() throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Calendar now = Calendar.getInstance();
        g.setColor(new Color(0x87CEEB));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.white);
        g.fillOval(40, 20, 80, 80);
        g.setColor(Color.black);
        g.drawOval(40, 20, 80, 80);
        hand(g, now.get(Calendar.HOUR) * 30 + now.get(Calendar.MINUTE) / 2, 22);
        hand(g, now.get(Calendar.MINUTE) * 6, 34);
        g.setColor(Color.red);
        hand(g, now.get(Calendar.SECOND) * 6, 38);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void hand(Graphics2D g, int degrees, int length) {
        double a = Math.toRadians(degrees);
        g.drawLine(80, 60, 80 + (int) (length * Math.sin(a)), 60 - (int) (length * Math.cos(a)));
    }
}
