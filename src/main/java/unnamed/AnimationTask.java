/*
 * Runs a two-step blink on static state shared in ChatCanvas. Frame 0 sets buttonEnabled to
 * 0,1,0,1 and, with checkbox 8 on, swaps in altEmoticonImages. Frame 1 sets 1,0,1,0 and restores
 * the set captured at construction. Each run then repaints, but only while no menu is open.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class AnimationTask extends TimerTask
{
	public int frame;
	public Image[] images;

	static {
		CalraRel.classLoaded("a");
	}

	public AnimationTask() {
		this.frame = 0;
		this.images = new Image[50];
		// Keeps the icon set current at construction, so frame 1 can restore it after frame 0
		// swaps in altEmoticonImages.
		this.images = ChatCanvas.emoticonImages;
	}

	public final void run() {
		// Wrapping at 2 keeps frame at 0 or 1, so runs go 0,1,0,1 and each emoticon swap lasts one
		// timer period.
		if (this.frame == 2) this.frame = 0;
		if (this.frame == 0) {
			ChatCanvas.buttonEnabled[0] = 0;
			ChatCanvas.buttonEnabled[1] = 1;
			ChatCanvas.buttonEnabled[2] = 0;
			ChatCanvas.buttonEnabled[3] = 1;
			// altEmoticonImages is used only if its fifth entry is loaded.
			if (ChatCanvas.checkboxStates[8] == 1 && ChatCanvas.altEmoticonImages[4] != null) ChatCanvas.emoticonImages = ChatCanvas.altEmoticonImages;
		}
		else if (this.frame == 1) {
			ChatCanvas.buttonEnabled[0] = 1;
			ChatCanvas.buttonEnabled[1] = 0;
			ChatCanvas.buttonEnabled[2] = 1;
			ChatCanvas.buttonEnabled[3] = 0;
			if (ChatCanvas.checkboxStates[8] == 1) ChatCanvas.emoticonImages = this.images;
		}
		++this.frame;
		if ((ChatCanvas.screenState == 7 || ChatCanvas.screenState == 14 || ChatCanvas.screenState == 21) && ChatCanvas.checkboxStates[8] == 1 && ChatCanvas.menuOpen == 0) {
			max99.canv.repaint();
		}
		else if (ChatCanvas.buttonStates[0] + ChatCanvas.buttonStates[1] + ChatCanvas.buttonStates[2] + ChatCanvas.buttonStates[3] != 0 && ChatCanvas.menuOpen == 0) {
			// On other screens, or with checkbox 8 off, any nonzero button state redraws only the
			// top strip, lineHeight plus 8 pixels tall.
			max99.canv.repaint(0, 0, ChatCanvas.screenWidth, ChatCanvas.lineHeight + 8);
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("a");
	}

	public static void staticSuperCleaningRoutine() {}
}
