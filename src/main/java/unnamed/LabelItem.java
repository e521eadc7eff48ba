package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped at spaces into lines of the given width; the first line starts at
 * firstLineIndent. Its width is that of its last line, where the text ends.
 */
public class LabelItem extends Component {
    public String text;
    public Vector lines = new Vector();
    public int extraHeight;                         /* added above the last line when its line grows */
    private int maxWidth;
    private int firstLineIndent;

    public LabelItem(String text, int width) {
        this(text, width, 0);
    }

    public LabelItem(String text, int width, int firstLineIndent) {
        this.text = text;
        this.maxWidth = width;
        this.firstLineIndent = firstLineIndent;
    }

    public void init() {
        measure();
    }

    /** Wraps the text into lines and returns the width of the last line and the height. */
    public int[] computeSize() {
        lines = new Vector();
        StringBuffer line = new StringBuffer();
        int avail = maxWidth - firstLineIndent;
        for (int p = 0, q; p < text.length(); p = q) {
            q = text.indexOf(' ', p + 1);
            if (q < 0) {
                q = text.length();
            }
            String word = text.substring(p, q);
            // A word that does not fit starts a new line, unless it is alone on a full line. At
            // an indent even the first word may move on, leaving an empty first line.
            if (font.stringWidth(line + word) > avail && (line.length() > 0 || lines.isEmpty() && firstLineIndent > 0)) {
                lines.addElement(line.toString());
                line.setLength(0);
                avail = maxWidth;
                if (word.startsWith(" ")) {
                    word = word.substring(1);
                }
            }
            line.append(word);
        }
        lines.addElement(line.toString());
        return new int[] {font.stringWidth((String) lines.lastElement()), lines.size() * font.getHeight() + extraHeight};
    }

    public int getLastLineOffset() {
        return font.getHeight() + extraHeight;
    }

    public void paint(Graphics g) {
        boolean focused = ScreenManager.getInstance().focused == this;
        int fh = font.getHeight();
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++) {
            String s = (String) lines.elementAt(i);
            int lx = i == 0 ? firstLineIndent : 0;
            int ly = i * fh + (i == lines.size() - 1 ? extraHeight : 0);
            int lw = font.stringWidth(s);
            if (focused || bgColor != 0xff000000) {
                g.setColor(focused ? 0xc0c0ff : bgColor);
                g.fillRect(lx, ly, lw, fh);
            }
            g.setColor(textColor);
            g.drawString(s, lx, ly, Graphics.TOP | Graphics.LEFT);
            if (hasLink) {
                g.drawLine(lx, ly + fh - 1, lx + lw, ly + fh - 1);
            }
        }
    }
}
