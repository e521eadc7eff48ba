package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import calrarel.misc.PublicKeys;

/**
 * Canvas for the chat screens. Soft keys move between numbered screens held in screenState, and
 * keypad presses build chatBuffer, either as plain digits or by multi-tap letters.
 */
public final class ChatCanvas extends Canvas implements CommandListener, Runnable, PublicKeys {

    /**
     * These fields are static, so every ChatCanvas instance and any other class reading them share
     * one copy of the screen and input state.
     */
    public static int pendingState;
    public static int pendingCount;
    public static String rightSoftKey;
    public static Vector contactList2;
    public static int inputBoxState;
    public static int backPressed;
    public static int scrollOffset;
    public static int cursorPos;
    public static int listMode;
    public static int activeFlag;
    public static int inputMode;
    public static int cursorX2;
    public static String emoteCodes[];
    public static int emoteIndices[];
    public static String contactName;
    public static String emoteName;
    public static Image backgroundImage;
    public static int screenHeight;
    public static int screenWidth;
    public static max99 app;
    public static int screenState;
    public static String commandString;
    public static int itemY[];
    public static int cursorPositions[];
    public static int lineHeight;
    public static int checkboxStates[];
    public static TextBox inputBox;
    public static int listStart;
    public static String aboutText;
    /**
     * 1 means keypad digits go into chatBuffer as typed; 0 means multi-tap letters. It starts at
     * 1, '#' toggles it, and the screen 7 confirm toggle forces it to 0.
     */
    private int activeTab2 = 1;
    public static int confirmState;
    public static String chatBuffer;

    /**
     * Key name of the previous press, compared at the start of handleKeyInput to spot a change of
     * key.
     */
    public String composeBuffer = "";

    /**
     * Time of the last accepted press for each digit key, indexed by the digit. The 900 ms
     * multi-tap window is measured from this.
     */
    private long idleStamps[] = {
                                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L
                                };
    /**
     * Tap count per digit key within the current multi-tap run, indexed by the digit. A count of 1
     * starts a new character.
     */
    private int idleCounts[] = {
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                                };

