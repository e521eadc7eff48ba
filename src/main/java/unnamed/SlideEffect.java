/*
 * Slides from one component's view to another's through an off-screen buffer shared by all
 * instances. The constructor sizes the buffer and starts the slide one width away, paint renders
 * the boxes into the buffer once and draws it at the current offset, and step shifts the offset by
 * a third of the width every 40 ms until isRunning turns false after three frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/*
 * The flags hold the effect in the high byte (256: one page, 512: both
 * pages side by side) and the direction in the low byte (1: left, 2: right).
 */
public final class SlideEffect extends Effect {
	private Component fromBox;
	private Component toBox;
	private int offsetX;
	private int offsetY;
	/**
	 * Static, so every instance draws into the same image; it is kept while its width and height
	 * match the new slide.
	 */
	private static Image buffer = null;
	
	private int flags;
	private int stepSize;
	private boolean dirty = false;
	private long lastStepTime;
	private int frameCount = 0;

	static {
		CalraRel.classLoaded("bm");
	}

	public final void paint(Graphics gc) {
		if (buffer == null) {
			return;
		}
		
		int effect = flags & 0xFF00;
		int dir = flags & 0x00FF;
		
		if (dirty) {
			dirty = false;
			Graphics bufferGc = buffer.getGraphics();
			if (effect == 256) {
				toBox.paint(bufferGc);
			} else if (effect == 512) {
				if (dir == 1) {
					fromBox.paint(bufferGc);
					bufferGc.translate(-bufferGc.getTranslateX()+width, -bufferGc.getTranslateY());
					bufferGc.setClip(0, 0, width, height);
					toBox.paint(bufferGc);
				} else if (dir == 2) {
					toBox.paint(bufferGc);
					bufferGc.translate(-bufferGc.getTranslateX()+width, -bufferGc.getTranslateY());
					bufferGc.setClip(0, 0, width, height);
					fromBox.paint(bufferGc);
				}
			}
		}
		
		switch (effect) {
		case 512:
			if (dir == 2) {
				gc.drawImage(buffer, offsetX, offsetY, Graphics.LEFT|Graphics.TOP);
			} else {
				// Both-pages case, direction left: the old box sits at buffer x 0 and the new one
				// at width. With offsetX starting at width the image is drawn at 0 showing the old
				// page, and after three steps at -width showing the new one.
				gc.drawImage(buffer, offsetX-width, offsetY, Graphics.LEFT|Graphics.TOP);
			}
			break;
		case 256:
			gc.drawImage(buffer, offsetX, offsetY, Graphics.LEFT|Graphics.TOP);
			break;
		case 1024:
			break;
		default:
		}
	}

	public final boolean step() {
		long now = System.currentTimeMillis();
		
		if ((now-lastStepTime) >= 40) {
			lastStepTime = now;
		} else {
			// Returns false while throttled and true only when a frame advanced.
			return false;
		}
		
		frameCount++;
		
		int dir = flags & 0xFF;
		switch (dir) {
		case 1:
			offsetX -= stepSize;
			break;
		case 2:
			offsetX += stepSize;
			break;
		}
		
		return true;
	}
	
	public final boolean isRunning() {
		// With width 240 the step is 80, so three frames take offsetX from 240 or -240 to 0, where
		// the slide ends.
		if (frameCount < 3) return true;
		return false;
	}
	
	public SlideEffect(Component fromBox, Component toBox, int flags) {
		super(toBox);
		this.flags = flags;
		this.x = fromBox.x;
		this.y = fromBox.y;
		this.setWidth(fromBox.width);
		this.setHeight(fromBox.height);
		this.fromBox = fromBox;
		this.toBox = toBox;
		
		int effect = flags & 0xFF00;
		
		if ((buffer == null)
			|| ((buffer != null)
				&& ((buffer.getWidth() != width)
					|| (buffer.getHeight() != height)))) {
			if (effect == 256) {
				buffer = Image.createImage(width, height);
			} else if (effect == 512) {
				buffer = Image.createImage(2*width, height);
			}
		}

		int dir;
		stepSize = width/3;
		dir = flags & 0x00FF;
		if (dir == 1) {
			offsetX = width;
		} else if (dir == 2) {
			offsetX = -width;
		}
		offsetY = 0;
		
		Graphics gc = buffer.getGraphics();
		gc.translate(-gc.getTranslateX(), -gc.getTranslateY());
		gc.setClip(0, 0, buffer.getWidth(), buffer.getHeight());
		dirty = true;
		
		lastStepTime = System.currentTimeMillis();
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bm");
		buffer = null;
	}

	public static void staticSuperCleaningRoutine() {
		buffer = null;
	}
}
