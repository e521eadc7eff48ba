/*
 * Turns UI command strings into screen changes, saved settings and outgoing frames on one shared
 * SocketSession, and turns incoming server frames into chat tabs, contact lists and dialogs.
 * handleCommand and handleServerMessage are the two entry points; both dispatch on string codes,
 * and both go through openChat, selectChat and appendMessage for chat tabs and through
 * handlePresence and parseContactList for contact lists. Open chats live in ChatCanvas as parallel
 * Vectors indexed by tab position, so every add or remove must touch all of them at the same
 * index. All fields here are static and shared with ChatCanvas; staticSuperCleaningRoutine nulls
 * the session fields, and staticClinitSuperClone must run before the class is used again.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import calrarel.CalraRel;

public final class ChatCore
{
    /**
     * Shared session for all sends. handleCommand replaces it with a new SocketSession when
     * starting the existing one throws, so code should read this field at each use instead of
     * keeping its own copy.
     */
    public static SocketSession connection;
    /**
     * Set to 1 once connectTimer has been scheduled with connectTask on a successful login
     * response. The guard stops a second schedule of the same TimerTask, which java.util.Timer
     * rejects with IllegalStateException.
     */
    public static int animationStarted;
    /**
     * Holds the last CameraThread started from a chat menu or from the [list] 46 handler. The
     * [picture] command calls captureSnapshot on it, so one must have been started first.
     */
    public static CameraThread camera;
    /**
     * Time in milliseconds of the latest presence notice built in handlePresence mode 1; it stays
     * 0 until the first one.
     */
    public static long presenceNoticeTime;
    /**
     * Tail of a hex digest built from the password, the upper-cased username and a challenge field
     * in the challenge-frame handler. Command group 15 sends it with targets that contain a colon.
     * It is empty until that frame arrives.
     */
    public static String sessionToken;

    /**
     * Sets the same fields as staticClinitSuperClone when the class loads, so a session object
     * exists before any command or frame is handled.
     */
    static 
    {        
        CalraRel.classLoaded("");
        connection = new SocketSession();
        new Vector();
        animationStarted = 0;
        presenceNoticeTime = 0L;
        sessionToken = "";
    }

    /**
     * Returns the text strictly between the first start marker and the next end marker after it,
     * or "" when the end marker is missing or directly follows the start. Example: text "a[xy]b",
     * start "[", end "]" gives startPos 1, afterStart "xy]b" and endPos 2, so the result is
     * text.substring(2, 4) = "xy".
     */
    public static String extractBetween(String text, String start, String end)
    {
        String result = "";
        int startPos = -1;
        int endPos = -1;
        int startLen = start.length();
        int endLen = end.length();
        startPos = indexOfText(text, start);
        // The end marker is searched only in the text after the start marker, so endPos counts
        // from startPos + startLen.
        String afterStart = text.substring(startPos + startLen);
        endPos = indexOfText(afterStart, end);
        // endPos must be above 0, not just found: for "a[]b" endPos is 0 and the result is "". The
        // single & evaluates both comparisons, which changes nothing here.
        if(startPos >= 0 & endPos > 0)
            result = text.substring(startPos + startLen, (startPos + startLen) + endPos);
        return result;
    }

    /**
     * Thin wrapper over String.indexOf that returns -1 when the pattern is absent. The frame
     * dispatch in handleServerMessage treats a result of 0 as a prefix match.
     */
    public static int indexOfText(String text, String pattern)
    {
        return text.indexOf(pattern);
    }

    /**
     * Cuts the 14-pixel-square cells of ChatCanvas.emoticonSheet into image arrays, reading the
     * sheet as a grid with 7 cells per row. Rows 0 to 4 fill emoticonImages[0..34] and rows 5 to
     * 10 fill altEmoticonImages[0..41]. The sheet must therefore be at least 98 by 154 pixels, or
     * Image.createImage throws IllegalArgumentException for a region outside it.
     */
    public static void loadIcons()
    {
        // Each loop covers one grid row, with x = column * 14 and y = row * 14. For i = 23, the
        // loop that starts at 21 gives column 2, so x = 28 and y = 42.
        for(int i = 0; i < 7; i++)
            ChatCanvas.emoticonImages[i] = Image.createImage(ChatCanvas.emoticonSheet, i * 14, 0, 14, 14, Sprite.TRANS_NONE);

        for(int i = 7; i < 14; i++)
            ChatCanvas.emoticonImages[i] = Image.createImage(ChatCanvas.emoticonSheet, (i - 7) * 14, 14, 14, 14, Sprite.TRANS_NONE);

        for(int i = 14; i < 21; i++)
            ChatCanvas.emoticonImages[i] = Image.createImage(ChatCanvas.emoticonSheet, (i - 14) * 14, 28, 14, 14, Sprite.TRANS_NONE);

        for(int i = 21; i < 28; i++)
            ChatCanvas.emoticonImages[i] = Image.createImage(ChatCanvas.emoticonSheet, (i - 21) * 14, 42, 14, 14, Sprite.TRANS_NONE);

        for(int i = 28; i < 35; i++)
            ChatCanvas.emoticonImages[i] = Image.createImage(ChatCanvas.emoticonSheet, (i - 28) * 14, 56, 14, 14, Sprite.TRANS_NONE);

        // From here on, the destination is altEmoticonImages at i - 35. The 42 cells of rows 5 to
        // 10 land at indices 0 to 41, while i keeps counting cells across the whole sheet.
        for(int i = 35; i < 42; i++)
            ChatCanvas.altEmoticonImages[i - 35] = Image.createImage(ChatCanvas.emoticonSheet, (i - 35) * 14, 70, 14, 14, Sprite.TRANS_NONE);

        for(int i = 42; i < 49; i++)
            ChatCanvas.altEmoticonImages[i - 35] = Image.createImage(ChatCanvas.emoticonSheet, (i - 42) * 14, 84, 14, 14, Sprite.TRANS_NONE);

        for(int i = 49; i < 56; i++)
            ChatCanvas.altEmoticonImages[i - 35] = Image.createImage(ChatCanvas.emoticonSheet, (i - 49) * 14, 98, 14, 14, Sprite.TRANS_NONE);

        for(int i = 56; i < 63; i++)
            ChatCanvas.altEmoticonImages[i - 35] = Image.createImage(ChatCanvas.emoticonSheet, (i - 56) * 14, 112, 14, 14, Sprite.TRANS_NONE);

        for(int i = 63; i < 70; i++)
            ChatCanvas.altEmoticonImages[i - 35] = Image.createImage(ChatCanvas.emoticonSheet, (i - 63) * 14, 126, 14, 14, Sprite.TRANS_NONE);

        for(int i = 70; i < 77; i++)
            ChatCanvas.altEmoticonImages[i - 35] = Image.createImage(ChatCanvas.emoticonSheet, (i - 70) * 14, 140, 14, 14, Sprite.TRANS_NONE);

        // icons[0..6] reuse the seven cells of the last row (y = 140), which are
        // altEmoticonImages[35..41]. Cells 35 to 39 go to icons[1..5], cell 40 goes to icons[0]
        // and cell 41 goes to icons[6]. These lines must stay after the loops because they read
        // entries the loops fill.
        ChatCanvas.icons[0] = ChatCanvas.altEmoticonImages[40];
        ChatCanvas.icons[6] = ChatCanvas.altEmoticonImages[41];
        ChatCanvas.icons[1] = ChatCanvas.altEmoticonImages[35];
        ChatCanvas.icons[2] = ChatCanvas.altEmoticonImages[36];
        ChatCanvas.icons[3] = ChatCanvas.altEmoticonImages[37];
        ChatCanvas.icons[4] = ChatCanvas.altEmoticonImages[38];
        ChatCanvas.icons[5] = ChatCanvas.altEmoticonImages[39];
    }

    /**
     * Builds a file-name stem from a Date.toString() text whose space-separated fields are day of
     * week, month, day, hh:mm:ss, zone and year. For fields W M D hh:mm:ss Z Y the result is
     * M_D_hh_mm_ss. The same text is printed to CalraRel.out before it is returned.
     */
    public static String dateToFileName(String date)
    {
        // A trailing space is appended because split throws on any text after the last separator;
        // without it the year would make this call fail.
        String dateFields[] = split(date + " ", ' ');
        // The same trick with ':' lets the seconds survive split; timeFields[0..2] are then hours,
        // minutes and seconds.
        String timeFields[] = split(dateFields[3] + ":", ':');
        CalraRel.out.println(dateFields[1] + "_" + dateFields[2] + "_" + timeFields[0] + "_" + timeFields[1] + "_" + timeFields[2]);
        return dateFields[1] + "_" + dateFields[2] + "_" + timeFields[0] + "_" + timeFields[1] + "_" + timeFields[2];
    }

    /**
     * Returns the hex text of ByteCodec's digest of the string's default-encoding bytes. Callers
     * cut fixed pieces out of it (substring(20), and characters 16 to 20), so they depend on the
     * hex text being at least 21 characters long.
     */
    public static String encodeText(String text)
    {
        ByteCodec codec = new ByteCodec(text.getBytes());
        byte encoded[] = codec.computeDigest();
        return ByteCodec.toHex(encoded);
    }

    /**
     * Sends login frames for up to two stored external accounts and returns a summary line for a
     * dialog. The first pair of fields is fieldValues[56]/[57] and the second is [50]/[51]. A pair
     * is skipped when either of its values is empty.
     */
    private static String sendLoginCommands()
    {
        String result = "";
        if(ChatCanvas.fieldValues[56].equals("") || ChatCanvas.fieldValues[57].equals(""))
        {
        	result = "";
        }else
        {
            result += "nimbuzz";
            // Usernames are lower-cased and trimmed, while passwords are only trimmed, so letter
            // case in a password is kept.
            connection.send(TextCodec.rt(ChatCanvas.fieldValues[56].toLowerCase().trim(), ChatCanvas.fieldValues[57].trim(), "5", "I am on max99 :)"));
        }
        // Waits 500 ms between the two possible sends. An interrupt is swallowed, and the second
        // send still follows.
        try
        {
            Thread.sleep(500L);
        }
        catch(Exception e) { }
        if(ChatCanvas.fieldValues[50].equals("") || ChatCanvas.fieldValues[51].equals(""))
        {
        	result += "";
        }else
        {
            result += "";
            connection.send(TextCodec.rct(ChatCanvas.fieldValues[50].toLowerCase().trim(), ChatCanvas.fieldValues[51].trim(), "5", "I am on max99 :)"));
        }
        // An empty result becomes the not-configured message; otherwise the text collected so far
        // gets the success suffix.
        if(result.equals(""))
            result = "None of your IMs is configured";
        else
            result += " login command(s) have been sent successfully";
        return result;
    }

    /**
     * Shows a message by setting the ChatCanvas dialog fields and requesting a repaint. It does
     * not block, so the caller continues at once. cmd1 and cmd2 become leftSoftKey and
     * rightSoftKey, and cursor is stored unchanged in cursorPos.
     */
    public static void showDialog(String title, String text, String cmd1, String cmd2, int cursor)
    {
        ChatCanvas.dialogShown = 1;
        ChatCanvas.dialogTitle = title;
        ChatCanvas.dialogText = text;
        ChatCanvas.leftSoftKey = cmd1;
        ChatCanvas.rightSoftKey = cmd2;
        ChatCanvas.cursorPos = cursor;
        max99.canv.repaint();
    }

    /**
     * Sorts the array in place in ascending String.compareTo order and returns the same array.
     * compareTo compares UTF-16 code units, so "Zed" sorts before "adam". Each position i is
     * compared with every later position and swapped on inversion, which takes n*(n-1)/2
     * comparisons. Arrays of length 0 or 1 come back untouched, and a null element throws
     * NullPointerException.
     */
    private static String[] sortStrings(String names[])
    {
        for(int i = 0; i < names.length - 1; i++)
        {
            for(int j = i + 1; j < names.length; j++)
            {
                if(names[i].compareTo(names[j]) > 0)
                {
                    String temp = names[j];
                    names[j] = names[i];
                    names[i] = temp;
                }
            }

        }

        return names;
    }

    /**
     * Closes the tab at ChatCanvas.selectedIndex. The thirteen Vectors below are parallel, one
     * entry per tab, so the same index must be removed from each; otherwise later tabs would pair
     * with the wrong names, types and lines. selectedIndex must be valid on entry, or elementAt
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void removeCurrentChat()
    {
        // The type is read before removal because the private-chat counter that openChat checks
        // must drop when a "p" tab closes.
        String chatType = ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex).toString();
        if(chatType.equals("p"))
        {
            ChatCanvas.privateChatCount--;
        }
        ChatCanvas.chatTopPositions.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.chatScrollOffsets.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.alerts.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.chatTypes.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.chatNames.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.historyList.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.lineColors.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.lineSenderColors.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.lineSenders.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.lineTexts.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.historySenders.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.historyMessages.removeElementAt(ChatCanvas.selectedIndex);
        ChatCanvas.unreadFlags.removeElementAt(ChatCanvas.selectedIndex);
        // Repairs the selection after removal. When no tabs are left, the selection goes back to
        // 0, the tab flags clear and screenState becomes 5.
        if(ChatCanvas.chatNames.size() == 0)
        {
            ChatCanvas.selectedIndex = 0;
            ChatCanvas.screenState = 5;
            ChatCanvas.rightTabActive = 0;
            ChatCanvas.twoTabs = 0;
        } else
        if(ChatCanvas.chatNames.size() == 1)
        {
            // A single remaining tab is always at index 0, so both tab flags are cleared.
            ChatCanvas.selectedIndex = 0;
            ChatCanvas.rightTabActive = 0;
            ChatCanvas.twoTabs = 0;
        } else
        if(ChatCanvas.selectedIndex == ChatCanvas.chatNames.size())
        {
            // The removed tab was the last one, so the index now points one past the end and steps
            // back. Example: with 3 tabs and index 2 removed, the size becomes 2 and the index
            // becomes 1.
            ChatCanvas.selectedIndex--;
        } else
        if(ChatCanvas.chatNames.size() > 1 && ChatCanvas.selectedIndex != 0 && ChatCanvas.rightTabActive == 0)
        {
            // Otherwise the index is still valid. With the left tab active and a tab before it,
            // the selection moves one left. With rightTabActive set, the index stays and now shows
            // the tab that slid into the removed one's place.
            ChatCanvas.selectedIndex--;
        }
    }

    /**
     * Moves the selection to a tab index as returned by openChat and can switch to the chat
     * screen. The value -2, which openChat returns on refusal, changes nothing. A value of 0
     * selects the first tab with rightTabActive 0. A value of -1 selects the last tab, with
     * rightTabActive 1 unless only one tab exists. Any other value selects that index with
     * rightTabActive 1.
     */
    private static void selectChat(int index, int showChat)
    {
        if(index == -2)
            return;
        if(ChatCanvas.chatNames.size() == 0)
        {
            ChatCanvas.rightTabActive = 0;
            ChatCanvas.twoTabs = 0;
        } else
        if(ChatCanvas.chatNames.size() > 0)
        {
            if(index == 0)
            {
                ChatCanvas.rightTabActive = 0;
                ChatCanvas.selectedIndex = 0;
            } else
            if(index == -1)
            {
                ChatCanvas.rightTabActive = 1;
                if(ChatCanvas.chatNames.size() == 1)
                    ChatCanvas.rightTabActive = 0;
                ChatCanvas.selectedIndex = ChatCanvas.chatNames.size() - 1;
            } else
            {
                ChatCanvas.rightTabActive = 1;
                ChatCanvas.selectedIndex = index;
            }
        }
        // showChat 1 also sets screenState 7 and repaints; appendMessage treats screenState 7
        // together with selectedIndex as the tab being viewed. showChat 0 changes only the
        // selection.
        if(showChat == 1)
        {
            ChatCanvas.screenState = 7;
            max99.canv.repaint();
        }
    }

    /**
     * Searches linearly for a tab whose name equals name and whose chatTypes tag matches type: 0
     * is "p", 1 "r", 2 "g", 3 "gr", 4 "nim" and 5 "yah". list must be parallel to chatTypes, and
     * every caller passes chatNames. The result is the first match, or -1 when nothing matches.
     */
    private static int findChatIndex(String name, Vector list, int type)
    {
        for(int i = 0; i < list.size(); i++)
        {
            // Entries are turned into text with "" +, so elements that are not Strings compare by
            // their toString value.
            String entry = "" + list.elementAt(i);
            if(type == 1 && entry.compareTo(name) == 0 && ("" + ChatCanvas.chatTypes.elementAt(i)).compareTo("r") == 0)
                return i;
            if(type == 0 && entry.compareTo(name) == 0 && ("" + ChatCanvas.chatTypes.elementAt(i)).compareTo("p") == 0)
                return i;
            if(type == 2 && entry.compareTo(name) == 0 && ("" + ChatCanvas.chatTypes.elementAt(i)).compareTo("g") == 0)
                return i;
            if(type == 3 && entry.compareTo(name) == 0 && ("" + ChatCanvas.chatTypes.elementAt(i)).compareTo("gr") == 0)
                return i;
            if(type == 4 && entry.compareTo(name) == 0 && ("" + ChatCanvas.chatTypes.elementAt(i)).compareTo("nim") == 0)
                return i;
            if(type == 5 && entry.compareTo(name) == 0 && ("" + ChatCanvas.chatTypes.elementAt(i)).compareTo("yah") == 0)
                return i;
            // Type 6 ignores the name: the first "yahr" tab matches and is renamed to name.
            // openChat then reuses that single tab for any incoming name instead of adding
            // another.
            if(type == 6 && ("" + ChatCanvas.chatTypes.elementAt(i)).compareTo("yahr") == 0)
            {
                ChatCanvas.chatNames.setElementAt(name, i);
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the index of the tab for name and chatType, creating the tab when it is absent. Type
     * codes map to tags as in findChatIndex, with 6 for "yahr". The result is -2, and nothing is
     * created, when a new private chat would go over the limit.
     */
    public static int openChat(String name, int chatType, int showAlerts)
    {
        // A type 6 lookup can rename an existing tab as a side effect, before any decision to
        // create one.
        int existingIndex = findChatIndex(name, ChatCanvas.chatNames, chatType);
        if(existingIndex == -1)
        {
            if(chatType == 1)
            {
                ChatCanvas.chatTypes.addElement("r");
            } else
            if(chatType == 0)
            {
                // The counter is raised first and rolled back if the limit check fails, so it
                // counts open "p" tabs; removeCurrentChat lowers it.
                ChatCanvas.privateChatCount++;
                // A limit of 0 or less in fieldValues[48] turns the check off. Example: with a
                // limit of 3 and 3 private tabs open, the count becomes 4 and the new tab is
                // refused. A non-numeric limit throws NumberFormatException to the caller.
                if(Integer.parseInt(ChatCanvas.fieldValues[48]) > 0 && ChatCanvas.privateChatCount > Integer.parseInt(ChatCanvas.fieldValues[48]))
                {
                    ChatCanvas.privateChatCount--;
                    // With showAlerts 1, which is passed for user actions, a dialog explains the
                    // limit. With 0, which is passed for incoming messages, fieldValues[49]
                    // prefixed with "[Auto reply] " is sent back to name instead.
                    if(showAlerts == 1)
                    {
                        showDialog("Error", "You cannot start more than " + Integer.parseInt(ChatCanvas.fieldValues[48]) + " chats at a time, you can set this limit in your settings", "Back", "", 0);
                    } else
                    {
                        connection.send(TextCodec.mp("[Auto reply] " + ChatCanvas.fieldValues[49], name));
                    }
                    // selectChat treats -2 as a no-op, so callers can pass this result straight
                    // through.
                    return -2;
                }
                ChatCanvas.chatTypes.addElement("p");
            } else
            if(chatType == 2)
            {
                ChatCanvas.chatTypes.addElement("g");
            } else
            if(chatType == 3)
            {
                ChatCanvas.chatTypes.addElement("gr");
            } else
            if(chatType == 4)
            {
                ChatCanvas.chatTypes.addElement("nim");
            } else
            if(chatType == 5)
            {
                ChatCanvas.chatTypes.addElement("yah");
            } else
            if(chatType == 6)
            {
                ChatCanvas.chatTypes.addElement("yahr");
            }
            // A new tab appends one entry to each parallel Vector, so all of them keep the same
            // length. The per-line and history Vectors start empty, and the counters start as the
            // string "0".
            ChatCanvas.historySenders.addElement(new Vector());
            ChatCanvas.historyMessages.addElement(new Vector());
            ChatCanvas.lineSenders.addElement(new Vector());
            ChatCanvas.lineTexts.addElement(new Vector());
            ChatCanvas.lineColors.addElement(new Vector());
            ChatCanvas.lineSenderColors.addElement(new Vector());
            ChatCanvas.historyList.addElement(new Vector());
            ChatCanvas.chatNames.addElement(name);
            ChatCanvas.unreadFlags.addElement("0");
            // Stored as a decimal string, like the other per-tab numbers; with lineHeight 14 the
            // initial value is "40".
            ChatCanvas.chatTopPositions.addElement("" + (ChatCanvas.lineHeight * 2 + 12));
            ChatCanvas.chatScrollOffsets.addElement("0");
            ChatCanvas.alerts.addElement("0");
            // The new tab is the last element, hence size() - 1.
            existingIndex = ChatCanvas.chatNames.size() - 1;
        }
        // twoTabs is set here once more than one tab exists; only removeCurrentChat and selectChat
        // clear it.
        if(ChatCanvas.chatNames.size() > 1)
            ChatCanvas.twoTabs = 1;
        return existingIndex;
    }

    /**
     * Drops the 20 oldest display lines of a tab. The line Vectors hold one entry per wrapped
     * line, with "-1" as the sender of continuation lines, while historySenders and
     * historyMessages hold one entry per message. A history entry is therefore removed only when
     * the line being dropped is the first line of a message. Callers must make sure at least 20
     * lines exist; appendMessage calls this only at 60 or more.
     */
    private static void trimChatHistory(int index)
    {
        for(int i = 0; i < 20; i++)
        {
            ((Vector)ChatCanvas.lineTexts.elementAt(index)).removeElementAt(0);
            // The sender check must run before lineSenders loses its first element. lineTexts has
            // already been shifted at this point, which does not affect the test.
            if(!((Vector)ChatCanvas.lineSenders.elementAt(index)).elementAt(0).toString().equals("-1"))
            {
                ((Vector)ChatCanvas.historySenders.elementAt(index)).removeElementAt(0);
                ((Vector)ChatCanvas.historyMessages.elementAt(index)).removeElementAt(0);
            }
            ((Vector)ChatCanvas.lineSenders.elementAt(index)).removeElementAt(0);
            ((Vector)ChatCanvas.lineColors.elementAt(index)).removeElementAt(0);
            ((Vector)ChatCanvas.lineSenderColors.elementAt(index)).removeElementAt(0);
            ((Vector)ChatCanvas.historyList.elementAt(index)).removeElementAt(0);
        }

        // Scroll resets to 0 because offsets into the old line list no longer point at the same
        // lines. System.gc() is then requested to reclaim the removed strings.
        ChatCanvas.chatScrollOffsets.setElementAt("0", index);
        System.gc();
    }

    /**
     * Adds one message to tab chatIndex. The text is wrapped, one history entry is added, and one
     * entry per wrapped line goes into each of the five per-line Vectors (lineSenders,
     * lineSenderColors, lineTexts, lineColors and historyList). nameColor and textColor are stored
     * as given. Afterwards the method trims background tabs, may play a sound, marks unread tabs
     * and repaints only what is needed.
     */
    public static void appendMessage(String author, String message, String nameColor, String textColor, int chatIndex, int playSound)
    {
        // Reinterprets the message's default-encoding bytes as UTF-8, taking message.length()
        // bytes. If decoding throws, the original text is used unchanged.
        String utf8Message = message;
        try
        {
            utf8Message = new String(message.getBytes(), 0, message.length(), "UTF-8");
        }
        catch(Exception e)
        {
            utf8Message = message;
        }
        // The first-line indent is 7 pixels plus the author's width in ChatCanvas.font, so the
        // width available to the text depends on the author's name.
        max99.canv.wrapText(utf8Message, 7 + ChatCanvas.font.stringWidth(author), 5, 40, 1, 0, 0, 1000, ChatCanvas.font, null, 1, 0);
        // wrapText leaves its output in the shared ChatCanvas.wrappedLines, so the result must be
        // read right after the call, before anything else wraps text.
        Vector lines = ChatCanvas.wrappedLines;
        int lineCount = lines.size();
        ((Vector)ChatCanvas.historySenders.elementAt(chatIndex)).addElement(author);
        ((Vector)ChatCanvas.historyMessages.elementAt(chatIndex)).addElement(utf8Message);
        for(int i = 0; i < lineCount; i++)
        {
            // Only the first line carries the author and the name colour. Continuation lines get
            // "-1" in both, and trimChatHistory uses that marker to tell the start of a message
            // from its continuations.
            if(i == 0)
            {
                ((Vector)ChatCanvas.lineSenders.elementAt(chatIndex)).addElement(author);
                ((Vector)ChatCanvas.lineSenderColors.elementAt(chatIndex)).addElement(nameColor);
            } else
            {
                ((Vector)ChatCanvas.lineSenders.elementAt(chatIndex)).addElement("-1");
                ((Vector)ChatCanvas.lineSenderColors.elementAt(chatIndex)).addElement("-1");
            }
            ((Vector)ChatCanvas.lineTexts.elementAt(chatIndex)).addElement(lines.elementAt(i).toString());
            ((Vector)ChatCanvas.lineColors.elementAt(chatIndex)).addElement(textColor);
            ((Vector)ChatCanvas.historyList.elementAt(chatIndex)).addElement("0");
        }

        // Example: a background tab with 58 lines that receives a 3-line message reaches 61 lines
        // and is trimmed to 41. The tab being viewed on screen state 7 is not trimmed here,
        // however long it grows.
        int historySize = ((Vector)ChatCanvas.lineSenders.elementAt(chatIndex)).size();
        if(historySize >= 60 && (ChatCanvas.selectedIndex != chatIndex || ChatCanvas.screenState != 7))
            trimChatHistory(chatIndex);
        // A sound plays only when the option in checkboxStates[2] is on and the caller passed
        // playSound 1. Presence notices from handlePresence pass 1 as well.
        if(ChatCanvas.checkboxStates[2] == 1 && playSound == 1)
            AlertType.INFO.playSound(max99.dsp);
        // The scroll offset of the tab resets to 0 on every new message.
        ChatCanvas.chatScrollOffsets.setElementAt("0", chatIndex);
        // Only tabs other than the selected one are flagged unread, using the string "1" in the
        // Vector that runs parallel to chatNames.
        if(ChatCanvas.selectedIndex != chatIndex)
            ChatCanvas.unreadFlags.setElementAt("1", chatIndex);
        // With the menu closed, the selected tab repaints fully, while for any other tab only a
        // strip lineHeight + 8 pixels high at the top of the screen is repainted. With the menu
        // open, nothing is repainted.
        if(chatIndex == ChatCanvas.selectedIndex && ChatCanvas.menuOpen == 0)
            max99.canv.repaint();
        else
        if(ChatCanvas.menuOpen == 0)
            max99.canv.repaint(0, 0, ChatCanvas.screenWidth, ChatCanvas.lineHeight + 8);
    }

    /**
     * Updates one entry in a contact-list string and re-parses the list. Each entry is written as
     * id, (char)209, status text, (char)209, one presence char, (char)209, and entries are
     * separated by (char)217. Mode 1 updates status and presence, mode 2 removes the entry and
     * mode 3 appends one. listType must match the list passed in, because parseContactList stores
     * currentList into the field chosen by listType.
     */
    private static void handlePresence(String currentList, String accountId, String presence, String statusText, int mode, int listType)
    {
        // The id is searched together with the (char)217 before it and the (char)209 after it, so
        // "abc" cannot match inside "abcd". entryStart is the index of that (char)217 and must be
        // above 0, so an entry at index 0 is not found.
        int entryStart = indexOfText(currentList, "" + (char)217 + accountId + (char)209);
        String entryStatusText = "";
        String entryPresence = "1";
        // If the id is not found, modes 1 and 2 change nothing.
        if(entryStart > 0)
        {
            // beforeId keeps everything up to and including the (char)217 in front of the id.
            String beforeId = currentList.substring(0, entryStart + 1);
            // Skips the (char)217, the id and the (char)209 after it, so afterId starts at the
            // status text.
            String afterId = currentList.substring(entryStart + accountId.length() + 2);
            int statusEnd = indexOfText(afterId, "" + (char)209);
            entryStatusText = afterId.substring(0, statusEnd);
            // The presence is the single character right after the status text's (char)209. The
            // notices below treat values 1 to 5 as online, offline, away, busy and not available.
            entryPresence = afterId.substring(statusEnd + 1, statusEnd + 2);
            // An empty argument keeps the stored value, so a frame can change the presence without
            // resending the status text, or the other way round.
            if(!statusText.equals(""))
                entryStatusText = statusText;
            if(!presence.equals(""))
                entryPresence = presence;
            // statusEnd + 4 skips the status separator, the presence char, its separator and the
            // following (char)217, so afterPresence is the rest of the list.
            String afterPresence = afterId.substring(statusEnd + 4);
            if(mode == 1)
            {
                presenceNoticeTime = System.currentTimeMillis();
                // Rebuilds the entry with the possibly new values in the same layout, so the next
                // update can parse it the same way.
                currentList = beforeId + accountId + (char)209 + entryStatusText + (char)209 + entryPresence + (char)209 + (char)217 + afterPresence;
                parseContactList(currentList, listType);
                if(entryPresence.equals("1"))
                    ChatCanvas.presenceNotice = accountId + " is online";
                else
                if(entryPresence.equals("2"))
                    ChatCanvas.presenceNotice = accountId + " is offline";
                else
                if(entryPresence.equals("3"))
                    ChatCanvas.presenceNotice = accountId + " is away";
                else
                if(entryPresence.equals("4"))
                    ChatCanvas.presenceNotice = accountId + " is busy";
                else
                if(entryPresence.equals("5"))
                    ChatCanvas.presenceNotice = accountId + " is not available";
                // The presence change is also echoed into an open private tab (type 0, "p") for
                // the id, as an "info" line with colours "2" and "6".
                int chatIndex = findChatIndex(accountId, ChatCanvas.chatNames, 0);
                if(chatIndex != -1)
                {
                    if(entryPresence.equals("1"))
                        appendMessage("info", accountId + " is online", "2", "6", chatIndex, 1);
                    else
                    if(entryPresence.equals("2"))
                        appendMessage("info", accountId + " is offline", "2", "6", chatIndex, 1);
                    else
                    if(entryPresence.equals("3"))
                        appendMessage("info", accountId + " is away", "2", "6", chatIndex, 1);
                    else
                    if(entryPresence.equals("4"))
                        appendMessage("info", accountId + " is busy", "2", "6", chatIndex, 1);
                    else
                    if(entryPresence.equals("5"))
                        appendMessage("info", accountId + " is not available", "2", "6", chatIndex, 1);
                }
            } else
            if(mode == 2)
            {
                // Removal joins the text before the entry with the text after it. beforeId already
                // ends with the (char)217 in front of the entry, so the separators stay intact.
                currentList = beforeId + afterPresence;
                parseContactList(currentList, listType);
                // The contact cursor moves up one so it cannot point past the shortened list; it
                // stays at 0 once it gets there.
                if(ChatCanvas.cursorPositions[5] > 0)
                    ChatCanvas.cursorPositions[5]--;
            }
        }
        // Mode 3 runs whether or not the id was found. It appends an entry at the end with
        // statusText as given and with entryPresence, which is "1" for a new id.
        if(mode == 3)
        {
            currentList = currentList + accountId + (char)209 + statusText + (char)209 + entryPresence + (char)209 + (char)217;
            parseContactList(currentList, listType);
        }
    }

    /**
     * Splits a contact-list string into sorted online and offline arrays. For listType 1, 2 or 3
     * it stores them together with the raw string in the max99, nimbuzz or yahoo fields; any other
     * listType stores nothing but still repaints. Any exception, such as from a short or
     * non-numeric entry, aborts silently before any field is written.
     */
    private static void parseContactList(String currentList, int listType)
    {
        try
        {
            Vector offlineList = new Vector();
            Vector onlineList = new Vector();
            // split throws if any text follows the last (char)217, so the list must end with that
            // separator, or the catch below drops the whole update. handlePresence builds entries
            // that end this way.
            String entries[] = split(currentList, (char)217);
            Vector entryList = new Vector();
            int entryCount = entries.length;
            for(int i = 0; i < entryCount; i++)
                entryList.addElement(entries[i]);

            // entries whose status digit is 2 go into the offline list
            for(int i = 2; i < entryCount; i++)
            {
                // The presence char is second to last in each entry, just before its closing
                // (char)209. A "2" puts the entry in the offline list and any other digit in the
                // online list. Pieces 0 and 1 of the split are skipped and never listed.
                if(Integer.parseInt(entries[i].substring(entries[i].length() - 2, entries[i].length() - 1)) == 2)
                    offlineList.addElement(entryList.elementAt(i));
                else
                    onlineList.addElement(entryList.elementAt(i));
            }

            String online[];
            String offline[];
            int onlineCount = onlineList.size();
            int offlineCount = offlineList.size();
            online = new String[onlineCount];
            offline = new String[offlineCount];
            for(int i = 0; i < onlineCount; i++)
                online[i] = onlineList.elementAt(i).toString();
            
            for(int i = 0; i < offlineCount; i++)
                offline[i] = offlineList.elementAt(i).toString();

            if(listType == 1)
            {
                ChatCanvas.max99ListData = currentList;
                ChatCanvas.max99Online = sortStrings(online);
                ChatCanvas.max99Offline = sortStrings(offline);
            } else
            if(listType == 2)
            {
                ChatCanvas.nimbuzzListData = currentList;
                ChatCanvas.nimbuzzOnline = sortStrings(online);
                ChatCanvas.nimbuzzOffline = sortStrings(offline);
            } else
            if(listType == 3)
            {
                ChatCanvas.yahooListData = currentList;
                ChatCanvas.yahooOnline = sortStrings(online);
                ChatCanvas.yahooOffline = sortStrings(offline);
            }
            max99.canv.repaint();
        }
        catch(Exception e) { }
    }

    /**
     * Wrapper over String.hashCode, which computes s[0]*31^(n-1) + ... + s[n-1] in int arithmetic,
     * so the value can be negative.
     */
    private static int hashString(String input)
    {
        return input.hashCode();
    }

    /**
     * Builds the challenge answer from text and a key sent by the server. Key 7 returns
     * encodeText(data). Any other key shifts each char by the key plus its position, with
     * positions from 25 on adding a fixed 6. Key 6 also prefixes a number derived from two hashes.
     */
    public static String transformText(String data, int key)
    {
        String result = "";
        if(key == 7)
        {
            return encodeText(data);
        }
        for(int i = 0; i < data.length(); i++)
        {
            int addition = 0;
            // Example: for data "ab" and key 3, 'a' (97) + 3 + 0 = 100 gives 'd' and 'b' (98) + 3
            // + 1 = 102 gives 'f', so the result is "df". The char at index 25 gets 6 added
            // instead of 25.
            if(i < 25)
                addition = i;
            else
                addition = 6;
            // The shifted int goes through its decimal string and back through parseInt before the
            // cast, which yields the same char as casting it directly. A sum above 65535 wraps
            // when cast to char.
            String term = "" + (data.charAt(i) + key + addition);
            result = result + (char)Integer.parseInt(term);
        }

        // The two int hashes are added as numbers before the string join, because + evaluates left
        // to right: hashes 10 and 5 give the prefix "15". The sum wraps on int overflow and can be
        // negative, which produces a leading '-'.
        if(key == 6)
            result = hashString(result) + hashString(data) + result;
        return result;
    }

    /**
     * Splits text on separator, and every piece must end with a separator. The number of pieces
     * equals the number of separators. Example: split("a,b,", ',') gives ["a", "b"], and adjacent
     * separators give "" pieces. Text with no separator returns an empty array. Any text after the
     * last separator makes the fill loop index past the array and throw
     * ArrayIndexOutOfBoundsException, which is why callers append a trailing separator.
     */
    public static String[] split(String text, char separator)
    {
        int count = 0;
        for(int i = 0; i < text.length(); i++)
        {
            if(text.charAt(i) == separator)
                count++;
        }

        if(count == 0)
        {
            String result[] = new String[0];
            return result;
        }
        String result[] = new String[count];
        for(int i = 0; i < count; i++)
            result[i] = "";

        int index = 0;
        // In the fill pass, each separator moves to the next slot and every other char is added to
        // the current slot.
        for(int i = 0; i < text.length(); i++)
        {
            if(text.charAt(i) == separator)
                index++;
            else
                result[index] += text.charAt(i);
        }

        return result;
    }

    /**
     * Reads one field from a frame. The first 4 chars, the prefix that handleServerMessage tests,
     * are skipped. The marker that TextCodec.appendFieldId builds for fieldId is then located, and
     * the value is read as a length-prefixed run after it. The length is read at marker position
     * +4 and +5, and the value starts at +6.
     */
    private static String extractField(String data, int fieldId)
    {
        String remaining = data.substring(4);
        StringBuffer prefix = new StringBuffer();
        int position = indexOfText(remaining, TextCodec.appendFieldId((char)fieldId, prefix).toString());
        int fieldStart = position + 6;
        // field length is stored as two characters, high then low
        int fieldLength = remaining.charAt(position + 4) * 256 + remaining.charAt(position + 5);
        // Example: length chars 1 and 2 give 1*256 + 2 = 258 value chars. A field that does not
        // fit throws StringIndexOutOfBoundsException, which the catch in handleServerMessage
        // absorbs.
        return remaining.substring(fieldStart, fieldStart + fieldLength);
    }

    /**
     * Runs the UI action encoded in ChatCanvas.commandString. The string is split into parts:
     * parts[0] picks a group, parts[1] usually an item, and parts[2] and parts[3] carry a sub-area
     * or an argument such as a name or URL. Most branches change screenState and repaint, save
     * fields through ChatCanvas.connector, start a worker thread or send a TextCodec frame on
     * connection. Exceptions other than those caught around session starts, browser requests and
     * file opens reach the caller.
     */
    public static void handleCommand()
    {
        String actionCode = "";
        // Commands that start with "-2" carry a URL in parts[2], which may contain '=', so they
        // are split on (char)250 instead of (char)61 ('='). The string must be at least 2 chars
        // long for substring(0, 2), and it must end with its separator, since split throws on
        // trailing text.
        if(ChatCanvas.commandString.substring(0, 2).equals("-2"))
            actionCode = ChatCanvas.commandString.substring(0, 2);
        String parts[];
        if(actionCode.equals("-2"))
            parts = split(ChatCanvas.commandString, (char)250);
        else
            parts = split(ChatCanvas.commandString, (char)61);
        if(parts[0].compareTo("0") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // Sign-up path: connection is started with mode 0. If that start throws, a new
                // SocketSession replaces it and is started the same way, and a second failure is
                // shown with its message. screenState is set to 2 in every case.
                try
                {
                    connection.mode = 0;
                    connection.start();
                    showDialog("Sign up", "connecting...", "Back", "", 1);
                }
                catch(Exception e)
                {
                    try
                    {
                        connection = null;
                        connection = new SocketSession();
                        connection.mode = 0;
                        connection.start();
                        showDialog("Sign up", "connecting...", "Back", "", 1);
                    }
                    catch(Exception f)
                    {
                        showDialog("Error", "Error while sign up , reason : " + f.getMessage(), "Back", "", 0);
                    }
                }
                ChatCanvas.screenState = 2;
                return;
            }
        } else
        if(parts[0].compareTo("2") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // Before a mode 1 login, the external list strings and contactSpec are cleared and
                // the contact cursor reset, so nothing from an earlier session stays on screen.
                ChatCanvas.nimbuzzListData = "";
                ChatCanvas.yahooListData = "";
                ChatCanvas.contactSpec = "";
                // The username is trimmed and lower-cased, and the password trimmed, in place.
                // Later checks compare incoming names against fieldValues[5].toLowerCase().
                ChatCanvas.fieldValues[5] = ChatCanvas.fieldValues[5].trim().toLowerCase();
                ChatCanvas.fieldValues[6] = ChatCanvas.fieldValues[6].trim();
                ChatCanvas.cursorPositions[5] = 0;
                ChatCanvas.itemY[5] = ChatCanvas.lineHeight + 12;
                // Records 1 to 4 receive the username, the password and checkboxStates[0] and [1].
                // The connector is opened before the writes and closed after them, the pattern
                // every save in this method follows.
                ChatCanvas.connector.open();
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[5], 1);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[6], 2);
                ChatCanvas.connector.setRecord("" + ChatCanvas.checkboxStates[0], 3);
                ChatCanvas.connector.setRecord("" + ChatCanvas.checkboxStates[1], 4);
                ChatCanvas.connector.close();
                try
                {
                    connection.mode = 1;
                    connection.start();
                }
                catch(Exception e)
                {
                    try
                    {
                        connection = null;
                        connection = new SocketSession();
                        connection.mode = 1;
                        connection.start();
                    }
                    catch(Exception f)
                    {
                        showDialog("Error", f.getMessage(), "Back", "", 0);
                    }
                }
            } else
            if(parts[1].compareTo("1") == 0)
            {
                // Items 1 to 4 of group 2 only switch screenState and repaint.
                ChatCanvas.screenState = 0;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("2") == 0)
            {
                ChatCanvas.screenState = 3;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("3") == 0)
            {
                ChatCanvas.screenState = 4;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("4") == 0)
            {
                ChatCanvas.screenState = 1;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("1") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // The number in fieldValues[42] must start with '+'; otherwise a dialog explains
                // the format and nothing is sent.
                if(!ChatCanvas.fieldValues[42].trim().startsWith("+"))
                {
                    showDialog("Error", "Please enter mobile number in international formate for instance +92300000000000", "", "Back", 0);
                    return;
                }
                // Item 0 sends the request with "-1" in place of a code. Item 1 sends the code
                // typed into fieldValues[47] with the same username, password and number.
                connection.send(TextCodec.s2(ChatCanvas.fieldValues[5].trim().toLowerCase(), ChatCanvas.fieldValues[6].trim(), "-1", ChatCanvas.fieldValues[42].trim()));
            } else
            if(parts[1].compareTo("1") == 0)
                connection.send(TextCodec.s2(ChatCanvas.fieldValues[5].trim().toLowerCase(), ChatCanvas.fieldValues[6].trim(), ChatCanvas.fieldValues[47].trim(), ChatCanvas.fieldValues[42].trim()));
            else
            if(parts[1].compareTo("2") == 0)
            {
                ChatCanvas.screenState = 5;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("3") == 0)
                showDialog("Help", "Enter your mobile number then press 'Send authentication code' button, you should get your authentication code at the supplied number. When you receive your authentication code enter it and press 'Authenticate Me' button. Your ID will be authenticated imediately if you enter valid authentication code. In case of any problem send email to support@messenger.example or post your problem at forum.messenger.example", "", "Back", 0);
            // clockSeconds is reset to 0 after any group 1 item. Group 10 reads it to choose
            // between screenState 5 and 1 once its queue is empty, and the frame handler that
            // switches to screenState 1 sets it to 1.
            ChatCanvas.clockSeconds = 0;
        } else
        if(parts[0].compareTo("3") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // Saves fieldValues[7] and [8] into records 9 and 10.
                ChatCanvas.connector.open();
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[7], 9);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[8], 10);
                ChatCanvas.connector.close();
                showDialog("Info", "IP Saved!", "", "Back", 0);
                ChatCanvas.screenState = 2;
            } else
            if(parts[1].compareTo("1") == 0)
            {
                new RequestThread(ChatCanvas.primaryUrl, 0).start();
            }
        } else
        if(parts[0].compareTo("4") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                new RequestThread(ChatCanvas.webBaseUrl + "forgot.php?id=" + ChatCanvas.fieldValues[9], 1).start();
            }
        } else
        if(parts[0].compareTo("5") == 0)
        {
            // Group 5 branches on parts[2] (the menu area) first and on parts[1] (the item)
            // second.
            if(parts[2].compareTo("0") == 0)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    // The order of these labels matters: the menuIndex 2 branch below sends the
                    // item index + 1, and the [list] "52" case maps these same labels to "1", "2",
                    // "3", "4" and "5" in this order.
                    ChatCanvas.listItems = (new String[] {
                        "Online", "Offline", "Away", "Busy", "Don't Disturb"
                    });
                    ChatCanvas.listTitle = "Change presence";
                    ChatCanvas.listId = "52";
                    // itemY[20] and cursorPositions[20] are reset so the list screen opens at its
                    // top; most lists opened in this method do the same.
                    ChatCanvas.itemY[20] = ChatCanvas.lineHeight + 12;
                    ChatCanvas.cursorPositions[20] = 0;
                    ChatCanvas.screenState = 20;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("1") == 0)
                {
                    ChatCanvas.screenState = 32;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    // Several items build web URLs from webBaseUrl, the digest held in
                    // ChatCanvas.sentinel and the lower-cased username; items 2, 7, 9 and 10 build
                    // the same URL.
                    new RequestThread(ChatCanvas.webBaseUrl + "" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "profiles.php?s=" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase() + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "accounts.php?s=" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("5") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "index.html", 1).start();
                } else
                if(parts[1].compareTo("6") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "offline.php?s=" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("7") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("8") == 0)
                {
                    ChatCanvas.screenState = 33;
                    ChatCanvas.returnScreen = 5;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("9") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("10") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                }
            } else
            if(parts[2].compareTo("1") == 0)
            {
                // Opens or reuses a private tab for parts[3] and shows it. A refused open (-2)
                // leaves the screen unchanged.
                selectChat(openChat(parts[3], 0, 1), 1);
            } else
            if(parts[2].compareTo("2") == 0)
            {
                // Contact actions list. listId "46" routes the chosen label to the "46" case of
                // the [list] branch, with listTitle as the contact name.
                ChatCanvas.listItems = (new String[] {
                    "Send offline message", "Delete contact", "Check profile"
                });
                ChatCanvas.listTitle = parts[3];
                ChatCanvas.listId = "46";
                ChatCanvas.itemY[20] = ChatCanvas.lineHeight + 12;
                ChatCanvas.cursorPositions[20] = 0;
                ChatCanvas.screenState = 20;
                max99.canv.repaint();
            } else
            if(parts[2].compareTo("3") == 0)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    ChatCanvas.screenState = 13;
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    ChatCanvas.menuOpen = 0;
                    ChatCanvas.screenState = 8;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    ChatCanvas.menuOpen = 0;
                    ChatCanvas.screenState = 30;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("6") == 0)
                {
                    ChatCanvas.menuOpen = 0;
                    connection.closed = 1;
                    connection.send(TextCodec.isms());
                } else
                if(parts[1].compareTo("7") == 0)
                    ChatCanvas.app.exitMIDlet();
                else
                {
                    // Any other item opens the submenu at its first entry; the chat-menu groups
                    // below use the same fallback.
                    ChatCanvas.submenuOpen = 1;
                    ChatCanvas.submenuIndex = 0;
                    max99.canv.repaint();
                }
            } else
            if(parts[2].compareTo("4") == 0 && ChatCanvas.menuIndex == 1)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "profiles.php?s=" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase() + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("1") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "accounts.php?s=" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "offline.php?s=" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "" + ChatCanvas.sentinel + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                }
                ChatCanvas.menuOpen = 0;
            } else
            if(parts[2].compareTo("4") == 0 && ChatCanvas.menuIndex == 2)
            {
                // The menu position plus 1 gives the code sent: item 0 sends "1" and item 4 sends
                // "5".
                int presenceIndex = Integer.parseInt(parts[1]);
                connection.send(TextCodec.sfll(presenceIndex + 1 + "", ""));
                ChatCanvas.menuOpen = 0;
                max99.canv.repaint();
            } else
            if(parts[2].compareTo("4") == 0 && ChatCanvas.menuIndex == 5)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    ChatCanvas.menuOpen = 0;
                    ChatCanvas.screenState = 9;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("1") == 0)
                {
                    connection.send(TextCodec.iss());
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    ChatCanvas.clearLists();
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    ChatCanvas.menuOpen = 0;
                    ChatCanvas.screenState = 27;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                    // Display.setCurrent(null) asks the platform to move the application to the
                    // background without exiting it.
                    max99.dsp.setCurrent(null);
                } else
                if(parts[1].compareTo("5") == 0)
                {
                    // returnScreen records the current screen before the browser starts.
                    ChatCanvas.returnScreen = ChatCanvas.screenState;
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                    // reloadPending is false here and true in group 14, which opens
                    // fieldValues[46]. It is set after construction but before start.
                    BrowserMidlet browser = new BrowserMidlet("-1");
                    BrowserMidlet.reloadPending = false;
                    browser.start();
                } else
                if(parts[1].compareTo("6") == 0)
                {
                    ChatCanvas.menuOpen = 0;
                    ChatCanvas.screenState = 29;
                    max99.canv.repaint();
                }
            } else
            if(parts[2].compareTo("5") == 0)
            {
                selectChat(openChat(parts[3], 0, 1), 1);
            } else
            if(parts[2].compareTo("6") == 0)
            {
                selectChat(openChat(parts[3], 4, 1), 1);
            } else
            if(parts[2].compareTo("7") == 0)
            {
                ChatCanvas.listItems = (new String[] {
                    "Delete Nimbuzz contact"
                });
                ChatCanvas.listTitle = parts[3];
                ChatCanvas.listId = "46";
                ChatCanvas.itemY[20] = ChatCanvas.lineHeight + 12;
                ChatCanvas.cursorPositions[20] = 0;
                ChatCanvas.screenState = 20;
                max99.canv.repaint();
            } else
            if(parts[2].compareTo("8") == 0)
            {
                selectChat(openChat(parts[3], 5, 1), 1);
            } else
            if(parts[2].compareTo("9") == 0)
            {
                ChatCanvas.listItems = (new String[] {
                    "Delete Yahoo contact"
                });
                ChatCanvas.listTitle = parts[3];
                ChatCanvas.listId = "46";
                ChatCanvas.itemY[20] = ChatCanvas.lineHeight + 12;
                ChatCanvas.cursorPositions[20] = 0;
                ChatCanvas.screenState = 20;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("6") == 0)
        {
            if(parts[2].compareTo("0") == 0)
            {
                if(parts[1].compareTo("0") == 0)
                    connection.send(TextCodec.ss());
                else
                if(parts[1].compareTo("1") == 0)
                    connection.send(TextCodec.ps());
            } else
            if(parts[2].compareTo("1") == 0)
                connection.send(TextCodec.gp(parts[3]));
            else
            if(parts[2].compareTo("2") == 0)
                connection.send(TextCodec.gp(parts[3]));
            else
            if(parts[2].compareTo("5") == 0)
                connection.send(TextCodec.rcs(parts[3], "-1"));
            else
            if(parts[2].compareTo("6") == 0)
            {
                ChatCanvas.screenState = 15;
                max99.canv.repaint();
            } else
            if(parts[2].compareTo("3") == 0)
            {
                if(parts[1].compareTo("1") == 0)
                {
                    // Copies the five room names into fields 17 to 21, so screen 11 shows the
                    // current values; group 11 sends fields 17 to 21 back.
                    ChatCanvas.fieldValues[17] = ChatCanvas.contactNames[0];
                    ChatCanvas.fieldValues[18] = ChatCanvas.contactNames[1];
                    ChatCanvas.fieldValues[19] = ChatCanvas.contactNames[2];
                    ChatCanvas.fieldValues[20] = ChatCanvas.contactNames[3];
                    ChatCanvas.fieldValues[21] = ChatCanvas.contactNames[4];
                    ChatCanvas.screenState = 11;
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    connection.send(TextCodec.ss2());
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    connection.send(TextCodec.ss());
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    connection.send(TextCodec.ps());
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("5") == 0)
                {
                    ChatCanvas.screenState = 18;
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                } else
                {
                    ChatCanvas.submenuOpen = 1;
                    ChatCanvas.submenuIndex = 0;
                    max99.canv.repaint();
                }
            } else
            if(parts[2].compareTo("4") == 0 && ChatCanvas.menuIndex == 0)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    ChatCanvas.screenState = 15;
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("1") == 0)
                {
                    ChatCanvas.screenState = 16;
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    ChatCanvas.screenState = 17;
                    ChatCanvas.menuOpen = 0;
                    max99.canv.repaint();
                }
            }
        } else
        if(parts[0].compareTo("7") == 0)
        {
            // Group 7 acts on the selected tab and branches on its type tag, so at least one tab
            // must exist or elementAt throws. Tabs of type "nim" and "yah" are handled by the last
            // else.
            if(("" + ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex)).compareTo("p") == 0)
            {
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("1") == 0)
                    {
                        new RequestThread(ChatCanvas.webBaseUrl + "profiles.php?s=" + ChatCanvas.sentinel + "" + ChatCanvas.currentChatName.trim().toLowerCase() + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                        ChatCanvas.menuOpen = 0;
                    } else
                    if(parts[1].compareTo("3") == 0)
                    {
                        // mode is a static on VoiceRecorder, so it must be set before the thread
                        // starts. It is 1 here with the chat name, and 0 in group 25 with a media
                        // URL.
                        VoiceRecorder.mode = 1;
                        new Thread(new VoiceRecorder(ChatCanvas.currentChatName)).start();
                        ChatCanvas.menuOpen = 0;
                    } else
                    if(parts[1].compareTo("4") == 0)
                    {
                        // Group creation lists the ids of online contacts. Entries are id,
                        // (char)209, status, (char)209, presence, (char)209, so the first split
                        // piece is the id. When nobody is online, a dialog explains and the screen
                        // returns to state 7.
                        int onlineCount = ChatCanvas.max99Online.length;
                        String menuOptions[] = new String[onlineCount];
                        if(onlineCount > 0)
                        {
                            for(int i = 0; i < onlineCount; i++)
                                menuOptions[i] = split(ChatCanvas.max99Online[i], (char)209)[0];

                            ChatCanvas.listItems = menuOptions;
                            ChatCanvas.listTitle = "Create group";
                            ChatCanvas.menuOpen = 0;
                            ChatCanvas.listId = "45";
                            ChatCanvas.returnScreen = ChatCanvas.screenState;
                            ChatCanvas.cursorPositions[20] = 0;
                            ChatCanvas.screenState = 20;
                            max99.canv.repaint();
                        } else
                        {
                            ChatCanvas.menuOpen = 0;
                            ChatCanvas.submenuIndex = 0;
                            ChatCanvas.screenState = 7;
                            showDialog("Error", "You can't create group chat, None of your contacts is online", "", "Continue", 0);
                        }
                    } else
                    if(parts[1].compareTo("6") == 0)
                    {
                        removeCurrentChat();
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    {
                        ChatCanvas.submenuOpen = 1;
                        ChatCanvas.submenuIndex = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0 && ChatCanvas.menuIndex == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        ChatCanvas.screenState = 13;
                        ChatCanvas.menuOpen = 0;
                        ChatCanvas.fieldValues[10] = ChatCanvas.currentChatName;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        connection.send(TextCodec.sv(ChatCanvas.currentChatName, "0"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0 && ChatCanvas.menuIndex == 2)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        // A new CameraThread replaces any earlier one and is kept in camera for
                        // the [picture] command.
                        camera = null;
                        camera = new CameraThread();
                        camera.start();
                        ChatCanvas.menuOpen = 0;
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        // FileBrowser.mode and imageMode are statics that the browser reads, so
                        // they are set before it starts. imageMode 1 makes the [list] 53 case
                        // accept image files.
                        FileBrowser.mode = 0;
                        FileBrowser.imageMode = 1;
                        new FileBrowser(new byte[3], "/", 2, 3, "-1").start();
                        ChatCanvas.menuOpen = 0;
                    }
                }
                // This is a separate if, not part of the chain above. Its menuIndex 5 differs from
                // the 0 and 2 tested above, so at most one of these parts[2] "4" branches runs.
                if(parts[2].compareTo("4") == 0 && ChatCanvas.menuIndex == 5)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        // Builds the export text as "sender : message" for each history entry,
                        // joined with "\n\r". It is then saved through FileBrowser in mode 1 under
                        // a name from dateToFileName plus ".txt".
                        int size = ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).size();
                        String chatText = "";
                        for(int j = 0; j < size; j++)
                            chatText = chatText + ((Vector)ChatCanvas.historySenders.elementAt(ChatCanvas.selectedIndex)).elementAt(j).toString() + " : " + ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).elementAt(j).toString() + "\n\r";

                        String filename = dateToFileName((new Date(System.currentTimeMillis())).toString());
                        FileBrowser.mode = 1;
                        new FileBrowser(chatText.getBytes(), "/", 2, 4, filename + ".txt").start();
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        ChatCanvas.menuOpen = 0;
                        int size = ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).size();
                        if(size > 0)
                        {
                            // Copies the latest history message of the tab into the input box and
                            // shows the box. With no history, a dialog explains instead.
                            ChatCanvas.inputBox.setString(((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).elementAt(size - 1).toString());
                            max99.curr = ChatCanvas.inputBox;
                            max99.dsp.setCurrent(ChatCanvas.inputBox);
                            ChatCanvas.inputBox.setCommandListener(max99.canv);
                        } else
                        {
                            showDialog("Error", "No text found on the current chat screen", "", "Continue", 0);
                        }
                    }
                }
            } else
            if(("" + ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex)).compareTo("r") == 0)
            {
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        // Room menu items send TextCodec.spl with the chat name and a list code.
                        // The codes "40" to "43" match the list codes that the list-frame handler
                        // titles and that the [list] branch handles.
                        connection.send(TextCodec.spl(ChatCanvas.currentChatName, "40"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        connection.send(TextCodec.spl(ChatCanvas.currentChatName, "41"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        connection.send(TextCodec.spl(ChatCanvas.currentChatName, "43"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("3") == 0)
                    {
                        connection.send(TextCodec.spl(ChatCanvas.currentChatName, "42"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("5") == 0)
                    {
                        showDialog("Leaving..", "Please wait..", "", "Continue", 1);
                        connection.send(TextCodec.gt(ChatCanvas.currentChatName));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    {
                        ChatCanvas.submenuOpen = 1;
                        ChatCanvas.submenuIndex = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        int size = ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).size();
                        String fullHistory = "";
                        for(int i = 0; i < size; i++)
                            fullHistory = fullHistory + ((Vector)ChatCanvas.historySenders.elementAt(ChatCanvas.selectedIndex)).elementAt(i).toString() + " : " + ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).elementAt(i).toString() + "\n\r";

                        String filename = dateToFileName((new Date(System.currentTimeMillis())).toString());
                        FileBrowser.mode = 1;
                        new FileBrowser(fullHistory.getBytes(), "/", 2, 4, filename + ".txt").start();
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        ChatCanvas.menuOpen = 0;
                        int size = ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).size();
                        if(size > 0)
                        {
                            ChatCanvas.inputBox.setString(((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).elementAt(size - 1).toString());
                            max99.curr = ChatCanvas.inputBox;
                            max99.dsp.setCurrent(ChatCanvas.inputBox);
                            ChatCanvas.inputBox.setCommandListener(max99.canv);
                        } else
                        {
                            showDialog("Error", "No text found on the current chat screen", "", "Continue", 0);
                        }
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                        connection.send(TextCodec.ispc2());
                    }
                }
                // This is a separate if, so after any parts[2] "4" action in a room tab the
                // submenu is reopened as well.
                if(parts[2].compareTo("4") == 0)
                {
                    ChatCanvas.submenuOpen = 1;
                    max99.canv.repaint();
                }
            } else
            if(("" + ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex)).compareTo("g") == 0)
            {
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        // Invites use the same list of online ids as group creation, with listId
                        // "49", whose case sends the picked id with the chat name.
                        int onlineCount = ChatCanvas.max99Online.length;
                        String menuOptions[] = new String[onlineCount];
                        if(onlineCount <= 0)
                        {
                            ChatCanvas.menuOpen = 0;
                            ChatCanvas.submenuIndex = 0;
                            ChatCanvas.screenState = 7;
                            showDialog("Error", "You can't invite this time, None of your contacts is online", "", "Continue", 0);
                        } else
                        {
                            for(int i = 0; i < onlineCount; i++)
                                menuOptions[i] = split(ChatCanvas.max99Online[i], (char)209)[0];

                            ChatCanvas.listItems = menuOptions;
                            ChatCanvas.listTitle = "Invite friend";
                            ChatCanvas.menuOpen = 0;
                            ChatCanvas.listId = "49";
                            ChatCanvas.returnScreen = ChatCanvas.screenState;
                            ChatCanvas.cursorPositions[20] = 0;
                            ChatCanvas.screenState = 20;
                            max99.canv.repaint();
                        }
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        connection.send(TextCodec.spl(ChatCanvas.currentChatName, "42"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        connection.send(TextCodec.spl(ChatCanvas.currentChatName, "41"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("4") == 0)
                    {
                        showDialog("Leaving..", "Please wait..", "", "Continue", 1);
                        connection.send(TextCodec.smg(ChatCanvas.currentChatName));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    {
                        ChatCanvas.submenuOpen = 1;
                        ChatCanvas.submenuIndex = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0 && ChatCanvas.menuIndex == 3)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        int size = ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).size();
                        String chatText = "";
                        for(int j = 0; j < size; j++)
                            chatText = chatText + ((Vector)ChatCanvas.historySenders.elementAt(ChatCanvas.selectedIndex)).elementAt(j).toString() + " : " + ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).elementAt(j).toString() + "\n\r";

                        String filename = dateToFileName((new Date(System.currentTimeMillis())).toString());
                        FileBrowser.mode = 1;
                        new FileBrowser(chatText.getBytes(), "/", 2, 4, filename + ".txt").start();
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        ChatCanvas.menuOpen = 0;
                        int size = ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).size();
                        if(size > 0)
                        {
                            ChatCanvas.inputBox.setString(((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).elementAt(size - 1).toString());
                            max99.curr = ChatCanvas.inputBox;
                            max99.dsp.setCurrent(ChatCanvas.inputBox);
                            ChatCanvas.inputBox.setCommandListener(max99.canv);
                        } else
                        {
                            showDialog("Error", "No text found on the current chat screen", "", "Continue", 0);
                        }
                    }
                }
            } else
            if(("" + ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex)).compareTo("gr") == 0)
            {
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        connection.send(TextCodec.spl(ChatCanvas.currentChatName, "44"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        ChatCanvas.inputBoxState = 1;
                        ChatCanvas.menuOpen = 0;
                        max99.curr = ChatCanvas.inputBox;
                        max99.dsp.setCurrent(ChatCanvas.inputBox);
                        ChatCanvas.inputBox.setCommandListener(max99.canv);
                    } else
                    if(parts[1].compareTo("3") == 0)
                    {
                        // The join#, leave# and kick# commands go as messages to the account in
                        // fieldValues[26], the one saved by group 18, with the chat name after the
                        // '#'.
                        connection.send(TextCodec.mp("join#" + ChatCanvas.currentChatName, ChatCanvas.fieldValues[26].toLowerCase().trim()));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("4") == 0)
                    {
                        ChatCanvas.screenState = 18;
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("5") == 0)
                    {
                        connection.send(TextCodec.mp("leave#" + ChatCanvas.currentChatName, ChatCanvas.fieldValues[26].toLowerCase().trim()));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    {
                        ChatCanvas.submenuOpen = 1;
                        ChatCanvas.submenuIndex = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        connection.send(TextCodec.spl(ChatCanvas.currentChatName, "40"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        connection.send(TextCodec.spl(ChatCanvas.currentChatName, "41"));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        showDialog("Leaving..", "Please wait..", "", "Continue", 1);
                        connection.send(TextCodec.gt(ChatCanvas.currentChatName));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    }
                }
            } else
            if(("" + ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex)).compareTo("nim") != 0 && ("" + ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex)).compareTo("yah") != 0)
            {
                // This branch covers every type other than "p", "r", "g", "gr", "nim" and "yah",
                // but it acts only for "yahr" tabs with parts[2] "3".
                if(("" + ChatCanvas.chatTypes.elementAt(ChatCanvas.selectedIndex)).compareTo("yahr") == 0 && parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        ChatCanvas.menuOpen = 0;
                        showDialog("Help", "For a list of supported yahoo room commands write .help in room", "", "Continue", 0);
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        // The user names come from emptyStatus, which the last frame type in
                        // handleServerMessage fills. It must end with ',' or split throws.
                        ChatCanvas.listItems = split(ChatCanvas.emptyStatus, ',');
                        ChatCanvas.returnScreen = ChatCanvas.screenState;
                        ChatCanvas.listTitle = "Select User";
                        ChatCanvas.listId = "55";
                        ChatCanvas.itemY[20] = ChatCanvas.lineHeight + 12;
                        ChatCanvas.cursorPositions[20] = 0;
                        ChatCanvas.screenState = 20;
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        showDialog("Info", "Leaving room..", "", "Continue", 1);
                        connection.send(TextCodec.rcc(ChatCanvas.currentChatName, ""));
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    }
                }
            } else
            {
                // Tabs of type "nim" or "yah".
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                        connection.send(TextCodec.pv(ChatCanvas.currentChatName));
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        removeCurrentChat();
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    {
                        ChatCanvas.submenuOpen = 1;
                        ChatCanvas.submenuIndex = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0 && ChatCanvas.menuIndex == 1)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        int size = ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).size();
                        String chatText = "";
                        for(int j = 0; j < size; j++)
                            chatText = chatText + ((Vector)ChatCanvas.historySenders.elementAt(ChatCanvas.selectedIndex)).elementAt(j).toString() + " : " + ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).elementAt(j).toString() + "\n\r";

                        String filename = dateToFileName((new Date(System.currentTimeMillis())).toString());
                        FileBrowser.mode = 1;
                        new FileBrowser(chatText.getBytes(), "/", 2, 4, filename + ".txt").start();
                        ChatCanvas.menuOpen = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        ChatCanvas.menuOpen = 0;
                        int size = ((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).size();
                        if(size > 0)
                        {
                            ChatCanvas.inputBox.setString(((Vector)ChatCanvas.historyMessages.elementAt(ChatCanvas.selectedIndex)).elementAt(size - 1).toString());
                            max99.curr = ChatCanvas.inputBox;
                            max99.dsp.setCurrent(ChatCanvas.inputBox);
                            ChatCanvas.inputBox.setCommandListener(max99.canv);
                        } else
                        {
                            showDialog("Error", "No text found on the current chat screen", "", "Continue", 0);
                        }
                    }
                }
            }
        } else
        if(parts[0].compareTo("8") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // Settings are stored one per record: checkboxes 2 to 5 in records 5 to 8,
                // selectionState 0 to 3 in records 11 to 14, then records 17, 18, 29 and 33. The
                // chat limit and the auto-reply text from fieldValues[48] and [49] go to records
                // 34 and 35.
                ChatCanvas.connector.open();
                ChatCanvas.connector.setRecord("" + ChatCanvas.checkboxStates[2], 5);
                ChatCanvas.connector.setRecord("" + ChatCanvas.checkboxStates[3], 6);
                ChatCanvas.connector.setRecord("" + ChatCanvas.checkboxStates[4], 7);
                ChatCanvas.connector.setRecord("" + ChatCanvas.checkboxStates[5], 8);
                ChatCanvas.connector.setRecord("" + ChatCanvas.selectionState[0], 11);
                ChatCanvas.connector.setRecord("" + ChatCanvas.selectionState[1], 12);
                ChatCanvas.connector.setRecord("" + ChatCanvas.selectionState[2], 13);
                ChatCanvas.connector.setRecord("" + ChatCanvas.selectionState[3], 14);
                ChatCanvas.connector.setRecord("" + ChatCanvas.checkboxStates[6], 17);
                ChatCanvas.connector.setRecord("" + ChatCanvas.selectionState[4], 18);
                ChatCanvas.connector.setRecord("" + ChatCanvas.checkboxStates[7], 29);
                ChatCanvas.connector.setRecord("" + ChatCanvas.checkboxStates[8], 33);
                ChatCanvas.connector.setRecord("" + ChatCanvas.fieldValues[48], 34);
                ChatCanvas.connector.setRecord("" + ChatCanvas.fieldValues[49], 35);
                ChatCanvas.connector.close();
                showDialog("Info", "Settings saved!", "", "Continue", 0);
                ChatCanvas.screenState = 5;
                ChatCanvas.cursorPositions[5] = 0;
            } else
            if(parts[1].compareTo("1") == 0)
            {
                ChatCanvas.screenState = 23;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("2") == 0)
            {
                ChatCanvas.screenState = 26;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("3") == 0)
            {
                ChatCanvas.screenState = 28;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("4") == 0)
            {
                // Deletes the stored emoticon image so the download with kind -3 can replace it;
                // one frame handler in handleServerMessage runs the same two steps.
                ImageStore.deleteImage("MAX99_2");
                new FileDownloader(ChatCanvas.webBaseUrl + "f.png", -3).start();
                showDialog("Info", "Emoticons being updated...", "", "Continue", 1);
            }
        } else
        if(parts[0].compareTo("9") == 0)
        {
            // Sends an invitation text by SMS to fieldValues[12], naming fieldValues[22] as the
            // sender.
            new SmsSender(ChatCanvas.fieldValues[12], ChatCanvas.fieldValues[22] + " invites you to join max99 mobile instant messenger, you can download max99 from wap.messenger.example", 1).start();
        } else
        if(parts[0].compareTo("10") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // Group 10 works through pending requests that a server frame queues as
                // contactList/messageList pairs, taking the newest pair first. removeElement
                // deletes the first element equal to the last one's text, so with duplicate texts
                // an earlier copy is removed and the last one stays.
                connection.send(TextCodec.fg("" + ChatCanvas.contactList.elementAt(ChatCanvas.contactList.size() - 1), "", "0", "1"));
                ChatCanvas.contactList.removeElement("" + ChatCanvas.contactList.elementAt(ChatCanvas.contactList.size() - 1));
                ChatCanvas.messageList.removeElement("" + ChatCanvas.messageList.elementAt(ChatCanvas.messageList.size() - 1));
                // The scroll position of the current screen resets after each removal.
                ChatCanvas.itemY[ChatCanvas.screenState] = ChatCanvas.lineHeight + 12;
                showDialog("Message", "please wait..", "Back", "", 1);
                if(ChatCanvas.contactList.size() == 0)
                {
                    // Once the queue is empty, the screen goes to state 5, or to state 1 when
                    // clockSeconds is non-zero.
                    if(ChatCanvas.clockSeconds == 0)
                        ChatCanvas.screenState = 5;
                    else
                        ChatCanvas.screenState = 1;
                }
            } else
            if(parts[1].compareTo("1") == 0)
            {
                connection.send(TextCodec.sv("" + ChatCanvas.contactList.elementAt(ChatCanvas.contactList.size() - 1), "0"));
                ChatCanvas.contactList.removeElement("" + ChatCanvas.contactList.elementAt(ChatCanvas.contactList.size() - 1));
                ChatCanvas.messageList.removeElement("" + ChatCanvas.messageList.elementAt(ChatCanvas.messageList.size() - 1));
                ChatCanvas.itemY[ChatCanvas.screenState] = ChatCanvas.lineHeight + 12;
                showDialog("Message", "please wait..", "Back", "", 1);
                if(ChatCanvas.contactList.size() == 0)
                {
                    if(ChatCanvas.clockSeconds == 0)
                        ChatCanvas.screenState = 5;
                    else
                        ChatCanvas.screenState = 1;
                }
            } else
            if(parts[1].compareTo("2") == 0)
            {
                ChatCanvas.contactList.removeElement("" + ChatCanvas.contactList.elementAt(ChatCanvas.contactList.size() - 1));
                ChatCanvas.messageList.removeElement("" + ChatCanvas.messageList.elementAt(ChatCanvas.messageList.size() - 1));
                ChatCanvas.itemY[ChatCanvas.screenState] = ChatCanvas.lineHeight + 12;
                if(ChatCanvas.contactList.size() == 0)
                {
                    if(ChatCanvas.clockSeconds == 0)
                        ChatCanvas.screenState = 5;
                    else
                        ChatCanvas.screenState = 1;
                }
            } else
            if(parts[1].compareTo("3") == 0)
            {
                // Item 3 drops all pending requests at once.
                ChatCanvas.contactList.removeAllElements();
                ChatCanvas.messageList.removeAllElements();
                ChatCanvas.screenState = 5;
            } else
            if(parts[1].compareTo("4") == 0)
            {
                showDialog("Message", "please wait..", "Back", "", 1);
                connection.send(TextCodec.sv("1", "1"));
                if(ChatCanvas.clockSeconds == 0)
                    ChatCanvas.screenState = 5;
                else
                    ChatCanvas.screenState = 1;
            }
            max99.canv.repaint();
        } else
        if(parts[0].compareTo("11") == 0)
        {
            if(parts[1].compareTo("0") == 0)
                connection.send(TextCodec.ud(ChatCanvas.fieldValues[17], ChatCanvas.fieldValues[18], ChatCanvas.fieldValues[19], ChatCanvas.fieldValues[20], ChatCanvas.fieldValues[21]));
        } else
        if(parts[0].compareTo("13") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // After the add request is sent, fields 10 and 11 are cleared so the next add
                // screen starts empty.
                connection.send(TextCodec.fg(ChatCanvas.fieldValues[10], ChatCanvas.fieldValues[11], "1", "1"));
                ChatCanvas.fieldValues[10] = "";
                ChatCanvas.fieldValues[11] = "";
                showDialog("Message", "Your add request is being sent...", "Back", "", 0);
                ChatCanvas.screenState = 5;
            }
        } else
        if(parts[0].compareTo("14") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                BrowserMidlet browser = new BrowserMidlet(ChatCanvas.fieldValues[46]);
                BrowserMidlet.reloadPending = true;
                browser.start();
            }
        } else
        if(parts[0].compareTo("15") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // A target with ':' after its first char is sent with sessionToken through one
                // frame. Anything else, including a target with a leading ':', goes through
                // another frame.
                if(indexOfText(ChatCanvas.fieldValues[23], ":") > 0)
                    connection.send(TextCodec.rcs(ChatCanvas.fieldValues[23], sessionToken));
                else
                    connection.send(TextCodec.gp(ChatCanvas.fieldValues[23]));
            }
        } else
        if(parts[0].compareTo("16") == 0)
        {
            if(parts[1].compareTo("0") == 0)
                connection.send(TextCodec.sm(ChatCanvas.fieldValues[24]));
        } else
        if(parts[0].compareTo("17") == 0)
        {
            if(parts[1].compareTo("0") == 0)
                connection.send(TextCodec.sp(ChatCanvas.fieldValues[25]));
        } else
        if(parts[0].compareTo("18") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                ChatCanvas.connector.open();
                ChatCanvas.connector.setRecord("" + ChatCanvas.fieldValues[26], 15);
                ChatCanvas.connector.setRecord("" + ChatCanvas.fieldValues[27], 16);
                ChatCanvas.connector.close();
                showDialog("Info", "Setup complete!", "", "Continue", 0);
            } else
            if(parts[1].compareTo("1") == 0)
            {
                // Both values of the set are required. The request URL starts with sendText from
                // the config frame and carries the user, the password and the own id.
                if(ChatCanvas.fieldValues[26].equals("") || ChatCanvas.fieldValues[27].equals(""))
                {
                    showDialog("Info", "Empty username or password is not allowed", "", "Continue", 0);
                } else
                {
                    new RequestThread(ChatCanvas.sendText + "" + ChatCanvas.fieldValues[26].toLowerCase().trim() + "&pass=" + ChatCanvas.fieldValues[27].trim() + "&regid=" + ChatCanvas.fieldValues[5].toLowerCase().trim(), 2).start();
                    // The screen goes to state 7 when any tab is open, and to state 6 otherwise.
                    ChatCanvas.screenState = ChatCanvas.chatNames.size() <= 0 ? 6 : 7;
                    showDialog("Info", "Multi set login command executed successfully", "", "Continue", 0);
                }
            } else
            if(parts[1].compareTo("2") == 0)
            {
                connection.send(TextCodec.mp("", ChatCanvas.fieldValues[26].toLowerCase().trim()));
                ChatCanvas.screenState = ChatCanvas.chatNames.size() <= 0 ? 6 : 7;
                showDialog("Info", "Your multi set disconnected", "", "Continue", 0);
            } else
            if(parts[1].compareTo("3") == 0)
                showDialog("Help", "Create 12 IDs , like max1, max2, max3 ....max12, don't make ids like max01 , max02 etc, your IDs must contain digits 1 to 12 in the end, then put first id in the setup alongwith password of all IDs, note that password of all ids in your kick series should be same, you can Login/Logout your multi IDs from the setup section.", "Continue", "", 0);
        } else
        if(parts[0].compareTo("22") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                connection.send(TextCodec.sfli(ChatCanvas.fieldValues[28], ChatCanvas.fieldValues[29]));
                ChatCanvas.fieldValues[28] = "";
                ChatCanvas.fieldValues[29] = "";
            }
        } else
        if(parts[0].compareTo("23") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // The lines in fieldValues[30..39] go to records 19 to 28 in order.
                ChatCanvas.connector.open();
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[30], 19);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[31], 20);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[32], 21);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[33], 22);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[34], 23);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[35], 24);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[36], 25);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[37], 26);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[38], 27);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[39], 28);
                ChatCanvas.connector.close();
                ChatCanvas.screenState = 8;
                showDialog("Info", "QText Setup complete!", "", "Continue", 0);
            }
        } else
        if(parts[0].compareTo("24") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // The download kind is -1 for item 0 and -2 for item 1, and the URL is parts[2] of
                // the command.
                new FileDownloader(parts[2], -1).start();
                showDialog("Message", "Please wait.", "Back", "", 1);
            } else
            if(parts[1].compareTo("1") == 0)
            {
                new FileDownloader(parts[2], -2).start();
                showDialog("Message", "Please wait.", "Back", "", 1);
            } else
            if(parts[1].compareTo("2") == 0)
            {
                ChatCanvas.screenState = 5;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("25") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                VoiceRecorder.mode = 0;
                VoiceRecorder recorder = new VoiceRecorder("");
                Thread recorderThread = new Thread(recorder);
                // mediaUrl is set on the instance after the Thread is created but before it
                // starts, so run sees the value.
                recorder.mediaUrl = parts[2];
                recorderThread.start();
                showDialog("Message", "Please wait.", "Back", "", 1);
            } else
            if(parts[1].compareTo("1") == 0)
            {
                ChatCanvas.screenState = 5;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("26") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // Both key codes must be non-empty. They are saved in records 30 and 31 and also
                // applied at once to keyBackCode and keyEndCode.
                if(ChatCanvas.fieldValues[43].compareTo("") != 0 && ChatCanvas.fieldValues[44].compareTo("") != 0)
                {
                    ChatCanvas.connector.open();
                    ChatCanvas.connector.setRecord("" + ChatCanvas.fieldValues[43], 30);
                    ChatCanvas.connector.setRecord("" + ChatCanvas.fieldValues[44], 31);
                    ChatCanvas.connector.close();
                    ChatCanvas.keyBackCode = ChatCanvas.fieldValues[43];
                    ChatCanvas.keyEndCode = ChatCanvas.fieldValues[44];
                    ChatCanvas.screenState = 8;
                    showDialog("Message", "Key mapping complete", "Back", "", 0);
                } else
                {
                    showDialog("Message", "Please fill complete details", "Back", "", 0);
                }
            } else
            if(parts[1].compareTo("1") == 0)
            {
                ChatCanvas.screenState = 5;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("27") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // Opens a private tab for the typed name, lower-cased and trimmed to match how
                // incoming names are compared.
                selectChat(openChat(ChatCanvas.fieldValues[45].toLowerCase().trim(), 0, 1), 1);
            }
        } else
        if(parts[0].compareTo("28") == 0)
        {
            // Item 0 of group 28 returns without doing anything.
            if(parts[1].compareTo("0") == 0)
                return;
        } else    
        if(parts[0].compareTo("29") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                ChatCanvas.screenState = 5;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("30") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                connection.send(TextCodec.rct(ChatCanvas.fieldValues[50].toLowerCase().trim(), ChatCanvas.fieldValues[51].trim(), "5", "I am on max99 :)"));
                ChatCanvas.screenState = 5;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("1") == 0)
            {
                connection.send(TextCodec.rci());
                ChatCanvas.screenState = 5;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("2") == 0)
            {
                ChatCanvas.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("3") == 0)
            {
                ChatCanvas.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("4") == 0)
            {
                ChatCanvas.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("5") == 0)
            {
                ChatCanvas.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("6") == 0)
            {
                connection.send(TextCodec.rt(ChatCanvas.fieldValues[56].toLowerCase().trim(), ChatCanvas.fieldValues[57].trim(), "5", "I am on max99 :)"));
                ChatCanvas.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("7") == 0)
                connection.send(TextCodec.mf2());
            else
            if(parts[1].compareTo("8") == 0)
            {
                // The external account details go to records 36 to 43, and checkboxStates[9] goes
                // to record 44. That checkbox also makes the contact-list frame call
                // sendLoginCommands.
                ChatCanvas.connector.open();
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[50], 36);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[51], 37);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[52], 38);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[53], 39);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[54], 40);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[55], 41);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[56], 42);
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[57], 43);
                ChatCanvas.connector.setRecord(ChatCanvas.checkboxStates[9] + "", 44);
                ChatCanvas.connector.close();
                showDialog("Message", "IM details saved", "Back", "", 0);
            } else
            if(parts[1].compareTo("9") == 0)
            {
                ChatCanvas.screenState = 5;
                // Item 9 shows the summary string that sendLoginCommands returns.
                showDialog("Message", sendLoginCommands(), "Back", "", 0);
            }
        } else
        if(parts[0].compareTo("31") == 0)
        {
            if(parts[1].compareTo("1") == 0)
            {
                // The question joins headerText and fieldValues[58], each URL-encoded, after
                // footerText + "?ques=".
                new RequestThread(ChatCanvas.footerText + "?ques=" + TextUtil.urlEncode(ChatCanvas.headerText) + "" + TextUtil.urlEncode(ChatCanvas.fieldValues[58]), 5).start();
            }
        } else
        if(parts[0].compareTo("32") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                // Sends the status text from fieldValues[59], the field the own-presence frame
                // also fills.
                connection.send(TextCodec.sfll("", ChatCanvas.fieldValues[59]));
                ChatCanvas.screenState = 5;
                showDialog("Message", "Please wait...", "Back", "", 1);
            }
        } else
        if(parts[0].compareTo("33") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                FileBrowser.mode = 0;
                FileBrowser.imageMode = 0;
                new FileBrowser(new byte[3], "/", 2, 3, "-1").start();
            } else
            if(parts[1].compareTo("1") == 0)
            {
                // The playback controls act on the current FileBrowser instance only when one
                // exists.
                if(FileBrowser.instance != null)
                    FileBrowser.instance.pause();
            } else
            if(parts[1].compareTo("2") == 0)
            {
                if(FileBrowser.instance != null)
                    FileBrowser.instance.resume();
            } else
            if(parts[1].compareTo("3") == 0)
            {
                if(FileBrowser.instance != null)
                {
                    FileBrowser.instance.stopPlayback();
                    VoiceRecorder.finished = 4;
                }
            } else
            if(parts[1].compareTo("4") == 0)
            {
                showDialog("Message", "Please wait...", "Back", "", 1);
                ChatCanvas.connector.open();
                ChatCanvas.connector.setRecord(ChatCanvas.fieldValues[60], 45);
                ChatCanvas.connector.close();
                showDialog("Message", "Path saved", "Back", "", 0);
            }
        } else
        if(parts[0].compareTo("-1") == 0)
        {
            // Group -1 handles generic form widgets: parts[2] names the widget and parts[3] gives
            // its index or argument.
            if(parts[2].compareTo("[checkbox]") == 0)
            {
                int index = Integer.parseInt(parts[3]);
                // Checkbox and group states flip between 0 and 1, and any other stored value
                // becomes 0.
                if(ChatCanvas.checkboxStates[index] == 0)
                    ChatCanvas.checkboxStates[index] = 1;
                else
                    ChatCanvas.checkboxStates[index] = 0;
            } else
            if(parts[2].compareTo("[group]") == 0)
            {
                int index = Integer.parseInt(parts[3]);
                if(ChatCanvas.featureFlags[index] == 0)
                    ChatCanvas.featureFlags[index] = 1;
                else
                    ChatCanvas.featureFlags[index] = 0;
            } else
            if(parts[2].compareTo("[textbox]") == 0)
            {
                // Opens the TextBox for the focused field, preloaded with the field's current
                // value. max99.curr and the command listener are set with it, so the result
                // returns to max99.canv.
                ChatCanvas.textBoxes[ChatCanvas.focusedTextBox].setString(ChatCanvas.fieldValues[ChatCanvas.focusedTextBox]);
                max99.curr = ChatCanvas.textBoxes[ChatCanvas.focusedTextBox];
                max99.dsp.setCurrent(ChatCanvas.textBoxes[ChatCanvas.focusedTextBox]);
                ChatCanvas.textBoxes[ChatCanvas.focusedTextBox].setCommandListener(max99.canv);
            } else
            if(parts[2].compareTo("[list]") == 0)
            {
                // A list pick first returns to screenState 7, then parts[1], the list id, selects
                // the action; several cases below set a different screen.
                ChatCanvas.screenState = 7;
                if(parts[1].compareTo("40") == 0)
                    connection.send(TextCodec.su(ChatCanvas.currentChatName, parts[3]));
                else
                if(parts[1].compareTo("41") == 0)
                {
                    selectChat(openChat(parts[3], 0, 1), 1);
                } else
                if(parts[1].compareTo("42") == 0)
                {
                    new RequestThread(ChatCanvas.webBaseUrl + "profiles.php?s=" + ChatCanvas.sentinel + "" + parts[3].trim().toLowerCase() + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                    ChatCanvas.menuOpen = 0;
                } else
                if(parts[1].compareTo("43") == 0)
                    connection.send(TextCodec.muteUser(ChatCanvas.currentChatName, parts[3]));
                else
                if(parts[1].compareTo("44") == 0)
                    connection.send(TextCodec.mp("kick#" + ChatCanvas.currentChatName + "%" + parts[3], ChatCanvas.fieldValues[26].toLowerCase().trim()));
                else
                if(parts[1].compareTo("45") == 0)
                    connection.send(TextCodec.smi(parts[3], ChatCanvas.currentChatName));
                else
                if(parts[1].compareTo("46") == 0)
                {
                    // Case 46 dispatches on the chosen label and uses ChatCanvas.listTitle as the
                    // contact name, which the contact-action lists set to that name.
                    ChatCanvas.screenState = 5;
                    if(parts[3].compareTo("Chat") == 0)
                    {
                        selectChat(openChat(ChatCanvas.listTitle, 0, 1), 1);
                    } else
                    if(parts[3].compareTo("Nimbuzz Chat") == 0)
                    {
                        selectChat(openChat(ChatCanvas.listTitle, 4, 1), 1);
                    } else
                    if(parts[3].compareTo("Yahoo Chat") == 0)
                    {
                        selectChat(openChat(ChatCanvas.listTitle, 5, 1), 1);
                    } else
                    if(parts[3].compareTo("Send offline message") == 0)
                    {
                        ChatCanvas.screenState = 22;
                        ChatCanvas.fieldValues[28] = ChatCanvas.listTitle;
                    } else
                    if(parts[3].compareTo("Send picture") == 0)
                    {
                        camera = null;
                        camera = new CameraThread();
                        camera.start();
                        ChatCanvas.screenState = 5;
                    } else
                    if(parts[3].compareTo("Send voice message") == 0)
                    {
                        new Thread();
                        VoiceRecorder.mode = 1;
                        new Thread(new VoiceRecorder(ChatCanvas.currentChatName)).start();
                        ChatCanvas.screenState = 5;
                    } else      
                    if(parts[3].compareTo("Delete contact") == 0)
                        connection.send(TextCodec.pv(ChatCanvas.listTitle));
                    else
                    if(parts[3].compareTo("Delete Nimbuzz contact") == 0)
                        connection.send(TextCodec.pv(ChatCanvas.listTitle));
                    else
                    if(parts[3].compareTo("Delete Yahoo contact") == 0)
                        connection.send(TextCodec.pv(ChatCanvas.listTitle));
                    else
                    if(parts[3].compareTo("Check profile") == 0)
                    {
                        new RequestThread(ChatCanvas.webBaseUrl + "profiles.php?s=" + ChatCanvas.sentinel + "" + ChatCanvas.listTitle.trim().toLowerCase() + "" + ChatCanvas.fieldValues[5].trim().toLowerCase(), 1).start();
                    }
                } else
                if(parts[1].compareTo("47") == 0)
                {
                    // With inline entry on and checkboxStates[7] set, the picked text is appended
                    // to chatBuffer and the chat screen is shown. Otherwise the text is appended
                    // to the input box, which is then shown.
                    if(ChatCanvas.inlineEntry == 1 && ChatCanvas.checkboxStates[7] == 1)
                    {
                        ChatCanvas.chatBuffer = ChatCanvas.chatBuffer + parts[3];
                        ChatCanvas.screenState = 7;
                        max99.canv.repaint();
                        return;
                    }
                    String prevString = ChatCanvas.inputBox.getString();
                    ChatCanvas.inputBox.setString(prevString + parts[3]);
                    max99.curr = ChatCanvas.inputBox;
                    max99.dsp.setCurrent(ChatCanvas.inputBox);
                    ChatCanvas.inputBox.setCommandListener(max99.canv);
                } else
                if(parts[1].compareTo("48") == 0)
                {
                    // Room entries look like "[...] name", and the room name is everything after
                    // "]" plus one more char; for example "[12] Lobby" gives "Lobby". Without "]",
                    // indexOf gives -1 and the name starts at index 1.
                    int foundIndex = parts[3].indexOf("]");
                    String roomName = parts[3].substring(foundIndex + 2);
                    connection.send(TextCodec.gp(roomName));
                } else
                if(parts[1].compareTo("49") == 0)
                    connection.send(TextCodec.smo(ChatCanvas.currentChatName, parts[3]));
                else
                if(parts[1].compareTo("50") == 0)
                {
                    // "Send" only sends when chatBuffer is non-empty, and then switches inline
                    // entry off.
                    if(parts[3].compareTo("Send") == 0)
                    {
                        if(ChatCanvas.chatBuffer.compareTo("") != 0)
                        {
                            ChatCanvas.sendMessage(1);
                            ChatCanvas.inlineEntry = 0;
                        }
                    } else
                    if(parts[3].compareTo("Add emoticon") == 0)
                    {
                        ChatCanvas.screenState = 21;
                        max99.canv.repaint();
                    } else
                    if(parts[3].compareTo("Add QText") == 0)
                    {
                        ChatCanvas.showQuickTextMenu();
                        max99.canv.repaint();
                    } else
                    if(parts[3].compareTo("Insert symbol") == 0)
                    {
                        // "Insert symbol" leaves inline entry and moves chatBuffer into the input
                        // box.
                        ChatCanvas.inlineEntry = 0;
                        ChatCanvas.inputBox.setString(ChatCanvas.chatBuffer);
                        max99.curr = ChatCanvas.inputBox;
                        max99.dsp.setCurrent(ChatCanvas.inputBox);
                        ChatCanvas.inputBox.setCommandListener(max99.canv);
                    }
                } else
                if(parts[1].compareTo("51") == 0)
                    connection.send(TextCodec.sv(parts[3], "2"));
                else
                if(parts[1].compareTo("52") == 0)
                {
                    // The labels map to presence codes 1 to 5, and an unknown label sends "".
                    ChatCanvas.screenState = 5;
                    String new_status = "";
                    if(parts[3].equals("Online"))
                        new_status = "1";
                    else
                    if(parts[3].equals("Offline"))
                        new_status = "2";
                    else
                    if(parts[3].equals("Busy"))
                        new_status = "4";
                    else
                    if(parts[3].equals("Away"))
                        new_status = "3";
                    else
                    if(parts[3].equals("Don't Disturb"))
                        new_status = "5";
                    connection.send(TextCodec.sfll(new_status, ""));
                } else
                if(parts[1].compareTo("53") == 0)
                {
                    // Case 53 is file navigation: listTitle holds the current directory path and
                    // parts[3] the picked name, with directory names ending in '/'.
                    ChatCanvas.listIcons = new int[0];
                    if(parts[3].equals(".."))
                    {
                        // ".." at the top level restarts browsing at "/".
                        if(ChatCanvas.listTitle.equals(""))
                        {
                            new FileBrowser(new byte[3], "/", 2, 3, "-1").start();
                            return;
                        }
                        String loc = ChatCanvas.listTitle;
                        // parent directory: last '/' before the trailing one
                        int pos = loc.lastIndexOf('/', loc.length() - 2);
                        String parentDir = "";
                        // Example: "root/photos/" has length 12 and lastIndexOf('/', 10) is 4, so
                        // the parent is "root/". "photos/" has no earlier '/', so it goes to "/".
                        if(pos == -1)
                            parentDir = "/";
                        else
                            parentDir = loc.substring(0, pos + 1);
                        new FileBrowser(new byte[3], parentDir, 2, 3, "-1").start();
                    } else
                    if(parts[3].endsWith("/"))
                    {
                        // In save mode (FileBrowser.mode 1), picking a directory asks whether to
                        // open it or save there, and appends the name to listTitle for case 54. In
                        // any other mode the directory is opened.
                        if(FileBrowser.mode == 1)
                        {
                            ChatCanvas.listItems = (new String[] {
                                "Open directory", "Use this directory"
                            });
                            ChatCanvas.returnScreen = ChatCanvas.screenState;
                            ChatCanvas.listTitle += parts[3];
                            ChatCanvas.listId = "54";
                            ChatCanvas.itemY[20] = ChatCanvas.lineHeight + 12;
                            ChatCanvas.cursorPositions[20] = 0;
                            ChatCanvas.screenState = 20;
                            max99.canv.repaint();
                        } else
                        {
                            new FileBrowser(new byte[3], ChatCanvas.listTitle + parts[3], 2, 3, "-1").start();
                        }
                    } else
                    if(FileBrowser.imageMode == 1 && parts[3].length() > 3 && (parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".jpg") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".png") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".gif") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".bmp")))
                    {
                        try
                        {
                            // In image mode, names ending in .jpg, .png, .gif or .bmp, in any
                            // letter case, open through FileBrowser with a file URL. Errors while
                            // opening show the exception text.
                            new FileBrowser(new byte[3], "file://localhost/" + ChatCanvas.listTitle + parts[3], 0, 0, "-1").start();
                        }
                        catch(Exception io)
                        {
                            showDialog("Error ", "An error occured while opening file, reason: " + io.toString(), "", "Back", 0);
                        }
                    } else
                    if(parts[3].length() > 3 && (parts[3].toLowerCase().substring(parts[3].length() - 4).equals("") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".wav") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals("")) && FileBrowser.imageMode == 0)
                    {
                        // Outside image mode, a name ending in ".wav" in any letter case opens the
                        // same way; other names get the unsupported-file dialog.
                        try
                        {
                            FileBrowser.imageMode = 0;
                            new FileBrowser(new byte[3], "file://localhost/" + ChatCanvas.listTitle + parts[3], 0, 0, "-1").start();
                        }
                        catch(Exception io)
                        {
                            showDialog("Error ", "An error occured while opening file, reason: " + io.toString(), "", "Back", 0);
                        }
                    } else
                        showDialog("info ", "You have selected unsupported file", "", "Back", 0);
                } else
                if(parts[1].compareTo("54") == 0)
                {
                    // "Use this directory" starts the save into listTitle with the pending
                    // saveName and then resets FileBrowser.mode to 0. "Open directory" browses
                    // into it.
                    if(parts[3].equals("Use this directory"))
                    {
                        new FileBrowser(new byte[3], "file://localhost/" + ChatCanvas.listTitle, 1, 0, FileBrowser.saveName).start();
                        FileBrowser.mode = 0;
                    } else
                    if(parts[3].equals("Open directory"))
                    {
                        new FileBrowser(new byte[3], ChatCanvas.listTitle, 2, 4, "-1").start();
                    }
                } else
                if(parts[1].compareTo("55") == 0)
                {
                    selectChat(openChat(parts[3], 5, 1), 1);
                }
            }
            // Every -1 command that gets this far repaints; the early returns in cases 47 and 53
            // skip this line.
            max99.canv.repaint();
        } else
        if(parts[0].compareTo("[radio]") == 0)
        {
            // [radio] sets selectionState to 1 at parts[1] and to 0 at the other indices from
            // parts[2] to parts[3] inclusive. Example: selected 2 over 0..3 gives 0, 0, 1, 0.
            // Entries outside the range are untouched.
            int min = Integer.parseInt(parts[2]);
            int max = Integer.parseInt(parts[3]);
            int selectedOne = Integer.parseInt(parts[1]);
            for(int i = min; i < max + 1; i++)
                if(i == selectedOne)
                    ChatCanvas.selectionState[i] = 1;
                else
                    ChatCanvas.selectionState[i] = 0;

            max99.canv.repaint();
        } else
        if(parts[0].compareTo("[picture]") == 0)
        {
            // camera must already have been started by a chat-menu or list action; if it is null,
            // this throws NullPointerException to the caller.
            if(parts[1].compareTo("0") == 0)
                camera.captureSnapshot();
        } else    
        if(parts[0].compareTo("-2") == 0)
        {
            // Item 0 fetches parts[2] with a RequestThread. Item 1 passes it to the platform
            // through platformRequest and shows a dialog if that throws.
            if(parts[1].compareTo("0") == 0)
            {
                new RequestThread(parts[2], 1).start();
            } else
            if(parts[1].compareTo("1") == 0)
            {
                try
                {
                    ChatCanvas.app.platformRequest(parts[2]);
                }
                catch(Exception e)
                {
                    showDialog("Error", "Error while opening browser, reason : " + e.getMessage(), "", "Back", 0);
                }
            }
        }
    }

    /**
     * Dispatches one server frame by its first four chars, testing each prefix with
     * indexOfText(...) == 0, and reads its fields with extractField. The handlers update
     * ChatCanvas state, open tabs, append messages, update contact lists or start worker threads.
     * The whole body sits inside a catch-all, so a malformed frame stops at the failing step, with
     * earlier steps already applied and no error reported.
     */
    public static void handleServerMessage(String data)
    {
        try
        {
            if(indexOfText(data, "\231\015\000\001") == 0)
            {
                // Fields 1 to 3 are the type, title and text. Types "15" and "16" also start a
                // download of field 4 with kind -4.
                String type = extractField(data, 1);
                String title = extractField(data, 2);
                String text = extractField(data, 3);
                if(type.compareTo("15") == 0)
                {
                    new FileDownloader(extractField(data, 4), -4).start();
                } else
                if(type.compareTo("16") == 0)
                {
                    new FileDownloader(extractField(data, 4), -4).start();
                }
                // The parsed value is discarded, but a non-numeric type throws here, and the catch
                // then skips the dialog.
                Integer.parseInt(type);
                showDialog(title, text, "", "Continue", 0);
            } else
            if(indexOfText(data, "\231\012\000\001") == 0)
            {
                // Challenge answer: field 1 joined with the trimmed password is transformed with
                // the key from field 3, then sent with the username and checkboxStates[1] and [9].
                String userPassword = ChatCanvas.fieldValues[6].trim();
                String fullPass = extractField(data, 1) + userPassword;
                // The order matters here. sentinel first holds field 2 so that sessionToken can
                // include it. It is then overwritten with the digest of the password and the
                // lower-cased username, which is the value the web URLs in handleCommand append.
                ChatCanvas.sentinel = extractField(data, 2);
                // substring(20) keeps the digest's hex text from char 20 onward. The username is
                // upper-cased here but lower-cased for sentinel.
                sessionToken = encodeText(userPassword + "max99" + ChatCanvas.fieldValues[5].trim().toUpperCase() + ChatCanvas.sentinel).substring(20);
                ChatCanvas.sentinel = encodeText(userPassword + ChatCanvas.fieldValues[5].trim().toLowerCase());
                // A non-numeric key throws NumberFormatException, and the catch drops the frame
                // without an answer.
                String answer = transformText(fullPass, Integer.parseInt(extractField(data, 3)));
                connection.send(TextCodec.auth2(ChatCanvas.fieldValues[5], answer, ChatCanvas.checkboxStates[1] + "", ChatCanvas.checkboxStates[9] + ""));
            } else
            if(indexOfText(data, "\231\013\000\001") == 0)
            {
                // Only response "1" continues: contacts are requested, and the connect timer is
                // scheduled with a 680 ms period once, until animationStarted is reset.
                String responseCode = extractField(data, 1);
                if(responseCode.compareTo("1") == 0)
                {
                    showDialog("Login", "Downloading contacts...", "", "Back", 1);
                    connection.send(TextCodec.pr("dddd"));
                    if(animationStarted == 0)
                    {
                        ChatCanvas.connectTimer.schedule(ChatCanvas.connectTask, 0L, 680L);
                        animationStarted = 1;
                    }
                }
            } else
            if(indexOfText(data, "\231\063\000\001") == 0)
            {
                // The own contact list is stored and parsed as listType 1, then another frame is
                // sent. The external logins follow when checkboxStates[9] is 1, and screenState 5
                // is shown.
                ChatCanvas.max99ListData = extractField(data, 1);
                parseContactList(ChatCanvas.max99ListData, 1);
                connection.send(TextCodec.ss2());
                if(ChatCanvas.checkboxStates[9] == 1)
                    sendLoginCommands();
                ChatCanvas.screenState = 5;
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\017\000\001") == 0)
            {
                // The code is 8 hex chars: chars 16 to 20 of the digest of currentUrl plus the
                // lower-cased username, then the first 3 chars of the digest of the phone number.
                // SmsSender sends it to fieldValues[42] together with the username and password.
                String authCode = encodeText(ChatCanvas.currentUrl + ChatCanvas.fieldValues[5].trim().toLowerCase()).substring(16).substring(0, 5) + encodeText(ChatCanvas.fieldValues[42].trim()).substring(0, 3);
                new SmsSender(ChatCanvas.fieldValues[42].trim(), "Username=" + ChatCanvas.fieldValues[5].trim().toLowerCase() + " password=" + ChatCanvas.fieldValues[6].trim() + " Your authentication code is " + authCode + "   in case of any problem visit forum.messenger.example", 0).start();
            } else
            if(indexOfText(data, "\231\146\000\001") == 0)
            {
                ChatCanvas.favouriteRoomsData = extractField(data, 1);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\165\000\001") == 0)
            {
                // Exactly five room names, from fields 1 to 5, replace roomNames[0..4].
                ChatCanvas.roomNames[0] = extractField(data, 1);
                ChatCanvas.roomNames[1] = extractField(data, 2);
                ChatCanvas.roomNames[2] = extractField(data, 3);
                ChatCanvas.roomNames[3] = extractField(data, 4);
                ChatCanvas.roomNames[4] = extractField(data, 5);
                showDialog("Info", "Your favourite rooms have been updated successfully", "", "Back", 0);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\016\000\001") == 0)
            {
                // Config frame: field 1 becomes webBaseUrl and field 2 is read and ignored. Field
                // 3 becomes infoLine and also fieldValues[42], and field 4 becomes sendText, which
                // group 18 uses.
                ChatCanvas.webBaseUrl = extractField(data, 1);
                extractField(data, 2);
                ChatCanvas.infoLine = extractField(data, 3);
                ChatCanvas.sendText = extractField(data, 4);
                ChatCanvas.fieldValues[42] = ChatCanvas.infoLine;
            } else
            if(indexOfText(data, "\231\020\000\001") == 0)
            {
                // Switches to screenState 1 and sets clockSeconds to 1, which group 10 reads once
                // its queue is empty.
                ChatCanvas.screenState = 1;
                ChatCanvas.clockSeconds = 1;
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\147\000\001") == 0)
            {
                // Opens a tab for field 1 with the numeric type from field 2 and shows it. Because
                // showAlerts is 0, the private-chat limit triggers the auto-reply instead of a
                // dialog.
                String chatTypeText = extractField(data, 2);
                selectChat(openChat(extractField(data, 1), Integer.parseInt(chatTypeText), 0), 1);
            } else
            if(indexOfText(data, "\231\153\000\001") == 0)
            {
                // Message frame: field 1 is the sender, field 2 the tab name, field 3 the text and
                // field 4 "nameColour:textColour:type". The ':' appended before split keeps the
                // last piece.
                String name = extractField(data, 1);
                String msg = extractField(data, 3);
                String chatName = extractField(data, 2);
                String fields[] = split(extractField(data, 4) + ":", ':');
                if(fields.length < 3)
                    return;
                int chatType = Integer.parseInt(fields[2]);
                // The own echo is skipped when the sender equals the own username and the text
                // colour is "0".
                if(ChatCanvas.fieldValues[5].toLowerCase().compareTo(name) == 0 && fields[1].compareTo("0") == 0)
                    return;
                int chatIndex = openChat(chatName, chatType, 0);
                appendMessage(name, msg, fields[0], fields[1], chatIndex, 1);
                // For type 6 with an empty sender, the chat screen is shown and emptyStatus is
                // cleared.
                if(fields[2].equals("6") && name.toLowerCase().equals(""))
                {
                    ChatCanvas.screenState = 7;
                    ChatCanvas.emptyStatus = "";
                    max99.canv.repaint();
                }
            } else
            if(indexOfText(data, "\231\363\000\001") == 0)
            {
                String name = extractField(data, 1);
                String msg = extractField(data, 3);
                String chatName = extractField(data, 2);
                // Group message frame with the same field layout, but only two colour pieces are
                // needed and the tab type is fixed at 2.
                String fields[] = split(extractField(data, 4) + ":", ':');
                if(fields.length < 2)
                    return;
                if(ChatCanvas.fieldValues[5].toLowerCase().compareTo(name) == 0 && fields[1].compareTo("0") == 0)
                    return;
                int chatIndex = openChat(chatName, 2, 0);
                appendMessage(name, msg, fields[0], fields[1], chatIndex, 1);
            } else
            if(indexOfText(data, "\231\360\000\001") == 0)
            {
                String groupName = extractField(data, 1);
                String member = extractField(data, 2);
                // The group tab opens only when the member equals the own username, lower-cased
                // and trimmed.
                if(member.equals(ChatCanvas.fieldValues[5].toLowerCase().trim()))
                {
                    selectChat(openChat(groupName, 2, 0), 1);
                }
            } else
            if(indexOfText(data, "\231\150\000\001") == 0)
            {
                // Closes the tab named in field 1 by selecting it first. If no tab has that name,
                // indexOf gives -1, removeCurrentChat throws, and the catch leaves dialogShown as
                // it was.
                ChatCanvas.selectedIndex = ChatCanvas.chatNames.indexOf(extractField(data, 1));
                removeCurrentChat();
                ChatCanvas.dialogShown = 0;
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\062\000\001") == 0)
            {
                ChatCanvas.screenState = 10;
                // The message and the contact are appended together, so contactList and
                // messageList stay paired for group 10.
                ChatCanvas.messageList.addElement(extractField(data, 2) + "");
                ChatCanvas.contactList.addElement(extractField(data, 1) + "");
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\276\000\001") == 0)
            {
                // Private message frame: field 3 holds the colours and an optional type. With
                // fewer than three pieces the tab is type 0. With a single piece, reading
                // fields[1] throws and the frame is dropped.
                String name = extractField(data, 1);
                String msg = extractField(data, 2);
                String fields[] = split(extractField(data, 3) + ":", ':');
                if(fields.length < 3)
                {
                    if(ChatCanvas.fieldValues[5].toLowerCase().compareTo(name) == 0 && fields[1].compareTo("0") == 0)
                        return;
                    int chatIndex = openChat(name, 0, 0);
                    appendMessage(name, msg, fields[0], fields[1], chatIndex, 1);
                    return;
                }
                if(ChatCanvas.fieldValues[5].toLowerCase().compareTo(name) == 0 && fields[1].compareTo("0") == 0)
                    return;
                int chatIndex = openChat(name, Integer.parseInt(fields[2]), 0);
                appendMessage(name, msg, fields[0], fields[1], chatIndex, 1);
            } else
            if(indexOfText(data, "\231\152\000\001") == 0)
            {
                // List frame: field 2 is a comma list that must end with ',', and field 3 is the
                // list code, stored as listId so the [list] branch of handleCommand dispatches the
                // pick. Codes that get no title here keep the previous listTitle.
                String text = extractField(data, 2);
                extractField(data, 1);
                String code = extractField(data, 3);
                ChatCanvas.listId = code;
                int listCode = Integer.parseInt(code);
                String items[] = split(text, ',');
                if(listCode == 41)
                    ChatCanvas.listTitle = "Private chat";
                else
                if(listCode == 40)
                    ChatCanvas.listTitle = "Kick user";
                else
                if(listCode == 42)
                    ChatCanvas.listTitle = "Check profile";
                else
                if(listCode == 43)
                    ChatCanvas.listTitle = "Mute user";
                else
                if(listCode == 44)
                    ChatCanvas.listTitle = "Kick user";
                else
                if(listCode == 48)
                    ChatCanvas.listTitle = "Join Room";
                else
                if(listCode == 51)
                    ChatCanvas.listTitle = "Unblock user";
                // The current screen is saved in returnScreen before the list screen (20) is
                // shown.
                ChatCanvas.returnScreen = ChatCanvas.screenState;
                ChatCanvas.menuOpen = 0;
                ChatCanvas.itemY[20] = ChatCanvas.lineHeight + 12;
                ChatCanvas.cursorPositions[20] = 0;
                ChatCanvas.screenState = 20;
                ChatCanvas.listItems = items;
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\037\000\001") == 0)
            {
                // Disconnect: closed is set before the streams and the socket are closed, then the
                // fields are nulled and screenState 2 is shown. If any close throws, the remaining
                // steps are skipped.
                try
                {
                    connection.closed = 1;
                    connection.input.close();
                    connection.output.close();
                    connection.socket.close();
                    connection.input = null;
                    connection.output = null;
                    connection.socket = null;
                    ChatCanvas.screenState = 2;
                    max99.canv.repaint();
                }
                catch(Exception io) { }
            } else
            if(indexOfText(data, "\231\301\000\001") == 0)
            {
                // Media frame: field 4 picks the action. "1" uploads the last camera snapshot and
                // "3" the recorded audio to field 3, with the name and message. "5" and "6" show
                // screens 24 and 25 with the text and URL.
                String name = extractField(data, 1);
                String msg = extractField(data, 2);
                String url = extractField(data, 3);
                String kind = extractField(data, 4);
                if(kind.compareTo("1") == 0)
                {
                    new UploadThread(CameraThread.lastSnapshot, name, url, msg, 0).start();
                } else
                if(kind.compareTo("3") == 0)
                {
                    new UploadThread(VoiceRecorder.audioData, name, url, msg, 1).start();
                } else
                if(kind.compareTo("5") == 0)
                {
                    ChatCanvas.screenState = 24;
                    ChatCanvas.pictureText = msg;
                    ChatCanvas.pictureUrl = url;
                } else
                if(kind.compareTo("6") == 0)
                {
                    ChatCanvas.screenState = 25;
                    ChatCanvas.voiceText = msg;
                    ChatCanvas.voiceUrl = url;
                }
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\302\000\001") == 0)
            {
                String name = extractField(data, 1);
                String presence = extractField(data, 2);
                String mode = extractField(data, 3);
                String statusText = extractField(data, 4);
                // A mode of "-1" updates the own presence and status text, and the status text
                // also goes into fieldValues[59]. Any other mode updates the entry named in field
                // 1 in the own list.
                if(!mode.equals("-1"))
                {
                    handlePresence(ChatCanvas.max99ListData, name, presence, statusText, Integer.parseInt(mode), 1);
                } else
                {
                    if(!presence.equals(""))
                        ChatCanvas.onlineStatus = presence;
                    if(!statusText.equals(""))
                    {
                        ChatCanvas.availableStatus = statusText;
                        ChatCanvas.fieldValues[59] = ChatCanvas.availableStatus;
                    }
                    max99.canv.repaint();
                }
            } else
            if(indexOfText(data, "\231\043\000\001") == 0)
            {
                // This frame is accepted and ignored.
                return;
            } else
            if(indexOfText(data, "\231\021\000\001") == 0)
            {
                new RequestThread(extractField(data, 1), 1).start();
            } else
            if(indexOfText(data, "\231\022\000\001") == 0)
            {
                // The server can set screenState directly, and a non-numeric value is dropped by
                // the catch.
                ChatCanvas.screenState = Integer.parseInt(extractField(data, 1));
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\023\000\001") == 0)
            {
                // Emoticon refresh, with the same steps as command group 8 item 4.
                showDialog("info", "Please wait...", "", "Back", 1);
                ImageStore.deleteImage("MAX99_2");
                new FileDownloader(ChatCanvas.webBaseUrl + "f.png", -3).start();
            } else
            if(indexOfText(data, "\231\000\000\012") == 0)
            {
                // The list frame carries its listType in field 2, which decides the fields
                // parseContactList writes.
                ChatCanvas.nimbuzzListData = extractField(data, 1);
                int listType = Integer.parseInt(extractField(data, 2));
                parseContactList(ChatCanvas.nimbuzzListData, listType);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\003\000\012") == 0)
            {
                String name = extractField(data, 1);
                String status = extractField(data, 2);
                String mode = extractField(data, 3);
                String statusText = extractField(data, 4);
                // Presence updates for an external list apply only after that list has been
                // received.
                if(!ChatCanvas.nimbuzzListData.equals(""))
                    handlePresence(ChatCanvas.nimbuzzListData, name, status, statusText, Integer.parseInt(mode), 2);
            } else
            if(indexOfText(data, "\231\002\000\012") == 0)
            {
                ChatCanvas.cursorPositions[5] = 0;
                ChatCanvas.itemY[5] = ChatCanvas.lineHeight + 12;
                String name = extractField(data, 1);
                // Field 1 names the external list to clear. An empty name clears the other list
                // and contactSpec, and resets cursorPositions[6] and itemY[6].
                if(name.equals("nimbuzz"))
                    ChatCanvas.nimbuzzListData = "";
                if(name.equals(""))
                {
                    ChatCanvas.yahooListData = "";
                    ChatCanvas.contactSpec = "";
                    ChatCanvas.cursorPositions[6] = 0;
                    ChatCanvas.itemY[6] = ChatCanvas.lineHeight + 12;
                }
                ChatCanvas.cursorPositions[5] = 0;
                ChatCanvas.itemY[5] = ChatCanvas.lineHeight + 12;
            } else
            if(indexOfText(data, "\231\037\000\012") == 0)
            {
                // Builds a request from the encoded user, password and challenge plus the own
                // nick, started with kind 3.
                String user = TextUtil.urlEncode(extractField(data, 1));
                String password = TextUtil.urlEncode(extractField(data, 2));
                String challenge = TextUtil.urlEncode(extractField(data, 3));
                String url = extractField(data, 4);
                new RequestThread(url + "?user=" + user + "&pass=" + password + "&chal=" + challenge + "&nick=" + ChatCanvas.fieldValues[5].toLowerCase().trim(), 3).start();
            } else
            if(indexOfText(data, "\231\036\000\012") == 0)
            {
                ChatCanvas.yahooListData = extractField(data, 1);
                int listType = Integer.parseInt(extractField(data, 2));
                parseContactList(ChatCanvas.yahooListData, listType);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\040\000\012") == 0)
            {
                String name = extractField(data, 1);
                String presence = extractField(data, 2);
                String mode = extractField(data, 3);
                String statusText = extractField(data, 4);
                if(!ChatCanvas.yahooListData.equals(""))
                    handlePresence(ChatCanvas.yahooListData, name, presence, statusText, Integer.parseInt(mode), 3);
            } else
            if(indexOfText(data, "\231\024\000\001") == 0)
            {
                String callbackUrl = TextUtil.urlEncode(extractField(data, 1));
                String captchaUrl = extractField(data, 2);
                String user = TextUtil.urlEncode(extractField(data, 3));
                // The captchaUrl request starts only when the encoded callback URL is longer than
                // 25 chars.
                if(callbackUrl.length() > 25)
                {
                    showDialog("Info", "Please wait..", "Back", "", 1);
                    new RequestThread(captchaUrl + "?user=" + user + "&curl=" + callbackUrl, 4).start();
                }
            } else
            if(indexOfText(data, "\231\043\000\012") == 0)
            {
                ChatCanvas.contactSpec = extractField(data, 1);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "\231\044\000\012") == 0)
                ChatCanvas.emptyStatus = extractField(data, 1);
        }
        catch(Exception e) { }
    }

    /**
     * Repeats the static initializer's steps: a new SocketSession, and the counters and token
     * reset. It must run after staticSuperCleaningRoutine and before the class is used again,
     * because that routine leaves connection and sessionToken null.
     */
    public static void staticClinitSuperClone()
    {
        CalraRel.classLoaded("");
        connection = new SocketSession();
        new Vector();
        animationStarted = 0;
        presenceNoticeTime = 0L;
        sessionToken = "";
    }

    /**
     * Drops the references to the session and the camera and resets the counters. Afterwards
     * connection and sessionToken are null, so any send or token use fails until
     * staticClinitSuperClone runs.
     */
    public static void staticSuperCleaningRoutine()
    {
        connection = null;
        animationStarted = 0;
        camera = null;
        presenceNoticeTime = 0L;
        sessionToken = null;
    }
}
