package unnamed;

import javax.microedition.lcdui.Font;

import calrarel.CalraRel;

/**
 * Superclass for HTML elements.
 * 
 */
public abstract class HtmlNode {
	public int textColor = 0;						/* default text color is black */
	public int bgColor = 0xff000000;				/* default background color is black (or transparent) */
	public int alignFlags;							/* alignment flags */
	public String elementId;						/* element id */
	public String lang;								/* element language */
	public CommandHandler eventHandler;				/* associated event handler */
	public MenuCommand command;						/* associated command */
	public Font font;								/* font used by this element */
	public BlockBox parent;							/* parent element */
	public int xPos;								/* current x cursor position */
	public int yPos;								/* current y cursor position */
	public int lineOffset = 0;						/* this elements line offset (height) */
	public String tagName = "";						/* tag name for this element */
	public int linkDepth = 0;						/* number of links this element is nested in */

	static {
		CalraRel.classLoaded("br");
	}

	/**
	 * Returns the tag name of this element.
	 */
	public String getTagName() {
		return tagName;
	}

	/**
	 * Parses some common attributes for this element.
	 * 
	 * @param tag the HTML tag
	 */
	public final void parseAttributes(HtmlTag tag) {
		String value;
		
		if ((value = tag.getAttribute(null, "id")) != null) {
			elementId = value;
		}
		
		// The class and title values are read and then dropped; only id, style and lang are kept.
		tag.getAttribute(null, "class");
		
		tag.getAttribute(null, "title");
		
		if ((value = tag.getAttribute(null, "style")) != null) {
			Style.apply(this, value);
		}
		
		if ((value = tag.getAttribute(null, "lang")) != null) {
			lang = value;
		}
	}
	
	/**
	 * Layouts this element.
	 */
	public abstract void layout(BrowserEngine engine, PageBuilder pb, HtmlTag tag);
	
	/**
	 * Finishes this element.
	 */
	public abstract void finish(PageBuilder pb);

	/**
	 * Adds a new element to this element.
	 */
	public abstract void addChild(final HtmlNode node, String text);

	/**
	 * Move down the position for this element vertically by offset number of pixels.
	 * If force is false, only move down if draw position is not on a new line (xPos != 0).
	 */
	public final void moveDown(int offset, boolean force) {
		if (!force && (xPos == 0)) {
			return;
		}
		xPos = 0;
		yPos += offset;
		// lineOffset changes only when a move happens; addOffset below leaves it and xPos alone.
		lineOffset = offset;
	}
	
	/**
	 * Adds an offset to the vertical position of this element.
	 */
	public final void addOffset(int offset) {
		yPos += offset;
	}
	
	/**
	 * Parses alignment attributes for this element.
	 * 
	 * @param tag the HTML tag
	 */
	public final void parseAlignment(HtmlTag tag) {
		String value;
		if ((value = tag.getAttribute(null, "align")) != null) {
			// Values are ORed in, so earlier alignment bits are never cleared.
			alignFlags |= Style.parseAlign(value);
		}
		
		if ((value = tag.getAttribute(null, "valign")) != null) {
			alignFlags |= Style.parseValign(value);
		}
	}
	
	/**
	 * Parses the color attributes "bgcolor" and "text".
	 * 
	 * @param tag the HTML tag
	 */
	public final void parseColors(HtmlTag tag) {
		String value;
		Integer iValue;
		
		//bgcolor
		if ((value = tag.getAttribute(null, "bgcolor")) != null) {
			// Only names found in Style.colors take effect, looked up in lower case. Any other
			// value leaves the color as it was.
			value = value.toLowerCase();
			if ((iValue = (Integer)Style.colors.get(value)) != null) {
				bgColor = iValue.intValue();
			}
		}
		
		//text
		if ((value = tag.getAttribute(null, "text")) != null) {
			value = value.toLowerCase();
			if ((iValue = (Integer)Style.colors.get(value)) != null) {
				textColor = iValue.intValue();
			}
		}
	}
	
	/**
	 * Copies this nodes style to another node.
	 */
	public final void copyStyleTo(Component node) {
		// Font and colors are replaced, but alignment bits are ORed. hasLink is only ever set,
		// never cleared.
		node.font = this.font;
		node.textColor = this.textColor;
		node.bgColor = this.bgColor;
		node.alignFlags |= this.alignFlags;
		
		if (linkDepth > 0) {
			node.hasLink = true;
		}
		
		// The event handler goes with the command; without a command neither is copied.
		if (command != null) {
			node.setCommand(command);
			node.setEventHandler(eventHandler);
		}
	}
	
	/**
	 * Copies the nodes style from another node.
	 */
	public final void copyFrom(HtmlNode node) {
		// Background color, link depth and tag name are not copied. alignFlags is replaced here,
		// unlike copyStyleTo, which ORs.
		font = node.font;
		textColor = node.textColor;
		alignFlags = node.alignFlags;
		lang = node.lang;
		
		command = node.command;
		eventHandler = node.eventHandler;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("br");
	}

	public static void staticSuperCleaningRoutine() {}
}
