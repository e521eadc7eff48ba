/*
 * Encodes client requests as strings of byte-sized chars: each public builder lists its fields in
 * order and passes them, with a command and a group number, to buildPacket. A packet has a 6-char
 * header: a fixed marker char, the command, a zero, the group, and a two-char high/low total
 * length. Each field follows as a 6-char prefix (two zeros, its 1-based id, a zero, its two-char
 * length) plus its text. The command-group arrays are shared static state that
 * staticSuperCleaningRoutine nulls and staticClinitSuperClone rebuilds.
 */
package unnamed;

import calrarel.CalraRel;

public final class TextCodec {
  static {
    CalraRel.classLoaded("cb");
  }
  /**
   * Each array holds its base value plus the index, so commandGroup100[14] is 114; group-1
   * builders pick their command by index.
   */
  public static int[] commandGroup10 = {
10,
11,
12,
13,
14,
15,
16,
17,
18,
19,
20 };
  public static int[] commandGroup100 = {
100,
101,
102,
103,
104,
105,
106,
107,
108,
109,
110,
111,
112,
113,
114,
115,
116,
117,
118,
119 };
  public static int[] commandGroup50 = {
50,
51,
52,
53,
54,
55,
56,
57,
58,
59,
60 };
  public static int[] commandGroup190 = {
190,
191,
192,
193,
194,
195,
196,
197,
198,
199,
200 };
  public static int[] commandGroup240 = {
240,
241,
242,
243,
244,
245,
246,
247,
248,
249 };
  public static int[] commandGroup30 = {
30,
31,
32,
33,
34,
35,
36,
37,
38,
39 };
  /**
   * Returns the same buffer so calls can nest; buildPacket uses it for the marker, command, zero
   * and group.
   */
  private static StringBuffer append4(char first, char second, char third, char fourth, StringBuffer buffer) {
    buffer.append(first);
    buffer.append(second);
    buffer.append(third);
    buffer.append(fourth);
    return buffer;
  }

  private static StringBuffer append2(char first, char second, StringBuffer buffer) {
    buffer.append(first);
    buffer.append(second);
    return buffer;
  }

  /**
   * Writes the first four chars of a field prefix; the caller must append the two length chars
   * straight after.
   */
  public static StringBuffer appendFieldId(char id, StringBuffer buffer) {
    buffer.append('\0');
    buffer.append('\0');
    buffer.append(id);
    buffer.append('\0');
    return buffer;
  }

  // splits a length into high and low byte
  private static char[] lengthBytes(int length) {
    char[] bytes = {
      '\0', '\0'
    };
    // The else branch would give the same split for small lengths; 300 becomes 1 and 44.
    if (length < 256) bytes[1] = (char) length;
    else {
      bytes[0] = (char) (length / 256);
      bytes[1] = (char) (length % 256);
    }
    return bytes;
  }

  /**
   * Appends the id prefix, the high and low length chars, then the text unchanged; the length
   * counts chars, so "lobby" gives 0 and 5.
   */
  private static StringBuffer appendField(String text, int id, StringBuffer buffer) {
    char[] textLength = lengthBytes(text.length());
    return append2(textLength[0], textLength[1], appendFieldId((char) id, buffer)).append(text);
  }

  private static String buildPacket(String fields[], int command, int group) {
    // The total covers the whole packet, header included. For sm("lobby") it is 6+6+5=17, giving
    // the marker, 100, 0, 1, 0, 17, then 0, 0, 1, 0, 0, 5 and lobby: 17 chars.
    int total = fields.length * 6 + 6;
    // A null field throws NullPointerException here, before anything is built.
    for (int k = 0; k < fields.length; k++) total += fields[k].length();

    char[] totalLength = lengthBytes(total);
    StringBuffer packet = append2(totalLength[0], totalLength[1], append4('\231', (char) command, '\0', (char) group, new StringBuffer()));
    // Ids are array positions plus one, so the order of the array fixes each value's id.
    for (int k = 0; k < fields.length; k++) packet = appendField(fields[k], k + 1, packet);

    return packet.toString();
  }

