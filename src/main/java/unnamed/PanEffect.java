/*
 * Pans a region from a start to an end position in four timed moves and then a snap to the exact
 * end, painting a one-time snapshot of the target.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class PanEffect extends Effect {
	private boolean running = true;
	
	private int deltaX = 0;
	private int deltaY = 0;
	private int endX;
	private int endY;
	private int stepCount = 0;
	private long lastStepTime;
	
	private Image cachedImage = null;

	static {
		CalraRel.classLoaded("bn");
	}
	
	public PanEffect(int startX, int startY, int endX, int endY, int width, int height) {
		this.endX = endX;
		this.endY = endY;
		
		int dx = endX-startX;
		int dy = endY-startY;
		
		// Integer division drops the remainder: start 0, end 10 gives a step of 2, so x reaches 8
		// after four moves and finish() then sets 10.
		this.deltaX = dx/4;
		this.deltaY = dy/4;
		
		this.x = startX;
		this.y = startY;
		
		this.width = width;
		this.height = height;
	}
	
	public final boolean isRunning() {
		return running;
	}
	
	public final void paint(Graphics gc) {
		// The target is rendered once, only after it reports ready; later changes to it are not
		// shown.
		if (cachedImage == null) {
			if (!target.ready) {
				return;
			}
			cachedImage = Image.createImage(target.width, target.height);
			target.paint(cachedImage.getGraphics());
		}
		gc.drawImage(cachedImage, 0, 0, Graphics.TOP|Graphics.LEFT);
	}
	
	public final boolean step() {
		long now = System.currentTimeMillis();
		
		if (stepCount >= 4) {
			finish();
		} else {
			// At most one move per 40 ms; lastStepTime starts at 0, so the first call moves at
			// once.
			if ((now-lastStepTime) >= 40) {
				lastStepTime = now;
			} else {
				return running;
			}
			
			moveBy(deltaX, deltaY);
			
			stepCount++;
		}
		return running;
	}
	
	private void finish() {
		moveTo(endX, endY);
		running = false;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bn");
	}

	public static void staticSuperCleaningRoutine() {}
}
