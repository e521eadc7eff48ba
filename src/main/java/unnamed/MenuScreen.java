package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import calrarel.misc.PublicKeys;

public final class MenuScreen extends Canvas implements CommandListener, Runnable, PublicKeys {
    public static int colorWhite;
    public static int colorBlack;
    public static int colorBgLight;
    public static int colorBgMid;
    public static int accentColor;
    public static int colorFrame;
    public static int borderColor;
    public static int colorBorder;
    public static int[] colorPalette;
    public static String leftSoftKey;
    public static String rightSoftKey;
    public static String contactName;
    public static String emoteName;
    public static String extraText;
    public static int[] selectionState;
    public static Vector pendingAlerts;
    public static int backPressed;
    public static int extraValue;
    public static int activeFlag;
    public static int subMenuIndex;
    public static String[] menuItems;
    public static String[] labelsB;
    public static String[] labelsC;
    public static int listMode;
    public static int cursorY2;
    public static String[] emoteCodes;
    public static int[] emoteIndices;
    public static String listTitle;
    public static String listKey;
    public static Image iconOffline;
    public static int screenHeight;
    public static int screenWidth;
    public static Font font;
    public static int activeTextBox;
    public static TextBox[] textBoxes;
    public static Command[] commandsA;
    public static Command[] commandsB;
    public static String[] specialSenders;
    public static int[] fontStyles;
    public static int[] fontSizes;
    public static int[] fontFaces;
    public static int screenState;
    public static int countN;
    public static String commandString;
    public static int[] cursorX;
    public static int[] cursorY;
    public static int[] itemY;
    public static int[] cursorPositions;
    public static int lineHeight;
    public static Image[] icons;
    public Image iconTwo;
    public Image iconO1;
    public Image iconO2;
    public static int[] extraCoords1;
    public static int[] extraCoords2;
    public static int globalCounter;
    public int localCounter = 0;
    public static int globalState;
    public int localState = 0;
    public static String acceptText;
    public static String inputBufferAlt;
    public static int detailMode;
    public static int connectState;
    public static String availableStatus;
    public static String onlineStatus;
    public static String offlineMessage;

    /**
     * Draws an icon row and returns the y of the next row. Rows outside -40 to screenHeight + 40
     * are not drawn, but they still advance y so the layout stays stable while scrolling.
     */
    private int drawIconMenuItem(final int x, final int y, final String primary,
                                 final String secondary, final String command, final int index, final int iconIndex, final Graphics g) {
        if (y <= screenHeight + 40 && y >= -40) {
            g.setFont(font);
            g.setColor(colorWhite);
            g.fillRect(x, y, 25, lineHeight + 2);
            g.setColor(colorBgLight);
            g.drawRect(x, y, screenWidth - 8 - x, lineHeight + 2);
            // Alternating background shades by index parity.
            if (index % 2 == 0) {
                g.setColor(colorBgMid);
            } else {
                g.setColor(colorBgLight);
            }
            g.fillRect(x + 20, y, screenWidth - x - 28, lineHeight + 2);

            if (cursorPositions[screenState] == index) {
                commandString = command;
                final Font f2 = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
                g.setFont(f2);
                cursorX[screenState] = y;
                cursorY[screenState] = y + lineHeight + 2;
                updateScroll(cursorX[screenState], cursorY[screenState]);
                g.setColor(colorWhite);
                g.setColor(colorFrame);
                // A focused row with secondary text grows to two lines and shows that text beneath
                // the label.
                if (secondary.equals("")) {
                    GradientDrawer.drawGradientInset(g, borderColor, accentColor,
                            x + 20, y, screenWidth - x - 28, lineHeight + 2, 0);
                    g.setColor(colorWhite);
                    drawClippedText(x + 27, y + lineHeight + 1, screenWidth - x
                            - 34, primary, f2, 0, g);
                } else {
                    try {
                        Thread.sleep(70);
                    } catch (Exception ignored) {
                    }
                    // acceptText and inputBufferAlt take the focused row's secondary text only
                    // while detailMode is 0.
                    if (detailMode == 0) {
                        acceptText = secondary;
                        inputBufferAlt = secondary;
                    }
                    cursorX[screenState] = y;
                    cursorY[screenState] = y + 2 * (lineHeight + 2);
                    updateScroll(cursorX[screenState], cursorY[screenState]);
                    GradientDrawer.drawGradientInset(g, accentColor, borderColor,
                            x, y, screenWidth - x - 8, 2 * (lineHeight + 2), 0);
                    g.setColor(colorBlack);
                    drawClippedText(x + 8, y + lineHeight + 2, screenWidth - x
                            - 34, primary, f2, 0, g);
                    g.setColor(colorWhite);
                    drawClippedText(x + 7, y + lineHeight + 1, screenWidth - x
                            - 14, primary, f2, 0, g);
                    g.setColor(colorWhite);
                    drawClippedText(x + 7, y + 2 * (lineHeight + 1), screenWidth
                            - 2 * x - 5, (inputBufferAlt), font, 0, g);
                    // connectState is derived from the secondary text width plus 17 px.
                    connectState = 17 + font.stringWidth(acceptText);
                    return y + 2 * (lineHeight + 2);
                }
            } else {
                g.setColor(colorBlack);
                drawClippedText(x + 27, y + lineHeight + 1, screenWidth - x - 34,
                        primary, font, 0, g);
                if (!secondary.equals("")) {
                    final int w = font.stringWidth(primary);
                    g.setColor(180, 180, 180);
                    drawClippedText(x + 30 + w, y + lineHeight + 1,
                            screenWidth - 2 * x - 30 - w, (secondary), font, 0, g);
                }
            }
            g.drawImage(icons[iconIndex], x + 3, y + 2, 20);
            return y + lineHeight + 2;
        }
        return y + lineHeight + 2;
    }

