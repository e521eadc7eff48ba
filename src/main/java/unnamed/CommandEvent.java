/*
 * A single drawable control, either a button (type 5) or a text input (any other type). select
 * decides what FIRE does: a text input opens a TextInputBox on itself, and a button reports its
 * command to its Listener. paint draws a filled box with a border and clips the text to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * A control: type 5 is a button that fires its command, any other type a text input that
 * opens a TextInputBox.
 */
public class CommandEvent extends Component {
    public byte type;
    public String label = "";
    public String text = "";
    public int maxSize = 100;
    public int constraints = TextField.ANY;
    public boolean isDefault;                       /* focused when its screen shows */
    public int foregroundColor = 0;
    public int backgroundColor = 0xe0e0e0;

    public CommandEvent(byte type) {
        this.type = type;
        focusable = true;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void addCommand(MenuCommand command) {
        setCommand(command);
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onTextEntered(String text) {
        this.text = text;
    }

    public int[] computeSize() {
        // A set width wins. Otherwise a button is its label plus 8 (a 40-pixel label gives 48) and
        // an input is 80 wide; the height is always the font height plus 4.
        int w = width > 0 ? width : type == 5 ? font.stringWidth(label) + 8 : 80;
        return new int[] {w, font.getHeight() + 4};
    }

    public void select() {
        if (type != 5) {
            max99.dsp.setCurrent(new TextInputBox(this));
        } else if (listener != null) {
            listener.handleCommand(command, this);
        } else {
            super.select();
        }
    }

    public void paint(Graphics g) {
        String s = text;
        if (type == 5) {
            s = label;
        } else if ((constraints & TextField.PASSWORD) != 0) {
            // The mask is capped at 20 characters, so a 25-character password shows 20 asterisks.
            s = "********************".substring(0, Math.min(20, text.length()));
        }
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        g.setColor(foregroundColor);
        g.drawRect(0, 0, width - 1, height - 1);
        // The focused control gets a second border just inside the first.
        if (ScreenManager.getInstance().focused == this) {
            g.drawRect(1, 1, width - 3, height - 3);
        }
        g.setFont(font);
        // The clip is saved and cut to the box, so long text stops at the border, and it is
        // restored afterwards for whatever paints next.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(0, 0, width, height);
        if (type == 5) {
            g.drawString(s, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawString(s, 3, 2, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(cx, cy, cw, ch);
    }
}
