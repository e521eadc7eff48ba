package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * A list item is, as the name implies, an item in a list. It is implemented by
 * using a block box and extending it.
 * 
 */
public final class ListItem extends BlockBox {
	/**
	 * The bullet image is bulletSize-6 pixels square (4 by default), and bulletSize is also the
	 * indent per nesting level.
	 */
	private int bulletSize = 10;					/* size of bullet (rect) */
	private int itemNumber;							/* number of this list item */
	private Image bulletImage;						/* bullet image */
	private boolean filledBullet;					/* filled bullets are drawn differently than unfilled bullets and the belonging item is decided by depth in the list structure */
	
	{
		itemNumber = 0;
		bulletImage = null;
		filledBullet = true;
	}

	static {
		CalraRel.classLoaded("bp");
	}
	
	/**
	 * Creates the bullet image and returns it.
	 */
	private Image createBullet() {
		// Built once on first use, in the text color of that moment. Unfilled bullets fill the
		// background only when bgColor is not the 0xff000000 default.
		if (bulletImage == null) {
			bulletImage = Image.createImage(bulletSize-6, bulletSize-6);
			Graphics gc = bulletImage.getGraphics();
			gc.setColor(textColor);
			
			if (filledBullet) {
				gc.fillRect(0, 0, bulletSize-6, bulletSize-6);
			} else {
				if (bgColor != 0xff000000) {
					gc.setColor(bgColor);
					gc.fillRect(0, 0, bulletSize-6, bulletSize-6);
				}
				gc.drawRect(0, 0, bulletSize-7, bulletSize-7);
			}
		}
		
		return bulletImage;
	}
	
	/**
	 * Sets parent element for this item.
	 * 
	 * @param elem the HTML node to inherit from
	 */
	private void linkParent(HtmlNode elem) {
		// A null node leaves style and parent unchanged. A node that is not a block box hands over
		// its own parent instead.
		if (elem != null) {
			copyFrom(elem);
			if (elem instanceof BlockBox) {
				this.parent = (BlockBox)elem;
			} else {
				this.parent = elem.parent;
			}
		}
	}
	
	/**
	 * Prepares the list item.
	 */
	public final void layout(BrowserEngine engine, PageBuilder pb, HtmlTag tag) {
		String tagName = tag.name.toLowerCase();
		this.tagName = tagName;
		
		linkParent(engine.currentNode());
		
		parseAttributes(tag);
		
		// List containers nested inside another list item indent by bulletSize and flip the bullet
		// style, so nesting levels alternate filled and hollow.
		if ("ul".equals(tagName) || "ol".equals(tagName) || "dl".equals(tagName)) {
			if (parent != null) {
				int indent = 0;
				if (parent instanceof ListItem) {
					indent = bulletSize;
					filledBullet = !(((ListItem)parent).filledBullet);
				}
				parent.elements.add(elements);
				parent.moveDown(parent.font.getHeight(), false);
				elements.x = parent.xPos + indent;
				elements.y = parent.yPos-parent.lineOffset;
				remainingWidth = parent.remainingWidth-parent.xPos-indent;
			}
		} else {
			// Items lay out only inside a list item parent; otherwise the method returns before
			// the style is copied to elements.
			if (parent != null) {
				if (parent instanceof ListItem) {
					((ListItem)parent).itemNumber++;
					// The count is kept on the enclosing list, so the first item gets 1.
					itemNumber = ((ListItem)parent).itemNumber;
				} else {
					return;
				}
			} else {
				return;
			}
			
			int indent = 0;
			
			// Starts each item on a new line unless the cursor is already at the line start.
			parent.moveDown(this.font.getHeight(), false);
			
			if ("li".equals(tagName)) {
				filledBullet = ((ListItem)parent).filledBullet;
				indent = bulletSize;
				if ("ol".equals(parent.getTagName())) {
					//ordered list -- använd nummer istället för bullet
					String listNumber = itemNumber+".";
					// The indent shrinks by the label width: bulletSize 10 and an 8-pixel "3."
					// leave 2.
					indent -= this.font.stringWidth(listNumber);
					parent.addChild(this, listNumber);
				} else {
					Image bulletImage;
					bulletImage = createBullet();
					// The default 4-pixel bullet leaves an indent of 6.
					indent -= bulletImage.getWidth();
					Component img = new ImageElement(bulletImage, bulletSize, bulletSize, this.font, "");
					img.alignFlags = 33;
					this.copyStyleTo(img);
					parent.appendElement(this, img);
				}
				parent.elements.add(elements);
				elements.x = parent.xPos + indent;
				elements.y = parent.yPos-parent.lineOffset;
				remainingWidth = parent.remainingWidth-parent.xPos-indent;
			} else if ("dt".equals(tagName)) {
				parent.elements.add(elements);
				elements.x = parent.xPos;
				elements.y = parent.yPos-parent.lineOffset;
				remainingWidth = parent.remainingWidth-parent.xPos;
			} else if ("dd".equals(tagName)) {
				parent.moveDown(parent.font.getHeight(), false);
				parent.elements.add(elements);
				elements.x = parent.xPos + bulletSize;
				elements.y = parent.yPos-parent.lineOffset;
				remainingWidth = parent.remainingWidth-parent.xPos-bulletSize;
			}
		}
		
		this.copyStyleTo(elements);
	}
	
	/**
	 * Ends the list item and readjusts it according to its sub elements.
	 */
	public final void finish(PageBuilder pb) {
		// The remaining width moves the parent's x cursor and widens the child elements; their
		// height grows by this item's yPos.
		int overflow = remainingWidth;
		int offsetY = this.yPos;

		if (parent != null) {
			parent.addOffset(offsetY-parent.lineOffset);
			parent.xPos += overflow;
		}
		elements.growBy(overflow, offsetY);
	}
	
	public final void addChild(HtmlNode htmlNode, String text) {
		super.addChild(htmlNode, text);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bp");
	}

	public static void staticSuperCleaningRoutine() {}
}
