package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import calrarel.misc.PublicKeys;

public final class ChatCanvas extends Canvas implements CommandListener, Runnable, PublicKeys
{
    public static int fontFaces[];
    public static int fontStyles[];
    public static int fontSizes[];
    public static String commandString;
    
    // Drawing, settings and gui related
    public static Image icons[];
    public static int screenState;
    public static int screenWidth, screenHeight;
    public static int pageMode;
    public static String leftSoftKey;
    public static String rightSoftKey;
    public static int stateFlag;
    public static int inputMode;
    public static int cursorPos;
    
    // Colors
    public static int colorWhite;
    public static int colorBlack;
    public static int colorBgLight;
    public static int accentColor;
    public static int colorFrame;
    public static int borderColor;
    public static int colorBorder;
    public static int colorPalette[];
    
    // Menu stuff
    public static String menuItems[];
    public static String labelsC[];
    public static int checkboxStates[];
    public static int buttonStates[];
    public static int buttonEnabled[];
    public static int fontIndex;
    public static int lineHeight;
    public static int backPressed;
    public static int featureFlags[];
    
    public static String title;
    public static String subtitle;
    public static String userName;
    public static String currentChatName;
    
    public static Image backgroundImage;
    
    // Font for chat room
    public static Font font;
    
    // Scrolling
    public static int scrollOffset;
    
    // Data containers
    public static Vector contactList2;
    public static Vector groupList;
    public static Vector groupList2;
    public static Vector friendList;
    public static Vector blockedList;
    public static Vector blockList;
    public static Vector historyList;
    public static Vector alertList;
    public static Vector archiveList;
    public static Vector cacheList;
    public static Vector ignoreList;
    public static Vector contactList3;
    
    // Miscellaneous
    public static int loginFlag;
    public static int itemCount;
    public static String specialSenders[];
    public static int selectedIndex;
    public static int contactCount;
    public static int contactIndex;
    public static int counterC;
    public static int cursorX[];
    public static int cursorY[];
    public static int itemY[];
    public static int extraCoords2[];
    public static int cursorPositions[];
    
    public Image roomIcon;
    public int paintState = 0;
    
    private void drawRoomList(Graphics graphics) {
        title = "Favourite Chat rooms";
        subtitle = "";
        
        // Clear screen with background color
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        
        // Draw several room items
        int yPos = itemY[screenState];
        yPos = drawRoomEntry(10, yPos, "Room1", 0, 17, 0, graphics);
        yPos = drawRoomEntry(10, yPos, "Room2", 1, 18, 0, graphics);
        yPos = drawRoomEntry(10, yPos, "Room3", 2, 19, 0, graphics);
        yPos = drawRoomEntry(10, yPos, "Room4", 3, 20, 0, graphics);
        yPos = drawRoomEntry(10, yPos, "Room5", 4, 21, 0, graphics);
        
        // Draw save entry at the end
        drawCommandItem(graphics, 10, yPos, "Save", "11=0=0=0=", 5);
        
        // Set soft key labels
        fontIndex = 5;
        // Soft key labels are only replaced while backPressed is zero.
        if (backPressed == 0) {
            leftSoftKey = "Select";
            rightSoftKey = "Back";
        }
        drawFooter(2, graphics);
    }
    