    // Back / right soft key: leaves the current view depending on the active screen.
    private void handleSoftKey() {
        // Every soft-key press resets the scroll, whichever branch runs below.
        scrollOffset = 0;
        // A pending back press takes precedence over every screen: it drops the background image,
        // rewinds the cursor and ends here.
        if ( backPressed == 1 ) {
            backPressed = 0;
            scrollOffset = cursorPos = 0;
            if ( backgroundImage != null ) {
                backgroundImage = null;
            }
            repaint();
            return;
        }
        // If input mode is open, the soft key only closes it and clears the list and cursor state
        // it used.
        if ( inputMode == 1 ) {
            listMode = inputMode = activeFlag = cursorX2 = 0;
            repaint();
            return;
        }
        // commandString must split on '=' into at least four fields. Field 2 picks the menu, and
        // field 3 is the contact name. Any other value in field 2 leaves emoteCodes and emoteName
        // as they were.
        if ( rightSoftKey.compareTo( "Options" ) == 0 ) {
            String arraysSplitActiveItems[] = ChatCore.split( commandString, '=' );
            if ( arraysSplitActiveItems[2].compareTo( "1" ) == 0 ) {
                emoteCodes = new String[] {
                                          "Chat", "Send offline message", "Send picture", "Send voice message", "Delete contact", "Check profile"
                                          };
                emoteName = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "2" ) == 0 ) {
                emoteCodes = new String[] {
                                          "Delete contact", "Send offline message", "Check profile"
                                          };
                emoteName = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "6" ) == 0 ) {
                emoteCodes = new String[] {
                                          "Nimbuzz Chat"
                                          };
                emoteName = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "7" ) == 0 ) {
                emoteCodes = new String[] {
                                          "Delete Nimbuzz contact"
                                          };
                emoteName = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "8" ) == 0 ) {
                emoteCodes = new String[] {
                                          "Yahoo Chat"
                                          };
                emoteName = "46";
            } else if ( arraysSplitActiveItems[2].compareTo( "9" ) == 0 ) {
                emoteCodes = new String[] {
                                          "Delete Yahoo contact "
                                          };
                emoteName = "46";
            }
            contactName = arraysSplitActiveItems[3];
            // Slot 20 of itemY and cursorPositions belongs to screen 20. listStart keeps the
            // screen to go back to, which screen 20 restores on the next soft key.
            itemY[20] = lineHeight + 12;
            cursorPositions[20] = 0;
            listStart = screenState;
            screenState = 20;
            repaint();
            return;
        }
        // On screen 7 with checkbox 7 set, the soft key toggles confirmState, clears the typed
        // text and switches to multi-tap. Otherwise it opens the TextBox.
        if ( screenState == 7
                && inputMode == 0 ) {
            if ( checkboxStates[7] == 1 ) {
                if ( confirmState == 1 ) {
                    confirmState = 0;
                    activeTab2 = 0;
                    chatBuffer = "";

                    repaint();
                    return;
                } else {
                    confirmState = 1;
                    chatBuffer = "";
                    activeTab2 = 0;

                    repaint();
                    return;
                }
            }
            inputBoxState = 0;
            // max99.curr is kept equal to what is handed to the display. Setting this class as
            // listener routes the TextBox commands back here.
            max99.curr = inputBox;
            max99.dsp.setCurrent( inputBox );
            inputBox.setCommandListener( this );
        } else {
            if ( screenState == 6
                    && inputMode == 0 ) {
                // Screen 6 sends TextCodec.encodeEmpty() over the connection and stays on screen
                // 6.
                ChatCore.connection.send( TextCodec.encodeEmpty() );
                inputMode = 0;

                repaint();
                return;
            }
            // Screens 0, 3 and 4 go to screen 2, and a soft key on screen 2 exits the MIDlet. So
            // leaving takes two presses from those screens.
            if ( screenState != 0
                    && screenState != 3
                    && screenState != 4 ) {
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
                    screenState = 5;
                    repaint();
                    return;
                } else if ( screenState == 11
                        || screenState == 15
                        || screenState == 16
                        || screenState == 17
                        || screenState == 22 ) {
                    screenState = 6;
                    repaint();
                    return;
                } else if ( screenState == 33 ) {
                    // Screen 33 returns to whichever screen was saved in listStart when it was
                    // opened.
                    screenState = listStart;
                    repaint();
                    return;
                } else if ( screenState == 14 ) {
                    // The browser starts with no repaint here, and screenState stays 14.
                    BrowserMidlet browser = new BrowserMidlet( "-1" );
                    // reloadPending is cleared before start() so the new browser does not act on a
                    // stale flag.
                    BrowserMidlet.reloadPending = false;
                    browser.start();
                } else {
                    if ( screenState == 18
                            || screenState == 31 ) {
                        // Goes back to the contact screen 7 only when contactList2 has entries. An
                        // empty list lands on screen 6 instead.
                        if ( contactList2.size() > 0 ) {
                            screenState = 7;
                        } else {
                            screenState = 6;
                        }
                        repaint();
                        return;
                    }
                    if ( screenState == 19 ) {

                        // The player is closed only while the file-sender thread is still alive.
                        if ( ChatCore.fileSender.isAlive() ) {
                            ChatCore.fileSender.player.close();
                        }
                        screenState = 7;
                        repaint();
                        return;
                    }
                    if ( screenState == 20 ) {
                        // With emoteName "47", screen 20 behaves like screen 21: it returns to
                        // screen 7 when confirmState is 1 and reopens the TextBox otherwise. Other
                        // menus clear emoteIndices and return to listStart.
                        if ( emoteName.compareTo( "47" ) == 0 ) {
                            if ( confirmState == 1 ) {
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
                        emoteIndices = new int[ 0];
                        screenState = listStart;
                        repaint();
                        return;
                    }
                    if ( screenState == 21 ) {
                        if ( confirmState == 1 ) {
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
        // Only screen 26 gets a repaint here. Other screens not listed above, such as 5, leave
        // this method with just scrollOffset reset.
        if ( screenState == 26 ) {
            repaint();
            return;
        }

    }

    // Multi-tap text entry: repeated presses of a key within 900 ms cycle through its characters.
    private void handleKeyInput( int keyCode ) {
        // Pressing a different key than last time calls resetBuffers before the new key name is
        // recorded.
        if ( composeBuffer.compareTo( getKeyName( keyCode ) ) != 0 ) {
            resetBuffers();
        }
        composeBuffer = getKeyName( keyCode );
        (new StringBuffer()).append( composeBuffer ).append( " " ).append( keyCode ).toString();
        if ( getKeyName( keyCode ).equals( "1" ) ) {
            // In digit mode the digit is appended directly. Only the input strip is repainted, and
            // the multi-tap counters are not touched.
            if ( activeTab2 == 1 ) {
                chatBuffer += "1";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            // A press within 900 ms of the previous accepted press on this key continues the
            // cycle. Otherwise the count restarts at 1, and the stamp is renewed on every press.
            // Key 1 cycles through nine characters: . - ? _ / ' ( ) 1.
            if ( System.currentTimeMillis() - idleStamps[1] < 900L ) {
                idleCounts[1]++;
            } else {
                idleCounts[1] = 1;
            }
            // A count of 1 appends a new character. Any later count replaces the last character of
            // chatBuffer, so that character must still be the one from the earlier press. For
            // example, 10 quick presses give count 10, 10 % 9 == 1, so "." replaces the "1".
            if ( idleCounts[1] % 9 == 1 ) {
                if ( idleCounts[1] == 1 ) {
                    chatBuffer += ".";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 )
                                 + ".";
                }
                idleStamps[1] = System.currentTimeMillis();
            } else if ( idleCounts[1] % 9 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "-";
                idleStamps[1] = System.currentTimeMillis();
            } else if ( idleCounts[1] % 9 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "?";
                idleStamps[1] = System.currentTimeMillis();
            } else if ( idleCounts[1] % 9 == 4 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "_";
                idleStamps[1] = System.currentTimeMillis();
            } else if ( idleCounts[1] % 9 == 5 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "/";
                idleStamps[1] = System.currentTimeMillis();
            } else if ( idleCounts[1] % 9 == 6 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "'";
                idleStamps[1] = System.currentTimeMillis();
            } else if ( idleCounts[1] % 9 == 7 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "(";
                idleStamps[1] = System.currentTimeMillis();
            } else if ( idleCounts[1] % 9 == 8 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + ")";
                idleStamps[1] = System.currentTimeMillis();
            } else if ( idleCounts[1] % 9 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "1";
                idleStamps[1] = System.currentTimeMillis();
            }
        }
        if ( getKeyName( keyCode ).equals( "2" ) ) {
            if ( activeTab2 == 1 ) {
                chatBuffer += "2";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - idleStamps[2] < 900L ) {
                idleCounts[2]++;
            } else {
                idleCounts[2] = 1;
            }
            // Keys 2 to 6 and 8 cycle through four characters, the three letters and then the
            // digit. For example, five quick presses of 2 go a, b, c, 2, a, and the fifth replaces
            // the "2" rather than appending.
            if ( idleCounts[2] % 4 == 1 ) {
                if ( idleCounts[2] == 1 ) {
                    chatBuffer += "a";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "a";
                }
                idleStamps[2] = System.currentTimeMillis();
            }
            if ( idleCounts[2] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "b";
                idleStamps[2] = System.currentTimeMillis();
            }
            if ( idleCounts[2] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "c";
                idleStamps[2] = System.currentTimeMillis();
            }
            if ( idleCounts[2] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "2";
                idleStamps[2] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "3" ) ) {
            if ( activeTab2 == 1 ) {
                chatBuffer += "3";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - idleStamps[3] < 900L ) {
                idleCounts[3]++;
            } else {
                idleCounts[3] = 1;
            }
            if ( idleCounts[3] % 4 == 1 ) {
                if ( idleCounts[3] == 1 ) {
                    chatBuffer += "d";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "d";
                }
                idleStamps[3] = System.currentTimeMillis();
            }
            if ( idleCounts[3] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "e";
                idleStamps[3] = System.currentTimeMillis();
            }
            if ( idleCounts[3] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "f";
                idleStamps[3] = System.currentTimeMillis();
            }
            if ( idleCounts[3] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "3";
                idleStamps[3] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "4" ) ) {
            if ( activeTab2 == 1 ) {
                chatBuffer += "4";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - idleStamps[4] < 900L ) {
                idleCounts[4]++;
            } else {
                idleCounts[4] = 1;
            }
            if ( idleCounts[4] % 4 == 1 ) {
                if ( idleCounts[4] == 1 ) {
                    chatBuffer += "g";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "g";
                }
                idleStamps[4] = System.currentTimeMillis();
            }
            if ( idleCounts[4] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "h";
                idleStamps[4] = System.currentTimeMillis();
            }
            if ( idleCounts[4] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "i";
                idleStamps[4] = System.currentTimeMillis();
            }
            if ( idleCounts[4] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "4";
                idleStamps[4] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "5" ) ) {
            if ( activeTab2 == 1 ) {
                chatBuffer += "5";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - idleStamps[5] < 900L ) {
                idleCounts[5]++;
            } else {
                idleCounts[5] = 1;
            }
            if ( idleCounts[5] % 4 == 1 ) {
                if ( idleCounts[5] == 1 ) {
                    chatBuffer += "j";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "j";
                }
                idleStamps[5] = System.currentTimeMillis();
            }
            if ( idleCounts[5] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "k";
                idleStamps[5] = System.currentTimeMillis();
            }
            if ( idleCounts[5] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "l";
                idleStamps[5] = System.currentTimeMillis();
            }
            if ( idleCounts[5] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "5";
                idleStamps[5] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "6" ) ) {
            if ( activeTab2 == 1 ) {
                chatBuffer += "6";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - idleStamps[6] < 900L ) {
                idleCounts[6]++;
            } else {
                idleCounts[6] = 1;
            }
            if ( idleCounts[6] % 4 == 1 ) {
                if ( idleCounts[6] == 1 ) {
                    chatBuffer += "m";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "m";
                }
                idleStamps[6] = System.currentTimeMillis();
            }
            if ( idleCounts[6] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "n";
                idleStamps[6] = System.currentTimeMillis();
            }
            if ( idleCounts[6] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "o";
                idleStamps[6] = System.currentTimeMillis();
            }
            if ( idleCounts[6] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "6";
                idleStamps[6] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "7" ) ) {
            if ( activeTab2 == 1 ) {
                chatBuffer += "7";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - idleStamps[7] < 900L ) {
                idleCounts[7]++;
            } else {
                idleCounts[7] = 1;
            }
            // Keys 7 and 9 cycle through five characters, four letters and then the digit, so the
            // test uses % 5.
            if ( idleCounts[7] % 5 == 1 ) {
                if ( idleCounts[7] == 1 ) {
                    chatBuffer += "p";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "p";
                }
                idleStamps[7] = System.currentTimeMillis();
            }
            if ( idleCounts[7] % 5 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "q";
                idleStamps[7] = System.currentTimeMillis();
            }
            if ( idleCounts[7] % 5 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "r";
                idleStamps[7] = System.currentTimeMillis();
            }
            if ( idleCounts[7] % 5 == 4 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "s";
                idleStamps[7] = System.currentTimeMillis();
            }
            if ( idleCounts[7] % 5 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "7";
                idleStamps[7] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "8" ) ) {
            if ( activeTab2 == 1 ) {
                chatBuffer += "8";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - idleStamps[8] < 900L ) {
                idleCounts[8]++;
            } else {
                idleCounts[8] = 1;
            }
            if ( idleCounts[8] % 4 == 1 ) {
                if ( idleCounts[8] == 1 ) {
                    chatBuffer += "t";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "t";
                }
                idleStamps[8] = System.currentTimeMillis();
            }
            if ( idleCounts[8] % 4 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "u";
                idleStamps[8] = System.currentTimeMillis();
            }
            if ( idleCounts[8] % 4 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "v";
                idleStamps[8] = System.currentTimeMillis();
            }
            if ( idleCounts[8] % 4 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "8";
                idleStamps[8] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "9" ) ) {
            if ( activeTab2 == 1 ) {
                chatBuffer += "9";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - idleStamps[9] < 900L ) {
                idleCounts[9]++;
            } else {
                idleCounts[9] = 1;
            }
            if ( idleCounts[9] % 5 == 1 ) {
                if ( idleCounts[9] == 1 ) {
                    chatBuffer += "w";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "w";
                }
                idleStamps[9] = System.currentTimeMillis();
            }
            if ( idleCounts[9] % 5 == 2 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "x";
                idleStamps[9] = System.currentTimeMillis();
            }
            if ( idleCounts[9] % 5 == 3 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "y";
                idleStamps[9] = System.currentTimeMillis();
            }
            if ( idleCounts[9] % 5 == 4 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "z";
                idleStamps[9] = System.currentTimeMillis();
            }
            if ( idleCounts[9] % 5 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "9";
                idleStamps[9] = System.currentTimeMillis();
            }

        }
        if ( getKeyName( keyCode ).equals( "0" ) ) {
            if ( activeTab2 == 1 ) {
                chatBuffer += "0";
                repaint( 3, screenHeight - 4 * lineHeight, screenWidth - 6, 3 * lineHeight );
                return;
            }
            if ( System.currentTimeMillis() - idleStamps[0] < 900L ) {
                idleCounts[0]++;
            } else {
                idleCounts[0] = 1;
            }
            // Key 0 alternates between a space and "0". Odd counts give the space, and only count
            // 1 appends.
            if ( idleCounts[0] % 2 == 1 ) {
                if ( idleCounts[0] == 1 ) {
                    chatBuffer += " ";
                } else {
                    chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + " ";
                }
                idleStamps[0] = System.currentTimeMillis();
            }
            if ( idleCounts[0] % 2 == 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 ) + "0";
                idleStamps[0] = System.currentTimeMillis();
            }

        }
        // Key names from getKeyName differ between devices, so '#' is matched as "#", "HASH" or
        // "POUND", ignoring case for the words. It swaps between digit and multi-tap mode and
        // updates the aboutText label.
        if ( getKeyName( keyCode ).equals( "#" ) || getKeyName( keyCode ).toUpperCase().equals( "HASH" ) || getKeyName( keyCode ).toUpperCase().equals( "POUND" ) ) {
            if ( activeTab2 == 1 ) {
                aboutText = "123";
                activeTab2 = 0;
            } else {
                aboutText = "abc";
                activeTab2 = 1;
            }
        }
        // CLEAR is matched by name or by key code -8. It removes the last character, and an empty
        // buffer is left as is.
        if ( getKeyName( keyCode ).toUpperCase().equals( "CLEAR" ) || keyCode == -8 ) {
            if ( chatBuffer.length() > 0 ) {
                chatBuffer = chatBuffer.substring( 0, chatBuffer.length() - 1 );
            }
        }

        // Only the strip of three text lines above the bottom of the screen is repainted, not the
        // whole canvas.
        repaint( 3, screenHeight - 3 * lineHeight, screenWidth - 6, 3 * lineHeight );
    }
}
