package com.bm.psb.adapter;

import android.content.Context;

/**
 * The player's comment list; the same rows as CommentAdapter.
 */
public class SongCommentAdapter extends CommentAdapter {
	public SongCommentAdapter(Context context) {
		super(context);
	}
}