    private void drawChatScreen(Graphics graphics) {
        System.currentTimeMillis();
        
        // Clear screen
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        
        // Update button states based on current position
        updateButtonStates();
        
        // Labels of the left and right tab
        String leftLabel = "";
        String rightLabel = "";
        
        Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
        
        // Draw the main message list
        drawMessageList((Vector)contactList2.elementAt(selectedIndex), 
                       (Vector)groupList.elementAt(selectedIndex), 
                       checkboxStates[5], graphics);
        
        // Determine the tab labels based on current position
        if (selectedIndex == 0 && alertList.size() > 1) {
            rightLabel = "" + alertList.elementAt(1);
            leftLabel = "" + alertList.elementAt(0);
        } else if (selectedIndex == 0 && alertList.size() == 1) {
            leftLabel = "" + alertList.elementAt(0);
        } else if (selectedIndex + 1 == alertList.size()) {
            // Last chat
            leftLabel = "" + alertList.elementAt(selectedIndex - 1);
            rightLabel = "" + alertList.elementAt(selectedIndex);
        } else if (selectedIndex > 0 && selectedIndex + 1 < alertList.size()) {
            // Chats in the middle
            if (itemCount == 0) {
                leftLabel = "" + alertList.elementAt(selectedIndex);
                rightLabel = "" + alertList.elementAt(selectedIndex + 1);
            } else if (itemCount == 1) {
                leftLabel = "" + alertList.elementAt(selectedIndex - 1);
                rightLabel = "" + alertList.elementAt(selectedIndex);
            }
        }
        
        // Set up menu options based on current chat type
        if (backPressed == 0) {
            if (inputMode == 0) {
                leftSoftKey = "Menu";
                rightSoftKey = "Write";
            } else {
                // Dynamic menu based on chat type
                String contactType = "" + archiveList.elementAt(selectedIndex);
                
                if (contactType.compareTo("r") == 0) {
                    // Room chat menu
                    String[] items = { "Kick", "Private chat", "Mute user", 
                                      "Check profile", "More", "Leave room" };
                    String[] labels = { "", "", "", "", "Save chat;Get help;", "" };
                    menuItems = items;
                    labelsC = labels;
                } 
                else if (contactType.compareTo("p") == 0) {
                    // Private chat menu
                    String[] items = { "Contact options", "Check profile", 
                                      "Send picture", "Send voice message", 
                                      "Create group", "More", "Close chat" };
                    String[] labels = { "Add;Block;", "", "Capture and send;Send from storage;", 
                                       "", "", "Save chat;Use last message;", "" };
                    menuItems = items;
                    labelsC = labels;
                } 
                else if (contactType.compareTo("g") == 0) {
                    // Group chat menu
                    String[] items = { "Invite friend", "Check profile", "Private chat", "More", "Close GC" };
                    String[] labels = { "", "", "", "Save chat;Use last message;", "" };
                    menuItems = items;
                    labelsC = labels;
                } 
                else if (contactType.compareTo("gr") == 0) {
                    // Multi menu
                    String[] items = { "Multikick", "Multi message", "Watch id", "Bring multi", "Multi setup", "Leave multi" };
                    String[] labels = { "", "", "Kick;Private chat;Leave;", "", "", "" };
                    menuItems = items;
                    labelsC = labels;
                } 
                else if (contactType.compareTo("nim") == 0 || contactType.compareTo("yah") == 0) {
                    String[] items = { "Delete contact", "More", "Close chat" };
                    String[] labels = { "", "Save chat;Use last message;", "" };
                    menuItems = items;
                    labelsC = labels;
                } 
                else if (contactType.compareTo("yahr") == 0) {
                    String[] items = { "Help", "Private chat", "Leave" };
                    String[] labels = { "", "", "" };
                    menuItems = items;
                    labelsC = labels;
                }
                
                // Set softkey labels for chat view
                leftSoftKey = "Select";
                rightSoftKey = "Back";
            }
        }
        
        currentChatName = "" + alertList.elementAt(selectedIndex);
        
        // Draw the frame with the tabs matching the active tab
        if (itemCount == 0) {
            if (pageMode == 0) {
                // Single tab
                title = leftLabel;
                subtitle = "";
                drawFooter(2, graphics);
            } else if (pageMode == 1) {
                // Left tab active
                title = leftLabel;
                subtitle = rightLabel;
                drawFooter(0, graphics);
            }
        } else if (itemCount == 1) {
            // Right tab active
            title = leftLabel;
            subtitle = rightLabel;
            drawFooter(1, graphics);
        }
        
        System.currentTimeMillis();
    }
    
