package com.bm.psb.listener;

import android.view.View;

/**
 * Clicks on the parts of a list row: the clicked view and the row position. Receivers tell the
 * actions apart by view id.
 */
public interface ItemBtnClickListener {
	void btnClickListener(View view, int position);
}
