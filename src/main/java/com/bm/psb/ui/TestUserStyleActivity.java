/*
 * Lets the user choose a music style and a personality type, loading the current values from the
 * server and local storage. On create it reads the stored style and requests the server's style
 * flags, and requestSuccess checks the matching radio buttons through setView. Clicks on the style
 * buttons set music_type, and clicks on the eight personality buttons set user_type by index. OK
 * sends ChangeMusicStyle; on success it saves the style and sends SetUsertype. When that succeeds,
 * the screen publishes the type, returns result 9 and finishes.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.MyMusicTypeInfo;
import com.bm.psb.bean.UserType;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc:用户重要性格测试页面
 */
public class TestUserStyleActivity extends MyActivity implements OnClickListener,OnCheckedChangeListener{
	

    private RadioGroup r_music_style;
    private RadioButton r_qyy,r_pk,r_lx,r_yg;
    
    private String myUserId ;
    private SharedPreferences sharedPreferences;
    //音乐风格
    private int music_type;
    //用户的性格风格集合
    private List<String> myUserType;
    //用户性格
    private  String user_type;
    
    /**
     * Index i pairs with myUserType.get(i), so radioButtons[4] stands for code "13".
     */
    private RadioButton[]radioButtons;
    /**
     * Keyed 0 to 7 with the same buttons, so the loops in onClick can use map.get(i) for every i
     * below map.size().
     */
    private Map<Integer, RadioButton>map;
    
    private Button btn_ok;
    
    private Editor editor;
    