  /**
   * Reads SocketSession.token at call time, so it must already hold a non-null value.
   */
  public static String auth(String user) {
    return buildPacket(new String[] {
      user, "max99 2.05", SocketSession.token
    }, commandGroup10[0], 1);
  }

  public static String auth2(String user, String answer, String invisible, String autoLogin) {
    // getProperty returns null when the device defines no such property, and a null field makes
    // buildPacket throw.
    String platform = System.getProperty("microedition.platform");
    return buildPacket(new String[] {
      user, answer, SocketSession.token, SocketSession.localAddress, invisible, 
      "max99 2.05", platform, ChatCore.sessionToken, autoLogin
    }, commandGroup10[1], 1);
  }

  public static String s(String user, String password, String cell, String email, String referral) {
    return buildPacket(new String[] {
      user, password, cell, email, referral
    }, commandGroup10[2], 1);
  }

  public static String s2(String user, String password, String code, String number) {
    return buildPacket(new String[] {
      user, password, code, number
    }, commandGroup10[5], 1);
  }

  public static String sm(String room) {
    return buildPacket(new String[] {
      room
    }, commandGroup100[0], 1);
  }

  public static String sp(String query) {
    return buildPacket(new String[] {
      query
    }, commandGroup100[1], 1);
  }

  /**
   * With no fields, the packet is just the header, with a total length of 6.
   */
  public static String ss2() {
    return buildPacket(new String[0], commandGroup100[2], 1);
  }

  public static String gp(String room) {
    return buildPacket(new String[] {
      room
    }, commandGroup100[3], 1);
  }

  public static String gt(String room) {
    return buildPacket(new String[] {
      room
    }, commandGroup100[4], 1);
  }

  public static String su(String room, String user) {
    return buildPacket(new String[] {
      room, user
    }, commandGroup100[5], 1);
  }

  public static String spl(String room, String action) {
    return buildPacket(new String[] {
      room, action
    }, commandGroup100[6], 1);
  }

  public static String gpl(String room, String message) {
    return buildPacket(new String[] {
      room, message
    }, commandGroup100[7], 1);
  }

  public static String muteUser(String room, String user) {
    return buildPacket(new String[] {
      room, user
    }, commandGroup100[8], 1);
  }

  public static String ss() {
    return buildPacket(new String[0], commandGroup100[14], 1);
  }

  public static String ps() {
    return buildPacket(new String[0], commandGroup100[15], 1);
  }

  public static String ud(String room1, String room2, String room3, String room4, String room5) {
    return buildPacket(new String[] {
      room1, room2, room3, room4, room5
    }, commandGroup100[17], 1);
  }

  /**
   * ChatCanvas.fieldValues[5] must be non-null, or toLowerCase throws before any packet is built.
   */
  public static String fg(String name, String message, String request, String s3) {
    // The third field is not a parameter. It is ChatCanvas.fieldValues[5], lowercased, trimmed and
    // passed through ChatCore.transformText. The caller's request and s3 become fields 4 and 5.
    String encodedName = ChatCore.transformText(ChatCanvas.fieldValues[5].toLowerCase().trim(), 39);
    return buildPacket(new String[] {
      name, message, encodedName, request, s3
    }, commandGroup50[0], 1);
  }

  public static String pr(String s) {
    return buildPacket(new String[] {
      s
    }, commandGroup50[1], 1);
  }

  public static String pv(String name) {
    return buildPacket(new String[] {
      name
    }, commandGroup50[2], 1);
  }

  public static String sv(String name, String action) {
    return buildPacket(new String[] {
      name, action
    }, commandGroup50[3], 1);
  }

  public static String mp(String message, String recipient) {
    return buildPacket(new String[] {
      message, recipient
    }, commandGroup190[0], 1);
  }

  public static String fileTransfer(String recipient, String type, String fileName) {
    return buildPacket(new String[] {
      recipient, type, fileName
    }, commandGroup190[3], 1);
  }

