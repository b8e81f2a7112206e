/*
 * Shows the system settings screen. It has a download switch stored as "true" or "false" under
 * "isDownload", links to the profile and binding screens, a feedback box and logout. onCreate
 * shows the saved head picture, and onResume reloads it so that a change made on the profile
 * screen appears on return. Logout goes through a confirm dialog whose listener marks the user as
 * logged out and removes third-party accounts, then resetView clears stored credentials and opens
 * the login screen.
 */
package com.bm.psb.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.GetImg;
import com.bm.psb.util.Tools;
import com.bm.psb.view.LogOutDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 系统设置
 */
public class SettingsSystemActivity extends MyActivity {

    private Button btn_back;
    private LinearLayout ll_setting_person, ll_binding;
    private TextView tv_bug;
    private EditText et_bug;
    private ImageView iv_listen, iv_head;
    private String[] bug_type;
    private GetImg getImg;
    private LogOutDialog dialog;

    private ImageView iv_is_download;
    private String isDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_settings_system);
        // LocalDbApi must be set up before the getString calls below.
        LocalDbApi.init(this);
        ShareSDK.initSDK(this);

        et_bug = (EditText) findViewById(R.id.et_bug);
        iv_listen = (ImageView) findViewById(R.id.iv_listen);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        btn_back = (Button) findViewById(R.id.btn_back);
        ll_setting_person = (LinearLayout) findViewById(R.id.ll_setting_person);
        ll_binding = (LinearLayout) findViewById(R.id.ll_binding);

        iv_is_download = (ImageView) findViewById(R.id.iv_is_download);
        // A missing key counts as "true", so the switch starts out on.
        isDownload = LocalDbApi.getString("isDownload", "true");
        if ("true".equals(isDownload)) {
            iv_is_download.setImageResource(R.drawable.download_on);
        } else {
            iv_is_download.setImageResource(R.drawable.download_off);
        }
        iv_is_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the stored value on every tap rather than trusting the field, then stores
                // the opposite and swaps the icon.
                isDownload = LocalDbApi.getString("isDownload", "true");
                if ("true".equals(isDownload)) {
                    LocalDbApi.update("isDownload", "false");
                    iv_is_download.setImageResource(R.drawable.download_off);
                } else {
                    LocalDbApi.update("isDownload", "true");
                    iv_is_download.setImageResource(R.drawable.download_on);
                }
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_setting_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAc(new Intent(SettingsSystemActivity.this,
                        SettingsPersonActivity.class));
            }
        });

        ll_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAc(new Intent(SettingsSystemActivity.this,
                        BindingActivity.class));
            }
        });
        getImg = new GetImg(this);
        // With no bitmap the layout's own image stays. Otherwise the radius is half the height, so
        // a picture 300 tall gets 150.
        Bitmap bitmap = getImg.decodeUriAsBitmap();
        if (bitmap != null) {
            bitmap = Tools.toRoundCorner(bitmap, bitmap.getHeight() / 2);
            iv_head.setImageBitmap(bitmap);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the field is refreshed here, with "false" as its default. The icon is set in
        // onCreate and in the click handler.
        isDownload = LocalDbApi.getString("isDownload", "false");
        getImg = new GetImg(this);
        Bitmap bitmap = getImg.decodeUriAsBitmap();
        if (bitmap != null) {
            bitmap = Tools.toRoundCorner(bitmap, bitmap.getHeight() / 2);
            iv_head.setImageBitmap(bitmap);

        }
    }

    @Override
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_listen:
                Intent intent = new Intent(this, MusicPlayActivity.class);
                startAc(intent);
                break;
            case R.id.btn_send://发送
                MobclickAgent.onEvent(SettingsSystemActivity.this, "发送报错及修改意见");
                // Empty feedback shows a toast and sends nothing. Otherwise the text is posted,
                // and requestSuccess clears the box once it succeeds.
                if (Tools.isNull(et_bug.getText().toString())) {
                    showToast(getString(R.string.error_no_idea));
                    return;
                }
                showPD();
                DataService.getInstance().InsertFeedBack(handler_request, App.USER_ID, et_bug.getText().toString());
                break;
            case R.id.btn_exist:
                // Runs when the user confirms logout. It sets "isLogin" to "false" and removes the
                // stored account of each of the three ShareSDK platforms that reports itself
                // valid, then calls resetView.
                dialog = new LogOutDialog(SettingsSystemActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalDbApi.update("isLogin", "false");
                        // 三方注销登录
                        Platform renren = ShareSDK.getPlatform(SettingsSystemActivity.this, Renren.NAME);
                        if (renren.isValid()) {
                            renren.removeAccount();
                        }
                        Platform tencent = ShareSDK.getPlatform(SettingsSystemActivity.this, TencentWeibo.NAME);
                        if (tencent.isValid()) {
                            tencent.removeAccount();
                        }
                        Platform sinaWeibo = ShareSDK.getPlatform(SettingsSystemActivity.this, SinaWeibo.NAME);
                        if (sinaWeibo.isValid()) {
                            sinaWeibo.removeAccount();
                        }

                        resetView();
                    }
                });
                dialog.show();
                break;
            default:
                super.onBtnClick(v);
                break;
        }
    }

    /**
     * @Title: resetView
     * @Description: 注销登陆，重置页面
     */
    private void resetView() {
        Log.e("user_pwd", "resetView");
        SharedPreferences preferences = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Email users keep their email but lose the saved password, and third-party users keep
        // their id, type, nickname and sex. Both branches turn off auto login, and with neither
        // key only the commit runs.
        if (preferences.contains("user_email")) {
            String user_email = preferences.getString(
                    "user_email", null);
            String user_pwd = preferences.getString(
                    "user_pwd", null);
            // 保存数据
            editor.putString("user_email", user_email);
            editor.putString("user_pwd", "");
            editor.putBoolean("is_auto_login", false);

        } else if (preferences.contains("LoginId")) {

            String LoginId = preferences.getString(
                    "LoginId", null);
            String thirdType = preferences.getString(
                    "thirdType", null);
            String nickName = preferences.getString(
                    "nickName", null);
            String Sex = preferences.getString("Sex", null);
            // 保存数据
            editor.putString("LoginId", LoginId);
            editor.putString("thirdType", thirdType);
            editor.putString("nickName", nickName);
            editor.putString("Sex", Sex);
            editor.putBoolean("is_auto_login", false);

        }

        editor.commit();

        // Also blanks the password in the stored LoginInfo, to match the preferences above.
        LoginInfo info = (LoginInfo) FileUtil.getObject("user_login_info");
        if (info != null) {
            info.setUserPassword("");
            FileUtil.saveObject(info, "user_login_info");
        }

        // Must run before App.USER_ID is set to "0", so that the empty device values are sent for
        // the user who is logging out.
        DataService.getInstance().AndroidUpdateDevNum(handler_request, App.USER_ID, "", "", "");
        startActivity(new Intent(SettingsSystemActivity.this, LoginActivity.class));
        finish();
        App.USER_ID = "0";
        // Deleting the local head picture stops screens that read SDCARD_PATH/img_head.jpg from
        // showing it after logout.
        File file = new File(StaticField.SDCARD_PATH + "/img_head.jpg");
        if (file != null && file.exists()) {
            file.delete();
        }
        // Sends message 9 to HomeActivity's handler through its static INSTANCE, which must be set
        // when this runs.
        HomeActivity.INSTANCE.homeHandler.sendEmptyMessage(9);
        // Called right after finish() so that the change to the login screen uses the fade
        // animations.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);//淡入淡出
    }

    @SuppressWarnings("unused")
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishCurrentAc();
        }
    };

    @Override
    protected void requestSuccess(String sign, Bundle res) {
        // Only feedback replies are handled. Other replies, such as the device update sent at
        // logout, are ignored.
        if ("InsertFeedBack".equals(sign)) {
            et_bug.setText("");
            showToast(getString(R.string.success_feed_back));
        }
    }

    @Override
    protected void requestFail(String sign, Bundle failBundle) {
    }

    @Override
    protected String setActivityName() {
        return "设置 系统";
    }
}
