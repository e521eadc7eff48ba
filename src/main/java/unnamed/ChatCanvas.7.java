package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ChatCanvas extends Canvas implements CommandListener, Runnable, PublicKeys {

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
    public static String title;
    public static String subtitle;
    public static String[] max99ExtraContacts;
    public static String[] max99Contacts;
    public static String[] menuActions;
    public static String[] menuIcons;
    public static String[] itemNames;
    public static String[] itemValues;
    public static String baseUrl;
    public static String currentUrl;
    public static String infoLine;
    public static String fieldSpec;
    public static String userName;
    public static String password;
    public static int[] featureFlags;
    public static Vector contactList;
    public static Vector messageList;
    public static String favouriteRoomsData;
    public static int[] selectionState;
    public static String[] names1;
    public static String[] names2;
    public static String contactSpec;
    public static String[] contactNames;
    public static int contactCount;
    public static int contactIndex;
    public static int counterC;
    public static int[] buttonEnabled;
    public static int[] buttonStates;
    public static String accountId;
    public static int selectedIndex;
    public static Vector contactList2;
    public static Vector groupList;
    public static Vector friendList;
    public static Vector blockedList;
    public static Vector groupList2;
    public static Vector blockList;
    public static Vector historyList;
    public static Vector alertList;
    public static Vector archiveList;
    public static Vector cacheList;
    public static Vector ignoreList;
    public static Vector contactList3;
    public static Vector alerts;
    public static Vector pendingAlerts;
    public static int itemCount;
    public static int pageMode;
    public static int inputBoxState;
    public static int heartbeatCount;
    public static String dialogTitle;
    public static String dialogText;
    public static int backPressed;
    public static int scrollOffset;
    public static int loginFlag;
    public static int cursorPos;
    public static int activeFlag;
    public static int listMode;
    public static int inputMode;
    public static String[] menuItems;
    public static String[] labelsB;
    public static String[] labelsC;
    public static int cursorX2;
    public static int cursorY2;
    public static String[] emoteCodes;
    public static int[] emoteIndices;
    public static String contactName;
    public static String emoteName;
    public static Image backgroundImage;
    public static Image iconOffline;
    public static Image captchaImage;
    public static String[] charTable;
    public static String[] emoticonNames;
    public static int screenHeight;
    public static int screenWidth;
    public static max99 app;
    public static Font font;
    public static Font boldFont;
    public static int fontHeightAdjust;
    public static TextBox[] textBoxes;
    public static Command[] commandsA;
    public static Command[] commandsB;
    public static String[] specialSenders;
    public static int[] fontStyles;
    public static int[] fontSizes;
    public static int[] fontFaces;
    public static int screenState;
    public static int fontIndex;
    public static String commandString;
    public static int[] cursorX;
    public static int[] cursorY;
    public static int[] itemY;
    public static int[] cursorPositions;
    public static int lineHeight;
    public static Image[] icons;
    public static Image[] emoticonImages;
    public static Image[] iconSetB;
    public static RecordStoreHelper connector;
    public static int[] checkboxStates;
    public static String primaryUrl;
    public static String baseUrl2;
    public static String sentinel;
    public static int[] extraCoords1;
    public static int[] extraCoords2;
    public static TextBox inputBox;
    public static Command backCommand;
    public static Command sendCommand;
    public static Command addCommand;
    public static Command cmdMenu;
    public static int listStart;
    public static int charTableMax;
    public static Timer connectTimer;
    public static AnimationTask connectTask;
    public static Timer clockTimer;
    public static PeriodicTask clockTaskField;
    public static String aboutText;
    public static String awayText;
    public static String busyText;
    public static String dndText;
    public static String dcText;
    public static String returnText;
    public static int menuActive;
    public static String keyBackCode;
    public static String keyEndCode;
    public static int clockSeconds;
    public static String sendText;
    public static Image backgroundImage2;

    /**
     * Last raw key code seen by __keyPressed, stored before any branch runs.
     */
    public int keyCode = 0;
    public static int confirmState;
    public static String chatBuffer;
    /**
     * Starts at 1 and is cleared when inline entry begins.
     */
    private int activeTab2 = 1;

    public static int activeTab;
    public static String headerText;
    public static String footerText;
    public static String acceptText;
    public static String inputBufferAlt;
    public static int countN;
    public static int connectState;
    public static String availableStatus;
    public static String onlineStatus;
    public static String offlineMessage;
    public static String emptyStatus;

    /**
     * idleStamps has 20 slots and idleCounts 22. resetBuffers replaces both with 20-slot arrays,
     * so indexes 20 and 21 of idleCounts only exist until the first reset.
     */
    private long[] idleStamps = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private int[] idleCounts = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Clears the idle timing and count buffers.
     */
    private void resetBuffers() {
        idleStamps = new long[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        idleCounts = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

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
        // Colours are packed 0xRRGGBB ints, e.g. 16777215 is 0xFFFFFF.
        colorWhite = 16777215;
        colorBlack = 0;
        colorBgLight = 16639998;
        colorBgMid = 16641534;
        accentColor = 16561919;
        colorFrame = 16484527;
        borderColor = 16473343;
        colorBorder = 14221529;
        // Fifteen entries. Index 0 and index 14 are both black.
        colorPalette = new int[] { 0, 16777215, 16711680, 43520, 255, 16711840, 16744512, 16711935, 65344, 8421504,
                180, 16744319, 14621151, 6579300, 0 };
        leftSoftKey = "";
        rightSoftKey = "";
        title = "";
        subtitle = "";
        max99ExtraContacts = new String[10];
        max99Contacts = new String[10];
        menuActions = new String[10];
        menuIcons = new String[10];
        itemNames = new String[10];
        itemValues = new String[10];
        baseUrl = UiUtil.text(new StringBuffer().append(UiUtil.text("max99"))
                .append(UiUtil.text("Are you sure you want to logout?")).toString());
        currentUrl = "";
        infoLine = "";
        fieldSpec = "code%1;max contacts%1;c1%2;c2%2;temp%1;c4%3;c3%1;";
        userName = "";
        password = "";
        featureFlags = new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1 };
        contactList = new Vector<>();
        messageList = new Vector<>();
        favouriteRoomsData = "[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;";
        selectionState = new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        contactSpec = "";
        contactNames = new String[20];
        contactCount = 0;
        contactIndex = 0;
        counterC = 0;
        buttonEnabled = new int[] { 0, 0, 0, 0 };
        buttonStates = new int[] { 0, 0, 0, 0 };
        accountId = "";
        selectedIndex = 0;
        contactList2 = new Vector<>();
        groupList = new Vector<>();
        friendList = new Vector<>();
        blockedList = new Vector<>();
        groupList2 = new Vector<>();
        blockList = new Vector<>();
        historyList = new Vector<>();
        alertList = new Vector<>();
        archiveList = new Vector<>();
        cacheList = new Vector<>();
        ignoreList = new Vector<>();
        contactList3 = new Vector<>();
        alerts = new Vector<>();
        pendingAlerts = new Vector<>();
        itemCount = 0;
        pageMode = 0;
        inputBoxState = 0;
        heartbeatCount = 0;
        dialogTitle = "";
        dialogText = "";
        backPressed = 0;
        scrollOffset = 0;
        loginFlag = 0;
        cursorPos = 0;
        activeFlag = 0;
        listMode = 0;
        inputMode = 0;
        menuItems = new String[] { "" };
        labelsB = new String[] { "" };
        labelsC = new String[] { "" };
        cursorX2 = 0;
        cursorY2 = 0;
        emoteCodes = new String[] { "" };
        emoteIndices = new int[0];
        contactName = "";
        emoteName = "";
        // Kept in the same order as emoticonNames. Each name ends with the code at the same index,
        // so inserting or removing one entry means changing both arrays.
        charTable = new String[] { ":d", ":(", ":,", ":&", ":s", ":|", "8|", ":p", ":)", ":o", ":>", "&/", ":x",
                ":*", "b)", ";)", ":@", ":g", "c(", ":$", ":b", ":+", ":#", ";b", ":<", ":e", "|v", ":t", "|x", "|w",
                ";d", ":.", ":z", "|9", ":=" };
        emoticonNames = new String[] { "Laughing :d", "Sad :(", "Annoy :,", "Devil :&", "Disgust :s",
                "No expression :|", "Scared 8|", "Very happy :p", "Happy :)", "Shocked :o", "Blushing :>",
                "Smoking &/", "heart :x", "Kiss :*", "Cool b)", "Wink ;)", "Angry :@", "Girl :g", "Crying c(",
                "Excited :$", "Boy :b", "Hearts :+", "Silent :#", "Bomb ;b", "Ashamed :<", "Evil :e", "Victory |v",
                "trrrr :t", "Mantap |x", "Wakakakakaka |w", "Giant ;d", "innocent :.", "Sleeping Zzzz :z", "Grin |9",
                "Shshshsh :=" };
        fontHeightAdjust = -1;
        textBoxes = new TextBox[90];
        commandsA = new Command[90];
        commandsB = new Command[90];
        specialSenders = new String[90];
        // Parallel to the MIDP Font constants: styles PLAIN, BOLD, ITALIC. Sizes below are SMALL
        // (8), MEDIUM (0), LARGE (16). Faces are SYSTEM (0), MONOSPACE (32), PROPORTIONAL (64).
        fontStyles = new int[] { 0, 1, 2 };
        fontSizes = new int[] { 8, 0, 16 };
        fontFaces = new int[] { 0, 32, 64 };
        screenState = 2;
        fontIndex = 0;
        commandString = "";
        cursorX = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        cursorY = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0 };
        itemY = new int[50];
        // Indexed by screenState, so every screen number used here (up to 33) must stay below the
        // length of 35. Entry 2 starts at 4 because screenState starts at 2.
        cursorPositions = new int[] { 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0 };
        lineHeight = 0;
        icons = new Image[100];
        emoticonImages = new Image[50];
        iconSetB = new Image[50];
        new Vector<>();
        connector = new RecordStoreHelper();
        // Index 7 selects inline chat entry and starts at 0. Until it is set, FIRE on the chat
        // screen opens the TextBox.
        checkboxStates = new int[] { 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        primaryUrl = "http://chat.example/ip/ip.html";
        baseUrl2 = "http://203.0.113.56/max/w/";
        sentinel = "ggg";
        listStart = 5;
        // Must follow the charTable assignment. With 35 codes the last valid index is 34.
        charTableMax = charTable.length - 1;
        aboutText = "";
        awayText = "";
        busyText = "";
        dndText = "";
        dcText = "";
        returnText = "";
        menuActive = 0;
        keyBackCode = "-6";
        keyEndCode = "-7";
        clockSeconds = 0;
        sendText = "";
        confirmState = 0;
        chatBuffer = "";
        activeTab = 0;
        headerText = "";
        footerText = "";
        acceptText = "";
        inputBufferAlt = "";
        countN = 0;
        connectState = 0;
        availableStatus = "I'm available";
        onlineStatus = "Online";
        offlineMessage = "0 new offline msg";
        emptyStatus = "";
    }

    /**
     * Soft keys are checked first. Then digits (ASCII codes: 49 '1', 51 '3', 55 '7', 57 '9', 42
     * '*', 35 '#') act on the list screens. Any key those do not consume is then handled by its
     * game action.
     */
    public void __keyPressed(int arg0) {
        keyCode = arg0;
        int gameAction = ((Canvas) this).getGameAction(arg0);

        // Soft-key codes are kept as strings and parsed on every press. They must stay parseable
        // integers. After staticSuperCleaningRoutine they are null and parseInt throws, so no key
        // may be handled until the static setup runs again.
        if (arg0 == Integer.parseInt(keyBackCode)) {
            handleCommand();
            return;
        }
        if (arg0 == Integer.parseInt(keyEndCode)) {
            handleSoftKey();
            return;
        }

        switch (arg0) {
            // '1' jumps to the first row on the scrollable list screens (5, 6, 14, 20). The top
            // offset is 12 pixels plus lineHeight.
            case 49:
                if (screenState == 5 || screenState == 6 || screenState == 14 || screenState == 20) {
                    cursorPositions[screenState] = 0;
                    itemY[screenState] = 12 + lineHeight;
                    ((Canvas) this).repaint();
                    return;
                }
                break;
            case 51:
                if (screenState == 5 || screenState == 6 || screenState == 14 || screenState == 20) {
                    // Pages up five rows and 90 pixels. If the cursor lands exactly on 0, or was
                    // below 5, itemY resets to the top offset instead, e.g. 12 -> 7 adds 90, 5 ->
                    // 0 resets.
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
                    ((Canvas) this).repaint();
                    return;
                }
                break;
            case 55:
                if (screenState == 5 || screenState == 6 || screenState == 14 || screenState == 20) {
                    cursorPositions[screenState] = fontIndex;
                    // Jumps to the last row, using fontIndex as the last index. The offset keeps
                    // about seven 18-pixel rows in view, e.g. fontIndex 20 gives itemY = -(20 - 6)
                    // * 18 = -252.
                    itemY[screenState] = 0 - (fontIndex - 6) * 18;
                    ((Canvas) this).repaint();
                    return;
                }
                break;
            case 57:
                if (screenState == 5 || screenState == 6 || screenState == 14 || screenState == 20) {
                    // Pages down five rows (5 * 18 = 90 pixels) only while a full page remains.
                    // With fontIndex 20, cursor 15 moves to 20 and itemY drops by 90. Cursor 16
                    // clamps to 20 and itemY does not change.
                    if (cursorPositions[screenState] <= fontIndex - 5) {
                        cursorPositions[screenState] = cursorPositions[screenState] + 5;
                        itemY[screenState] = itemY[screenState] - 90;
                    } else {
                        cursorPositions[screenState] = fontIndex;
                    }
                    ((Canvas) this).repaint();
                    return;
                }
                break;
            // Unlike the digit keys above, '*' and '#' do not return, so the game-action switch
            // below still runs for the same key.
            case 42:
                if (screenState == 5 || screenState == 6 || screenState == 7) {
                    listStart = screenState;
                    screenState = 33;
                    ((Canvas) this).repaint();
                }
                break;
            case 35:
                if (screenState == 5 || screenState == 6 || screenState == 7) {
                    // listStart records the screen (5, 6 or 7) that was left, so it can be
                    // returned to.
                    listStart = screenState;
                    // The static initialRequest flag is set before start() on each branch. With no
                    // current URL a fresh request to baseUrl2 is started, otherwise a follow-up
                    // with "-1".
                    if (Connection.currentUrl.equals("")) {
                        Connection g1 = new Connection(baseUrl2);
                        Connection.initialRequest = true;
                        g1.start();
                    } else {
                        Connection g1 = new Connection("-1");
                        Connection.initialRequest = false;
                        g1.start();
                    }
                }
                break;
        }

        // Game actions are the MIDP Canvas constants, and they are routed as written: UP (1) calls
        // moveLeft, LEFT (2) calls moveUp, RIGHT (5) calls moveDown and DOWN (6) calls moveRight.
        // Check this mapping before renaming or reordering the move methods.
        switch (gameAction) {
            case 1:
                moveLeft(arg0);
                return;
            case 2:
                moveUp(arg0);
                return;
            case 5:
                moveDown(arg0);
                return;
            case 6:
                moveRight(arg0);
                return;
            case 8:
                // In inline entry mode the key whose name is "5" reports FIRE on many keypads. It
                // is sent to handleKeyInput first so it types instead of selecting.
                if (confirmState == 1 && checkboxStates[7] == 1
                        && ((Canvas) this).getKeyName(arg0).compareTo("5") == 0) {
                    handleKeyInput(arg0);
                    return;
                } else if (backPressed == 1) {
                    backPressed = 0;
                    cursorPos = 0;
                    scrollOffset = 0;
                    if (backgroundImage != null)
                        backgroundImage = null;
                    ((Canvas) this).repaint();
                    return;
                } else if (screenState == 7 && inputMode == 0) {
                    // With option 7 on, the first FIRE only enters inline entry (confirmState 1).
                    // The next FIRE sends chatBuffer and leaves the mode, but only if the buffer
                    // is non-empty. An empty buffer keeps the mode active.
                    if (checkboxStates[7] == 1) {
                        if (confirmState == 1) {
                            if (chatBuffer.compareTo("") != 0) {
                                sendMessage(1);
                                confirmState = 0;
                            }
                        } else {
                            confirmState = 1;
                            activeTab2 = 0;
                        }
                        ((Canvas) this).repaint();
                        return;
                    }
                    // max99.curr is set together with the display switch, and the listener is
                    // attached on every switch, so the TextBox's commands come back to this
                    // canvas's commandAction.
                    max99.curr = inputBox;
                    max99.dsp.setCurrent(inputBox);
                    ((Displayable) inputBox).setCommandListener(this);
                    return;
                } else if (screenState == 21) {
                    if (checkboxStates[7] == 1 && confirmState == 1) {
                        chatBuffer = chatBuffer + charTable[cursorPositions[screenState]];
                        screenState = 7;
                        ((Canvas) this).repaint();
                        return;
                    }
                    String text = inputBox.getString();
                    inputBox.setString(text + charTable[cursorPositions[screenState]]);
                    max99.curr = inputBox;
                    max99.dsp.setCurrent(inputBox);
                    ((Displayable) inputBox).setCommandListener(this);
                    return;
                } else {
                    UiUtil.select();
                    return;
                }
            default:
                // Only reached for keys whose game action is none of 1, 2, 5, 6 or 8. In inline
                // entry mode every such key is treated as text input.
                if (confirmState == 1 && checkboxStates[7] == 1) {
                    handleKeyInput(arg0);
                    return;
                }
        }
    }

    /**
     * A held key repeats the full press logic, so holding '3' or '9' keeps paging.
     */
    public void __keyRepeated(int arg0) {
        __keyPressed(arg0);
    }

    public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }

    public void __keyReleased(int arg0) {
    }

    /**
     * Nulls or zeroes every static so the class holds no references. staticClinitSuperClone must
     * run again before any screen or key handling uses these fields. Instance fields are left
     * unchanged.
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
        max99ExtraContacts=null;
        max99Contacts=null;
        menuActions=null;
        menuIcons=null;
        itemNames=null;
        itemValues=null;
        baseUrl=null;
        currentUrl=null;
        infoLine=null;
        fieldSpec=null;
        userName=null;
        password=null;
        featureFlags=null;
        contactList=null;
        messageList=null;
        favouriteRoomsData=null;
        selectionState=null;
        names1=null;
        names2=null;
        contactSpec=null;
        contactNames=null;
        contactCount=0;
        contactIndex=0;
        counterC=0;
        buttonEnabled=null;
        buttonStates=null;
        accountId=null;
        selectedIndex=0;
        contactList2=null;
        groupList=null;
        friendList=null;
        blockedList=null;
        groupList2=null;
        blockList=null;
        historyList=null;
        alertList=null;
        archiveList=null;
        cacheList=null;
        ignoreList=null;
        contactList3=null;
        alerts=null;
        pendingAlerts=null;
        itemCount=0;
        pageMode=0;
        inputBoxState=0;
        heartbeatCount=0;
        dialogTitle=null;
        dialogText=null;
        backPressed=0;
        scrollOffset=0;
        loginFlag=0;
        cursorPos=0;
        activeFlag=0;
        listMode=0;
        inputMode=0;
        menuItems=null;
        labelsB=null;
        labelsC=null;
        cursorX2=0;
        cursorY2=0;
        emoteCodes=null;
        emoteIndices=null;
        contactName=null;
        emoteName=null;
        backgroundImage=null;
        iconOffline=null;
        captchaImage=null;
        charTable=null;
        emoticonNames=null;
        screenHeight=0;
        screenWidth=0;
        app=null;
        font=null;
        boldFont=null;
        fontHeightAdjust=0;
        textBoxes=null;
        commandsA=null;
        commandsB=null;
        specialSenders=null;
        screenState=0;
        fontIndex=0;
        commandString=null;
        cursorX=null;
        cursorY=null;
        itemY=null;
        cursorPositions=null;
        lineHeight=0;
        icons=null;
        emoticonImages=null;
        iconSetB=null;
        connector=null;
        checkboxStates=null;
        primaryUrl=null;
        baseUrl2=null;
        sentinel=null;
        extraCoords1=null;
        extraCoords2=null;
        inputBox=null;
        backCommand=null;
        sendCommand=null;
        addCommand=null;
        cmdMenu=null;
        listStart=0;
        charTableMax=0;
        connectTimer=null;
        connectTask=null;
        clockTimer=null;
        clockTaskField=null;
        aboutText=null;
        awayText=null;
        busyText=null;
        dndText=null;
        dcText=null;
        returnText=null;
        menuActive=0;
        keyBackCode=null;
        keyEndCode=null;
        clockSeconds=0;
        sendText=null;
        backgroundImage2=null;
        confirmState=0;
        chatBuffer=null;
        activeTab=0;
        headerText=null;
        footerText=null;
        acceptText=null;
        inputBufferAlt=null;
        countN=0;
        connectState=0;
        availableStatus=null;
        onlineStatus=null;
        offlineMessage=null;
        emptyStatus=null;
    }
}
