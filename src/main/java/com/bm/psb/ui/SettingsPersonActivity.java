/*
 * Lets the user view and edit their profile: nickname, address, sex and head picture, plus a
 * read-only line that joins the liked music style and the user type. On creation it fills two
 * code-to-label maps, binds the views, then loads the profile from the server or, when offline,
 * from the "user_info" preferences. Sex is chosen in a popup that reports back through a Handler,
 * and a new picture arrives through onActivityResult and is kept as Base64. Saving posts every
 * field, and a confirmed save writes the values to the cached LoginInfo and the preferences, then
 * closes the screen.
 */
package com.bm.psb.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.bean.UserByIdInfo;
import com.bm.psb.bean.UserType;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.util.BitmapBase64;
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.GetImg;
import com.bm.psb.util.Tools;
import com.bm.psb.view.SelectSexPopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息页面
 */
public class SettingsPersonActivity extends MyActivity {

    /**
     * et_sex is disabled and changes its text only through the Handler, the offline cache or
     * setView.
     */
    private TextView et_sex, tv_head;
    private EditText et_accounts, et_address, et_type;
    private LoginInfo info;
    private Button btn_back;
    private SharedPreferences preferences;
    /**
     * Sex and user_name are filled from the offline cache's "user_name" branch, and nickName from
     * its "LoginId" branch.
     */
    private String Sex, user_name, nickName;
    private GetImg getImg;
    private String user_pwd;
    private String LoginId;
    private String photoUrl;
    private String thirdType;
    private boolean is_auto_login;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    /**
     * Sent as "sex" unless the server profile, the cached sex or the sex window sets it.
     */
    private String userSex = "m";
    private UserByIdInfo userByIdInfo;
    private int changeUserType = 0;
    private ImageView iv_head;
    private LinearLayout ll_setting_sex;
    private LinearLayout ll_test;
    private String[] userTypes;
    private String[] userTypeId;
    /**
     * Base64 of the chosen head picture. It stays null until result code 3 or 5 returns, and in
     * that case ChangeUserInfo sends an empty photo.
     */
    private String img_base64;
    private ArrayList<UserType> userTypeList;
    /**
     * Both maps are keyed by numeric codes held as strings. myUserType is looked up with
     * App.USER_TYPE, and myMusicStyle with the stored "LikeMusicTypeAc" integer turned into a
     * string.
     */
    private Map<String, String> myUserType;
    private Map<String, String> myMusicStyle;
    /**
     * Static, so one popup instance is shared by every instance of this screen, and each onCreate
     * replaces it.
     */
    private static SelectSexPopWindow ssp;
    /**
     * Gets the popup's choice. What 0 only closes the popup, 1 shows "男" and stores "m", and 2
     * shows "女" and stores "f". The stored code is what ChangeUserInfo sends as "sex", and other
     * values are ignored.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    if (ssp != null) {
                        ssp.dismiss();
                    }
                    break;
                case 1:
                    et_sex.setText("男");
                    userSex = "m";
                    if (ssp != null) {
                        ssp.dismiss();
                    }
                    break;
                case 2:
                    et_sex.setText("女");
                    userSex = "f";
                    if (ssp != null) {
                        ssp.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_settings_person);
        ShareSDK.initSDK(this);
        // If building the popup throws, the stack trace is printed and ssp keeps its previous
        // value.
        try {
            ssp = new SelectSexPopWindow(SettingsPersonActivity.this, findViewById(R.id.ll_setting), myHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        myUserType = new HashMap<String, String>();
        myMusicStyle = new HashMap<String, String>();
        // For example, App.USER_TYPE "13" gives "鼓手", while a code with no entry, such as "4",
        // gives null.
        myUserType.put("1", "说唱歌手");
        myUserType.put("2", "电子琴");
        myUserType.put("3", "贝斯手");
        myUserType.put("12", "歌手");
        myUserType.put("13", "鼓手");
        myUserType.put("14", "吉他");
        myUserType.put("15", "钢琴");
        myUserType.put("16", "其他");

        myMusicStyle.put("1", "轻音乐");
        myMusicStyle.put("2", "流行");
        myMusicStyle.put("3", "朋克");
        myMusicStyle.put("4", "摇滚");

        // Must run after both maps are filled, because it looks up labels in them. prepareData
        // must come after it because it needs the bound iv_head.
        initChildLayout();

        prepareData();
    }

    private void prepareData() {

        // Sets the "logout" flag back to false when the screen is created, so the check in the
        // following onResume does not close it. commit writes the change before returning.
        preferences = getSharedPreferences("logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("boolean", false);
        editor.commit();

        getImg = new GetImg(SettingsPersonActivity.this);
        // Shows the last saved head picture before the server answers. The radius is half the
        // height, so a 300x300 picture gets a radius of 150 and looks round.
        Bitmap bitmap = getImg.decodeUriAsBitmap();
        if (bitmap != null) {
            bitmap = Tools.toRoundCorner(bitmap, bitmap.getHeight() / 2);
        }
        if (bitmap != null) {
            iv_head.setImageBitmap(bitmap);
        }
        GetUserById();
    }

    @Override
    protected void onResume() {
        // Closes the screen when the "logout" flag is true. finish() does not end the method, so
        // the type line below is still rebuilt.
        boolean MyBoolean = getSharedPreferences("logout",
                Context.MODE_PRIVATE).getBoolean("boolean", false);
        if (MyBoolean == true) {
            finish();
        }
        super.onResume();
        // Missing labels are left out here. Style code 2 with type "13" gives "流行， 鼓手", and style
        // 0, which has no entry, with type "13" gives just "鼓手".
        String music_style = String.valueOf(LocalDbApi.getInt("LikeMusicTypeAc", 0));
        String likeMusic = myMusicStyle.get(music_style);
        String user_type = myUserType.get(App.USER_TYPE);
        if (!Tools.isNull(likeMusic) && !Tools.isNull(user_type)) {
            et_type.setText(likeMusic + "， " + user_type);
        } else {
            likeMusic = Tools.isNull(likeMusic) ? "" : likeMusic;
            user_type = Tools.isNull(user_type) ? "" : user_type;
            et_type.setText(likeMusic + user_type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with ShareSDK.initSDK in onCreate.
        ShareSDK.stopSDK(this);
    }

    private void initChildLayout() {
        et_accounts = (EditText) findViewById(R.id.et_accounts);
        et_address = (EditText) findViewById(R.id.et_address);
        et_type = (EditText) findViewById(R.id.et_type);
        et_sex = (TextView) findViewById(R.id.et_sex);
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_setting_sex = (LinearLayout) findViewById(R.id.ll_setting_sex);
        ll_test = (LinearLayout) findViewById(R.id.ll_test);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_sex.setEnabled(false);
        // Clears focus from both text fields and hides the keyboard, then opens the popup with the
        // current sex label.
        ll_setting_sex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_accounts.clearFocus();
                et_address.clearFocus();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_accounts
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                ssp.show(et_sex.getText().toString());
            }
        });
        iv_head = (ImageView) findViewById(R.id.iv_head);
        // Opens TestStartActivity after hiding the keyboard. The type line is rebuilt in onResume
        // when this screen comes back.
        ll_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                et_accounts.clearFocus();
                et_address.clearFocus();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_accounts
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent(SettingsPersonActivity.this, TestStartActivity.class);
                startAc(intent);
            }
        });
        // Builds the first type line. onResume rebuilds it right afterwards and also copes with
        // missing labels.
        String music_style = String.valueOf(LocalDbApi.getInt("LikeMusicTypeAc", 0));
        String likeMusic = myMusicStyle.get(music_style);
        String user_type = myUserType.get(App.USER_TYPE);
        likeMusic = likeMusic + "，" + user_type;
        et_type.setText(likeMusic);

    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {

            // Sends the form and shows a progress dialog. The screen closes only in
            // requestSuccess, once the server confirms the save.
            case R.id.btn_save:
                ChangeUserInfo();
                MobclickAgent.onEvent(SettingsPersonActivity.this, "保存修改");
                break;
            case R.id.tv_head:
                // Opens GetImg's dialog for choosing a head picture, then clears focus and hides
                // the keyboard.
                getImg.showDialog();
                et_accounts.clearFocus();
                et_address.clearFocus();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_accounts
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                MobclickAgent.onEvent(SettingsPersonActivity.this, "设置 个人 选择头像");
                break;

            default:
                super.onBtnClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        // A result other than OK only logs the three values, so the picture and img_base64 stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Code 1 follows taking a photo and asks for a 300x300 crop.
                    getImg.cropImageUri(300, 300);
                    break;
                case 3:
                    // Codes 3 and 5 do the same thing. They show the new picture rounded and
                    // encode the file at SDCARD_PATH/img_head.jpg as Base64 for the next save,
                    // reading the file itself rather than the decoded bitmap.
                    bitmap = getImg.decodeUriAsBitmap();
                    if (bitmap != null) {
                        bitmap = Tools.toRoundCorner(bitmap,
                                bitmap.getHeight() / 2);
                    }
                    if (bitmap != null) {
                        iv_head.setImageBitmap(bitmap);
                    }
                    img_base64 = BitmapBase64.imgToBase64(StaticField.SDCARD_PATH + "/img_head.jpg");
                    break;
                case 5:
                    bitmap = getImg.decodeUriAsBitmap();
                    if (bitmap != null) {
                        bitmap = Tools.toRoundCorner(bitmap,
                                bitmap.getHeight() / 2);
                    }
                    if (bitmap != null) {
                        iv_head.setImageBitmap(bitmap);
                    }
                    img_base64 = BitmapBase64.imgToBase64(StaticField.SDCARD_PATH + "/img_head.jpg");
                    break;
                case 9:
                    // Code 9 rebuilds the type line from the stored style and App.USER_TYPE.
                    String music_style = String.valueOf(LocalDbApi.getInt("LikeMusicTypeAc", 0));
                    String likeMusic = myMusicStyle.get(music_style);
                    String user_type = myUserType.get(App.USER_TYPE);
                    likeMusic = likeMusic + "，" + user_type;
                    et_type.setText(likeMusic);
                    break;
            }
        } else {
            Log.e("info", "requestCode = " + requestCode);
            Log.e("info", "resultCode = " + resultCode);
            Log.e("info", "data = " + data);
        }
    }


    /**
     * Birth and mobile are always sent empty and userTypeId as "0". userPhoto is empty when no new
     * picture was chosen during this visit. The reply goes through handler_request to
     * requestSuccess under the name "ChangeUserInfo".
     */
    private void ChangeUserInfo() {
        showPD();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", App.USER_ID);
        params.put("nickName", et_accounts.getText().toString());
        params.put("userBirth", "");
        params.put("userAddress", et_address.getText().toString());
        params.put("userMobile", "");
        params.put("userTypeId", "0");
        params.put("sex", userSex);
        if (img_base64 != null) {
            params.put("userPhoto", img_base64);
        } else {
            params.put("userPhoto", "");
        }
        DataService.getInstance().ChangeUserInfo(handler_request, params);
    }


