package unnamed;

import calrarel.CalraRel;

/**
 * Builds outgoing packets as strings, one char per byte. Layout: marker char, command, 0, group,
 * two-byte total length, then the fields.
 */
public final class TextCodec {
  static {
    CalraRel.classLoaded("cb");
  }
  /**
   * Entry n of each table equals its base plus n, so commandGroup100[3] sends command 103.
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
  private static StringBuffer append4(char c, char c1, char c2, char c3, StringBuffer stringbuffer) {
    stringbuffer.append(c);
    stringbuffer.append(c1);
    stringbuffer.append(c2);
    stringbuffer.append(c3);
    return stringbuffer;
  }

  private static StringBuffer append2(char c, char c1, StringBuffer stringbuffer) {
    stringbuffer.append(c);
    stringbuffer.append(c1);
    return stringbuffer;
  }

  /**
   * Field header is 0, 0, id, 0. buildPacket uses 1-based array positions as ids.
   */
  public static StringBuffer appendFieldId(char c, StringBuffer stringbuffer) {
    stringbuffer.append('\0');
    stringbuffer.append('\0');
    stringbuffer.append(c);
    stringbuffer.append('\0');
    return stringbuffer;
  }

  // splits a length into high and low byte
  private static char[] lengthBytes(int i) {
    // Big-endian, e.g. 300 gives {1, 44}. Values of 65536 or more make the high char exceed 255.
    char[] ac = {
      '\0', '\0'
    };
    if (i < 256) ac[1] = (char) i;
    else {
      int j = i / 256;
      int k = i % 256;
      ac[0] = (char) j;
      ac[1] = (char) k;
    }
    return ac;
  }

  /**
   * Writes the id header, a two-byte text length, then the text, so each field takes 6 chars plus
   * its text.
   */
  private static StringBuffer appendField(String s, int i, StringBuffer stringbuffer) {
    Object obj = null;
    char[] ac = lengthBytes(s.length());
    StringBuffer stringbuffer1 = appendFieldId((char) i, stringbuffer);
    StringBuffer stringbuffer2;
    (stringbuffer2 = append2(ac[0], ac[1], stringbuffer1)).append(s);
    return stringbuffer2;
  }

  private static String buildPacket(String as[], int i, int j) {
    int l = as.length;
    // The total covers the whole packet: 6 header chars, plus 6 per field, plus text. One field
    // "abc" gives 6+6+3=15. Lengths count chars.
    int i1 = l * 6 + 6;
    // A null entry throws NullPointerException here.
    for (int k = 0; k < as.length; k++) i1 += as[k].length();

    char[] ac = lengthBytes(i1);
    // Builders pass group 1 with an id from a commandGroup array, or group 10 with a literal
    // command id.
    StringBuffer stringbuffer = append4('\231', (char) i, '\0', (char) j, new StringBuffer());
    StringBuffer stringbuffer1 = append2(ac[0], ac[1], stringbuffer);
    for (int j1 = 0; j1 < as.length; j1++) stringbuffer1 = appendField(as[j1], j1 + 1, stringbuffer1);

    String s;
    return s = stringbuffer1.toString();
  }

