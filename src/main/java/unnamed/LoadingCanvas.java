/*
 * Paints a loading screen: a solid background, then a row ending at the vertical centre that holds
 * the image and/or title, then the loading text starting at the centre. Every item is centred
 * horizontally from its measured width. The public image, title and colour fields are read on each
 * paint. Key presses, repeats and releases are passed, together with this canvas, to CalraRel.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * Full-screen splash showing an optional image and title above a centred "Loading..." line. Key
 * events go to CalraRel's global handlers.
 */
public final class LoadingCanvas extends Canvas implements PublicKeys
{
	private Font loadingFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,Font.SIZE_SMALL);
	private Font titleFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	public Image image = null;
	public String title;
	/**
	 * Graphics.setColor ignores the top byte, so -1 paints white.
	 */
	public int backgroundColor = -1;
	public int foregroundColor = 0;
	static {
		CalraRel.classLoaded("bx");
	}
	public final void paint(Graphics g)
	{
		int gw = this.getWidth();
		int gh = this.getHeight();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, gw, gh);
		g.setColor(foregroundColor);
		String loadingText = "Loading...";
		int loadingWidth = loadingFont.stringWidth(loadingText);
		loadingWidth /= 2;
		int titleWidth = 0;
		int pad = 0;
		int imgw = 0, imgh = 0;
		if(image != null)
		{
			// The 4-pixel gap between the image and the title is folded into imgw, so the image
			// ends just left of where the title starts.
			pad = 4;
			imgw = image.getWidth() + pad;
			imgh = image.getHeight();
		}
		if(title != null)
			titleWidth = titleFont.stringWidth(title);
		else if(image != null)
			// no title: center the image alone
			imgw = image.getWidth() / 2;
		titleWidth /=  2;
		int rowHeight = titleFont.getHeight();
		int titleHeight = rowHeight;
		// The row is as tall as the taller of the title font and the image, and it ends at the
		// centre. The title is centred within the row: with gh=200, a 40-pixel image and a
		// 16-pixel font, the image top is 60 and the title top is 72.
		if(rowHeight < imgh)
			rowHeight = imgh;
		if(image != null)
			g.drawImage(image, gw/2-titleWidth-imgw, gh/2-rowHeight, Graphics.TOP|Graphics.LEFT);
		if(title != null)
		{
			g.setFont(titleFont);
			g.drawString(title, gw/2-titleWidth, gh/2-rowHeight/2-titleHeight/2, Graphics.TOP|Graphics.LEFT);
		}
		g.setFont(loadingFont);
		g.drawString(loadingText, gw/2-loadingWidth, gh/2, Graphics.TOP|Graphics.LEFT);
	}
	public final String getTitle() {
		return title;
	}
	/**
	 * Only stores the field, so the new title shows on the next paint.
	 */
	public final void setTitle(String s) {
		title = s;
	}
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bx");
	}
	public void keyPressed(int keyCode) {
		CalraRel.globalKeyPressed(this, keyCode);
	}
	public void __keyPressed(int k) {}
	public void keyRepeated(int keyCode) {
		CalraRel.globalKeyRepeated(this, keyCode);
	}
	public void __keyRepeated(int k) {}
	public void keyReleased(int keyCode) {
		CalraRel.globalKeyReleased(this, keyCode);
	}
	public void __keyReleased(int k) {}
	public static void staticSuperCleaningRoutine() {}
}
