/*
 * A list adapter for comments. Each row shows the time reformatted from createDate, the nickname,
 * the text with an "@name:" reply prefix coloured, and a round-cornered avatar. The avatar is
 * first read from a JPEG cached under StaticField.SDCARD_PATH and named by user id. If that file
 * is missing, the avatar is downloaded with Universal Image Loader, saved under the same user-id
 * name, shown only if the ImageView still carries the same comment, and then myHandler asks the
 * whole list to rebind. Comments are supplied through setComments, and the caller triggers the
 * first redraw.
 */
package com.bm.psb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.Comment;
import com.bm.psb.net.StaticField;
import com.bm.psb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{
	private int headWidht=0;
	private int levelTwoWidht=0;
	private ArrayList<Comment> comments;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * This keeps a reference to the adapter so the Handler's anonymous class can call
	 * notifyDataSetChanged on it.
	 */
	private CommentAdapter adapter=this;
	public CommentAdapter(Context context){
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		// The avatar size is 60dp converted to pixels, applied as a square on every bind.
		headWidht=Tools.DPtoPX(context, 60);
		// This is three quarters of the screen width; the division happens first, so 1080 px gives
		// 270*3=810 and 1079 px gives 269*3=807.
		levelTwoWidht=App.SCREEN_WIDHT/4*3;
	}
	public void setComments(ArrayList<Comment> comments){
		this.comments=comments;
	}
	@Override
	public int getCount() {
		return !Tools.isEmptyList(comments) ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=layoutInflater.inflate(R.layout.item_comment, null);
			holder.ll_commment=(LinearLayout) convertView.findViewById(R.id.ll_commment);
			holder.tv_comment_time=(TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.tv_user_name=(TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_comment_content=(TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.iv_user_head=(ImageView) convertView.findViewById(R.id.iv_user_head);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		final Comment comment=comments.get(position);
		if(comment!=null){
			if(comment.getCreateDate()!=null){
				// substring(5,16) needs at least 16 characters, or it throws. For a value shaped
				// "yyyy-MM-dd HH:mm…", it keeps "MM-dd HH:mm", then turns the dash into 月 and the
				// space into "日 ", giving "MM月dd日 HH:mm".
				String time=comment.getCreateDate().substring(5, 16).replace("-", "月").replace(" ", "日 ");
				holder.tv_comment_time.setText(time);
			}
			holder.tv_user_name.setText(comment.getNickName());
			//评论内容的处理
			String content=comment.getSongshanContent();
			// a reply starts with "@name:", the name part gets highlighted
			if(content.startsWith("@")&&content.indexOf(":")>0){
				SpannableStringBuilder sb;// 
				sb= new SpannableStringBuilder(content);// 
				int currentPosStart=0,currentPosEnd=0;
				currentPosEnd=content.indexOf(":");
				// The span runs from index 1 up to the colon, excluding it, so only the name is
				// coloured; for "@abc:hi" the span is 1..4, which is "abc". For "@:x" the range is
				// empty.
				sb.setSpan(new   ForegroundColorSpan(context.getResources().getColor(R.color.pinglunColor)),   currentPosStart+1,   currentPosEnd, 
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE
						);
				holder.tv_comment_content.setText(sb);
			}else{
				holder.tv_comment_content.setText(comment.getSongshanContent());
			}
			
			//加载头像
			final ImageView iv=holder.iv_user_head;
			// the row's comment, so a late load is shown only while the view still holds it
			iv.setTag(comment);
			String icon_path=StaticField.SDCARD_PATH+"/"+comment.getUserId()+".jpg";
			Bitmap icon=Tools.getDiskBitmap(icon_path);
			if(icon!=null){
				// The cached file is rounded with radius 15 on every bind, which is the same
				// rounding applied to fresh downloads.
				icon=Tools.toRoundCorner(icon, 15);
				holder.iv_user_head.setImageBitmap(icon);
			}else{
				// Clearing the image first stops a recycled row from showing the previous user's
				// avatar while the download runs.
				holder.iv_user_head.setImageBitmap(null);
				ImageLoader.getInstance().loadImage(comment.getUserPhoto(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						// The download is saved under the user-id file name, so the next bind of
						// any comment by this user finds it on disk and skips the network.
						Tools.storeInSD(loadedImage, comment.getUserId()+".jpg");
						Bitmap bm=Tools.toRoundCorner(loadedImage, 15);
						if(iv.getTag()==comment)
							iv.setImageBitmap(bm);
						// The refresh is sent even when the view has moved to another comment, so
						// the list rebinds and every row of this user reads the newly cached file.
						myHandler.sendEmptyMessage(1);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
			
			//是否有二级评论  
			if("0".equals(comment.getToNickName())){
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.ll_commment.setLayoutParams(params);
			}else{
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.ll_commment.setLayoutParams(params);
			}
			
			LinearLayout.LayoutParams headParams=new LinearLayout.LayoutParams(headWidht, headWidht);
			holder.iv_user_head.setLayoutParams(headParams);
		}
		return convertView;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * adapter must be created on a thread with a Looper. Message 1 triggers a full refresh; other
	 * values are ignored.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	class Holder{
		LinearLayout ll_commment;
		TextView tv_comment_time;
		TextView tv_user_name;
		TextView tv_comment_content;
		ImageView iv_user_head;
	}

}
