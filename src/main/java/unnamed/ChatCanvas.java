package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ChatCanvas extends Canvas implements CommandListener, Runnable, PublicKeys
{
    // registers this class with the CalraRel runtime before any other static setup
    static
    {
        CalraRel.classLoaded("az");
        new Vector();
    }

    public static int colorWhite = 0xFFFFFF;
    public static int colorBlack = 0x000000;
    public static int colorBgLight = 0xFDE7FE;
    public static int colorBgMid = 0xFDEDFE;
    public static int accentColor = 0xFCB6FF;
    public static int colorFrame = 0xFB88AF;
    public static int borderColor = 0xFB5CFF;
    public static int colorBorder = 0xD900D9;
    /**
     * Fifteen entries; the first and last are both black.
     */
    public static int[] colorPalette = {0x000000, 0xFFFFFF, 0xFF0000, 0x00AA00, 0x0000FF, 0xFF00A0, 0xFF8040, 0xFF00FF, 0x00FF40, 0x808080, 0x0000B4, 0xFF7F7F, 0xDF19DF, 0x646464, 0x000000};
    public static String leftSoftKey = "";
    public static String rightSoftKey = "";
    public static String title = "";
    public static String subtitle = "";
    public static String[] max99ExtraContacts = new String[10];
    public static String[] max99Contacts = new String[10];
    public static String[] menuActions = new String[10];
    public static String[] menuIcons = new String[10];
    public static String[] itemNames = new String[10];
    public static String[] itemValues = new String[10];
    public static String baseUrl = ChatCore.encodeText(new StringBuffer().append(ChatCore.encodeText("max99")).append(ChatCore.encodeText("Are you sure you want to logout?")).toString());
    public static String currentUrl = "";
    public static String infoLine = "";
    /**
     * Semicolon-terminated "name%n" entries.
     */
    public static String fieldSpec = "code%1;max contacts%1;c1%2;c2%2;temp%1;c4%3;c3%1;";
    public static String userName = "";
    public static String password = "";
    public static int[] featureFlags = 
    {
        0, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1
    };
    public static Vector contactList = new Vector();
    public static Vector messageList = new Vector();
    /**
     * Semicolon-terminated entries, each in the same "[20/30]room" form.
     */
    public static String favouriteRoomsData = "[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;[20/30]room;";
    /**
     * Index 0 defaults to 1, matching the "1" written to record 11, which loads into it.
     */
    public static int[] selectionState = 
    {
        1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    public static String[] roomNames;
    public static String[] roomLabels;
    public static String contactSpec = "";
    public static String[] contactNames = new String[20];
    public static int contactCount = 0;
    public static int contactIndex = 0;
    public static int counterC = 0;
    public static int[] buttonEnabled = 
    {
        0, 0, 0, 0
    };
    public static int[] buttonStates = 
    {
        0, 0, 0, 0
    };
    public static String accountId = "";
    public static int selectedIndex = 0;
    public static Vector contactList2 = new Vector();
    public static Vector groupList = new Vector();
    public static Vector friendList = new Vector();
    public static Vector blockedList = new Vector();
    public static Vector groupList2 = new Vector();
    public static Vector blockList = new Vector();
    public static Vector historyList = new Vector();
    public static Vector alertList = new Vector();
    public static Vector archiveList = new Vector();
    public static Vector cacheList = new Vector();
    public static Vector ignoreList = new Vector();
    public static Vector contactList3 = new Vector();
    public static Vector alerts = new Vector();
    public static Vector pendingAlerts = new Vector();
    public static int itemCount = 0;
    public static int pageMode = 0;
    public static int inputBoxState = 0;
    public static int heartbeatCount = 0;
    public static String dialogTitle = "";
    public static String dialogText = "";
    public static int backPressed = 0;
    public static int scrollOffset = 0;
    public static int loginFlag = 0;
    public static int cursorPos = 0;
    public static int activeFlag = 0;
    public static int listMode = 0;
    public static int inputMode = 0;
    public static String[] menuItems = 
    {
        ""
    };
    public static String[] labelsB = 
    {
        ""
    };
    public static String[] labelsC = 
    {
        ""
    };
    public static int cursorX2 = 0;
    public static int cursorY2 = 0;
    public static String[] emoteCodes = 
    {
        ""
    };
    public static int[] emoteIndices = new int[0];
    public static String contactName = "";
    public static String emoteName = "";
    public static Image backgroundImage = null;
    public static Image iconOffline = null;
    public static Image captchaImage = null;
    /**
     * Parallel to emoticonNames: entry i there ends with the code at index i here. Both hold 35
     * entries, and the same index must be used in both.
     */
    public static String[] charTable = 
    {
        ":d", ":(", ":,", ":&", ":s", ":|", "8|", ":p", ":)", ":o", 
        ":>", "&/", ":x", ":*", "b)", ";)", ":@", ":g", "c(", ":$",
        ":b", ":+", ":#", ";b", ":<", ":e", "|v", ":t", "|x", "|w", 
        ";d", ":.", ":z", "|9", ":="
    };
    public static String[] emoticonNames = 
    {
        "Laughing :d", "Sad :(", "Annoy :,", "Devil :&", "Disgust :s", "No expression :|", "Scared 8|", "Very happy :p", "Happy :)", "Shocked :o",
        "Blushing :>", "Smoking &/", "heart :x", "Kiss :*", "Cool b)", "Wink ;)", "Angry :@", "Girl :g", "Crying c(", "Excited :$",
        "Boy :b", "Hearts :+", "Silent :#", "Bomb ;b", "Ashamed :<", "Evil :e", "Victory |v", "trrrr :t", "Mantap |x",
        "Wakakakakaka |w", "Giant ;d", "innocent :.", "Sleeping Zzzz :z", "Grin |9", "Shshshsh :="
    };
    public static int screenHeight;
    public static int screenWidth;
    public static max99 app;
    public static Font font;
    public static Font boldFont;
    public static int fontHeightAdjust = -1;
    public static TextBox[] textBoxes = new TextBox[90];
    public static Command[] commandsA = new Command[90];
    public static Command[] commandsB = new Command[90];
    public static String[] specialSenders = new String[90];
    /**
     * Indexed by fontIndex-style lookups. The values are MIDP Font constants: styles PLAIN, BOLD
     * and ITALIC; sizes SMALL, MEDIUM and LARGE; faces SYSTEM, MONOSPACE and PROPORTIONAL.
     */
    public static int[] fontStyles = 
    {
        0, 1, 2
    };
    public static int[] fontSizes = 
    {
        8, 0, 16
    };
    public static int[] fontFaces = 
    {
        0, 32, 64
    };
    public static int screenState = 2;
    public static int fontIndex = 0;
    public static String commandString = "";
    public static int[] cursorX = 
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    public static int[] cursorY = 
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0
    };
    public static int[] itemY = new int[50];
    public static int[] cursorPositions = 
    {
        0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0
    };
    public int menuState = 0;
    public static int lineHeight = 0;
    public static Image[] icons = new Image[100];
    public static Image[] emoticonImages = new Image[50];
    public static Image[] iconSetB = new Image[50];

    public static RecordStoreHelper connector = new RecordStoreHelper();
    /**
     * Defaults of 1 at indices 5 and 8 match the "1" that resetSession writes to records 8 and 33,
     * which load into these slots.
     */
    public static int[] checkboxStates = 
    {
        0, 0, 0, 0, 0, 1, 0, 0, 1, 0,
        0, 0, 0, 0, 0, 0, 0, 0
    };
    public static String primaryUrl = "http://ipcheck.example/ip/ip.html";
    public static String baseUrl2 = "http://203.0.113.56/max/w/";
    public static String sentinel = "ggg";
    public static int[] extraCoords1;
    public static int[] extraCoords2;
    public static TextBox inputBox;
    public static Command backCommand;
    public static Command sendCommand;
    public static Command addCommand;
    public static Command cmdMenu;
    public static int listStart = 5;
    /**
     * Highest valid index into charTable: 35 entries give 34.
     */
    public static int charTableMax = charTable.length - 1;
    public static Timer connectTimer;
    public static AnimationTask connectTask;
    public static Timer clockTimer;
    public static PeriodicTask clockTaskField;
    public static String aboutText = "";
    public static String awayText = "";
    public static String busyText = "";
    public static String dndText = "";
    public static String dcText = "";
    public static String returnText = "";
    public static int menuActive = 0;
    /**
     * Stored as strings because they round-trip through records 30 and 31.
     */
    public static String keyBackCode = "-6";
    public static String keyEndCode = "-7";
    public int keyCode = 0;
    public static int clockSeconds = 0;
    public static String sendText = "";
    public static Image backgroundImage2;
    private int activeTab2 = 1;
    public static int confirmState = 0;
    public static String chatBuffer = "";
    public String composeBuffer = "";
    private long[] idleStamps = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private int[] idleCounts = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    public Image background;
    public static int activeTab = 0;
    public static String headerText = "";
    public static String footerText = "";
    public boolean chatFlag;
    public static String acceptText = "";
    public static String inputBufferAlt = "";
    public static int countN = 0;
    public static int connectState = 0;
    public static String availableStatus = "I'm available";
    public static String onlineStatus = "Online";
    public static String offlineMessage = "0 new offline msg";
    public static String emptyStatus = "";
    public Image iconMx;
    public Image iconTwo;
    public Image iconO1;
    public Image iconO2;

    public ChatCanvas(max99 app)
    {
        String[] inputBuffer = new String[1];
        inputBuffer[0] = "abcdefghijklmnopqrstuvwxyz.-_?";
        background = null;
        chatFlag = false;
        this.baseUrl = new StringBuffer().append(this.baseUrl).append("le ja tu se pi ke n yu ti fg lo").toString();
        // MIDP constants: face 0 is SYSTEM, style 0 PLAIN, style 1 BOLD, size 8 SMALL.
        font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        boldFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
        Font.getFont(fontFaces[0], fontStyles[2], fontSizes[0]);
        lineHeight = font.getHeight();
        // Full-screen mode must be on before getHeight and getWidth, or the sizes exclude the area
        // the device reserves.
        setFullScreenMode(true);
        screenHeight = getHeight();
        screenWidth = getWidth();
        connectTimer = new Timer();
        connectTask = new AnimationTask();
        clockTimer = new Timer();
        clockTaskField = new PeriodicTask();
        // The clock task runs one second after construction and then once every second.
        clockTimer.schedule(clockTaskField, 1000L, 1000L);
        baseUrl = new StringBuffer().append(baseUrl).append("wap.chat.example").toString();
        // lineHeight must already be set (above). The first 38 rows sit lineHeight + 12 down, so a
        // 14-pixel font gives 26, and the last four sit at 25.
        itemY = new int[]
        {
            lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12,
            lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12,
            lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12,
            lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, lineHeight + 12, 25, 25, 25, 25
        };
        // Row 21 is the one exception, placed at the top.
        itemY[21] = 0;
        this.app = app;
        // Every slot starts as an empty string, so slots not loaded from the store are never null.
        for (int i2 = 0; i2 < 90; i2++)
        {
            specialSenders[i2] = "";
        }

        try
        {
            // Loads p7.png to p22.png into icons[7..22]. The first failure skips all remaining
            // images, which stay null, and only prints a message.
            for (int i2 = 7; i2 < 23; i2++)
            {
                icons[i2] = CalraRel.createImage(new StringBuffer().append("/icons/p").append(i2).append(".png").toString(), "az");
            }
            iconMx = CalraRel.createImage("/icons/mx.png", "az");
            iconTwo = CalraRel.createImage("/icons/2.png", "az");
            iconO2 = CalraRel.createImage("/icons/o2.png", "az");
            iconO1 = CalraRel.createImage("/icons/o1.png", "az");
        }
        catch (Exception e)
        {
            CalraRel.out.println("error");
        }

        // Defaults used when the store is not fully initialised; records 9 and 10 overwrite them,
        // and resetSession writes the same values there.
        specialSenders[7] = "203.0.113.56";
        specialSenders[8] = "20999";

        // a fully initialised settings store holds 45 records
        connector.open();
        if (connector.getRecordCount() == 45)
        {
            try
            {
                // Records are read by position: record n must hold the value resetSession writes
                // as its n-th addRecord call. Changing the order on either side silently shifts
                // every later setting.
                specialSenders[5] = connector.readRecord(1);
                checkboxStates[0] = Integer.parseInt(connector.readRecord(3));
                checkboxStates[1] = Integer.parseInt(connector.readRecord(4));
                if (checkboxStates[0] == 1)
                {
                    // Record 2 is loaded only when checkboxStates[0] is 1; otherwise
                    // specialSenders[6] stays at the empty string set above.
                    specialSenders[6] = connector.readRecord(2);
                }
                checkboxStates[2] = Integer.parseInt(connector.readRecord(5));
                checkboxStates[3] = Integer.parseInt(connector.readRecord(6));
                checkboxStates[4] = Integer.parseInt(connector.readRecord(7));
                checkboxStates[5] = Integer.parseInt(connector.readRecord(8));
                specialSenders[7] = connector.readRecord(9);
                specialSenders[8] = connector.readRecord(10);
                selectionState[0] = Integer.parseInt(connector.readRecord(11));
                selectionState[1] = Integer.parseInt(connector.readRecord(12));
                selectionState[2] = Integer.parseInt(connector.readRecord(13));
                selectionState[3] = Integer.parseInt(connector.readRecord(14));
                specialSenders[26] = connector.readRecord(15);
                specialSenders[27] = connector.readRecord(16);
                checkboxStates[6] = Integer.parseInt(connector.readRecord(17));
                selectionState[4] = Integer.parseInt(connector.readRecord(18));
                specialSenders[30] = connector.readRecord(19);
                specialSenders[31] = connector.readRecord(20);
                specialSenders[32] = connector.readRecord(21);
                specialSenders[33] = connector.readRecord(22);
                specialSenders[34] = connector.readRecord(23);
                specialSenders[35] = connector.readRecord(24);
                specialSenders[36] = connector.readRecord(25);
                specialSenders[37] = connector.readRecord(26);
                specialSenders[38] = connector.readRecord(27);
                specialSenders[39] = connector.readRecord(28);
                checkboxStates[7] = Integer.parseInt(connector.readRecord(29));
                keyBackCode = connector.readRecord(30);
                keyEndCode = connector.readRecord(31);
                specialSenders[46] = "http://";
                checkboxStates[8] = Integer.parseInt(connector.readRecord(33));
                specialSenders[48] = connector.readRecord(34);
                specialSenders[49] = connector.readRecord(35);
                specialSenders[50] = connector.readRecord(36);
                specialSenders[51] = connector.readRecord(37);
                specialSenders[52] = connector.readRecord(38);
                specialSenders[53] = connector.readRecord(39);
                specialSenders[54] = connector.readRecord(40);
                specialSenders[55] = connector.readRecord(41);
                specialSenders[56] = connector.readRecord(42);
                specialSenders[57] = connector.readRecord(43);
                checkboxStates[9] = Integer.parseInt(connector.readRecord(44));
                specialSenders[60] = connector.readRecord(45);
            }
            catch (Exception e)
            {
                // A failed read or a non-numeric record stops loading at that point. Fields read
                // before it keep their stored values, later ones keep their defaults, and the
                // message is kept in dialogText.
                backPressed = 1;
                dialogText = e.getMessage();
            }
        }
        else
        {
            // A store without exactly 45 records leaves every default in place. resetSession sets
            // this back to 0 once it has written the defaults.
            activeTab = 1;
        }
        connector.close();

        // Up to 300 characters; constraint 0 is TextField.ANY.
        inputBox = new TextBox("Enter text to send", "", 300, 0);
        // Type 2 is Command.BACK and type 4 is Command.SCREEN. Send has priority 1, so it is
        // listed ahead of the two insert commands.
        backCommand = new Command("Back", 2, 0);
        addCommand = new Command("Add emoticon", 4, 2);
        cmdMenu = new Command("Add QText", 4, 3);
        sendCommand = new Command("Send", 4, 1);

        inputBox.addCommand(sendCommand);
        inputBox.addCommand(addCommand);
        inputBox.addCommand(cmdMenu);
        inputBox.addCommand(backCommand);
        // These are copied after the store is read so they carry the stored key codes, or "-6" and
        // "-7" when the store was not loaded.
        specialSenders[43] = keyBackCode;
        specialSenders[44] = keyEndCode;

        // currentUrl takes the baseUrl built by both appends above, so it must stay after them.
        currentUrl = baseUrl;
    }

    public final void run()
    {
    }

    // writes the default settings records when the store is not fully initialised
    private static void resetSession()
    {
        connector.open();
        // Any count other than 45 counts as damaged, so the whole store is cleared and rewritten
        // rather than patched.
        if (connector.getRecordCount() != 45)
        {
            connector.clear();
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("1");
            connector.addRecord("203.0.113.56");
            connector.addRecord("20999");
            connector.addRecord("1");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("0");
            connector.addRecord("");
            connector.addRecord("");
            connector.addRecord("0");
            connector.addRecord("0");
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
            connector.addRecord("0");
            // Records 19 to 28 already exist at this point (29 have been added), so the quick-text
            // slots can be filled before the rest are written.
            specialSenders[30] = connector.readRecord(19);
            specialSenders[31] = connector.readRecord(20);
            specialSenders[32] = connector.readRecord(21);
            specialSenders[33] = connector.readRecord(22);
            specialSenders[34] = connector.readRecord(23);
            specialSenders[35] = connector.readRecord(24);
            specialSenders[36] = connector.readRecord(25);
            specialSenders[37] = connector.readRecord(26);
            specialSenders[38] = connector.readRecord(27);
            specialSenders[39] = connector.readRecord(28);
            // Slots 48 and 49 are set by hand to the same values records 34 and 35 receive below,
            // so memory and store agree without a reread.
            specialSenders[48] = "0";
            specialSenders[49] = "You cannot start private chat with me at the moment, you may try later";
            // From here on, 16 more records follow the 29 above, for 29 + 16 = 45 in all. This is
            // the count the constructor and the check above expect.
            connector.addRecord("-6");
            connector.addRecord("-7");
            // Record 32 is never read back; the constructor puts a fixed prefix in
            // specialSenders[46] instead.
            connector.addRecord("C:/");
            connector.addRecord("1");
            connector.addRecord("0");
            connector.addRecord("You cannot start private chat with me at the moment, you may try later");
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
            specialSenders[60] = "c:/";
            activeTab = 0;
        }
        connector.close();

        // These run whether or not the store was rewritten, so every call resets the cursor and
        // requests a repaint.
        backPressed = 0;
        cursorPos = 0;
        max99.canv.repaint();
    }

    /**
     * Resets the selection and counters and empties the listed vectors. contactList, messageList,
     * friendList, blockedList, historyList and pendingAlerts are not cleared here.
     */
    public static void clearLists()
    {
        accountId = "";
        selectedIndex = 0;
        itemCount = 0;
        pageMode = 0;
        inputMode = 0;
        archiveList.removeAllElements();
        contactList2.removeAllElements();
        groupList.removeAllElements();
        alertList.removeAllElements();
        groupList2.removeAllElements();
        blockList.removeAllElements();
        contactList3.removeAllElements();
        ignoreList.removeAllElements();
        alerts.removeAllElements();
        cacheList.removeAllElements();
    }
}
