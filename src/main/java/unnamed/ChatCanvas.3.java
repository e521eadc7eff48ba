package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import calrarel.misc.PublicKeys;

// Draws the form screens (theme, captcha, rooms, picture, voice message, setup)
// and the contact and room lists.
public final class ChatCanvas extends Canvas implements CommandListener, Runnable, PublicKeys {
    public static int colorWhite;
    public static String leftSoftKey;
    public static String rightSoftKey;
    public static String title;
    public static String subtitle;
    public static String[] max99ExtraContacts;
    public static String[] max99Contacts;
    public static String[] menuActions;
    public static String[] menuIcons;
    public static String[] itemNames;
    public static String[] itemValues;
    public static String userName;
    public static String password;
    public static int[] featureFlags;
    public static String favouriteRoomsData;
    public static String[] names1;
    public static String[] names2;
    public static String contactSpec;
    public static String[] contactNames;
    public static int[] buttonStates;
    public static int backPressed;
    public static int loginFlag;
    public static int cursorPos;
    public static int activeFlag;
    public static int listMode;
    public static int inputMode;
    public static String[] menuItems;
    public static String[] labelsC;
    public static int cursorX2;
    public static int cursorY2;
    public static Image captchaImage;
    public static int screenHeight;
    public static int screenWidth;
    public static Font font;
    public static int fontHeightAdjust;
    public static int screenState;
    /**
     * Highest focus index on the current screen. Every draw method sets it to the index of its
     * last item.
     */
    public static int fontIndex;
    public static String commandString;
    public static int[] itemY;
    public static int lineHeight;
    public static int[] checkboxStates;
    public static String busyText;
    public static String dndText;
    public static String dcText;
    public static String returnText;