    /**
     * Draws the fixed three-row status panel. Its highlight follows cursorPositions[5] relative to
     * n3, and each row publishes "5=<row>=0=0=". Returns the y below the panel.
     */
    private static int drawMainOptions(final Graphics g, final int x, final int y, final int n3) {
        // An empty status falls back to a default text.
        if (availableStatus.equals("")) {
            availableStatus = "I'm at max99";
        }
        final Font fOnline = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
        GradientDrawer.drawGradientPanel(g, colorBorder, 0x202020, x, y,
                screenWidth - x - 7, 3 * (lineHeight + 2), 0, 3);
        g.setFont(font);
        if (n3 == cursorPositions[5]) {
            itemY[screenState] = (lineHeight + 12);
            GradientDrawer.drawGradientPanel(g, colorBorder, accentColor,
                    x, y, screenWidth - x - 7, lineHeight + 4, 0, 3);
            commandString = "5=0=0=0=";
        }
        g.setColor(colorWhite);
        drawClippedText(screenWidth / 2 + 5, y + lineHeight, screenWidth / 2 - 10,
                "[" + onlineStatus + "]", font, 0, g);
        g.setColor(colorBlack);
        drawClippedText(x + 9, y + lineHeight, screenWidth / 2 + 5,
                specialSenders[5], fOnline, 0, g);
        g.setColor(colorWhite);
        drawClippedText(x + 10, y + lineHeight + 1, screenWidth / 2 + 5,
                specialSenders[5], fOnline, 0, g);
        if (n3 + 1 == cursorPositions[5]) {
            itemY[screenState] = (lineHeight + 12);
            GradientDrawer.drawGradientInset(g, colorBorder, accentColor, x, y
                    + 2 * (lineHeight) - lineHeight, screenWidth - x - 7,
                    lineHeight + 4, 1);
            commandString = "5=1=0=0=";
        }
        g.setColor(colorWhite);
        drawClippedText(x + 10, y + 2 * (lineHeight) + 2, screenWidth - 2 * x - 13,
                availableStatus, font, 0, g);
        if (n3 + 2 == cursorPositions[5]) {
            itemY[screenState] = (lineHeight + 12);
            GradientDrawer.drawGradientInset(g, colorBorder, accentColor, x, y
                    + 2 * (lineHeight), screenWidth - x - 7, lineHeight + 4, 1);
            commandString = "5=2=0=0=";
        }
        g.setColor(colorWhite);
        drawClippedText(x + 10, y + 3 * (lineHeight) + 3, screenWidth - 2 * x,
                offlineMessage, font, 0, g);
        return y + 3 * (lineHeight) + 7;
    }

