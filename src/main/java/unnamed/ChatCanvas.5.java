package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ChatCanvas extends Canvas
    implements CommandListener,Runnable, PublicKeys {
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
   public static int[] selectionState;
   public static String accountId;
   public static int selectedIndex;
   public static Vector alertList;
   public static Vector archiveList;
   public static Vector ignoreList;
   public static Vector contactList3;
   public static int itemCount;
   public static int inputBoxState;
   public static int backPressed;
   public static int scrollOffset;
   public static int loginFlag;
   public static int cursorPos;
   public static int activeFlag;
   public static int listMode;
   public static int inputMode;
   public static String[] menuItems;
   public static String[] labelsB;
   public static int cursorX2;
   public static int cursorY2;
   public static String[] emoteCodes;
   public static String contactName;
   public static String emoteName;
   public static Image backgroundImage;
   public static String[] charTable;
   public static int screenHeight;
   public static int screenWidth;
   public static Font font;
   public static Font boldFont;
   public static int fontHeightAdjust;
   public static TextBox[] textBoxes;
   public static Command[] commandsA;
   public static Command[] commandsB;
   public static String[] specialSenders;
   public static int screenState;
   public static int fontIndex;
   public static String commandString;
   public static int[] cursorX;
   public static int[] cursorY;
   public static int[] itemY;
   public static int[] cursorPositions;
   public static int lineHeight;
   public static Image[] emoticonImages;
   public static TextBox inputBox;
   public static Command backCommand;
   public static Command sendCommand;
   public static Command addCommand;
   public static Command cmdMenu;
   public static int listStart;
   public static int charTableMax;
   public int charStep = 0;
   public static int menuActive;
   public static int confirmState;
   public static String chatBuffer;
   public static String acceptText;
   public static String inputBufferAlt;
   public static int countN;

   /**
    * Right key: scrolls the log, steps an open menu, nudges the selected chat, or moves the list
    * or grid cursor, depending on which mode is active.
    */
   private void moveRight(int keyCode) {
      if(backPressed == 1) {
         // Scrolling moves scrollOffset toward negative values. It steps past zero only while
         // loginFlag (the content height) exceeds screenHeight - lineHeight + 1.
         if(scrollOffset > 0 || loginFlag > screenHeight - lineHeight + 1) {
            scrollOffset -= lineHeight;
         }

         ((Canvas)this).repaint();
      } else if(inputMode == 1) {
         menuActive = 1;
         if(cursorX2 == 1) {
            // cursorX2 == 1 means the submenu labelsB is open. The index wraps from the last entry
            // back to 0, and only the menu rectangle is repainted.
            if(listMode < labelsB.length) {
               listMode = listMode == labelsB.length - 1?0:listMode + 1;
               ((Canvas)this).repaint(15, screenHeight - lineHeight - 1 - labelsB.length * (lineHeight + 3) - 10, screenWidth / 2 + 30, labelsB.length * (lineHeight + 3));
            }
         } else if(activeFlag < menuItems.length) {
            activeFlag = activeFlag == menuItems.length - 1?0:activeFlag + 1;
            ((Canvas)this).repaint(2, screenHeight - lineHeight - 1 - menuItems.length * (lineHeight + 3), screenWidth / 2 + 30, menuItems.length * (lineHeight + 3));
         }

      } else if(screenState == 7 && confirmState == 1) {
         this.handleKeyInput(keyCode);
      } else if(screenState == 7 && Integer.parseInt(new StringBuffer().append("").append(contactList3.elementAt(selectedIndex)).toString()) >= 2 * lineHeight) {
         int offset = Integer.parseInt(new StringBuffer().append("").append(contactList3.elementAt(selectedIndex)).toString());
         int newOffset = offset - 2 * lineHeight;
         contactList3.setElementAt(new StringBuffer().append(newOffset).append("").toString(), selectedIndex);
         ((Canvas)this).repaint();
      } else if(screenState == 21) {
         // The symbol grid steps by charStep. The guard keeps the cursor at or below charTableMax;
         // with charTableMax 20 and charStep 5, position 15 may step to 20, but 16 may not.
         if(cursorPositions[screenState] < charTableMax - charStep + 1) {
            cursorPositions[screenState] = cursorPositions[screenState] + charStep;
            ((Canvas)this).repaint();
         }

      } else if(screenState == 20) {
         if(cursorPositions[screenState] < fontIndex) {
            ++cursorPositions[screenState];
            ((Canvas)this).repaint();
         } else if(cursorPositions[screenState] == fontIndex) {
            cursorPositions[screenState] = 0;
            itemY[screenState] = lineHeight + 12;
            ((Canvas)this).repaint();
         }

      } else {
         // Any cursor move here clears the partly entered text state (acceptText, inputBufferAlt,
         // countN).
         if(cursorPositions[screenState] < fontIndex) {
            ++cursorPositions[screenState];
            acceptText = "";
            inputBufferAlt = "";
            countN = 0;
            ((Canvas)this).repaint();
         }

      }
   }

   /**
    * Left key: mirror of moveRight, with offsets and cursors moving the other way.
    */
   private void moveLeft(int keyCode) {
      if(backPressed == 1) {
         // Scrolling back stops once the offset returns to 0.
         if(scrollOffset < 0) {
            scrollOffset += lineHeight;
         }

         ((Canvas)this).repaint();
      } else if(inputMode == 1) {
         menuActive = 1;
         if(cursorX2 == 1) {
            if(listMode > -1) {
               listMode = listMode == 0?labelsB.length - 1:listMode - 1;
               ((Canvas)this).repaint(15, screenHeight - lineHeight - 1 - labelsB.length * (lineHeight + 3) - 10, screenWidth / 2 + 30, labelsB.length * (lineHeight + 3));
            }
         } else if(activeFlag > -1) {
            activeFlag = activeFlag == 0?menuItems.length - 1:activeFlag - 1;
            ((Canvas)this).repaint(2, screenHeight - lineHeight - 1 - menuItems.length * (lineHeight + 3), screenWidth / 2 + 30, menuItems.length * (lineHeight + 3));
         }

      } else if(screenState == 7 && confirmState == 1) {
         this.handleKeyInput(keyCode);
      } else if(screenState == 7 && Integer.parseInt(new StringBuffer().append("").append(ignoreList.elementAt(selectedIndex)).toString()) + Integer.parseInt(new StringBuffer().append("").append(contactList3.elementAt(selectedIndex)).toString()) < 40) {
         int offset = Integer.parseInt(new StringBuffer().append("").append(contactList3.elementAt(selectedIndex)).toString());
         int newOffset = offset + 2 * lineHeight;
         contactList3.setElementAt(new StringBuffer().append(newOffset).append("").toString(), selectedIndex);
         ((Canvas)this).repaint();
      } else if(screenState == 21) {
         if(cursorPositions[screenState] > charStep - 1) {
            cursorPositions[screenState] = cursorPositions[screenState] - charStep;
            ((Canvas)this).repaint();
         }

      } else if(screenState == 20) {
         if(cursorPositions[screenState] > 0) {
            --cursorPositions[screenState];
         } else {
            // Only a negative position reaches this return, and it leaves without a repaint.
            if(cursorPositions[screenState] != 0) {
               return;
            }

            // wrap to the last entry and scroll the list so it stays visible
            cursorPositions[screenState] = fontIndex;
            // The wrap target is scrolled into view only when the list is taller than the screen
            // minus three lines. With fontIndex 10, lineHeight 12 and screenHeight 120: 140 > 84,
            // so itemY = -(140 - 120 + 14) = -34.
            if(fontIndex * (lineHeight + 2) > screenHeight - 3 * lineHeight) {
               itemY[screenState] = 0 - (fontIndex * (lineHeight + 2) - screenHeight + lineHeight + 2);
            }
         }

         ((Canvas)this).repaint();
      } else {
         if(cursorPositions[screenState] > 0) {
            --cursorPositions[screenState];
            acceptText = "";
            inputBufferAlt = "";
            countN = 0;
            ((Canvas)this).repaint();
         } else if(cursorPositions[screenState] == 0) {
            // At position 0 the key does not move the cursor; it only resets the list top.
            itemY[screenState] = lineHeight + 12;
            ((Canvas)this).repaint();
         }

      }
   }

   private void moveDown(int keyCode) {
      if(backPressed == 1) {
         return;
      }

      if(inputMode == 1) {
         // Down in a menu moves focus to row cursorY2 and restarts the submenu index at 0.
         cursorX2 = cursorY2;
         listMode = 0;
         ((Canvas)this).repaint();
      } else if(screenState == 7) {
         if(confirmState == 1) {
            this.handleKeyInput(keyCode);
         } else {
            if(selectedIndex < alertList.size() - 1) {
               ++selectedIndex;
               // itemCount 1 records that down was pressed in the chat list. The next up clears
               // this flag instead of leaving to screen 6.
               if(itemCount == 0) {
                  itemCount = 1;
               }
            }

            ((Canvas)this).repaint();
         }

      } else {
         if(screenState == 21) {
            if(cursorPositions[screenState] < charTableMax) {
               ++cursorPositions[screenState];
            }

         } else if(screenState == 6) {
            // Screen 6 leads to the chat list (7) only when there is at least one conversation.
            if(alertList.size() > 0) {
               screenState = 7;
               commandString = "2=2=2=2=";
            }

         } else if(screenState == 5) {
            screenState = 6;
         } else if(screenState == 33 && VoiceRecorder.volumeLevel < 10) {
            ++VoiceRecorder.volumeLevel;

            try {
               if(FileBrowser.current != null) {
                  FileBrowser.current.update();
               }
            } catch (Exception e) {
               ;
            }
         }

         ((Canvas)this).repaint();
      }

   }

   private void moveUp(int keyCode) {
      if(backPressed == 1) {
         return;
      }

      if(inputMode == 1) {
         if(cursorX2 == 1) {
            cursorX2 = 0;
         } else {
            inputMode = 0;
         }

         ((Canvas)this).repaint();
      } else if(screenState == 7) {
         if(confirmState == 1) {
            this.handleKeyInput(keyCode);
         } else {
            // Up at index 0 with itemCount 0 returns to screen 6. Otherwise the selection moves up
            // one, stopping at 0.
            if(itemCount == 1) {
               itemCount = 0;
            } else if(selectedIndex == 0) {
               screenState = 6;
            }

            if(selectedIndex > 0) {
               --selectedIndex;
            }

            ((Canvas)this).repaint();
         }

      } else {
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
                  FileBrowser.current.update();
               }
            } catch (Exception e) {
               ;
            }
         }

         ((Canvas)this).repaint();
      }

   }

   /**
    * Left soft key. scrollOffset is cleared on every press. The branches below run in sequence and
    * are not exclusive, so ChatCore.handleCommand may change screenState before the later checks
    * read it.
    */
   private void handleCommand() {
      scrollOffset = 0;
      if(backPressed == 1) {
         scrollOffset = 0;
         if(backgroundImage != null) {
            backgroundImage = null;
         }

         backPressed = 0;
         cursorPos = 0;
         ((Canvas)this).repaint();
      } else {
         if(leftSoftKey.compareTo("Menu") == 0) {
            inputMode = 1;
            activeFlag = 0;
            listMode = 0;
            cursorX2 = 0;
            ((Canvas)this).repaint();
         } else if(leftSoftKey.compareTo("Select") == 0) {
            ChatCore.handleCommand();
         }

         // From a chat in confirm mode this opens the write-message menu as list screen 20.
         // listStart remembers the screen to return to.
         if(screenState == 7 && confirmState == 1) {
            emoteCodes = new String[]{"Send", "Add emoticon", "Add QText", "Insert symbol"};
            emoteName = "50";
            contactName = "Write message menu";
            itemY[20] = lineHeight + 12;
            cursorPositions[20] = 0;
            listStart = screenState;
            screenState = 20;
            ((Canvas)this).repaint();
         }

         if(screenState == 19) {
            screenState = 7;
            ChatCore.connection.send(TextCodec.encodeThreeFields(accountId, "1", ""));
         }

         // In the symbol grid the selected charTable entry is appended to the input text, and the
         // text box is shown again.
         if(screenState == 21) {
            String currentText = inputBox.getString();
            inputBox.setString(new StringBuffer().append(currentText).append(charTable[cursorPositions[screenState]]).toString());
            max99.curr = inputBox;
            max99.dsp.setCurrent(inputBox);
            ((Displayable)inputBox).setCommandListener(this);
         } else if(screenState == 26) {
            ((Canvas)this).repaint();
         }

      }
   }

   /**
    * Shows specialSenders[30..39] as list screen 20, so specialSenders must hold at least 40
    * entries.
    */
   public static void showQuickTextMenu() {
      emoteCodes = new String[]{specialSenders[30], specialSenders[31], specialSenders[32], specialSenders[33], specialSenders[34], specialSenders[35], specialSenders[36], specialSenders[37], specialSenders[38], specialSenders[39]};
      contactName = "Add Quick text";
      emoteName = "47";
      itemY[20] = lineHeight + 12;
      cursorPositions[20] = 0;
      listStart = screenState;
      screenState = 20;
   }

   // Draws text, replacing two-character emoticon codes with their icons.
   private static int drawSmileyText(String text, int x, int y, int maxWidth, Graphics g) {
      // Two trailing spaces let pos + 2 stay in range while the loop covers every original
      // character.
      String padded = new StringBuffer().append(text).append("  ").toString();
      int iconWidth = 0;
      String pending = "";
      int drawX = x;

      for(int pos = 0; pos < padded.length() - 2; ++pos) {
         char first = padded.charAt(pos);
         char second = padded.charAt(pos + 1);
         char third = padded.charAt(pos + 2);
         String pair = new StringBuffer().append("").append(first).append(second).toString();
         new StringBuffer().append("").append(first).append(second).append(third).toString();

         boolean matched = false;

         // Pairs are lowercased before comparison, so charTable entries 0..charTableMax must be
         // lowercase to match.
         for(int code = 0; code <= charTableMax; ++code) {
            if(pair.toLowerCase().compareTo(charTable[code]) == 0) {
               // Text gathered so far is flushed before the icon so the output keeps its order.
               // Skipping pos consumes the second character of the code.
               int textEnd = drawText(pending, drawX, y, maxWidth, font, 0, g);
               drawX = drawIcon(textEnd, y, code, g);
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

      drawText(pending, drawX, y, maxWidth, font, 0, g);
      // The returned x is the padded text width plus 7 per icon, not the position actually reached
      // while drawing.
      return x + font.stringWidth(padded) + iconWidth;
   }

   // Applies the colour scheme of the first selected theme.
   private static void applyTheme() {
      if(selectionState[0] == 1) {
         colorBgLight = 16639998;
         colorBgMid = 16641534;
         accentColor = 16561919;
         colorFrame = 16744447;
         // accentColor takes this value. borderColor is overwritten two lines below, so it always
         // ends equal to colorBorder.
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
         // accentColor takes the 51200 set just above, before borderColor is replaced.
         accentColor = borderColor;
         colorBorder = 953614;
         borderColor = colorBorder;
      }

   }

   private int drawMenuItem(int xPos, int yPos, String text, String command, int index, Graphics g) {
      g.setFont(font);
      g.setColor(borderColor);
      // A word that would cross screenWidth - 8 wraps to x = 4 on the next line.
      if(font.stringWidth(text) + xPos > screenWidth - 8) {
         xPos = 4;
         yPos += lineHeight;
      }

      // The highlighted item publishes its command string and vertical bounds, so the current
      // selection is known after painting.
      if(cursorPositions[screenState] == index) {
         commandString = command;
         g.setColor(borderColor);
         g.fillRect(xPos - 2, yPos - boldFont.getHeight(), boldFont.stringWidth(text) + 4, lineHeight + 2);
         cursorX[screenState] = yPos;
         cursorY[screenState] = yPos + lineHeight + 2;
         setCursor(cursorX[screenState], cursorY[screenState]);
         g.setFont(boldFont);
         g.setColor(colorWhite);
         // Anchor 36 is BOTTOM | LEFT, so yPos is the text bottom. This is why the highlight
         // starts one font height above it.
         g.drawString(text, xPos, yPos, 36);
      } else {
         g.setFont(font);
         g.setColor(colorPalette[4]);
         g.drawString(text, xPos, yPos, 36);
      }

      return yPos + lineHeight + 2;
   }

   private static int drawIcon(int x, int y, int iconIndex, Graphics g) {
      g.drawImage(emoticonImages[iconIndex], x, y, 36);
      return x + 16;
   }

   public final void commandAction(Command cmd, Displayable displayable) {
      // When the CalraRel hook handles the command, nothing else runs.
      if(CalraRel.previewCommandAction(this, cmd, displayable)) {
         ;
      } else {
         // This sentinel commandString marks an open settings text box. Either of its commands
         // stores the edited text in specialSenders[fontHeightAdjust] and returns to the canvas.
         if(commandString.compareTo("-1=-1=[textbox]=-1=") == 0) {
            if(cmd == commandsA[fontHeightAdjust]) {
               specialSenders[fontHeightAdjust] = textBoxes[fontHeightAdjust].getString();
               max99.curr = this;
               max99.dsp.setCurrent(this);
               return;
            }

            if(cmd == commandsB[fontHeightAdjust]) {
               specialSenders[fontHeightAdjust] = textBoxes[fontHeightAdjust].getString();
               max99.curr = this;
               max99.dsp.setCurrent(this);
               return;
            }
         }

         if(cmd == sendCommand) {
            // An empty input sends nothing and keeps the text box on screen.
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
            ((Displayable)this).setCommandListener(this);
            ((Canvas)this).repaint();
         } else if(cmd == cmdMenu) {
            showQuickTextMenu();
            max99.curr = this;
            max99.dsp.setCurrent(this);
            ((Displayable)this).setCommandListener(this);
            ((Canvas)this).repaint();
         } else if(cmd == CameraThread.backCommand) {
            ChatCore.fileSender.player.close();
            max99.curr = this;
            max99.dsp.setCurrent(this);
         } else if(cmd == CameraThread.takePictureCommand) {
            commandString = "[picture]=0=0=0=";
            ChatCore.handleCommand();
         }
      }
   }

   // Sends the typed (mode 0) or buffered (mode 1) message to the selected conversation.
   public static void sendMessage(int mode) {
      // Sending resets the conversation's scroll offset to the bottom.
      contactList3.setElementAt("0", selectedIndex);
      String message = "";
      if(mode == 1) {
         message = chatBuffer.trim();
         chatBuffer = "";
      } else if(mode == 0) {
         message = inputBox.getString().trim();

         try {
            // The text is UTF-8 encoded and decoded back with the platform default charset.
            // Encoding errors are ignored and leave the text as typed.
            byte[] bytes = message.getBytes("UTF-8");
            message = new String(bytes, 0, bytes.length);
         } catch (Exception e) {
            ;
         }

         inputBox.setString("");
      }

      String recipient = new StringBuffer().append("").append(alertList.elementAt(selectedIndex)).toString();
      // archiveList holds the conversation type code, and alertList holds the recipient. Each code
      // sends through its own encoder.
      if(new StringBuffer().append("").append(archiveList.elementAt(selectedIndex)).toString().compareTo("r") == 0) {
         ChatCore.connection.send(TextCodec.encodeTwoFieldsC(accountId, message));
         // Messages starting with '/' (47) are sent but not echoed into the local chat.
         if(message.charAt(0) != 47) {
            int chatIndex = ChatCore.openChat(recipient, 1, 0);
            ChatCore.appendMessage(specialSenders[5], message, "3", "0", chatIndex, 0);
         }
      }

      if(new StringBuffer().append("").append(archiveList.elementAt(selectedIndex)).toString().compareTo("p") == 0) {
         ChatCore.connection.send(TextCodec.encodeTwoFieldsF(message, recipient));
         if(message.charAt(0) != 47) {
            int chatIndex = ChatCore.openChat(recipient, 0, 1);
            ChatCore.appendMessage(specialSenders[5], message, "3", "0", chatIndex, 0);
         }
      } else if(new StringBuffer().append("").append(archiveList.elementAt(selectedIndex)).toString().compareTo("g") == 0) {
         ChatCore.connection.send(TextCodec.encodeTwoFieldsK(recipient, message));
         if(message.charAt(0) != 47) {
            int chatIndex = ChatCore.openChat(recipient, 2, 0);
            ChatCore.appendMessage(specialSenders[5], message, "3", "0", chatIndex, 0);
         }
      } else if(new StringBuffer().append("").append(archiveList.elementAt(selectedIndex)).toString().compareTo("gr") == 0) {
         // When inputBoxState is 1, the message is wrapped with the account id, sent to the
         // address in specialSenders[26], and not echoed. The state then returns to 0.
         if(inputBoxState == 0) {
            ChatCore.connection.send(TextCodec.encodeTwoFieldsC(accountId, message));
            if(message.charAt(0) != 47) {
               int chatIndex = ChatCore.openChat(recipient, 3, 0);
               ChatCore.appendMessage(specialSenders[5], message, "3", "0", chatIndex, 0);
            }
         } else if(inputBoxState == 1) {
            ChatCore.connection.send(TextCodec.encodeTwoFieldsF(new StringBuffer().append("mmsg#").append(accountId).append("%").append(message).toString(), specialSenders[26].toLowerCase().trim()));
            inputBoxState = 0;
            return;
         }
      } else if(new StringBuffer().append("").append(archiveList.elementAt(selectedIndex)).toString().compareTo("nim") == 0) {
         // These types echo every message, including ones starting with '/'.
         ChatCore.connection.send(TextCodec.encodeTwoFieldsL(recipient, message));
         int chatIndex = ChatCore.openChat(recipient, 4, 1);
         ChatCore.appendMessage(specialSenders[5], message, "3", "0", chatIndex, 0);
      } else if(new StringBuffer().append("").append(archiveList.elementAt(selectedIndex)).toString().compareTo("yah") == 0) {
         ChatCore.connection.send(TextCodec.encodeTwoFieldsM(recipient, message));
         int chatIndex = ChatCore.openChat(recipient, 5, 1);
         ChatCore.appendMessage(specialSenders[5], message, "3", "0", chatIndex, 0);
      } else if(new StringBuffer().append("").append(archiveList.elementAt(selectedIndex)).toString().compareTo("yahr") == 0) {
         ChatCore.connection.send(TextCodec.encodeTwoFieldsN(recipient, message));
         int chatIndex = ChatCore.openChat(recipient, 6, 1);
         ChatCore.appendMessage(specialSenders[5], message, "3", "0", chatIndex, 0);
      }

   }
}
