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
	private Font largeFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,Font.SIZE_SMALL);
	private Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
	public Image image = null;
	public String title;
	/**
	 * -1 paints white, because setColor ignores the high byte of the value.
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
		String loStr = "Loading...";
		int loStr_w = largeFont.stringWidth(loStr);
		loStr_w /= 2;
		int title_w = 0;
		int pad = 0;
		int imgw = 0, imgh = 0;
		if(image != null)
		{
			pad = 4;
			imgw = image.getWidth() + pad;
			imgh = image.getHeight();
		}
		if(title != null)
			title_w = smallFont.stringWidth(title);
		else if(image != null)
			// no title: center the image alone
			imgw = image.getWidth() / 2;
		title_w /=  2;
		int fontHeight = smallFont.getHeight();
		int offset = fontHeight;
		// A taller image pushes the image and title upward, so they stay clear of the "Loading..."
		// line, whose top sits at the vertical centre.
		if(fontHeight < imgh)
			fontHeight = imgh;
		if(image != null)
			g.drawImage(image, gw/2-title_w-imgw, gh/2-fontHeight, Graphics.TOP|Graphics.LEFT);
		if(title != null)
		{
			g.setFont(smallFont);
			g.drawString(title, gw/2-title_w, gh/2-fontHeight/2-offset/2, Graphics.TOP|Graphics.LEFT);
		}
		g.setFont(largeFont);
		g.drawString(loStr, gw/2-loStr_w, gh/2, Graphics.TOP|Graphics.LEFT);
	}
	public final String getTitle() {
		return title;
	}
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