    /**
     * Online, this asks the server for user App.USER_ID, and the reply comes back to
     * requestSuccess under "GetUserById". Offline, it fills the form from "user_info" and uses the
     * "user_name" entry before the "LoginId" one. With neither entry the form stays empty.
     */
    private void GetUserById() {
        //判断是否有网络
        if (Tools.isNetworkConnected(SettingsPersonActivity.this)) {
            showPD();
            DataService.getInstance().GetUserById(handler_request, App.USER_ID, "0");
        } else {
            SharedPreferences preferences = getSharedPreferences("user_info",
                    Context.MODE_PRIVATE);
            if (preferences != null) {
                if (preferences.contains("user_name")) {
                    user_name = preferences.getString(
                            "user_name", "");
                    Sex = preferences.getString("Sex", "");
                    // The cached sex shown is the one sent on save.
                    userSex = Sex;
                    // An empty cached name falls back to "小菜鸟", just as setView does for an empty
                    // nickname from the server.
                    if (Tools.isNull(user_name))
                        et_accounts.setText("小菜鸟");
                    else
                        et_accounts.setText(user_name);
                    et_sex.setText(Sex);

                } else if (preferences.contains("LoginId")) {
                    nickName = preferences.getString("nickName", "");
                    Sex = preferences.getString("Sex", "");
                    userSex = Sex;
                    et_accounts.setText(nickName);
                    et_sex.setText(Sex);
                }
            }
        }
    }