    private void drawMessageBox(int mode, String caption, String text, Graphics graphics) {
        drawBackdrop(graphics);
        // Any non-zero mode draws a 50 pixel input box centred vertically with a cursor bar, and
        // no caption.
        if (mode != 0)
        {
            int centerY = screenHeight / 2;
            
            // Draw textbox container
            graphics.setColor(colorWhite);
            drawIcon(10, centerY - 25, screenWidth - 20, 50, 
                                extraCoords2, graphics);
            
            graphics.setColor(borderColor);
            graphics.drawRect(10, centerY - 25, screenWidth - 20, 50);
            graphics.drawRect(11, centerY - 24, screenWidth - 22, 48);
            
            // Draw text and cursor
            graphics.setColor(colorWhite);
            drawClippedText(15, centerY - 23, screenWidth - 30, text, font, 2, graphics);
            UiPainter.drawGradient(graphics, colorBorder, 
                            0x303030, 
                            15, centerY + 5, cursorPos, lineHeight - 2, 0);
            
            // Draw cursor border
            graphics.setColor(borderColor);
            graphics.drawRect(14, centerY + 3, screenWidth - 28, lineHeight);
            return;
        }
        
        graphics.setFont(Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]));
        graphics.setColor(colorBlack);
        int textHeight = 0;
        
        // Measure the text height
        loginFlag = drawWrappedText(text, 0, 15, 0, 1, 1, 
                        lineHeight * 2 + 16, screenHeight - 25, font, graphics, 1, 0);
        
        // Short text without image is drawn at the bottom of the screen
        if (loginFlag < screenHeight - lineHeight * 5 && backgroundImage == null)
        {
            UiPainter.drawGradientBox(graphics, colorBorder, 0x303030, 9, screenHeight - lineHeight * 3 - loginFlag, screenWidth - 18, lineHeight + 4, 0, 3);
            graphics.setColor(colorWhite);
            drawIcon(9, screenHeight - lineHeight * 3 - loginFlag + lineHeight + 7, 
                                screenWidth - 18, loginFlag, extraCoords2, graphics);
            int startY = loginFlag;
            loginFlag = drawWrappedText(text, 0, 15, 
                            screenHeight - loginFlag + lineHeight + 7 - lineHeight * 2, 
                            1, colorWhite, lineHeight * 2 + 16, screenHeight, font, graphics, 0, 0);
            
            // The caption is drawn twice, black and then white one pixel up and right, to give it
            // a shadow.
            graphics.setColor(colorBlack);
            graphics.drawString(caption, 15, screenHeight - lineHeight * 3 - startY, 20);
            graphics.setColor(colorWhite);
            graphics.drawString(caption, 16, screenHeight - lineHeight * 3 - startY - 1, 20);
            // Resets colour and font for whatever paints after this box.
            graphics.setColor(0, 0, 0);
            graphics.setFont(font);
            return;
        }
        UiPainter.drawGradientBox(graphics, colorBorder, 0x303030, 9, 12, screenWidth - 18, lineHeight + 4, 0, 3);
        
        // An image pushes the text down by its height plus one line. scrollOffset moves both the
        // text and the image.
        if (backgroundImage != null)
            textHeight = backgroundImage.getHeight() + lineHeight;
        graphics.setColor(colorWhite);
        drawIcon(9, lineHeight + 20, screenWidth - 18, screenHeight - lineHeight - lineHeight - 25, extraCoords2, graphics);
        loginFlag = drawWrappedText(text, 0, 15, 
                        textHeight + lineHeight + 20 + lineHeight + scrollOffset, 
                        1, colorWhite, lineHeight * 2 + 16, screenHeight - lineHeight, font, graphics, 0, 0);
        graphics.setColor(colorBlack);
        graphics.drawString(caption, 15, 13, 20);
        graphics.setColor(colorWhite);
        graphics.drawString(caption, 16, 12, 20);
        graphics.setColor(0, 0, 0);
        graphics.setFont(font);
        
        if (backgroundImage != null)
        {
            int j4 = screenWidth / 2;
            // Anchor 17 is TOP|HCENTER, so the image is centred on screenWidth / 2.
            graphics.drawImage(backgroundImage, j4,
                            lineHeight * 2 + 16 + scrollOffset, 17);
            backgroundImage.getHeight();
        }
    }
    
    /**
     * Draws the selected chat's lines from parallel vectors. contactList2, groupList, groupList2,
     * blockList, contactList3 and ignoreList must all hold an entry at selectedIndex.
     */
    private static void drawMessageList(Vector senders, Vector messages, int timeStampFlag, 
                               Graphics graphics) {
      // Manage message limit
      int messageCount = ((Vector)contactList2.elementAt(selectedIndex)).size();
      // Once a chat holds 60 or more lines, twenty removals run on every per-chat vector at the
      // same index. The sender, text, colour, type and history vectors are read by shared
      // position, so they must shrink together.
      if (messageCount >= 60) {
         for (int i = 0; i < 20; i++) {
            ((Vector)contactList2.elementAt(selectedIndex)).removeElementAt(i);
            ((Vector)groupList.elementAt(selectedIndex)).removeElementAt(i);
            ((Vector)groupList2.elementAt(selectedIndex)).removeElementAt(i);
            ((Vector)blockList.elementAt(selectedIndex)).removeElementAt(i);
            ((Vector)historyList.elementAt(selectedIndex)).removeElementAt(i);
            
            if (!((Vector)contactList2.elementAt(selectedIndex)).elementAt(i).toString().equals("-1")) {
               ((Vector)friendList.elementAt(selectedIndex)).removeElementAt(i);
               ((Vector)blockedList.elementAt(selectedIndex)).removeElementAt(i);
            }
         }
      }
      
      try {
         // Prepare data structures
         Vector historyItems = (Vector)blockList.elementAt(selectedIndex);
         Vector userTypes = (Vector)groupList2.elementAt(selectedIndex);
         int startIndex = 0;
         
         int count = messages.size();
         count = senders.size();
         
         // Scroll handling
         if (count > contactCount
                         && Integer.parseInt("" + contactList3.elementAt(selectedIndex)) == 0) {
            // Only when the offset is zero is the view pinned to the newest lines. Then only the
            // last contactCount lines are drawn, e.g. 25 lines with contactCount 20 start at index
            // 5.
            startIndex = count - contactCount;
         }
         
         // Calculate starting position
         int contentHeight = 2 * lineHeight + 12;
         
         // Calculate total height and adjust if needed
         int totalHeight = contentHeight + ((count - startIndex) * lineHeight) 
                                   - (screenHeight - lineHeight);
         // Lifts the list so its last line ends just above the soft key bar. Example: lineHeight
         // 15, screenHeight 320, 20 lines gives start 42 and overflow 42 + 300 - 305 = 37, so
         // start becomes 42 - 37 + 15 - 3 = 17.
         if (totalHeight > 0) {
            contentHeight = contentHeight - totalHeight + lineHeight - 3;
         }
         
         // Store calculated position for future reference
         ignoreList.setElementAt(contentHeight + "", selectedIndex);
         // contactList3 holds the chat's scroll offset, added after the base position is stored in
         // ignoreList. So ignoreList always keeps the unscrolled position.
         contentHeight += Integer.parseInt("" + contactList3.elementAt(selectedIndex));
         
         // Draw each message
         int lineIndex = 0;
         for (int i = startIndex; i < count; i++) {
            int userType = Integer.parseInt("" + userTypes.elementAt(i));
            int messageType = Integer.parseInt("" + historyItems.elementAt(i));
            
            // Pick the sender color when none is stored
            if (messageType == -1) {
               if (("" + senders.elementAt(i))
                               .compareTo("" + alertList.elementAt(selectedIndex)) == 0) {
                  messageType = 12;
               } else if (("" + senders.elementAt(i))
                               .compareTo(specialSenders[5]) == 0) {
                  messageType = 3;
               } else {
                  messageType = 4;
               }
            }
            
            // Fall back to a default color outside the palette
            if (userType > colorPalette.length - 1) {
               // Any palette index past the end falls back to 7, so colorPalette needs at least
               // eight entries.
               userType = 7;
            }
            
            // Draw sender name
            int textEnd = 5; // Default start X
            // A sender of "-1" draws no name, and the text starts at x 5.
            if (!senders.elementAt(i).toString().equals("-1")) {
               String senderText = "" + senders.elementAt(i) + ":";
               textEnd = drawSmileyText(
                               senderText, 5, 
                               lineIndex * lineHeight + contentHeight,
                               messageType, graphics);
            }
            
            // Draw message text
            if (timeStampFlag == 1) {
               drawSmileyText("" + messages.elementAt(i), textEnd - 2,
                               lineIndex * lineHeight + contentHeight,
                               userType, graphics);
            } else {
               personalChatData("" + messages.elementAt(i), textEnd,
                               lineIndex * lineHeight + contentHeight,
                               userType, font, 0, graphics);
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
            cacheList.setElementAt("0", selectedIndex);

            // Unread counts of chats before and after the visible tabs
            contactIndex = 0;
            counterC = 0;

            // With itemCount 0 the current chat is the left tab and selectedIndex + 1 is the right
            // tab. Example with 5 chats and selectedIndex 2: chats 0 and 1 feed the left arrow,
            // chat 4 the right arrow, and chat 3 the right tab.
            if (itemCount == 0) {
                for (int i = 0; i < selectedIndex; i++) {
                    contactIndex += Integer.parseInt(cacheList.elementAt(i) + "");
                }

                int k = alertList.size();
                for (int i = selectedIndex + 2; i < k; i++) {
                    counterC += Integer.parseInt(cacheList.elementAt(i) + "");
                }

                // buttonStates[0] and [3] mark unread chats beyond the left and right tabs. [1]
                // and [2] mark an unread left or right tab, and drawTabs reads them.
                buttonStates[0] = (contactIndex > 0) ? 1 : 0;
                buttonStates[3] = (counterC > 0) ? 1 : 0;

                buttonStates[1] = 0;

                if (selectedIndex < alertList.size() - 1) {
                    // Only the exact string "1" lights the neighbouring tab. The arrow sums parse
                    // every entry as a number.
                    buttonStates[2] = (cacheList.elementAt(selectedIndex + 1).toString().compareTo("1") == 0) ? 1 : 0;
                } else {
                    buttonStates[2] = 0;
                }
            } else if (itemCount == 1) {
                // With itemCount 1 the current chat is the right tab and selectedIndex - 1 is the
                // left tab. So the left arrow counts only chats up to selectedIndex - 2.
                for (int i = 0; i < selectedIndex - 1; i++) {
                    contactIndex += Integer.parseInt(cacheList.elementAt(i) + "");
                }

                int k = alertList.size();
                for (int i = selectedIndex + 1; i < k; i++) {
                    counterC += Integer.parseInt(cacheList.elementAt(i) + "");
                }

                buttonStates[0] = (contactIndex > 0) ? 1 : 0;
                buttonStates[3] = (counterC > 0) ? 1 : 0;

                buttonStates[2] = 0;

                if (selectedIndex > 0) {
                    buttonStates[1] = (cacheList.elementAt(selectedIndex - 1).toString().compareTo("1") == 0) ? 1 : 0;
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
     * use anchors 20 (TOP|LEFT) and 24 (TOP|RIGHT).
     */
    private static void drawFooter(int tabMode, Graphics graphics) {
        // Header background and soft key bar
        graphics.setColor(colorWhite);
        graphics.fillRect(0, 0, screenWidth, lineHeight + 7);
        graphics.setColor(borderColor);
        graphics.fillRect(0, screenHeight - lineHeight - 2, 2, 27);
        graphics.fillRect(screenWidth - 2, screenHeight - lineHeight - 2, 2, 27);
        UiPainter.drawGradient(graphics, colorBorder, 0x303030, 0, screenHeight - lineHeight, screenWidth, 25, 0);
        drawTabs(tabMode, graphics);
        
        // Frame around the content area
        graphics.setColor(borderColor);
        graphics.drawRoundRect(0, lineHeight + 7, screenWidth - 1, screenHeight - 2 * lineHeight - 8, 6, 6);
        graphics.drawRoundRect(1, lineHeight + 6, screenWidth - 3, screenHeight - 2 * lineHeight - 7, 6, 6);
        
        // Soft key labels
        graphics.setColor(colorWhite);
        graphics.drawString(leftSoftKey, 5, screenHeight - (lineHeight + 1), 20);
        graphics.drawString(rightSoftKey, screenWidth - 5, screenHeight - (lineHeight + 1), 24);
    }
    
    private static void drawTabs(int tabMode, Graphics graphics) {
        Font boldFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
        graphics.setFont(boldFont);
        // Example: screenWidth 240 gives tabWidth 110, so the tabs span x 10 to 120 and 120 to
        // 230.
        int tabWidth = screenWidth / 2 - 10;
        if (tabMode == 0) {
            // Left tab active
            UiPainter.drawGradientBox(graphics, borderColor, accentColor, 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(colorWhite);
            drawClippedText(10, lineHeight + 4, tabWidth - 4, title, boldFont, 1, graphics);
            int tabColor;
            // The inactive right tab takes borderColor only when it is unread and that button is
            // enabled.
            if (buttonStates[2] == 1 && buttonEnabled[2] == 1) {
                tabColor = borderColor;
            } else {
                tabColor = accentColor;
            }
            UiPainter.drawGradientBox(graphics, tabColor, colorWhite, tabWidth + 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(150, 150, 150);
            graphics.drawLine(10 + tabWidth, 3, 10 + tabWidth, lineHeight + 5);
            graphics.drawLine(11 + tabWidth, 4, 11 + tabWidth, lineHeight + 5);
            graphics.setColor(colorBlack);
            drawClippedText(tabWidth + 10, lineHeight + 4, tabWidth - 4, subtitle, font, 1, graphics);
            if (buttonStates[0] == 1 && buttonEnabled[0] == 1) {
                // Anchor 6 is VCENTER|LEFT. icons[12] marks unread chats to the left and icons[14]
                // unread chats to the right, at x 231 for a 240 wide screen.
                graphics.drawImage(icons[12], 1, (lineHeight + 6) / 2, 6);
            }
            if (buttonStates[3] == 1 && buttonEnabled[3] == 1) {
                graphics.drawImage(icons[14], screenWidth / 2 + tabWidth + 1, (lineHeight + 6) / 2, 6);
            }
        } else if (tabMode == 1) {
            // Right tab active
            int tabColor;
            if (buttonStates[1] == 1 && buttonEnabled[1] == 1) {
                tabColor = borderColor;
            } else {
                tabColor = accentColor;
            }
            UiPainter.drawGradientBox(graphics, tabColor, colorWhite, 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(colorBlack);
            drawClippedText(10, lineHeight + 4, tabWidth - 4, title, font, 1, graphics);
            graphics.setColor(borderColor);
            graphics.setColor(150, 150, 150);
            graphics.drawLine(8 + tabWidth, 4, 8 + tabWidth, lineHeight + 5);
            graphics.drawLine(9 + tabWidth, 3, 9 + tabWidth, lineHeight + 5);
            UiPainter.drawGradientBox(graphics, borderColor, accentColor, tabWidth + 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(colorWhite);
            drawClippedText(tabWidth + 10, lineHeight + 4, tabWidth - 4, subtitle, boldFont, 1, graphics);
            if (buttonStates[0] == 1 && buttonEnabled[0] == 1) {
                graphics.drawImage(icons[12], 2, (lineHeight + 6) / 2, 6);
            }
            if (buttonStates[3] == 1 && buttonEnabled[3] == 1) {
                graphics.drawImage(icons[14], screenWidth / 2 + tabWidth + 1, (lineHeight + 6) / 2, 6);
            }
        } else if (tabMode == 2) {
            // Single tab
            graphics.setColor(150, 150, 150);
            graphics.drawLine(10 + tabWidth, 3, 10 + tabWidth, lineHeight + 5);
            graphics.drawLine(11 + tabWidth, 4, 11 + tabWidth, lineHeight + 5);
            UiPainter.drawGradientBox(graphics, borderColor, accentColor, 10, 2, tabWidth, lineHeight + 6, 0, 2);
            graphics.setColor(colorWhite);
            drawClippedText(12, lineHeight + 4, tabWidth - 4, title, boldFont, 1, graphics);
        }
        // Restores the chat font, because the bold tab font is left set otherwise.
        graphics.setFont(font);
    }
    
    private int drawRoomItem(int x, int y, String text, int iconIndex, int groupId, 
                            Graphics graphics) {
        // Check if item is visible on screen
        if (y > screenHeight || y < 0) {
            return y + lineHeight + 6;
        }
        
        // Draw room background
        Font font = Font.getFont(fontFaces[0], fontStyles[0], fontSizes[0]);
        graphics.setFont(font);
        graphics.setColor(borderColor);
        graphics.drawRect(x, y, screenWidth - 8 - x, lineHeight + 4);
        
        // Draw gradient background
        graphics.setColor(accentColor);
        UiPainter.drawGradient(graphics, accentColor, colorBgLight, 
                        x + 20, y, screenWidth - x - 28, lineHeight + 4, 0);
        
        // Handle selected state
        if (cursorPositions[screenState] == iconIndex) {
            // We're in selected state, update metadata
            commandString = "-1=-1=[group]=" + groupId + "=";
            Font boldFont = Font.getFont(fontFaces[0], fontStyles[1], fontSizes[0]);
            graphics.setFont(boldFont);
            cursorX[screenState] = y;
            cursorY[screenState] = y + lineHeight + 6;
            scrollToItem(cursorX[screenState], cursorY[screenState]);
            
            // Draw selection border
            graphics.setColor(borderColor);
            graphics.drawRect(x, y, screenWidth - 8 - x, lineHeight + 4);
            
            // Draw selection highlight
            UiPainter.drawGradient(graphics, borderColor, colorFrame, 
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
        graphics.drawImage(roomIcon, x + 3, y + 3, Graphics.TOP|Graphics.LEFT);
        
        // Draw + or - symbol
        graphics.setColor(colorWhite);
        // groupId indexes featureFlags, so it must be within that array. A flag of 1 shows a minus
        // sign, any other value a plus sign.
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
}
