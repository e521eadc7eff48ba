/*
 * Lays out block-level HTML elements (p, div, form, table, tr, headings, hr, body) for a
 * small-screen browser and skips or records head tags. layout runs on the opening tag: it attaches
 * the block to the enclosing block, reads attributes and moves the pen. addChild and appendElement
 * then place text and components in the block's container. finish runs on the closing tag: it
 * sizes the container and moves the parent's pen past the block. All steps share the inherited pen
 * fields xPos, yPos and lineOffset with remainingWidth, and a nested block reads its parent's
 * values when it attaches and writes them back in finish.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * Keeps a pen in which yPos is the bottom edge of the current line and lineOffset is that line's
 * height, so an item of height h on the line has its top at yPos - h.
 */
public class BlockBox extends HtmlNode {
    /**
     * Receives this block's labels and components. attachTo nests it in the parent's container,
     * and for body it becomes pageBuilder.root.
     */
    public Container elements;
    /**
     * Width available to content, in pixels. Body takes it from the engine, a nested block takes
     * the parent's width minus the parent's x, and propagateWidth can enlarge it.
     */
    public int remainingWidth;

    static {
        // Reports the class load to CalraRel with the string shown.
        CalraRel.classLoaded("ag");
    }
    
    /**
     * Starts with an empty container and the ScreenManager font under the key shown; headings
     * replace the font in openStyledBlock.
     */
    public BlockBox() {
        this.elements = new Container();
        super.font = ScreenManager.getInstance().getFont("font");
    }
    
    /**
     * Joins the enclosing block. A node that is not itself a BlockBox hands over its own parent,
     * so parent is always a BlockBox.
     */
    public final void attachTo(final HtmlNode htmlNode, final boolean breakLine) {
        // With a null node nothing is copied and any parent set earlier is used.
        if (htmlNode != null) {
            this.copyFrom(htmlNode);
            if (htmlNode instanceof BlockBox) {
                this.parent = (BlockBox)htmlNode;
            }
            else {
                this.parent = htmlNode.parent;
            }
        }
        if (this.parent != null) {
            // Nesting the container makes this block's items part of the parent's tree.
            this.parent.elements.add(this.elements);
            if (breakLine) {
                this.parent.moveDown(this.parent.font.getHeight(), false);
            }
            // The origin is the top of the parent's current line at the parent's x; for example,
            // parent yPos 40 and lineOffset 12 give y 28.
            this.elements.x = this.parent.xPos;
            this.elements.y = this.parent.yPos - this.parent.lineOffset;
            // For example, parent width 240 at xPos 30 leaves 210.
            this.remainingWidth = this.parent.remainingWidth - this.parent.xPos;
        }
    }
    