    /**
     * Button width is the text width plus 12. A focused button gets two extra outer frames.
     * Advances y by lineHeight + 12 even when it is not drawn.
     */
    private int drawButton(final Graphics g, final int x, final int y, final String text,
                           final String command, final int index) {
        if (y <= screenHeight + 40 && y >= -40) {
            g.setFont(font);
            g.setColor(borderColor);
            g.drawRect(x, y, font.stringWidth(text) + 12, lineHeight + 6);
            GradientDrawer.drawGradientInset(g, accentColor, colorBgLight,
                    x, y, font.stringWidth(text) + 12, lineHeight + 6, 0);
            if (cursorPositions[screenState] == index) {
                commandString = command;
                cursorX[screenState] = y;
                cursorY[screenState] = y + lineHeight + 12;
                updateScroll(cursorX[screenState], cursorY[screenState]);
                g.setColor(accentColor);
                g.drawRect(x, y, font.stringWidth(text) + 12, lineHeight + 6);
                g.setColor(borderColor);
                g.drawRect(x - 1, y - 1, font.stringWidth(text) + 14, lineHeight + 8);
                g.drawRect(x - 2, y - 2, font.stringWidth(text) + 16, lineHeight + 10);
            }
            g.setColor(colorBlack);
            g.drawString(text, x + 6, y + 3, 20);
            return y + lineHeight + 12;
        }
        return y + lineHeight + 12;
    }

    private static void drawRgbRegion(final int x, final int y, final int w, final int h,
                                      final int[] rgb, final Graphics g) {
        // The rgb buffer is read with a row stride of screenWidth, so it must be laid out at full
        // screen width whatever w is.
        g.drawRGB(rgb, 0, screenWidth, x, y, w, h, true);
    }

    /**
     * A checkboxIndex of 1 draws the box as checked with iconTwo. A focused box publishes
     * "-1=-1=<commandName>=". Each row is 23 px tall.
     */
    private int drawCheckBox(final int startX, final int startY, final String label,
                             final String commandName, final int index, final int checkboxIndex, final Graphics g) {
        g.setFont(font);
        g.setColor(colorBlack);
        g.drawString(label, startX + 23, startY, 20);
        if (checkboxIndex == 1) {
            g.setColor(accentColor);
            g.drawRect(startX, startY, 16, 16);
            g.drawRect(startX + 1, startY + 1, 14, 14);
            g.drawImage(iconTwo, startX + 2, startY + 2, 20);
        } else {
            g.setColor(accentColor);
            g.drawRect(startX, startY, 16, 16);
            g.drawRect(startX + 1, startY + 1, 14, 14);
        }
        if (cursorPositions[screenState] == index) {
            commandString = (new StringBuilder()).append("-1=-1=").append(commandName)
                    .append("=").toString();
            cursorX[screenState] = startY;
            cursorY[screenState] = startY + 23;
            updateScroll(cursorX[screenState], cursorY[screenState]);
            g.setColor(accentColor);
            g.drawRect(startX - 1, startY - 1, 18, 18);
            g.setColor(borderColor);
            g.drawRect(startX - 2, startY - 2, 20, 20);
        }
        return startY + 23;
    }

