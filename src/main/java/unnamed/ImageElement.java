/*
 * Shows an image centred in a box. The box is the image's own size unless a width was given, and a
 * blue border marks focus.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image, centred in its box: the image's own size, or the size given.
 */
public class ImageElement extends Component {
    public Image image;

    public ImageElement(Image image, String ownerId) {
        this.image = image;
        this.ownerId = ownerId;
    }

    public ImageElement(Image image, int width, int height, Font font, String ownerId) {
        this(image, ownerId);
        this.width = width;
        this.height = height;
        this.font = font;
    }

    public void init() {
        measure();
    }

    public int[] computeSize() {
        // A positive width selects the given size, and the height is taken as given even if it is
        // zero.
        return width > 0 ? new int[] {width, height} : new int[] {image.getWidth(), image.getHeight()};
    }

    public void paint(Graphics g) {
        super.paint(g);
        g.drawImage(image, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        // The focus border is drawn over the image, along the box edge.
        if (ScreenManager.getInstance().focused == this) {
            g.setColor(0x0000ff);
            g.drawRect(0, 0, width - 1, height - 1);
        }
    }
}
