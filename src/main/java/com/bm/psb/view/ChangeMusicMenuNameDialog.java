/*
 * Dialog for renaming a playlist: the caller sets the playlist id and the old name, shows the
 * dialog, and reads getSongShanId and getNewName in its own yes listener. The view is inflated in
 * the listener constructor, so the setters work before the first show. It is attached as content
 * only in onCreate, and the accessors depend on that constructor.
 */
package com.bm.psb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.psb.R;

/***************************************************************************
 * 更改音乐歌单的名子弹框<br>
 * 
 ***************************************************************************/
public class ChangeMusicMenuNameDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private View.OnClickListener yesClickListener;
	private View view;
	private TextView tv_old_name;
	private EditText et_new_name;

	public ChangeMusicMenuNameDialog(Context context, int theme) {
		super(context, theme);
	}

	public ChangeMusicMenuNameDialog(Context context,
			View.OnClickListener yesClickListener) {
		super(context, R.style.my_dialog);
		this.context = context;
		this.yesClickListener = yesClickListener;

		view = LayoutInflater.from(context).inflate(
				R.layout.ac_change_songsshan_name, null);
		tv_old_name = (TextView) view.findViewById(R.id.tv_old_name);
		et_new_name = (EditText) view.findViewById(R.id.et_new_name);
		
		view.findViewById(R.id.btn_no).setOnClickListener(this);
		// The caller's listener receives the yes click directly, and this dialog does not dismiss
		// itself on yes, so that listener must do it.
		view.findViewById(R.id.btn_yes).setOnClickListener(yesClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_no == v.getId()) {
			dismiss();
		}
	}

	/**
	 * The id is kept as the tag of the old-name TextView; getSongShanId returns null if it was
	 * never set.
	 */
	public void setSongShanId(String id){
		tv_old_name.setTag(id);
	}
	
	public String getSongShanId(){
		return (String) tv_old_name.getTag();
	}
	
	public void setOldName(String oldName){
		tv_old_name.setText(oldName);
	}
	
	/**
	 * Returns the raw text, untrimmed and possibly empty.
	 */
	public String getNewName(){
		return et_new_name.getText().toString();
	}
}
