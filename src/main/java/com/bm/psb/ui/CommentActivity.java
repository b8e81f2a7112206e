/*
 * Shows and posts comments for one item whose kind comes from the "sign" extra, where 0, 1, 2 and
 * 3 pick different DataService list and insert calls and any other value loads nothing. Pages come
 * in through getCommentList and are flattened into one list; the pull view's header refresh
 * replaces it and its footer refresh extends it. Posting goes through onBtnClick and
 * InsertComment, which send the reply target fields that the compose button clears and a row tap
 * fills. Every response returns to requestSuccess or requestFail under its request name, and a
 * successful post reloads page 1.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bm.psb.R;
import com.bm.psb.adapter.CommentAdapter;
import com.bm.psb.app.App;
import com.bm.psb.bean.Comment;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;
import com.bm.psb.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as both refresh listeners of the pull view and as the list's row click listener, all wired
 * in initLayout.
 */
public class CommentActivity extends MyActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	private PullToRefreshView prv;
	private ListView lv;

	private LinearLayout ll_comment;
	private EditText et_comment;
	private ImageView iv_listen;
	private Button btn_back;

	private CommentAdapter commentAd;

	/**
	 * page is the 1-based page sent with each list request; isClearList asks the next list result
	 * to replace the rows instead of appending to them.
	 */
	private int page = 1;
	private boolean isClearList;
	/**
	 * Holds top-level comments and their replies in display order; it is handed to the adapter
	 * after each load.
	 */
	private ArrayList<Comment> comments;
	private String name;
	private String id;
	/**
	 * Comment kind read from the intent; it selects the request in getCommentList and
	 * InsertComment and the title in setActivityName.
	 */
	private int sign;
    private int commentType = 1;	
	/**
	 * The reply target fields start as "0". The compose button and a successful post set them to
	 * empty strings, and a row tap fills them. They are sent with every post.
	 */
	private String toUserId="0";
	private String toUserName="0";
	private String commentId="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_album_comment);
		this.name =  getIntent().getStringExtra("name");
		this.id = getIntent().getStringExtra("id");
		// A missing "sign" extra gives 0.
		this.sign =  getIntent().getIntExtra("sign", 0);
		comments = new ArrayList<Comment>();
		initLayout();
		// The list request needs the views from initLayout, so it runs after it; the first request
		// uses page 1.
		getCommentList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInputMethod(this, et_comment);
	}

	@Override
	protected String setActivityName() {
		// Returns a title for sign 0, 1 or 2 and null for any other value, including 3.
		String name = null;
		if (sign == 0){
			name = "歌单评论";
		}else if (1 == sign){
			name = "专辑评论";
		}else if (2 == sign){
			name = "歌曲评论";
		}
		return name;
	}
	
	/**
	 * Clears any reply target left by an earlier row tap before opening the editor for a new
	 * comment.
	 */
	private View.OnClickListener btnCommentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toUserId="";
			toUserName="";
			commentId="";
			showKeyBoard();
		}
	};

	/**
	 * Shows the input bar with an empty, focused field, then raises the keyboard for it.
	 */
	private void showKeyBoard() {
		ll_comment.setVisibility(View.VISIBLE);
		et_comment.setText("");
		et_comment.requestFocus();
		showSoftInputMethod(this, et_comment);
	}

	private void initLayout() {

		prv = (PullToRefreshView) findViewById(R.id.prv);
		prv.setOnHeaderRefreshListener(this);
		prv.setOnFooterRefreshListener(this);

		lv  = (ListView) findViewById(R.id.lv);
		commentAd = new CommentAdapter(this);
		lv.setAdapter(commentAd);
		lv.setOnItemClickListener(this);
		
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		iv_listen = (ImageView) findViewById(R.id.iv_listen);
		btn_back = (Button) findViewById(R.id.btn_back); 
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
	}

	@Override
	public void onBtnClick(View view) {
		// Text made only of spaces counts as empty, because it is trimmed before the check.
		if (R.id.btn_send_comment == view.getId()) {
			String com = et_comment.getText().toString().trim();
			if (Tools.isNull(com)) {
				showEditTextEmptyToast();
			} else {			
				hideSoftInputMethod(this, et_comment);
				commentType = 1;
				InsertComment();
			}
		} else if (R.id.iv_listen == view.getId()){
			Intent intent = new Intent(this, MusicPlayActivity.class);
			startAc(intent);
		}
	}

	/**
	 * Sends the list request for the current page, with the same id, user id and page in each
	 * branch. A sign outside 0 to 3 dismisses the progress dialog at once, since no response will
	 * arrive.
	 */
	private void getCommentList() {
		showPD();
		if (sign == 0){
			DataService.getInstance().GetSongshanCommentInfo(handler_request, id, App.USER_ID, page);
		}else if (1 == sign){
			DataService.getInstance().GetAlbumCommentInfo(handler_request, id, App.USER_ID, page);
		}else if (2 == sign){
			DataService.getInstance().GetSongComment(handler_request, id, App.USER_ID, page);
		}else if (3 == sign){
			DataService.getInstance().GetMagazineCommentInfo(handler_request, id,App.USER_ID,page);
		}else{
			cancelPD();
		}
	}

	private void InsertComment() {
		// Posting needs a user id: an empty one or "0" only shows a toast and sends nothing.
		if (Tools.isNull(App.USER_ID) || "0".equals(App.USER_ID)) {
			showToast("用户ID为0");
		} else {
			String comment;
			if (2 == commentType){
				comment = et_comment.getText().toString().trim();
			}else{
				comment = et_comment.getText().toString().trim();
			}
			showPD();
			
			// Each post carries the current reply target, which is empty after the compose button
			// and holds the tapped row's user and comment after a reply tap.
			if (sign == 0){
				DataService.getInstance().InsertSongshanComment(handler_request, id, App.USER_ID, comment, toUserId, toUserName, commentId);
			}else if (1 == sign){
				DataService.getInstance().InsertAlbumComment(handler_request, id, App.USER_ID, comment, toUserId, toUserName, commentId);
			}else if (3 == sign){
				DataService.getInstance().InsertComment(handler_request, id,App.USER_ID, comment, toUserId, toUserName, commentId);//杂志
			}else if (2 == sign){
				DataService.getInstance().InsertSongComment(handler_request, id, App.USER_ID, comment, toUserId, toUserName, commentId);//歌曲评论
			}
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle data) {
		// Both refresh indicators are closed on every response, since either pull may have started
		// the request.
		prv.onHeaderRefreshComplete();
		prv.onFooterRefreshComplete();
		if (sign.equals("InsertSongshanComment") || sign.equals("InsertAlbumComment")
				|| sign.equals("InsertComment") || "InsertSongComment".equals(sign)) {
			showToast(getString(R.string.success_send_comment));
			// After a successful post, page 1 is reloaded and replaces the current rows, and the
			// reply target is dropped so the next comment is not sent as a reply.
			page = 1;
			isClearList = true;
			getCommentList();
			et_comment.setText("");
			toUserId = toUserName = commentId = "";
		} else {
			setListData(data);
		}
		
	}

	private void setListData(Bundle data) {
		// The result is read as a list of top-level comments, each carrying its replies in
		// getDataTwo.
		ArrayList<Comment> list = (ArrayList<Comment>) data.getSerializable("result");
		if (isClearList){
			comments.clear();
			isClearList  = false;
		}
		// Fewer than 10 top-level items means there is no further page, so the footer pull is
		// locked; 10 or more leaves it open.
		prv.setLockFooter(list.size() < 10);
		// Each comment is added followed by its replies: two comments with three and zero replies
		// add five rows, in that order.
		for (int i = 0; i < list.size(); i++) {
			comments.add(list.get(i));
			for (int j = 0; j < list.get(i).getDataTwo().size(); j++) {
				comments.add(list.get(i).getDataTwo().get(j));
			}
		}
		commentAd.setComments(comments);
		commentAd.notifyDataSetChanged();
		
		// Scrolls to the last row, so the rows just loaded by a footer pull are in view.
		lv.setSelection(comments.size()-1);
	}

	@Override
	protected void requestFail(String sign, Bundle data) {
		// Undoes the increment from onFooterRefresh, so the next pull retries the same page. A
		// failed post loaded no page. The page never drops below 1.
		if (page > 1 && !sign.startsWith("Insert")){
			page--;
		}
		prv.onHeaderRefreshComplete();
		prv.onFooterRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the next page; requestFail steps the number back if the request fails.
		page++;
		getCommentList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads from page 1, and the next result replaces every row.
		page = 1;
		isClearList = true;
		getCommentList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A row whose getToNickName is "0" takes its comment id from getSongshanCommentId, any
		// other row from getCommentId; apart from that the two branches do the same.
		if ("0".equals(comments.get(pos).getToNickName())){
			// A row written under the user's own nickname is refused with a toast. Otherwise the
			// field is prefilled with "@nickname:" and the cursor is placed after it.
			if (!App.USER_NAME.equals(comments.get(pos).getNickName())){
				MobclickAgent.onEvent(this, "回复评论");
				String com = "@" + comments.get(pos).getNickName() + ":";
				et_comment.setText(com);
				ll_comment.setVisibility(View.VISIBLE);
				showSoftInputMethod(this, et_comment);
				et_comment.setSelection(com.length());
				commentType = 2;
				toUserId = comments.get(pos).getUserId();
				toUserName = comments.get(pos).getNickName();
				commentId = comments.get(pos).getSongshanCommentId();
			}else{
				Tools.Toast(this, "无法@自己！");
			}
		}else{
			if (!App.USER_NAME.equals(comments.get(pos).getNickName())){
				MobclickAgent.onEvent(this, "回复评论");
				String com = "@" + comments.get(pos).getNickName() + ":";
				et_comment.setText(com);
				ll_comment.setVisibility(View.VISIBLE);
				showSoftInputMethod(this, et_comment);
				et_comment.setSelection(com.length());
				commentType = 2;
				toUserId = comments.get(pos).getUserId();
				toUserName = comments.get(pos).getNickName();
				commentId = comments.get(pos).getCommentId();
			}else{
				Tools.Toast(this, "无法@自己！");
			}
		}
	}
}
