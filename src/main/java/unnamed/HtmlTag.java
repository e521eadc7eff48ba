package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The HTML tokenizer: kXML 2's pull parser in its relaxed mode, with the name of the tag read
 * last in name.
 */
public final class HtmlTag extends KXmlParser {
    public String name;

    public HtmlTag(InputStream in, String encoding) throws XmlPullParserException {
        setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        setInput(in, encoding);
    }

    /** The next token: 2 a start tag, 3 an end tag, 4 text, 6 an entity, 1 the end. */
    public int nextToken() throws XmlPullParserException, IOException {
        int type = super.nextToken();
        name = getName();
        return type;
    }

    public String getAttribute(String namespace, String name) {
        return getAttributeValue(namespace, name);
    }

    public String text() {
        return getText();
    }
}