    private int drawRadioItem(final int x, final int y, final String text,
                              final int index, final int state, final int a2, final int a3, final Graphics g) {
        g.setFont(font);
        g.setColor(colorBlack);
        g.drawString(text, x + 23, y, 20);
        // selectionState[state] decides the filled or empty radio icon. When focused, state, a2
        // and a3 are carried in the command string.
        if (selectionState[state] == 1) {
            g.drawImage(iconO2, x, y, 20);
        } else {
            g.drawImage(iconO1, x, y, 20);
        }
        if (cursorPositions[screenState] == index) {
            commandString = "[radio]=" + state + "=" + a2 + "=" + a3 + "=";
            cursorX[screenState] = y;
            cursorY[screenState] = y + 23;
            updateScroll(cursorX[screenState], cursorY[screenState]);
            g.setColor(borderColor);
            g.drawRect(x - 2, y - 2, 18, 18);
            g.drawRect(x - 3, y - 3, 20, 20);
        }
        return y + 23;
    }

    private void drawMenuList(final Graphics g) {
        drawBackground(g);
        final int a = menuItems.length;
        int h = 0;
        // Rows are drawn upwards from their y, so the first y is chosen to put the last row flush
        // above the footer. For example, with screenHeight 320, lineHeight 15 and 4 items, h
        // starts at 250 and the rows end at 250, 268, 286 and 304.
        h = screenHeight - lineHeight - 1 - (a - 1) * (lineHeight + 3);
        int spare = 0;
        for (int i = 0; i < a; i++) {
            int k = 0;
            if (labelsC[i].compareTo("") != 0) {
                k = 1;
            }
            h = drawSelectableRow(g, menuItems[i], screenState + "=" + i + "=3=0=", 2, h, i, k, 1);
        }
        for (int i = 0; i < a; i++) {
            // When listMode is 1 and the active item has ';'-separated sub-labels in labelsC, the
            // background is painted over the main list. The submenu is then drawn indented by 15
            // and raised 10 px.
            if (activeFlag == i && listMode == 1 && labelsC[i].compareTo("") != 0) {
                drawBackground(g);
                labelsB = ChatCore.split(labelsC[i], ';');
                final int b = labelsB.length;
                h = screenHeight - lineHeight - 1 - (b - 1) * (lineHeight + 3) - 10;
                for (int j = 0; j < b; j++) {
                    h = drawSelectableRow(g, labelsB[j], screenState + "=" + j + "=4=0=", 15, h, j, 0, 0);
                }
            }
        }
    }

    /**
     * Draws one list row in the band between y - (lineHeight + 3) and y, and returns the next
     * row's y. A panelId of 0 takes the highlight index from subMenuIndex; any other value takes
     * it from activeFlag.
     */
    private static int drawSelectableRow(final Graphics g, final String label,
                                         final String cmd, final int leftMargin, final int y, final int index, final int hasIcon, final int panelId) {
        int active = activeFlag;
        if (panelId == 0) {
            active = subMenuIndex;
        }

        Font rowFont;
        if (active != index) {
            rowFont = font;
            g.setColor(colorBgLight);
            // Screen state 7 clears unselected rows with a flat colour. Other states copy the
            // background pixels from extraCoords2.
            if (screenState == 7) {
                g.fillRect(leftMargin, y - (lineHeight + 3), screenWidth / 2 + 30, lineHeight + 3);
            } else {
                drawRgbRegion(leftMargin, y - (lineHeight + 3), screenWidth / 2 + 30, lineHeight + 3, extraCoords2, g);
            }
            g.setColor(0, 0, 0);
        } else {
            // The highlighted row records whether it has a submenu and publishes its command
            // string.
            cursorY2 = hasIcon;
            commandString = cmd;
            rowFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
            g.setColor(colorFrame);
            GradientDrawer.drawGradientInset(g, colorBorder, colorBlack,
                    leftMargin, y - (lineHeight + 3), screenWidth / 2 + 30,
                    lineHeight + 3, 0);
            g.setColor(colorWhite);
        }
        if (screenState != 7) {
            g.setColor(colorWhite);
        }
        if (hasIcon == 1) {
            g.setFont(font);
            // Anchor 24 (TOP|RIGHT) right-aligns the ">" submenu marker.
            g.drawString(">", 2 * leftMargin + screenWidth / 2 + 30 - 4,
                    y - (lineHeight + 3), 24);
        }
        g.setFont(rowFont);
        drawClippedText(leftMargin + 5, y - 3, screenWidth / 2 + 30,
                label, rowFont, 0, g);
        g.setFont(font);
        return y + (lineHeight + 3);
    }

