/*
 * Records, sends and plays voice messages on a worker thread, with the task chosen by the static
 * mode that run reads. Mode 1 shows a form, captures ten seconds of audio into audioData and sends
 * a file-transfer message carrying mediaId. Mode 0 plays the stream at mediaUrl, and mode 2 plays
 * the bytes in audioData. Pause, resume and stopPlayback act on the player field, and end of media
 * closes that player and sets finished to 1.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

import calrarel.CalraRel;

public final class VoiceRecorder implements CommandListener, PlayerListener,
		Runnable {
	static {
		CalraRel.classLoaded("p");
	}

	public String mediaId = "";
	public String mediaUrl = "";

	/**
	 * Selects what run does: 0 plays mediaUrl, 1 records and sends, 2 plays audioData, and 3, the
	 * starting value, does nothing. The constructor reads it too, so it must be set before an
	 * instance is built.
	 */
	public static int mode = 3;
	/**
	 * Set to 1 by playerUpdate when playback reaches its end; only the static routines below reset
	 * it.
	 */
	public static int finished = 0;

	public Form form = new Form("Voice message");
	private StringItem statusItem;
	private StringItem errorItem;
	private final Command backCommand;

	public Player player = null;

	private byte[] recordedData = null; // recorded audio data

	// Audio data that has been passed here
	public static byte audioData[] = new byte[9];

	// Playback volume control
	public static VolumeControl volumeControl = null;

	public static int volumeLevel = 5; // param : [0,10]

	public final void run() {

		if (mode == 1) {

			max99.curr = form;
			max99.dsp.setCurrent(form);

			try {
				// Create the audio recorder
				this.player = Manager.createPlayer("capture://audio?encoding=pcm");
				(this.player).realize();
				// The capture player is realized before its RecordControl is fetched, and the
				// output stream is attached before recording starts.
				RecordControl recordControl = (RecordControl) this.player.getControl("RecordControl");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				recordControl.setRecordStream(stream);
				recordControl.startRecord();
				(this.player).start();
				// record for ten seconds
				statusItem.setText("Record voice message");
				Thread.currentThread().sleep(10000L);
				statusItem.setText("done!");
				// commit ends recording and writes the captured data to the stream, so toByteArray
				// must come after it.
				recordControl.commit();
				this.recordedData = stream.toByteArray();

				// Replacing the shared static array lets a later mode 2 playback play this
				// recording.
				audioData = recordedData;

				// Send audio
				ChatCore.connection.send(TextCodec.fileTransfer(
						this.mediaId, "3", ""));
			} catch (IOException ioe) {
				errorItem.setLabel("Error");
				errorItem.setText(ioe.toString());
			} catch (MediaException me) {
				errorItem.setLabel("Error");
				errorItem.setText(me.toString());
			} catch (InterruptedException ie) {
				errorItem.setLabel("Error");
				errorItem.setText(ie.toString());
			} finally {
				// The capture player is closed here after a recording and after any error alike.
				if (this.player != null) {
					this.player.close();
				}
			}

			// Restores the canvas and its own command listener, which the form had replaced.
			max99.curr = max99.canv;
			max99.dsp.setCurrent(max99.canv);
			max99.canv.setCommandListener(max99.canv);
			// The form is gone, so an error written to it is shown on the canvas.
			if (errorItem.getText().length() > 0) {
				ChatCore.showDialog("Error", errorItem.getText(), "Back", "", 0);
			}

		} else if (mode == 0) {

			max99.curr = max99.canv;
			max99.dsp.setCurrent(max99.canv);
			max99.canv.setCommandListener(max99.canv);
			try {
				// Kept in the field so that END_OF_MEDIA closes it. This instance is not kept
				// anywhere, so pause, resume and stopPlayback do not reach it.
				player = Manager.createPlayer(this.mediaUrl);
				player.addPlayerListener(this);
				player.prefetch();
				player.start();
			} catch (IOException ioe) {
				ChatCore
						.showDialog("Error", "Could not play sound "
								+ ioe.toString(), "Back", "", 0);
			} catch (MediaException me) {
				ChatCore
						.showDialog("Error", "Could not play sound "
								+ me.toString(), "Back", "", 0);
			} catch (Exception e) {
				ChatCore
						.showDialog("Error", "Could not play sound "
								+ e.toString(), "Back", "", 0);
			}

		} else if (mode == 2) {
			// Play the audio data held in audioData
			playAudio();
		}
	}

	/**
	 * Any failure here, including audioData being null or shorter than the four bytes read for the
	 * header check, ends in the Error 302 dialog.
	 */
	private synchronized void playAudio() {
		try {
			// A WAV, as the recorder's PCM encoding writes, is declared as one; other sounds as MPEG.
			player = Manager.createPlayer(new ByteArrayInputStream(audioData),
					new String(audioData, 0, 4).equals("RIFF") ? "audio/x-wav" : "audio/mpeg");
			player.realize();
			player.addPlayerListener(this);
			// Volume is set after realize, once the player can offer its controls, and before
			// start, so playback begins at the chosen level.
			applyVolume();
			player.prefetch();
			player.start();
		} catch (Exception e) {
			ChatCore.showDialog("Error 302", "Could not play sound "
					+ e.toString(), "Back", "", 0);
		}
	}

	public final synchronized void startPlayback() {
		// run executes on the new thread, so the ten-second recording sleep and player setup do
		// not block the caller.
		new Thread(this).start();
	}

	private void releasePlayer() {
		player = null;
	}

	public final void applyVolume() {
		// Apply the chosen volume level to the player
		if (player != null) {
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			if (volumeControl != null) {
				// Maps the 0 to 10 level onto the control's 0 to 100 scale; for example, level 5
				// gives 50.
				volumeControl.setLevel(volumeLevel * 10);
			}
		}
	}

	public final synchronized void resume() {
		try {
			if (player != null) {
				player.start();
			} else {
				// With no player, closePlayer only leaves the field null.
				closePlayer();
			}
		} catch (MediaException mex) {
			// A failed start drops the reference without closing the player.
			releasePlayer();
		}
	}

	public final synchronized void pause() {
		try {
			// A started player is stopped and left prefetched, so resume can start it again. A
			// prefetched one is left as it is, and any other state is closed.
			if (player != null && player.getState() == Player.STARTED) {
				player.stop();
			} else if (player == null || player.getState() != Player.PREFETCHED) {
				closePlayer();
			}
		} catch (MediaException mex) {
			releasePlayer();
		}
	}

	public final synchronized void stopPlayback() {
		try {
			closePlayer();
		} catch (MediaException mex) {
		}
		// Clears the field even when closePlayer threw before reaching its own reset.
		releasePlayer();
	}

	/**
	 * Steps the player down one state at a time: stop takes STARTED to PREFETCHED, deallocate
	 * takes that to REALIZED, and close ends it. Each check rereads the state, so a started player
	 * passes all three steps in one call, while a CLOSED one matches none.
	 */
	private void closePlayer() throws MediaException {
		if (player != null) {
			if (player.getState() == Player.STARTED) {
				player.stop();
			}
			if (player.getState() == Player.PREFETCHED) {
				player.deallocate();
			}
			if (player.getState() == Player.REALIZED
					|| player.getState() == Player.UNREALIZED) {
				player.close();
			}
		}
		player = null;
	}

	public final synchronized void playerUpdate(Player player, String event,
			Object eventData) {
		try {
			// closePlayer works on the field, not on the player argument that shadows it here.
			if (event.equals(PlayerListener.END_OF_MEDIA)) {
				closePlayer();
				releasePlayer();
				finished = 1;
			} else {
				player.getState();
			}
		} catch (Exception e) {
			ChatCore.showDialog("Error 304", "Could not play sound "
					+ e.toString(), "Back", "", 0);
		}
	}

	public VoiceRecorder(String callId) {
		// In mode 2 no form is built, so statusItem and errorItem stay null and backCommand is
		// null.
		if (mode == 2) {
			backCommand = null;
		} else {
			mediaId = callId;
			// Creation and attachment of components to the form
			statusItem = new StringItem("Record", "Audio recording");
			form.append(statusItem);

			errorItem = new StringItem("", "");
			form.append(errorItem);

			backCommand = new Command("Back", Command.BACK, 1);
			form.addCommand(backCommand);

			new StringBuffer();
			form.setCommandListener(this);
		}
	}

	// //////////////////// COMMAND ACTIONS ///////////////////
	public final void commandAction(Command cmd, Displayable d) {
		// CalraRel gets the command first. When it returns true, the back handling is skipped.
		if (!CalraRel.previewCommandAction(this, cmd, d)) {
			if (cmd == backCommand) {
				max99.curr = max99.canv;
				max99.dsp.setCurrent(max99.canv);
				max99.canv.setCommandListener(max99.canv);
			}
		}
	}

	/**
	 * Puts the static fields back to their initial values and repeats the static initializer's
	 * call.
	 */
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("p");
		mode = 3;
		finished = 0;
		audioData = new byte[9];
		volumeControl = null;
		volumeLevel = 5;
	}

	/**
	 * Clears the static fields to zero or null.
	 */
	public static void staticSuperCleaningRoutine() {
		mode = 0;
		finished = 0;
		audioData = null;
		volumeControl = null;
		volumeLevel = 0;
	}
}
