/*
 * Fills a rectangle with a colour gradient by drawing one line per pixel row or column, each set
 * to a colour blended between two packed RGB values. The inset variant also shortens the first
 * lines at both ends. Both methods share the same per-line weight formula and the private channel
 * blender.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public final class GradientDrawer {
	static {
		CalraRel.classLoaded("ca");
	}
	/**
	 * Orientation 0 draws rows, anything else draws columns. There is one line per pixel of
	 * height or width. Weights run from lineCount (all "from") to 0 (all "to"), e.g.
	 * lineCount=5 gives 5,3,2,1,0. A size of 1
	 * draws "from" alone.
	 */
	public static void drawGradient(Graphics g, int from, int to, int x, int y, int width, int height, int orientation)
	{
		int lineCount;
		if(orientation == 0)
			lineCount = height;
		else
			lineCount = width;
		for(int i = 0; i < lineCount; i++)
		{
			g.setColor(blendColor(from, to, (lineCount > 1 ? lineCount*(lineCount-1-i)/(lineCount-1) : lineCount), lineCount));
			if(orientation == 0)
				g.drawLine(x, y+i, x+width-1, y+i);
			else
				g.drawLine(x+i, y, x+i, y+height-1);
		}
	}
	public static void drawGradientInset(Graphics g, int from, int to, int x, int y, int width, int height, int orientation, int inset)
	{
		int lineCount;
		if(orientation == 0)
			lineCount = height;
		else
			lineCount = width;
		for(int i = 0; i < lineCount; i++)
		{
			g.setColor(blendColor(from, to, (lineCount > 1 ? lineCount*(lineCount-1-i)/(lineCount-1) : lineCount), lineCount));
			// The inset drops by one before each line is drawn, so an inset of 3 gives lines inset
			// by 2, 1, 0, 0 and so on; an inset of zero or less stays unchanged for every line.
			if(inset > 0)
			inset--;
			if(orientation == 0)
				g.drawLine(x+inset, y+i, x+width-1-inset, y+i);
			else
				g.drawLine(x+i, y+inset, x+i, y+height-1-inset);
		}
	}
	/**
	 * Each 8-bit channel is a truncated weighted average, so red 255 blended to 0 at weight 3 of 5
	 * gives 153; bits above the low 24 are dropped. total is at least 1, since callers only reach
	 * this inside a loop over one or more lines.
	 */
	private static int blendColor(int color1, int color2, int weight, int total)
	{
		int red, green, blue;
		red = (((color1 >> 16) & 255) * weight + ((color2 >> 16) & 255) * (total - weight)) / total;
		green = (((color1 >> 8) & 255) * weight + ((color2 >> 8) & 255) * (total - weight)) / total;
		blue = (((color1 >> 0) & 255) * weight + ((color2 >> 0) & 255) * (total - weight)) / total;
		return red << 16 | green << 8 | blue << 0;
	}
	/**
	 * Repeats the class-load call made by the static initializer.
	 */
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ca");
	}
	public static void staticSuperCleaningRoutine() {}
}