    private static void drawBackground(final Graphics g) {
        // Fills everything except the bottom footer strip of lineHeight + 1. extraCoords1 must
        // hold at least screenWidth * (screenHeight - lineHeight - 1) pixels.
        g.drawRGB(extraCoords1, 0, screenWidth, 0, 0, screenWidth, screenHeight - lineHeight - 1,
                true);
    }

    /**
     * Lists emoteCodes as icon rows, starting at this screen's scroll offset.
     */
    private void drawContactList(final Graphics g) {
        contactName = listTitle;
        emoteName = "";
        g.setColor(colorWhite);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawBackground(g);
        int y = itemY[screenState];
        int k = -1;
        final int a = emoteCodes.length;
        final int b = emoteIndices.length;
        for (int i = 0; i < a; i++) {
            // Per-row icons from emoteIndices are used only when it matches emoteCodes in length.
            // Otherwise every row uses icon 13.
            if (emoteIndices != null && b == a) {
                final String s = emoteCodes[i];
                final String z = "-1=" + listKey + "=[list]=" + emoteCodes[i] + "=";
                k++;
                y = drawIconMenuItem(10, y,
                        s, "", z, k,
                        emoteIndices[i], g);
            } else {
                y = drawIconMenuItem(10, y,
                        emoteCodes[i], "", "-1=" + listKey + "=[list]="
                                + emoteCodes[i] + "=", ++k, 13, g);
            }
        }
        // countN holds the last row index, and stays -1 for an empty list.
        countN = k;

        // Soft-key labels are set only while backPressed is 0.
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, g);
    }

    /**
     * Creates the TextBox lazily on the first draw, using specialSenders[textboxIndex] as its
     * initial text and a 420-character limit. The constraints are ANY (0), NUMERIC (2) or PASSWORD
     * (65536), and the commands are OK (type 4) and BACK (type 2).
     */
    private int drawTextBox(final int marginX, final int y, final String prompt,
                            final int commandIndex, final int textboxIndex, final int inputMode, final Graphics g) {
        String display = "";
        if (textBoxes[textboxIndex] == null) {
            commandsA[textboxIndex] = new Command("Ok", 4, 0);
            commandsB[textboxIndex] = new Command("Back", 2, 0);
            if (inputMode == 0) {
                textBoxes[textboxIndex] = new TextBox(prompt,
                        specialSenders[textboxIndex], 420, 0);
                display = specialSenders[textboxIndex];
            } else if (inputMode == 2) {
                textBoxes[textboxIndex] = new TextBox(prompt,
                        specialSenders[textboxIndex], 420, 2);
                display = specialSenders[textboxIndex];
            } else if (inputMode == 1) {
                textBoxes[textboxIndex] = new TextBox(prompt,
                        specialSenders[textboxIndex], 420, 65536);
                // Password fields display one '*' per character instead of the text.
                String c = "";
                for (int i = 0; i < specialSenders[textboxIndex].length(); i++) {
                    c += "*";
                }
                display = c;
            }
            textBoxes[textboxIndex].addCommand(commandsA[textboxIndex]);
            textBoxes[textboxIndex].addCommand(commandsB[textboxIndex]);
        } else {
            if (inputMode == 1) {
                String c = "";
                for (int i = 0; i < specialSenders[textboxIndex].length(); i++) {
                    c += "*";
                }
                display = c;
            } else {
                display = specialSenders[textboxIndex];
            }
        }
        g.setFont(font);
        g.setColor(colorBlack);
        drawClippedText(marginX, y + lineHeight, screenWidth - 2 * marginX + 1,
                prompt, font, 0, g);
        g.setColor(accentColor);
        g.drawRect(marginX - 1, y + 16, screenWidth - 2 * marginX + 3,
                lineHeight + 4);
        g.setColor(colorBgLight);
        GradientDrawer.drawGradientInset(g, colorBgMid, colorWhite,
                marginX, y + 17, screenWidth
                        - 2 * marginX + 1, lineHeight + 2, 0);
        g.setColor(colorBlack);
        drawClippedText(marginX + 5, y + lineHeight + 17, screenWidth
                - 2 * marginX - 2, display, font, 0, g);
        // The focused box records its index in activeTextBox so the matching TextBox can be opened
        // from commandString.
        if (cursorPositions[screenState] == commandIndex) {
            commandString = "-1=-1=[textbox]=-1=";
            activeTextBox = textboxIndex;
            g.setColor(accentColor);
            g.drawRect(marginX - 2, y + 15, screenWidth - 2
                    * (marginX - 2) + 1, lineHeight + 6);
            g.setColor(borderColor);
            g.drawRect(marginX - 3, y + 14, screenWidth - 2
                    * (marginX - 3) + 1, lineHeight + 8);
            cursorX[screenState] = y;
            cursorY[screenState] = y + 42;
            updateScroll(cursorX[screenState], cursorY[screenState]);
        }
        // Each text field takes lineHeight + 28 px, while its focus region spans y to y + 42.
        return y + lineHeight + 28;
    }

    private static void drawClippedText(final int x, final int y, final int maxWidth,
                                        final String text, final Font font, final int alignment, final Graphics g) {
        g.setFont(font);
        String s = "";
        for (int i = 0, k = text.length(); i < k; i++) {
            if (font.stringWidth(s) < maxWidth) {
                s += text.charAt(i);
            }
        }
        // Characters are added while the width is still under maxWidth, so s can overrun by one
        // glyph. When the text ends within 10 px of the limit, its last two characters become
        // "..".
        if (font.stringWidth(s) >= maxWidth - 10) {
            final String x1 = s.substring(0, s.length() - 2);
            s = x1 + "..";
        }

        // The alignment codes are 0 for bottom-left at (x, y), 2 for top-left, and 1 for centred
        // across maxWidth. Any other value draws nothing.
        if (alignment == 0) {
            g.drawString(s, x, y, 36);
        } else if (alignment == 2) {
            g.drawString(s, x, y, 20);
        } else if (alignment == 1) {
            g.drawString(s, x + maxWidth / 2, y, 33);
        }
    }

    /**
     * Takes the focused item's top edge as x and its bottom edge as y, and shifts this screen's
     * scroll offset until the item fits between the top margin and the footer strip. For example,
     * with screenHeight 320 and lineHeight 15, an item ending at 330 moves itemY up by 26. Each
     * shift calls repaint(), so the offset settles over the following paints.
     */
    private void updateScroll(final int x, final int y) {
        if (y > screenHeight - (lineHeight + 1)) {
            itemY[screenState] = (itemY[screenState] - (y - screenHeight + (lineHeight + 1)));
            repaint();
        } else if (x < (lineHeight + 12)) {
            itemY[screenState] = (itemY[screenState] + (lineHeight + 12) - x);
            repaint();
        }
    }

    private void drawPictureConfirm(final Graphics g) {
        g.setColor(colorWhite);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (iconOffline != null) {
            final int x = screenWidth / 2;
            // Anchor 17 (TOP|HCENTER) centres the image horizontally.
            g.drawImage(iconOffline, x, 35, 17);
        }
        wrapText("Are you sure, you want to send picture ?", 0, 15,
                screenHeight - 2 * lineHeight, 0, 0, 0, screenHeight, font, g, 0, 0);
        if (backPressed == 0) {
            leftSoftKey = "Yes";
            rightSoftKey = "No";
        }
        drawFooter(2, g);
    }

    // Word-wraps text to the screen width; when z is 1 the lines are collected instead of drawn.
    public final int wrapText(final String text, int x, final int h, int y, final int color,
                              final int color2, final int fg, final int s, final Font font, final Graphics g,
                              final int z, final int cursorPosition) {
        // The lines are collected here when z is 1 and stored in pendingAlerts once wrapping ends.
        Vector vector = new Vector();
        String line = "";
        if (z != 1) {
            g.setFont(font);
        }
        final int startY = y;
        int unusedCount = 0;
        final int length = text.length();
        final String padded = text + "   ";
        final int maxWidth = screenWidth - 2 * h - 6;
        for (int i = 0; i < length; ++i) {
            int indent;
            if (y == startY) {
                indent = x;
            } else {
                indent = 0;
            }
            // Once the line reaches the width limit, --i makes the current character be read again
            // after the break, so no character is lost.
            if (font.stringWidth(line) >= maxWidth - indent) {
                --i;
                int breakIndex = 0;
                for (int lineLength = line.length(), j = 0; j < lineLength; ++j) {
                    // Breaks at the last space. If there is none, it breaks just after the last
                    // ':', ';', '/', '.' or ','. If there is none of those either, it cuts two
                    // characters before the end.
                    if (line.charAt(lineLength - 1 - j) == ' ') {
                        breakIndex = lineLength - 1 - j;
                        break;
                    }
                    if (j == lineLength - 1) {
                        for (int k = 0; k < lineLength; ++k) {
                            if (line.charAt(lineLength - 1 - k) == ':' || line.charAt(lineLength - 1 - k) == ';' || line.charAt(lineLength - 1 - k) == '/' || line.charAt(lineLength - 1 - k) == '.' || line.charAt(lineLength - 1 - k) == ',') {
                                breakIndex = lineLength - k;
                                break;
                            }
                            if (k == lineLength - 1) {
                                breakIndex = lineLength - 2;
                            }
                        }
                    }
                }
                final int tailLength = line.substring(breakIndex).length();
                final String substring = line.substring(0, breakIndex);
                // Only lines whose y lies within [fg, s] are drawn or collected, but y still
                // advances for lines outside that range, so positions stay the same as if
                // everything were shown.
                if (y >= fg && y <= s) {
                    if (z == 1) {
                        vector.addElement(substring);
                    } else if (color == 1) {
                        drawRichText(substring, h + indent, y, color2, g);
                    } else {
                        drawAlignedText(substring, h + indent, y, color2, font, 0, g);
                    }
                }
                // The text after the break carries over to the next line. trim() drops the space
                // the line broke at.
                line = new String(line.substring(line.length() - tailLength)).trim();
                y += font.getHeight();
            } else {
                line += padded.charAt(i);
                // The last line is emitted only on the final character, and only when it falls
                // inside the visible range.
                if (i == length - 1 && y >= fg && y <= s) {
                    if (z == 1) {
                        vector.addElement(line);
                    } else if (color == 1) {
                        drawRichText(line, h + indent, y, color2, g);
                    } else {
                        drawAlignedText(line, h + indent, y, color2, font, 0, g);
                    }
                }
            }
        }
        // A cursorPosition of 0 never gets the focus frame.
        if (cursorPosition == cursorPositions[screenState] && cursorPosition != 0) {
            g.setColor(colorBgLight);
            g.drawRect(3, startY - lineHeight, screenWidth - 6, y + font.getHeight() - startY);
            cursorX[screenState] = startY;
            cursorY[screenState] = y + font.getHeight();
            updateScroll(cursorX[screenState], cursorY[screenState]);
        }
        if (z == 1) {
            pendingAlerts = vector;
        }
        return y + font.getHeight();
    }

    private static int drawAlignedText(final String text, final int x, final int y, final int color,
                                       final Font font, final int alignment, final Graphics g) {
        g.setFont(font);
        // A colour index past the end of the palette is used as a literal RGB value. Smaller
        // values are palette indices.
        if (color > colorPalette.length - 1) {
            g.setColor(color);
        } else {
            g.setColor(colorPalette[color]);
        }
        if (alignment == 0) {
            g.drawString(text, x, y, 36);
        }
        if (alignment == 1) {
            g.drawString(text, screenWidth / 2, y, 33);
        }
        if (alignment == 2) {
            g.drawString(text, screenWidth - 5, y, 40);
        }
        // Returns the x just past the drawn text plus 1 px, so calls can be chained along one
        // line.
        return x + font.stringWidth(text) + 1;
    }
}
