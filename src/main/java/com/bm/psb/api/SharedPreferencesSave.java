/*
 * Persists one Java-serializable object per key: the object is serialized with ObjectOutputStream,
 * the bytes are encoded as Base64 text, and that string is stored in the private preferences file
 * named by PREF_BASE64, while readObjectFromShared reverses the steps. Both methods substitute
 * MUSIC for a null key, so a save and a read that both pass null use the same entry. Failures are
 * printed and swallowed: a failed save stores nothing, a failed read returns null, and finally
 * blocks close the streams either way.
 */
package com.bm.psb.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesSave {

	/**
	 * Separate file from the one LocalDbApi uses, so LocalDbApi.clear leaves these entries in
	 * place.
	 */
	public static final String PREF_BASE64 = "base64";
	/* 把对象转换成字符串，Base64方式将对象存储至Preferences */
	/* 如果不指定key 默认是使用MUSIC */
	public static final String MUSIC = "music";

	public static void saveObjectToShared(Context context, Object object,
			String key) {
		if (key == null) {
			key = MUSIC;
		}
		ByteArrayOutputStream byteArrayOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			// Throws NotSerializableException when the object graph holds a class that is not
			// Serializable; the catch below then skips the commit, leaving any earlier value under
			// the key unchanged.
			objectOutputStream.writeObject(object);

			byte[] bytes = byteArrayOutputStream.toByteArray();
			// Base64 makes the binary stream storable as a preference string.
			String wordBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
			SharedPreferences settings = context.getSharedPreferences(
					PREF_BASE64, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, wordBase64);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					byteArrayOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/* 获取Preferences中保存的对象字符串，Base64解码将对象取出 */
	/* 如果不指定key 默认是使用MUSIC */
	public static Object readObjectFromShared(Context context, String key) {
		if (key == null) {
			key = MUSIC;
		}
		ByteArrayInputStream byteArrayInputStream = null;
		ObjectInputStream objectInputStream = null;
		Object object = null;
		try {
			SharedPreferences settings = context.getSharedPreferences(
					PREF_BASE64, Context.MODE_PRIVATE);
			// A missing key returns null before any stream is opened; the finally block still runs
			// but finds both streams null.
			String wordBase64 = settings.getString(key, null);
			if (wordBase64 == null) {
				return null;
			}
			byte[] bytes = Base64.decode(wordBase64, Base64.DEFAULT);
			byteArrayInputStream = new ByteArrayInputStream(bytes);
			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			// The caller must cast the result; text that fails to decode or bytes that fail to
			// deserialize land in a catch, and object stays null.
			object = objectInputStream.readObject();

		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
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
			if (byteArrayInputStream != null) {
				try {
					byteArrayInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

}
