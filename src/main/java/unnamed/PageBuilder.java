/*
 * Turns the token stream of an HtmlTag into nodes held by the BrowserEngine. build pulls tokens
 * until nextToken returns 1, adding text to the engine's current node and passing start and end
 * tags to start and end. A block or list tag gets a new node that lays itself out at once and is
 * pushed on engine.nodes; the matching end tag pops it and finishes it. An open link changes the
 * command, handler and color of the node it began in until the closing a restores them. Inputs
 * become CommandEvent controls, registered with form when one is set.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

/**
 * Builds a page from its tokens: a BlockBox or a ListItem for each block or list tag (laid out
 * at the start tag, finished at the end tag), text into the open node, and the inline tags a,
 * br and input.
 */
public final class PageBuilder {
    /**
     * Names are padded with spaces on both sides, and start pads the looked-up name the same way,
     * so only whole names match: " p " is found, but " h " occurs nowhere.
     */
    private static final String BLOCKS = " p div form table tr h1 h2 h3 h4 h5 h6 hr body title script style meta ";
    private static final String LISTS = " ul ol dl li dt dd ";
    public FormRequest form;
    public Container root;
    public String title;
    private BrowserEngine engine;
    private HtmlNode linkNode;                      /* the node an open link was started in */
    private MenuCommand linkCommand;
    private CommandHandler linkHandler;
    private int linkColor;

    public PageBuilder(BrowserEngine engine) {
        this.engine = engine;
    }

    public void build(HtmlTag tag) throws Exception {
        int type;
        // Each token is dispatched by its type; a token of any type other than those tested below
        // is skipped.
        while ((type = tag.nextToken()) != 1) {
            // Read before each token, as the previous tag may have pushed or popped engine.nodes.
            HtmlNode current = engine.currentNode();
            if (type == 4 || type == 5 || type == 6) {
                String text = tag.text();
                // Text that arrives with no open node, or a null text, is dropped.
                if (current != null && text != null) {
                    current.addChild(current, text);
                }
            } else if (type == 2) {
                start(tag, current);
            } else if (type == 3) {
                end(tag.name.toLowerCase(), current);
            }
        }
    }

    private void start(HtmlTag tag, HtmlNode current) {
        String name = tag.name.toLowerCase();
        HtmlNode node = null;
        // Block tags are tested before list tags; a name in neither list falls through to the
        // inline handling below.
        if (BLOCKS.indexOf(" " + name + " ") >= 0) {
            node = new BlockBox();
        } else if (LISTS.indexOf(" " + name + " ") >= 0) {
            node = new ListItem();
        }
        if (node != null) {
            // Layout happens at the start tag, before any of the node's text arrives.
            node.layout(engine, this, tag);
            // hr holds nothing and the title has read its own end tag; meta has no content.
            if ("hr".equals(name)) {
                node.finish(this);
            } else if (!"title".equals(name) && !"meta".equals(name)) {
                // Only nodes pushed here are later popped by end; hr is finished at once, and
                // title and meta are neither pushed nor finished here.
                engine.nodes.addElement(node);
            }
            return;
        }
        // Inline tags need an open node to act on; outside any node they are ignored.
        if (current == null) {
            return;
        }
        if ("a".equals(name)) {
            String href = tag.getAttribute(null, "href");
            // Only one link is tracked: an a without href, or a nested a while linkNode is set, is
            // ignored.
            if (href != null && linkNode == null) {
                // The node's command, handler and color are saved so end can restore them;
                // linkDepth is counted up here and down there.
                linkNode = current;
                linkCommand = current.command;
                linkHandler = current.eventHandler;
                linkColor = current.textColor;
                current.linkDepth++;
                // Until the closing a, the node carries a MenuCommand for the href, with the
                // engine as its handler and blue 0x0000ff as text color.
                current.command = new MenuCommand(href, Command.ITEM, 1, href);
                current.eventHandler = engine;
                current.textColor = 0x0000ff;
            }
        } else if ("br".equals(name)) {
            // A line break moves the node down by one line height of its own font.
            current.moveDown(current.font.getHeight(), true);
        } else if ("input".equals(name)) {
            input(tag, current);
        }
    }

    private void end(String name, HtmlNode current) {
        // The link end restores linkNode rather than current, so the node the link began in gets
        // its saved state back even when current is another node.
        if ("a".equals(name) && linkNode != null) {
            linkNode.linkDepth--;
            linkNode.command = linkCommand;
            linkNode.eventHandler = linkHandler;
            linkNode.textColor = linkColor;
            linkNode = null;
        } else if (current != null && name.equals(current.getTagName())) {
            engine.nodes.removeElementAt(engine.nodes.size() - 1);
            current.finish(this);
        }
    }

    /** Text, password, hidden and submit inputs; a hidden one goes only into the form. */
    private void input(HtmlTag tag, HtmlNode current) {
        String type = tag.getAttribute(null, "type");
        // A missing type counts as text; any type other than submit, text, password or hidden adds
        // nothing.
        type = type == null ? "text" : type.toLowerCase();
        String value = tag.getAttribute(null, "value");
        CommandEvent control;
        if ("submit".equals(type)) {
            control = new CommandEvent((byte) 5);
            // The button label is value, or the translated Submit when there is none.
            control.setLabel(value != null ? value : Localizer.translate("Submit"));
            // A submit outside a form is shown but gets no command and no handler.
            if (form != null) {
                control.addCommand(new MenuCommand(control.label, Command.OK, 1, tag.getAttribute(null, "name"), form));
                control.setEventHandler(engine);
            }
        } else if ("text".equals(type) || "password".equals(type) || "hidden".equals(type)) {
            control = new CommandEvent((byte) 1);
            if (value != null) {
                control.text = value;
            }
            if ("password".equals(type)) {
                control.constraints = TextField.PASSWORD;
            }
            if (form != null) {
                // Text, password and hidden inputs are registered in the form under their name
                // attribute.
                form.add(tag.getAttribute(null, "name"), control);
            }
            if ("hidden".equals(type)) {
                return;
            }
        } else {
            return;
        }
        // Shown controls take the node's font and are appended to current as a BlockBox.
        control.font = current.font;
        ((BlockBox) current).appendElement(current, control);
    }

    /** A meta charset, or an http-equiv Content-Type with a charset, sets the engine's encoding. */
    public void handleMeta(HtmlTag tag) {
        String charset = tag.getAttribute(null, "charset");
        // With no charset attribute, an http-equiv matched ignoring case gives its content
        // attribute to BrowserEngine.charset.
        if (charset == null && "content-type".equalsIgnoreCase(tag.getAttribute(null, "http-equiv"))) {
            charset = BrowserEngine.charset(tag.getAttribute(null, "content"));
        }
        // Without a charset found, the engine's encoding stays as it was.
        if (charset != null) {
            engine.encoding = charset;
        }
    }
}