    /**
     * 此方法用于请求成功后执行的操作
     *
     * @param sign 请求成功的方法名
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void requestSuccess(String sign, Bundle res) {
        // Only the first user in the list is used. An empty list or a null first entry leaves the
        // form unchanged.
        if (sign.equals("GetUserById")) {
            ArrayList<UserByIdInfo> userList = (ArrayList<UserByIdInfo>) res.getSerializable("result");
            if (!Tools.isEmptyList(userList)) {
                userByIdInfo = userList.get(0);
                if (userByIdInfo == null) {
                    return;
                }
                setView();
                changeUserType++;
            }
        } else if (sign.equals("ChangeUserInfo")) {
            // The saved values go to App.USER_NAME, to the stored "user_login_info" object if one
            // exists, and to the "user_info" preferences, which the offline path of GetUserById
            // reads later. App.isUpdateUserInfo is then set and the screen closes.
            showToast(getString(R.string.success_save_change));
            App.USER_NAME = et_accounts.getText().toString();
            info = (LoginInfo) FileUtil.getObject("user_login_info");
            if (null != info) {
                info.setUserSex(userSex);
                info.setNickName(et_accounts.getText().toString());
                info.setUserBirth("");
                info.setUserAddress(et_address.getText().toString());
                FileUtil.saveObject(info, "user_login_info");
            }
            SharedPreferences preferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user_name", et_accounts.getText().toString());
            editor.putString("Sex", userSex);
            editor.putString("userBirth", "");
            editor.putString("userAddress", et_address.getText().toString());
            editor.commit();
            App.isUpdateUserInfo = true;
            finish();
        }
    }

    private void setView() {
        if (Tools.isImgUrl(userByIdInfo.userPhoto)) {
            // When the profile photo is an image URL, the picture is read from the local file
            // SDCARD_PATH/img_head.jpg instead. If that file is missing, the picture stays as it
            // is.
            Bitmap bitmap = BitmapFactory.decodeFile(StaticField.SDCARD_PATH + "/img_head.jpg");
            if (bitmap != null) {
                bitmap = Tools.toRoundCorner(bitmap, bitmap.getHeight() / 2);
                if (bitmap != null) {
                    iv_head.setImageBitmap(bitmap);
                }
            }
        }

        if (Tools.isNull(userByIdInfo.nickName))
            et_accounts.setText("小菜鸟");
        else
            et_accounts.setText(userByIdInfo.nickName);

        et_address.setText(userByIdInfo.userAddress);
        // Sex is matched by its first characters. "男", "male" or "1" become "m", and "女", "female"
        // or "2" become "f". Anything else, such as "", clears both the label and the code sent on
        // save.
        if (userByIdInfo.userSex.startsWith("男") || userByIdInfo.userSex.startsWith("m") || userByIdInfo.userSex.startsWith("1")) {
            et_sex.setText("男");
            userSex = "m";
        } else if (userByIdInfo.userSex.startsWith("女") || userByIdInfo.userSex.startsWith("f") || userByIdInfo.userSex.startsWith("2")) {
            et_sex.setText("女");
            userSex = "f";
        } else {
            et_sex.setText("");
            userSex = "";
        }
    }

    @Override
    protected void requestFail(String sign, Bundle failBundle) {
    }

    @Override
    protected String setActivityName() {
        return "设置 个人";
    }
}