  public static String sfll(String presence, String status) {
    return buildPacket(new String[] {
      presence, status
    }, commandGroup190[4], 1);
  }

  public static String sfli(String recipient, String message) {
    return buildPacket(new String[] {
      recipient, message
    }, commandGroup190[5], 1);
  }

  public static String smi(String contact, String chat) {
    return buildPacket(new String[] {
      contact, chat
    }, commandGroup240[0], 1);
  }

  public static String smo(String group, String user) {
    return buildPacket(new String[] {
      group, user
    }, commandGroup240[1], 1);
  }

  public static String smg(String group) {
    return buildPacket(new String[] {
      group
    }, commandGroup240[2], 1);
  }

  public static String smb(String group, String message) {
    return buildPacket(new String[] {
      group, message
    }, commandGroup240[3], 1);
  }

  public static String isms() {
    return buildPacket(new String[0], commandGroup30[1], 1);
  }

  public static String iss() {
    return buildPacket(new String[0], commandGroup30[3], 1);
  }

  public static String ispc() {
    return buildPacket(new String[0], commandGroup30[5], 1);
  }

  public static String ispc2() {
    return buildPacket(new String[0], commandGroup30[6], 1);
  }

  /**
   * From here on, builders use group 10 and pass literal commands, so they keep working after
   * staticSuperCleaningRoutine has nulled the arrays.
   */
  public static String rt(String id, String password, String s2, String status) {
    return buildPacket(new String[] {
      id, password, s2, status
    }, 0, 10);
  }

  public static String mf(String recipient, String message) {
    return buildPacket(new String[] {
      recipient, message
    }, 1, 10);
  }

  public static String mf2() {
    return buildPacket(new String[0], 2, 10);
  }

  public static String rct(String id, String password, String s2, String status) {
    return buildPacket(new String[] {
      id, password, s2, status
    }, 30, 10);
  }

  public static String rcp(String s) {
    return buildPacket(new String[] {
      s
    }, 31, 10);
  }

  public static String rcl(String recipient, String message) {
    return buildPacket(new String[] {
      recipient, message
    }, 33, 10);
  }

  public static String rcd(String room, String message) {
    return buildPacket(new String[] {
      room, message
    }, 34, 10);
  }

  public static String rcs(String room, String token) {
    return buildPacket(new String[] {
      room, token
    }, 35, 10);
  }

  public static String rcc(String room, String s1) {
    return buildPacket(new String[] {
      room, s1
    }, 37, 10);
  }

  public static String rci() {
    return buildPacket(new String[0], 39, 10);
  }

  /**
   * Recreates every array with the same contents as the field initialisers and repeats the
   * class-load call, restoring what staticSuperCleaningRoutine removes.
   */
  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("cb");
    commandGroup10 = (new int[] {
10,
11,
12,
13,
14,
15,
16,
17,
18,
19,
20 });
    commandGroup100 = (new int[] {
100,
101,
102,
103,
104,
105,
106,
107,
108,
109,
110,
111,
112,
113,
114,
115,
116,
117,
118,
119 });
    commandGroup50 = (new int[] {
50,
51,
52,
53,
54,
55,
56,
57,
58,
59,
60 });
    commandGroup190 = (new int[] {
190,
191,
192,
193,
194,
195,
196,
197,
198,
199,
200 });
    commandGroup240 = (new int[] {
240,
241,
242,
243,
244,
245,
246,
247,
248,
249 });
    commandGroup30 = (new int[] {
30,
31,
32,
33,
34,
35,
36,
37,
38,
39 });
  }

  /**
   * Afterwards, any builder that indexes these arrays throws NullPointerException until
   * staticClinitSuperClone runs.
   */
  public static void staticSuperCleaningRoutine() {
    commandGroup10 = null;
    commandGroup100 = null;
    commandGroup50 = null;
    commandGroup190 = null;
    commandGroup240 = null;
    commandGroup30 = null;
  }
}