    //服务端传回来的音乐风格数组
    private ArrayList<MyMusicTypeInfo> musicTypeList;
    private MyMusicTypeInfo musicInfo;
    private ArrayList<UserType> userTypeList;
    //音乐风格上传值
    private int step_0,step_1,step_2,step_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test_user_style);
		LocalDbApi.init(this);
		// The default 0 matches no style case, so unless the server reply sets a flag, OK sends
		// style 1.
		music_type = LocalDbApi.getInt("LikeMusicTypeAc", 0);
		myUserId = LocalDbApi.getString("myUserId", "false");
		// Eight codes in button order; setView maps the same codes back to button indexes, so both
		// must change together.
		myUserType = new ArrayList<String>();
		myUserType.add("1");
		myUserType.add("2");
		myUserType.add("3");
		myUserType.add("12");
		myUserType.add("13");
		myUserType.add("14");
		myUserType.add("15");
		myUserType.add("16");
		// The reply is handled in requestSuccess under the tag "GetMusicStyleInfo", which uses the
		// views set up by initView.
		DataService.getInstance().GetMusicStyleInfo(handler_request, App.USER_ID);
		initView();
		
	}

	private void initView() {
		r_music_style = (RadioGroup) findViewById(R.id.r_music_style);
		r_qyy = (RadioButton) findViewById(R.id.r_qyy);
		r_pk = (RadioButton) findViewById(R.id.r_pk);
		r_lx = (RadioButton) findViewById(R.id.r_lx);
		r_yg = (RadioButton) findViewById(R.id.r_yg);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		r_qyy.setOnClickListener(this);
		r_pk.setOnClickListener(this);
		r_lx.setOnClickListener(this);
		r_yg.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		r_music_style.setOnCheckedChangeListener(this);
		// Sized to match the eight codes in myUserType.
		radioButtons = new RadioButton[8];
		radioButtons[0] = (RadioButton) findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton) findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton) findViewById(R.id.radioButton4);
		radioButtons[4] = (RadioButton) findViewById(R.id.radioButton5);
		radioButtons[5] = (RadioButton) findViewById(R.id.radioButton6);
		radioButtons[6] = (RadioButton) findViewById(R.id.radioButton7);
		radioButtons[7] = (RadioButton) findViewById(R.id.radioButton8);
		
		map = new HashMap<Integer, RadioButton>();
		
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			map.put(i, radioButtons[i]);
		}
		
	}

	@Override
	protected void requestSuccess(String tag, Bundle data) {
		if ("GetMusicStyleInfo".equals(tag)) {
			musicTypeList = (ArrayList<MyMusicTypeInfo>) data.getSerializable("result");
			// For an empty reply setView is skipped, so no button is checked from this response.
			if (Tools.isEmptyList(musicTypeList))
				return;
			// Entry names "1" to "4" select a style, and each flag is parsed as a float and
			// truncated, so "1.0" counts as set and "0.9" does not. When several flags are 1, the
			// last one in list order wins music_type.
			for (int i = 0; i < musicTypeList.size(); i++) {
				if ("1".equals(musicTypeList.get(i).getMusicStyleName())) {
					step_0 = (int) Float.parseFloat(musicTypeList.get(i).getMusicStyleVideo());
					if (step_0 == 1) {
						music_type = 1;
					}
				} else if ("2".equals(musicTypeList.get(i).getMusicStyleName())) {
					step_1 = (int) Float.parseFloat(musicTypeList.get(i).getMusicStyleVideo());
					if (step_1 == 1) {
						music_type = 2;
					}
				} else if ("3".equals(musicTypeList.get(i).getMusicStyleName())) {
					step_2 = (int) Float.parseFloat(musicTypeList.get(i).getMusicStyleVideo());
					if (step_2 == 1) {
						music_type = 3;
					}
				} else if ("4".equals(musicTypeList.get(i).getMusicStyleName())) {
					step_3 = (int) Float.parseFloat(musicTypeList.get(i).getMusicStyleVideo());
					if (step_3 == 1) {
						music_type = 4;
					}
				}
			}
			setView();
		} else if ("ChangeMusicStyle".equals(tag)) {
			// The first step of the save chain: the style is stored locally, then the type is
			// sent, with "1" when no personality button was chosen.
			LocalDbApi.update("LikeMusicTypeAc", music_type);
			DataService.getInstance().SetUsertype(handler_request, App.USER_ID, user_type != null ? user_type : "1");
		}else if(tag.equals("SetUsertype")){
			// Only after both requests succeed is the type made global (the "1" sent when none was
			// picked) and result code 9 returned with the "musicStyle" extra.
			App.USER_TYPE = user_type != null ? user_type : "1";
			setView();
			LocalDbApi.update("LikeMusicTypeAc", music_type);
			Tools.Toast(this, "设置成功");
			Intent intent = new Intent();
			intent.putExtra("musicStyle", music_type);
			// The result intent carries "musicStyle" with the numeric style, 1 to 4.
			this.setResult(9, new Intent(intent));
			finish();
		}
	}

	/**
	 * Style 2 checks r_lx and 3 checks r_pk, matching the codes onClick assigns. Every other
	 * value, 0 included, checks r_qyy.
	 */
	private void setView() {
		switch (music_type) {
		case 1:
			r_qyy.setChecked(true);
			break;
		case 2:
			r_lx.setChecked(true);
			break;
		case 3:
			r_pk.setChecked(true);
			break;
		case 4:
			r_yg.setChecked(true);
			break;
		default:
			r_qyy.setChecked(true);
			break;
		}
		/*给RadioButton 设置勾选状态**/
		int typeCode = 0;
		// An empty App.USER_TYPE leaves typeCode at 0, which checks no personality button. A value
		// that is not a number makes parseInt throw.
		if (Tools.isNull(App.USER_TYPE)) {
			typeCode = 0;
		}else {
			typeCode = Integer.parseInt(App.USER_TYPE);
		}
	    // Turns a stored code back into its button index. For example, "13" checks
	    // radioButtons[4], and unknown codes leave every check as it is.
	    switch (typeCode) {
		case 1:
			radioButtons[0].setChecked(true);
			break;
		case 2:
			radioButtons[1].setChecked(true);
			break;
		case 3:
			radioButtons[2].setChecked(true);
			break;
		case 12:
			radioButtons[3].setChecked(true);
			break;
		case 13:
			radioButtons[4].setChecked(true);
			break;
		case 14:
			radioButtons[5].setChecked(true);
			break;
		case 15:
			radioButtons[6].setChecked(true);
			break;
		case 16:
			radioButtons[7].setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestFail(String tag, Bundle data) {

	}

	@Override
	protected String setActivityName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Runs before the id switch, on every click including OK, so user_type takes the
		// highest-indexed checked personality button.
		for (int i = 0; i < map.size(); i++) {
			if (map.get(i).isChecked()) {
				user_type = myUserType.get(i);
			}
		}
		// The four style buttons only record music_type and return, so the personality loop below
		// never runs for them.
		switch (v.getId()) {
		case R.id.r_qyy:
			music_type = 1;
			return;
		case R.id.r_lx:
			music_type = 2;
			return;
		case R.id.r_pk:
			music_type = 3;
			return;
		case R.id.r_yg:
			music_type = 4;
			return;
		case R.id.btn_ok:
			
			// Builds one-hot flags in the order of the names "1,2,3,4". For example, music_type 3
			// sends "0,0,1,0", and any value outside 1 to 4 sends the same as 1.
			switch (music_type) {
			case 1:
				step_0 = 1;
				step_1 = 0;
				step_2 = 0;
				step_3 = 0;
				break;
			case 2:
				step_0 = 0;
				step_1 = 1;
				step_2 = 0;
				step_3 = 0;
				break;
			case 3:
				step_0 = 0;
				step_1 = 0;
				step_2 = 1;
				step_3 = 0;
				break;
			case 4:
				step_0 = 0;
				step_1 = 0;
				step_2 = 0;
				step_3 = 1;
				break;
			default:
				step_0 = 1;
				step_1 = 0;
				step_2 = 0;
				step_3 = 0;
				break;
			}
			// The reply arrives in requestSuccess under "ChangeMusicStyle", which then starts
			// SetUsertype.
			DataService.getInstance().ChangeMusicStyle(handler_request, "1,2,3,4",
					step_0 + "," + step_1 + "," + step_2 + "," + step_3, App.USER_ID);
			return;

		default:
			break;
		}
		
		// Checks the clicked personality button and unchecks the other seven, so one choice stays
		// checked and user_type follows it.
		for (int i = 0; i < map.size(); i++) {
			if (map.get(i).getId() == v.getId()) {
				map.get(i).setChecked(true);
				user_type = myUserType.get(i);
				if (Tools.isNull(user_type)) {
					user_type = App.USER_TYPE;
				}
			} else {
				map.get(i).setChecked(false);
			}
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int rd_id = group.getCheckedRadioButtonId();
		for (int i = 0; i < group.getChildCount(); i++) {
		}
		
	}

}
