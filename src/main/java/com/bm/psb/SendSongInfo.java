/*
 * Callback that receives each song broadcast intent PlayerActivity gets.
 */
package com.bm.psb;

import android.content.Intent;

public interface SendSongInfo {
	public void setSongInfo(Intent intent);
}
