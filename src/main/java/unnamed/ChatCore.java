package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class ChatCore
{
    public static SocketSession connection;
    public static int contactsSyncStarted;
    public static CameraThread fileSender;
    public static long lastSendTime;
    public static String sessionToken;

    static 
    {        
        CalraRel.classLoaded("");
        connection = new SocketSession();
        new Vector();
        contactsSyncStarted = 0;
        lastSendTime = 0L;
        sessionToken = "";
    }

    public static String extractBetween(String text, String start, String end)
    {
        String result = "";
        int startPos = -1;
        int endPos = -1;
        int startLen = start.length();
        int endLen = end.length();
        startPos = indexOfText(text, start);
        String afterStart = text.substring(startPos + startLen);
        endPos = indexOfText(afterStart, end);
        if(startPos >= 0 & endPos > 0)
            result = text.substring(startPos + startLen, (startPos + startLen) + endPos);
        return result;
    }

    public static int indexOfText(String text, String pattern)
    {
        int pos = -1;
        pos = text.indexOf(pattern);
        return pos;
    }

    public static void loadIcons()
    {
        for(int i = 0; i < 7; i++)
            AppState.imgs1[i] = Image.createImage(AppState.bg2, i * 14, 0, 14, 14, 0);

        for(int i = 7; i < 14; i++)
            AppState.imgs1[i] = Image.createImage(AppState.bg2, (i - 7) * 14, 14, 14, 14, 0);

        for(int i = 14; i < 21; i++)
            AppState.imgs1[i] = Image.createImage(AppState.bg2, (i - 14) * 14, 28, 14, 14, 0);

        for(int i = 21; i < 28; i++)
            AppState.imgs1[i] = Image.createImage(AppState.bg2, (i - 21) * 14, 42, 14, 14, 0);

        for(int i = 28; i < 35; i++)
            AppState.imgs1[i] = Image.createImage(AppState.bg2, (i - 28) * 14, 56, 14, 14, 0);

        for(int i = 35; i < 42; i++)
            AppState.imgs2[i - 35] = Image.createImage(AppState.bg2, (i - 35) * 14, 70, 14, 14, 0);

        for(int i = 42; i < 49; i++)
            AppState.imgs2[i - 35] = Image.createImage(AppState.bg2, (i - 42) * 14, 84, 14, 14, 0);

        for(int i = 49; i < 56; i++)
            AppState.imgs2[i - 35] = Image.createImage(AppState.bg2, (i - 49) * 14, 98, 14, 14, 0);

        for(int i = 56; i < 63; i++)
            AppState.imgs2[i - 35] = Image.createImage(AppState.bg2, (i - 56) * 14, 112, 14, 14, 0);

        for(int i = 63; i < 70; i++)
            AppState.imgs2[i - 35] = Image.createImage(AppState.bg2, (i - 63) * 14, 126, 14, 14, 0);

        for(int i = 70; i < 77; i++)
            AppState.imgs2[i - 35] = Image.createImage(AppState.bg2, (i - 70) * 14, 140, 14, 14, 0);

        AppState.imgs[0] = AppState.imgs2[40];
        AppState.imgs[6] = AppState.imgs2[41];
        AppState.imgs[1] = AppState.imgs2[35];
        AppState.imgs[2] = AppState.imgs2[36];
        AppState.imgs[3] = AppState.imgs2[37];
        AppState.imgs[4] = AppState.imgs2[38];
        AppState.imgs[5] = AppState.imgs2[39];
    }

    public static String formatEntry(String entry)
    {
        String parts[] = split(entry + " ", ' ');
        String time[] = split(parts[3] + ":", ':');
        CalraRel.out.println(parts[1] + "_" + parts[2] + "_" + time[0] + "_" + time[1] + "_" + time[2]);
        return parts[1] + "_" + parts[2] + "_" + time[0] + "_" + time[1] + "_" + time[2];
    }

    public static String encodeText(String text)
    {
        ByteCodec codec = new ByteCodec(text.getBytes());
        byte encoded[] = codec.encodeBytes();
        return ByteCodec.encodeToString(encoded);
    }

    private static String sendLoginCommands()
    {
        String result = "";
        if(AppState.max99Specs[56].equals("") || AppState.max99Specs[57].equals(""))
        {
        	result = "";
        }else
        {
            result += "nimbuzz";
            connection.send(TextCodec.encodeFourFieldsD(AppState.max99Specs[56].toLowerCase().trim(), AppState.max99Specs[57].trim(), "5", "I am on max99 :)"));
        }
        try
        {
            Thread.sleep(500L);
        }
        catch(Exception e) { }
        if(AppState.max99Specs[50].equals("") || AppState.max99Specs[51].equals(""))
        {
        	result += "";
        }else
        {
            result += "";
            connection.send(TextCodec.encodeFourFieldsE(AppState.max99Specs[50].toLowerCase().trim(), AppState.max99Specs[51].trim(), "5", "I am on max99 :)"));
        }
        if(result.equals(""))
            result = "None of your IMs is configured";
        else
            result += " login command(s) have been sent successfully";
        return result;
    }

    public static void showDialog(String title, String text, String cmd1, String cmd2, int cursor)
    {
        AppState.backPressed = 1;
        AppState.dialogTitle = title;
        AppState.dialogText = text;
        AppState.leftSoftKey = cmd1;
        AppState.rightSoftKey = cmd2;
        AppState.cursorPos = cursor;
        max99.canv.repaint();
    }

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

    private static void removeCurrentChat()
    {
        String currentChatId = AppState.archiveList.elementAt(AppState.selectedIndex).toString();
        if(currentChatId.equals(""))
        {
            AppState.heartbeatCount--;
        }
        AppState.ignoreList.removeElementAt(AppState.selectedIndex);
        AppState.contactList3.removeElementAt(AppState.selectedIndex);
        AppState.alerts.removeElementAt(AppState.selectedIndex);
        AppState.archiveList.removeElementAt(AppState.selectedIndex);
        AppState.alertList.removeElementAt(AppState.selectedIndex);
        AppState.historyList.removeElementAt(AppState.selectedIndex);
        AppState.groupList2.removeElementAt(AppState.selectedIndex);
        AppState.blockList.removeElementAt(AppState.selectedIndex);
        AppState.contactList2.removeElementAt(AppState.selectedIndex);
        AppState.groupList.removeElementAt(AppState.selectedIndex);
        AppState.friendList.removeElementAt(AppState.selectedIndex);
        AppState.blockedList.removeElementAt(AppState.selectedIndex);
        AppState.cacheList.removeElementAt(AppState.selectedIndex);
        if(AppState.alertList.size() == 0)
        {
            AppState.selectedIndex = 0;
            AppState.screenState = 5;
            AppState.itemCount = 0;
            AppState.pageMode = 0;
        } else
        if(AppState.alertList.size() == 1)
        {
            AppState.selectedIndex = 0;
            AppState.itemCount = 0;
            AppState.pageMode = 0;
        } else
        if(AppState.selectedIndex == AppState.alertList.size())
        {
            AppState.selectedIndex--;
        } else
        if(AppState.alertList.size() > 1 && AppState.selectedIndex != 0 && AppState.itemCount == 0)
        {
            AppState.selectedIndex--;
        }
    }

    private static void selectChat(int index, int display)
    {
        if(index == -2)
            return;
        if(AppState.alertList.size() == 0)
        {
            AppState.itemCount = 0;
            AppState.pageMode = 0;
        } else
        if(AppState.alertList.size() > 0)
        {
            if(index == 0)
            {
                AppState.itemCount = 0;
                AppState.selectedIndex = 0;
            } else
            if(index == -1)
            {
                AppState.itemCount = 1;
                if(AppState.alertList.size() == 1)
                    AppState.itemCount = 0;
                AppState.selectedIndex = AppState.alertList.size() - 1;
            } else
            {
                AppState.itemCount = 1;
                AppState.selectedIndex = index;
            }
        }
        if(display == 1)
        {
            AppState.screenState = 7;
            max99.canv.repaint();
        }
    }

    private static int findChatIndex(String name, Vector list, int type)
    {
        for(int i = 0; i < list.size(); i++)
        {
            String entry = "" + list.elementAt(i);
            if(type == 1 && entry.compareTo(name) == 0 && ("" + AppState.archiveList.elementAt(i)).compareTo("") == 0)
                return i;
            if(type == 0 && entry.compareTo(name) == 0 && ("" + AppState.archiveList.elementAt(i)).compareTo("") == 0)
                return i;
            if(type == 2 && entry.compareTo(name) == 0 && ("" + AppState.archiveList.elementAt(i)).compareTo("") == 0)
                return i;
            if(type == 3 && entry.compareTo(name) == 0 && ("" + AppState.archiveList.elementAt(i)).compareTo("") == 0)
                return i;
            if(type == 4 && entry.compareTo(name) == 0 && ("" + AppState.archiveList.elementAt(i)).compareTo("") == 0)
                return i;
            if(type == 5 && entry.compareTo(name) == 0 && ("" + AppState.archiveList.elementAt(i)).compareTo("") == 0)
                return i;
            if(type == 6 && ("" + AppState.archiveList.elementAt(i)).compareTo("") == 0)
            {
                AppState.alertList.setElementAt(name, i);
                return i;
            }
        }

        return -1;
    }

    public static int openChat(String name, int chatType, int showAlerts)
    {
        int existingIndex = findChatIndex(name, AppState.alertList, chatType);
        if(existingIndex == -1)
        {
            if(chatType == 1)
            {
                AppState.archiveList.addElement("");
            } else
            if(chatType == 0)
            {
                AppState.heartbeatCount++;
                if(Integer.parseInt(AppState.max99Specs[48]) > 0 && AppState.heartbeatCount > Integer.parseInt(AppState.max99Specs[48]))
                {
                    AppState.heartbeatCount--;
                    if(showAlerts == 1)
                    {
                        showDialog("Error", "You cannot start more than " + Integer.parseInt(AppState.max99Specs[48]) + " chats at a time, you can set this limit in your settings", "Back", "", 0);
                    } else
                    {
                        connection.send(TextCodec.encodeTwoFieldsF("[Auto reply] " + AppState.max99Specs[49], name));
                    }
                    return -2;
                }
                AppState.archiveList.addElement("");
            } else
            if(chatType == 2)
            {
                AppState.archiveList.addElement("");
            } else
            if(chatType == 3)
            {
                AppState.archiveList.addElement("");
            } else
            if(chatType == 4)
            {
                AppState.archiveList.addElement("");
            } else
            if(chatType == 5)
            {
                AppState.archiveList.addElement("");
            } else
            if(chatType == 6)
            {
                AppState.archiveList.addElement("");
            }
            Vector friends = new Vector();
            Vector blocked = new Vector();
            Vector contacts = new Vector();
            Vector groups = new Vector();
            Vector groupNames = new Vector();
            Vector blocks = new Vector();
            Vector history = new Vector();
            AppState.friendList.addElement(friends);
            AppState.blockedList.addElement(blocked);
            AppState.contactList2.addElement(contacts);
            AppState.groupList.addElement(groups);
            AppState.groupList2.addElement(groupNames);
            AppState.blockList.addElement(blocks);
            AppState.historyList.addElement(history);
            AppState.alertList.addElement(name);
            AppState.cacheList.addElement("0");
            AppState.ignoreList.addElement("" + (AppState.lineHeight * 2 + 12));
            AppState.contactList3.addElement("0");
            AppState.alerts.addElement("0");
            existingIndex = AppState.alertList.size() - 1;
        }
        if(AppState.alertList.size() > 1)
            AppState.pageMode = 1;
        return existingIndex;
    }

    private static void clearChatHistory(int index)
    {
        for(int i = 0; i < 20; i++)
        {
            ((Vector)AppState.contactList2.elementAt(index)).removeElementAt(i);
            ((Vector)AppState.groupList.elementAt(index)).removeElementAt(i);
            if(!((Vector)AppState.contactList2.elementAt(index)).elementAt(i).toString().equals("-1"))
            {
                ((Vector)AppState.friendList.elementAt(index)).removeElementAt(i);
                ((Vector)AppState.blockedList.elementAt(index)).removeElementAt(i);
            }
            ((Vector)AppState.groupList2.elementAt(index)).removeElementAt(i);
            ((Vector)AppState.blockList.elementAt(index)).removeElementAt(i);
            ((Vector)AppState.historyList.elementAt(index)).removeElementAt(i);
        }

        AppState.contactList3.setElementAt("0", index);
        System.gc();
    }

    public static void appendMessage(String author, String message, String timestamp, String muted, int chatIndex, int playSound)
    {
        String utf8Message = message;
        try
        {
            utf8Message = new String(message.getBytes(), 0, message.length(), "UTF-8");
        }
        catch(Exception e)
        {
            utf8Message = message;
        }
        max99.canv.drawText(utf8Message, 7 + AppState.font.stringWidth(author), 5, 40, 1, 0, 0, 1000, AppState.font, null, 1, 0);
        Vector targets = AppState.pendingAlerts;
        int targetCount = targets.size();
        ((Vector)AppState.friendList.elementAt(chatIndex)).addElement(author);
        ((Vector)AppState.blockedList.elementAt(chatIndex)).addElement(utf8Message);
        for(int i = 0; i < targetCount; i++)
        {
            if(i == 0)
            {
                ((Vector)AppState.contactList2.elementAt(chatIndex)).addElement(author);
                ((Vector)AppState.blockList.elementAt(chatIndex)).addElement(timestamp);
            } else
            {
                ((Vector)AppState.contactList2.elementAt(chatIndex)).addElement("-1");
                ((Vector)AppState.blockList.elementAt(chatIndex)).addElement("-1");
            }
            ((Vector)AppState.groupList.elementAt(chatIndex)).addElement(targets.elementAt(i).toString());
            ((Vector)AppState.groupList2.elementAt(chatIndex)).addElement(muted);
            ((Vector)AppState.historyList.elementAt(chatIndex)).addElement("0");
        }

        int historySize = ((Vector)AppState.contactList2.elementAt(chatIndex)).size();
        if(historySize >= 60 && (AppState.selectedIndex != chatIndex || AppState.screenState != 7))
            clearChatHistory(chatIndex);
        if(AppState.checkboxStates[2] == 1 && playSound == 1)
            AlertType.INFO.playSound(max99.dsp);
        AppState.contactList3.setElementAt("0", chatIndex);
        if(AppState.selectedIndex != chatIndex)
            AppState.cacheList.setElementAt("1", chatIndex);
        if(chatIndex == AppState.selectedIndex && AppState.inputMode == 0)
            max99.canv.repaint();
        else
        if(AppState.inputMode == 0)
            max99.canv.repaint(0, 0, AppState.screenWidth, AppState.lineHeight + 8);
    }

    private static void handlePresence(String currentList, String accountId, String presence, String statusText, int mode, int listType)
    {
        String search1 = "" + (char)217 + accountId + (char)209;
        int idx1 = indexOfText(currentList, search1);
        String extractedAccountId = "";
        String extractedPresence = "1";
        if(idx1 > 0)
        {
            String beforeId = currentList.substring(0, idx1 + 1);
            String afterId = currentList.substring(idx1 + accountId.length() + 2);
            String search2 = "";
            int idx2 = indexOfText(afterId, search2);
            extractedAccountId = afterId.substring(0, idx2);
            extractedPresence = afterId.substring(idx2 + 1, idx2 + 2);
            if(!statusText.equals(""))
                extractedAccountId = statusText;
            if(!presence.equals(""))
                extractedPresence = presence;
            String afterPresence = afterId.substring(idx2 + 4);
            if(mode == 1)
            {
                lastSendTime = System.currentTimeMillis();
                currentList = beforeId + accountId + (char)209 + extractedAccountId + (char)209 + extractedPresence + (char)209 + (char)217 + afterPresence;
                parseContactList(currentList, listType);
                if(extractedPresence.equals("1"))
                    AppState.awayText = accountId + " is online";
                else
                if(extractedPresence.equals("2"))
                    AppState.awayText = accountId + " is offline";
                else
                if(extractedPresence.equals("3"))
                    AppState.awayText = accountId + " is away";
                else
                if(extractedPresence.equals("4"))
                    AppState.awayText = accountId + " is busy";
                else
                if(extractedPresence.equals("5"))
                    AppState.awayText = accountId + " is not available";
                int chatIndex = -1;
                chatIndex = findChatIndex(accountId, AppState.alertList, 0);
                if(chatIndex != -1)
                {
                    if(extractedPresence.equals("1"))
                        appendMessage("info", accountId + " is online", "2", "6", chatIndex, 1);
                    else
                    if(extractedPresence.equals("2"))
                        appendMessage("info", accountId + " is offline", "2", "6", chatIndex, 1);
                    else
                    if(extractedPresence.equals("3"))
                        appendMessage("info", accountId + " is away", "2", "6", chatIndex, 1);
                    else
                    if(extractedPresence.equals("4"))
                        appendMessage("info", accountId + " is busy", "2", "6", chatIndex, 1);
                    else
                    if(extractedPresence.equals("5"))
                        appendMessage("info", accountId + " is not available", "2", "6", chatIndex, 1);
                }
            } else
            if(mode == 2)
            {
                currentList = beforeId + afterPresence;
                parseContactList(currentList, listType);
                if(AppState.cursorPositions[5] > 0)
                    AppState.cursorPositions[5]--;
            }
        }
        if(mode == 3)
        {
            currentList = currentList + accountId + (char)209 + statusText + (char)209 + extractedPresence + (char)209 + (char)217;
            parseContactList(currentList, listType);
        }
    }

    private static void parseContactList(String currentList, int listType)
    {
        try
        {
            Vector piece2List = new Vector();
            Vector piece1List = new Vector();
            String tempArray[] = split(currentList, (char)217);
            Vector indexVector = new Vector();
            int totalItems = tempArray.length;
            for(int i = 0; i < totalItems; i++)
                indexVector.addElement(tempArray[i]);

            // entries whose status digit is 2 go into the second list
            for(int i = 2; i < totalItems; i++)
            {
                if(Integer.parseInt(tempArray[i].substring(tempArray[i].length() - 2, tempArray[i].length() - 1)) == 2)
                    piece2List.addElement(indexVector.elementAt(i));
                else
                    piece1List.addElement(indexVector.elementAt(i));
            }

            String piece1Array[];
            String piece2Array[];
            int piece1Length = piece1List.size();
            int piece2Length = piece2List.size();
            piece1Array = new String[piece1Length];
            piece2Array = new String[piece2Length];
            for(int i = 0; i < piece1Length; i++)
                piece1Array[i] = piece1List.elementAt(i).toString();
            
            for(int i = 0; i < piece2Length; i++)
                piece2Array[i] = piece2List.elementAt(i).toString();

            if(listType == 1)
            {
                AppState.fieldSpec = currentList;
                AppState.max99Contacts = sortStrings(piece1Array);
                AppState.max99ExtraContacts = sortStrings(piece2Array);
            } else
            if(listType == 2)
            {
                AppState.userName = currentList;
                AppState.menuIcons = sortStrings(piece1Array);
                AppState.menuActions = sortStrings(piece2Array);
            } else
            if(listType == 3)
            {
                AppState.password = currentList;
                AppState.itemValues = sortStrings(piece1Array);
                AppState.itemNames = sortStrings(piece2Array);
            }
            max99.canv.repaint();
        }
        catch(Exception e) { }
    }

    private static int hashString(String input)
    {
        return input.hashCode();
    }

    public static String transformText(String data, int flag)
    {
        String result = "";
        if(flag == 7)
        {
            String encoded = encodeText(data);
            return encoded;
        }
        for(int i = 0; i < data.length(); i++)
        {
            int addition = 0;
            if(i < 25)
                addition = i;
            else
                addition = 6;
            String term = "" + (data.charAt(i) + flag + addition);
            result = result + (char)Integer.parseInt(term);
        }

        if(flag == 6)
            result = hashString(result) + hashString(data) + result;
        return result;
    }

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
        for(int i = 0; i < text.length(); i++)
        {
            if(text.charAt(i) == separator)
                index++;
            else
                result[index] += text.charAt(i);
        }

        return result;
    }

    private static String extractField(String data, int code)
    {
        String remaining = data.substring(4);
        StringBuffer prefix = new StringBuffer();
        int position = indexOfText(remaining, TextCodec.appendFieldHeader((char)code, prefix).toString());
        int fieldStart = position + 6;
        // field length is stored as two characters, high then low
        int fieldLength = remaining.charAt(position + 4) * 256 + remaining.charAt(position + 5);
        return remaining.substring(fieldStart, fieldStart + fieldLength);
    }

    public static void handleCommand()
    {
        String actionCode = "";
        if(AppState.commandString.substring(0, 2).equals("-2"))
            actionCode = AppState.commandString.substring(0, 2);
        String parts[];
        if(actionCode.equals("-2"))
            parts = split(AppState.commandString, (char)250);
        else
            parts = split(AppState.commandString, (char)61);
        if(parts[0].compareTo("0") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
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
                AppState.screenState = 2;
                return;
            }
        } else
        if(parts[0].compareTo("2") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                AppState.userName = "";
                AppState.password = "";
                AppState.contactSpec = "";
                AppState.max99Specs[5] = AppState.max99Specs[5].trim().toLowerCase();
                AppState.max99Specs[6] = AppState.max99Specs[6].trim();
                AppState.cursorPositions[5] = 0;
                AppState.itemY[5] = AppState.lineHeight + 12;
                AppState.connector.clear();
                AppState.connector.put(AppState.max99Specs[5], 1);
                AppState.connector.put(AppState.max99Specs[6], 2);
                AppState.connector.put("" + AppState.checkboxStates[0], 3);
                AppState.connector.put("" + AppState.checkboxStates[1], 4);
                AppState.connector.save();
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
                AppState.screenState = 0;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("2") == 0)
            {
                AppState.screenState = 3;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("3") == 0)
            {
                AppState.screenState = 4;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("4") == 0)
            {
                AppState.screenState = 1;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("1") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                if(AppState.max99Specs[42].trim().charAt(0) != '+')
                {
                    showDialog("Error", "Please enter mobile number in international formate for instance +92300000000000", "", "Back", 0);
                    return;
                }
                connection.send(TextCodec.encodeFourFieldsB(AppState.max99Specs[5].trim().toLowerCase(), AppState.max99Specs[6].trim(), "-1", AppState.max99Specs[42].trim()));
            } else
            if(parts[1].compareTo("1") == 0)
                connection.send(TextCodec.encodeFourFieldsB(AppState.max99Specs[5].trim().toLowerCase(), AppState.max99Specs[6].trim(), AppState.max99Specs[47].trim(), AppState.max99Specs[42].trim()));
            else
            if(parts[1].compareTo("2") == 0)
            {
                AppState.screenState = 5;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("3") == 0)
                showDialog("Help", "Enter your mobile number then press 'Send authentication code' button, you should get your authentication code at the supplied number. When you receive your authentication code enter it and press 'Authenticate Me' button. Your ID will be authenticated imediately if you enter valid authentication code. In case of any problem send email to support@messenger.example or post your problem at forum.messenger.example", "", "Back", 0);
            AppState.clockSeconds = 0;
        } else
        if(parts[0].compareTo("3") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                AppState.connector.clear();
                AppState.connector.put(AppState.max99Specs[7], 9);
                AppState.connector.put(AppState.max99Specs[8], 10);
                AppState.connector.save();
                showDialog("Info", "IP Saved!", "", "Back", 0);
                AppState.screenState = 2;
            } else
            if(parts[1].compareTo("1") == 0)
            {
                RequestThread request = new RequestThread(AppState.primaryUrl, 0);
                request.start();
            }
        } else
        if(parts[0].compareTo("4") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                RequestThread request1 = new RequestThread(AppState.baseUrl2 + "forgot.php?id=" + AppState.max99Specs[9], 1);
                request1.start();
            }
        } else
        if(parts[0].compareTo("5") == 0)
        {
            if(parts[2].compareTo("0") == 0)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    AppState.emoteCodes = (new String[] {
                        "Online", "Offline", "Away", "Busy", "Don't Disturb"
                    });
                    AppState.contactName = "Change presence";
                    AppState.emoteName = "52";
                    AppState.itemY[20] = AppState.lineHeight + 12;
                    AppState.cursorPositions[20] = 0;
                    AppState.screenState = 20;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("1") == 0)
                {
                    AppState.screenState = 32;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    RequestThread request1 = new RequestThread(AppState.baseUrl2 + "" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request1.start();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    RequestThread request2 = new RequestThread(AppState.baseUrl2 + "profiles.php?s=" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase() + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request2.start();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    RequestThread request3 = new RequestThread(AppState.baseUrl2 + "accounts.php?s=" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request3.start();
                } else
                if(parts[1].compareTo("5") == 0)
                {
                    RequestThread request4 = new RequestThread(AppState.baseUrl2 + "index.html", 1);
                    request4.start();
                } else
                if(parts[1].compareTo("6") == 0)
                {
                    RequestThread request5 = new RequestThread(AppState.baseUrl2 + "offline.php?s=" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request5.start();
                } else
                if(parts[1].compareTo("7") == 0)
                {
                    RequestThread request6 = new RequestThread(AppState.baseUrl2 + "" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request6.start();
                } else
                if(parts[1].compareTo("8") == 0)
                {
                    AppState.screenState = 33;
                    AppState.listStart = 5;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("9") == 0)
                {
                    RequestThread request7 = new RequestThread(AppState.baseUrl2 + "" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request7.start();
                } else
                if(parts[1].compareTo("10") == 0)
                {
                    RequestThread request8 = new RequestThread(AppState.baseUrl2 + "" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request8.start();
                }
            } else
            if(parts[2].compareTo("1") == 0)
            {
                int tempIndex = openChat(parts[3], 0, 1);
                selectChat(tempIndex, 1);
            } else
            if(parts[2].compareTo("2") == 0)
            {
                AppState.emoteCodes = (new String[] {
                    "Send offline message", "Delete contact", "Check profile"
                });
                AppState.contactName = parts[3];
                AppState.emoteName = "46";
                AppState.itemY[20] = AppState.lineHeight + 12;
                AppState.cursorPositions[20] = 0;
                AppState.screenState = 20;
                max99.canv.repaint();
            } else
            if(parts[2].compareTo("3") == 0)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    AppState.screenState = 13;
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    AppState.inputMode = 0;
                    AppState.screenState = 8;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    AppState.inputMode = 0;
                    AppState.screenState = 30;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("6") == 0)
                {
                    AppState.inputMode = 0;
                    connection.closed = 1;
                    connection.send(TextCodec.encodeEmptyD());
                } else
                if(parts[1].compareTo("7") == 0)
                    AppState.app.exitMIDlet();
                else
                {
                    AppState.cursorX2 = 1;
                    AppState.listMode = 0;
                    max99.canv.repaint();
                }
            } else
            if(parts[2].compareTo("4") == 0 && AppState.activeFlag == 1)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    RequestThread request1 = new RequestThread(AppState.baseUrl2 + "profiles.php?s=" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase() + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request1.start();
                } else
                if(parts[1].compareTo("1") == 0)
                {
                    RequestThread request2 = new RequestThread(AppState.baseUrl2 + "accounts.php?s=" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request2.start();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    RequestThread request3 = new RequestThread(AppState.baseUrl2 + "" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request3.start();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    RequestThread request4 = new RequestThread(AppState.baseUrl2 + "offline.php?s=" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request4.start();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    RequestThread request5 = new RequestThread(AppState.baseUrl2 + "" + AppState.sentinel + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request5.start();
                }
                AppState.inputMode = 0;
            } else
            if(parts[2].compareTo("4") == 0 && AppState.activeFlag == 2)
            {
                int goTo = Integer.parseInt(parts[1]);
                connection.send(TextCodec.encodeTwoFieldsG(goTo + 1 + "", ""));
                AppState.inputMode = 0;
                max99.canv.repaint();
            } else
            if(parts[2].compareTo("4") == 0 && AppState.activeFlag == 5)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    AppState.inputMode = 0;
                    AppState.screenState = 9;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("1") == 0)
                {
                    connection.send(TextCodec.encodeEmptyE());
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    AppState.clearLists();
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    AppState.inputMode = 0;
                    AppState.screenState = 27;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                    max99.dsp.setCurrent(null);
                } else
                if(parts[1].compareTo("5") == 0)
                {
                    AppState.listStart = AppState.screenState;
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                    BrowserMidlet browser = new BrowserMidlet("-1");
                    BrowserMidlet.reloadPending = false;
                    browser.start();
                } else
                if(parts[1].compareTo("6") == 0)
                {
                    AppState.inputMode = 0;
                    AppState.screenState = 29;
                    max99.canv.repaint();
                }
            } else
            if(parts[2].compareTo("5") == 0)
            {
                int tempIndex = openChat(parts[3], 0, 1);
                selectChat(tempIndex, 1);
            } else
            if(parts[2].compareTo("6") == 0)
            {
                int tempIndex = openChat(parts[3], 4, 1);
                selectChat(tempIndex, 1);
            } else
            if(parts[2].compareTo("7") == 0)
            {
                AppState.emoteCodes = (new String[] {
                    "Delete Nimbuzz contact"
                });
                AppState.contactName = parts[3];
                AppState.emoteName = "46";
                AppState.itemY[20] = AppState.lineHeight + 12;
                AppState.cursorPositions[20] = 0;
                AppState.screenState = 20;
                max99.canv.repaint();
            } else
            if(parts[2].compareTo("8") == 0)
            {
                int tempIndex = openChat(parts[3], 5, 1);
                selectChat(tempIndex, 1);
            } else
            if(parts[2].compareTo("9") == 0)
            {
                AppState.emoteCodes = (new String[] {
                    "Delete Yahoo contact"
                });
                AppState.contactName = parts[3];
                AppState.emoteName = "46";
                AppState.itemY[20] = AppState.lineHeight + 12;
                AppState.cursorPositions[20] = 0;
                AppState.screenState = 20;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("6") == 0)
        {
            if(parts[2].compareTo("0") == 0)
            {
                if(parts[1].compareTo("0") == 0)
                    connection.send(TextCodec.encodeEmptyB());
                else
                if(parts[1].compareTo("1") == 0)
                    connection.send(TextCodec.encodeEmptyC());
            } else
            if(parts[2].compareTo("1") == 0)
                connection.send(TextCodec.encodeOneFieldD(parts[3]));
            else
            if(parts[2].compareTo("2") == 0)
                connection.send(TextCodec.encodeOneFieldD(parts[3]));
            else
            if(parts[2].compareTo("5") == 0)
                connection.send(TextCodec.encodeTwoFieldsO(parts[3], "-1"));
            else
            if(parts[2].compareTo("6") == 0)
            {
                AppState.screenState = 15;
                max99.canv.repaint();
            } else
            if(parts[2].compareTo("3") == 0)
            {
                if(parts[1].compareTo("1") == 0)
                {
                    AppState.max99Specs[17] = AppState.contactNames[0];
                    AppState.max99Specs[18] = AppState.contactNames[1];
                    AppState.max99Specs[19] = AppState.contactNames[2];
                    AppState.max99Specs[20] = AppState.contactNames[3];
                    AppState.max99Specs[21] = AppState.contactNames[4];
                    AppState.screenState = 11;
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    connection.send(TextCodec.encodeEmptyA());
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("3") == 0)
                {
                    connection.send(TextCodec.encodeEmptyB());
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("4") == 0)
                {
                    connection.send(TextCodec.encodeEmptyC());
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("5") == 0)
                {
                    AppState.screenState = 18;
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                } else
                {
                    AppState.cursorX2 = 1;
                    AppState.listMode = 0;
                    max99.canv.repaint();
                }
            } else
            if(parts[2].compareTo("4") == 0 && AppState.activeFlag == 0)
            {
                if(parts[1].compareTo("0") == 0)
                {
                    AppState.screenState = 15;
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("1") == 0)
                {
                    AppState.screenState = 16;
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                } else
                if(parts[1].compareTo("2") == 0)
                {
                    AppState.screenState = 17;
                    AppState.inputMode = 0;
                    max99.canv.repaint();
                }
            }
        } else
        if(parts[0].compareTo("7") == 0)
        {
            if(("" + AppState.archiveList.elementAt(AppState.selectedIndex)).compareTo("") == 0)
            {
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("1") == 0)
                    {
                        RequestThread request1 = new RequestThread(AppState.baseUrl2 + "profiles.php?s=" + AppState.sentinel + "" + AppState.accountId.trim().toLowerCase() + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                        request1.start();
                        AppState.inputMode = 0;
                    } else
                    if(parts[1].compareTo("3") == 0)
                    {
                        VoiceRecorder.mode = 1;
                        VoiceRecorder recorder = new VoiceRecorder(AppState.accountId);
                        Thread recorderThread = new Thread(recorder);
                        recorderThread.start();
                        AppState.inputMode = 0;
                    } else
                    if(parts[1].compareTo("4") == 0)
                    {
                        int extended = AppState.max99Contacts.length;
                        String menuOptions[] = new String[extended];
                        if(extended > 0)
                        {
                            for(int i = 0; i < extended; i++)
                                menuOptions[i] = split(AppState.max99Contacts[i], (char)209)[0];

                            AppState.emoteCodes = menuOptions;
                            AppState.contactName = "Create group";
                            AppState.inputMode = 0;
                            AppState.emoteName = "45";
                            AppState.listStart = AppState.screenState;
                            AppState.cursorPositions[20] = 0;
                            AppState.screenState = 20;
                            max99.canv.repaint();
                        } else
                        {
                            AppState.inputMode = 0;
                            AppState.listMode = 0;
                            AppState.screenState = 7;
                            showDialog("Error", "You can't create group chat, None of your contacts is online", "", "Continue", 0);
                        }
                    } else
                    if(parts[1].compareTo("6") == 0)
                    {
                        removeCurrentChat();
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    {
                        AppState.cursorX2 = 1;
                        AppState.listMode = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0 && AppState.activeFlag == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        AppState.screenState = 13;
                        AppState.inputMode = 0;
                        AppState.max99Specs[10] = AppState.accountId;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsE(AppState.accountId, "0"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0 && AppState.activeFlag == 2)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        fileSender = null;
                        fileSender = new CameraThread();
                        fileSender.start();
                        AppState.inputMode = 0;
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        FileBrowser.mode = 0;
                        FileBrowser browser = new FileBrowser(new byte[3], "/", 2, 3, "-1");
                        browser.start();
                        AppState.inputMode = 0;
                    }
                }
                if(parts[2].compareTo("4") == 0 && AppState.activeFlag == 5)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        int size = ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).size();
                        String chatText = "";
                        for(int j = 0; j < size; j++)
                            chatText = chatText + ((Vector)AppState.friendList.elementAt(AppState.selectedIndex)).elementAt(j).toString() + " : " + ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).elementAt(j).toString() + "\n\r";

                        String filename = formatEntry((new Date(System.currentTimeMillis())).toString());
                        FileBrowser.mode = 1;
                        FileBrowser browser = new FileBrowser(chatText.getBytes(), "/", 2, 4, filename + ".txt");
                        browser.start();
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        AppState.inputMode = 0;
                        int size = ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).size();
                        if(size > 0)
                        {
                            AppState.inputBox.setString(((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).elementAt(size - 1).toString());
                            max99.curr = AppState.inputBox;
                            max99.dsp.setCurrent(AppState.inputBox);
                            AppState.inputBox.setCommandListener(max99.canv);
                        } else
                        {
                            showDialog("Error", "No text found on the current chat screen", "", "Continue", 0);
                        }
                    }
                }
            } else
            if(("" + AppState.archiveList.elementAt(AppState.selectedIndex)).compareTo("") == 0)
            {
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsB(AppState.accountId, "40"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsB(AppState.accountId, "41"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsB(AppState.accountId, "43"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("3") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsB(AppState.accountId, "42"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("5") == 0)
                    {
                        showDialog("Leaving..", "Please wait..", "", "Continue", 1);
                        connection.send(TextCodec.encodeOneFieldE(AppState.accountId));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    {
                        AppState.cursorX2 = 1;
                        AppState.listMode = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        int extended = ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).size();
                        String fullHistory = "";
                        for(int i = 0; i < extended; i++)
                            fullHistory = fullHistory + ((Vector)AppState.friendList.elementAt(AppState.selectedIndex)).elementAt(i).toString() + " : " + ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).elementAt(i).toString() + "\n\r";

                        String time = formatEntry((new Date(System.currentTimeMillis())).toString());
                        FileBrowser.mode = 1;
                        FileBrowser browser = new FileBrowser(fullHistory.getBytes(), "/", 2, 4, time + ".txt");
                        browser.start();
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        AppState.inputMode = 0;
                        int extended = ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).size();
                        if(extended > 0)
                        {
                            AppState.inputBox.setString(((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).elementAt(extended - 1).toString());
                            max99.curr = AppState.inputBox;
                            max99.dsp.setCurrent(AppState.inputBox);
                            AppState.inputBox.setCommandListener(max99.canv);
                        } else
                        {
                            showDialog("Error", "No text found on the current chat screen", "", "Continue", 0);
                        }
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                        connection.send(TextCodec.encodeEmptyG());
                    }
                }
                if(parts[2].compareTo("4") == 0)
                {
                    AppState.cursorX2 = 1;
                    max99.canv.repaint();
                }
            } else
            if(("" + AppState.archiveList.elementAt(AppState.selectedIndex)).compareTo("") == 0)
            {
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        int extended = AppState.max99Contacts.length;
                        String menuOptions[] = new String[extended];
                        if(extended <= 0)
                        {
                            AppState.inputMode = 0;
                            AppState.listMode = 0;
                            AppState.screenState = 7;
                            showDialog("Error", "You can't invite this time, None of your contacts is online", "", "Continue", 0);
                        } else
                        {
                            for(int i = 0; i < extended; i++)
                                menuOptions[i] = split(AppState.max99Contacts[i], (char)209)[0];

                            AppState.emoteCodes = menuOptions;
                            AppState.contactName = "Invite friend";
                            AppState.inputMode = 0;
                            AppState.emoteName = "49";
                            AppState.listStart = AppState.screenState;
                            AppState.cursorPositions[20] = 0;
                            AppState.screenState = 20;
                            max99.canv.repaint();
                        }
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsB(AppState.accountId, "42"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsB(AppState.accountId, "41"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("4") == 0)
                    {
                        showDialog("Leaving..", "Please wait..", "", "Continue", 1);
                        connection.send(TextCodec.encodeOneFieldH(AppState.accountId));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    {
                        AppState.cursorX2 = 1;
                        AppState.listMode = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0 && AppState.activeFlag == 3)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        int size = ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).size();
                        String chatText = "";
                        for(int j = 0; j < size; j++)
                            chatText = chatText + ((Vector)AppState.friendList.elementAt(AppState.selectedIndex)).elementAt(j).toString() + " : " + ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).elementAt(j).toString() + "\n\r";

                        String filename = formatEntry((new Date(System.currentTimeMillis())).toString());
                        FileBrowser.mode = 1;
                        FileBrowser browser = new FileBrowser(chatText.getBytes(), "/", 2, 4, filename + ".txt");
                        browser.start();
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        AppState.inputMode = 0;
                        int size = ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).size();
                        if(size > 0)
                        {
                            AppState.inputBox.setString(((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).elementAt(size - 1).toString());
                            max99.curr = AppState.inputBox;
                            max99.dsp.setCurrent(AppState.inputBox);
                            AppState.inputBox.setCommandListener(max99.canv);
                        } else
                        {
                            showDialog("Error", "No text found on the current chat screen", "", "Continue", 0);
                        }
                    }
                }
            } else
            if(("" + AppState.archiveList.elementAt(AppState.selectedIndex)).compareTo("") == 0)
            {
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsB(AppState.accountId, "44"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        AppState.inputBoxMode = 1;
                        AppState.inputMode = 0;
                        max99.curr = AppState.inputBox;
                        max99.dsp.setCurrent(AppState.inputBox);
                        AppState.inputBox.setCommandListener(max99.canv);
                    } else
                    if(parts[1].compareTo("3") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsF("join#" + AppState.accountId, AppState.max99Specs[26].toLowerCase().trim()));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("4") == 0)
                    {
                        AppState.screenState = 18;
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("5") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsF("leave#" + AppState.accountId, AppState.max99Specs[26].toLowerCase().trim()));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    {
                        AppState.cursorX2 = 1;
                        AppState.listMode = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsB(AppState.accountId, "40"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        connection.send(TextCodec.encodeTwoFieldsB(AppState.accountId, "41"));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        showDialog("Leaving..", "Please wait..", "", "Continue", 1);
                        connection.send(TextCodec.encodeOneFieldE(AppState.accountId));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    }
                }
            } else
            if(("" + AppState.archiveList.elementAt(AppState.selectedIndex)).compareTo("") != 0 && ("" + AppState.archiveList.elementAt(AppState.selectedIndex)).compareTo("") != 0)
            {
                if(("" + AppState.archiveList.elementAt(AppState.selectedIndex)).compareTo("") == 0 && parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        AppState.inputMode = 0;
                        showDialog("Help", "For a list of supported yahoo room commands write .help in room", "", "Continue", 0);
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        AppState.emoteCodes = split(AppState.emptyStatus, ',');
                        AppState.listStart = AppState.screenState;
                        AppState.contactName = "Select User";
                        AppState.emoteName = "55";
                        AppState.itemY[20] = AppState.lineHeight + 12;
                        AppState.cursorPositions[20] = 0;
                        AppState.screenState = 20;
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        showDialog("Info", "Leaving room..", "", "Continue", 1);
                        connection.send(TextCodec.encodeTwoFieldsP(AppState.accountId, ""));
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    }
                }
            } else
            {
                if(parts[2].compareTo("3") == 0)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                        connection.send(TextCodec.encodeOneFieldG(AppState.accountId));
                    } else
                    if(parts[1].compareTo("2") == 0)
                    {
                        removeCurrentChat();
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    {
                        AppState.cursorX2 = 1;
                        AppState.listMode = 0;
                        max99.canv.repaint();
                    }
                } else
                if(parts[2].compareTo("4") == 0 && AppState.activeFlag == 1)
                {
                    if(parts[1].compareTo("0") == 0)
                    {
                        int size = ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).size();
                        String chatText = "";
                        for(int j = 0; j < size; j++)
                            chatText = chatText + ((Vector)AppState.friendList.elementAt(AppState.selectedIndex)).elementAt(j).toString() + " : " + ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).elementAt(j).toString() + "\n\r";

                        String filename = formatEntry((new Date(System.currentTimeMillis())).toString());
                        FileBrowser.mode = 1;
                        FileBrowser browser = new FileBrowser(chatText.getBytes(), "/", 2, 4, filename + ".txt");
                        browser.start();
                        AppState.inputMode = 0;
                        max99.canv.repaint();
                    } else
                    if(parts[1].compareTo("1") == 0)
                    {
                        AppState.inputMode = 0;
                        int size = ((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).size();
                        if(size > 0)
                        {
                            AppState.inputBox.setString(((Vector)AppState.blockedList.elementAt(AppState.selectedIndex)).elementAt(size - 1).toString());
                            max99.curr = AppState.inputBox;
                            max99.dsp.setCurrent(AppState.inputBox);
                            AppState.inputBox.setCommandListener(max99.canv);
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
                AppState.connector.clear();
                AppState.connector.put("" + AppState.checkboxStates[2], 5);
                AppState.connector.put("" + AppState.checkboxStates[3], 6);
                AppState.connector.put("" + AppState.checkboxStates[4], 7);
                AppState.connector.put("" + AppState.checkboxStates[5], 8);
                AppState.connector.put("" + AppState.selectionState[0], 11);
                AppState.connector.put("" + AppState.selectionState[1], 12);
                AppState.connector.put("" + AppState.selectionState[2], 13);
                AppState.connector.put("" + AppState.selectionState[3], 14);
                AppState.connector.put("" + AppState.checkboxStates[6], 17);
                AppState.connector.put("" + AppState.selectionState[4], 18);
                AppState.connector.put("" + AppState.checkboxStates[7], 29);
                AppState.connector.put("" + AppState.checkboxStates[8], 33);
                AppState.connector.put("" + AppState.max99Specs[48], 34);
                AppState.connector.put("" + AppState.max99Specs[49], 35);
                AppState.connector.save();
                showDialog("Info", "Settings saved!", "", "Continue", 0);
                AppState.screenState = 5;
                AppState.cursorPositions[5] = 0;
            } else
            if(parts[1].compareTo("1") == 0)
            {
                AppState.screenState = 23;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("2") == 0)
            {
                AppState.screenState = 26;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("3") == 0)
            {
                AppState.screenState = 28;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("4") == 0)
            {
                ImageStore.deleteImage("MAX99_2");
                FileDownloader loader = new FileDownloader(AppState.baseUrl2 + "f.png", -3);
                loader.start();
                showDialog("Info", "Emoticons being updated...", "", "Continue", 1);
            }
        } else
        if(parts[0].compareTo("9") == 0)
        {
            SmsSender smsClient = new SmsSender(AppState.max99Specs[12], AppState.max99Specs[22] + " invites you to join max99 mobile instant messenger, you can download max99 from wap.messenger.example", 1);
            smsClient.start();
        } else
        if(parts[0].compareTo("10") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                connection.send(TextCodec.encodeFourFieldsC("" + AppState.contactList.elementAt(AppState.contactList.size() - 1), "", "0", "1"));
                AppState.contactList.removeElement("" + AppState.contactList.elementAt(AppState.contactList.size() - 1));
                AppState.messageList.removeElement("" + AppState.messageList.elementAt(AppState.messageList.size() - 1));
                AppState.itemY[AppState.screenState] = AppState.lineHeight + 12;
                showDialog("Message", "please wait..", "Back", "", 1);
                if(AppState.contactList.size() == 0)
                {
                    if(AppState.clockSeconds == 0)
                        AppState.screenState = 5;
                    else
                        AppState.screenState = 1;
                }
            } else
            if(parts[1].compareTo("1") == 0)
            {
                connection.send(TextCodec.encodeTwoFieldsE("" + AppState.contactList.elementAt(AppState.contactList.size() - 1), "0"));
                AppState.contactList.removeElement("" + AppState.contactList.elementAt(AppState.contactList.size() - 1));
                AppState.messageList.removeElement("" + AppState.messageList.elementAt(AppState.messageList.size() - 1));
                AppState.itemY[AppState.screenState] = AppState.lineHeight + 12;
                showDialog("Message", "please wait..", "Back", "", 1);
                if(AppState.contactList.size() == 0)
                {
                    if(AppState.clockSeconds == 0)
                        AppState.screenState = 5;
                    else
                        AppState.screenState = 1;
                }
            } else
            if(parts[1].compareTo("2") == 0)
            {
                AppState.contactList.removeElement("" + AppState.contactList.elementAt(AppState.contactList.size() - 1));
                AppState.messageList.removeElement("" + AppState.messageList.elementAt(AppState.messageList.size() - 1));
                AppState.itemY[AppState.screenState] = AppState.lineHeight + 12;
                if(AppState.contactList.size() == 0)
                {
                    if(AppState.clockSeconds == 0)
                        AppState.screenState = 5;
                    else
                        AppState.screenState = 1;
                }
            } else
            if(parts[1].compareTo("3") == 0)
            {
                AppState.contactList.removeAllElements();
                AppState.messageList.removeAllElements();
                AppState.screenState = 5;
            } else
            if(parts[1].compareTo("4") == 0)
            {
                showDialog("Message", "please wait..", "Back", "", 1);
                connection.send(TextCodec.encodeTwoFieldsE("1", "1"));
                if(AppState.clockSeconds == 0)
                    AppState.screenState = 5;
                else
                    AppState.screenState = 1;
            }
            max99.canv.repaint();
        } else
        if(parts[0].compareTo("11") == 0)
        {
            if(parts[1].compareTo("0") == 0)
                connection.send(TextCodec.encodeFiveFieldsB(AppState.max99Specs[17], AppState.max99Specs[18], AppState.max99Specs[19], AppState.max99Specs[20], AppState.max99Specs[21]));
        } else
        if(parts[0].compareTo("13") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                connection.send(TextCodec.encodeFourFieldsC(AppState.max99Specs[10], AppState.max99Specs[11], "1", "1"));
                AppState.max99Specs[10] = "";
                AppState.max99Specs[11] = "";
                showDialog("Message", "Your add request is being sent...", "Back", "", 0);
                AppState.screenState = 5;
            }
        } else
        if(parts[0].compareTo("14") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                BrowserMidlet browser = new BrowserMidlet(AppState.max99Specs[46]);
                BrowserMidlet.reloadPending = true;
                browser.start();
            }
        } else
        if(parts[0].compareTo("15") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                if(indexOfText(AppState.max99Specs[23], ":") > 0)
                    connection.send(TextCodec.encodeTwoFieldsO(AppState.max99Specs[23], sessionToken));
                else
                    connection.send(TextCodec.encodeOneFieldD(AppState.max99Specs[23]));
            }
        } else
        if(parts[0].compareTo("16") == 0)
        {
            if(parts[1].compareTo("0") == 0)
                connection.send(TextCodec.encodeOneFieldB(AppState.max99Specs[24]));
        } else
        if(parts[0].compareTo("17") == 0)
        {
            if(parts[1].compareTo("0") == 0)
                connection.send(TextCodec.encodeOneFieldC(AppState.max99Specs[25]));
        } else
        if(parts[0].compareTo("18") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                AppState.connector.clear();
                AppState.connector.put("" + AppState.max99Specs[26], 15);
                AppState.connector.put("" + AppState.max99Specs[27], 16);
                AppState.connector.save();
                showDialog("Info", "Setup complete!", "", "Continue", 0);
            } else
            if(parts[1].compareTo("1") == 0)
            {
                if(AppState.max99Specs[26].equals("") || AppState.max99Specs[27].equals(""))
                {
                    showDialog("Info", "Empty username or password is not allowed", "", "Continue", 0);
                } else
                {
                    RequestThread request7 = new RequestThread(AppState.sendText + "" + AppState.max99Specs[26].toLowerCase().trim() + "&pass=" + AppState.max99Specs[27].toLowerCase().trim() + "&regid=" + AppState.max99Specs[5].toLowerCase().trim(), 2);
                    request7.start();
                    AppState.screenState = AppState.alertList.size() <= 0 ? 6 : 7;
                    showDialog("Info", "Multi set login command executed successfully", "", "Continue", 0);
                }
            } else
            if(parts[1].compareTo("2") == 0)
            {
                connection.send(TextCodec.encodeTwoFieldsF("", AppState.max99Specs[26].toLowerCase().trim()));
                AppState.screenState = AppState.alertList.size() <= 0 ? 6 : 7;
                showDialog("Info", "Your multi set disconnected", "", "Continue", 0);
            } else
            if(parts[1].compareTo("3") == 0)
                showDialog("Help", "Create 12 IDs , like max1, max2, max3 ....max12, don't make ids like max01 , max02 etc, your IDs must contain digits 1 to 12 in the end, then put first id in the setup alongwith password of all IDs, note that password of all ids in your kick series should be same, you can Login/Logout your multi IDs from the setup section.", "Continue", "", 0);
        } else
        if(parts[0].compareTo("22") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                connection.send(TextCodec.encodeTwoFieldsH(AppState.max99Specs[28], AppState.max99Specs[29]));
                AppState.max99Specs[28] = "";
                AppState.max99Specs[29] = "";
            }
        } else
        if(parts[0].compareTo("23") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                AppState.connector.clear();
                AppState.connector.put(AppState.max99Specs[30], 19);
                AppState.connector.put(AppState.max99Specs[31], 20);
                AppState.connector.put(AppState.max99Specs[32], 21);
                AppState.connector.put(AppState.max99Specs[33], 22);
                AppState.connector.put(AppState.max99Specs[34], 23);
                AppState.connector.put(AppState.max99Specs[35], 24);
                AppState.connector.put(AppState.max99Specs[36], 25);
                AppState.connector.put(AppState.max99Specs[37], 26);
                AppState.connector.put(AppState.max99Specs[38], 27);
                AppState.connector.put(AppState.max99Specs[39], 28);
                AppState.connector.save();
                AppState.screenState = 8;
                showDialog("Info", "QText Setup complete!", "", "Continue", 0);
            }
        } else
        if(parts[0].compareTo("24") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                FileDownloader loader = new FileDownloader(parts[2], -1);
                loader.start();
                showDialog("Message", "Please wait.", "Back", "", 1);
            } else
            if(parts[1].compareTo("1") == 0)
            {
                FileDownloader loader = new FileDownloader(parts[2], -2);
                loader.start();
                showDialog("Message", "Please wait.", "Back", "", 1);
            } else
            if(parts[1].compareTo("2") == 0)
            {
                AppState.screenState = 5;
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
                recorder.mediaUrl = parts[2];
                recorderThread.start();
                showDialog("Message", "Please wait.", "Back", "", 1);
            } else
            if(parts[1].compareTo("1") == 0)
            {
                AppState.screenState = 5;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("26") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                if(AppState.max99Specs[43].compareTo("") != 0 && AppState.max99Specs[44].compareTo("") != 0)
                {
                    AppState.connector.clear();
                    AppState.connector.put("" + AppState.max99Specs[43], 30);
                    AppState.connector.put("" + AppState.max99Specs[44], 31);
                    AppState.connector.save();
                    AppState.keyBackCode = AppState.max99Specs[43];
                    AppState.keyEndCode = AppState.max99Specs[44];
                    AppState.screenState = 8;
                    showDialog("Message", "Key mapping complete", "Back", "", 0);
                } else
                {
                    showDialog("Message", "Please fill complete details", "Back", "", 0);
                }
            } else
            if(parts[1].compareTo("1") == 0)
            {
                AppState.screenState = 5;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("27") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                int tempIndex = openChat(AppState.max99Specs[45].toLowerCase().trim(), 0, 1);
                selectChat(tempIndex, 1);
            }
        } else
        if(parts[0].compareTo("28") == 0)
        {
            if(parts[1].compareTo("0") == 0)
                return;
        } else    
        if(parts[0].compareTo("29") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                AppState.screenState = 5;
                max99.canv.repaint();
            }
        } else
        if(parts[0].compareTo("30") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                connection.send(TextCodec.encodeFourFieldsE(AppState.max99Specs[50].toLowerCase().trim(), AppState.max99Specs[51].trim(), "5", "I am on max99 :)"));
                AppState.screenState = 5;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("1") == 0)
            {
                connection.send(TextCodec.encodeEmptyI());
                AppState.screenState = 5;
                max99.canv.repaint();
            } else
            if(parts[1].compareTo("2") == 0)
            {
                AppState.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("3") == 0)
            {
                AppState.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("4") == 0)
            {
                AppState.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("5") == 0)
            {
                AppState.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("6") == 0)
            {
                connection.send(TextCodec.encodeFourFieldsD(AppState.max99Specs[56].toLowerCase().trim(), AppState.max99Specs[57].trim(), "5", "I am on max99 :)"));
                AppState.screenState = 5;
                showDialog("Message", "Feature not available at the moment", "Back", "", 0);
            } else
            if(parts[1].compareTo("7") == 0)
                connection.send(TextCodec.encodeEmptyH());
            else
            if(parts[1].compareTo("8") == 0)
            {
                AppState.connector.clear();
                AppState.connector.put(AppState.max99Specs[50], 36);
                AppState.connector.put(AppState.max99Specs[51], 37);
                AppState.connector.put(AppState.max99Specs[52], 38);
                AppState.connector.put(AppState.max99Specs[53], 39);
                AppState.connector.put(AppState.max99Specs[54], 40);
                AppState.connector.put(AppState.max99Specs[55], 41);
                AppState.connector.put(AppState.max99Specs[56], 42);
                AppState.connector.put(AppState.max99Specs[57], 43);
                AppState.connector.put(AppState.checkboxStates[9] + "", 44);
                AppState.connector.save();
                showDialog("Message", "IM details saved", "Back", "", 0);
            } else
            if(parts[1].compareTo("9") == 0)
            {
                AppState.screenState = 5;
                showDialog("Message", sendLoginCommands(), "Back", "", 0);
            }
        } else
        if(parts[0].compareTo("31") == 0)
        {
            if(parts[1].compareTo("1") == 0)
            {
                RequestThread request9 = new RequestThread(AppState.footerText + "?ques=" + TextUtil.urlEncode(AppState.headerText) + "" + TextUtil.urlEncode(AppState.max99Specs[58]), 5);
                request9.start();
            }
        } else
        if(parts[0].compareTo("32") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                connection.send(TextCodec.encodeTwoFieldsG("", AppState.max99Specs[59]));
                AppState.screenState = 5;
                showDialog("Message", "Please wait...", "Back", "", 1);
            }
        } else
        if(parts[0].compareTo("33") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                FileBrowser.mode = 0;
                FileBrowser.imageMode = 0;
                FileBrowser browser = new FileBrowser(new byte[3], "/", 2, 3, "-1");
                browser.start();
            } else
            if(parts[1].compareTo("1") == 0)
            {
                if(FileBrowser.instance != null)
                    FileBrowser.instance.selectNext();
            } else
            if(parts[1].compareTo("2") == 0)
            {
                if(FileBrowser.instance != null)
                    FileBrowser.instance.selectPrevious();
            } else
            if(parts[1].compareTo("3") == 0)
            {
                if(FileBrowser.instance != null)
                {
                    FileBrowser.instance.confirmSelection();
                    VoiceRecorder.finished = 4;
                }
            } else
            if(parts[1].compareTo("4") == 0)
            {
                showDialog("Message", "Please wait...", "Back", "", 1);
                AppState.connector.clear();
                AppState.connector.put(AppState.max99Specs[60], 45);
                AppState.connector.save();
                showDialog("Message", "Path saved", "Back", "", 0);
            }
        } else
        if(parts[0].compareTo("-1") == 0)
        {
            if(parts[2].compareTo("[checkbox]") == 0)
            {
                int index = Integer.parseInt(parts[3]);
                if(AppState.checkboxStates[index] == 0)
                    AppState.checkboxStates[index] = 1;
                else
                    AppState.checkboxStates[index] = 0;
            } else
            if(parts[2].compareTo("[group]") == 0)
            {
                int index = Integer.parseInt(parts[3]);
                if(AppState.featureFlags[index] == 0)
                    AppState.featureFlags[index] = 1;
                else
                    AppState.featureFlags[index] = 0;
            } else
            if(parts[2].compareTo("[textbox]") == 0)
            {
                AppState.textBoxes[AppState.fontHeightAdjust].setString(AppState.max99Specs[AppState.fontHeightAdjust]);
                max99.curr = AppState.textBoxes[AppState.fontHeightAdjust];
                max99.dsp.setCurrent(AppState.textBoxes[AppState.fontHeightAdjust]);
                AppState.textBoxes[AppState.fontHeightAdjust].setCommandListener(max99.canv);
            } else
            if(parts[2].compareTo("[list]") == 0)
            {
                AppState.screenState = 7;
                if(parts[1].compareTo("40") == 0)
                    connection.send(TextCodec.encodeTwoFieldsA(AppState.accountId, parts[3]));
                else
                if(parts[1].compareTo("41") == 0)
                {
                    int tempIndex = openChat(parts[3], 0, 1);
                    selectChat(tempIndex, 1);
                } else
                if(parts[1].compareTo("42") == 0)
                {
                    RequestThread request9 = new RequestThread(AppState.baseUrl2 + "profiles.php?s=" + AppState.sentinel + "" + parts[3].trim().toLowerCase() + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                    request9.start();
                    AppState.inputMode = 0;
                } else
                if(parts[1].compareTo("43") == 0)
                    connection.send(TextCodec.encodeTwoFieldsD(AppState.accountId, parts[3]));
                else
                if(parts[1].compareTo("44") == 0)
                    connection.send(TextCodec.encodeTwoFieldsF("kick#" + AppState.accountId + "%" + parts[3], AppState.max99Specs[26].toLowerCase().trim()));
                else
                if(parts[1].compareTo("45") == 0)
                    connection.send(TextCodec.encodeTwoFieldsI(parts[3], AppState.accountId));
                else
                if(parts[1].compareTo("46") == 0)
                {
                    AppState.screenState = 5;
                    if(parts[3].compareTo("Chat") == 0)
                    {
                        int tempIndex = openChat(AppState.contactName, 0, 1);
                        selectChat(tempIndex, 1);
                    } else
                    if(parts[3].compareTo("Nimbuzz Chat") == 0)
                    {
                        int tempIndex = openChat(AppState.contactName, 4, 1);
                        selectChat(tempIndex, 1);
                    } else
                    if(parts[3].compareTo("") == 0)
                    {
                        int tempIndex = openChat(AppState.contactName, 5, 1);
                        selectChat(tempIndex, 1);
                    } else
                    if(parts[3].compareTo("Send offline message") == 0)
                    {
                        AppState.screenState = 22;
                        AppState.max99Specs[28] = AppState.contactName;
                    } else
                    if(parts[3].compareTo("Send picture") == 0)
                    {
                        fileSender = null;
                        fileSender = new CameraThread();
                        fileSender.start();
                        AppState.screenState = 5;
                    } else
                    if(parts[3].compareTo("Send voice message") == 0)
                    {
                        new Thread();
                        VoiceRecorder.mode = 1;
                        VoiceRecorder recorder = new VoiceRecorder(AppState.accountId);
                        Thread recorderThread = new Thread(recorder);
                        recorderThread.start();
                        AppState.screenState = 5;
                    } else      
                    if(parts[3].compareTo("Delete contact") == 0)
                        connection.send(TextCodec.encodeOneFieldG(AppState.contactName));
                    else
                    if(parts[3].compareTo("Delete Nimbuzz contact") == 0)
                        connection.send(TextCodec.encodeOneFieldG(AppState.contactName));
                    else
                    if(parts[3].compareTo("Delete Yahoo contact") == 0)
                        connection.send(TextCodec.encodeOneFieldG(AppState.contactName));
                    else
                    if(parts[3].compareTo("Check profile") == 0)
                    {
                        RequestThread request9 = new RequestThread(AppState.baseUrl2 + "profiles.php?s=" + AppState.sentinel + "" + AppState.contactName.trim().toLowerCase() + "" + AppState.max99Specs[5].trim().toLowerCase(), 1);
                        request9.start();
                    }
                } else
                if(parts[1].compareTo("47") == 0)
                {
                    if(AppState.confirmState == 1 && AppState.checkboxStates[7] == 1)
                    {
                        AppState.chatBuffer = AppState.chatBuffer + parts[3];
                        AppState.screenState = 7;
                        max99.canv.repaint();
                        return;
                    }
                    String prevString = AppState.inputBox.getString();
                    AppState.inputBox.setString(prevString + parts[3]);
                    max99.curr = AppState.inputBox;
                    max99.dsp.setCurrent(AppState.inputBox);
                    AppState.inputBox.setCommandListener(max99.canv);
                } else
                if(parts[1].compareTo("48") == 0)
                {
                    int foundIndex = parts[3].indexOf("]");
                    String chatid = parts[3].substring(foundIndex + 2);
                    connection.send(TextCodec.encodeOneFieldD(chatid));
                } else
                if(parts[1].compareTo("49") == 0)
                    connection.send(TextCodec.encodeTwoFieldsJ(AppState.accountId, parts[3]));
                else
                if(parts[1].compareTo("50") == 0)
                {
                    if(parts[3].compareTo("Send") == 0)
                    {
                        if(AppState.chatBuffer.compareTo("") != 0)
                        {
                            AppState.sendMessage(1);
                            AppState.confirmState = 0;
                        }
                    } else
                    if(parts[3].compareTo("Add emoticon") == 0)
                    {
                        AppState.screenState = 21;
                        max99.canv.repaint();
                    } else
                    if(parts[3].compareTo("Add QText") == 0)
                    {
                        AppState.showQuickTextMenu();
                        max99.canv.repaint();
                    } else
                    if(parts[3].compareTo("Insert symbol") == 0)
                    {
                        AppState.confirmState = 0;
                        AppState.inputBox.setString(AppState.chatBuffer);
                        max99.curr = AppState.inputBox;
                        max99.dsp.setCurrent(AppState.inputBox);
                        AppState.inputBox.setCommandListener(max99.canv);
                    }
                } else
                if(parts[1].compareTo("51") == 0)
                    connection.send(TextCodec.encodeTwoFieldsE(parts[3], "2"));
                else
                if(parts[1].compareTo("52") == 0)
                {
                    AppState.screenState = 5;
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
                    connection.send(TextCodec.encodeTwoFieldsG(new_status, ""));
                } else
                if(parts[1].compareTo("53") == 0)
                {
                    AppState.fileEntries = new int[0];
                    if(parts[3].equals(".."))
                    {
                        if(AppState.contactName.equals(""))
                        {
                            FileBrowser browser_main = new FileBrowser(new byte[3], "/", 2, 3, "-1");
                            browser_main.start();
                            return;
                        }
                        String loc = AppState.contactName;
                        // parent directory: last '/' before the trailing one
                        int pos = loc.lastIndexOf('/', loc.length() - 2);
                        String tmp_loc = "";
                        if(pos == -1)
                            tmp_loc = "/";
                        else
                            tmp_loc = loc.substring(0, pos + 1);
                        FileBrowser browser_main = new FileBrowser(new byte[3], tmp_loc, 2, 3, "-1");
                        browser_main.start();
                    } else
                    if(parts[3].endsWith("/"))
                    {
                        if(FileBrowser.mode == 1)
                        {
                            String menu[] = (new String[] {
                                "Open directory", "Use this directory"
                            });
                            AppState.emoteCodes = menu;
                            AppState.listStart = AppState.screenState;
                            AppState.contactName += parts[3];
                            AppState.emoteName = "54";
                            AppState.itemY[20] = AppState.lineHeight + 12;
                            AppState.cursorPositions[20] = 0;
                            AppState.screenState = 20;
                            max99.canv.repaint();
                        } else
                        {
                            FileBrowser browser_main = new FileBrowser(new byte[3], AppState.contactName + parts[3], 2, 3, "-1");
                            browser_main.start();
                        }
                    } else
                    if(FileBrowser.imageMode == 1 && (parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".jpg") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".png") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".gif") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".bmp")))
                    {
                        try
                        {
                            FileBrowser browser_main = new FileBrowser(new byte[3], "file://localhost/" + AppState.contactName + parts[3], 0, 0, "-1");
                            browser_main.start();
                        }
                        catch(Exception io)
                        {
                            showDialog("Error ", "An error occured while opening file, reason: " + io.toString(), "", "Back", 0);
                        }
                    } else
                    if((parts[3].toLowerCase().substring(parts[3].length() - 4).equals("") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals(".wav") || parts[3].toLowerCase().substring(parts[3].length() - 4).equals("")) && FileBrowser.imageMode == 0)
                    {
                        try
                        {
                            FileBrowser.imageMode = 0;
                            FileBrowser browser_main = new FileBrowser(new byte[3], "file://localhost/" + AppState.contactName + parts[3], 0, 0, "-1");
                            browser_main.start();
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
                    if(parts[3].equals("Use this directory"))
                    {
                        FileBrowser browser_main = new FileBrowser(new byte[3], "file://localhost/" + AppState.contactName, 1, 0, FileBrowser.filter);
                        browser_main.start();
                        FileBrowser.mode = 0;
                    } else
                    if(parts[3].equals("Open directory"))
                    {
                        FileBrowser browser_main = new FileBrowser(new byte[3], AppState.contactName, 2, 4, "-1");
                        browser_main.start();
                    }
                } else
                if(parts[1].compareTo("55") == 0)
                {
                    int tempIndex = openChat(parts[3], 5, 1);
                    selectChat(tempIndex, 1);
                }
            }
            max99.canv.repaint();
        } else
        if(parts[0].compareTo("[radio]") == 0)
        {
            int min = Integer.parseInt(parts[2]);
            int max = Integer.parseInt(parts[3]);
            int selectedOne = Integer.parseInt(parts[1]);
            for(int i = min; i < max + 1; i++)
                if(i == selectedOne)
                    AppState.selectionState[i] = 1;
                else
                    AppState.selectionState[i] = 0;

            max99.canv.repaint();
        } else
        if(parts[0].compareTo("[picture]") == 0)
        {
            if(parts[1].compareTo("0") == 0)
                fileSender.capturePicture();
        } else    
        if(parts[0].compareTo("-2") == 0)
        {
            if(parts[1].compareTo("0") == 0)
            {
                RequestThread request10 = new RequestThread(parts[2], 1);
                request10.start();
            } else
            if(parts[1].compareTo("1") == 0)
            {
                try
                {
                    AppState.app.platformRequest(parts[2]);
                }
                catch(Exception e)
                {
                    showDialog("Error", "Error while opening browser, reason : " + e.getMessage(), "", "Back", 0);
                }
            }
        }
    }

    public static void handleServerMessage(String data)
    {
        try
        {
            if(indexOfText(data, "") == 0)
            {
                String authType = extractField(data, 1);
                String authData = extractField(data, 2);
                String authExtra = extractField(data, 3);
                if(authType.compareTo("15") == 0)
                {
                    String authUrl = extractField(data, 4);
                    FileDownloader loader = new FileDownloader(authUrl, -4);
                    loader.start();
                } else
                if(authType.compareTo("16") == 0)
                {
                    String authUrl = extractField(data, 4);
                    FileDownloader loader = new FileDownloader(authUrl, -4);
                    loader.start();
                }
                Integer.parseInt(authType);
                showDialog(authData, authExtra, "", "Continue", 0);
            } else
            if(indexOfText(data, "") == 0)
            {
                String userPassword = AppState.max99Specs[6].trim();
                String fullPass = extractField(data, 1) + userPassword;
                AppState.sentinel = extractField(data, 2);
                sessionToken = encodeText(userPassword + "max99" + AppState.max99Specs[5].trim().toUpperCase() + AppState.sentinel).substring(20);
                AppState.sentinel = encodeText(userPassword + AppState.max99Specs[5].trim().toLowerCase());
                String profile = transformText(fullPass, Integer.parseInt(extractField(data, 3)));
                connection.send(TextCodec.encodeDeviceInfo(AppState.max99Specs[5], profile, AppState.checkboxStates[1] + "", AppState.checkboxStates[9] + ""));
            } else
            if(indexOfText(data, "") == 0)
            {
                String responseCode = extractField(data, 1);
                if(responseCode.compareTo("1") == 0)
                {
                    showDialog("Login", "Downloading contacts...", "", "Back", 1);
                    connection.send(TextCodec.encodeOneFieldF("dddd"));
                    if(contactsSyncStarted == 0)
                    {
                        AppState.connectTimer.schedule(AppState.connectTask, 0L, 680L);
                        contactsSyncStarted = 1;
                    }
                }
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.fieldSpec = extractField(data, 1);
                parseContactList(AppState.fieldSpec, 1);
                connection.send(TextCodec.encodeEmptyA());
                if(AppState.checkboxStates[9] == 1)
                    sendLoginCommands();
                AppState.screenState = 5;
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                String authCode = encodeText(AppState.currentUrl + AppState.max99Specs[5].trim().toLowerCase()).substring(16).substring(0, 5) + encodeText(AppState.max99Specs[42].trim()).substring(0, 3);
                SmsSender smsClient = new SmsSender(AppState.max99Specs[42].trim(), "Username=" + AppState.max99Specs[5].trim().toLowerCase() + " password=" + AppState.max99Specs[6].trim() + " Your authentication code is " + authCode + "   in case of any problem visit forum.messenger.example", 0);
                smsClient.start();
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.favouriteRoomsData = extractField(data, 1);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.names1[0] = extractField(data, 1);
                AppState.names1[1] = extractField(data, 2);
                AppState.names1[2] = extractField(data, 3);
                AppState.names1[3] = extractField(data, 4);
                AppState.names1[4] = extractField(data, 5);
                showDialog("Info", "Your favourite rooms have been updated successfully", "", "Back", 0);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.baseUrl2 = extractField(data, 1);
                extractField(data, 2);
                AppState.infoLine = extractField(data, 3);
                AppState.sendText = extractField(data, 4);
                AppState.max99Specs[42] = AppState.infoLine;
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.screenState = 1;
                AppState.clockSeconds = 1;
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                String chatTypeText = extractField(data, 2);
                int tempIndex = openChat(extractField(data, 1), Integer.parseInt(chatTypeText), 0);
                selectChat(tempIndex, 1);
            } else
            if(indexOfText(data, "") == 0)
            {
                String name = extractField(data, 1);
                String msg = extractField(data, 3);
                String chatName = extractField(data, 2);
                String extracted4 = extractField(data, 4);
                String fields[] = split(extracted4 + ":", ':');
                if(fields.length < 3)
                    return;
                int chatType = Integer.parseInt(fields[2]);
                if(AppState.max99Specs[5].toLowerCase().compareTo(name) == 0 && fields[1].compareTo("0") == 0)
                    return;
                int tempIndex = openChat(chatName, chatType, 0);
                appendMessage(name, msg, fields[0], fields[1], tempIndex, 1);
                if(fields[2].equals("6") && name.toLowerCase().equals(""))
                {
                    AppState.screenState = 7;
                    AppState.emptyStatus = "";
                    max99.canv.repaint();
                }
            } else
            if(indexOfText(data, "") == 0)
            {
                String name = extractField(data, 1);
                String msg = extractField(data, 3);
                String chatName = extractField(data, 2);
                String extracted4 = extractField(data, 4);
                String fields[] = split(extracted4 + ":", ':');
                if(fields.length < 2)
                    return;
                if(AppState.max99Specs[5].toLowerCase().compareTo(name) == 0 && fields[1].compareTo("0") == 0)
                    return;
                int tempIndex = openChat(chatName, 2, 0);
                appendMessage(name, msg, fields[0], fields[1], tempIndex, 1);
            } else
            if(indexOfText(data, "") == 0)
            {
                String name = extractField(data, 1);
                String msg = extractField(data, 2);
                if(msg.equals(AppState.max99Specs[5].toLowerCase().trim()))
                {
                    int tempIndex = openChat(name, 2, 0);
                    selectChat(tempIndex, 1);
                }
            } else
            if(indexOfText(data, "") == 0)
            {
                extractField(data, 1);
                removeCurrentChat();
                AppState.backPressed = 0;
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.screenState = 10;
                AppState.messageList.addElement(extractField(data, 2) + "");
                AppState.contactList.addElement(extractField(data, 1) + "");
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                String name = extractField(data, 1);
                String msg = extractField(data, 2);
                String extracted3 = extractField(data, 3);
                String fields[] = split(extracted3 + ":", ':');
                if(fields.length < 3)
                {
                    if(AppState.max99Specs[5].toLowerCase().compareTo(name) == 0 && fields[1].compareTo("0") == 0)
                        return;
                    int tempIndex = openChat(name, 0, 0);
                    appendMessage(name, msg, fields[0], fields[1], tempIndex, 1);
                    return;
                }
                if(AppState.max99Specs[5].toLowerCase().compareTo(name) == 0 && fields[1].compareTo("0") == 0)
                    return;
                int tempIndex = openChat(name, Integer.parseInt(fields[2]), 0);
                appendMessage(name, msg, fields[0], fields[1], tempIndex, 1);
            } else
            if(indexOfText(data, "") == 0)
            {
                String text = extractField(data, 2);
                extractField(data, 1);
                String code = extractField(data, 3);
                AppState.emoteName = code;
                int chatType = Integer.parseInt(code);
                String items[] = split(text, ',');
                if(chatType == 41)
                    AppState.contactName = "Private chat";
                else
                if(chatType == 40)
                    AppState.contactName = "Kick user";
                else
                if(chatType == 42)
                    AppState.contactName = "Check profile";
                else
                if(chatType == 43)
                    AppState.contactName = "Mute user";
                else
                if(chatType == 44)
                    AppState.contactName = "Kick user";
                else
                if(chatType == 48)
                    AppState.contactName = "Join Room";
                else
                if(chatType == 51)
                    AppState.contactName = "Unblock user";
                AppState.listStart = AppState.screenState;
                AppState.inputMode = 0;
                AppState.itemY[20] = AppState.lineHeight + 12;
                AppState.cursorPositions[20] = 0;
                AppState.screenState = 20;
                AppState.emoteCodes = items;
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                try
                {
                    connection.input.close();
                    connection.output.close();
                    ((Connection)connection.socket).close();
                    connection.input = null;
                    connection.output = null;
                    connection.socket = null;
                    AppState.screenState = 2;
                    max99.canv.repaint();
                }
                catch(Exception io) { }
            } else
            if(indexOfText(data, "") == 0)
            {
                String name = extractField(data, 1);
                String msg = extractField(data, 2);
                String extracted3 = extractField(data, 3);
                String kind = extractField(data, 4);
                if(kind.compareTo("1") == 0)
                {
                    UploadThread uploader = new UploadThread(CameraThread.lastSnapshot, name, extracted3, msg, 0);
                    uploader.start();
                } else
                if(kind.compareTo("3") == 0)
                {
                    UploadThread uploader = new UploadThread(VoiceRecorder.audioData, name, extracted3, msg, 1);
                    uploader.start();
                } else
                if(kind.compareTo("5") == 0)
                {
                    AppState.screenState = 24;
                    AppState.busyText = msg;
                    AppState.dndText = extracted3;
                } else
                if(kind.compareTo("6") == 0)
                {
                    AppState.screenState = 25;
                    AppState.dcText = msg;
                    AppState.returnText = extracted3;
                }
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                String name = extractField(data, 1);
                String msg = extractField(data, 2);
                String extracted3 = extractField(data, 3);
                String extracted4 = extractField(data, 4);
                if(!extracted3.equals("-1"))
                {
                    handlePresence(AppState.fieldSpec, name, msg, extracted4, Integer.parseInt(extracted3), 1);
                } else
                {
                    if(!msg.equals(""))
                        AppState.onlineStatus = msg;
                    if(!extracted4.equals(""))
                    {
                        AppState.availableStatus = extracted4;
                        AppState.max99Specs[59] = AppState.availableStatus;
                    }
                    max99.canv.repaint();
                }
            } else
            if(indexOfText(data, "") == 0)
            {
                return;
            } else
            if(indexOfText(data, "") == 0)
            {
                String extracted1 = extractField(data, 1);
                RequestThread request11 = new RequestThread(extracted1, 1);
                request11.start();
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.screenState = Integer.parseInt(extractField(data, 1));
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                showDialog("info", "Please wait...", "", "Back", 1);
                ImageStore.deleteImage("MAX99_2");
                FileDownloader loader = new FileDownloader(AppState.baseUrl2 + "f.png", -3);
                loader.start();
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.userName = extractField(data, 1);
                int userType_tmp = Integer.parseInt(extractField(data, 2));
                parseContactList(AppState.userName, userType_tmp);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                String name = extractField(data, 1);
                String status = extractField(data, 2);
                String extracted3 = extractField(data, 3);
                String extracted4 = extractField(data, 4);
                if(!AppState.userName.equals(""))
                    handlePresence(AppState.userName, name, status, extracted4, Integer.parseInt(extracted3), 2);
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.cursorPositions[5] = 0;
                AppState.itemY[5] = AppState.lineHeight + 12;
                String name = extractField(data, 1);
                if(name.equals("nimbuzz"))
                    AppState.userName = "";
                if(name.equals(""))
                {
                    AppState.password = "";
                    AppState.contactSpec = "";
                    AppState.cursorPositions[6] = 0;
                    AppState.itemY[6] = AppState.lineHeight + 12;
                }
                AppState.cursorPositions[5] = 0;
                AppState.itemY[5] = AppState.lineHeight + 12;
            } else
            if(indexOfText(data, "") == 0)
            {
                String name = TextUtil.urlEncode(extractField(data, 1));
                String msg = TextUtil.urlEncode(extractField(data, 2));
                String extracted3 = TextUtil.urlEncode(extractField(data, 3));
                String extracted4 = extractField(data, 4);
                RequestThread request12 = new RequestThread(extracted4 + "?user=" + name + "&pass=" + msg + "&chal=" + extracted3 + "&nick=" + AppState.max99Specs[5].toLowerCase().trim(), 3);
                request12.start();
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.password = extractField(data, 1);
                int userType_tmp = Integer.parseInt(extractField(data, 2));
                parseContactList(AppState.password, userType_tmp);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
            {
                String name = extractField(data, 1);
                String msg = extractField(data, 2);
                String extracted3 = extractField(data, 3);
                String extracted4 = extractField(data, 4);
                if(!AppState.password.equals(""))
                    handlePresence(AppState.password, name, msg, extracted4, Integer.parseInt(extracted3), 3);
            } else
            if(indexOfText(data, "") == 0)
            {
                String callbackUrl = TextUtil.urlEncode(extractField(data, 1));
                String str_tmp = extractField(data, 2);
                String user = TextUtil.urlEncode(extractField(data, 3));
                if(callbackUrl.length() > 25)
                {
                    showDialog("Info", "Please wait..", "Back", "", 1);
                    RequestThread request13 = new RequestThread(str_tmp + "?user=" + user + "&curl=" + callbackUrl, 4);
                    request13.start();
                }
            } else
            if(indexOfText(data, "") == 0)
            {
                AppState.contactSpec = extractField(data, 1);
                max99.canv.repaint();
            } else
            if(indexOfText(data, "") == 0)
                AppState.emptyStatus = extractField(data, 1);
        }
        catch(Exception e) { }
    }

    public static void staticClinitSuperClone()
    {
        CalraRel.classLoaded("");
        connection = new SocketSession();
        new Vector();
        contactsSyncStarted = 0;
        lastSendTime = 0L;
        sessionToken = "";
    }

    public static void staticSuperCleaningRoutine()
    {
        connection = null;
        contactsSyncStarted = 0;
        fileSender = null;
        lastSendTime = 0L;
        sessionToken = null;
    }
}
