/*
 * Renders every screen of a keypad chat client on one full-screen MIDP canvas and turns key
 * presses into focus moves, menu actions, text entry and outgoing messages. paint picks a draw
 * method from screenState and draws into an off-screen image. It then lays the menu, inline entry
 * box, message box and status text over that screen before copying the image to the display. Each
 * draw helper writes the focused item's action into commandString and its edges into focusTops and
 * focusBottoms, so a frame must be painted before a key handler or ChatCore.handleCommand acts on
 * them. __keyPressed sends the stored soft key codes to handleCommand and handleSoftKey, arrow
 * game actions to the four move methods, and typed keys to handleKeyInput. Settings come from a
 * 45-record store read in the constructor, and per-chat lines live in parallel Vectors indexed by
 * selectedIndex that sendMessage and drawMessageList share.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * Canvas for the chat screens. Soft keys move between numbered screens held in screenState, and
 * keypad presses build chatBuffer, either as plain digits or by multi-tap letters.
 * <p>
 * Shared UI state lives in static fields and is read and written across paint calls. paint draws
 * the current form into an off-screen image, then copies that image to the screen in one call.
 * It draws the form screens (theme, captcha, rooms, picture, voice message, setup) and the contact
 * and room lists.
 */
public final class ChatCanvas extends Canvas implements CommandListener, Runnable, PublicKeys
{
    // registers this class with the CalraRel runtime before any other static setup
    static
    {
        // The same classLoaded call with the same argument opens staticClinitSuperClone, which
        // reassigns the static defaults declared below.
        CalraRel.classLoaded("az");
        new Vector();
    }

