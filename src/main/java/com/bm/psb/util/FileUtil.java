package com.bm.psb.util;

import com.bm.psb.net.StaticField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in files under StaticField.SDCARD_PATH, one file per key; a key may
 * hold a folder, e.g. "music/play_queue".
 */
public class FileUtil {

	/* 把对象写入文件, 已有的文件被覆盖 */
	public static void saveObject(Object object, String key) {
		ObjectOutputStream objectOutputStream = null;
		try {
			File file = new File(StaticField.SDCARD_PATH, key);
			file.getParentFile().mkdirs();
			objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
			// The object must be Serializable. A failure is printed and nothing is stored.
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/* 从文件读出对象 */
	/**
	 * Null when nothing was saved under the key or the file cannot be read.
	 */
	public static Object getObject(String key) {
		ObjectInputStream objectInputStream = null;
		Object object = null;
		try {
			File file = new File(StaticField.SDCARD_PATH, key);
			if (!file.exists()) {
				return null;
			}
			objectInputStream = new ObjectInputStream(new FileInputStream(file));
			object = objectInputStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}
}
