/*
 * Caches images in an RMS record store as raw ARGB pixels keyed by URL: saveImage appends one
 * record per call, loadImage scans every record for a matching URL and rebuilds the image, and
 * deleteImage drops the whole store. Exceptions are swallowed, so a failure shows only as a
 * missing record or a null result.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import calrarel.CalraRel;

public final class ImageStore {
	static {
		CalraRel.classLoaded("bl");
	}

	public static void saveImage(String name, String url, Image image) {
		if (url == null) return;
		
		int h = image.getHeight();
		int w = image.getWidth();
		int[] rgbData = new int[w*h];
		
		RecordStore store = null;
		
		try {
			image.getRGB(rgbData, 0, w, 0, 0, w, h);
			store = CalraRel.openRecordStore(name, true, "bl");
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// Record layout, read back by loadImage in the same order: URL, width, height, save
			// time, pixel count, then one int per pixel. A 2x3 image takes 24 pixel bytes plus 20
			// header bytes plus the URL.
			dos.writeUTF(url);
			dos.writeInt(w);
			dos.writeInt(h);
			dos.writeLong(System.currentTimeMillis());
			dos.writeInt(rgbData.length);
			for (int i=0; i<rgbData.length; i++) {
				dos.writeInt(rgbData[i]);
			}
			
			dos.flush();
			dos.close();
			
			byte[] data = baos.toByteArray();
			
			// An earlier record for the same URL stays in the store alongside this one.
			store.addRecord(data, 0, data.length);
		} catch (Exception ex) {
		} finally {
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch(Exception ex) { }
		}
	}
	
	public static Image loadImage(String name, String url) {
		Image img = null;
		RecordStore store = null;
		
		try {
			store = CalraRel.openRecordStore(name, true, "bl");

			RecordEnumeration re
			  = store.enumerateRecords(null, null, true);
			
			int num = re.numRecords();
			for (int i=0; i<num; i++) {
				int id = re.nextRecordId();
				byte[] recdata = store.getRecord(id);
				ByteArrayInputStream bais = new ByteArrayInputStream(recdata);
				DataInputStream dis = new DataInputStream(bais);
				// The URL is read first to decide whether the rest of the record is decoded.
				String recordUrl = dis.readUTF();
				
				if (recordUrl.equals(url)) {
					//denna är samma..
					int w = dis.readInt();
					int h = dis.readInt();
					// The save time is read only to step past it.
					dis.readLong();
					int rdataLen = dis.readInt();
					int[] rgbData = new int[w*h];
					
					// shares the record loop's counter i
					for (i=0; i<rdataLen; i++) {
						rgbData[i] = dis.readInt();
					}
					
					// processAlpha is false, so the stored alpha bytes are ignored.
					img = Image.createRGBImage(rgbData, w, h, false);
					
					dis.close();
					bais.close();
				}
			}
		} catch (InvalidRecordIDException e) {
		} catch (Exception ex) {
		} finally {
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch(Exception ex) { }
		}
		// Null when no record has this URL or reading failed.
		return img;
	}
	
	/**
	 * Removes the whole store, not one image.
	 */
	public static void deleteImage(String name) {
		try {
			CalraRel.deleteRecordStore(name, "bl");
		} catch (Exception ex) {}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bl");
	}

	public static void staticSuperCleaningRoutine() {}
}
