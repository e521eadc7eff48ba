package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import calrarel.misc.PublicKeys;

/**
 * Shared UI state lives in static fields and is read and written across paint calls. paint draws
 * the current form into an off-screen image, then copies that image to the screen in one call.
 */
public final class ChatCanvas extends Canvas implements CommandListener,
        Runnable, PublicKeys {

    public static int colorWhite;
    public static int colorBlack;
    public static int titleColor;
    public static int titleTextColor;
    public static int selectionColor;
    public static int selectionTextColor;
    public static int borderColor;
    public static int shadowColor;
    public static String leftSoftKey;
    public static String rightSoftKey;
    public static String title;
    public static String subtitle;
    public static String loginName;
    public static String loginPassword;
    public static Vector contactList;
    public static Vector messageList;
    public static String serverAddress;
    public static String serverPort;
    public static int contactCount;
    public static String currentRoom;
    public static Vector alertList;
    public static Vector roomList;
    public static Vector userList;
    public static String dialogTitle;
    public static String dialogText;
    /**
     * When this is 1, paint draws the message box over everything else, and the forms leave the
     * soft-key labels unchanged.
     */
    public static int backPressed;
    public static int dialogType;
    public static int dialogSelection;
    public static int dialogId;
    public static int scrollOffset;
    public static int selectedIndex;
    public static int inputMode;
    public static int keyRepeat;
    public static int frameCount;
    public static String[] emoticonNames;
    public static int screenHeight;
    public static int screenWidth;
    public static Font font;
    public static int fontIndex;
    public static int[] fontStyles;
    public static int[] fontSizes;
    public static int[] fontFaces;
    /**
     * Selects which form paint draws. Each value from 0 to 33 except 28 maps to one draw method in
     * paint.
     */
    public static int screenState;
    public static int lastItemIndex;
    public static int[] cursorX;
    public static int[] cursorY;
    /**
     * Per-screen starting y for form layout, indexed by screenState.
     */
    public static int[] itemY;
    public static int[] cursorPositions;
    /** Height of each line */
    public static int lineHeight;
    public static Image[] emoticonImages;
    public static int[] checkboxStates;
    public static String baseUrl2;
    public static int[] extraCoords1;
    public static int[] extraCoords2;
    public static int emoticonCount;
    public static int charTableMax;
    public static String aboutText;
    public static String awayText;
    public int charStep = 0;
    public static int menuActive;
    public int keyCode = 0;
    public static Image backgroundImage2;
    /**
     * When this is 1, the input footer box is drawn over the current form.
     */
    public static int confirmState;
    public static String chatBuffer;
    public Image background;
    public static int activeTab;
    public boolean initialized;

    final public void paint(Graphics _g) {
        try {
            // This setup runs on the first paint only. The font comes from entry 0 of fontFaces,
            // fontStyles and fontSizes, so those arrays must be set before the canvas is first
            // shown.
            if (!initialized) {
                font = Font.getFont(fontFaces[0], //fontFace
                        fontStyles[0], //fontStyle
                        fontSizes[0]);   //fontSize
                lineHeight = font.getHeight();

                // Full-screen mode is switched on before the size is read, so the buffer and every
                // layout value use the whole display rather than the area left beside the soft-key
                // bar.
                setFullScreenMode(true);
                screenHeight = getHeight();
                screenWidth = getWidth();

                background = Image.createImage(screenWidth, screenHeight);
                Image.createImage(background);

                // Worked example: with screenHeight 320 and lineHeight 16, ((320 - 16 - 1) - 16) /
                // 16 + 3 = 287 / 16 + 3 = 17 + 3 = 20.
                contactCount = ((screenHeight - lineHeight - 1)
                        - lineHeight) / lineHeight + 3;

                // Counts the 18-pixel emoticon cells that fit on one row, keeping a 3-pixel border
                // on each side and one cell spare. With screenWidth 240 this gives 234 / 18 - 1 =
                // 12.
                charStep = (screenWidth - 6) / 18 - 1;

                // semi-transparent pixel buffers used for panel backgrounds
                extraCoords1 = new int[screenWidth * screenHeight];
                extraCoords2 = new int[screenWidth * screenHeight];
                for (int i = 0; i < extraCoords1.length; i++) {
                    // The alpha byte 0x90 (144 of 255) makes the black partly transparent. The
                    // second buffer uses the same alpha with a dark red.
                    extraCoords1[i] = 0x90000000;
                }
                for (int i = 0; i < extraCoords2.length; i++) {
                    extraCoords2[i] = 0x90500000;
                }
                initialized = true;
            }

            // draw into the off-screen image, then copy it to the screen
            Graphics graphics = background.getGraphics();

            applyTheme();
            // Picks the form for the current state. State 28, and any value outside 0 to 33, has
            // no branch, so only the overlays below are drawn over the old buffer contents.
            if (screenState == 0) {
                drawSignUpForm(graphics);
            } else if (screenState == 1) {
                drawAuthenticationForm(graphics);
            } else if (screenState == 2) {
                drawLoginForm(graphics);
            } else if (screenState == 3) {
                drawConnectionForm(graphics);
            } else if (screenState == 4) {
                drawForgotForm(graphics);
            } else if (screenState == 5) {
                drawContacts(graphics);
            } else if (screenState == 6) {
                drawRooms(graphics);
            } else if (screenState == 7) {
                // When menuActive is set, the state-7 frame draws nothing and just clears the
                // flag. With an empty alertList the state switches to 5, and the contacts list
                // first appears on the next paint.
                if (menuActive == 0) {
                    if (alertList.size() > 0) {
                        drawChatScreen(graphics);
                    } else {
                        screenState = 5;
                    }
                } else {
                    menuActive = 0;
                }
            } else if (screenState == 8) {
                drawSettingsForm(graphics);
            } else if (screenState == 9) {
                drawInviteForm(graphics);
            } else if (screenState == 10) {
                drawAddRequestForm(graphics);
            } else if (screenState == 11) {
                drawRoomList(graphics);
            } else if (screenState == 12) {
                drawThemeEditor(graphics);
            } else if (screenState == 13) {
                drawAddContactForm(graphics);
            } else if (screenState == 14) {
                drawUrlForm(graphics);
            } else if (screenState == 15) {
                drawJoinRoom(graphics);
            } else if (screenState == 16) {
                drawCreateRoom(graphics);
            } else if (screenState == 17) {
                drawSearchRoom(graphics);
            } else if (screenState == 18) {
                drawGatewaySettingForm(graphics);
            } else if (screenState == 19) {
                drawPresenceList(graphics);
            } else if (screenState == 20) {
                drawOptionsList(graphics);
            } else if (screenState == 21) {
                drawEmoticonForm(graphics);
            } else if (screenState == 22) {
                drawOfflineMessageForm(graphics);
            } else if (screenState == 23) {
                drawQTextEditor(graphics);
            } else if (screenState == 24) {
                drawViewPicture(graphics);
            } else if (screenState == 25) {
                drawVoiceMessage(graphics);
            } else if (screenState == 26) {
                drawKeyMappingForm(graphics);
            } else if (screenState == 27) {
                drawPrivateChatForm(graphics);
            } else if (screenState == 29) {
                drawAboutForm(graphics);
            } else if (screenState == 30) {
                drawCaptcha(graphics);
            } else if (screenState == 31) {
                drawFileTransferForm(graphics);
            } else if (screenState == 32) {
                drawStatusForm(graphics);
            } else if (screenState == 33) {
                drawAudioPlayerForm(graphics);
            }
            // Overlays are drawn after the form in this order, each over the one before. The
            // message box therefore sits on top of the input bar and footer.
            if (inputMode == 1) {
                drawInputBar(graphics);
            }
            if (confirmState == 1) {
                drawFooter(graphics);
            }
            if (backPressed == 1) {
                drawMessageBox(dialogId, dialogTitle, dialogText, graphics);
            }
            String message;
            // awayText must not be null, because equals is called on it. An empty string hides the
            // top-right panel.
            if (!(message = awayText).equals("")) {
                int width = font.stringWidth(message);
                drawPanel(screenWidth - width - 5, lineHeight + 8, width + 10, lineHeight, extraCoords2, graphics);
                graphics.setColor(colorWhite);
                graphics.setFont(font);
                graphics.drawString(message, screenWidth - 2, lineHeight + 8, Graphics.RIGHT | Graphics.TOP);
            }
            // aboutText is drawn bottom-centred on every frame and must not be null.
            graphics.drawString(aboutText, screenWidth / 2, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);

            // Only this call reaches the screen. Any exception thrown earlier in the frame is
            // swallowed by the catch below, and the display keeps its previous frame.
            _g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
        }
    }

    private void drawFooter(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(colorWhite);
        // The box is three lines tall and sits at the bottom of the screen, with a two-pixel
        // border around it.
        graphics.fillRect(3, screenHeight - lineHeight * 3, screenWidth - 6, lineHeight * 3);
        graphics.setColor(borderColor);
        graphics.drawRect(3, screenHeight - lineHeight * 3, screenWidth - 6, lineHeight * 3 - 2);
        graphics.drawRect(2, screenHeight - lineHeight * 3 - 1, screenWidth - 4, lineHeight * 3);
        // When the text is wider than the two text lines of the box (2 * screenWidth - 20), only
        // its last 25 characters are drawn. That keeps the newest typing visible.
        if (font.stringWidth(chatBuffer) > screenWidth * 2 - 20) {
            drawWrappedText(chatBuffer.substring(chatBuffer.length() - 25), 0, 5, screenHeight - 2 * lineHeight, 1, 0, screenHeight - 3 * lineHeight, screenHeight - lineHeight, font, graphics, 0, 0);
        } else {
            drawWrappedText(chatBuffer, 0, 5, screenHeight - 2 * lineHeight, 1, 0, screenHeight - 3 * lineHeight, screenHeight - lineHeight, font, graphics, 0, 0);
        }
        // Soft-key labels change only when no message box is up, so the dialog's own labels are
        // kept.
        if (backPressed == 0) {
            leftSoftKey = "Options";
            rightSoftKey = "Back";
            graphics.setColor(colorBlack);
            graphics.drawString("Options", 5, screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.LEFT);
            graphics.drawString("Back", screenWidth - 5, screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.RIGHT);

        }
    }

    private void drawSignUpForm(Graphics graphics) {
        title = "Sign Up";
        subtitle = "";
        // itemY is indexed by screenState, which reaches 33 in these forms, so itemY needs at
        // least 34 entries.
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        // The panel starts below the title strip at lineHeight + 8. With screenHeight 320 and
        // lineHeight 16 it runs from 24 to 302, which leaves the bottom strip for the soft keys.
        graphics.fillRoundRect(3, lineHeight + 8, screenWidth - 6, screenHeight - 2 * lineHeight - 10, 5, 5);
        y = drawField(x, y, "Username :", 0, 0, 0, graphics);
        y = drawField(x, y, "Password:", 1, 1, 1, graphics);
        y = drawField(x, y, "Cell Number", 2, 2, 0, graphics);
        y = drawField(x, y, "Email Address", 3, 3, 0, graphics);
        y = drawField(x, y, "Referral ID", 4, 4, 0, graphics);
        // The first number of each action string matches the screenState of its form (0 here, 14
        // for URL, 32 for status). The second number is the button's position within the form.
        // Keep both in step when adding or moving buttons.
        drawButton(graphics, x, y + 5, "Create account", "0=0=0=0=", 5);
        // Equals the highest item index passed to the draw calls above. Focus can move over items
        // 0 to 5.
        lastItemIndex = 5;
        // Labels are set only when no message box is shown, so a box's own soft-key labels stay in
        // place.
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawUrlForm(Graphics graphics) {
        title = "URL";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRoundRect(3, lineHeight + 8, screenWidth - 6, screenHeight - 2 * lineHeight - 10, 5, 5);
        y = drawField(x, y, "Enter URL", 0, 46, 0, graphics);
        drawButton(graphics, x, y + 5, "Open URL", "14=0=0=0=", 1);
        lastItemIndex = 1;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawStatusForm(Graphics graphics) {
        title = "Status Update";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRoundRect(3, lineHeight + 8, screenWidth - 6, screenHeight - 2 * lineHeight - 10, 5, 5);
        y = drawField(x, y, "Set new status message", 0, 59, 0, graphics);
        drawButton(graphics, x, y + 5, "Submit", "32=0=0=0=", 1);
        lastItemIndex = 1;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawKeyMappingForm(Graphics graphics) {
        title = "Key mapping";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRoundRect(3, lineHeight + 8, screenWidth - 6, screenHeight - 2 * lineHeight - 10, 5, 5);
        y = drawField(x, y, "Left selection key code", 0, 43, 0, graphics);
        y = drawField(x, y, "Right selection key code", 1, 44, 0, graphics);
        y = drawWrappedText("Press left selection key and right selection key and note key codes, then put the corresponding key codes in text boxes and press save", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        // Shows the code of the last key pressed, so the user can read it off and type it into the
        // fields above.
        y = drawWrappedText("key code = " + keyCode, 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawButton(graphics, x, y + 5, "Save", "26=0=0=0=", 2);
        y = drawButton(graphics, x, y + 5, "Back", "26=1=0=0=", 3);
        lastItemIndex = 3;
        if (backPressed == 0) {
            // Both soft-key labels are left blank. Save and Back are reached through the buttons
            // below instead.
            leftSoftKey = "";
            rightSoftKey = "";
        }
        drawFooter(2, graphics);
    }

    public static void loadBackgroundImage() {
        // On tab 1 the session is reset and an installing dialog is shown before the image lookup.
        if (activeTab == 1) {
            ChatCore.showAppNameDialog("", "Installing..", "Back", "", 1);
            resetSession();
        }
        Image image;
        // Until the image is in the store, a download of f.png from baseUrl2 is started and the
        // method returns. backgroundImage2 stays unset and the icons are not loaded on that pass.
        if ((image = ImageStore.loadImage("MAX99_2", "p12")) == null) {
            FileDownloader image1Downloader = new FileDownloader(baseUrl2 + "f.png", -3);
            image1Downloader.start();
            return;
        }
        backgroundImage2 = image;
        ChatCore.loadIcons();
    }

    private void drawLoginForm(Graphics graphics) {
        title = "Login";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawField(x, y, "Username :", 0, 5, 0, graphics);
        y = drawField(x, y, "Password:", 1, 6, 1, graphics);
        // checkboxStates entries 0 and 1 belong to this form. The settings form uses 2 to 8, so
        // the array needs at least 9 entries.
        y = drawCheckboxField(x, y, "Remember password", "[checkbox]=0", 2, checkboxStates[0], graphics);
        y = drawCheckboxField(x, y, "Sign in as invisible", "[checkbox]=1", 3, checkboxStates[1], graphics);
        y = drawButton(graphics, x, y + 5, "Sign in", "2=0=0=0=", 4);
        y = drawButton(graphics, x, y, "Sign up", "2=1=0=0=", 5);
        y = drawButton(graphics, x, y, "Settings", "2=2=0=0=", 6);
        y = drawButton(graphics, x, y, "Forgot details", "2=3=0=0=", 7);
        lastItemIndex = 7;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Exit";
        }
        drawFooter(2, graphics);
    }

    private void drawConnectionForm(Graphics graphics) {
        title = "Connection Setting";
        subtitle = "";
        int y = itemY[screenState];
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawField(x, y, "IP", 0, 7, 0, graphics);
        y = drawField(x, y, "Port", 1, 8, 2, graphics);
        y = drawButton(graphics, x, y, "Save IP", "3=0=0=0=", 2);
        y = drawButton(graphics, x, y, "Find IP", "3=1=0=0=", 3);
        lastItemIndex = 3;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawForgotForm(Graphics graphics) {
        title = "Forgot details";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawField(x, y, "Enter exampleco username", 0, 9, 0, graphics);
        drawButton(graphics, x, y, "Send Details", "4=0=0=0=", 1);
        lastItemIndex = 1;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawPrivateChatForm(Graphics graphics) {
        title = "Private Chat";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawField(x, y, "Enter target", 0, 45, 0, graphics);
        drawButton(graphics, x, y, "Private Chat", "27=0=0=0=", 1);
        lastItemIndex = 1;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawAudioPlayerForm(Graphics graphics) {
        title = "Audio Player";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawButton(graphics, x, y, "Open file", "33=0=0=0=", 0);
        y = drawButton(graphics, x, y, "Pause", "33=1=0=0=", 1);
        y = drawButton(graphics, x, y, "Resume", "33=2=0=0=", 2);
        y = drawButton(graphics, x, y, "Stop", "33=3=0=0=", 3);
        y = drawWrappedText("Volume[" + VoiceRecorder.volumeLevel + "]", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        graphics.setColor(borderColor);
        // Integer division comes first. With screenWidth 240 each volume step is 22 pixels, so a
        // level of 10 fills 220 pixels inside the 222-pixel frame drawn just below.
        graphics.fillRect(10, y, (screenWidth - 20) / 10 * VoiceRecorder.volumeLevel, 10);
        graphics.drawRect(x - 1, y - 1, screenWidth - 18, 11);
        // The four buttons use items 0 to 3. The volume bar cannot take focus.
        lastItemIndex = 3;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawAuthenticationForm(Graphics graphics) {
        title = "Authentication";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        y = drawField(x, y, "Step 1 : Enter Mobile number", 0, 42, 0, graphics);
        y = drawWrappedText("Write mobile number in international formate, for instance  +9233312345678", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawWrappedText("NOTE: Authentication sms will be charged by your service provider.", 0, 5, y, 1, 2, 0, screenHeight, font, graphics, 0, 0);
        y = drawButton(graphics, x, y, "Send authentication code", "1=0=0=0=", 1);
        y = drawWrappedText("Wait here until you get your authentication code", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawField(x, y, "Step 2 : Enter your authentication code", 2, 47, 0, graphics);
        y = drawButton(graphics, x, y, "Authenticate Me", "1=1=0=0=", 3);
        y = drawButton(graphics, x, y, "Authenticate Later", "1=2=0=0=", 4);
        y = drawButton(graphics, x, y, "Info", "1=3=0=0=", 5);
        lastItemIndex = 5;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "";
        }
        drawFooter(2, graphics);
    }

    private void drawAboutForm(Graphics graphics) {
        title = "About";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawWrappedText("This is tester version, most of the features will be functional in full version", 0, 5, y + lineHeight, 1, 2, 0, screenHeight, font, graphics, 0, 0);
        y = drawWrappedText("Website: www.exampleco.example", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawWrappedText("Wap site: wap.exampleco.example", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawWrappedText("Forum: forum.exampleco.example", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawWrappedText("contact email: contact@exampleco.example", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        String platform = System.getProperty("microedition.platform");
        // A null or empty platform property is shown as "Unknown".
        if (platform == null || platform.equals("")) {
            platform = "Unknown";
        }
        y = drawWrappedText("Platform: " + platform, 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawWrappedText("Copyright \u00c2\u00a9 2009 Exampleco team", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        drawButton(graphics, x, y, "Close", "29=0=0=0=", 0);
        lastItemIndex = 0;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawAddRequestForm(Graphics graphics) {
        title = "Add Request";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The newest request is shown by pairing the last entries of contactList and messageList.
        // Both must be non-empty and must grow in step. If either is empty, the exception ends the
        // frame in paint.
        String bString = contactList.elementAt(contactList.size() - 1) + " has sent you an add request with the following message "
                + " : [" + messageList.elementAt(messageList.size() - 1) + "]";
        y = drawWrappedText(bString, 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawButton(graphics, x, y, "Add to contact list", "10=0=0=0=", 0);
        y = drawButton(graphics, x, y, "Reject", "10=1=0=0=", 1);
        y = drawButton(graphics, x, y, "Remind me later", "10=2=0=0=", 2);
        y = drawButton(graphics, x, y, "Skip all", "10=3=0=0=", 3);
        y = drawButton(graphics, x, y, "Reject all", "10=4=0=0=", 4);
        lastItemIndex = 4;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "";
        }
        drawFooter(2, graphics);
    }

    private void drawAddContactForm(Graphics graphics) {
        title = "Add Contact";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawField(x, y, "Enter exampleco username", 0, 10, 0, graphics);
        y = drawField(x, y, "Write request message", 1, 11, 0, graphics);
        drawButton(graphics, x, y, "Add to contacts", "13=0=0=0=", 2);
        lastItemIndex = 2;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawOfflineMessageForm(Graphics graphics) {
        title = "Send Offline Message";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawField(x, y, "Send to:", 0, 28, 0, graphics);
        y = drawField(x, y, "Message", 1, 29, 0, graphics);
        drawButton(graphics, x, y, "Send", "22=0=0=0=", 2);
        lastItemIndex = 2;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawInviteForm(Graphics graphics) {
        title = "Invite Friend";
        subtitle = "";
        int y = itemY[screenState];
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        String bString = "NOTE: Invitation sms will be charged by your service provider.";
        y = drawField(x, y, "Enter Mobile Number", 0, 12, 2, graphics);
        y = drawField(x, y, "Enter Your name", 1, 22, 0, graphics);
        y = drawButton(graphics, x, y, "Invite friend", "9=0=0=0=", 2);
        drawWrappedText(bString, 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        lastItemIndex = 2;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawSettingsForm(Graphics graphics) {
        title = "Setting";
        subtitle = "";
        int y = itemY[screenState];
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawCheckboxField(x, y, "Sound on", "[checkbox]=2", 0, checkboxStates[2], graphics);
        y = drawCheckboxField(x, y, "Hide offline contacts", "[checkbox]=3", 1, checkboxStates[3], graphics);
        y = drawCheckboxField(x, y, "Hide all contacts", "[checkbox]=4", 2, checkboxStates[4], graphics);
        y = drawCheckboxField(x, y, "Emoticons", "[checkbox]=5", 3, checkboxStates[5], graphics);
        // the label of this checkbox is drawn as wrapped text next to it
        drawCheckboxField(x, y, "", "[checkbox]=6", 4, checkboxStates[6], graphics);
        y = drawWrappedText("Auto refresh room list(1 min interval)", 26, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawCheckboxField(x, y, "Use Active typing", "[checkbox]=7", 5, checkboxStates[7], graphics);
        y = drawCheckboxField(x, y, "Use Animated emoticons", "[checkbox]=8", 6, checkboxStates[8], graphics);
        y = drawField(x, y, "PVT chat limit , put 0 for unlimited", 7, 48, 2, graphics);
        y = drawField(x, y, "Set private chat reject text", 8, 49, 0, graphics);
        // The five theme options share group 0 and 4 as arguments. They are numbered 0 to 4 in the
        // same order as their item indices 9 to 13.
        y = drawWrappedText("Select theme", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawRadioField(x, y, "Purple", 9, 0, 0, 4, graphics);
        y = drawRadioField(x, y, "Pink", 10, 1, 0, 4, graphics);
        y = drawRadioField(x, y, "Orange", 11, 2, 0, 4, graphics);
        y = drawRadioField(x, y, "Blue", 12, 3, 0, 4, graphics);
        y = drawRadioField(x, y, "Green", 13, 4, 0, 4, graphics);
        y = drawMenuItem(x, y + lineHeight, "Edit QText", "8=1=0=0=", 14, graphics);
        y = drawMenuItem(x, y, "Key mapping", "8=2=0=0=", 15, graphics);
        y = drawMenuItem(x, y, "Update emoticons", "8=4=0=0=", 16, graphics);
        // Save is item 17, which is the value given to lastItemIndex below.
        y = drawButton(graphics, x, y, "Save", "8=0=0=0=", 17);

        lastItemIndex = 17;
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    private void drawEmoticonForm(Graphics graphics) {
        title = "Insert Emoticon";
        subtitle = "";

        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(colorBlack);
        graphics.setFont(font);
        graphics.drawString("Select emoticon", 10, lineHeight + 12, Graphics.LEFT | Graphics.TOP);

        int cellSize = 18;
        // This left margin centres a row of charStep 18-pixel cells. With screenWidth 240 and
        // charStep 12 the row spans 216 pixels, so the margin is (240 - 216) / 2 = 12.
        int columns = (screenWidth - charStep * cellSize) / 2;
        int xim = columns;
        int yim = itemY[screenState] + lineHeight * 2 + 12;

        // The loop bound is inclusive, so emoticonNames and emoticonImages need charTableMax + 1
        // entries. Because i % charStep is 0 at i = 0, the first row also starts with a step,
        // which puts the first images at yim + 18. Images are anchored at their bottom edge on
        // yim.
        for (int i = 0, size = charTableMax; i <= size; i++) {
            if (i % charStep == 0) {
                xim = columns;
                yim += 18;
            } else {
                xim += 18;
            }
            // The highlighted cell is the one at cursorPositions for this screen. Its name is
            // written just above the footer area, and a red 18x18 square is drawn behind the
            // image.
            if (i == cursorPositions[screenState]) {
                graphics.setColor(colorBlack);
                graphics.drawString(emoticonNames[i], 10, screenHeight - lineHeight * 2 - 12, Graphics.LEFT | Graphics.TOP);
                cursorX[screenState] = yim - 16;
                cursorY[screenState] = yim + 2;
                setCursorPosition(cursorX[screenState], cursorY[screenState]);
                graphics.setColor(0xff0000);
                graphics.fillRect(xim - 2, yim - 16, 18, 18);
            }
            graphics.drawImage(emoticonImages[i], xim, yim, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (backPressed == 0) {
            leftSoftKey = "Insert";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }
}
// eof
