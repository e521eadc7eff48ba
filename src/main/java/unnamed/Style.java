/*
 * Parses the declarations of a style attribute into an HtmlNode's text color, background color and
 * alignment flags, and maps alignment keywords to Graphics anchor constants. Colors are found only
 * among the sixteen names loaded into colors at class load; any other color value, such as a hex
 * code, is ignored.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The style attribute (color, background-color and text-align) and the HTML color names.
 */
public final class Style {
    /**
     * Keys are lower-case names, values Integer RGB; apply lower-cases the value first, so "Red"
     * finds red.
     */
    public static Hashtable colors = new Hashtable();

    static {
        // Names and values are paired by index, so both arrays must keep the same order and
        // length.
        String[] names = {"black", "silver", "gray", "white", "maroon", "red", "purple", "fuchsia",
                "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua"};
        int[] values = {0x000000, 0xc0c0c0, 0x808080, 0xffffff, 0x800000, 0xff0000, 0x800080, 0xff00ff,
                0x008000, 0x00ff00, 0x808000, 0xffff00, 0x000080, 0x0000ff, 0x008080, 0x00ffff};
        for (int i = 0; i < names.length; i++) {
            colors.put(names[i], new Integer(values[i]));
        }
    }

    /** Applies "name: value; ..." declarations; colors are taken by name. */
    public static void apply(HtmlNode node, String css) {
        // Splits on ';', taking the string end when no ';' is left; empty pieces have no colon and
        // are skipped. Example: "color: Red; text-align:center" sets textColor 0xff0000 and ORs
        // HCENTER into alignFlags.
        for (int p = 0, q; p < css.length(); p = q + 1) {
            q = css.indexOf(';', p);
            if (q < 0) {
                q = css.length();
            }
            String declaration = css.substring(p, q);
            int colon = declaration.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = declaration.substring(0, colon).trim().toLowerCase();
            String value = declaration.substring(colon + 1).trim().toLowerCase();
            Integer color = (Integer) colors.get(value);
            if ("color".equals(name) && color != null) {
                node.textColor = color.intValue();
            } else if ("background-color".equals(name) && color != null) {
                node.bgColor = color.intValue();
            } else if ("text-align".equals(name)) {
                // Alignment is ORed in, so a second text-align adds its bit to the first rather
                // than replacing it.
                node.alignFlags |= parseAlign(value);
            }
        }
    }

    public static int parseAlign(String value) {
        value = value.toLowerCase();
        if ("center".equals(value)) {
            return Graphics.HCENTER;
        }
        // Anything other than center or right, an empty value included, gives LEFT.
        return "right".equals(value) ? Graphics.RIGHT : Graphics.LEFT;
    }

    public static int parseValign(String value) {
        value = value.toLowerCase();
        if ("middle".equals(value)) {
            return Graphics.VCENTER;
        }
        // Anything other than middle or bottom gives TOP.
        return "bottom".equals(value) ? Graphics.BOTTOM : Graphics.TOP;
    }
}