    /**
     * Dispatches on the lowercased tag name with the engine's current node as the enclosing node;
     * an unlisted tag is not attached and only gets the style copy at the end.
     */
    public void layout(final BrowserEngine browserEngine, final PageBuilder pageBuilder, final HtmlTag htmlTag) {
        final String tagName = htmlTag.name.toLowerCase();
        super.tagName = tagName;
        final HtmlNode currentNode = browserEngine.currentNode();
        // A paragraph breaks the parent's line when attaching, then moves the parent down again
        // once its attributes are read.
        if ("p".equals(tagName)) {
            this.attachTo(currentNode, true);
            this.parseAttributes(htmlTag);
            if (this.parent != null) {
                this.parent.moveDown(this.parent.font.getHeight(), true);
            }
        }
        else if ("div".equals(tagName)) {
            this.attachTo(currentNode, true);
            this.parseAttributes(htmlTag);
            this.parseAlignment(htmlTag);
        }
        else if ("form".equals(tagName)) {
            this.attachTo(currentNode, true);
            this.parseAttributes(htmlTag);
            this.moveDown(super.font.getHeight(), false);
            final String action = htmlTag.getAttribute(null, "action");
            final String method = htmlTag.getAttribute(null, "method");
            final String enctype = htmlTag.getAttribute(null, "enctype");
            String requestMethod;
            // Any method other than get, in any letter case, gives POST; a missing method gives
            // GET.
            if (method != null && !method.toLowerCase().toLowerCase().equals("get")) {
                requestMethod = "POST";
            }
            else {
                requestMethod = "GET";
            }
            final FormRequest form = new FormRequest(browserEngine, action, requestMethod, enctype);
            // The engine's encoding, when set, overrides whatever FormRequest set.
            if (browserEngine.encoding != null) {
                form.encoding = browserEngine.encoding;
            }
            // Stays as pageBuilder.form until finish on the closing form tag sets it back to null.
            pageBuilder.form = form;
        }
        else if ("table".equals(tagName)) {
            this.attachTo(currentNode, true);
            this.parseAttributes(htmlTag);
            this.parseAlignment(htmlTag);
            this.moveDown(super.font.getHeight(), false);
        }
        else if ("tr".equals(tagName)) {
            this.attachTo(currentNode, true);
            this.parseAttributes(htmlTag);
            this.parseAlignment(htmlTag);
            this.moveDown(super.font.getHeight(), true);
        }
        else if ("h1".equals(tagName)) {
            // Each heading keeps the current face and only changes style and size.
            this.openStyledBlock(currentNode, htmlTag, Font.getFont(super.font.getFace(), Font.STYLE_BOLD, Font.SIZE_LARGE));
        }
        else if ("h2".equals(tagName)) {
            this.openStyledBlock(currentNode, htmlTag, Font.getFont(super.font.getFace(), Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE));
        }
        else if ("h3".equals(tagName)) {
            this.openStyledBlock(currentNode, htmlTag, Font.getFont(super.font.getFace(), Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        }
        else if ("h4".equals(tagName)) {
            this.openStyledBlock(currentNode, htmlTag, Font.getFont(super.font.getFace(), Font.STYLE_BOLD, Font.SIZE_SMALL));
        }
        else if ("h5".equals(tagName) || "h6".equals(tagName)) {
            this.openStyledBlock(currentNode, htmlTag, Font.getFont(super.font.getFace(), Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        }
        else if ("hr".equals(tagName)) {
            // Moves the parent down twice, once inside attachTo and once here, then moves down
            // half a font height inside the block; the rule itself is drawn in finish.
            this.attachTo(currentNode, true);
            this.parseAttributes(htmlTag);
            if (this.parent != null) {
                this.parent.moveDown(this.parent.font.getHeight(), false);
            }
            this.moveDown(super.font.getHeight() / 2, true);
        }
        else {
            // Body attaches to nothing. It becomes the root, takes the engine's width and does its
            // own style copy before returning.
            if ("body".equals(tagName)) {
                this.parseAttributes(htmlTag);
                this.parseColors(htmlTag);
                this.remainingWidth = browserEngine.getAvailableWidth();
                this.moveDown(super.font.getHeight(), false);
                this.copyStyleTo(this.elements);
                this.elements.ownerId = super.elementId;
                pageBuilder.root = this.elements;
                return;
            }
            // Only logs; the tag's block is neither attached nor styled.
            if ("script".equals(tagName) || "style".equals(tagName)) {
                Log.info("<" + tagName + ">");
                Log.info(".....Skipped.....");
                Log.info("</" + tagName + ">");
                return;
            }
            if ("meta".equals(tagName)) {
                pageBuilder.handleMeta(htmlTag);
                return;
            }
            if ("title".equals(tagName)) {
                try {
                    // When the next token has the type compared here, its trimmed text becomes the
                    // title and one more token is consumed; an exception is logged and layout
                    // carries on.
                    if (htmlTag.nextToken() == 4) {
                        pageBuilder.title = htmlTag.text().trim();
                        htmlTag.nextToken();
                    }
                }
                catch (Exception ex) {
                    Log.error("Failed to parse page title.", ex);
                }
                return;
            }
        }
        // Reached by every tag except body, script, style, meta and title, which return earlier.
        this.copyStyleTo(this.elements);
        this.elements.ownerId = super.elementId;
    }
    
    /**
     * Reports this block's height to the parent, moves the parent's pen and gives the container
     * its final size of remainingWidth by yPos; an unmatched tag does nothing.
     */
    public void finish(final PageBuilder pageBuilder) {
        final String tagName = this.getTagName();
        if ("p".equals(tagName)) {
            // Unlike the other blocks, a paragraph moves its parent to a new line and leaves the
            // parent's xPos unchanged.
            final int yPos = super.yPos;
            if (this.parent != null) {
                this.parent.addOffset(yPos - this.parent.lineOffset);
                this.parent.moveDown(this.parent.font.getHeight(), true);
            }
            this.elements.setBounds(this.remainingWidth, yPos);
        }
        else if ("h1".equals(tagName) || "h2".equals(tagName) || "h3".equals(tagName) || "h4".equals(tagName) || "h5".equals(tagName) || "h6".equals(tagName)) {
            this.moveDown(super.font.getHeight(), true);
            if (this.parent != null) {
                this.parent.addOffset(super.yPos - this.parent.lineOffset);
                // Moves the parent's x past this block; in appendElement a non-zero x with too
                // little room left starts a new line before the next item.
                this.parent.xPos += this.remainingWidth;
            }
            this.elements.setBounds(this.remainingWidth, super.yPos);
        }
        else if ("div".equals(tagName)) {
            int yPos = super.yPos;
            if (this.parent != null) {
                final int lineOffset = this.lineOffset;
                // When the pen is back at x 0 but the line still has a height, that height is left
                // out of the reported size; yPos 100 with lineOffset 16 reports 84.
                if (super.xPos == 0 && lineOffset > 0) {
                    yPos -= lineOffset;
                }
                this.parent.addOffset(yPos - this.parent.lineOffset);
                this.parent.xPos += this.remainingWidth;
            }
            this.elements.setBounds(this.remainingWidth, yPos);
        }
        else if ("table".equals(tagName) || "tr".equals(tagName)) {
            if (this.parent != null) {
                this.parent.addOffset(super.yPos - this.parent.lineOffset);
                this.parent.xPos += this.remainingWidth;
            }
            this.elements.setBounds(this.remainingWidth, super.yPos);
        }
        else if ("form".equals(tagName)) {
            final int yPos = super.yPos;
            if (this.parent != null) {
                this.parent.addOffset(yPos - this.parent.lineOffset);
                this.parent.xPos += this.remainingWidth;
            }
            this.elements.setBounds(this.remainingWidth, yPos);
            pageBuilder.form = null;
        }
        else if ("hr".equals(tagName)) {
            // At a width of 3 or less nothing is drawn, the parent is not updated and no bounds
            // are set.
            if (this.remainingWidth > 3) {
                // A 2-pixel-high image carries a one-pixel line in the text colour, running from x
                // 0 to width - 2.
                final Image image = Image.createImage(this.remainingWidth, 2);
                final Graphics graphics = image.getGraphics();
                graphics.setColor(super.textColor);
                graphics.drawLine(0, 0, this.remainingWidth - 2, 0);
                final ImageElement imageElement = new ImageElement(image, this.remainingWidth, 2, super.font, "");
                this.copyStyleTo(imageElement);
                // Placed through appendElement like any component, so it wraps and grows the line
                // the same way.
                this.appendElement(this, imageElement);
                this.moveDown(2, true);
                final int yPos = super.yPos;
                if (this.parent != null) {
                    this.parent.addOffset(yPos - this.parent.lineOffset);
                    this.parent.xPos += this.remainingWidth;
                }
                this.elements.setBounds(this.remainingWidth, yPos);
            }
        }
        else if ("body".equals(tagName)) {
            this.elements.setBounds(this.remainingWidth, super.yPos);
        }
    }
    
    /**
     * The font is set after attachTo, so the parent's line break uses the parent's font and both
     * moves here use the heading font.
     */
    private void openStyledBlock(final HtmlNode htmlNode, final HtmlTag htmlTag, final Font font) {
        this.attachTo(htmlNode, true);
        this.parseAttributes(htmlTag);
        this.parseAlignment(htmlTag);
        super.font = font;
        this.moveDown(font.getHeight(), false);
        this.moveDown(font.getHeight(), true);
    }
    
    /**
     * Adds a run of text styled by htmlNode. Normalizing is skipped only mid-line in p or tr, and
     * the label may wrap over several lines.
     */
    public void addChild(final HtmlNode htmlNode, String text) {
        // Text continuing a line inside p or tr keeps its whitespace
        if (super.xPos == 0 || !this.getTagName().equals("p") && !this.getTagName().equals("tr")) {
            text = TextUtil.normalize(text);
        }
        // Text that is empty as given or after normalizing adds nothing.
        if (text.length() == 0) {
            return;
        }
        final LabelItem labelItem = new LabelItem(text, this.remainingWidth, super.xPos);
        htmlNode.copyStyleTo(labelItem);
        labelItem.measure();
        final int lineCount;
        // If measuring gives no lines nothing is added and the pen stays put.
        if ((lineCount = labelItem.lines.size()) == 0) {
            return;
        }
        final int fontHeight;
        this.growLine(fontHeight = htmlNode.font.getHeight());
        // x is 0 here, while the current x was passed to the constructor; the top sits one font
        // height above the line's bottom.
        labelItem.x = 0;
        labelItem.y = super.yPos - fontHeight;
        final int width = labelItem.getWidth();
        final int labelHeight = labelItem.getHeight();
        this.elements.add(labelItem);
        // One line just advances x. With several lines the pen goes down by the height minus the
        // last-line offset, so yPos 30, height 48 and offset 16 give yPos 62 and lineOffset 16.
        if (lineCount == 1) {
            super.xPos += width;
        }
        else {
            super.yPos += labelHeight - labelItem.getLastLineOffset();
            super.lineOffset = labelItem.getLastLineOffset();
            super.xPos = width;
        }
        labelItem.ownerId = htmlNode.elementId;
    }
    
    /**
     * Measures the component, wraps if needed, widens blocks for oversized items, raises the line
     * to the component's height and bottom-aligns it at the pen.
     */
    public final void appendElement(final HtmlNode htmlNode, final Component component) {
        component.measure();
        final int[] size = component.getSize();
        final int width = size[0];
        final int height = size[1];
        // Wrapping needs something already on the line, so an oversized item at x 0 stays put and
        // widens the blocks instead.
        if (super.xPos > 0 && super.xPos + width > this.remainingWidth) {
            this.moveDown(htmlNode.font.getHeight(), false);
        }
        if (width > this.remainingWidth) {
            // A 260-pixel item in a 240-pixel block passes 20.
            this.propagateWidth(width - this.remainingWidth);
        }
        this.growLine(height);
        component.x = super.xPos;
        component.y = super.yPos - height;
        this.elements.add(component);
        super.xPos += width;
        component.ownerId = htmlNode.elementId;
    }
    
    // Widens this block and its ancestors until the overflow is absorbed
    private void propagateWidth(int overflow) {
        BlockBox block = this;
        while (block != null && overflow > 0) {
            // Each level first subtracts its own xPos. An overflow of 20 at xPos 5 widens that
            // block by 15 and passes 15 upward, and a block at xPos 20 or more ends the walk.
            if ((overflow -= block.xPos) > 0) {
                block.remainingWidth += overflow;
                block = block.parent;
            }
        }
    }
    
    // Raises the current line to the given height, shifting down the items already on it
    private void growLine(int height) {
        // Makes the current line at least height tall. For example, lineOffset 12 and height 20
        // give extra = 8, so yPos grows by 8 and lineOffset becomes 20.
        final int yPos = super.yPos;
        final int lineOffset = this.lineOffset;
        if (height > lineOffset) {
            final int extra = height - lineOffset;
            // Walks back from the newest item and stops at the first one whose bottom is not the
            // line's bottom.
            for (int j = this.elements.size() - 1; j >= 0; --j) {
                final Component item = this.elements.get(j);
                if (item.y + item.getHeight() != yPos) {
                    break;
                }
                // Labels keep their y and grow by extra; other items move down by extra, so every
                // bottom lands on the new line bottom.
                if (item instanceof LabelItem) {
                    final LabelItem labelItem = (LabelItem)item;
                    labelItem.extraHeight += extra;
                    int[] size;
                    // A label with no stored size gets one computed before it is enlarged.
                    if ((size = labelItem.getSize()) == null) {
                        size = labelItem.computeSize();
                    }
                    labelItem.setSize(size[0], size[1] + extra);
                    labelItem.measure();
                }
                else {
                    item.y += extra;
                }
            }
            super.yPos = yPos + extra;
            super.lineOffset = height;
        }
    }
    
    /**
     * Repeats the static block's registration with the same string.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ag");
    }
    
    public static void staticSuperCleaningRoutine() {}
}
