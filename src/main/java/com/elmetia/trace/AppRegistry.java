/*
 * Keeps a list of apps in a file on external storage, stored as a record count followed by
 * AppRecord entries, with every byte bit-inverted. register looks up the current package: a match
 * whose log flag is set turns logging on, and a missing package is appended through save. isLogOn
 * reports the flag afterwards.
 */
package com.elmetia.trace;

import android.content.Context;
import android.os.Environment;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AppRegistry {
	
	private static boolean logOn;

	public static final void register(Context context) {
		// Without mounted external storage nothing is read or written and logging stays off.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		String dir = Environment.getExternalStorageDirectory() + "/elmetia";
		File fileDir = new File(dir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		
		boolean contains = false;
		dir += "/d";
		File file = new File(dir);
		String pkgName = SysUtils.getPacakgeName(context);
		try {
			if (file.exists()) {
				// if exist 
				InputStream inStream = new FileInputStream(file);
				byte[] buff = new byte[inStream.available()];
				inStream.read(buff);
				inStream.close();
				// Inverting the bytes again restores the count-prefixed records written by save.
				buff = complement(buff);

				ByteArrayInputStream bia = new ByteArrayInputStream(buff);
				DataInputStream dis = new DataInputStream(bia);
				int size = dis.readInt();
				ArrayList appsList = new ArrayList();
				for (int i = 0; i < size; i++) {
					AppRecord mrd = new AppRecord();
					appsList.add(mrd);
					mrd.read(dis);
					if (pkgName.equals(mrd.packageName)) {
						contains = true;
						if (mrd.logOn) {
							logOn = true;
							KTLog.setLogOn(true);
						}
						// Reading stops at the first match and leaves later records unread, which
						// does not matter because a match never triggers a save.
						break;
					}
				}

				// if not exist, then update
				if (!contains) {
					save(context, appsList);
				}
			} else {
				save(context, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a record for the current package with the log flag false, then rewrites the whole
	 * file; on first use the list holds only that record.
	 */
	private static final void save(Context context, ArrayList list) throws IOException {
		String dir = Environment.getExternalStorageDirectory() + "/elmetia";
		File fileDir = new File(dir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		dir += "/d";
		
		if (list == null) {
			list = new ArrayList();
		}
		
		AppRecord mrd = new AppRecord();
		mrd.packageName = SysUtils.getPacakgeName(context);
		mrd.appName = SysUtils.getAppName(context);
		list.add(mrd);

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bao);
		int size = list.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			mrd = (AppRecord) list.get(i);
			mrd.write(dos);

		}

		dos.close();
		byte[] buff = complement(bao.toByteArray());
		OutputStream outputStream = new FileOutputStream(dir);
		outputStream.write(buff, 0, buff.length);
		outputStream.close();
	}
	
	public static boolean isLogOn() {
		return logOn;
	}

	/**
	 * Replaces each byte by its bitwise NOT, so 0x00 becomes 0xFF; applying it twice gives back
	 * the input, so the same step encodes and decodes.
	 */
	private static final byte[] complement(byte[] ob) {
		byte[] cp = new byte[ob.length];
		for (int i = 0, length = cp.length; i < length; i++) {
			cp[i] = (byte) ~ob[i];
		}
		return cp;
	}
}
