/*
 * Keeps one play queue of SongInQueue items in two stores under the same key: a FileUtil object
 * file and a SharedPreferencesSave entry. Reads prefer the file copy and fall back to the
 * preferences copy. Each mutator reads the whole queue with getPlayQueue, changes it in memory and
 * writes it all back. The Context must be set, through the two-argument constructor or init,
 * before any call, since the preferences store needs it.
 */
package com.bm.psb.util;

import android.content.Context;

import com.bm.psb.api.SharedPreferencesSave;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.net.StaticField;

import java.io.File;
import java.util.ArrayList;

public class ManagerPlayQueue {
	private Context context;
	private String mUserId;

	public ManagerPlayQueue() {
	}

	public ManagerPlayQueue(Context context, String user_id) {
		this.mUserId = user_id;
		this.context = context;
	}

	/**
	 * Fills in an instance made with the empty constructor; both fields are overwritten.
	 */
	public void init(Context context, String user_id) {
		this.mUserId = user_id;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<SongInQueue> getPlayQueue() {
		// Both stores are read on every call, even when only the file copy is returned.
		ArrayList<SongInQueue> list = (ArrayList<SongInQueue>) FileUtil
				.getObject("music/" + "play_queue");
		ArrayList<SongInQueue> queuess = (ArrayList<SongInQueue>) SharedPreferencesSave
				.readObjectFromShared(context, "music/" + "play_queue");
		// A null or empty file copy defers to preferences. When both are empty the caller still
		// gets a fresh mutable list, never null.
		if (!Tools.isEmptyList(list))
			return list;
		else if (!Tools.isEmptyList(queuess))
			return queuess;
		else {
			return new ArrayList<SongInQueue>();
		}
	}

	public void savePlayQueue(ArrayList<SongInQueue> dataTracks) {
		// A null or empty list writes nothing, so this cannot clear the queue; deleteSong and
		// deletePlayQueue write the stores directly for that.
		if (!Tools.isEmptyList(dataTracks)) {
			FileUtil.saveObject(dataTracks, "music/" + "play_queue");
			SharedPreferencesSave.saveObjectToShared(context, dataTracks,
					"music/" + "play_queue");
		}
	}

	public void changeCollectStatusBySongId(String id, boolean isCollected) {
		ArrayList<SongInQueue> list = getPlayQueue();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Only the first matching entry changes, and the queue is saved even when no id
				// matched.
				if (list.get(i).songId.equals(id)) {
					list.get(i).setCollected(isCollected);
					break;
				}
			}
			savePlayQueue(list);
		}
	}

	public ArrayList<SongInQueue> addSong2PlayQueue(SongInQueue... songs) {
		ArrayList<SongInQueue> playQueues = getPlayQueue();
		// Clearing first makes this a replace: passing (a, null) leaves a queue of just a. If
		// every argument is null, the list is empty, savePlayQueue skips it and the old stored
		// queue stays.
		playQueues.clear();
		for (int i = 0; i < songs.length; i++) {
			if (songs[i] != null)
				playQueues.add(songs[i]);
		}
		savePlayQueue(playQueues);
		return playQueues;
	}

	public void deleteSong(String songId) {
		ArrayList<SongInQueue> playQueues = getPlayQueue();
		for (int i = 0; i < playQueues.size(); i++) {
			// Only the first entry with this id is removed; later duplicates stay.
			if (songId.equals(playQueues.get(i).songId)) {
				playQueues.remove(i);
				break;
			}
		}
		// Both copies are written, even when the list is now empty.
		FileUtil.saveObject(playQueues, "music/" + "play_queue");
		SharedPreferencesSave.saveObjectToShared(context, playQueues, "music/" + "play_queue");

	}

	public boolean deletePlayQueue() {
		// The preferences copy is emptied too, so getPlayQueue does not fall back to it. It returns
		// false when there was no file.
		SharedPreferencesSave.saveObjectToShared(context, new ArrayList<SongInQueue>(), "music/" + "play_queue");
		File file = new File(StaticField.SDCARD_PATH + "music/" + "play_queue");
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

}