    /**
     * These fields are static, so every ChatCanvas instance and any other class reading them share
     * one copy of the screen and input state.
     */
    // Colors
    public static int colorWhite = 0xFFFFFF;
    public static int colorBlack = 0x000000;
    /**
     * colorBgLight and colorBgMid alternate as row backgrounds in drawIconMenuItem, with even
     * focus indices using colorBgMid, and colorBgLight also fills unselected menu rows on the chat
     * screen. applyTheme replaces both whenever a theme slot in selectionState is 1.
     */
    public static int colorBgLight = 0xFDE7FE;
    public static int colorBgMid = 0xFDEDFE;
    /**
     * applyTheme reassigns accentColor, colorFrame, borderColor and colorBorder on every paint
     * while one of selectionState[0..4] is 1. The literal values here therefore apply only before
     * the first paint or when no theme slot is set.
     */
    public static int accentColor = 0xFCB6FF;
    public static int colorFrame = 0xFB88AF;
    public static int borderColor = 0xFB5CFF;
    public static int colorBorder = 0xD900D9;
    /**
     * Message line colours are indexes into this 15-entry palette. drawAlignedText uses any value
     * up to 14 as an index and treats larger values as a raw 0xRRGGBB colour. drawMessageList
     * replaces text colour codes above 14 with 7 before drawing.
     */
    public static int[] colorPalette = {0x000000, 0xFFFFFF, 0xFF0000, 0x00AA00, 0x0000FF, 0xFF00A0, 0xFF8040, 0xFF00FF, 0x00FF40, 0x808080, 0x0000B4, 0xFF7F7F, 0xDF19DF, 0x646464, 0x000000};
    /**
     * The soft key captions also act as control state. handleCommand opens the menu only when
     * leftSoftKey reads "Menu" and runs ChatCore.handleCommand only when it reads "Select".
     * handleSoftKey builds the contact options list only when rightSoftKey reads "Options". Draw
     * methods rewrite both captions each frame while no dialog is shown.
     */
    public static String leftSoftKey = "";
    public static String rightSoftKey = "";
    /**
     * title and subtitle are the left and right tab captions drawn by drawTabs, each clipped to
     * tabWidth - 4 pixels; tab mode 2 draws only title.
     */
    public static String title = "";
    public static String subtitle = "";
    /**
     * Ten rows per list, and drawContacts reads every slot. Each entry is split on 'Ñ' into a
     * name, a secondary line and, for online rows and max99Offline, an icon index parsed with
     * Integer.parseInt. A short or non-numeric entry throws, which ends that frame's contact list
     * at that row.
     */
    public static String[] max99Offline = new String[10];
    public static String[] max99Online = new String[10];
    public static String[] nimbuzzOffline = new String[10];
    public static String[] nimbuzzOnline = new String[10];
    public static String[] yahooOffline = new String[10];
    public static String[] yahooOnline = new String[10];
    /**
     * Built from ChatCore.encodeText output when the class loads; the constructor appends two more
     * fixed strings and then copies the result into currentUrl.
     */
    public static String baseUrl = ChatCore.encodeText(new StringBuffer().append(ChatCore.encodeText("max99")).append(ChatCore.encodeText("Are you sure you want to logout?")).toString());
    public static String currentUrl = "";
    public static String infoLine = "";
    public static String max99ListData = "code%1;max contacts%1;c1%2;c2%2;temp%1;c4%3;c3%1;";
    public static String nimbuzzListData = "";
    public static String yahooListData = "";
    /**
     * Expanded flags indexed by group id. drawRoomItem draws '-' for 1 and '+' otherwise, and a
     * group's rows are listed only while its flag is 1. Id 1 is Extras, 2 the max99 contacts, and
     * 3 to 5 the favourite, chat and play rooms. Ids 6 and 7 are the contact groups built from
     * nimbuzzListData and yahooListData, and 8 the room group built from contactSpec.
     */
    public static int[] featureFlags = 
    {
        0, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1
    };
    /**
     * drawAddRequestForm reads only the last element of each Vector, pairing the newest requester
     * with the newest message. Both must be non-empty whenever screen 10 is painted, or
     * elementAt(-1) throws and paint drops that frame.
     */
    public static Vector contactList = new Vector();
    public static Vector messageList = new Vector();
    /**
     * drawRooms splits this on ';' and reads entries 0 to 19, so it must keep at least 20 entries,
     * each containing ']'. The room name used in row commands starts two characters after that
     * ']'.
     */
    public static String favouriteRoomsData = "[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;";
    /**
     * Slots 0 to 4 are the theme radio buttons on the Setting screen, stored as records 11 to 14
     * and 18. applyTheme uses the lowest slot that is 1, so a higher slot takes effect only while
     * every lower slot is 0.
     */
    public static int[] selectionState = 
    {
        1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Rebuilt from favouriteRoomsData on every paint of screen 6; entries 0 to 19 are the labels
     * of the favourite, chat and play room rows.
     */
    public static String[] roomNames;
    /**
     * Split from contactSpec by drawRooms; entries 0 to 9 become the rows of room group 8.
     */
    public static String[] roomLabels;
    public static String contactSpec = "";
    /**
     * Twenty room names derived by drawRooms from roomNames; each is placed in the fourth field of
     * its row's command string.
     */
    public static String[] contactNames = new String[20];
    /**
     * Number of message lines that fit, set on the first paint as ((screenHeight - lineHeight - 1)
     * - lineHeight) / lineHeight + 3. With screenHeight 320 and lineHeight 15 that is 289 / 15 + 3
     * = 22, so an unscrolled chat shows its newest 22 lines.
     */
    public static int contactCount = 0;
    /**
     * Sums of the unread flags of chats outside the two visible tabs, recomputed by
     * updateButtonStates on each chat frame.
     */
    public static int unreadLeftCount = 0;
    public static int unreadRightCount = 0;
    /**
     * drawTabs shows a marker or tab highlight only when the same index is 1 both here and in
     * buttonStates.
     */
    public static int[] buttonEnabled = 
    {
        0, 0, 0, 0
    };
    /**
     * Written by updateButtonStates and cleared by drawRooms. Index 0 means unread chats left of
     * the tabs, 1 an unread left tab, 2 an unread right tab, and 3 unread chats right of the tabs.
     */
    public static int[] buttonStates = 
    {
        0, 0, 0, 0
    };
    public static String currentChatName = "";
    /**
     * Index of the open chat into chatNames, chatTypes, unreadFlags and every per-chat Vector. It
     * must stay below chatNames.size(), which moveLeft and moveRight enforce when stepping.
     */
    public static int selectedIndex = 0;
    // Data containers
    public static Vector lineSenders = new Vector();
    /**
     * These Vectors, with lineSenders above, hold one entry per open chat at the same index. The
     * line, colour and history Vectors each hold a nested Vector per chat. Numeric entries are
     * read through Integer.parseInt of their string form, so they may be stored as Strings.
     */
    public static Vector lineTexts = new Vector();
    public static Vector historySenders = new Vector();
    public static Vector historyMessages = new Vector();
    public static Vector lineColors = new Vector();
    public static Vector lineSenderColors = new Vector();
    public static Vector historyList = new Vector();
    /**
     * Chat names in tab order. drawChatScreen labels the tabs from it, and sendMessage uses the
     * selected entry as the recipient.
     */
    public static Vector chatNames = new Vector();
    /**
     * Type code per chat: "r", "p", "g", "gr", "nim", "yah" or "yahr". drawChatScreen picks the
     * menu by this code, and sendMessage picks the TextCodec encoder by it.
     */
    public static Vector chatTypes = new Vector();
    /**
     * One "0" or "1" per chat. updateButtonStates adds these with Integer.parseInt, so any other
     * value stops the unread counts for that frame.
     */
    public static Vector unreadFlags = new Vector();
    /**
     * Unscrolled y of each chat's first drawn line, stored as a String by drawMessageList; moveUp
     * reads it to stop scrolling back once the top is in view.
     */
    public static Vector chatTopPositions = new Vector();
    /**
     * Scroll offset of each chat in pixels, as a String; 0 pins the chat to its newest lines.
     * moveUp raises it by 2 * lineHeight, moveDown lowers it, and sendMessage resets it to 0.
     */
    public static Vector chatScrollOffsets = new Vector();
    public static Vector alerts = new Vector();
    /**
     * Lines collected by wrapText when it is called with collect 1; each such call replaces the
     * whole Vector.
     */
    public static Vector wrappedLines = new Vector();
    /**
     * 1 when the open chat is shown in the right tab, so drawChatScreen labels the left tab with
     * the previous chat.
     */
    public static int rightTabActive = 0;
    /**
     * drawChatScreen shows one tab only when twoTabs and rightTabActive are both 0, and two tabs
     * otherwise.
     */
    public static int twoTabs = 0;
    /**
     * 1 makes the next sendMessage on a "gr" chat send the text as a multi message instead of to
     * the room. sendMessage sets it back to 0, and handleSoftKey clears it before opening
     * inputBox.
     */
    public static int inputBoxState = 0;
    public static int privateChatCount = 0;
    public static String dialogTitle = "";
    public static String dialogText = "";
    /**
     * 1 while a message box is shown. Key handlers check it first: FIRE or either soft key closes
     * it, up and down scroll it, and left and right are ignored.
     */
    public static int dialogShown = 0;
    // Scrolling
    public static int scrollOffset = 0;
    /**
     * scrollOffset shifts the message box text vertically, and moveDown lowers it by lineHeight
     * only while this bottom edge, returned by wrapText in drawMessageBox, is greater than
     * screenHeight - lineHeight + 1. moveUp raises scrollOffset back to 0 and no further.
     */
    public static int dialogTextBottom = 0;
    /**
     * drawMessageBox treats a non-zero value as the pixel width of its progress bar and 0 as the
     * plain text layout. Every path that closes a dialog resets it to 0.
     */
    public static int cursorPos = 0;
    /**
     * menuIndex and submenuIndex are the highlighted rows of the menu and submenu; moveUp and
     * moveDown wrap them at both ends.
     */
    public static int menuIndex = 0;
    public static int submenuIndex = 0;
    public static int menuOpen = 0;
    /**
     * Main menu labels, replaced by drawContacts and drawRooms on each draw and by drawChatScreen
     * while the menu is open. drawMenuList reads submenuSpecs at the same index, so the two arrays
     * must have equal length.
     */
    public static String[] menuItems = 
    {
        ""
    };
    /**
     * Labels of the open submenu, split from submenuSpecs by drawMenuList; moveUp and moveDown use
     * its length to wrap submenuIndex.
     */
    public static String[] submenuLabels = 
    {
        ""
    };
    public static String[] submenuSpecs = 
    {
        ""
    };
    /**
     * submenuOpen is 1 while a submenu is displayed. activeHasSubmenu is copied by
     * drawSelectableRow from the highlighted row, and moveRight copies it into submenuOpen.
     */
    public static int submenuOpen = 0;
    public static int activeHasSubmenu = 0;
    /**
     * listItems, listIcons, listTitle and listId describe list screen 20. listId becomes the
     * second field of each row's command string and decides where handleSoftKey returns.
     */
    public static String[] listItems = 
    {
        ""
    };
    public static int[] listIcons = new int[0];
    public static String listTitle = "";
    public static String listId = "";
    /**
     * Image shown inside the message box. While it is set, drawMessageBox uses the full-screen
     * layout, and every path that closes a dialog sets it back to null.
     */
    public static Image backgroundImage = null;
    /**
     * Picture drawn centred by drawPictureConfirm on screen 19; when null only the question is
     * shown.
     */
    public static Image pendingPicture = null;
    /**
     * Drawn above the captcha field on screen 31, and its height pushes the field down.
     */
    public static Image captchaImage = null;
    /**
     * Two-character codes matched by drawSmileyText after lowercasing, so every entry must be
     * lowercase. The index of a code also selects its picture in emoticonImages and its caption in
     * emoticonNames.
     */
    public static String[] emoticonCodes = 
    {
        ":d", ":(", ":,", ":&", ":s", ":|", "8|", ":p", ":)", ":o", 
        ":>", "&/", ":x", ":*", "b)", ";)", ":@", ":g", "c(", ":$",
        ":b", ":+", ":#", ";b", ":<", ":e", "|v", ":t", "|x", "|w", 
        ";d", ":.", ":z", "|9", ":="
    };
    /**
     * Caption shown under the emoticon grid for the focused cell; it needs an entry for every
     * index up to emoticonCodeMax.
     */
    public static String[] emoticonNames = 
    {
        "Laughing :d", "Sad :(", "Annoy :,", "Devil :&", "Disgust :s", "No expression :|", "Scared 8|", "Very happy :p", "Happy :)", "Shocked :o",
        "Blushing :>", "Smoking &/", "heart :x", "Kiss :*", "Cool b)", "Wink ;)", "Angry :@", "Girl :g", "Crying c(", "Excited :$",
        "Boy :b", "Hearts :+", "Silent :#", "Bomb ;b", "Ashamed :<", "Evil :e", "Victory |v", "trrrr :t", "Mantap |x",
        "Wakakakakaka |w", "Giant ;d", "innocent :.", "Sleeping Zzzz :z", "Grin |9", "Shshshsh :="
    };
    public static int screenHeight;
    public static int screenWidth;
    /**
     * The MIDlet that owns this canvas; handleSoftKey calls its exitMIDlet from the login screen.
     */
    public static max99 app;
    // Font for chat room
    public static Font font;
    /**
     * font is the plain small system font used for nearly all text, and boldFont its bold form for
     * focused labels. font's height sets lineHeight, on which most layout offsets depend.
     */
    public static Font boldFont;
    /**
     * Field index of the last focused text box, set by drawTextBox; commandAction stores the
     * edited text back at this index.
     */
    public static int focusedTextBox = -1;
    /**
     * Indexed by field number. drawTextBox creates a TextBox and its Ok and Back commands the
     * first time a field is drawn and reuses them afterwards, so the prompt and input constraint
     * chosen then stay fixed.
     */
    public static TextBox[] textBoxes = new TextBox[90];
    public static Command[] textBoxOkCommands = new Command[90];
    public static Command[] textBoxBackCommands = new Command[90];
    /**
     * Text behind every form field, indexed by the field number passed to drawTextBox. The
     * constructor and resetSession map record-store entries onto fixed indexes, such as 5 for the
     * username and 30 to 39 for the quick texts.
     */
    public static String[] fieldValues = new String[90];
    /**
     * Each is indexed 0 to 2. The values are MIDP Font constants: styles PLAIN, BOLD
     * and ITALIC; sizes SMALL, MEDIUM and LARGE; faces SYSTEM, MONOSPACE and PROPORTIONAL.
     */
    public static int[] fontStyles = 
    {
        Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC
    };
    public static int[] fontSizes = 
    {
        Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE
    };
    public static int[] fontFaces = 
    {
        Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL
    };
    /**
     * Number of the screen that paint draws; it starts at 2, the login form. Values 28 and above
     * 33 have no form, so paint then lays only the overlays over the previous frame's pixels.
     */
    public static int screenState = 2;
    /**
     * Index of the last focusable item on the current screen, rewritten by each form as it draws.
     * moveDown stops at it, and list screen 20 wraps to it.
     */
    public static int lastFocusIndex = 0;
    /**
     * Action of the focused item as '='-terminated fields, for example "5=3=0=0=" or
     * "-1=-1=[textbox]=-1=". The draw helper whose index equals the cursor writes it during paint,
     * and the key handlers and ChatCore.handleCommand read it afterwards.
     */
    public static String commandString = "";
    /**
     * focusTops and focusBottoms hold, per screen, the top and bottom y of the focused item as
     * last drawn, and they feed updateScroll. focusTops has 39 slots and focusBottoms 37, both
     * enough for screen numbers up to 33.
     */
    public static int[] focusTops = 
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    public static int[] focusBottoms = 
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Top y of each screen's content. It is decreased to scroll down and increased to scroll up by
     * updateScroll and the paging keys, and the constructor replaces this array with 42 entries.
     */
    public static int[] itemY = new int[50];
    /**
     * Focused item index per screen. Slot 2 starts at 4, so the login form opens with its Sign in
     * button focused. Slot 21 is the emoticon grid cell and slot 20 the list row.
     */
    public static int[] cursorPositions = 
    {
        0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0
    };
    public int menuState = 0;
    /** Height of each line */
    public static int lineHeight = 0;
    /**
     * The constructor loads slots 7 to 22 from /icons/p7.png to /icons/p22.png. drawContacts
     * passes icon numbers into this array, and drawTabs uses slots 12 and 14.
     */
    public static Image[] icons = new Image[100];
    /**
     * Emoticon pictures by code index. drawIcon draws entry i for emoticonCodes[i] and advances 16
     * px whatever the image width.
     */
    public static Image[] emoticonImages = new Image[50];
    public static Image[] altEmoticonImages = new Image[50];

    /**
     * Wrapper for the settings store. Records are read by 1-based number, and the store is opened
     * before and closed after each use, as the constructor and resetSession do.
     */
    public static RecordStoreHelper connector = new RecordStoreHelper();
    /**
     * Checkbox values: 0 remember password, 1 sign in invisible, 2 sound, 3 hide offline contacts,
     * 4 hide all contacts, 5 emoticons, 6 auto refresh, 7 active typing, 8 animated emoticons, 9
     * auto login. Slot 7 enables inline entry on the chat screen, and slot 5 makes drawMessageList
     * draw icons.
     */
    public static int[] checkboxStates = 
    {
        0, 0, 0, 0, 0, 1, 0, 0, 1, 0,
        0, 0, 0, 0, 0, 0, 0, 0
    };
    // the chat and web server host: the system property chat.host
    public static String host = System.getProperty("chat.host", "203.0.113.56");
    /**
     * Built from host when the class initialises and again in staticClinitSuperClone, so changing
     * host alone afterwards does not change these URLs.
     */
    public static String primaryUrl = "http://" + host + "/ip/ip.html";
    public static String webBaseUrl = "http://" + host + "/max/w/";
    public static String sentinel = "ggg";
    /**
     * Full-screen ARGB buffers that drawRgbRegion and drawBackground blend over the frame.
     * dimPixels darkens the screen behind menus and message boxes, and panelPixels backs text
     * panels.
     */
    public static int[] dimPixels;
    public static int[] panelPixels;
    /**
     * Full-screen TextBox for composing chat messages. Its Send, Back, Add emoticon and Add QText
     * commands reach commandAction once its listener is this canvas, which each path that shows it
     * sets.
     */
    public static TextBox inputBox;
    public static Command backCommand;
    public static Command sendCommand;
    public static Command addCommand;
    public static Command cmdMenu;
    /**
     * Screen to return to from list screen 20 and audio screen 33, set by whatever opens them.
     */
    public static int returnScreen = 5;
    /**
     * Highest valid index into emoticonCodes: 35 entries give 34.
     */
    public static int emoticonCodeMax = emoticonCodes.length - 1;
    /**
     * connectTimer and connectTask are created in the constructor alongside the clock timer.
     */
    public static Timer connectTimer;
    public static AnimationTask connectTask;
    /**
     * Runs clockTaskField once a second, starting one second after construction.
     */
    public static Timer clockTimer;
    public static PeriodicTask clockTaskField;
    /**
     * Shown bottom-centre on every frame; handleKeyInput sets it when '#' switches entry mode.
     */
    public static String inputModeLabel = "";
    /**
     * Text of a small panel at the top right; paint hides the panel while this is empty.
     */
    public static String presenceNotice = "";
    /**
     * pictureText and voiceText are shown above the buttons of screens 24 and 25, and pictureUrl
     * and voiceUrl go into those buttons' command strings.
     */
    public static String pictureText = "";
    public static String pictureUrl = "";
    public static String voiceText = "";
    public static String voiceUrl = "";
    /**
     * Set by moveUp and moveDown while a menu is open, so the next paint on screen 7 skips
     * redrawing the chat under the menu; paint then clears it.
     */
    public static int menuRepaintOnly = 0;
    /**
     * Key codes, kept as decimal strings, that __keyPressed treats as the left and right soft
     * keys. They come from records 30 and 31 and are edited on the key mapping screen through
     * fields 43 and 44. A non-numeric value makes Integer.parseInt throw on every key press.
     */
    public static String keyBackCode = "-6";
    public static String keyEndCode = "-7";
    /**
     * Last raw key code received; the key mapping screen prints it so the user can find the
     * device's soft key codes.
     */
    public int keyCode = 0;
    public static int clockSeconds = 0;
    public static String sendText = "";
    public static Image emoticonSheet;
    /**
     * 1 means keypad digits go into chatBuffer as typed; 0 means multi-tap letters. It starts at
     * 1, '#' toggles it, and the screen 7 inline-entry toggle forces it to 0. Starts at 1 and is
     * cleared when inline entry begins.
     */
    private int digitEntry = 1;
    /**
     * 1 while chat text is typed straight into chatBuffer on screen 7 instead of into inputBox. It
     * is entered only while checkboxStates[7] is 1.
     */
    public static int inlineEntry = 0;
    /**
     * Inline entry text. drawFooter(Graphics) shows it, and sendMessage(1) sends its trimmed
     * content and empties it.
     */
    public static String chatBuffer = "";
    /**
     * Name of the previous key from getKeyName; a different key resets the multi-tap counters so
     * it starts a new character.
     */
    public String lastKeyName = "";
    /**
     * Time of the last accepted press for each digit key, indexed by the digit. The 900 ms
     * multi-tap window is measured from this.
     * <p>
     * tapTimes has 20 slots and tapCounts 22. resetBuffers replaces both with 20-slot arrays,
     * so indexes 20 and 21 of tapCounts only exist until the first reset.
     */
    private long[] tapTimes = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Press count per digit key within the 900 ms window; handleKeyInput picks the character from
     * this count modulo the key's cycle length.
     */
    private int[] tapCounts = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Off-screen image every frame is drawn into. It is created on the first paint at full-screen
     * size and copied to the display at the end of paint.
     */
    public Image background;
    /**
     * 1 when the store did not hold 45 records at construction; loadEmoticonSheet then calls
     * resetSession, which clears it.
     */
    public static int settingsMissing = 0;
    public static String headerText = "";
    public static String footerText = "";
    public boolean chatFlag;
    /**
     * Scrolling secondary text of the focused contact row. drawIconMenuItem loads marqueeFullText
     * and marqueeText while marqueeTicks is 0, and the move methods clear all three when focus
     * changes.
     */
    public static String marqueeFullText = "";
    public static String marqueeText = "";
    public static int marqueeTicks = 0;
    public static int marqueeWidth = 0;
    /**
     * Text lines of the status panel drawn by drawMainOptions; an empty availableStatus is
     * replaced with a fixed text on the next draw.
     */
    public static String availableStatus = "I'm available";
    public static String onlineStatus = "Online";
    public static String offlineMessage = "0 new offline msg";
    public static String emptyStatus = "";
    public Image iconMx;
    /**
     * checkIcon marks a checked box in drawCheckBox, and radioOnIcon and radioOffIcon are the two
     * radio states in drawRadioItem. They stay null if the constructor's image loading fails
     * before reaching them.
     */
    public Image checkIcon;
    public Image radioOffIcon;
    public Image radioOnIcon;
    /**
     * Number of 18 px emoticon cells per grid row, one less than fit, set on the first paint; for
     * screenWidth 240 it is (240 - 6) / 18 - 1 = 12.
     */
    public int charStep = 0;
    /**
     * Per-instance flag for the one-time setup of sizes, fonts and pixel buffers at the start of
     * paint.
     */
    public boolean initialized;

    /**
     * Loads fonts, timers, icons and stored settings, then builds the message TextBox. Settings
     * come from the record store only when it holds exactly 45 records; otherwise settingsMissing
     * is raised so that loadEmoticonSheet writes defaults later.
     */
    public ChatCanvas(max99 app)
    {
        String[] inputBuffer = new String[1];
        inputBuffer[0] = "abcdefghijklmnopqrstuvwxyz.-_?";
        background = null;
        chatFlag = false;
        this.baseUrl = new StringBuffer().append(this.baseUrl).append("le ja tu se pi ke n yu ti fg lo").toString();
        // fontFaces[0], fontStyles[0] and [1] and fontSizes[0] give the system face, plain and
        // bold styles and the small size.
        font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        boldFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
        Font.getFont(fontFaces[0], fontStyles[2], fontSizes[0]);
        lineHeight = font.getHeight();
        // Full-screen mode is set before getHeight and getWidth so the stored size covers the
        // whole display.
        setFullScreenMode(true);
        screenHeight = getHeight();
        screenWidth = getWidth();
        connectTimer = new Timer();
        connectTask = new AnimationTask();
        clockTimer = new Timer();
        clockTaskField = new PeriodicTask();
        // The clock task first runs after 1000 ms and then repeats every 1000 ms.
        clockTimer.schedule(clockTaskField, 1000L, 1000L);
        baseUrl = new StringBuffer().append(baseUrl).append("wap.chat.example").toString();
        // Every screen starts its content at lineHeight + 12, which is 27 px for a 15 px font,
        // just below the tab strip. The last four slots start at 25.
        itemY = new int[]
        {
            lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12,
            lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12,
            lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12,
            lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, 25, 25, 25, 25
        };
        // The emoticon grid adds its own offset of 2 * lineHeight + 12 plus one row, so its base
        // here is 0.
        itemY[21] = 0;
        this.app = app;
        // Every field starts as an empty string because drawTextBox reads its length to build a
        // password mask and draws it as text.
        for (int i = 0; i < 90; i++)
        {
            fieldValues[i] = "";
        }

        try
        {
            // Loads p7.png to p22.png into icons[7] to icons[22]. An exception stops the remaining
            // loads, leaves those slots null and only prints "error".
            for (int i = 7; i < 23; i++)
            {
                icons[i] = CalraRel.createImage(new StringBuffer().append("/icons/p").append(i).append(".png").toString(), "az");
            }
            iconMx = CalraRel.createImage("/icons/mx.png", "az");
            checkIcon = CalraRel.createImage("/icons/2.png", "az");
            radioOnIcon = CalraRel.createImage("/icons/o2.png", "az");
            radioOffIcon = CalraRel.createImage("/icons/o1.png", "az");
        }
        catch (Exception e)
        {
            CalraRel.out.println("error");
        }

        // Defaults for the IP and port fields, kept unless the store below supplies records 9 and
        // 10.
        fieldValues[7] = host;
        fieldValues[8] = "20999";

        // a fully initialised settings store holds 45 records
        connector.open();
        if (connector.getRecordCount() == 45)
        {
            try
            {
                // Records are numbered from 1. Record 1 is the username in field 5, which
                // drawMessageList also uses to colour the user's own lines, and records 3 and 4
                // are the remember and invisible checkboxes.
                fieldValues[5] = connector.readRecord(1);
                checkboxStates[0] = Integer.parseInt(connector.readRecord(3));
                checkboxStates[1] = Integer.parseInt(connector.readRecord(4));
                if (checkboxStates[0] == 1)
                {
                    // Record 2 is loaded only when checkboxStates[0] is 1; otherwise
                    // fieldValues[6] stays at the empty string set above.
                    fieldValues[6] = connector.readRecord(2);
                }
                checkboxStates[2] = Integer.parseInt(connector.readRecord(5));
                checkboxStates[3] = Integer.parseInt(connector.readRecord(6));
                checkboxStates[4] = Integer.parseInt(connector.readRecord(7));
                checkboxStates[5] = Integer.parseInt(connector.readRecord(8));
                // Records 9 and 10 replace the default IP and port set above.
                fieldValues[7] = connector.readRecord(9);
                fieldValues[8] = connector.readRecord(10);
                // Records 11 to 14, and 18 below, restore the theme radio slots that applyTheme
                // reads on the next paint.
                selectionState[0] = Integer.parseInt(connector.readRecord(11));
                selectionState[1] = Integer.parseInt(connector.readRecord(12));
                selectionState[2] = Integer.parseInt(connector.readRecord(13));
                selectionState[3] = Integer.parseInt(connector.readRecord(14));
                // Records 15 and 16 hold the multi set ID and password edited on screen 18.
                fieldValues[26] = connector.readRecord(15);
                fieldValues[27] = connector.readRecord(16);
                checkboxStates[6] = Integer.parseInt(connector.readRecord(17));
                selectionState[4] = Integer.parseInt(connector.readRecord(18));
                // Records 19 to 28 hold the ten quick texts in fields 30 to 39, the same fields
                // showQuickTextMenu lists.
                fieldValues[30] = connector.readRecord(19);
                fieldValues[31] = connector.readRecord(20);
                fieldValues[32] = connector.readRecord(21);
                fieldValues[33] = connector.readRecord(22);
                fieldValues[34] = connector.readRecord(23);
                fieldValues[35] = connector.readRecord(24);
                fieldValues[36] = connector.readRecord(25);
                fieldValues[37] = connector.readRecord(26);
                fieldValues[38] = connector.readRecord(27);
                fieldValues[39] = connector.readRecord(28);
                checkboxStates[7] = Integer.parseInt(connector.readRecord(29));
                // Records 30 and 31 restore the soft key codes, which the end of the constructor
                // copies into fields 43 and 44.
                keyBackCode = connector.readRecord(30);
                keyEndCode = connector.readRecord(31);
                fieldValues[46] = "http://";
                checkboxStates[8] = Integer.parseInt(connector.readRecord(33));
                // Records 34 to 43 fill fields 48 to 57: the private chat limit and reject text,
                // then the four IM ID and password pairs edited on screen 30.
                fieldValues[48] = connector.readRecord(34);
                fieldValues[49] = connector.readRecord(35);
                fieldValues[50] = connector.readRecord(36);
                fieldValues[51] = connector.readRecord(37);
                fieldValues[52] = connector.readRecord(38);
                fieldValues[53] = connector.readRecord(39);
                fieldValues[54] = connector.readRecord(40);
                fieldValues[55] = connector.readRecord(41);
                fieldValues[56] = connector.readRecord(42);
                fieldValues[57] = connector.readRecord(43);
                checkboxStates[9] = Integer.parseInt(connector.readRecord(44));
                // Record 44 above is the auto login checkbox, and record 45 lands in field 60.
                fieldValues[60] = connector.readRecord(45);
            }
            catch (Exception e)
            {
                // A failed read or parse stops loading at that record and keeps the values already
                // set. It also shows the exception message in the message box on the first paint.
                dialogShown = 1;
                dialogText = e.getMessage();
            }
        }
        else
        {
            // With fewer or more than 45 records nothing is read, so every field keeps its
            // default.
            settingsMissing = 1;
        }
        connector.close();

        // Up to 300 characters.
        inputBox = new TextBox("Enter text to send", "", 300, TextField.ANY);
        // Send has priority 1, so it is listed ahead of the two insert commands.
        backCommand = new Command("Back", Command.BACK, 0);
        addCommand = new Command("Add emoticon", Command.OK, 2);
        cmdMenu = new Command("Add QText", Command.OK, 3);
        sendCommand = new Command("Send", Command.OK, 1);

        // Commands are added to inputBox once, and commandAction matches them by identity.
        inputBox.addCommand(sendCommand);
        inputBox.addCommand(addCommand);
        inputBox.addCommand(cmdMenu);
        inputBox.addCommand(backCommand);
        // Fields 43 and 44 mirror the key codes so the key mapping screen shows the current
        // values.
        fieldValues[43] = keyBackCode;
        fieldValues[44] = keyEndCode;

        currentUrl = baseUrl;
    }

    public final void run()
    {
    }

    // writes the default settings records when the store is not fully initialised
    private static void resetSession()
    {
        // Opens the store and writes defaults only when the record count is not 45. It always
        // closes the store and clears the dialog afterwards.
        connector.open();
        if (connector.getRecordCount() != 45)
        {
            // The store is emptied first, so the 45 addRecord calls below get record numbers 1 to
            // 45 in order, matching the readRecord numbers in the constructor.
            connector.clear();
            // Records 1 to 18 are: empty username and password, five unchecked boxes, the
            // emoticons box checked, the host and default port, the first theme selected, three
            // unselected theme slots, an empty multi set, auto refresh off and the fifth theme
            // slot off.
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("1");
            connector.addRecord(host);
            connector.addRecord("20999");
            connector.addRecord("1");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("0");
            connector.addRecord("0");
            // Records 19 to 28 are the ten default quick texts.
            connector.addRecord(" Wait , I'm away");
            connector.addRecord(" I'll be right back");
            connector.addRecord(" Sorry, I'm busy");
            connector.addRecord(" My name is xyzx");
            connector.addRecord(" My ASL is 19 m indonesia");
            connector.addRecord(" I'm driving");
            connector.addRecord(" Sorry, I was DC");
            connector.addRecord(" I'm back:)");
            connector.addRecord(" I'm tired");
            connector.addRecord(" Please don't disturb me");
            // Record 29 is the active typing checkbox, off.
            connector.addRecord("0");
            // Only 29 records exist at this point, enough to read the quick texts back into fields
            // 30 to 39 before the rest are written.
            fieldValues[30] = connector.readRecord(19);
            fieldValues[31] = connector.readRecord(20);
            fieldValues[32] = connector.readRecord(21);
            fieldValues[33] = connector.readRecord(22);
            fieldValues[34] = connector.readRecord(23);
            fieldValues[35] = connector.readRecord(24);
            fieldValues[36] = connector.readRecord(25);
            fieldValues[37] = connector.readRecord(26);
            fieldValues[38] = connector.readRecord(27);
            fieldValues[39] = connector.readRecord(28);
            // Fields 48 and 49 get the values that records 34 and 35 are given below.
            fieldValues[48] = "0";
            fieldValues[49] = "You cannot start private chat with me at the moment, you may try later";
            // Records 30 and 31 are the default soft key codes -6 and -7.
            connector.addRecord("-6");
            connector.addRecord("-7");
            // Record 32 is never read back; the constructor puts a fixed prefix in
            // fieldValues[46] instead.
            connector.addRecord("C:/");
            // Records 33 to 35 are animated emoticons on, private chat limit 0 and the reject
            // text.
            connector.addRecord("1");
            connector.addRecord("0");
            connector.addRecord("You cannot start private chat with me at the moment, you may try later");
            // Records 36 to 43 are empty IM IDs and passwords; record 44 is auto login off and
            // record 45 the value mirrored into field 60.
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("0");
            connector.addRecord("c:/");
            fieldValues[60] = "c:/";
            // Cleared so that a later loadEmoticonSheet does not rewrite the store.
            settingsMissing = 0;
        }
        connector.close();

        // Closes the installing message box shown by loadEmoticonSheet and repaints through the
        // canvas held in max99.canv.
        dialogShown = 0;
        cursorPos = 0;
        max99.canv.repaint();
    }

    /**
     * Resets the selection and counters and empties the listed vectors. contactList, messageList
     * and wrappedLines are not cleared here.
     */
    public static void clearLists()
    {
        currentChatName = "";
        selectedIndex = 0;
        rightTabActive = 0;
        twoTabs = 0;
        menuOpen = 0;
        privateChatCount = 0;
        historySenders.removeAllElements();
        historyMessages.removeAllElements();
        historyList.removeAllElements();
        chatTypes.removeAllElements();
        lineSenders.removeAllElements();
        lineTexts.removeAllElements();
        chatNames.removeAllElements();
        lineColors.removeAllElements();
        lineSenderColors.removeAllElements();
        chatScrollOffsets.removeAllElements();
        chatTopPositions.removeAllElements();
        alerts.removeAllElements();
        unreadFlags.removeAllElements();
    }

    /**
     * Draws one complete frame. The first call sizes everything from the full-screen canvas. Every
     * call applies the theme, draws the current screen and then the overlays, and copies the
     * finished image in one drawImage.
     */
    final public void paint(Graphics g) {
        try {
            // This setup runs on the first paint rather than in the constructor so sizes are read
            // once the canvas is shown full screen; it also recomputes font and lineHeight.
            if (!initialized) {
                font = Font.getFont(fontFaces[0], //fontFace
                        fontStyles[0], //fontStyle
                        fontSizes[0]);   //fontSize
                lineHeight = font.getHeight();

                setFullScreenMode(true);
                screenHeight = getHeight();
                screenWidth = getWidth();

                background = Image.createImage(screenWidth, screenHeight);
                Image.createImage(background);

                contactCount = ((screenHeight - lineHeight - 1)
                        - lineHeight) / lineHeight + 3;

                charStep = (screenWidth - 6) / 18 - 1;

                // semi-transparent pixel buffers used for panel backgrounds
                dimPixels = new int[screenWidth * screenHeight];
                panelPixels = new int[screenWidth * screenHeight];
                // 0x90000000 is black and 0x90500000 dark red, both at alpha 0x90, about 56
                // percent opacity, which is blended because drawRGB is called with processAlpha
                // true.
                for (int i = 0; i < dimPixels.length; i++) {
                    dimPixels[i] = 0x90000000;
                }
                for (int i = 0; i < panelPixels.length; i++) {
                    panelPixels[i] = 0x90500000;
                }
                initialized = true;
            }

            // draw into the off-screen image, then copy it to the screen
            Graphics graphics = background.getGraphics();

            // Theme colours are recomputed before any drawing, so a radio change on the Setting
            // screen shows on the next frame.
            applyTheme();
            // Form screens set title, subtitle, soft key captions and lastFocusIndex as a side
            // effect of drawing, so the key handlers see the values of the frame last painted.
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
                // When menuRepaintOnly is set, the state-7 frame draws nothing and just clears the
                // flag. With an empty chatNames the state switches to 5, and the contacts list
                // first appears on the next paint.
                if (menuRepaintOnly == 0) {
                    if (chatNames.size() > 0) {
                        drawChatScreen(graphics);
                    } else {
                        screenState = 5;
                    }
                } else {
                    menuRepaintOnly = 0;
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
                drawSetup(graphics);
            } else if (screenState == 19) {
                drawPictureConfirm(graphics);
            } else if (screenState == 20) {
                drawItemList(graphics);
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
                drawAccountSetup(graphics);
            } else if (screenState == 31) {
                drawCaptcha(graphics);
            } else if (screenState == 32) {
                drawStatusForm(graphics);
            } else if (screenState == 33) {
                drawAudioPlayerForm(graphics);
            }
            // Overlays follow the screen in this order, so the message box covers an open menu and
            // the inline entry box.
            if (menuOpen == 1) {
                drawMenuList(graphics);
            }
            if (inlineEntry == 1) {
                drawFooter(graphics);
            }
            if (dialogShown == 1) {
                drawMessageBox(cursorPos, dialogTitle, dialogText, graphics);
            }
            String message;
            // presenceNotice must not be null, because equals is called on it. An empty string hides the
            // top-right panel.
            if (!(message = presenceNotice).equals("")) {
                int width = font.stringWidth(message);
                drawRgbRegion(screenWidth - width - 5, lineHeight + 8, width + 5, lineHeight, panelPixels, graphics);
                graphics.setColor(colorWhite);
                graphics.setFont(font);
                graphics.drawString(message, screenWidth - 2, lineHeight + 8, Graphics.RIGHT | Graphics.TOP);
            }
            // inputModeLabel is drawn bottom-centred on every frame and must not be null.
            graphics.drawString(inputModeLabel, screenWidth / 2, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);

            // This copy is the last step, so an exception anywhere above skips it and the display
            // keeps the previous frame.
            g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
        }
    }

    /**
     * Inline entry box: a white three-line panel at the bottom with chatBuffer wrapped inside and
     * the Options and Back captions on its bottom line.
     */
    private void drawFooter(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(colorWhite);
        graphics.fillRect(3, screenHeight - lineHeight * 3, screenWidth - 6, lineHeight * 3);
        graphics.setColor(borderColor);
        graphics.drawRect(3, screenHeight - lineHeight * 3, screenWidth - 6, lineHeight * 3 - 2);
        graphics.drawRect(2, screenHeight - lineHeight * 3 - 1, screenWidth - 4, lineHeight * 3);
        // Once chatBuffer is wider than two screens less 20 px, which is 460 px at width 240, only
        // its last 25 characters are wrapped, so the newest text stays visible.
        if (font.stringWidth(chatBuffer) > screenWidth * 2 - 20) {
            // smileys 1 draws emoticon codes as icons, and minY and maxY keep the text inside the
            // three-line panel.
            wrapText(chatBuffer.substring(chatBuffer.length() - 25), 0, 5, screenHeight - 2 * lineHeight, 1, 0, screenHeight - 3 * lineHeight, screenHeight - lineHeight, font, graphics, 0, 0);
        } else {
            wrapText(chatBuffer, 0, 5, screenHeight - 2 * lineHeight, 1, 0, screenHeight - 3 * lineHeight, screenHeight - lineHeight, font, graphics, 0, 0);
        }
        // Options opens the write message list through handleCommand, and Back ends inline entry
        // through the screen 7 branch of handleSoftKey.
        if (dialogShown == 0) {
            leftSoftKey = "Options";
            rightSoftKey = "Back";
            graphics.setColor(colorBlack);
            graphics.drawString("Options", 5, screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.LEFT);
            graphics.drawString("Back", screenWidth - 5, screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.RIGHT);

        }
    }

    /**
     * Screen 0: five input fields and a Create account button, with focus indices 0 to 5.
     */
    private void drawSignUpForm(Graphics graphics) {
        title = "Sign Up";
        subtitle = "";
        // Starting at itemY[screenState] makes the whole form move when updateScroll or the paging
        // keys change that value.
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRoundRect(3, lineHeight + 8, screenWidth - 6, screenHeight - 2 * lineHeight - 10, 5, 5);
        // drawTextBox takes the focus index, the fieldValues slot and the input type (0 any text,
        // 1 password, 2 numeric), and returns the y for the next item.
        y = drawTextBox(x, y, "Username :", 0, 0, 0, graphics);
        y = drawTextBox(x, y, "Password:", 1, 1, 1, graphics);
        y = drawTextBox(x, y, "Cell Number", 2, 2, 0, graphics);
        y = drawTextBox(x, y, "Email Address", 3, 3, 0, graphics);
        y = drawTextBox(x, y, "Referral ID", 4, 4, 0, graphics);
        // The first command field is the screen number and the second the button's position on it.
        // The button's focus index must match lastFocusIndex below.
        drawButton(graphics, x, y + 5, "Create account", "0=0=0=0=", 5);
        lastFocusIndex = 5;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        // Tab mode 2 draws the title alone in a single active tab.
        drawFooter(2, graphics);
    }

    /**
     * Screen 14: one URL field and an Open URL button.
     */
    private void drawUrlForm(Graphics graphics) {
        title = "URL";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRoundRect(3, lineHeight + 8, screenWidth - 6, screenHeight - 2 * lineHeight - 10, 5, 5);
        y = drawTextBox(x, y, "Enter URL", 0, 46, 0, graphics);
        drawButton(graphics, x, y + 5, "Open URL", "14=0=0=0=", 1);
        lastFocusIndex = 1;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 32: one status text field and a Submit button.
     */
    private void drawStatusForm(Graphics graphics) {
        title = "Status Update";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRoundRect(3, lineHeight + 8, screenWidth - 6, screenHeight - 2 * lineHeight - 10, 5, 5);
        // Field 59 holds the status text and is not one of the stored records.
        y = drawTextBox(x, y, "Set new status message", 0, 59, 0, graphics);
        drawButton(graphics, x, y + 5, "Submit", "32=0=0=0=", 1);
        lastFocusIndex = 1;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 26: two key code fields, instructions, the last key code received, and Save and Back
     * buttons.
     */
    private void drawKeyMappingForm(Graphics graphics) {
        title = "Key mapping";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRoundRect(3, lineHeight + 8, screenWidth - 6, screenHeight - 2 * lineHeight - 10, 5, 5);
        // Fields 43 and 44 hold the soft key codes as text, copied there from keyBackCode and
        // keyEndCode by the constructor.
        y = drawTextBox(x, y, "Left selection key code", 0, 43, 0, graphics);
        y = drawTextBox(x, y, "Right selection key code", 1, 44, 0, graphics);
        y = wrapText("Press left selection key and right selection key and note key codes, then put the corresponding key codes in text boxes and press save", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        // keyCode is the last key pressed; __keyPressed repaints this screen on every key so the
        // value stays current.
        y = wrapText("key code = " + keyCode, 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawButton(graphics, x, y + 5, "Save", "26=0=0=0=", 2);
        y = drawButton(graphics, x, y + 5, "Back", "26=1=0=0=", 3);
        lastFocusIndex = 3;
        // Both soft key captions are blank here. On screen 26 handleCommand and handleSoftKey only
        // repaint, so the Save and Back buttons are the way off this screen.
        if (dialogShown == 0) {
            leftSoftKey = "";
            rightSoftKey = "";
        }
        drawFooter(2, graphics);
    }

    public static void loadEmoticonSheet() {
        // With settingsMissing 1 the session is reset and an installing dialog is shown before the
        // image lookup.
        if (settingsMissing == 1) {
            ChatCore.showDialog("", "Installing..", "Back", "", 1);
            resetSession();
        }
        Image image;
        // Until the image is in the store, a download of f.png from webBaseUrl is started and the
        // method returns. emoticonSheet stays unset and the icons are not loaded on that pass.
        if ((image = ImageStore.loadImage("MAX99_2", "p12")) == null) {
            FileDownloader sheetDownloader = new FileDownloader(webBaseUrl + "f.png", -3);
            sheetDownloader.start();
            return;
        }
        emoticonSheet = image;
        ChatCore.loadIcons();
    }

    /**
     * Screen 2, the first screen: username and password fields, two checkboxes and four buttons.
     */
    private void drawLoginForm(Graphics graphics) {
        title = "Login";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        // Unlike the rounded panel of the sign up form, this fills the whole screen white.
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawTextBox(x, y, "Username :", 0, 5, 0, graphics);
        y = drawTextBox(x, y, "Password:", 1, 6, 1, graphics);
        // Checkboxes publish "-1=-1=[checkbox]=n=", where n is the checkboxStates slot they show.
        y = drawCheckBox(x, y, "Remember password", "[checkbox]=0", 2, checkboxStates[0], graphics);
        y = drawCheckBox(x, y, "Sign in as invisible", "[checkbox]=1", 3, checkboxStates[1], graphics);
        // Sign in is focus index 4, and cursorPositions[2] starts at 4, so it is focused when the
        // app opens.
        y = drawButton(graphics, x, y + 5, "Sign in", "2=0=0=0=", 4);
        y = drawButton(graphics, x, y, "Sign up", "2=1=0=0=", 5);
        y = drawButton(graphics, x, y, "Settings", "2=2=0=0=", 6);
        y = drawButton(graphics, x, y, "Forgot details", "2=3=0=0=", 7);
        lastFocusIndex = 7;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            // The right soft key reads Exit because handleSoftKey on screen 2 exits the MIDlet.
            rightSoftKey = "Exit";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 3: IP and port fields with Save IP and Find IP buttons.
     */
    private void drawConnectionForm(Graphics graphics) {
        title = "Connection Setting";
        subtitle = "";
        int y = itemY[screenState];
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawTextBox(x, y, "IP", 0, 7, 0, graphics);
        // Port is field 8 with numeric input, and IP is field 7.
        y = drawTextBox(x, y, "Port", 1, 8, 2, graphics);
        y = drawButton(graphics, x, y, "Save IP", "3=0=0=0=", 2);
        y = drawButton(graphics, x, y, "Find IP", "3=1=0=0=", 3);
        lastFocusIndex = 3;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 4: one username field in field 9 and a Send Details button.
     */
    private void drawForgotForm(Graphics graphics) {
        title = "Forgot details";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawTextBox(x, y, "Enter exampleco username", 0, 9, 0, graphics);
        drawButton(graphics, x, y, "Send Details", "4=0=0=0=", 1);
        lastFocusIndex = 1;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 27: a target field in field 45 and a Private Chat button.
     */
    private void drawPrivateChatForm(Graphics graphics) {
        title = "Private Chat";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawTextBox(x, y, "Enter target", 0, 45, 0, graphics);
        drawButton(graphics, x, y, "Private Chat", "27=0=0=0=", 1);
        lastFocusIndex = 1;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 33: four player buttons and a volume bar.
     */
    private void drawAudioPlayerForm(Graphics graphics) {
        title = "Audio Player";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // There are no text boxes here, so focus indices 0 to 3 are the four buttons.
        y = drawButton(graphics, x, y, "Open file", "33=0=0=0=", 0);
        y = drawButton(graphics, x, y, "Pause", "33=1=0=0=", 1);
        y = drawButton(graphics, x, y, "Resume", "33=2=0=0=", 2);
        y = drawButton(graphics, x, y, "Stop", "33=3=0=0=", 3);
        // The caption and bar read VoiceRecorder.volumeLevel, which moveLeft and moveRight keep
        // between 0 and 10.
        y = wrapText("Volume[" + VoiceRecorder.volumeLevel + "]", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        graphics.setColor(borderColor);
        // Bar width is (screenWidth - 20) / 10 per level, so on a 240 px screen each step adds 22
        // px and level 10 fills 220 px.
        graphics.fillRect(10, y, (screenWidth - 20) / 10 * VoiceRecorder.volumeLevel, 10);
        graphics.drawRect(x - 1, y - 1, screenWidth - 18, 11);
        lastFocusIndex = 3;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 1: a mobile number field, a send button, a code field and three more buttons, with
     * focus indices 0 to 5.
     */
    private void drawAuthenticationForm(Graphics graphics) {
        title = "Authentication";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        y = drawTextBox(x, y, "Step 1 : Enter Mobile number", 0, 42, 0, graphics);
        y = wrapText("Write mobile number in international formate, for instance  +9233312345678", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        // color 2 selects palette entry 2, 0xFF0000, so the charge note is drawn in red.
        y = wrapText("NOTE: Authentication sms will be charged by your service provider.", 0, 5, y, 1, 2, 0, screenHeight, font, graphics, 0, 0);
        y = drawButton(graphics, x, y, "Send authentication code", "1=0=0=0=", 1);
        y = wrapText("Wait here until you get your authentication code", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        // The code field has focus index 2 because the send button above took index 1; it edits
        // field 47.
        y = drawTextBox(x, y, "Step 2 : Enter your authentication code", 2, 47, 0, graphics);
        y = drawButton(graphics, x, y, "Authenticate Me", "1=1=0=0=", 3);
        y = drawButton(graphics, x, y, "Authenticate Later", "1=2=0=0=", 4);
        y = drawButton(graphics, x, y, "Info", "1=3=0=0=", 5);
        lastFocusIndex = 5;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 29: fixed text lines, the device platform and a Close button.
     */
    private void drawAboutForm(Graphics graphics) {
        title = "About";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = wrapText("This is tester version, most of the features will be functional in full version", 0, 5, y + lineHeight, 1, 2, 0, screenHeight, font, graphics, 0, 0);
        y = wrapText("Website: www.exampleco.example", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = wrapText("Wap site: wap.exampleco.example", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = wrapText("Forum: forum.exampleco.example", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = wrapText("contact email: contact@exampleco.example", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        // microedition.platform is the standard MIDP system property naming the device; null or
        // empty is shown as Unknown.
        String platform = System.getProperty("microedition.platform");
        if (platform == null || platform.equals("")) {
            platform = "Unknown";
        }
        y = wrapText("Platform: " + platform, 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = wrapText("Copyright \u00c2\u00a9 2009 Exampleco team", 0, 5, y, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        drawButton(graphics, x, y, "Close", "29=0=0=0=", 0);
        lastFocusIndex = 0;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 10: the newest add request text and five answer buttons, with focus indices 0 to 4.
     */
    private void drawAddRequestForm(Graphics graphics) {
        title = "Add Request";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        String bString = contactList.elementAt(contactList.size() - 1) + " has sent you an add request with the following message "
                + " : [" + messageList.elementAt(messageList.size() - 1) + "]";
        y = wrapText(bString, 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawButton(graphics, x, y, "Add to contact list", "10=0=0=0=", 0);
        y = drawButton(graphics, x, y, "Reject", "10=1=0=0=", 1);
        y = drawButton(graphics, x, y, "Remind me later", "10=2=0=0=", 2);
        y = drawButton(graphics, x, y, "Skip all", "10=3=0=0=", 3);
        y = drawButton(graphics, x, y, "Reject all", "10=4=0=0=", 4);
        lastFocusIndex = 4;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 13: username and request message fields in fields 10 and 11, and an Add to contacts
     * button.
     */
    private void drawAddContactForm(Graphics graphics) {
        title = "Add Contact";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawTextBox(x, y, "Enter exampleco username", 0, 10, 0, graphics);
        y = drawTextBox(x, y, "Write request message", 1, 11, 0, graphics);
        drawButton(graphics, x, y, "Add to contacts", "13=0=0=0=", 2);
        lastFocusIndex = 2;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 22: recipient and message fields in fields 28 and 29, and a Send button.
     */
    private void drawOfflineMessageForm(Graphics graphics) {
        title = "Send Offline Message";
        subtitle = "";
        int y = itemY[screenState] + 0;
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        y = drawTextBox(x, y, "Send to:", 0, 28, 0, graphics);
        y = drawTextBox(x, y, "Message", 1, 29, 0, graphics);
        drawButton(graphics, x, y, "Send", "22=0=0=0=", 2);
        lastFocusIndex = 2;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 9: a numeric phone field in field 12, a name field in field 22, a button and a charge
     * note.
     */
    private void drawInviteForm(Graphics graphics) {
        title = "Invite Friend";
        subtitle = "";
        int y = itemY[screenState];
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        String bString = "NOTE: Invitation sms will be charged by your service provider.";
        y = drawTextBox(x, y, "Enter Mobile Number", 0, 12, 2, graphics);
        y = drawTextBox(x, y, "Enter Your name", 1, 22, 0, graphics);
        y = drawButton(graphics, x, y, "Invite friend", "9=0=0=0=", 2);
        wrapText(bString, 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        lastFocusIndex = 2;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 8: checkboxes, two text fields, five theme radio rows, three menu links and Save,
     * with focus indices 0 to 17.
     */
    private void drawSettingsForm(Graphics graphics) {
        title = "Setting";
        subtitle = "";
        int y = itemY[screenState];
        int x = 10;
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Checkbox focus indices 0 to 6 show slots 2 to 8 of checkboxStates, which the constructor
        // loads from records 5 to 8, 17, 29 and 33.
        y = drawCheckBox(x, y, "Sound on", "[checkbox]=2", 0, checkboxStates[2], graphics);
        y = drawCheckBox(x, y, "Hide offline contacts", "[checkbox]=3", 1, checkboxStates[3], graphics);
        y = drawCheckBox(x, y, "Hide all contacts", "[checkbox]=4", 2, checkboxStates[4], graphics);
        y = drawCheckBox(x, y, "Emoticons", "[checkbox]=5", 3, checkboxStates[5], graphics);
        // the label of this checkbox is drawn as wrapped text next to it
        drawCheckBox(x, y, "", "[checkbox]=6", 4, checkboxStates[6], graphics);
        // The label is indented 26 px to sit beside the box, and wrapText returns the y below it
        // for the next item.
        y = wrapText("Auto refresh room list(1 min interval)", 26, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        y = drawCheckBox(x, y, "Use Active typing", "[checkbox]=7", 5, checkboxStates[7], graphics);
        y = drawCheckBox(x, y, "Use Animated emoticons", "[checkbox]=8", 6, checkboxStates[8], graphics);
        // Fields 48 and 49 are the private chat limit and reject text, stored as records 34 and
        // 35.
        y = drawTextBox(x, y, "PVT chat limit , put 0 for unlimited", 7, 48, 2, graphics);
        y = drawTextBox(x, y, "Set private chat reject text", 8, 49, 0, graphics);
        y = wrapText("Select theme", 0, 5, y + lineHeight, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        // Radio rows carry their selectionState slot, 0 to 4, and the group bounds 0 and 4 in
        // "[radio]=slot=0=4=".
        y = drawRadioItem(x, y, "Purple", 9, 0, 0, 4, graphics);
        y = drawRadioItem(x, y, "Pink", 10, 1, 0, 4, graphics);
        y = drawRadioItem(x, y, "Orange", 11, 2, 0, 4, graphics);
        y = drawRadioItem(x, y, "Blue", 12, 3, 0, 4, graphics);
        y = drawRadioItem(x, y, "Green", 13, 4, 0, 4, graphics);
        // Menu links draw as highlighted text rather than boxed buttons, and each returns the
        // baseline for the next.
        y = drawMenuItem(x, y + lineHeight, "Edit QText", "8=1=0=0=", 14, graphics);
        y = drawMenuItem(x, y, "Key mapping", "8=2=0=0=", 15, graphics);
        y = drawMenuItem(x, y, "Update emoticons", "8=4=0=0=", 16, graphics);
        // Save is item 17, which is the value given to lastFocusIndex below.
        y = drawButton(graphics, x, y, "Save", "8=0=0=0=", 17);

        lastFocusIndex = 17;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 21: a grid of emoticon images with the focused cell's caption near the bottom.
     */
    private void drawEmoticonForm(Graphics graphics) {
        title = "Insert Emoticon";
        subtitle = "";

        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(colorBlack);
        graphics.setFont(font);
        graphics.drawString("Select emoticon", 10, lineHeight + 12, Graphics.LEFT | Graphics.TOP);

        int cellSize = 18;
        // Left margin that centres charStep cells: with screenWidth 240 and charStep 12 it is (240
        // - 216) / 2 = 12.
        int columns = (screenWidth - charStep * cellSize) / 2;
        int xim = columns;
        // itemY[21] is 0 from the constructor, so with lineHeight 15 the first row's images sit on
        // y 42 + 18 = 60.
        int yim = itemY[screenState] + lineHeight * 2 + 12;

        // The loop bound is inclusive, so emoticonNames and emoticonImages need emoticonCodeMax + 1
        // entries. Because i % charStep is 0 at i = 0, the first row also starts with a step,
        // which puts the first images at yim + 18. Images are anchored at their bottom edge on
        // yim.
        for (int i = 0, size = emoticonCodeMax; i <= size; i++) {
            if (i % charStep == 0) {
                xim = columns;
                yim += 18;
            } else {
                xim += 18;
            }
            // The focused cell gets an 18 px red square behind its image and publishes its edges
            // to updateScroll.
            if (i == cursorPositions[screenState]) {
                graphics.setColor(colorBlack);
                graphics.drawString(emoticonNames[i], 10, screenHeight - lineHeight * 2 - 12, Graphics.LEFT | Graphics.TOP);
                focusTops[screenState] = yim - 16;
                focusBottoms[screenState] = yim + 2;
                updateScroll(focusTops[screenState], focusBottoms[screenState]);
                graphics.setColor(0xff0000);
                graphics.fillRect(xim - 2, yim - 16, 18, 18);
            }
            graphics.drawImage(emoticonImages[i], xim, yim, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (dialogShown == 0) {
            leftSoftKey = "Insert";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 12: four colour fields in fields 13 to 16 and one button, with focus indices 0 to 4.
     */
    private void drawThemeEditor(Graphics graphics) {
        title = "Edit theme";
        subtitle = "";
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Each draw call returns the y just below what it drew, which chains the layout. The
        // fourth argument is the item's focus index, running 0 to 4 here in drawing order.
        // lastFocusIndex must equal the last index whenever items are added or removed.
        int ey = drawTextBox(10, itemY[screenState], "Enter Color #1", 0, 13, 0, graphics);
        ey = drawTextBox(10, ey, "Enter Color #2", 1, 14, 0, graphics);
        ey = drawTextBox(10, ey, "Enter Color #3", 2, 15, 0, graphics);
        ey = drawTextBox(10, ey, "Background Color", 3, 16, 0, graphics);
        drawButton(graphics, 10, ey, "Invite friend", "btnSignUp>0", 4);
        lastFocusIndex = 4;
        // Soft key labels are replaced only while dialogShown is 0. Otherwise the labels already
        // set stay on screen.
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 31: the captcha image, a code field and a Join Room button.
     */
    private void drawCaptcha(Graphics graphics) {
        title = "Captcha";
        subtitle = "";
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = itemY[screenState];
        if (captchaImage != null) {
            // The image hangs from its top-left corner. With no image, the input
            // field starts at itemY[screenState].
            graphics.drawImage(captchaImage, 5, ey, Graphics.TOP | Graphics.LEFT);
            ey += captchaImage.getHeight();
        }
        // Field 58 holds the typed captcha code.
        int cy = drawTextBox(10, ey, "Enter captcha code", 0, 58, 0, graphics);
        drawButton(graphics, 10, cy, "Join Room", "31=1=0=0=", 1);
        lastFocusIndex = 1;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 23: ten quick text fields and a Save button, with focus indices 0 to 10.
     */
    private void drawQTextEditor(Graphics graphics) {
        title = "QText";
        subtitle = "";
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Fields 30 to 39 are the quick texts saved as records 19 to 28 and listed by
        // showQuickTextMenu.
        int ey = drawTextBox(10, itemY[screenState], "QText #1", 0, 30, 0, graphics);
        ey = drawTextBox(10, ey, "QText #2", 1, 31, 0, graphics);
        ey = drawTextBox(10, ey, "QText #3", 2, 32, 0, graphics);
        ey = drawTextBox(10, ey, "QText #4", 3, 33, 0, graphics);
        ey = drawTextBox(10, ey, "QText #5", 4, 34, 0, graphics);
        ey = drawTextBox(10, ey, "QText #6", 5, 35, 0, graphics);
        ey = drawTextBox(10, ey, "QText #7", 6, 36, 0, graphics);
        ey = drawTextBox(10, ey, "QText #8", 7, 37, 0, graphics);
        ey = drawTextBox(10, ey, "QText #9", 8, 38, 0, graphics);
        ey = drawTextBox(10, ey, "QText #10", 9, 39, 0, graphics);
        drawButton(graphics, 10, ey, "Save", "23=0=0=0=", 10);
        lastFocusIndex = 10;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 15: a room name field and a Join button, followed by a note.
     */
    private void drawJoinRoom(Graphics graphics) {
        title = "Join Room";
        subtitle = "";
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Join, Create and Search use fields 23, 24 and 25 for their room names.
        int ey = drawTextBox(10, itemY[screenState], "Room name", 0, 23, 0, graphics);
        ey = drawButton(graphics, 10, ey, "Join", "15=0=0=0=", 1);
        // The note is not focusable, so lastFocusIndex stays at the Join button's 1.
        wrapText("NOTE: Yahoo rooms can also be joined by writing room name in proper formate, for example Electronics:2  , Pakistan:1, Bali:2 etc", 0, 5, ey + lineHeight, 0, 0, 0, screenHeight, font, graphics, 0, 0);
        lastFocusIndex = 1;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 16: a room name field and a Create button.
     */
    private void drawCreateRoom(Graphics graphics) {
        title = "Create Room";
        subtitle = "";
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = drawTextBox(10, itemY[screenState], "Room name", 0, 24, 0, graphics);
        drawButton(graphics, 10, ey, "Create", "16=0=0=0=", 1);
        lastFocusIndex = 1;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 17: a room name field and a Search button.
     */
    private void drawSearchRoom(Graphics graphics) {
        title = "Search Room";
        subtitle = "";
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = drawTextBox(10, itemY[screenState], "Room name", 0, 25, 0, graphics);
        drawButton(graphics, 10, ey, "Search", "17=0=0=0=", 1);
        lastFocusIndex = 1;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 24: the picture message text and View, Save and Go Back buttons.
     */
    private void drawViewPicture(Graphics graphics) {
        title = "View picture";
        subtitle = "";
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Text starts one line below itemY so the first bottom-anchored wrapped line clears the
        // tab strip.
        int ey = itemY[screenState] + lineHeight;
        ey = wrapText(pictureText, 0, 5, ey, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        // pictureUrl fills the third field of both commands, while pictureText is the text shown above
        // them.
        ey = drawButton(graphics, 10, ey, "View picture", "24=0=" + pictureUrl + "=0=", 0);
        ey = drawButton(graphics, 10, ey, "Save picture", "24=1=" + pictureUrl + "=0=", 1);
        drawButton(graphics, 10, ey, "Go Back", "24=2=0=0=", 2);
        lastFocusIndex = 2;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 25: the voice message text and Play and Go Back buttons.
     */
    private void drawVoiceMessage(Graphics graphics) {
        title = "Voice message";
        subtitle = "";
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        int ey = itemY[screenState] + lineHeight;
        ey = wrapText(voiceText, 0, 5, ey, 1, 0, 0, screenHeight, font, graphics, 0, 0);
        // voiceUrl fills the third field of the play command, while voiceText is the text shown
        // above it.
        ey = drawButton(graphics, 10, ey, "Play message", "25=0=" + voiceUrl + "=0=", 0);
        drawButton(graphics, 10, ey, "Go Back", "25=1=0=0=", 1);
        lastFocusIndex = 1;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 18: multi set ID and password fields and four buttons, with focus indices 0 to 5.
     */
    private void drawSetup(Graphics graphics) {
        title = "Setup";
        subtitle = "";
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Fields 26 and 27 are records 15 and 16; sendMessage uses field 26 as the target of a
        // multi message.
        int ey = drawTextBox(10, itemY[screenState], "Enter first ID", 0, 26, 0, graphics);
        ey = drawTextBox(10, ey, "Enter Password of multi set", 1, 27, 1, graphics);
        ey = drawButton(graphics, 10, ey, "Save set", "18=0=0=0=", 2);
        ey = drawButton(graphics, 10, ey, "Login multi set", "18=1=0=0=", 3);
        ey = drawButton(graphics, 10, ey, "Logout multi set", "18=2=0=0=", 4);
        drawButton(graphics, 10, ey, "Help", "18=3=0=0=", 5);
        lastFocusIndex = 5;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 30: four IM accounts, each an ID field, a password field and login and logout
     * buttons, then auto login, Save and a login-all button.
     */
    private void drawAccountSetup(Graphics graphics) {
        title = "Setup";
        subtitle = "";
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Focus indices run 0 to 18 across the fields, buttons and checkbox, four per IM account.
        // The lastFocusIndex of 18 below must track the last index.
        int ey = drawTextBox(10, itemY[screenState], "Yahoo ID", 0, 50, 0, graphics);
        ey = drawTextBox(10, ey, "Enter Password", 1, 51, 1, graphics);
        ey = drawButton(graphics, 10, ey, "Login yahoo", "30=0=0=0=", 2);
        ey = drawButton(graphics, 10, ey, "Logout yahoo", "30=1=0=0=", 3);
        ey = drawTextBox(10, ey, "MSN ID", 4, 52, 0, graphics);
        ey = drawTextBox(10, ey, "Password", 5, 53, 1, graphics);
        ey = drawButton(graphics, 10, ey, "Login MSN", "30=2=0=0=", 6);
        ey = drawButton(graphics, 10, ey, "Logout MSN", "30=3=0=0=", 7);
        ey = drawTextBox(10, ey, "Gtalk ID", 8, 54, 0, graphics);
        ey = drawTextBox(10, ey, "Password", 9, 55, 1, graphics);
        ey = drawButton(graphics, 10, ey, "Login GTalk", "30=4=0=0=", 10);
        ey = drawButton(graphics, 10, ey, "Logout Gtalk", "30=5=0=0=", 11);
        ey = drawTextBox(10, ey, "Nimbuzz ID", 12, 56, 0, graphics);
        ey = drawTextBox(10, ey, "Password", 13, 57, 1, graphics);
        ey = drawButton(graphics, 10, ey, "Login nimbuzz", "30=6=0=0=", 14);
        ey = drawButton(graphics, 10, ey, "Logout nimbuzz", "30=7=0=0=", 15);
        ey = drawCheckBox(10, ey, "Auto login all IMs", "[checkbox]=9", 16, checkboxStates[9], graphics);
        ey = drawButton(graphics, 10, ey, "Save", "30=8=0=0=", 17);
        drawButton(graphics, 10, ey, "Login configured IMs", "30=9=0=0=", 18);
        lastFocusIndex = 18;
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }

    /**
     * Screen 5, the left tab: the status panel, Extras links and three contact groups, each
     * collapsible.
     */
    private void drawContacts(Graphics graphics) {
        try {
            graphics.setColor(colorWhite);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // drawMainOptions takes focus indices 0 to 2 for the status panel, and its highlight
            // reads cursorPositions[5] directly.
            int cy = drawMainOptions(graphics, 5, itemY[screenState], 0);
            // Focus indices in this list start at 3, and each header or entry takes the next one
            // through ++id. lastFocusIndex therefore ends at the index of the last row drawn, however
            // many contacts there are.
            int id = 3;
            // Each group header publishes "-1=-1=[group]=id=" when focused and shows '+' or '-'
            // from featureFlags[id].
            cy = drawRoomItem(5, cy, "Extras", id, 1, graphics);
            if (featureFlags[1] == 1) {
                // Extras rows publish "5=n=0=0=", where n identifies the entry, and the number
                // after ++id is the icons slot.
                cy = drawIconMenuItem(10, cy, "max99 browser", "", "5=5=0=0=", ++id, 16, graphics);
                cy = drawIconMenuItem(10, cy, "Audio player", "", "5=8=0=0=", ++id, 17, graphics);
                cy = drawIconMenuItem(10, cy, "My Profile", "", "5=3=0=0=", ++id, 10, graphics);
                cy = drawIconMenuItem(10, cy, "My account", "", "5=4=0=0=", ++id, 11, graphics);
                cy = drawIconMenuItem(10, cy, "Offline Messages", "", "5=6=0=0=", ++id, 7, graphics);
                cy = drawIconMenuItem(10, cy, "bots", "", "5=9=0=0=", ++id, 21, graphics);
                cy = drawIconMenuItem(10, cy, "Multi Kicking", "", "5=10=0=0=", ++id, 22, graphics);
                cy = drawIconMenuItem(10, cy, "My max", "", "5=7=0=0=", ++id, 15, graphics);
            }
            cy = drawRoomItem(5, cy, "max99 contacts", ++id, 2, graphics);
            if (featureFlags[2] == 1) {
                // All ten slots are read whether filled or not, because the loops run to the array
                // length.
                int onlineCount = max99Online.length;
                int offlineCount = max99Offline.length;
                // checkboxStates[4] hides every contact row and checkboxStates[3] only the offline
                // ones, while the headers always stay.
                if (checkboxStates[4] == 0) {
                    for (int i = 0; i < onlineCount; i++) {
                        // A contact row publishes "5=-1=code=name=". Code 1 or 2 marks an online
                        // or offline max99 contact, and 6 or 7 and 8 or 9 do the same for the
                        // other two groups. handleSoftKey uses that code to pick the options list.
                        String[] parts = ChatCore.split(max99Online[i], 'Ñ');
                        cy = drawIconMenuItem(10, cy, parts[0], parts[1], "5=-1=1=" + parts[0] + "=", ++id, Integer.parseInt(parts[2]), graphics);
                    }
                    if (checkboxStates[3] == 0) {
                        for (int i = 0; i < offlineCount; i++) {
                            String[] parts = ChatCore.split(max99Offline[i], 'Ñ');
                            cy = drawIconMenuItem(10, cy, parts[0], parts[1], "5=-1=2=" + parts[0] + "=", ++id, Integer.parseInt(parts[2]), graphics);
                        }
                    }
                }
            }
            cy = drawRoomItem(5, cy, "Nimbuzz contacts", ++id, 6, graphics);
            // Nimbuzz entries are listed only when nimbuzzListData is non-empty. Yahoo entries are
            // listed only when yahooListData is non-empty.
            if (featureFlags[6] == 1 && !nimbuzzListData.equals("")) {
                int onlineCount = nimbuzzOnline.length;
                int offlineCount = nimbuzzOffline.length;
                if (checkboxStates[4] == 0) {
                    for (int i = 0; i < onlineCount; i++) {
                        String[] parts = ChatCore.split(nimbuzzOnline[i], 'Ñ');
                        cy = drawIconMenuItem(10, cy, parts[0], parts[1], "5=-1=6=" + parts[0] + "=", ++id, Integer.parseInt(parts[2]), graphics);
                    }
                    if (checkboxStates[3] == 0) {
                        for (int i = 0; i < offlineCount; i++) {
                            String[] parts = ChatCore.split(nimbuzzOffline[i], 'Ñ');
                            // Offline rows in this group always use icon 2 instead of a parsed
                            // icon index.
                            cy = drawIconMenuItem(10, cy, parts[0], parts[1], "5=-1=7=" + parts[0] + "=", ++id, 2, graphics);
                        }
                    }
                }
            }
            cy = drawRoomItem(5, cy, "Yahoo contacts", ++id, 7, graphics);
            if (featureFlags[7] == 1 && !yahooListData.equals("")) {
                int onlineCount = yahooOnline.length;
                int offlineCount = yahooOffline.length;
                if (checkboxStates[4] == 0) {
                    for (int i = 0; i < onlineCount; i++) {
                        String[] parts = ChatCore.split(yahooOnline[i], 'Ñ');
                        cy = drawIconMenuItem(10, cy, parts[0], parts[1], "5=-1=8=" + parts[0] + "=", ++id, Integer.parseInt(parts[2]), graphics);
                    }
                    if (checkboxStates[3] == 0) {
                        for (int i = 0; i < offlineCount; i++) {
                            String[] parts = ChatCore.split(yahooOffline[i], 'Ñ');
                            cy = drawIconMenuItem(10, cy, parts[0], parts[1], "5=-1=9=" + parts[0] + "=", ++id, 2, graphics);
                        }
                    }
                }
            }
            lastFocusIndex = id;
            // submenuSpecs runs parallel to menuItems. Entry i is the ';'-terminated submenu of
            // menuItems[i], or empty for none, so keep both arrays the same length.
            menuItems = new String[]{"Add contact", "Dynamic contents", "Change presence", "Other IM setting", "Settings", "More", "Logout", "Exit"};
            submenuSpecs = new String[]{"", "My profile;My account;Voice messages;Offline messages;My Gallery;", "Online;Offline;Away;Busy;Don't Disturb;", "", "", "Invite friend;Block list;Close all chats;Private chat;Minimize;Maximize browser;About;", "", ""};
            title = "Contacts";
            subtitle = "Rooms";
            if (dialogShown == 0) {
                // Options is offered only while a contact row is focused, which is when
                // commandString starts with "5=-1=".
                if (menuOpen == 0) {
                    leftSoftKey = "Menu";
                    if (ChatCore.indexOfText(commandString, "5=-1=") == 0) {
                        rightSoftKey = "Options";
                    } else {
                        rightSoftKey = "";
                    }
                } else {
                    leftSoftKey = "Select";
                    rightSoftKey = "Back";
                }
            }
            // Tab mode 0 highlights the left tab, Contacts, with Rooms in the right tab.
            drawFooter(0, graphics);
        } catch (Exception e) {
            // malformed contact data stops drawing of the list
        }
    }

    /**
     * Screen 6, the right tab: favourite rooms, an optional room group from contactSpec, and the
     * chat and play room groups.
     */
    private void drawRooms(Graphics graphics) {
        // Clearing buttonStates removes any unread markers left over from the chat screen.
        buttonStates[0] = 0;
        buttonStates[1] = 0;
        buttonStates[2] = 0;
        buttonStates[3] = 0;
        roomNames = ChatCore.split(favouriteRoomsData, ';');
        for (int i = 0; i < 20; i++) {
            int index = roomNames[i].indexOf("]");
            contactNames[i] = roomNames[i].substring(index + 2);
        }
        if (!contactSpec.equals("")) {
            // roomLabels is refreshed only when contactSpec is non-empty, and it is read only under
            // that same condition. It must then hold at least ten entries whenever featureFlags[8]
            // is 1.
            roomLabels = ChatCore.split(contactSpec, ';');
        }
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        int id = 0;
        // Focus index 0 is the first header here, so room rows count up from 1 in drawing order.
        int cy = drawRoomItem(5, itemY[screenState], "Favourite rooms", 0, 3, graphics);
        if (featureFlags[3] == 1) {
            // Favourite room rows show the roomNames label and publish "6=0=1=name=".
            cy = drawIconMenuItem(10, cy, roomNames[0], "", "6=0=1=" + contactNames[0] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[1], "", "6=0=1=" + contactNames[1] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[2], "", "6=0=1=" + contactNames[2] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[3], "", "6=0=1=" + contactNames[3] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[4], "", "6=0=1=" + contactNames[4] + "=", ++id, 0, graphics);
        }
        if (!contactSpec.equals("")) {
            // This header and its rows exist only while contactSpec is non-empty, which shifts the
            // focus indices of every later group.
            cy = drawRoomItem(5, cy, "Yahoo Chat rooms", ++id, 8, graphics);
            if (featureFlags[8] == 1) {
                cy = drawIconMenuItem(10, cy, roomLabels[0], "", "6=0=5=" + roomLabels[0] + "=", ++id, 0, graphics);
                cy = drawIconMenuItem(10, cy, roomLabels[1], "", "6=0=5=" + roomLabels[1] + "=", ++id, 0, graphics);
                cy = drawIconMenuItem(10, cy, roomLabels[2], "", "6=0=5=" + roomLabels[2] + "=", ++id, 0, graphics);
                cy = drawIconMenuItem(10, cy, roomLabels[3], "", "6=0=5=" + roomLabels[3] + "=", ++id, 0, graphics);
                cy = drawIconMenuItem(10, cy, roomLabels[4], "", "6=0=5=" + roomLabels[4] + "=", ++id, 0, graphics);
                cy = drawIconMenuItem(10, cy, roomLabels[5], "", "6=0=5=" + roomLabels[5] + "=", ++id, 0, graphics);
                cy = drawIconMenuItem(10, cy, roomLabels[6], "", "6=0=5=" + roomLabels[6] + "=", ++id, 0, graphics);
                cy = drawIconMenuItem(10, cy, roomLabels[7], "", "6=0=5=" + roomLabels[7] + "=", ++id, 0, graphics);
                cy = drawIconMenuItem(10, cy, roomLabels[8], "", "6=0=5=" + roomLabels[8] + "=", ++id, 0, graphics);
                cy = drawIconMenuItem(10, cy, roomLabels[9], "", "6=0=5=" + roomLabels[9] + "=", ++id, 0, graphics);
                // The manual join button publishes "6=0=6=0=".
                cy = drawButton(graphics, 10, cy, "Join room manually", "6=0=6=0=", ++id);
            }
        }
        cy = drawRoomItem(5, cy, "Chat rooms", ++id, 4, graphics);
        if (featureFlags[4] == 1) {
            // Chat room rows number their second field 0 to 9 with kind 1 in the third, the same
            // kind as favourite rows.
            cy = drawIconMenuItem(10, cy, roomNames[5], "", "6=0=1=" + contactNames[5] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[6], "", "6=1=1=" + contactNames[6] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[7], "", "6=2=1=" + contactNames[7] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[8], "", "6=3=1=" + contactNames[8] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[9], "", "6=4=1=" + contactNames[9] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[10], "", "6=5=1=" + contactNames[10] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[11], "", "6=6=1=" + contactNames[11] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[12], "", "6=7=1=" + contactNames[12] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[13], "", "6=8=1=" + contactNames[13] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[14], "", "6=9=1=" + contactNames[14] + "=", ++id, 0, graphics);
            // The 6 px gap separates the More button from the last room row.
            cy = drawButton(graphics, 10, cy + 6, "More rooms", "6=0=0=0=", ++id);
        }
        cy = drawRoomItem(5, cy, "Play rooms", ++id, 5, graphics);
        if (featureFlags[5] == 1) {
            // Play room rows use entries 15 to 19 and kind 2.
            cy = drawIconMenuItem(10, cy, roomNames[15], "", "6=0=2=" + contactNames[15] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[16], "", "6=1=2=" + contactNames[16] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[17], "", "6=2=2=" + contactNames[17] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[18], "", "6=3=2=" + contactNames[18] + "=", ++id, 0, graphics);
            cy = drawIconMenuItem(10, cy, roomNames[19], "", "6=4=2=" + contactNames[19] + "=", ++id, 0, graphics);
            drawButton(graphics, 10, cy + 6, "More Play rooms", "6=1=0=0=", ++id);
        }
        lastFocusIndex = id;
        menuItems = new String[]{"Room options", "Favourite rooms", "Refresh room list", "More rooms", "More play rooms", "Play room setup"};
        submenuSpecs = new String[]{"Join;Create;Search;", "", "", "", "", ""};
        if (dialogShown == 0) {
            // The right soft key reads Refresh; on screen 6 handleSoftKey sends TextCodec.ss2()
            // instead of leaving.
            if (menuOpen == 0) {
                leftSoftKey = "Menu";
                rightSoftKey = "Refresh";
            } else {
                leftSoftKey = "Select";
                rightSoftKey = "Back";
            }
        }
        title = "Contacts";
        subtitle = "Rooms";
        // Tab mode 1 highlights the right tab, Rooms.
        drawFooter(1, graphics);
    }

    /**
     * Screen 11: five favourite room fields and a Save button.
     */
    private void drawRoomList(Graphics graphics) {
        title = "Favourite Chat rooms";
        subtitle = "";
        
        // Clear screen with background color
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        
        // Draw several room items
        int yPos = itemY[screenState];
        // Fields 17 to 21 hold the five favourite room names edited here.
        yPos = drawTextBox(10, yPos, "Room1", 0, 17, 0, graphics);
        yPos = drawTextBox(10, yPos, "Room2", 1, 18, 0, graphics);
        yPos = drawTextBox(10, yPos, "Room3", 2, 19, 0, graphics);
        yPos = drawTextBox(10, yPos, "Room4", 3, 20, 0, graphics);
        yPos = drawTextBox(10, yPos, "Room5", 4, 21, 0, graphics);
        
        // Draw save entry at the end
        drawButton(graphics, 10, yPos, "Save", "11=0=0=0=", 5);
        
        // Set soft key labels
        lastFocusIndex = 5;
        // Soft key labels are only replaced while dialogShown is zero.
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }
    
    /**
     * Screen 7: refreshes the unread markers and clears the open chat's flag, draws its lines,
     * picks tab captions and the menu for its type, then draws the tab strip. chatNames must be
     * non-empty, which paint checks before calling.
     */
    private void drawChatScreen(Graphics graphics) {
        System.currentTimeMillis();
        
        // Clear screen
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        
        // Update button states based on current position
        updateButtonStates();
        
        // Labels of the left and right tab
        String leftLabel = "";
        // At index 0 the open chat is on the left with the next chat on the right, and at the last
        // index the previous chat is on the left. For 3 chats with selectedIndex 1 and
        // rightTabActive 1, the tabs read chat 0 and chat 1 with the right one active.
        String rightLabel = "";
        
        Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
        
        // Draw the main message list
        drawMessageList((Vector)lineSenders.elementAt(selectedIndex), 
                       (Vector)lineTexts.elementAt(selectedIndex), 
                       checkboxStates[5], graphics);
        
        // Determine the tab labels based on current position
        if (selectedIndex == 0 && chatNames.size() > 1) {
            rightLabel = "" + chatNames.elementAt(1);
            leftLabel = "" + chatNames.elementAt(0);
        } else if (selectedIndex == 0 && chatNames.size() == 1) {
            leftLabel = "" + chatNames.elementAt(0);
        } else if (selectedIndex + 1 == chatNames.size()) {
            // Last chat
            leftLabel = "" + chatNames.elementAt(selectedIndex - 1);
            rightLabel = "" + chatNames.elementAt(selectedIndex);
        } else if (selectedIndex > 0 && selectedIndex + 1 < chatNames.size()) {
            // Chats in the middle
            if (rightTabActive == 0) {
                leftLabel = "" + chatNames.elementAt(selectedIndex);
                rightLabel = "" + chatNames.elementAt(selectedIndex + 1);
            } else if (rightTabActive == 1) {
                leftLabel = "" + chatNames.elementAt(selectedIndex - 1);
                rightLabel = "" + chatNames.elementAt(selectedIndex);
            }
        }
        
        // Set up menu options based on current chat type
        if (dialogShown == 0) {
            if (menuOpen == 0) {
                leftSoftKey = "Menu";
                rightSoftKey = "Write";
            } else {
                // Dynamic menu based on chat type
                String contactType = "" + chatTypes.elementAt(selectedIndex);
                
                // The menu is rebuilt only while it is open, and drawMenuList runs after this in
                // paint, so an open menu always matches the current chat's type.
                if (contactType.compareTo("r") == 0) {
                    // Room chat menu
                    String[] items = { "Kick", "Private chat", "Mute user", 
                                      "Check profile", "More", "Leave room" };
                    String[] labels = { "", "", "", "", "Save chat;Get help;", "" };
                    menuItems = items;
                    submenuSpecs = labels;
                } 
                else if (contactType.compareTo("p") == 0) {
                    // Private chat menu
                    String[] items = { "Contact options", "Check profile", 
                                      "Send picture", "Send voice message", 
                                      "Create group", "More", "Close chat" };
                    String[] labels = { "Add;Block;", "", "Capture and send;Send from storage;", 
                                       "", "", "Save chat;Use last message;", "" };
                    menuItems = items;
                    submenuSpecs = labels;
                } 
                else if (contactType.compareTo("g") == 0) {
                    // Group chat menu
                    String[] items = { "Invite friend", "Check profile", "Private chat", "More", "Close GC" };
                    String[] labels = { "", "", "", "Save chat;Use last message;", "" };
                    menuItems = items;
                    submenuSpecs = labels;
                } 
                else if (contactType.compareTo("gr") == 0) {
                    // Multi menu
                    String[] items = { "Multikick", "Multi message", "Watch id", "Bring multi", "Multi setup", "Leave multi" };
                    String[] labels = { "", "", "Kick;Private chat;Leave;", "", "", "" };
                    menuItems = items;
                    submenuSpecs = labels;
                } 
                else if (contactType.compareTo("nim") == 0 || contactType.compareTo("yah") == 0) {
                    String[] items = { "Delete contact", "More", "Close chat" };
                    String[] labels = { "", "Save chat;Use last message;", "" };
                    menuItems = items;
                    submenuSpecs = labels;
                } 
                else if (contactType.compareTo("yahr") == 0) {
                    String[] items = { "Help", "Private chat", "Leave" };
                    String[] labels = { "", "", "" };
                    menuItems = items;
                    submenuSpecs = labels;
                }
                
                // Set softkey labels for chat view
                leftSoftKey = "Select";
                rightSoftKey = "Back";
            }
        }
        
        // Refreshed on every chat frame; sendMessage passes it to the encoders of "r" and "gr"
        // chats.
        currentChatName = "" + chatNames.elementAt(selectedIndex);
        
        // Draw the frame with the tabs matching the active tab
        if (rightTabActive == 0) {
            // Tab mode follows the layout: 2 for one tab, 0 when the open chat is the left tab,
            // and 1 when it is the right tab.
            if (twoTabs == 0) {
                // Single tab
                title = leftLabel;
                subtitle = "";
                drawFooter(2, graphics);
            } else if (twoTabs == 1) {
                // Left tab active
                title = leftLabel;
                subtitle = rightLabel;
                drawFooter(0, graphics);
            }
        } else if (rightTabActive == 1) {
            // Right tab active
            title = leftLabel;
            subtitle = rightLabel;
            drawFooter(1, graphics);
        }
        
        System.currentTimeMillis();
    }
    
    /**
     * Draws the message box over a dimmed screen. A non-zero mode draws a one-line progress box.
     * Mode 0 wraps the text either in a short panel at the bottom or in a scrollable full-height
     * panel.
     */
    private void drawMessageBox(int mode, String caption, String text, Graphics graphics) {
        drawBackground(graphics);
        if (mode != 0)
        {
            int centerY = screenHeight / 2;
            
            // Draw textbox container
            graphics.setColor(colorWhite);
            // panelPixels gives the box a translucent background.
            drawRgbRegion(10, centerY - 25, screenWidth - 20, 50, 
                                panelPixels, graphics);
            
            graphics.setColor(borderColor);
            graphics.drawRect(10, centerY - 25, screenWidth - 20, 50);
            graphics.drawRect(11, centerY - 24, screenWidth - 22, 48);
            
            // Draw text and cursor
            graphics.setColor(colorWhite);
            drawClippedText(15, centerY - 23, screenWidth - 30, text, font, 2, graphics);
            // The bar width is the mode value, cursorPos in paint, so callers grow it in pixels.
            GradientDrawer.drawGradient(graphics, colorBorder, 
                            0x303030, 
                            15, centerY + 5, cursorPos, lineHeight - 2, 0);
            
            // Draw cursor border
            graphics.setColor(borderColor);
            graphics.drawRect(14, centerY + 3, screenWidth - 28, lineHeight);
            return;
        }
        
        graphics.setFont(Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]));
        graphics.setColor(colorBlack);
        // The wrapText call below collects lines instead of drawing them (collect 1) and starts at
        // y 0, so its return value is the text height plus one line.
        int textHeight = 0;
        
        // Measure the text height
        dialogTextBottom = wrapText(text, 0, 15, 0, 1, 1, 
                        lineHeight * 2 + 16, screenHeight - 25, font, graphics, 1, 0);
        
        // Short text without image is drawn at the bottom of the screen
        if (dialogTextBottom < screenHeight - lineHeight * 5 && backgroundImage == null)
        {
            // Short text goes at the bottom. With lineHeight 15 and screenHeight 320 the limit is
            // 320 - 75 = 245, so a measured height under 245 with no image uses this layout.
            GradientDrawer.drawGradientInset(graphics, colorBorder, 0x303030, 9, screenHeight - lineHeight * 3 - dialogTextBottom, screenWidth - 18, lineHeight + 4, 0, 3);
            graphics.setColor(colorWhite);
            drawRgbRegion(9, screenHeight - lineHeight * 3 - dialogTextBottom + lineHeight + 7, 
                                screenWidth - 18, dialogTextBottom, panelPixels, graphics);
            // startY keeps the measured height because dialogTextBottom is overwritten by the
            // drawing pass.
            int startY = dialogTextBottom;
            dialogTextBottom = wrapText(text, 0, 15, 
                            screenHeight - dialogTextBottom + lineHeight + 7 - lineHeight * 2, 
                            1, colorWhite, lineHeight * 2 + 16, screenHeight, font, graphics, 0, 0);
            
            graphics.setColor(colorBlack);
            // The caption is drawn twice, black and then white one pixel up and right, for a
            // shadow.
            graphics.drawString(caption, 15, screenHeight - lineHeight * 3 - startY, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(colorWhite);
            graphics.drawString(caption, 16, screenHeight - lineHeight * 3 - startY - 1, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 0, 0);
            graphics.setFont(font);
            return;
        }
        // Full-height layout: a title bar at the top, a panel below it, and text starting below
        // any image and shifted by scrollOffset.
        GradientDrawer.drawGradientInset(graphics, colorBorder, 0x303030, 9, 12, screenWidth - 18, lineHeight + 4, 0, 3);
        
        // An image pushes the text down by its height plus one line.
        if (backgroundImage != null)
            textHeight = backgroundImage.getHeight() + lineHeight;
        graphics.setColor(colorWhite);
        drawRgbRegion(9, lineHeight + 20, screenWidth - 18, screenHeight - lineHeight - lineHeight - 25, panelPixels, graphics);
        dialogTextBottom = wrapText(text, 0, 15, 
                        textHeight + lineHeight + 20 + lineHeight + scrollOffset, 
                        1, colorWhite, lineHeight * 2 + 16, screenHeight - lineHeight, font, graphics, 0, 0);
        graphics.setColor(colorBlack);
        graphics.drawString(caption, 15, 13, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(colorWhite);
        graphics.drawString(caption, 16, 12, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0, 0, 0);
        graphics.setFont(font);
        
        if (backgroundImage != null)
        {
            // Anchored at TOP|HCENTER, so the image is centred on screenWidth / 2.
            graphics.drawImage(backgroundImage, screenWidth / 2,
                            lineHeight * 2 + 16 + scrollOffset, Graphics.TOP | Graphics.HCENTER);
            backgroundImage.getHeight();
        }
    }
    
    /**
     * Draws the selected chat's lines from parallel vectors. lineSenders, lineTexts, lineColors,
     * lineSenderColors, chatScrollOffsets and chatTopPositions must all hold an entry at selectedIndex.
     */
    private static void drawMessageList(Vector senders, Vector messages, int showSmileys, 
                               Graphics graphics) {
      // Manage message limit
      int messageCount = ((Vector)lineSenders.elementAt(selectedIndex)).size();
      // Once a chat holds 60 or more lines, its oldest 20 lines are removed from every per-chat
      // vector. The sender, text, colour, type and history vectors are read by shared
      // position, so they must shrink together; a named line also takes its message.
      if (messageCount >= 60) {
         for (int i = 0; i < 20; i++) {
            ((Vector)lineTexts.elementAt(selectedIndex)).removeElementAt(0);
            ((Vector)lineColors.elementAt(selectedIndex)).removeElementAt(0);
            ((Vector)lineSenderColors.elementAt(selectedIndex)).removeElementAt(0);
            ((Vector)historyList.elementAt(selectedIndex)).removeElementAt(0);
            
            if (!((Vector)lineSenders.elementAt(selectedIndex)).elementAt(0).toString().equals("-1")) {
               ((Vector)historySenders.elementAt(selectedIndex)).removeElementAt(0);
               ((Vector)historyMessages.elementAt(selectedIndex)).removeElementAt(0);
            }
            ((Vector)lineSenders.elementAt(selectedIndex)).removeElementAt(0);
         }
      }
      
      try {
         // Prepare data structures
         Vector senderColors = (Vector)lineSenderColors.elementAt(selectedIndex);
         Vector textColors = (Vector)lineColors.elementAt(selectedIndex);
         int startIndex = 0;
         
         // count is the number of senders, and the texts Vector must have at least as many
         // entries.
         int count = messages.size();
         count = senders.size();
         
         // Scroll handling
         if (count > contactCount
                         && Integer.parseInt("" + chatScrollOffsets.elementAt(selectedIndex)) == 0) {
            startIndex = count - contactCount;
         }
         
         // Calculate starting position
         int contentHeight = 2 * lineHeight + 12;
         
         // Calculate total height and adjust if needed
         int totalHeight = contentHeight + ((count - startIndex) * lineHeight) 
                                   - (screenHeight - lineHeight);
         // When the lines would run past the footer, the start y moves up so the last line ends
         // just above it. With lineHeight 15, screenHeight 320 and 22 lines, 42 + 330 - 305 = 67,
         // so the start becomes 42 - 67 + 15 - 3 = -13.
         if (totalHeight > 0) {
            contentHeight = contentHeight - totalHeight + lineHeight - 3;
         }
         
         // Store calculated position for future reference
         chatTopPositions.setElementAt(contentHeight + "", selectedIndex);
         // chatScrollOffsets holds the chat's scroll offset, added after the base position is stored in
         // chatTopPositions. So chatTopPositions always keeps the unscrolled position.
         contentHeight += Integer.parseInt("" + chatScrollOffsets.elementAt(selectedIndex));
         
         // Draw each message
         int lineIndex = 0;
         // Each line is bottom-anchored at start + lineIndex * lineHeight.
         for (int i = startIndex; i < count; i++) {
            int textColor = Integer.parseInt("" + textColors.elementAt(i));
            int senderColor = Integer.parseInt("" + senderColors.elementAt(i));
            
            // Pick the sender color when none is stored
            if (senderColor == -1) {
               // A stored sender colour of -1 means choose by sender: palette 12 for the chat
               // partner, 3 for the user's own name in field 5, and 4 for anyone else.
               if (("" + senders.elementAt(i))
                               .compareTo("" + chatNames.elementAt(selectedIndex)) == 0) {
                  senderColor = 12;
               } else if (("" + senders.elementAt(i))
                               .compareTo(fieldValues[5]) == 0) {
                  senderColor = 3;
               } else {
                  senderColor = 4;
               }
            }
            
            // Fall back to a default color outside the palette
            if (textColor > colorPalette.length - 1) {
               textColor = 7;
            }
            
            // Draw sender name
            int textEnd = 5; // Default start X
            // A sender of "-1" marks a line without a name, whose text starts at x 5.
            if (!senders.elementAt(i).toString().equals("-1")) {
               String senderText = "" + senders.elementAt(i) + ":";
               textEnd = drawSmileyText(
                               senderText, 5, 
                               lineIndex * lineHeight + contentHeight,
                               senderColor, graphics);
            }
            
            // Draw message text
            if (showSmileys == 1) {
               // showSmileys is checkboxStates[5]. Icon drawing starts the text 2 px left of the
               // end x returned for the sender.
               drawSmileyText("" + messages.elementAt(i), textEnd - 2,
                               lineIndex * lineHeight + contentHeight,
                               textColor, graphics);
            } else {
               drawAlignedText("" + messages.elementAt(i), textEnd,
                               lineIndex * lineHeight + contentHeight,
                               textColor, font, 0, graphics);
            }
            
            lineIndex++;
         }
      } catch (Exception e) {
         // Silent error handling
      }
    }
    
    private static void updateButtonStates() {
        try {
            // Reset unread flag of the current chat
            unreadFlags.setElementAt("0", selectedIndex);

            // Unread counts of chats before and after the visible tabs
            unreadLeftCount = 0;
            unreadRightCount = 0;

            // With rightTabActive 0 the current chat is the left tab and selectedIndex + 1 is the
            // right tab. Example with 5 chats and selectedIndex 2: chats 0 and 1 feed the left
            // arrow, chat 4 the right arrow, and chat 3 the right tab.
            if (rightTabActive == 0) {
                for (int i = 0; i < selectedIndex; i++) {
                    unreadLeftCount += Integer.parseInt(unreadFlags.elementAt(i) + "");
                }

                int k = chatNames.size();
                for (int i = selectedIndex + 2; i < k; i++) {
                    unreadRightCount += Integer.parseInt(unreadFlags.elementAt(i) + "");
                }

                // The arrows light up when any chat beyond the visible tabs has an unread flag.
                buttonStates[0] = (unreadLeftCount > 0) ? 1 : 0;
                buttonStates[3] = (unreadRightCount > 0) ? 1 : 0;

                buttonStates[1] = 0;

                // The inactive right tab lights up when the next chat is unread; there is none
                // when the open chat is the last.
                if (selectedIndex < chatNames.size() - 1) {
                    buttonStates[2] = (unreadFlags.elementAt(selectedIndex + 1).toString().compareTo("1") == 0) ? 1 : 0;
                } else {
                    buttonStates[2] = 0;
                }
            } else if (rightTabActive == 1) {
                // With rightTabActive 1 the current chat is the right tab and selectedIndex - 1 is the
                // left tab. So the left arrow counts only chats up to selectedIndex - 2.
                for (int i = 0; i < selectedIndex - 1; i++) {
                    unreadLeftCount += Integer.parseInt(unreadFlags.elementAt(i) + "");
                }

                int k = chatNames.size();
                for (int i = selectedIndex + 1; i < k; i++) {
                    unreadRightCount += Integer.parseInt(unreadFlags.elementAt(i) + "");
                }

                buttonStates[0] = (unreadLeftCount > 0) ? 1 : 0;
                buttonStates[3] = (unreadRightCount > 0) ? 1 : 0;

                buttonStates[2] = 0;

                // The inactive left tab lights up when the previous chat is unread.
                if (selectedIndex > 0) {
                    buttonStates[1] = (unreadFlags.elementAt(selectedIndex - 1).toString().compareTo("1") == 0) ? 1 : 0;
                } else {
                    buttonStates[1] = 0;
                }
            }
        } catch (Exception e) {
            // Silent failure for UI elements
        }
    }
    
    /**
     * Paints the header strip, the soft key bar, the tabs and the content frame. Soft key labels
     * use anchors TOP|LEFT and TOP|RIGHT.
     */
    private static void drawFooter(int tabMode, Graphics graphics) {
        // Header background and soft key bar
        graphics.setColor(colorWhite);
        // White header strip behind the tabs, lineHeight + 7 high.
        graphics.fillRect(0, 0, screenWidth, lineHeight + 7);
        graphics.setColor(borderColor);
        graphics.fillRect(0, screenHeight - lineHeight - 2, 2, 27);
        graphics.fillRect(screenWidth - 2, screenHeight - lineHeight - 2, 2, 27);
        // Soft key bar: a 25 px gradient from the footer line down.
        GradientDrawer.drawGradient(graphics, colorBorder, 0x303030, 0, screenHeight - lineHeight, screenWidth, 25, 0);
        drawTabs(tabMode, graphics);
        
        // Frame around the content area
        graphics.setColor(borderColor);
        // Two rounded rectangles one pixel apart frame the content area between the header and the
        // soft key bar.
        graphics.drawRoundRect(0, lineHeight + 7, screenWidth - 1, screenHeight - 2 * lineHeight - 8, 6, 6);
        graphics.drawRoundRect(1, lineHeight + 6, screenWidth - 3, screenHeight - 2 * lineHeight - 7, 6, 6);
        
        // Soft key labels
        graphics.setColor(colorWhite);
        graphics.drawString(leftSoftKey, 5, screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.LEFT);
        graphics.drawString(rightSoftKey, screenWidth - 5, screenHeight - (lineHeight + 1), Graphics.TOP | Graphics.RIGHT);
    }
    
    /**
     * Draws two tab headers in modes 0 and 1, or one in mode 2, from title and subtitle, with
     * unread arrows and highlights from buttonStates.
     */
    private static void drawTabs(int tabMode, Graphics graphics) {
        Font boldFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
        graphics.setFont(boldFont);
        // Each tab is half the screen less 10 px wide; at width 240 the tabs span x 10 to 120 and
        // 120 to 230.
        int tabWidth = screenWidth / 2 - 10;
        if (tabMode == 0) {
            // Left tab active
            GradientDrawer.drawGradientInset(graphics, borderColor, accentColor, 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(colorWhite);
            drawClippedText(10, lineHeight + 4, tabWidth - 4, title, boldFont, 1, graphics);
            int tabColor;
            // The inactive tab is drawn in borderColor when it holds unread messages and in
            // accentColor otherwise.
            if (buttonStates[2] == 1 && buttonEnabled[2] == 1) {
                tabColor = borderColor;
            } else {
                tabColor = accentColor;
            }
            GradientDrawer.drawGradientInset(graphics, tabColor, colorWhite, tabWidth + 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(150, 150, 150);
            graphics.drawLine(10 + tabWidth, 3, 10 + tabWidth, lineHeight + 5);
            graphics.drawLine(11 + tabWidth, 4, 11 + tabWidth, lineHeight + 5);
            graphics.setColor(colorBlack);
            drawClippedText(tabWidth + 10, lineHeight + 4, tabWidth - 4, subtitle, font, 1, graphics);
            if (buttonStates[0] == 1 && buttonEnabled[0] == 1) {
                // Anchored at VCENTER|LEFT. icons[12] marks unread chats to the left and icons[14]
                // unread chats to the right, at x 231 for a 240 wide screen.
                graphics.drawImage(icons[12], 1, (lineHeight + 6) / 2, Graphics.VCENTER | Graphics.LEFT);
            }
            if (buttonStates[3] == 1 && buttonEnabled[3] == 1) {
                graphics.drawImage(icons[14], screenWidth / 2 + tabWidth + 1, (lineHeight + 6) / 2, Graphics.VCENTER | Graphics.LEFT);
            }
        } else if (tabMode == 1) {
            // Right tab active
            int tabColor;
            if (buttonStates[1] == 1 && buttonEnabled[1] == 1) {
                tabColor = borderColor;
            } else {
                tabColor = accentColor;
            }
            GradientDrawer.drawGradientInset(graphics, tabColor, colorWhite, 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(colorBlack);
            drawClippedText(10, lineHeight + 4, tabWidth - 4, title, font, 1, graphics);
            graphics.setColor(borderColor);
            graphics.setColor(150, 150, 150);
            graphics.drawLine(8 + tabWidth, 4, 8 + tabWidth, lineHeight + 5);
            graphics.drawLine(9 + tabWidth, 3, 9 + tabWidth, lineHeight + 5);
            GradientDrawer.drawGradientInset(graphics, borderColor, accentColor, tabWidth + 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(colorWhite);
            drawClippedText(tabWidth + 10, lineHeight + 4, tabWidth - 4, subtitle, boldFont, 1, graphics);
            if (buttonStates[0] == 1 && buttonEnabled[0] == 1) {
                graphics.drawImage(icons[12], 2, (lineHeight + 6) / 2, Graphics.VCENTER | Graphics.LEFT);
            }
            if (buttonStates[3] == 1 && buttonEnabled[3] == 1) {
                graphics.drawImage(icons[14], screenWidth / 2 + tabWidth + 1, (lineHeight + 6) / 2, Graphics.VCENTER | Graphics.LEFT);
            }
        } else if (tabMode == 2) {
            // Single tab
            graphics.setColor(150, 150, 150);
            graphics.drawLine(10 + tabWidth, 3, 10 + tabWidth, lineHeight + 5);
            graphics.drawLine(11 + tabWidth, 4, 11 + tabWidth, lineHeight + 5);
            GradientDrawer.drawGradientInset(graphics, borderColor, accentColor, 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(colorWhite);
            drawClippedText(12, lineHeight + 4, tabWidth - 4, title, boldFont, 1, graphics);
        }
        graphics.setFont(font);
    }
    
    /**
     * Draws a collapsible group header with the group icon and a plus or minus sign, and returns y
     * + lineHeight + 6.
     */
    private int drawRoomItem(int x, int y, String text, int index, int groupId, 
                            Graphics graphics) {
        // Check if item is visible on screen
        if (y > screenHeight || y < 0) {
            // Rows outside the screen are not drawn and their focus is not checked, but y still
            // advances by the same height so later rows keep their positions.
            return y + lineHeight + 6;
        }
        
        // Draw room background
        Font font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        graphics.setFont(font);
        graphics.setColor(borderColor);
        graphics.drawRect(x, y, screenWidth - 8 - x, lineHeight + 4);
        
        // Draw gradient background
        graphics.setColor(accentColor);
        GradientDrawer.drawGradient(graphics, accentColor, colorBgLight, 
                        x + 20, y, screenWidth - x - 28, lineHeight + 4, 0);
        
        // Handle selected state
        if (cursorPositions[screenState] == index) {
            // We're in selected state, update metadata
            commandString = "-1=-1=[group]=" + groupId + "=";
            Font boldFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
            graphics.setFont(boldFont);
            // The focused header's range runs from y to y + lineHeight + 6 for updateScroll.
            focusTops[screenState] = y;
            focusBottoms[screenState] = y + lineHeight + 6;
            updateScroll(focusTops[screenState], focusBottoms[screenState]);
            
            // Draw selection border
            graphics.setColor(borderColor);
            graphics.drawRect(x, y, screenWidth - 8 - x, lineHeight + 4);
            
            // Draw selection highlight
            GradientDrawer.drawGradient(graphics, borderColor, colorFrame, 
                            x + 20, y, screenWidth - x - 28, lineHeight + 4, 0);
            
            // Draw bold text in white
            graphics.setColor(colorWhite);
            drawClippedText(x + 27, y + lineHeight + 2, screenWidth - x - 36, text, boldFont, 0, graphics);
        } else {
            // Draw regular text in black
            graphics.setColor(colorBlack);
            drawClippedText(x + 25, y + lineHeight + 2, screenWidth - x - 36, text, font, 0, graphics);
        }
        
        // Draw icon
        graphics.drawImage(iconMx, x + 3, y + 3, Graphics.TOP|Graphics.LEFT);
        
        // Draw + or - symbol
        graphics.setColor(colorWhite);
        // A group with featureFlags 1 is expanded and shows '-'; otherwise it shows '+'.
        if (featureFlags[groupId] == 1) {
            // Draw minus symbol (-)
            graphics.drawLine(screenWidth - 23, y + 9, screenWidth - 14, y + 9);
            graphics.drawLine(screenWidth - 23, y + 10, screenWidth - 14, y + 10);
        } else {
            // Draw plus symbol (+)
            graphics.drawLine(screenWidth - 23, y + 9, screenWidth - 14, y + 9); // Horizontal
            graphics.drawLine(screenWidth - 23, y + 10, screenWidth - 14, y + 10); // Horizontal
            graphics.drawLine(screenWidth - 18, y + 5, screenWidth - 18, y + 14); // Vertical
            graphics.drawLine(screenWidth - 19, y + 5, screenWidth - 19, y + 14); // Vertical
        }
        
        return y + lineHeight + 6;
    }

   /**
    * Down key: scrolls the log, steps an open menu, nudges the selected chat, or moves the list
    * or grid cursor, depending on which mode is active.
    */
   private void moveDown(int keyCode) {
      if(dialogShown == 1) {
         // Scrolling moves scrollOffset toward negative values. It steps past zero only while
         // dialogTextBottom (the text's bottom edge) exceeds screenHeight - lineHeight + 1.
         if(scrollOffset > 0 || dialogTextBottom > screenHeight - lineHeight + 1) {
            scrollOffset -= lineHeight;
         }

         repaint();
      } else if(menuOpen == 1) {
         // Only the menu area is repainted, and menuRepaintOnly makes screen 7 skip its chat
         // redraw for that frame.
         menuRepaintOnly = 1;
         if(submenuOpen == 1) {
            // submenuOpen == 1 means the submenu in submenuLabels is open. The index wraps from the
            // last entry back to 0, and only the menu rectangle is repainted.
            if(submenuIndex < submenuLabels.length) {
               submenuIndex = submenuIndex == submenuLabels.length - 1?0:submenuIndex + 1;
               repaint(15, screenHeight - lineHeight - 1 - submenuLabels.length * (lineHeight + 3) - 10, screenWidth / 2 + 30, submenuLabels.length * (lineHeight + 3));
            }
         } else if(menuIndex < menuItems.length) {
            menuIndex = menuIndex == menuItems.length - 1?0:menuIndex + 1;
            repaint(2, screenHeight - lineHeight - 1 - menuItems.length * (lineHeight + 3), screenWidth / 2 + 30, menuItems.length * (lineHeight + 3));
         }

      } else if(screenState == 7 && inlineEntry == 1) {
         // In inline entry mode up, down, left and right reach handleKeyInput, so on keypads where
         // 2, 4, 6 and 8 map to these game actions those digits still type.
         this.handleKeyInput(keyCode);
      } else if(screenState == 7 && Integer.parseInt(new StringBuffer().append("").append(chatScrollOffsets.elementAt(selectedIndex)).toString()) >= 2 * lineHeight) {
         int offset = Integer.parseInt(new StringBuffer().append("").append(chatScrollOffsets.elementAt(selectedIndex)).toString());
         int newOffset = offset - 2 * lineHeight;
         chatScrollOffsets.setElementAt(new StringBuffer().append(newOffset).append("").toString(), selectedIndex);
         repaint();
      } else if(screenState == 21) {
         // The symbol grid steps by charStep. The guard keeps the cursor at or below emoticonCodeMax;
         // with emoticonCodeMax 20 and charStep 5, position 15 may step to 20, but 16 may not.
         if(cursorPositions[screenState] < emoticonCodeMax - charStep + 1) {
            cursorPositions[screenState] = cursorPositions[screenState] + charStep;
            repaint();
         }

      } else if(screenState == 20) {
         // List screen 20 wraps: down on the last row returns to row 0 and scrolls back to the
         // top.
         if(cursorPositions[screenState] < lastFocusIndex) {
            ++cursorPositions[screenState];
            repaint();
         } else if(cursorPositions[screenState] == lastFocusIndex) {
            cursorPositions[screenState] = 0;
            itemY[screenState] = lineHeight + 12;
            repaint();
         }

      } else {
         // Any cursor move here clears the scrolling text state (marqueeFullText, marqueeText,
         // marqueeTicks).
         if(cursorPositions[screenState] < lastFocusIndex) {
            // Other screens stop at lastFocusIndex, and updateScroll brings the new focus into
            // view on the next paint.
            ++cursorPositions[screenState];
            marqueeFullText = "";
            marqueeText = "";
            marqueeTicks = 0;
            repaint();
         }

      }
   }

   /**
    * Up key: mirror of moveDown, with offsets and cursors moving the other way.
    */
   private void moveUp(int keyCode) {
      if(dialogShown == 1) {
         // Scrolling up raises scrollOffset back toward 0 and no further.
         if(scrollOffset < 0) {
            scrollOffset += lineHeight;
         }

         repaint();
      } else if(menuOpen == 1) {
         menuRepaintOnly = 1;
         if(submenuOpen == 1) {
            if(submenuIndex > -1) {
               // At index 0 the highlight wraps to the last row.
               submenuIndex = submenuIndex == 0?submenuLabels.length - 1:submenuIndex - 1;
               repaint(15, screenHeight - lineHeight - 1 - submenuLabels.length * (lineHeight + 3) - 10, screenWidth / 2 + 30, submenuLabels.length * (lineHeight + 3));
            }
         } else if(menuIndex > -1) {
            menuIndex = menuIndex == 0?menuItems.length - 1:menuIndex - 1;
            repaint(2, screenHeight - lineHeight - 1 - menuItems.length * (lineHeight + 3), screenWidth / 2 + 30, menuItems.length * (lineHeight + 3));
         }

      } else if(screenState == 7 && inlineEntry == 1) {
         this.handleKeyInput(keyCode);
      } else if(screenState == 7 && Integer.parseInt(new StringBuffer().append("").append(chatTopPositions.elementAt(selectedIndex)).toString()) + Integer.parseInt(new StringBuffer().append("").append(chatScrollOffsets.elementAt(selectedIndex)).toString()) < 40) {
         int offset = Integer.parseInt(new StringBuffer().append("").append(chatScrollOffsets.elementAt(selectedIndex)).toString());
         int newOffset = offset + 2 * lineHeight;
         chatScrollOffsets.setElementAt(new StringBuffer().append(newOffset).append("").toString(), selectedIndex);
         repaint();
      } else if(screenState == 21) {
         // Up moves one grid row, and only when the cursor is not already in the first row.
         if(cursorPositions[screenState] > charStep - 1) {
            cursorPositions[screenState] = cursorPositions[screenState] - charStep;
            repaint();
         }

      } else if(screenState == 20) {
         if(cursorPositions[screenState] > 0) {
            --cursorPositions[screenState];
         } else {
            if(cursorPositions[screenState] != 0) {
               return;
            }

            // wrap to the last entry and scroll the list so it stays visible
            cursorPositions[screenState] = lastFocusIndex;
            // The wrap target is scrolled into view only when the list is taller than the screen
            // minus three lines. With lastFocusIndex 10, lineHeight 12 and screenHeight 120: 140 > 84,
            // so itemY = -(140 - 120 + 14) = -34.
            if(lastFocusIndex * (lineHeight + 2) > screenHeight - 3 * lineHeight) {
               itemY[screenState] = 0 - (lastFocusIndex * (lineHeight + 2) - screenHeight + lineHeight + 2);
            }
         }

         repaint();
      } else {
         if(cursorPositions[screenState] > 0) {
            --cursorPositions[screenState];
            marqueeFullText = "";
            marqueeText = "";
            marqueeTicks = 0;
            repaint();
         } else if(cursorPositions[screenState] == 0) {
            // At the first item up resets the scroll to the top, revealing any header above it.
            itemY[screenState] = lineHeight + 12;
            repaint();
         }

      }
   }

   /**
    * Right key: opens a submenu, moves to the next chat or screen, moves the grid cursor, or
    * raises the volume, depending on the state.
    */
   private void moveRight(int keyCode) {
      if(dialogShown == 1) {
         return;
      }

      if(menuOpen == 1) {
         // Right in a menu opens the focused row's submenu when activeHasSubmenu is 1, and restarts
         // the submenu index at 0.
         submenuOpen = activeHasSubmenu;
         submenuIndex = 0;
         repaint();
      } else if(screenState == 7) {
         if(inlineEntry == 1) {
            this.handleKeyInput(keyCode);
         } else {
            // At the last chat right only repaints; otherwise the selection moves one chat right.
            if(selectedIndex < chatNames.size() - 1) {
               ++selectedIndex;
               // rightTabActive 1 records that right was pressed in the chat list. The next left
               // clears this flag instead of leaving to screen 6.
               if(rightTabActive == 0) {
                  rightTabActive = 1;
               }
            }

            repaint();
         }

      } else {
         if(screenState == 21) {
            if(cursorPositions[screenState] < emoticonCodeMax) {
               ++cursorPositions[screenState];
            }

         } else if(screenState == 6) {
            // Right from the rooms screen opens the chat screen only when a chat exists.
            if(chatNames.size() > 0) {
               screenState = 7;
               commandString = "2=2=2=2=";
            }

         } else if(screenState == 5) {
            // Screens 5, 6 and 7 form a left-to-right sequence: contacts, rooms, chats.
            screenState = 6;
         } else if(screenState == 33 && VoiceRecorder.volumeLevel < 10) {
            ++VoiceRecorder.volumeLevel;

            try {
               if(FileBrowser.current != null) {
                  FileBrowser.current.applyVolume();
               }
            } catch (Exception e) {
               ;
            }
         }

         repaint();
      }

   }

   /**
    * Left key: closes a submenu or the menu, moves to the previous chat or screen, moves the grid
    * cursor, or lowers the volume.
    */
   private void moveLeft(int keyCode) {
      if(dialogShown == 1) {
         return;
      }

      if(menuOpen == 1) {
         if(submenuOpen == 1) {
            submenuOpen = 0;
         } else {
            menuOpen = 0;
         }

         repaint();
      } else if(screenState == 7) {
         if(inlineEntry == 1) {
            this.handleKeyInput(keyCode);
         } else {
            // Left at index 0 with rightTabActive 0 returns to screen 6. Otherwise the selection
            // moves back one, stopping at 0.
            if(rightTabActive == 1) {
               rightTabActive = 0;
            } else if(selectedIndex == 0) {
               screenState = 6;
            }

            if(selectedIndex > 0) {
               --selectedIndex;
            }

            repaint();
         }

      } else {
         // Left from rooms returns to contacts, the emoticon grid moves back one cell, and the
         // audio player lowers the volume down to 0.
         if(screenState == 6) {
            screenState = 5;
         } else if(screenState == 21) {
            if(cursorPositions[screenState] > 0) {
               --cursorPositions[screenState];
            }

         } else if(screenState == 33 && VoiceRecorder.volumeLevel > 0) {
            --VoiceRecorder.volumeLevel;

            try {
               if(FileBrowser.current != null) {
                  FileBrowser.current.applyVolume();
               }
            } catch (Exception e) {
               ;
            }
         }

         repaint();
      }

   }

   /**
    * Left soft key: closes a dialog, or opens the menu or runs the focused command according to
    * the caption, then applies screen-specific follow-ups.
    */
   private void handleCommand() {
      // scrollOffset is reset on every left soft key press.
      scrollOffset = 0;
      if(dialogShown == 1) {
         scrollOffset = 0;
         if(backgroundImage != null) {
            backgroundImage = null;
         }

         dialogShown = 0;
         cursorPos = 0;
         repaint();
      } else {
         // The caption decides the action: Menu opens the menu at its first row, and Select hands
         // the focused command to ChatCore.handleCommand.
         if(leftSoftKey.compareTo("Menu") == 0) {
            menuOpen = 1;
            menuIndex = 0;
            submenuIndex = 0;
            submenuOpen = 0;
            repaint();
         } else if(leftSoftKey.compareTo("Select") == 0) {
            ChatCore.handleCommand();
         }

         // From a chat in inline entry mode this opens the write-message menu as list screen 20.
         // returnScreen remembers the screen to return to.
         if(screenState == 7 && inlineEntry == 1) {
            listItems = new String[]{"Send", "Add emoticon", "Add QText", "Insert symbol"};
            listId = "50";
            listTitle = "Write message menu";
            itemY[20] = lineHeight + 12;
            cursorPositions[20] = 0;
            returnScreen = screenState;
            screenState = 20;
            repaint();
         }

         // The picture screen's left soft key reads Yes, not Select, so this branch alone sends
         // the picture and returns to the chat.
         if(screenState == 19) {
            screenState = 7;
            ChatCore.connection.send(TextCodec.fileTransfer(currentChatName, "1", ""));
         }

         // In the symbol grid the selected emoticonCodes entry is appended to the input text, and the
         // text box is shown again.
         if(screenState == 21) {
            String currentText = inputBox.getString();
            inputBox.setString(new StringBuffer().append(currentText).append(emoticonCodes[cursorPositions[screenState]]).toString());
            max99.curr = inputBox;
            max99.dsp.setCurrent(inputBox);
            inputBox.setCommandListener(this);
         } else if(screenState == 26) {
            repaint();
         }

      }
   }

   /**
    * Shows fieldValues[30..39] as list screen 20, so fieldValues must hold at least 40
    * entries.
    */
   public static void showQuickTextMenu() {
      // Entries follow the field order, quick text 1 first.
      listItems = new String[]{fieldValues[30], fieldValues[31], fieldValues[32], fieldValues[33], fieldValues[34], fieldValues[35], fieldValues[36], fieldValues[37], fieldValues[38], fieldValues[39]};
      listTitle = "Add Quick text";
      // listId "47" makes handleSoftKey return to the chat or reopen inputBox instead of going to
      // returnScreen.
      listId = "47";
      itemY[20] = lineHeight + 12;
      cursorPositions[20] = 0;
      returnScreen = screenState;
      screenState = 20;
   }

   // Draws text, replacing two-character emoticon codes with their icons.
   private static int drawSmileyText(String text, int x, int y, int color, Graphics g) {
      // Two spaces are appended so the two-character window at the last real character still has a
      // second character.
      String padded = new StringBuffer().append(text).append("  ").toString();
      int iconWidth = 0;
      String pending = "";
      int drawX = x;

      // Example: "a:)b" becomes "a:)b  ", scanned at positions 0 to 3. "a:" fails, so 'a' is
      // pending. ":)" matches code 8, so "a" is drawn, the icon follows, and pos skips ')'. "b "
      // fails, and 'b' is drawn at the end.
      for(int pos = 0; pos < padded.length() - 2; ++pos) {
         char first = padded.charAt(pos);
         char second = padded.charAt(pos + 1);
         char third = padded.charAt(pos + 2);
         String pair = new StringBuffer().append("").append(first).append(second).toString();
         new StringBuffer().append("").append(first).append(second).append(third).toString();

         boolean matched = false;

         // Pairs are lowercased before comparison, so emoticonCodes entries 0..emoticonCodeMax must be
         // lowercase to match.
         for(int code = 0; code <= emoticonCodeMax; ++code) {
            if(pair.toLowerCase().compareTo(emoticonCodes[code]) == 0) {
               int textEnd = drawAlignedText(pending, drawX, y, color, font, 0, g);
               drawX = drawIcon(textEnd, y, code, g);
               // The width estimate adds 7 px per icon to the width of the padded text, which
               // still includes the code characters and the two spaces.
               iconWidth += 7;
               pending = "";
               ++pos;
               matched = true;
               break;
            }
         }

         if(!matched) {
            pending = new StringBuffer().append(pending).append(padded.charAt(pos)).toString();
         }
      }

      drawAlignedText(pending, drawX, y, color, font, 0, g);
      // The return value is that estimate, not the pen position, and drawMessageList uses it as
      // the x where message text starts after a sender.
      return x + font.stringWidth(padded) + iconWidth;
   }

   // Applies the colour scheme of the first selected theme.
   private static void applyTheme() {
      // The lowest theme slot set to 1 wins, and if none is set the colours stay as they were.
      if(selectionState[0] == 1) {
         colorBgLight = 16639998;
         colorBgMid = 16641534;
         accentColor = 16561919;
         colorFrame = 16744447;
         // In every branch borderColor ends equal to colorBorder, and accentColor ends as the
         // value first given to borderColor in that branch, 51200 in the last one.
         accentColor = borderColor = 16473343;
         colorBorder = 14221529;
         borderColor = colorBorder;
      } else if(selectionState[1] == 1) {
         colorBgLight = 16770790;
         colorBgMid = 16773874;
         accentColor = 16760767;
         colorFrame = 16754599;
         accentColor = borderColor = 16744319;
         colorBorder = 16473721;
         borderColor = colorBorder;
      } else if(selectionState[2] == 1) {
         colorBgLight = 16766900;
         colorBgMid = 16771282;
         accentColor = 16757860;
         colorFrame = 16750120;
         accentColor = borderColor = 16744192;
         colorBorder = 14902020;
         borderColor = colorBorder;
      } else if(selectionState[3] == 1) {
         colorBgLight = 13948159;
         colorBgMid = 15263999;
         accentColor = 9211135;
         colorFrame = 7368959;
         accentColor = borderColor = 6579455;
         colorBorder = 4663290;
         borderColor = colorBorder;
      } else if(selectionState[4] == 1) {
         colorBgLight = 14286809;
         colorBgMid = 15269864;
         borderColor = 51200;
         colorFrame = 56320;
         accentColor = 10078361;
         accentColor = borderColor;
         colorBorder = 953614;
         borderColor = colorBorder;
      }

   }

   /**
    * Draws a text link bottom-anchored at yPos and returns the next baseline, lineHeight + 2
    * lower.
    */
   private int drawMenuItem(int xPos, int yPos, String text, String command, int index, Graphics g) {
      g.setFont(font);
      g.setColor(borderColor);
      // Text that would pass screenWidth - 8 moves to a new line at x 4.
      if(font.stringWidth(text) + xPos > screenWidth - 8) {
         xPos = 4;
         yPos += lineHeight;
      }

      if(cursorPositions[screenState] == index) {
         commandString = command;
         g.setColor(borderColor);
         // The highlight uses boldFont metrics because the focused label is drawn bold.
         g.fillRect(xPos - 2, yPos - boldFont.getHeight(), boldFont.stringWidth(text) + 4, lineHeight + 2);
         focusTops[screenState] = yPos;
         focusBottoms[screenState] = yPos + lineHeight + 2;
         updateScroll(focusTops[screenState], focusBottoms[screenState]);
         g.setFont(boldFont);
         g.setColor(colorWhite);
         // The anchor is BOTTOM | LEFT, so yPos is the text bottom. This is why the highlight
         // starts one font height above it.
         g.drawString(text, xPos, yPos, Graphics.BOTTOM | Graphics.LEFT);
      } else {
         g.setFont(font);
         g.setColor(colorPalette[4]);
         g.drawString(text, xPos, yPos, Graphics.BOTTOM | Graphics.LEFT);
      }

      return yPos + lineHeight + 2;
   }

   private static int drawIcon(int x, int y, int iconIndex, Graphics g) {
      // Bottom-anchored at y so icons share the baseline used by drawAlignedText.
      g.drawImage(emoticonImages[iconIndex], x, y, Graphics.BOTTOM | Graphics.LEFT);
      return x + 16;
   }

   /**
    * Receives commands from inputBox, from the settings TextBoxes and from the camera screen.
    */
   public final void commandAction(Command cmd, Displayable displayable) {
      // When the CalraRel hook handles the command, nothing else runs.
      if(CalraRel.previewCommandAction(this, cmd, displayable)) {
         ;
      } else {
         // This sentinel commandString marks an open settings text box. Either of its commands
         // stores the edited text in fieldValues[focusedTextBox] and returns to the canvas.
         if(commandString.compareTo("-1=-1=[textbox]=-1=") == 0) {
            if(cmd == textBoxOkCommands[focusedTextBox]) {
               fieldValues[focusedTextBox] = textBoxes[focusedTextBox].getString();
               max99.curr = this;
               max99.dsp.setCurrent(this);
               return;
            }

            if(cmd == textBoxBackCommands[focusedTextBox]) {
               fieldValues[focusedTextBox] = textBoxes[focusedTextBox].getString();
               max99.curr = this;
               max99.dsp.setCurrent(this);
               return;
            }
         }

         // Send with an empty inputBox does nothing and leaves the TextBox on screen.
         if(cmd == sendCommand) {
            if(inputBox.getString().compareTo("") != 0) {
               sendMessage(0);
               screenState = 7;
               max99.curr = this;
               max99.dsp.setCurrent(this);
            }
         } else if(cmd == backCommand) {
            screenState = 7;
            inputBox.setString("");
            max99.curr = this;
            max99.dsp.setCurrent(this);
         } else if(cmd == addCommand) {
            screenState = 21;
            max99.curr = this;
            max99.dsp.setCurrent(this);
            setCommandListener(this);
            repaint();
         } else if(cmd == cmdMenu) {
            showQuickTextMenu();
            max99.curr = this;
            max99.dsp.setCurrent(this);
            setCommandListener(this);
            repaint();
         } else if(cmd == CameraThread.cmdBack) {
            ChatCore.camera.player.close();
            max99.curr = this;
            max99.dsp.setCurrent(this);
         } else if(cmd == CameraThread.takePicture) {
            commandString = "[picture]=0=0=0=";
            ChatCore.handleCommand();
         }
      }
   }

   // Sends the typed (mode 0) or buffered (mode 1) message to the selected conversation.
   public static void sendMessage(int mode) {
      // Resetting the scroll offset pins the chat to its newest lines, so the echoed message is
      // visible.
      chatScrollOffsets.setElementAt("0", selectedIndex);
      String message = "";
      if(mode == 1) {
         // Mode 1 takes the inline entry text and empties the buffer.
         message = chatBuffer.trim();
         chatBuffer = "";
      } else if(mode == 0) {
         message = inputBox.getString().trim();

         try {
            // The text is encoded in UTF-8 and rebuilt from those bytes with the platform's
            // default charset; an exception leaves it unchanged.
            byte[] bytes = message.getBytes("UTF-8");
            message = new String(bytes, 0, bytes.length);
         } catch (Exception e) {
            ;
         }

         inputBox.setString("");
      }

      // The recipient is the selected chat's name. The "r" and "gr" encoders instead receive
      // currentChatName, which drawChatScreen set from the same entry.
      String recipient = new StringBuffer().append("").append(chatNames.elementAt(selectedIndex)).toString();
      // chatTypes holds the conversation type code, and chatNames holds the recipient. Each code
      // sends through its own encoder.
      if(new StringBuffer().append("").append(chatTypes.elementAt(selectedIndex)).toString().compareTo("r") == 0) {
         ChatCore.connection.send(TextCodec.gpl(currentChatName, message));
         // Text starting with "/" is sent but not echoed into "r", "p", "g" and "gr" chats, while
         // the other types always echo.
         if(!message.startsWith("/")) {
            int chatIndex = ChatCore.openChat(recipient, 1, 0);
            ChatCore.appendMessage(fieldValues[5], message, "3", "0", chatIndex, 0);
         }
      }

      if(new StringBuffer().append("").append(chatTypes.elementAt(selectedIndex)).toString().compareTo("p") == 0) {
         ChatCore.connection.send(TextCodec.mp(message, recipient));
         if(!message.startsWith("/")) {
            int chatIndex = ChatCore.openChat(recipient, 0, 1);
            ChatCore.appendMessage(fieldValues[5], message, "3", "0", chatIndex, 0);
         }
      } else if(new StringBuffer().append("").append(chatTypes.elementAt(selectedIndex)).toString().compareTo("g") == 0) {
         ChatCore.connection.send(TextCodec.smb(recipient, message));
         if(!message.startsWith("/")) {
            int chatIndex = ChatCore.openChat(recipient, 2, 0);
            ChatCore.appendMessage(fieldValues[5], message, "3", "0", chatIndex, 0);
         }
      } else if(new StringBuffer().append("").append(chatTypes.elementAt(selectedIndex)).toString().compareTo("gr") == 0) {
         // When inputBoxState is 1, the message is wrapped with the account id, sent to the
         // address in fieldValues[26], and not echoed. The state then returns to 0.
         if(inputBoxState == 0) {
            ChatCore.connection.send(TextCodec.gpl(currentChatName, message));
            if(!message.startsWith("/")) {
               int chatIndex = ChatCore.openChat(recipient, 3, 0);
               ChatCore.appendMessage(fieldValues[5], message, "3", "0", chatIndex, 0);
            }
         } else if(inputBoxState == 1) {
            ChatCore.connection.send(TextCodec.mp(new StringBuffer().append("mmsg#").append(currentChatName).append("%").append(message).toString(), fieldValues[26].toLowerCase().trim()));
            inputBoxState = 0;
            return;
         }
      } else if(new StringBuffer().append("").append(chatTypes.elementAt(selectedIndex)).toString().compareTo("nim") == 0) {
         ChatCore.connection.send(TextCodec.mf(recipient, message));
         int chatIndex = ChatCore.openChat(recipient, 4, 1);
         ChatCore.appendMessage(fieldValues[5], message, "3", "0", chatIndex, 0);
      } else if(new StringBuffer().append("").append(chatTypes.elementAt(selectedIndex)).toString().compareTo("yah") == 0) {
         ChatCore.connection.send(TextCodec.rcl(recipient, message));
         int chatIndex = ChatCore.openChat(recipient, 5, 1);
         ChatCore.appendMessage(fieldValues[5], message, "3", "0", chatIndex, 0);
      } else if(new StringBuffer().append("").append(chatTypes.elementAt(selectedIndex)).toString().compareTo("yahr") == 0) {
         ChatCore.connection.send(TextCodec.rcd(recipient, message));
         int chatIndex = ChatCore.openChat(recipient, 6, 1);
         ChatCore.appendMessage(fieldValues[5], message, "3", "0", chatIndex, 0);
      }

   }

    // Back / right soft key: leaves the current view depending on the active screen.
    private void handleSoftKey() {
        scrollOffset = 0;
        // An open message box takes precedence over every screen: it drops the background image,
        // rewinds the cursor and ends here.
        if ( dialogShown == 1 ) {
            dialogShown = 0;
            scrollOffset = cursorPos = 0;
            if ( backgroundImage != null ) {
                backgroundImage = null;
            }
            repaint();
            return;
        }
        // If the menu is open, the soft key only closes it and clears the submenu and index state
        // it used.
        if ( menuOpen == 1 ) {
            submenuIndex = menuOpen = menuIndex = submenuOpen = 0;
            repaint();
            return;
        }
        // commandString must split on '=' into at least four fields. Field 2 picks the menu, and
        // field 3 is the contact name. Any other value in field 2 leaves listItems and listId
        // as they were.
        if ( rightSoftKey.compareTo( "Options" ) == 0 ) {
            String arraysSplitActiveItems[] = ChatCore.split( commandString, '=' );
            if ( arraysSplitActiveItems[2].compareTo( "1" ) == 0 ) {
                listItems = new String[] {
                                          "Chat", "Send offline message", "Send picture", "Send voice message", "Delete contact", "Check profile"
                                          };
                listId = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "2" ) == 0 ) {
                listItems = new String[] {
                                          "Delete contact", "Send offline message", "Check profile"
                                          };
                listId = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "6" ) == 0 ) {
                listItems = new String[] {
                                          "Nimbuzz Chat"
                                          };
                listId = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "7" ) == 0 ) {
                listItems = new String[] {
                                          "Delete Nimbuzz contact"
                                          };
                listId = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "8" ) == 0 ) {
                listItems = new String[] {
                                          "Yahoo Chat"
                                          };
                listId = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "9" ) == 0 ) {
                listItems = new String[] {
                                          "Delete Yahoo contact"
                                          };
                listId = "46";
            }
            listTitle = arraysSplitActiveItems[3];
            // Slot 20 of itemY and cursorPositions belongs to screen 20. returnScreen keeps the
            // screen to go back to, which screen 20 restores on the next soft key.
            itemY[20] = lineHeight + 12;
            cursorPositions[20] = 0;
            returnScreen = screenState;
            screenState = 20;
            repaint();
            return;
        }
        // On screen 7 with checkbox 7 set, the soft key toggles inlineEntry, clears the typed
        // text and switches to multi-tap. Otherwise it opens the TextBox.
        if ( screenState == 7
                && menuOpen == 0 ) {
            if ( checkboxStates[7] == 1 ) {
                if ( inlineEntry == 1 ) {
                    inlineEntry = 0;
                    digitEntry = 0;
                    chatBuffer = "";

                    repaint();
                    return;
                } else {
                    inlineEntry = 1;
                    chatBuffer = "";
                    digitEntry = 0;

                    repaint();
                    return;
                }
            }
            // Without inline entry the soft key opens inputBox, and clearing inputBoxState means
            // the next "gr" send goes to the room.
            inputBoxState = 0;
            max99.curr = inputBox;
            max99.dsp.setCurrent( inputBox );
            inputBox.setCommandListener( this );
        } else {
            if ( screenState == 6
                    && menuOpen == 0 ) {
                // Screen 6 sends TextCodec.ss2() over the connection and stays on screen
                // 6.
                ChatCore.connection.send( TextCodec.ss2() );
                menuOpen = 0;

                repaint();
                return;
            }
            // Screens 0, 3 and 4 go back to the login screen, and the other screens are handled
            // below.
            if ( screenState != 0
                    && screenState != 3
                    && screenState != 4 ) {
                // The right soft key on the login screen exits the app.
                if ( screenState == 2 ) {
                    app.exitMIDlet();
                } else if ( screenState == 13
                            || screenState == 8
                            || screenState == 9
                            || screenState == 23
                            || screenState == 24
                            || screenState == 25
                            || screenState == 27
                            || screenState == 28
                            || screenState == 29
                            || screenState == 30
                            || screenState == 32 ) {
                    // Forms opened from the contacts screen return there.
                    screenState = 5;
                    repaint();
                    return;
                } else if ( screenState == 11
                        || screenState == 15
                        || screenState == 16
                        || screenState == 17
                        || screenState == 22 ) {
                    // Room forms return to the rooms screen.
                    screenState = 6;
                    repaint();
                    return;
                } else if ( screenState == 33 ) {
                    // Screen 33 returns to whichever screen was saved in returnScreen when it was
                    // opened.
                    screenState = returnScreen;
                    repaint();
                    return;
                } else if ( screenState == 14 ) {
                    // On the URL screen the right soft key starts a BrowserMidlet with "-1" and
                    // reloadPending false, as '#' does when a URL is already open.
                    BrowserMidlet browser = new BrowserMidlet( "-1" );
                    BrowserMidlet.reloadPending = false;
                    browser.start();
                } else {
                    if ( screenState == 18
                            || screenState == 31 ) {
                        // Goes back to the chat screen 7 only when lineSenders has entries. An
                        // empty list lands on screen 6 instead.
                        if ( lineSenders.size() > 0 ) {
                            screenState = 7;
                        } else {
                            screenState = 6;
                        }
                        repaint();
                        return;
                    }
                    if ( screenState == 19 ) {

                        // The player is closed only while the camera thread is still alive. A
                        // picture from storage has none.
                        if ( ChatCore.camera != null && ChatCore.camera.isAlive() ) {
                            ChatCore.camera.player.close();
                        }
                        screenState = 7;
                        repaint();
                        return;
                    }
                    if ( screenState == 20 ) {
                        // With listId "47", screen 20 behaves like screen 21: it returns to
                        // screen 7 when inlineEntry is 1 and reopens the TextBox otherwise. Other
                        // menus clear listIcons and return to returnScreen.
                        if ( listId.compareTo( "47" ) == 0 ) {
                            if ( inlineEntry == 1 ) {
                                screenState = 7;
                                repaint();
                                return;
                            } else {
                                max99.curr = inputBox;
                                max99.dsp.setCurrent( inputBox );
                                inputBox.setCommandListener( this );
                                return;
                            }
                        }
                        listIcons = new int[ 0];
                        screenState = returnScreen;
                        repaint();
                        return;
                    }
                    if ( screenState == 21 ) {
                        if ( inlineEntry == 1 ) {
                            screenState = 7;
                            repaint();
                            return;
                        } else {
                            max99.curr = inputBox;
                            max99.dsp.setCurrent( inputBox );
                            inputBox.setCommandListener( this );
                            return;
                        }
                    }
                }
            } else {
                screenState = 2;

                repaint();
                return;
            }
        }
        if ( screenState == 26 ) {
            repaint();
            return;
        }

    }

    // Multi-tap text entry: repeated presses of a key within 900 ms cycle through its characters.
    private void handleKeyInput( int keyCode ) {
        // A key different from the previous one starts a fresh character, because resetBuffers
        // zeroes every count.
        if ( lastKeyName.compareTo( getKeyName( keyCode ) ) != 0 ) {
            resetBuffers();
        }
        lastKeyName = getKeyName( keyCode );
        (new StringBuffer()).append( lastKeyName ).append( " " ).append( keyCode ).toString();
        if ( getKeyName( keyCode ).equals( "1" ) ) {
            // In digit mode every digit key appends itself and repaints the entry box.
            if ( digitEntry == 1 ) {
                chatBuffer += "1";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            // A press within 900 ms of this key's last accepted press advances its count; a slower
            // press restarts it at 1.
            if ( System.currentTimeMillis() - tapTimes[1] < 900L ) {
                tapCounts[1]++;
            } else {
                tapCounts[1] = 1;
            }
            // Key 1 cycles nine characters: . - ? _ / ' ( ) 1. Only count 1 appends; later counts
            // replace the last character, and count 10 wraps back to '.'.
            if ( tapCounts[1] % 9 == 1 ) {
                if ( tapCounts[1] == 1 ) {
                    chatBuffer += ".";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 )
                                 + ".";
                }
                tapTimes[1] = System.currentTimeMillis();
            } else if ( tapCounts[1] % 9 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "-";
                tapTimes[1] = System.currentTimeMillis();
            } else if ( tapCounts[1] % 9 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "?";
                tapTimes[1] = System.currentTimeMillis();
            } else if ( tapCounts[1] % 9 == 4 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "_";
                tapTimes[1] = System.currentTimeMillis();
            } else if ( tapCounts[1] % 9 == 5 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "/";
                tapTimes[1] = System.currentTimeMillis();
            } else if ( tapCounts[1] % 9 == 6 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "'";
                tapTimes[1] = System.currentTimeMillis();
            } else if ( tapCounts[1] % 9 == 7 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "(";
                tapTimes[1] = System.currentTimeMillis();
            } else if ( tapCounts[1] % 9 == 8 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + ")";
                tapTimes[1] = System.currentTimeMillis();
            } else if ( tapCounts[1] % 9 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "1";
                tapTimes[1] = System.currentTimeMillis();
            }
        }
        if ( getKeyName( keyCode ).equals( "2" ) ) {
            if ( digitEntry == 1 ) {
                chatBuffer += "2";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - tapTimes[2] < 900L ) {
                tapCounts[2]++;
            } else {
                tapCounts[2] = 1;
            }
            // Keys 2 to 6 and 8 cycle three letters and then the digit. For key 2, one press
            // appends 'a', a second within 900 ms makes it 'b', then 'c', then '2', then 'a'
            // again.
            if ( tapCounts[2] % 4 == 1 ) {
                if ( tapCounts[2] == 1 ) {
                    chatBuffer += "a";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "a";
                }
                tapTimes[2] = System.currentTimeMillis();
            }
            if ( tapCounts[2] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "b";
                tapTimes[2] = System.currentTimeMillis();
            }
            if ( tapCounts[2] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "c";
                tapTimes[2] = System.currentTimeMillis();
            }
            if ( tapCounts[2] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "2";
                tapTimes[2] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "3" ) ) {
            if ( digitEntry == 1 ) {
                chatBuffer += "3";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - tapTimes[3] < 900L ) {
                tapCounts[3]++;
            } else {
                tapCounts[3] = 1;
            }
            if ( tapCounts[3] % 4 == 1 ) {
                if ( tapCounts[3] == 1 ) {
                    chatBuffer += "d";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "d";
                }
                tapTimes[3] = System.currentTimeMillis();
            }
            if ( tapCounts[3] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "e";
                tapTimes[3] = System.currentTimeMillis();
            }
            if ( tapCounts[3] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "f";
                tapTimes[3] = System.currentTimeMillis();
            }
            if ( tapCounts[3] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "3";
                tapTimes[3] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "4" ) ) {
            if ( digitEntry == 1 ) {
                chatBuffer += "4";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - tapTimes[4] < 900L ) {
                tapCounts[4]++;
            } else {
                tapCounts[4] = 1;
            }
            if ( tapCounts[4] % 4 == 1 ) {
                if ( tapCounts[4] == 1 ) {
                    chatBuffer += "g";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "g";
                }
                tapTimes[4] = System.currentTimeMillis();
            }
            if ( tapCounts[4] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "h";
                tapTimes[4] = System.currentTimeMillis();
            }
            if ( tapCounts[4] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "i";
                tapTimes[4] = System.currentTimeMillis();
            }
            if ( tapCounts[4] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "4";
                tapTimes[4] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "5" ) ) {
            if ( digitEntry == 1 ) {
                chatBuffer += "5";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - tapTimes[5] < 900L ) {
                tapCounts[5]++;
            } else {
                tapCounts[5] = 1;
            }
            if ( tapCounts[5] % 4 == 1 ) {
                if ( tapCounts[5] == 1 ) {
                    chatBuffer += "j";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "j";
                }
                tapTimes[5] = System.currentTimeMillis();
            }
            if ( tapCounts[5] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "k";
                tapTimes[5] = System.currentTimeMillis();
            }
            if ( tapCounts[5] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "l";
                tapTimes[5] = System.currentTimeMillis();
            }
            if ( tapCounts[5] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "5";
                tapTimes[5] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "6" ) ) {
            if ( digitEntry == 1 ) {
                chatBuffer += "6";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - tapTimes[6] < 900L ) {
                tapCounts[6]++;
            } else {
                tapCounts[6] = 1;
            }
            if ( tapCounts[6] % 4 == 1 ) {
                if ( tapCounts[6] == 1 ) {
                    chatBuffer += "m";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "m";
                }
                tapTimes[6] = System.currentTimeMillis();
            }
            if ( tapCounts[6] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "n";
                tapTimes[6] = System.currentTimeMillis();
            }
            if ( tapCounts[6] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "o";
                tapTimes[6] = System.currentTimeMillis();
            }
            if ( tapCounts[6] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "6";
                tapTimes[6] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "7" ) ) {
            if ( digitEntry == 1 ) {
                chatBuffer += "7";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - tapTimes[7] < 900L ) {
                tapCounts[7]++;
            } else {
                tapCounts[7] = 1;
            }
            // Keys 7 and 9 cycle four letters and then the digit, so they use modulo 5.
            if ( tapCounts[7] % 5 == 1 ) {
                if ( tapCounts[7] == 1 ) {
                    chatBuffer += "p";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "p";
                }
                tapTimes[7] = System.currentTimeMillis();
            }
            if ( tapCounts[7] % 5 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "q";
                tapTimes[7] = System.currentTimeMillis();
            }
            if ( tapCounts[7] % 5 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "r";
                tapTimes[7] = System.currentTimeMillis();
            }
            if ( tapCounts[7] % 5 == 4 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "s";
                tapTimes[7] = System.currentTimeMillis();
            }
            if ( tapCounts[7] % 5 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "7";
                tapTimes[7] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "8" ) ) {
            if ( digitEntry == 1 ) {
                chatBuffer += "8";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - tapTimes[8] < 900L ) {
                tapCounts[8]++;
            } else {
                tapCounts[8] = 1;
            }
            if ( tapCounts[8] % 4 == 1 ) {
                if ( tapCounts[8] == 1 ) {
                    chatBuffer += "t";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "t";
                }
                tapTimes[8] = System.currentTimeMillis();
            }
            if ( tapCounts[8] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "u";
                tapTimes[8] = System.currentTimeMillis();
            }
            if ( tapCounts[8] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "v";
                tapTimes[8] = System.currentTimeMillis();
            }
            if ( tapCounts[8] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "8";
                tapTimes[8] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "9" ) ) {
            if ( digitEntry == 1 ) {
                chatBuffer += "9";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - tapTimes[9] < 900L ) {
                tapCounts[9]++;
            } else {
                tapCounts[9] = 1;
            }
            if ( tapCounts[9] % 5 == 1 ) {
                if ( tapCounts[9] == 1 ) {
                    chatBuffer += "w";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "w";
                }
                tapTimes[9] = System.currentTimeMillis();
            }
            if ( tapCounts[9] % 5 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "x";
                tapTimes[9] = System.currentTimeMillis();
            }
            if ( tapCounts[9] % 5 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "y";
                tapTimes[9] = System.currentTimeMillis();
            }
            if ( tapCounts[9] % 5 == 4 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "z";
                tapTimes[9] = System.currentTimeMillis();
            }
            if ( tapCounts[9] % 5 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "9";
                tapTimes[9] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "0" ) ) {
            if ( digitEntry == 1 ) {
                chatBuffer += "0";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - tapTimes[0] < 900L ) {
                tapCounts[0]++;
            } else {
                tapCounts[0] = 1;
            }
            // Key 0 alternates between a space and '0'.
            if ( tapCounts[0] % 2 == 1 ) {
                if ( tapCounts[0] == 1 ) {
                    chatBuffer += " ";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + " ";
                }
                tapTimes[0] = System.currentTimeMillis();
            }
            if ( tapCounts[0] % 2 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "0";
                tapTimes[0] = System.currentTimeMillis();
            }

        }
        // Key names from getKeyName differ between devices, so '#' is matched as "#", "HASH" or
        // "POUND", ignoring case for the words. It swaps between digit and multi-tap mode and
        // updates the inputModeLabel label.
        if ( getKeyName( keyCode ).equals( "#" ) || getKeyName( keyCode ).toUpperCase().equals( "HASH" ) || getKeyName( keyCode ).toUpperCase().equals( "POUND" ) ) {
            if ( digitEntry == 1 ) {
                inputModeLabel = "123";
                digitEntry = 0;
            } else {
                inputModeLabel = "abc";
                digitEntry = 1;
            }
        }
        // CLEAR, or key code -8, deletes the last character in either mode.
        if ( getKeyName( keyCode ).toUpperCase().equals( "CLEAR" ) || keyCode == -8 ) {
            if ( chatBuffer.length() > 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 );
            }
        }

        // The final repaint covers only the three-line entry box.
        repaint( 3, screenHeight - 3 * lineHeight, screenWidth - 6, 3 * lineHeight );
    }

    /**
     * Clears the multi-tap timing and count buffers.
     */
    private void resetBuffers() {
        // Both arrays are rebuilt with 20 zeros, more than the ten digit keys need.
        tapTimes = new long[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        tapCounts = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    /**
     * Repeats are handed to CalraRel, and __keyRepeated treats a repeat as another press.
     */
    public void keyRepeated(int keyCode) {
        CalraRel.globalKeyRepeated(this, keyCode);
    }

    /**
     * Raw key events go to CalraRel instead of being handled here. The screen logic for keys is in
     * __keyPressed.
     */
    public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
    }

    // Sets up the static state when the class is loaded.
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("az");
        colorWhite = 16777215;
        colorBlack = 0;
        colorBgLight = 16639998;
        colorBgMid = 16641534;
        accentColor = 16561919;
        colorFrame = 16484527;
        borderColor = 16473343;
        colorBorder = 14221529;
        colorPalette = new int[] { 0, 16777215, 16711680, 43520, 255, 16711840, 16744512, 16711935, 65344, 8421504,
                180, 16744319, 14621151, 6579300, 0 };
        leftSoftKey = "";
        rightSoftKey = "";
        title = "";
        subtitle = "";
        max99Offline = new String[10];
        max99Online = new String[10];
        nimbuzzOffline = new String[10];
        nimbuzzOnline = new String[10];
        yahooOffline = new String[10];
        yahooOnline = new String[10];
        baseUrl = ChatCore.encodeText(new StringBuffer().append(ChatCore.encodeText("max99"))
                .append(ChatCore.encodeText("Are you sure you want to logout?")).toString());
        currentUrl = "";
        infoLine = "";
        max99ListData = "code%1;max contacts%1;c1%2;c2%2;temp%1;c4%3;c3%1;";
        nimbuzzListData = "";
        yahooListData = "";
        featureFlags = new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1 };
        contactList = new Vector<>();
        messageList = new Vector<>();
        favouriteRoomsData = "[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;";
        selectionState = new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        contactSpec = "";
        contactNames = new String[20];
        contactCount = 0;
        unreadLeftCount = 0;
        unreadRightCount = 0;
        buttonEnabled = new int[] { 0, 0, 0, 0 };
        buttonStates = new int[] { 0, 0, 0, 0 };
        currentChatName = "";
        selectedIndex = 0;
        lineSenders = new Vector<>();
        lineTexts = new Vector<>();
        historySenders = new Vector<>();
        historyMessages = new Vector<>();
        lineColors = new Vector<>();
        lineSenderColors = new Vector<>();
        historyList = new Vector<>();
        chatNames = new Vector<>();
        chatTypes = new Vector<>();
        unreadFlags = new Vector<>();
        chatTopPositions = new Vector<>();
        chatScrollOffsets = new Vector<>();
        alerts = new Vector<>();
        wrappedLines = new Vector<>();
        rightTabActive = 0;
        twoTabs = 0;
        inputBoxState = 0;
        privateChatCount = 0;
        dialogTitle = "";
        dialogText = "";
        dialogShown = 0;
        scrollOffset = 0;
        dialogTextBottom = 0;
        cursorPos = 0;
        menuIndex = 0;
        submenuIndex = 0;
        menuOpen = 0;
        menuItems = new String[] { "" };
        submenuLabels = new String[] { "" };
        submenuSpecs = new String[] { "" };
        submenuOpen = 0;
        activeHasSubmenu = 0;
        listItems = new String[] { "" };
        listIcons = new int[0];
        listTitle = "";
        listId = "";
        emoticonCodes = new String[] { ":d", ":(", ":,", ":&", ":s", ":|", "8|", ":p", ":)", ":o", ":>", "&/", ":x",
                ":*", "b)", ";)", ":@", ":g", "c(", ":$", ":b", ":+", ":#", ";b", ":<", ":e", "|v", ":t", "|x", "|w",
                ";d", ":.", ":z", "|9", ":=" };
        emoticonNames = new String[] { "Laughing :d", "Sad :(", "Annoy :,", "Devil :&", "Disgust :s",
                "No expression :|", "Scared 8|", "Very happy :p", "Happy :)", "Shocked :o", "Blushing :>",
                "Smoking &/", "heart :x", "Kiss :*", "Cool b)", "Wink ;)", "Angry :@", "Girl :g", "Crying c(",
                "Excited :$", "Boy :b", "Hearts :+", "Silent :#", "Bomb ;b", "Ashamed :<", "Evil :e", "Victory |v",
                "trrrr :t", "Mantap |x", "Wakakakakaka |w", "Giant ;d", "innocent :.", "Sleeping Zzzz :z", "Grin |9",
                "Shshshsh :=" };
        focusedTextBox = -1;
        textBoxes = new TextBox[90];
        textBoxOkCommands = new Command[90];
        textBoxBackCommands = new Command[90];
        fieldValues = new String[90];
        // The same MIDP Font styles, sizes and faces as in the declarations.
        fontStyles = new int[] { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC };
        fontSizes = new int[] { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
        fontFaces = new int[] { Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL };
        screenState = 2;
        lastFocusIndex = 0;
        commandString = "";
        focusTops = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        focusBottoms = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0 };
        // itemY gets 50 zeros here, and the constructor replaces it with its table of start
        // positions.
        itemY = new int[50];
        cursorPositions = new int[] { 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0 };
        lineHeight = 0;
        icons = new Image[100];
        emoticonImages = new Image[50];
        altEmoticonImages = new Image[50];
        new Vector<>();
        connector = new RecordStoreHelper();
        checkboxStates = new int[] { 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // primaryUrl and webBaseUrl are rebuilt from the current host.
        primaryUrl = "http://" + host + "/ip/ip.html";
        webBaseUrl = "http://" + host + "/max/w/";
        sentinel = "ggg";
        returnScreen = 5;
        // Must follow the emoticonCodes assignment. With 35 codes the last valid index is 34.
        emoticonCodeMax = emoticonCodes.length - 1;
        inputModeLabel = "";
        presenceNotice = "";
        pictureText = "";
        pictureUrl = "";
        voiceText = "";
        voiceUrl = "";
        menuRepaintOnly = 0;
        keyBackCode = "-6";
        keyEndCode = "-7";
        clockSeconds = 0;
        sendText = "";
        inlineEntry = 0;
        chatBuffer = "";
        settingsMissing = 0;
        headerText = "";
        footerText = "";
        marqueeFullText = "";
        marqueeText = "";
        marqueeTicks = 0;
        marqueeWidth = 0;
        availableStatus = "I'm available";
        onlineStatus = "Online";
        offlineMessage = "0 new offline msg";
        emptyStatus = "";
    }

    /**
     * Soft keys are checked first. Then the keys '1', '3', '7', '9', '*' and '#' act on the list
     * screens. Any key those do not consume is then handled by its game action.
     */
    public void __keyPressed(int key) {
        // Every key is recorded first so the key mapping screen can show it.
        keyCode = key;
        if (screenState == 26)
            repaint();
        int gameAction = getGameAction(key);

        // The soft key codes are compared before anything else, so they work on every screen;
        // parseInt throws if either stored code is not a number.
        if (key == Integer.parseInt(keyBackCode)) {
            handleCommand();
            return;
        }
        if (key == Integer.parseInt(keyEndCode)) {
            handleSoftKey();
            return;
        }

        switch (key) {
            // On list screens 5, 6, 14 and 20, keys 1, 3, 7 and 9 jump to the top, page up, jump
            // to the end and page down. On other screens they fall through to game-action
            // handling.
            case Canvas.KEY_NUM1:
                if (screenState == 5 || screenState == 6 || screenState == 14 || screenState == 20) {
                    cursorPositions[screenState] = 0;
                    itemY[screenState] = 12 + lineHeight;
                    repaint();
                    return;
                }
                break;
            case Canvas.KEY_NUM3:
                if (screenState == 5 || screenState == 6 || screenState == 14 || screenState == 20) {
                    // Page up moves five rows and shifts the view 90 px, five 18 px rows, down. A
                    // cursor below 5, or one landing on 0, goes to row 0 and the top.
                    if (cursorPositions[screenState] >= 5) {
                        cursorPositions[screenState] = cursorPositions[screenState] - 5;
                        if (cursorPositions[screenState] == 0)
                            itemY[screenState] = 12 + lineHeight;
                        else
                            itemY[screenState] = itemY[screenState] + 90;
                    } else {
                        cursorPositions[screenState] = 0;
                        itemY[screenState] = 12 + lineHeight;
                    }
                    repaint();
                    return;
                }
                break;
            case Canvas.KEY_NUM7:
                if (screenState == 5 || screenState == 6 || screenState == 14 || screenState == 20) {
                    cursorPositions[screenState] = lastFocusIndex;
                    // Jumps to the last row, using lastFocusIndex as the last index. The offset keeps
                    // about seven 18-pixel rows in view, e.g. lastFocusIndex 20 gives itemY = -(20 - 6)
                    // * 18 = -252.
                    itemY[screenState] = 0 - (lastFocusIndex - 6) * 18;
                    repaint();
                    return;
                }
                break;
            case Canvas.KEY_NUM9:
                if (screenState == 5 || screenState == 6 || screenState == 14 || screenState == 20) {
                    // Pages down five rows (5 * 18 = 90 pixels) only while a full page remains.
                    // With lastFocusIndex 20, cursor 15 moves to 20 and itemY drops by 90. Cursor 16
                    // clamps to 20 and itemY does not change.
                    if (cursorPositions[screenState] <= lastFocusIndex - 5) {
                        cursorPositions[screenState] = cursorPositions[screenState] + 5;
                        itemY[screenState] = itemY[screenState] - 90;
                    } else {
                        cursorPositions[screenState] = lastFocusIndex;
                    }
                    repaint();
                    return;
                }
                break;
            // '*' opens the audio player from contacts, rooms or chat and remembers where it came
            // from. Both '*' and '#' break instead of returning, so their game action, if any, is
            // still handled below.
            case Canvas.KEY_STAR:
                if (screenState == 5 || screenState == 6 || screenState == 7) {
                    returnScreen = screenState;
                    screenState = 33;
                    repaint();
                }
                break;
            case Canvas.KEY_POUND:
                if (screenState == 5 || screenState == 6 || screenState == 7) {
                    // returnScreen records the screen (5, 6 or 7) that was left, so it can be
                    // returned to.
                    returnScreen = screenState;
                    // The static reloadPending flag is set before start() on each branch. With no
                    // current URL a fresh request to webBaseUrl is started, otherwise a follow-up
                    // with "-1".
                    if (BrowserMidlet.lastUrl.equals("")) {
                        BrowserMidlet browser = new BrowserMidlet(webBaseUrl);
                        BrowserMidlet.reloadPending = true;
                        browser.start();
                    } else {
                        BrowserMidlet browser = new BrowserMidlet("-1");
                        BrowserMidlet.reloadPending = false;
                        browser.start();
                    }
                }
                break;
        }

        // Each game action goes to the move method of the same direction.
        switch (gameAction) {
            case Canvas.UP:
                moveUp(key);
                return;
            case Canvas.LEFT:
                moveLeft(key);
                return;
            case Canvas.RIGHT:
                moveRight(key);
                return;
            case Canvas.DOWN:
                moveDown(key);
                return;
            case Canvas.FIRE:
                // FIRE serves first as key 5 during inline entry when getKeyName reports "5", so
                // that digit still types.
                if (inlineEntry == 1 && checkboxStates[7] == 1
                        && getKeyName(key).compareTo("5") == 0) {
                    handleKeyInput(key);
                    return;
                } else if (dialogShown == 1) {
                    // Otherwise FIRE closes an open message box as the soft keys do.
                    dialogShown = 0;
                    cursorPos = 0;
                    scrollOffset = 0;
                    if (backgroundImage != null)
                        backgroundImage = null;
                    repaint();
                    return;
                } else if (screenState == 7 && menuOpen == 0) {
                    // With option 7 on, the first FIRE only enters inline entry (inlineEntry 1).
                    // The next FIRE sends chatBuffer and leaves the mode, but only if the buffer
                    // is non-empty. An empty buffer keeps the mode active.
                    if (checkboxStates[7] == 1) {
                        if (inlineEntry == 1) {
                            if (chatBuffer.compareTo("") != 0) {
                                sendMessage(1);
                                inlineEntry = 0;
                            }
                        } else {
                            inlineEntry = 1;
                            digitEntry = 0;
                        }
                        repaint();
                        return;
                    }
                    max99.curr = inputBox;
                    max99.dsp.setCurrent(inputBox);
                    inputBox.setCommandListener(this);
                    return;
                } else if (screenState == 21) {
                    // On the emoticon grid FIRE inserts the focused code into chatBuffer during
                    // inline entry, or into inputBox otherwise.
                    if (checkboxStates[7] == 1 && inlineEntry == 1) {
                        chatBuffer = chatBuffer + emoticonCodes[cursorPositions[screenState]];
                        screenState = 7;
                        repaint();
                        return;
                    }
                    String text = inputBox.getString();
                    inputBox.setString(text + emoticonCodes[cursorPositions[screenState]]);
                    max99.curr = inputBox;
                    max99.dsp.setCurrent(inputBox);
                    inputBox.setCommandListener(this);
                    return;
                } else {
                    // On any other screen FIRE runs the focused item's command string.
                    ChatCore.handleCommand();
                    return;
                }
            default:
                // Only reached for keys whose game action is none of UP, LEFT, RIGHT, DOWN or
                // FIRE. In inline entry mode every such key is treated as text input.
                if (inlineEntry == 1 && checkboxStates[7] == 1) {
                    handleKeyInput(key);
                    return;
                }
        }
    }

    public void __keyRepeated(int key) {
        // A held key repeats the full press handling, so a held arrow keeps moving focus.
        __keyPressed(key);
    }

    public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int key) {
    }

    /**
     * Releases the static state: references become null and numbers 0, with focusedTextBox set to
     * 0 rather than -1. The static draw and key methods depend on these fields, so
     * staticClinitSuperClone and a new constructor must refill them before the canvas is used
     * again.
     */
    public static void staticSuperCleaningRoutine() {
        colorWhite=0;
        colorBlack=0;
        colorBgLight=0;
        colorBgMid=0;
        accentColor=0;
        colorFrame=0;
        borderColor=0;
        colorBorder=0;
        colorPalette=null;
        leftSoftKey=null;
        rightSoftKey=null;
        title=null;
        subtitle=null;
        max99Offline=null;
        max99Online=null;
        nimbuzzOffline=null;
        nimbuzzOnline=null;
        yahooOffline=null;
        yahooOnline=null;
        baseUrl=null;
        currentUrl=null;
        infoLine=null;
        max99ListData=null;
        nimbuzzListData=null;
        yahooListData=null;
        featureFlags=null;
        contactList=null;
        messageList=null;
        favouriteRoomsData=null;
        selectionState=null;
        roomNames=null;
        roomLabels=null;
        contactSpec=null;
        contactNames=null;
        contactCount=0;
        unreadLeftCount=0;
        unreadRightCount=0;
        buttonEnabled=null;
        buttonStates=null;
        currentChatName=null;
        selectedIndex=0;
        lineSenders=null;
        lineTexts=null;
        historySenders=null;
        historyMessages=null;
        lineColors=null;
        lineSenderColors=null;
        historyList=null;
        chatNames=null;
        chatTypes=null;
        unreadFlags=null;
        chatTopPositions=null;
        chatScrollOffsets=null;
        alerts=null;
        wrappedLines=null;
        rightTabActive=0;
        twoTabs=0;
        inputBoxState=0;
        privateChatCount=0;
        dialogTitle=null;
        dialogText=null;
        dialogShown=0;
        scrollOffset=0;
        dialogTextBottom=0;
        cursorPos=0;
        menuIndex=0;
        submenuIndex=0;
        menuOpen=0;
        menuItems=null;
        submenuLabels=null;
        submenuSpecs=null;
        submenuOpen=0;
        activeHasSubmenu=0;
        listItems=null;
        listIcons=null;
        listTitle=null;
        listId=null;
        backgroundImage=null;
        pendingPicture=null;
        captchaImage=null;
        emoticonCodes=null;
        emoticonNames=null;
        screenHeight=0;
        screenWidth=0;
        app=null;
        font=null;
        boldFont=null;
        focusedTextBox=0;
        textBoxes=null;
        textBoxOkCommands=null;
        textBoxBackCommands=null;
        fieldValues=null;
        screenState=0;
        lastFocusIndex=0;
        commandString=null;
        focusTops=null;
        focusBottoms=null;
        itemY=null;
        cursorPositions=null;
        lineHeight=0;
        icons=null;
        emoticonImages=null;
        altEmoticonImages=null;
        connector=null;
        checkboxStates=null;
        primaryUrl=null;
        webBaseUrl=null;
        sentinel=null;
        dimPixels=null;
        panelPixels=null;
        inputBox=null;
        backCommand=null;
        sendCommand=null;
        addCommand=null;
        cmdMenu=null;
        returnScreen=0;
        emoticonCodeMax=0;
        connectTimer=null;
        connectTask=null;
        clockTimer=null;
        clockTaskField=null;
        inputModeLabel=null;
        presenceNotice=null;
        pictureText=null;
        pictureUrl=null;
        voiceText=null;
        voiceUrl=null;
        menuRepaintOnly=0;
        keyBackCode=null;
        keyEndCode=null;
        clockSeconds=0;
        sendText=null;
        emoticonSheet=null;
        inlineEntry=0;
        chatBuffer=null;
        settingsMissing=0;
        headerText=null;
        footerText=null;
        marqueeFullText=null;
        marqueeText=null;
        marqueeTicks=0;
        marqueeWidth=0;
        availableStatus=null;
        onlineStatus=null;
        offlineMessage=null;
        emptyStatus=null;
    }

    /**
     * Draws one contact, link or list row with an icon and returns the y of the next row. A
     * focused row with secondary text grows to two lines and shows that text on the second line.
     */
    private int drawIconMenuItem(final int x, final int y, final String primary,
                                 final String secondary, final String command, final int index, final int iconIndex, final Graphics g) {
        // Rows more than 40 px outside the screen are skipped but still advance y by lineHeight +
        // 2.
        if (y <= screenHeight + 40 && y >= -40) {
            g.setFont(font);
            g.setColor(colorWhite);
            g.fillRect(x, y, 25, lineHeight + 2);
            g.setColor(colorBgLight);
            g.drawRect(x, y, screenWidth - 8 - x, lineHeight + 2);
            // Rows alternate colorBgMid and colorBgLight by the parity of their focus index.
            if (index % 2 == 0) {
                g.setColor(colorBgMid);
            } else {
                g.setColor(colorBgLight);
            }
            g.fillRect(x + 20, y, screenWidth - x - 28, lineHeight + 2);

            if (cursorPositions[screenState] == index) {
                commandString = command;
                final Font focusFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
                g.setFont(focusFont);
                focusTops[screenState] = y;
                focusBottoms[screenState] = y + lineHeight + 2;
                updateScroll(focusTops[screenState], focusBottoms[screenState]);
                g.setColor(colorWhite);
                g.setColor(colorFrame);
                // With no secondary text the focused row keeps a one-line height and gets a
                // gradient highlight.
                if (secondary.equals("")) {
                    GradientDrawer.drawGradient(g, borderColor, accentColor,
                            x + 20, y, screenWidth - x - 28, lineHeight + 2, 0);
                    g.setColor(colorWhite);
                    drawClippedText(x + 27, y + lineHeight + 1, screenWidth - x
                            - 34, primary, focusFont, 0, g);
                } else {
                    try {
                        // The painting thread pauses 70 ms each time this focused two-line row is
                        // drawn.
                        Thread.sleep(70);
                    } catch (Exception ignored) {
                    }
                    // marqueeFullText and marqueeText take the focused row's secondary text only
                    // while marqueeTicks is 0.
                    if (marqueeTicks == 0) {
                        marqueeFullText = secondary;
                        marqueeText = secondary;
                    }
                    // The focus range is redefined as two rows high so updateScroll keeps both
                    // lines visible.
                    focusTops[screenState] = y;
                    focusBottoms[screenState] = y + 2 * (lineHeight + 2);
                    updateScroll(focusTops[screenState], focusBottoms[screenState]);
                    GradientDrawer.drawGradient(g, accentColor, borderColor,
                            x, y, screenWidth - x - 8, 2 * (lineHeight + 2), 0);
                    g.setColor(colorBlack);
                    // The name is drawn black and then white one pixel up and left, as a shadow.
                    drawClippedText(x + 8, y + lineHeight + 2, screenWidth - x
                            - 34, primary, focusFont, 0, g);
                    g.setColor(colorWhite);
                    drawClippedText(x + 7, y + lineHeight + 1, screenWidth - x
                            - 14, primary, focusFont, 0, g);
                    g.setColor(colorWhite);
                    drawClippedText(x + 7, y + 2 * (lineHeight + 1), screenWidth
                            - 2 * x - 5, (marqueeText), font, 0, g);
                    // marqueeWidth is derived from the secondary text width plus 17 px.
                    marqueeWidth = 17 + font.stringWidth(marqueeFullText);
                    // This branch returns early, so no icon is drawn on a focused two-line row,
                    // and the next row starts two lines lower.
                    return y + 2 * (lineHeight + 2);
                }
            } else {
                g.setColor(colorBlack);
                drawClippedText(x + 27, y + lineHeight + 1, screenWidth - x - 34,
                        primary, font, 0, g);
                // Unfocused rows show the secondary text in grey after the name.
                if (!secondary.equals("")) {
                    final int w = font.stringWidth(primary);
                    g.setColor(180, 180, 180);
                    drawClippedText(x + 30 + w, y + lineHeight + 1,
                            screenWidth - 2 * x - 30 - w, (secondary), font, 0, g);
                }
            }
            // iconIndex must be 0 to 99 and its slot loaded, since drawImage throws
            // NullPointerException for a null image.
            g.drawImage(icons[iconIndex], x + 3, y + 2, Graphics.TOP | Graphics.LEFT);
            return y + lineHeight + 2;
        }
        return y + lineHeight + 2;
    }

    /**
     * Draws the fixed three-row status panel. Its highlight follows cursorPositions[5] relative to
     * firstIndex, and each row publishes "5=<row>=0=0=". Returns the y below the panel.
     */
    private static int drawMainOptions(final Graphics g, final int x, final int y, final int firstIndex) {
        if (availableStatus.equals("")) {
            availableStatus = "I'm at max99";
        }
        final Font fOnline = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
        GradientDrawer.drawGradientInset(g, colorBorder, 0x202020, x, y,
                screenWidth - x - 7, 3 * (lineHeight + 2), 0, 3);
        g.setFont(font);
        // Focusing any of the three panel rows scrolls the screen back to the top by resetting
        // itemY.
        if (firstIndex == cursorPositions[5]) {
            itemY[screenState] = (lineHeight + 12);
            GradientDrawer.drawGradientInset(g, colorBorder, accentColor,
                    x, y, screenWidth - x - 7, lineHeight + 4, 0, 3);
            commandString = "5=0=0=0=";
        }
        g.setColor(colorWhite);
        // The online state is shown in brackets on the right half, and the username from field 5
        // is drawn twice on the left for a shadow.
        drawClippedText(screenWidth / 2 + 5, y + lineHeight, screenWidth / 2 - 10,
                "[" + onlineStatus + "]", font, 0, g);
        g.setColor(colorBlack);
        drawClippedText(x + 9, y + lineHeight, screenWidth / 2 + 5,
                fieldValues[5], fOnline, 0, g);
        g.setColor(colorWhite);
        drawClippedText(x + 10, y + lineHeight + 1, screenWidth / 2 + 5,
                fieldValues[5], fOnline, 0, g);
        if (firstIndex + 1 == cursorPositions[5]) {
            itemY[screenState] = (lineHeight + 12);
            GradientDrawer.drawGradient(g, colorBorder, accentColor, x, y
                    + 2 * (lineHeight) - lineHeight, screenWidth - x - 7,
                    lineHeight + 4, 1);
            commandString = "5=1=0=0=";
        }
        g.setColor(colorWhite);
        drawClippedText(x + 10, y + 2 * (lineHeight) + 2, screenWidth - 2 * x - 13,
                availableStatus, font, 0, g);
        if (firstIndex + 2 == cursorPositions[5]) {
            itemY[screenState] = (lineHeight + 12);
            GradientDrawer.drawGradient(g, colorBorder, accentColor, x, y
                    + 2 * (lineHeight), screenWidth - x - 7, lineHeight + 4, 1);
            commandString = "5=2=0=0=";
        }
        g.setColor(colorWhite);
        drawClippedText(x + 10, y + 3 * (lineHeight) + 3, screenWidth - 2 * x,
                offlineMessage, font, 0, g);
        // Returns the y below the three-row panel plus a 4 px gap.
        return y + 3 * (lineHeight) + 7;
    }

    /**
     * Draws a button sized to its label and returns the y 12 px below its top edge plus
     * lineHeight. A focused button publishes its command and gets a double outer frame.
     */
    private int drawButton(final Graphics g, final int x, final int y, final String text,
                           final String command, final int index) {
        // Off-screen buttons keep their layout height but are neither drawn nor focused.
        if (y <= screenHeight + 40 && y >= -40) {
            g.setFont(font);
            g.setColor(borderColor);
            g.drawRect(x, y, font.stringWidth(text) + 12, lineHeight + 6);
            GradientDrawer.drawGradient(g, accentColor, colorBgLight,
                    x, y, font.stringWidth(text) + 12, lineHeight + 6, 0);
            if (cursorPositions[screenState] == index) {
                commandString = command;
                focusTops[screenState] = y;
                focusBottoms[screenState] = y + lineHeight + 12;
                updateScroll(focusTops[screenState], focusBottoms[screenState]);
                g.setColor(accentColor);
                g.drawRect(x, y, font.stringWidth(text) + 12, lineHeight + 6);
                g.setColor(borderColor);
                g.drawRect(x - 1, y - 1, font.stringWidth(text) + 14, lineHeight + 8);
                g.drawRect(x - 2, y - 2, font.stringWidth(text) + 16, lineHeight + 10);
            }
            g.setColor(colorBlack);
            g.drawString(text, x + 6, y + 3, Graphics.TOP | Graphics.LEFT);
            return y + lineHeight + 12;
        }
        return y + lineHeight + 12;
    }

    private static void drawRgbRegion(final int x, final int y, final int w, final int h,
                                      final int[] rgb, final Graphics g) {
        // Reads the rgb array from its start with scan length screenWidth, so w must not exceed
        // screenWidth and h * screenWidth must fit in the array. Because the buffers are one
        // uniform colour, the source position does not matter.
        g.drawRGB(rgb, 0, screenWidth, x, y, w, h, true);
    }

    /**
     * A checked value of 1 draws the box as checked with checkIcon. A focused box publishes
     * "-1=-1=<commandName>=". Each row is 23 px tall.
     */
    private int drawCheckBox(final int startX, final int startY, final String label,
                             final String commandName, final int index, final int checked, final Graphics g) {
        g.setFont(font);
        g.setColor(colorBlack);
        // The label is top-anchored 23 px right of the box.
        g.drawString(label, startX + 23, startY, Graphics.TOP | Graphics.LEFT);
        if (checked == 1) {
            g.setColor(accentColor);
            g.drawRect(startX, startY, 16, 16);
            g.drawRect(startX + 1, startY + 1, 14, 14);
            g.drawImage(checkIcon, startX + 2, startY + 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(accentColor);
            g.drawRect(startX, startY, 16, 16);
            g.drawRect(startX + 1, startY + 1, 14, 14);
        }
        if (cursorPositions[screenState] == index) {
            commandString = (new StringBuilder()).append("-1=-1=").append(commandName)
                    .append("=").toString();
            focusTops[screenState] = startY;
            focusBottoms[screenState] = startY + 23;
            updateScroll(focusTops[screenState], focusBottoms[screenState]);
            g.setColor(accentColor);
            g.drawRect(startX - 1, startY - 1, 18, 18);
            g.setColor(borderColor);
            g.drawRect(startX - 2, startY - 2, 20, 20);
        }
        return startY + 23;
    }

    private int drawRadioItem(final int x, final int y, final String text,
                              final int index, final int state, final int groupFirst, final int groupLast, final Graphics g) {
        g.setFont(font);
        g.setColor(colorBlack);
        g.drawString(text, x + 23, y, Graphics.TOP | Graphics.LEFT);
        // selectionState[state] decides the filled or empty radio icon. When focused, state,
        // groupFirst and groupLast are carried in the command string.
        if (selectionState[state] == 1) {
            g.drawImage(radioOnIcon, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(radioOffIcon, x, y, Graphics.TOP | Graphics.LEFT);
        }
        if (cursorPositions[screenState] == index) {
            commandString = "[radio]=" + state + "=" + groupFirst + "=" + groupLast + "=";
            focusTops[screenState] = y;
            focusBottoms[screenState] = y + 23;
            updateScroll(focusTops[screenState], focusBottoms[screenState]);
            g.setColor(borderColor);
            g.drawRect(x - 2, y - 2, 18, 18);
            g.drawRect(x - 3, y - 3, 20, 20);
        }
        return y + 23;
    }

    private void drawMenuList(final Graphics g) {
        drawBackground(g);
        // The main rows are drawn first, and an open submenu is then drawn over a second dimming
        // pass.
        final int rowCount = menuItems.length;
        int y = 0;
        // Rows are drawn upwards from their y, so the first y is chosen to put the last row flush
        // above the footer. For example, with screenHeight 320, lineHeight 15 and 4 items, y
        // starts at 250 and the rows end at 250, 268, 286 and 304.
        y = screenHeight - lineHeight - 1 - (rowCount - 1) * (lineHeight + 3);
        int spare = 0;
        for (int i = 0; i < rowCount; i++) {
            int hasSubmenu = 0;
            if (submenuSpecs[i].compareTo("") != 0) {
                hasSubmenu = 1;
            }
            // Main rows publish "screen=i=3=0=" when highlighted, and submenu rows
            // "screen=j=4=0=".
            y = drawSelectableRow(g, menuItems[i], screenState + "=" + i + "=3=0=", 2, y, i, hasSubmenu, 1);
        }
        for (int i = 0; i < rowCount; i++) {
            // When submenuOpen is 1 and the active item has ';'-separated labels in submenuSpecs, the
            // background is painted over the main list. The submenu is then drawn indented by 15
            // and raised 10 px.
            if (menuIndex == i && submenuOpen == 1 && submenuSpecs[i].compareTo("") != 0) {
                drawBackground(g);
                submenuLabels = ChatCore.split(submenuSpecs[i], ';');
                final int submenuCount = submenuLabels.length;
                y = screenHeight - lineHeight - 1 - (submenuCount - 1) * (lineHeight + 3) - 10;
                for (int j = 0; j < submenuCount; j++) {
                    y = drawSelectableRow(g, submenuLabels[j], screenState + "=" + j + "=4=0=", 15, y, j, 0, 0);
                }
            }
        }
    }

    /**
     * Draws one list row in the band between y - (lineHeight + 3) and y, and returns the next
     * row's y. A panelId of 0 takes the highlight index from submenuIndex; any other value takes
     * it from menuIndex.
     */
    private static int drawSelectableRow(final Graphics g, final String label,
                                         final String cmd, final int leftMargin, final int y, final int index, final int hasSubmenu, final int panelId) {
        int active = menuIndex;
        if (panelId == 0) {
            active = submenuIndex;
        }

        Font rowFont;
        if (active != index) {
            rowFont = font;
            g.setColor(colorBgLight);
            // Screen state 7 clears unselected rows with a flat colour. Other states copy the
            // background pixels from panelPixels.
            if (screenState == 7) {
                g.fillRect(leftMargin, y - (lineHeight + 3), screenWidth / 2 + 30, lineHeight + 3);
            } else {
                drawRgbRegion(leftMargin, y - (lineHeight + 3), screenWidth / 2 + 30, lineHeight + 3, panelPixels, g);
            }
            g.setColor(0, 0, 0);
        } else {
            activeHasSubmenu = hasSubmenu;
            commandString = cmd;
            rowFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
            g.setColor(colorFrame);
            GradientDrawer.drawGradient(g, colorBorder, colorBlack,
                    leftMargin, y - (lineHeight + 3), screenWidth / 2 + 30,
                    lineHeight + 3, 0);
            g.setColor(colorWhite);
        }
        if (screenState != 7) {
            g.setColor(colorWhite);
        }
        if (hasSubmenu == 1) {
            g.setFont(font);
            // The anchor TOP|RIGHT right-aligns the ">" submenu marker.
            g.drawString(">", 2 * leftMargin + screenWidth / 2 + 30 - 4,
                    y - (lineHeight + 3), Graphics.TOP | Graphics.RIGHT);
        }
        g.setFont(rowFont);
        // Labels are bottom-anchored 3 px above the row's lower edge.
        drawClippedText(leftMargin + 5, y - 3, screenWidth / 2 + 30,
                label, rowFont, 0, g);
        g.setFont(font);
        return y + (lineHeight + 3);
    }

    private static void drawBackground(final Graphics g) {
        // Fills everything except the bottom footer strip of lineHeight + 1. dimPixels must
        // hold at least screenWidth * (screenHeight - lineHeight - 1) pixels.
        g.drawRGB(dimPixels, 0, screenWidth, 0, 0, screenWidth, screenHeight - lineHeight - 1,
                true);
    }

    /**
     * Lists listItems as icon rows, starting at this screen's scroll offset.
     */
    private void drawItemList(final Graphics g) {
        title = listTitle;
        subtitle = "";
        g.setColor(colorWhite);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The dimming layer is drawn over the white fill before the rows.
        drawBackground(g);
        int y = itemY[screenState];
        // index starts at -1 and is incremented before use, so rows get indices 0 to rowCount - 1.
        int index = -1;
        final int rowCount = listItems.length;
        final int iconCount = listIcons.length;
        for (int i = 0; i < rowCount; i++) {
            // Per-row icons from listIcons are used only when it matches listItems in length.
            // Otherwise every row uses icon 13.
            if (listIcons != null && iconCount == rowCount) {
                final String label = listItems[i];
                final String command = "-1=" + listId + "=[list]=" + listItems[i] + "=";
                index++;
                y = drawIconMenuItem(10, y,
                        label, "", command, index,
                        listIcons[i], g);
            } else {
                y = drawIconMenuItem(10, y,
                        listItems[i], "", "-1=" + listId + "=[list]="
                                + listItems[i] + "=", ++index, 13, g);
            }
        }
        // lastFocusIndex holds the last row index, and stays -1 for an empty list.
        lastFocusIndex = index;

        // Soft-key labels are set only while dialogShown is 0.
        if (dialogShown == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, g);
    }

    /**
     * Creates the TextBox lazily on the first draw, using fieldValues[textboxIndex] as its
     * initial text and a 420-character limit. The constraints are ANY, NUMERIC or PASSWORD, and
     * the commands are OK and BACK.
     */
    private int drawTextBox(final int marginX, final int y, final String prompt,
                            final int commandIndex, final int textboxIndex, final int textType, final Graphics g) {
        String display = "";
        // Creation happens once per field. Later draws only take the displayed text from
        // fieldValues, which commandAction writes back after editing.
        if (textBoxes[textboxIndex] == null) {
            textBoxOkCommands[textboxIndex] = new Command("Ok", Command.OK, 0);
            textBoxBackCommands[textboxIndex] = new Command("Back", Command.BACK, 0);
            if (textType == 0) {
                textBoxes[textboxIndex] = new TextBox(prompt,
                        fieldValues[textboxIndex], 420, TextField.ANY);
                display = fieldValues[textboxIndex];
            } else if (textType == 2) {
                textBoxes[textboxIndex] = new TextBox(prompt,
                        fieldValues[textboxIndex], 420, TextField.NUMERIC);
                display = fieldValues[textboxIndex];
            } else if (textType == 1) {
                textBoxes[textboxIndex] = new TextBox(prompt,
                        fieldValues[textboxIndex], 420, TextField.PASSWORD);
                String stars = "";
                // Passwords are shown as one '*' per stored character.
                for (int i = 0; i < fieldValues[textboxIndex].length(); i++) {
                    stars += "*";
                }
                display = stars;
            }
            textBoxes[textboxIndex].addCommand(textBoxOkCommands[textboxIndex]);
            textBoxes[textboxIndex].addCommand(textBoxBackCommands[textboxIndex]);
        } else {
            if (textType == 1) {
                String stars = "";
                for (int i = 0; i < fieldValues[textboxIndex].length(); i++) {
                    stars += "*";
                }
                display = stars;
            } else {
                display = fieldValues[textboxIndex];
            }
        }
        g.setFont(font);
        g.setColor(colorBlack);
        // The prompt sits above a gradient field 17 px below y, and the value inside is clipped to
        // the field width.
        drawClippedText(marginX, y + lineHeight, screenWidth - 2 * marginX + 1,
                prompt, font, 0, g);
        g.setColor(accentColor);
        g.drawRect(marginX - 1, y + 16, screenWidth - 2 * marginX + 3,
                lineHeight + 4);
        g.setColor(colorBgLight);
        GradientDrawer.drawGradient(g, colorBgMid, colorWhite,
                marginX, y + 17, screenWidth
                        - 2 * marginX + 1, lineHeight + 2, 0);
        g.setColor(colorBlack);
        drawClippedText(marginX + 5, y + lineHeight + 17, screenWidth
                - 2 * marginX - 2, display, font, 0, g);
        // The focused box records its index in focusedTextBox so the matching TextBox can be opened
        // from commandString.
        if (cursorPositions[screenState] == commandIndex) {
            commandString = "-1=-1=[textbox]=-1=";
            focusedTextBox = textboxIndex;
            g.setColor(accentColor);
            g.drawRect(marginX - 2, y + 15, screenWidth - 2
                    * (marginX - 2) + 1, lineHeight + 6);
            g.setColor(borderColor);
            g.drawRect(marginX - 3, y + 14, screenWidth - 2
                    * (marginX - 3) + 1, lineHeight + 8);
            focusTops[screenState] = y;
            focusBottoms[screenState] = y + 42;
            updateScroll(focusTops[screenState], focusBottoms[screenState]);
        }
        // Each text box takes lineHeight + 28 px, which for a 14 px font matches the 42 px focus
        // range set above.
        return y + lineHeight + 28;
    }

    private static void drawClippedText(final int x, final int y, final int maxWidth,
                                        final String text, final Font font, final int alignment, final Graphics g) {
        g.setFont(font);
        String clipped = "";
        // Characters are added only while the clipped text is narrower than maxWidth; the rest are
        // skipped.
        for (int i = 0, k = text.length(); i < k; i++) {
            if (font.stringWidth(clipped) < maxWidth) {
                clipped += text.charAt(i);
            }
        }
        // Characters are added while the width is still under maxWidth, so clipped can overrun by one
        // glyph. When the text ends within 10 px of the limit, its last two characters become
        // ".."; a text of fewer than two characters is drawn as it is.
        if (clipped.length() > 1 && font.stringWidth(clipped) >= maxWidth - 10) {
            clipped = clipped.substring(0, clipped.length() - 2) + "..";
        }

        // alignment 0 is bottom-left, 2 top-left, and 1 centred within maxWidth.
        if (alignment == 0) {
            g.drawString(clipped, x, y, Graphics.BOTTOM | Graphics.LEFT);
        } else if (alignment == 2) {
            g.drawString(clipped, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (alignment == 1) {
            g.drawString(clipped, x + maxWidth / 2, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Takes the focused item's top and bottom edges, and shifts this screen's
     * scroll offset until the item fits between the top margin and the footer strip. For example,
     * with screenHeight 320 and lineHeight 15, an item ending at 330 moves itemY up by 26. Each
     * shift calls repaint(), so the offset settles over the following paints.
     */
    private void updateScroll(final int top, final int bottom) {
        if (bottom > screenHeight - (lineHeight + 1)) {
            itemY[screenState] = (itemY[screenState] - (bottom - screenHeight + (lineHeight + 1)));
            repaint();
        } else if (top < (lineHeight + 12)) {
            itemY[screenState] = (itemY[screenState] + (lineHeight + 12) - top);
            repaint();
        }
    }

    /**
     * Screen 19 confirms sending pendingPicture: Yes is handled by handleCommand and No by
     * handleSoftKey.
     */
    private void drawPictureConfirm(final Graphics g) {
        g.setColor(colorWhite);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (pendingPicture != null) {
            // The anchor TOP|HCENTER centres the image horizontally.
            g.drawImage(pendingPicture, screenWidth / 2, 35, Graphics.TOP | Graphics.HCENTER);
        }
        // The question is drawn at a fixed y near the bottom, under the picture.
        wrapText("Are you sure, you want to send picture ?", 0, 15,
                screenHeight - 2 * lineHeight, 0, 0, 0, screenHeight, font, g, 0, 0);
        if (dialogShown == 0) {
            leftSoftKey = "Yes";
            rightSoftKey = "No";
        }
        drawFooter(2, g);
    }

    // Word-wraps text to the screen width; when collect is 1 the lines are kept instead of drawn.
    public final int wrapText(final String text, int x, final int margin, int y, final int smileys,
                              final int color, final int minY, final int maxY, final Font font, final Graphics g,
                              final int collect, final int cursorPosition) {
        // With collect 1 the lines are gathered here and stored in wrappedLines once wrapping ends.
        Vector lines = new Vector();
        // Wraps to screenWidth - 2 * margin - 6 pixels, which is 224 for width 240 and margin 5.
        // Only the first line is indented by x, and the return value is the y one line below the
        // last line.
        String line = "";
        if (collect != 1) {
            g.setFont(font);
        }
        final int startY = y;
        int unusedCount = 0;
        final int length = text.length();
        final String padded = text + "   ";
        final int maxWidth = screenWidth - 2 * margin - 6;
        for (int i = 0; i < length; ++i) {
            int indent;
            if (y == startY) {
                indent = x;
            } else {
                indent = 0;
            }
            // When the line reaches the width limit, i is stepped back so the current character is
            // read again after the break.
            if (font.stringWidth(line) >= maxWidth - indent) {
                --i;
                int breakIndex = 0;
                // The break goes at the last space. Failing that, it goes just after the last ':',
                // ';', '/', '.' or ','; failing that, two characters from the end. The part after
                // the break carries over to the next line, trimmed.
                for (int lineLength = line.length(), j = 0; j < lineLength; ++j) {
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
                // Only lines whose y lies within [minY, maxY] are drawn or collected, but y still
                // advances for lines outside that range, so positions stay the same as if
                // everything were shown.
                if (y >= minY && y <= maxY) {
                    if (collect == 1) {
                        lines.addElement(substring);
                    } else if (smileys == 1) {
                        drawSmileyText(substring, margin + indent, y, color, g);
                    } else {
                        drawAlignedText(substring, margin + indent, y, color, font, 0, g);
                    }
                }
                line = new String(line.substring(line.length() - tailLength)).trim();
                y += font.getHeight();
            } else {
                line += padded.charAt(i);
                // The last line is emitted when the final character is appended.
                if (i == length - 1 && y >= minY && y <= maxY) {
                    if (collect == 1) {
                        lines.addElement(line);
                    } else if (smileys == 1) {
                        drawSmileyText(line, margin + indent, y, color, g);
                    } else {
                        drawAlignedText(line, margin + indent, y, color, font, 0, g);
                    }
                }
            }
        }
        // A non-zero cursorPosition equal to the screen's cursor makes the text block focusable:
        // it gets a frame, and its range goes to updateScroll.
        if (cursorPosition == cursorPositions[screenState] && cursorPosition != 0) {
            g.setColor(colorBgLight);
            g.drawRect(3, startY - lineHeight, screenWidth - 6, y + font.getHeight() - startY);
            focusTops[screenState] = startY;
            focusBottoms[screenState] = y + font.getHeight();
            updateScroll(focusTops[screenState], focusBottoms[screenState]);
        }
        if (collect == 1) {
            wrappedLines = lines;
        }
        return y + font.getHeight();
    }

    /**
     * Draws one line in a palette or raw colour, bottom-anchored at x, centred, or right-aligned
     * for alignment 0, 1 or 2.
     */
    private static int drawAlignedText(final String text, final int x, final int y, final int color,
                                       final Font font, final int alignment, final Graphics g) {
        g.setFont(font);
        // Values above the palette's last index are used as raw colours.
        if (color > colorPalette.length - 1) {
            g.setColor(color);
        } else {
            g.setColor(colorPalette[color]);
        }
        if (alignment == 0) {
            g.drawString(text, x, y, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (alignment == 1) {
            g.drawString(text, screenWidth / 2, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (alignment == 2) {
            g.drawString(text, screenWidth - 5, y, Graphics.BOTTOM | Graphics.RIGHT);
        }
        // Returns the x one pixel past the drawn text, measured from x even when the text was
        // centred or right-aligned.
        return x + font.stringWidth(text) + 1;
    }
}
