package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public final class GradientDrawer {
	static {
		CalraRel.classLoaded("ca");
	}
	/**
	 * x2 and y2 are width and height. Orientation 0 draws rows, anything else draws columns.
	 * Weights run from c (all "from") to 0 (all "to"), e.g. c=5 gives 5,3,2,1,0. A size of 1
	 * draws "from" alone.
	 */
	public static void drawGradient(Graphics g, int from, int to, int x1, int y1, int x2, int y2, int orientation)
	{
		int c;
		if(orientation == 0)
			c = y2;
		else
			c = x2;
		for(int i = 0; i < c; i++)
		{
			g.setColor(blendColor(from, to, (c > 1 ? c*(c-1-i)/(c-1) : c), c));
			if(orientation == 0)
				g.drawLine(x1, y1+i, x1+x2-1, y1+i);
			else
				g.drawLine(x1+i, y1, x1+i, y1+y2-1);
		}
	}
	public static void drawGradientInset(Graphics g, int from, int to, int x1, int y1, int x2, int y2, int orientation, int inset)
	{
		int c;
		if(orientation == 0)
			c = y2;
		else
			c = x2;
		for(int i = 0; i < c; i++)
		{
			int tmp = (c > 1 ? c*(c-1-i)/(c-1) : c);
			g.setColor(blendColor(from, to, tmp, c));
			// Decremented before drawing, so inset 3 indents rows by 2,1,0,0...
			if(inset > 0)
			inset--;
			if(orientation == 0)
				g.drawLine(x1+inset, y1+i, x1+x2-1-inset, y1+i);
			else
				g.drawLine(x1+i, y1+inset, x1+i, y1+y2-1-inset);
		}
	}
	private static int blendColor(int color1, int color2, int percentage, int total)
	{
		int i, j, k;
		i = (((color1 >> 16) & 255) * percentage + ((color2 >> 16) & 255) * (total - percentage)) / total;
		j = (((color1 >> 8) & 255) * percentage + ((color2 >> 8) & 255) * (total - percentage)) / total;
		k = (((color1 >> 0) & 255) * percentage + ((color2 >> 0) & 255) * (total - percentage)) / total;
		return i << 16 | j << 8 | k << 0;
	}
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ca");
	}
	public static void staticSuperCleaningRoutine() {}
}
