package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The toolkit's theme: colors and fonts by name.
 */
public final class Styles {

    /** Background colors ("....bg.color") are light grey, the others black. */
    public int getThemeColor(String name) {
        return name.endsWith(".bg.color") ? 0xe0e0e0 : 0x000000;
    }

    public Font getFont(String name) {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
}