  /**
   * SocketSession.token is read at call time and must be non-null.
   */
  public static String auth(String s) {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[] {
      s, "max99 2.05", SocketSession.token
    }, commandGroup10[0], 1);
  }

  public static String auth2(String s, String s1, String s2, String s3) {
    String s4 = System.getProperty("microedition.platform");
    String as[];
    String s6;
    // Ids follow array order, so reordering changes which id each value carries.
    return s6 = buildPacket(as = new String[] {
      s, s1, SocketSession.token, SocketSession.localAddress, s2, 
      "max99 2.05", s4, ChatCore.sessionToken, s3
    }, commandGroup10[1], 1);
  }

  public static String s(String s, String s1, String s2, String s3, String s4) {
    String as[];
    String s5;
    return s5 = buildPacket(as = new String[] {
      s, s1, s2, s3, s4
    }, commandGroup10[2], 1);
  }

  public static String s2(String s, String s1, String s2, String s3) {
    String as[];
    String s4;
    return s4 = buildPacket(as = new String[] {
      s, s1, s2, s3
    }, commandGroup10[5], 1);
  }

  public static String sm(String s) {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[] {
      s
    }, commandGroup100[0], 1);
  }

  public static String sp(String s) {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[] {
      s
    }, commandGroup100[1], 1);
  }

  /**
   * No fields gives a bare packet whose total length is 6.
   */
  public static String ss2() {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[0], commandGroup100[2], 1);
  }

  public static String gp(String s) {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[] {
      s
    }, commandGroup100[3], 1);
  }

  public static String gt(String s) {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[] {
      s
    }, commandGroup100[4], 1);
  }

  public static String su(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup100[5], 1);
  }

  public static String spl(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup100[6], 1);
  }

  public static String gpl(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup100[7], 1);
  }

  public static String addPlaylist(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup100[8], 1);
  }

  public static String ss() {
    String as[];
    String s;
    return s = buildPacket(as = new String[0], commandGroup100[14], 1);
  }

  public static String ps() {
    String as[];
    String s;
    return s = buildPacket(as = new String[0], commandGroup100[15], 1);
  }

  public static String ud(String s, String s1, String s2, String s3, String s4) {
    String as[];
    String s5;
    return s5 = buildPacket(as = new String[] {
      s, s1, s2, s3, s4
    }, commandGroup100[17], 1);
  }

  public static String fg(String s, String s1, String s2, String s3) {
    // The third field is not a parameter. It is ChatCanvas.fieldValues[5], lowercased, trimmed and
    // passed through ChatCore.transformText. The caller's s2 and s3 become fields 4 and 5.
    String s4 = ChatCore.transformText(ChatCanvas.fieldValues[5].toLowerCase().trim(), 39);
    String as[];
    String s5;
    return s5 = buildPacket(as = new String[] {
      s, s1, s4, s2, s3
    }, commandGroup50[0], 1);
  }

  public static String pr(String s) {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[] {
      s
    }, commandGroup50[1], 1);
  }

  public static String pv(String s) {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[] {
      s
    }, commandGroup50[2], 1);
  }

  public static String sv(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup50[3], 1);
  }

  public static String mp(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup190[0], 1);
  }

  public static String rssAdd(String s, String s1, String s2) {
    String as[];
    String s3;
    return s3 = buildPacket(as = new String[] {
      s, s1, s2
    }, commandGroup190[3], 1);
  }

  public static String sfll(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup190[4], 1);
  }

  public static String sfli(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup190[5], 1);
  }

  public static String smi(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup240[0], 1);
  }

  public static String smo(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup240[1], 1);
  }

  public static String smg(String s) {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[] {
      s
    }, commandGroup240[2], 1);
  }

  public static String smb(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, commandGroup240[3], 1);
  }

  public static String isms() {
    String as[];
    String s;
    return s = buildPacket(as = new String[0], commandGroup30[1], 1);
  }

  public static String iss() {
    String as[];
    String s;
    return s = buildPacket(as = new String[0], commandGroup30[3], 1);
  }

  public static String ispc() {
    String as[];
    String s;
    return s = buildPacket(as = new String[0], commandGroup30[5], 1);
  }

  public static String ispc2() {
    String as[];
    String s;
    return s = buildPacket(as = new String[0], commandGroup30[6], 1);
  }

  /**
   * Group 10 commands use literal ids, here 0, not a table entry.
   */
  public static String rt(String s, String s1, String s2, String s3) {
    String as[];
    String s4;
    return s4 = buildPacket(as = new String[] {
      s, s1, s2, s3
    }, 0, 10);
  }

  public static String mf(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, 1, 10);
  }

  public static String mf2() {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[0], 2, 10);
  }

  public static String rct(String s, String s1, String s2, String s3) {
    String as[];
    String s4;
    return s4 = buildPacket(as = new String[] {
      s, s1, s2, s3
    }, 30, 10);
  }

  public static String rcp(String s) {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[] {
      s
    }, 31, 10);
  }

  public static String rcl(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, 33, 10);
  }

  public static String rcd(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, 34, 10);
  }

  public static String rcs(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, 35, 10);
  }

  public static String rcc(String s, String s1) {
    String as[];
    String s2;
    return s2 = buildPacket(as = new String[] {
      s, s1
    }, 37, 10);
  }

  public static String rci() {
    String as[];
    String s1;
    return s1 = buildPacket(as = new String[0], 39, 10);
  }

  /**
   * Recreates the command tables after staticSuperCleaningRoutine. The values must match the
   * static initializer.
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
   * Afterwards, every builder that reads a commandGroup array throws NullPointerException until
   * staticClinitSuperClone runs. Group-10 builders with literal ids still work.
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