    private void drawThemeEditor(Graphics mgraphics_Graphics) {
        title = "Edit theme";
        subtitle = "";
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Each draw call returns the y just below what it drew, which chains the layout. The
        // fourth argument is the item's focus index, running 0 to 4 here in drawing order.
        // fontIndex must equal the last index whenever items are added or removed.
        int ey = drawInputField(10, itemY[screenState], "Enter Color #1", 0, 13, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "Enter Color #2", 1, 14, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "Enter Color #3", 2, 15, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "Background Color", 3, 16, 0, mgraphics_Graphics);
        drawButton(mgraphics_Graphics, 10, ey, "Invite friend", "btnSignUp>0", 4);
        fontIndex = 4;
        // Soft key labels are replaced only while backPressed is 0. Otherwise the labels already
        // set stay on screen.
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawCaptcha(Graphics mgraphics_Graphics) {
        title = "Captcha";
        subtitle = "";
        // White is set directly here rather than taken from colorWhite.
        mgraphics_Graphics.setColor(255, 255, 255);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = itemY[screenState];
        if (captchaImage != null) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, that is 16 + 4. With no image, the input
            // field starts at itemY[screenState].
            mgraphics_Graphics.drawImage(captchaImage, 5, ey, 20);
            ey += captchaImage.getHeight();
        }
        int cy = drawInputField(10, ey, "Enter captcha code", 0, 58, 0, mgraphics_Graphics);
        drawButton(mgraphics_Graphics, 10, cy, "Join Room", "31=1=0=0=", 1);
        fontIndex = 1;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawQTextEditor(Graphics mgraphics_Graphics) {
        title = "QText";
        subtitle = "";
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = drawInputField(10, itemY[screenState], "QText #1", 0, 30, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "QText #2", 1, 31, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "QText #3", 2, 32, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "QText #4", 3, 33, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "QText #5", 4, 34, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "QText #6", 5, 35, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "QText #7", 6, 36, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "QText #8", 7, 37, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "QText #9", 8, 38, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "QText #10", 9, 39, 0, mgraphics_Graphics);
        drawButton(mgraphics_Graphics, 10, ey, "Save", "23=0=0=0=", 10);
        fontIndex = 10;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawJoinRoom(Graphics mgraphics_Graphics) {
        title = "Join Room";
        subtitle = "";
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = drawInputField(10, itemY[screenState], "Room name", 0, 23, 0, mgraphics_Graphics);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Join", "15=0=0=0=", 1);
        // The note is not focusable, so fontIndex stays at the Join button's 1.
        drawWrappedText("NOTE: Yahoo rooms can also be joined by writing room name in proper formate, for example Electronics:2  , Pakistan:1, Bali:2 etc", 0, 5, ey + lineHeight, 0, 0, 0, screenHeight, font, mgraphics_Graphics, 0, 0);
        fontIndex = 1;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawCreateRoom(Graphics mgraphics_Graphics) {
        title = "Create Room";
        subtitle = "";
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = drawInputField(10, itemY[screenState], "Room name", 0, 24, 0, mgraphics_Graphics);
        drawButton(mgraphics_Graphics, 10, ey, "Create", "16=0=0=0=", 1);
        fontIndex = 1;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawSearchRoom(Graphics mgraphics_Graphics) {
        title = "Search Room";
        subtitle = "";
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = drawInputField(10, itemY[screenState], "Room name", 0, 25, 0, mgraphics_Graphics);
        drawButton(mgraphics_Graphics, 10, ey, "Search", "17=0=0=0=", 1);
        fontIndex = 1;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawViewPicture(Graphics mgraphics_Graphics) {
        title = "View picture";
        subtitle = "";
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = itemY[screenState] + lineHeight;
        ey = drawWrappedText(busyText, 0, 5, ey, 1, 0, 0, screenHeight, font, mgraphics_Graphics, 0, 0);
        // dndText fills the third field of both commands, while busyText is the text shown above
        // them.
        ey = drawButton(mgraphics_Graphics, 10, ey, "View picture", "24=0=" + dndText + "=0=", 0);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Save picture", "24=1=" + dndText + "=0=", 1);
        drawButton(mgraphics_Graphics, 10, ey, "Go Back", "24=2=0=0=", 2);
        fontIndex = 2;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawVoiceMessage(Graphics mgraphics_Graphics) {
        title = "Voice message";
        subtitle = "";
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = itemY[screenState] + lineHeight;
        ey = drawWrappedText(dcText, 0, 5, ey, 1, 0, 0, screenHeight, font, mgraphics_Graphics, 0, 0);
        // returnText fills the third field of the play command, while dcText is the text shown
        // above it.
        ey = drawButton(mgraphics_Graphics, 10, ey, "Play message", "25=0=" + returnText + "=0=", 0);
        drawButton(mgraphics_Graphics, 10, ey, "Go Back", "25=1=0=0=", 1);
        fontIndex = 1;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawSetup(Graphics mgraphics_Graphics) {
        title = "Setup";
        subtitle = "";
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = drawInputField(10, itemY[screenState], "Enter first ID", 0, 26, 0, mgraphics_Graphics);
        // Password fields pass 1 as the last argument, and plain fields pass 0. No two fields
        // drawn by this class share a fifth argument.
        ey = drawInputField(10, ey, "Enter Password of multi set", 1, 27, 1, mgraphics_Graphics);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Save set", "18=0=0=0=", 2);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Login multi set", "18=1=0=0=", 3);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Logout multi set", "18=2=0=0=", 4);
        drawButton(mgraphics_Graphics, 10, ey, "Help", "18=3=0=0=", 5);
        fontIndex = 5;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawAccountSetup(Graphics mgraphics_Graphics) {
        title = "Setup";
        subtitle = "";
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Focus indices run 0 to 18 across the fields, buttons and checkbox, four per IM account.
        // The fontIndex of 18 below must track the last index.
        int ey = drawInputField(10, itemY[screenState], "Yahoo ID", 0, 50, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "Enter Password", 1, 51, 1, mgraphics_Graphics);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Login yahoo", "30=0=0=0=", 2);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Logout yahoo", "30=1=0=0=", 3);
        ey = drawInputField(10, ey, "MSN ID", 4, 52, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "Password", 5, 53, 1, mgraphics_Graphics);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Login MSN", "30=2=0=0=", 6);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Logout MSN", "30=3=0=0=", 7);
        ey = drawInputField(10, ey, "Gtalk ID", 8, 54, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "Password", 9, 55, 1, mgraphics_Graphics);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Login GTalk", "30=4=0=0=", 10);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Logout Gtalk", "30=5=0=0=", 11);
        ey = drawInputField(10, ey, "Nimbuzz ID", 12, 56, 0, mgraphics_Graphics);
        ey = drawInputField(10, ey, "Password", 13, 57, 1, mgraphics_Graphics);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Login nimbuzz", "30=6=0=0=", 14);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Logout nimbuzz", "30=7=0=0=", 15);
        // The 9 in "[checkbox]=9" matches the checkboxStates index whose value is drawn.
        ey = drawCheckbox(10, ey, "Auto login all IMs", "[checkbox]=9", 16, checkboxStates[9], mgraphics_Graphics);
        ey = drawButton(mgraphics_Graphics, 10, ey, "Save", "30=8=0=0=", 17);
        drawButton(mgraphics_Graphics, 10, ey, "Login configured IMs", "30=9=0=0=", 18);
        fontIndex = 18;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, mgraphics_Graphics);
    }

    private void drawContacts(Graphics mgraphics_Graphics) {
        try {
            mgraphics_Graphics.setColor(colorWhite);
            mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
            int cy = drawHeader(mgraphics_Graphics, 5, itemY[screenState], 0);
            // Focus indices in this list start at 3, and each header or entry takes the next one
            // through ++id. fontIndex therefore ends at the index of the last row drawn, however
            // many contacts there are.
            int id = 3;
            // The last argument of drawRoomItem equals the featureFlags index tested just after
            // it: 1, 2, 6 and 7 here, and 3, 8, 4 and 5 on the rooms list. Change each pair
            // together.
            cy = drawRoomItem(5, cy, "Extras", id, 1, mgraphics_Graphics);
            if (featureFlags[1] == 1) {
                cy = drawSelectableItem(10, cy, "max99 browser", "", "5=5=0=0=", ++id, 16, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, "Audio player", "", "5=8=0=0=", ++id, 17, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, "My Profile", "", "5=3=0=0=", ++id, 10, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, "My account", "", "5=4=0=0=", ++id, 11, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, "Offline Messages", "", "5=6=0=0=", ++id, 7, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, "bots", "", "5=9=0=0=", ++id, 21, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, "Multi Kicking", "", "5=10=0=0=", ++id, 22, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, "My max", "", "5=7=0=0=", ++id, 15, mgraphics_Graphics);
            }
            cy = drawRoomItem(5, cy, "max99 contacts", ++id, 2, mgraphics_Graphics);
            if (featureFlags[2] == 1) {
                int m99names_len = max99Contacts.length;
                int m99prop_len = max99ExtraContacts.length;
                // While checkboxStates[4] is non-zero, only the section headers are drawn. The
                // second array of each section also needs checkboxStates[3] to be 0.
                if (checkboxStates[4] == 0) {
                    for (int i18 = 0; i18 < m99names_len; i18++) {
                        // Each entry splits on 'Ñ' into name, text and an icon number at [2].
                        // Fewer than three parts or a non-numeric icon throws. The catch below
                        // then ends the paint, leaving the rest of the list, the footer and the
                        // soft keys of this frame unset.
                        String[] str_spl2 = Codec.split(max99Contacts[i18], 'Ñ');
                        cy = drawSelectableItem(10, cy, str_spl2[0], str_spl2[1], "5=-1=1=" + str_spl2[0] + "=", ++id, Integer.parseInt(str_spl2[2]), mgraphics_Graphics);
                    }
                    if (checkboxStates[3] == 0) {
                        for (int i18 = 0; i18 < m99prop_len; i18++) {
                            String[] str_spl = Codec.split(max99ExtraContacts[i18], 'Ñ');
                            cy = drawSelectableItem(10, cy, str_spl[0], str_spl[1], "5=-1=2=" + str_spl[0] + "=", ++id, Integer.parseInt(str_spl[2]), mgraphics_Graphics);
                        }
                    }
                }
            }
            cy = drawRoomItem(5, cy, "Nimbuzz contacts", ++id, 6, mgraphics_Graphics);
            // Nimbuzz entries are listed only when userName is non-empty. Yahoo entries are listed
            // only when password is non-empty.
            if (featureFlags[6] == 1 && !userName.equals("")) {
                int nmprop_len = menuIcons.length;
                int nmnames_len = menuActions.length;
                if (checkboxStates[4] == 0) {
                    for (int i21 = 0; i21 < nmprop_len; i21++) {
                        String[] str_spl3 = Codec.split(menuIcons[i21], 'Ñ');
                        cy = drawSelectableItem(10, cy, str_spl3[0], str_spl3[1], "5=-1=6=" + str_spl3[0] + "=", ++id, Integer.parseInt(str_spl3[2]), mgraphics_Graphics);
                    }
                    if (checkboxStates[3] == 0) {
                        // These entries only need a name and a text part, because the icon is
                        // fixed at 2.
                        for (int i21 = 0; i21 < nmnames_len; i21++) {
                            String[] str_spl4 = Codec.split(menuActions[i21], 'Ñ');
                            cy = drawSelectableItem(10, cy, str_spl4[0], str_spl4[1], "5=-1=7=" + str_spl4[0] + "=", ++id, 2, mgraphics_Graphics);
                        }
                    }
                }
            }
            cy = drawRoomItem(5, cy, "Yahoo contacts", ++id, 7, mgraphics_Graphics);
            if (featureFlags[7] == 1 && !password.equals("")) {
                int yhprop_len = itemValues.length;
                int yhnames_len = itemNames.length;
                if (checkboxStates[4] == 0) {
                    for (int i24 = 0; i24 < yhprop_len; i24++) {
                        String[] str_spl5 = Codec.split(itemValues[i24], 'Ñ');
                        cy = drawSelectableItem(10, cy, str_spl5[0], str_spl5[1], "5=-1=8=" + str_spl5[0] + "=", ++id, Integer.parseInt(str_spl5[2]), mgraphics_Graphics);
                    }
                    if (checkboxStates[3] == 0) {
                        for (int i24 = 0; i24 < yhnames_len; i24++) {
                            String[] str_spl6 = Codec.split(itemNames[i24], 'Ñ');
                            cy = drawSelectableItem(10, cy, str_spl6[0], str_spl6[1], "5=-1=9=" + str_spl6[0] + "=", ++id, 2, mgraphics_Graphics);
                        }
                    }
                }
            }
            fontIndex = id;
            // labelsC runs parallel to menuItems. Entry i is the ';'-terminated submenu of
            // menuItems[i], or empty for none, so keep both arrays the same length.
            menuItems = new String[]{"Add contact", "Dynamic contents", "Change presence", "Other IM setting", "Settings", "More", "Logout", "Exit"};
            labelsC = new String[]{"", "My profile;My account;Voice messages;Offline messages;My Gallery;", "Online;Offline;Away;Busy;Don't Disturb;", "", "", "Invite friend;Block list;Close all chats;Private chat;Minimize;Maximize browser;About;", "", ""};
            title = "Contacts";
            subtitle = "Rooms";
            if (backPressed == 0) {
                if (inputMode == 0) {
                    leftSoftKey = "Menu";
                    // "Options" is offered only while commandString begins with "5=-1=", the
                    // prefix every contact entry's command carries. The Extras commands start "5="
                    // followed by a non-negative number, so they never match.
                    if (Codec.indexOfText(commandString, "5=-1=") == 0) {
                        rightSoftKey = "Options";
                    } else {
                        rightSoftKey = "";
                    }
                } else {
                    leftSoftKey = "Select";
                    rightSoftKey = "Back";
                }
            }
            drawFooter(0, mgraphics_Graphics);
        } catch (Exception e) {
            // malformed contact data stops drawing of the list
        }
    }

    private void drawRooms(Graphics mgraphics_Graphics) {
        // Clears buttonStates 0 to 3 on every repaint of this screen.
        buttonStates[0] = 0;
        buttonStates[1] = 0;
        buttonStates[2] = 0;
        buttonStates[3] = 0;
        names1 = Codec.split(favouriteRoomsData, ';');
        for (int i = 0; i < 20; i++) {
            // favouriteRoomsData must split into at least 20 entries. A shorter list throws out of
            // bounds during paint, and nothing here catches it. Each name starts two characters
            // after the entry's first ']'. For example, in "[a] Lobby" the ']' is at 2, so the
            // name is "Lobby". With no ']', indexOf gives -1 and only the first character is
            // dropped.
            int index = names1[i].indexOf("]");
            contactNames[i] = names1[i].substring(index + 2);
        }
        if (!contactSpec.equals("")) {
            // names2 is refreshed only when contactSpec is non-empty, and it is read only under
            // that same condition. It must then hold at least ten entries whenever featureFlags[8]
            // is 1.
            names2 = Codec.split(contactSpec, ';');
        }
        mgraphics_Graphics.setColor(colorWhite);
        mgraphics_Graphics.fillRect(0, 0, screenWidth, screenHeight);
        int id = 0;
        // The header takes index 0, so the first favourite room gets 1.
        int cy = drawRoomItem(5, itemY[screenState], "Favourite rooms", 0, 3, mgraphics_Graphics);
        if (featureFlags[3] == 1) {
            // All favourite rooms send "6=0=1=" with the stripped name. The Chat and Play room
            // lists instead number their second field 0 to 9 and 0 to 4. Every row shows the full
            // entry, ']' prefix included.
            cy = drawSelectableItem(10, cy, names1[0], "", "6=0=1=" + contactNames[0] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[1], "", "6=0=1=" + contactNames[1] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[2], "", "6=0=1=" + contactNames[2] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[3], "", "6=0=1=" + contactNames[3] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[4], "", "6=0=1=" + contactNames[4] + "=", ++id, 0, mgraphics_Graphics);
        }
        if (!contactSpec.equals("")) {
            cy = drawRoomItem(5, cy, "Yahoo Chat rooms", ++id, 8, mgraphics_Graphics);
            if (featureFlags[8] == 1) {
                // Yahoo room names go into the command as they are, with nothing stripped.
                cy = drawSelectableItem(10, cy, names2[0], "", "6=0=5=" + names2[0] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, names2[1], "", "6=0=5=" + names2[1] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, names2[2], "", "6=0=5=" + names2[2] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, names2[3], "", "6=0=5=" + names2[3] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, names2[4], "", "6=0=5=" + names2[4] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, names2[5], "", "6=0=5=" + names2[5] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, names2[6], "", "6=0=5=" + names2[6] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, names2[7], "", "6=0=5=" + names2[7] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, names2[8], "", "6=0=5=" + names2[8] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawSelectableItem(10, cy, names2[9], "", "6=0=5=" + names2[9] + "=", ++id, 0, mgraphics_Graphics);
                cy = drawButton(mgraphics_Graphics, 10, cy, "Join room manually", "6=0=6=0=", ++id);
            }
        }
        cy = drawRoomItem(5, cy, "Chat rooms", ++id, 4, mgraphics_Graphics);
        if (featureFlags[4] == 1) {
            cy = drawSelectableItem(10, cy, names1[5], "", "6=0=1=" + contactNames[5] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[6], "", "6=1=1=" + contactNames[6] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[7], "", "6=2=1=" + contactNames[7] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[8], "", "6=3=1=" + contactNames[8] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[9], "", "6=4=1=" + contactNames[9] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[10], "", "6=5=1=" + contactNames[10] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[11], "", "6=6=1=" + contactNames[11] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[12], "", "6=7=1=" + contactNames[12] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[13], "", "6=8=1=" + contactNames[13] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[14], "", "6=9=1=" + contactNames[14] + "=", ++id, 0, mgraphics_Graphics);
            // Adds 6 pixels of space above the button.
            cy = drawButton(mgraphics_Graphics, 10, cy + 6, "More rooms", "6=0=0=0=", ++id);
        }
        cy = drawRoomItem(5, cy, "Play rooms", ++id, 5, mgraphics_Graphics);
        if (featureFlags[5] == 1) {
            cy = drawSelectableItem(10, cy, names1[15], "", "6=0=2=" + contactNames[15] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[16], "", "6=1=2=" + contactNames[16] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[17], "", "6=2=2=" + contactNames[17] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[18], "", "6=3=2=" + contactNames[18] + "=", ++id, 0, mgraphics_Graphics);
            cy = drawSelectableItem(10, cy, names1[19], "", "6=4=2=" + contactNames[19] + "=", ++id, 0, mgraphics_Graphics);
            drawButton(mgraphics_Graphics, 10, cy + 6, "More Play rooms", "6=1=0=0=", ++id);
        }
        fontIndex = id;
        menuItems = new String[]{"Room options", "Favourite rooms", "Refresh room list", "More rooms", "More play rooms", "Play room setup"};
        labelsC = new String[]{"Join;Create;Search;", "", "", "", "", ""};
        if (backPressed == 0) {
            if (inputMode == 0) {
                leftSoftKey = "Menu";
                rightSoftKey = "Refresh";
            } else {
                leftSoftKey = "Select";
                rightSoftKey = "Back";
            }
        }
        title = "Contacts";
        subtitle = "Rooms";
        drawFooter(1, mgraphics_Graphics);
    }
}
