/*
 * Registration screen: the login field must hold an email or a phone number, and on success a
 * register request is sent and then, with the same typed values, a login request. Server replies
 * come back through requestSuccess and requestFail, told apart by a sign string, so the chain runs
 * UserRegister, then DoLogin, then saving the login state, then HomeActivity. After login the
 * state is written to App static fields, SharedPreferences, a serialized file and the local
 * database before the screen closes. A progress dialog is opened before each request and cancelled
 * at the end of each callback. A rightward swipe also closes the screen.
 */
package com.bm.psb.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.bean.UserType;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.GetImg;
import com.bm.psb.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class RegisterActivity extends MyActivity {
    private EditText et_emil,et_pwd;
    private GetImg getImg;
    private Button btn_back;
    /**
     * Horizontal touch positions: oldX is where the finger went down and newX is the latest move
     * position; their difference drives the swipe-back check in onTouchEvent.
     */
    private int oldX, newX;
    private String img_base64;
    private ArrayList<UserType> userTypeList;
    /**
     * Filled with the type names in the same order as userTypeList, only when a GetUserType reply
     * has a non-empty list; otherwise it keeps its earlier value.
     */
    private String[] userTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_register);

        getImg = new GetImg(this);
        initLayout();
    }

    private void initLayout() {
        et_emil = (EditText) findViewById(R.id.et_emil);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBtnClick(View v) {
        // Clicks are dispatched by view id; any id other than the two below does nothing.
        switch (v.getId()) {
            case R.id.iv_head:
                MobclickAgent.onEvent(this,"选择头像");
                getImg.showDialog();
                break;

            case R.id.btn_complete:
                MobclickAgent.onEvent(this,"注册");
                judgeData();
                break;
        }
    }

    //将字符串存到本地文件
    private void storeInSD(String str){
        File sdCardDir = new File(StaticField.SDCARD_PATH);
        if(!sdCardDir.exists()){
            // mkdir creates only the last directory level, so the parent path must already exist.
            sdCardDir.mkdir();
        }
        File sdFile = new File(sdCardDir, "/" + "img_base64" + ".txt");
        try {
            sdFile.createNewFile();
            // The file name is fixed and FileOutputStream truncates by default, so each call
            // replaces the previous contents.
            FileOutputStream fos = new FileOutputStream(sdFile);
            fos.write(str.getBytes());
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void judgeData() {
        // One field accepts either form, and passing either check is enough to submit.
        if(Tools.isEmail(et_emil.getText().toString())||
                Tools.isPhone(et_emil.getText().toString())){
            UserRegister();
        }else{
            Tools.Toast(this,getString(R.string.error_email_phone));
        }
    }

    //注册
    private void UserRegister() {
        HashMap<String,String> params = new HashMap<String,String>();
        // Only loginId and password come from the user; nickname and photo are sent empty, and
        // type and sex are sent as "0".
        params.put("nickName", "");
        params.put("loginId", et_emil.getText().toString());
        params.put("userPassword", et_pwd.getText().toString());
        params.put("userTypeId", "0");
        params.put("sex", "0");
        showPD();
        params.put("userPhoto", "");
        DataService.getInstance().UserRegister(handler_request,params);
    }

    //获取用户类型
    private void GetUserType() {
        showPD();
        DataService.getInstance().GetUserType(handler_request,null);
    }

    //登录
    private void DoLogin() {
        showPD();
        DataService.getInstance().DoLogin(handler_request,
                et_emil.getText().toString(),
                et_pwd.getText().toString(),
                App.USER_LONGITUDE+"",
                App.USER_LATITUDE+"");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void requestSuccess(String sign, Bundle object) {
        // The sign names the request whose reply this is, and exactly one branch handles it.
        if(sign.equals("GetUserType")){
            userTypeList = (ArrayList<UserType>) object.getSerializable("result");
            if(!Tools.isEmptyList(userTypeList)){
                userTypes = new String[userTypeList.size()];
                for (int i=0;i<userTypeList.size();i++){
                    userTypes[i] = userTypeList.get(i).getUserTypeName();
                }
            }

        }else if(Tools.judgeStringEquals(sign,"UserRegister")){
            // A successful registration logs in straight away with the typed email and password,
            // so the user never reaches a separate login screen.
            DoLogin();
        }else if(sign.equals("DoLogin")){
            ArrayList<LoginInfo> lists = (ArrayList<LoginInfo>) object.getSerializable("result");
            // If the reply list is empty, nothing is saved and the user stays on this screen with
            // the dialog closed.
            if(!Tools.isEmptyList(lists)){
                //将登陆信息保存在App中
                LoginInfo info = lists.get(0);
                App.USER_ID = info.getUserId();
                if (Tools.isNull(info.getNickName())) {
                    // A missing nickname gets a fixed default for display, but the preferences
                    // below still store the raw nickname.
                    App.USER_NAME = "小菜鸟";
                } else {
                    App.USER_NAME = info.getNickName();
                }
                App.USER_EMAIL = info.getUserEmail();
                App.USER_TYPE = info.getUserTypeId();
                // The membership label maps to a level from 1 to 3, and any other label gives
                // level 0.
                if (info.getUserIsMember().equals("发烧友")) {
                    App.USER_LEVEL = 1;
                } else if(info.getUserIsMember().equals("收藏家")) {
                    App.USER_LEVEL = 2;
                } else if (info.getUserIsMember().equals("唱片行老板")) {
                    App.USER_LEVEL = 3;
                }else{
                    App.USER_LEVEL = 0;
                }

                //将用户名密码保存在SharePreference
                SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("user_name", info.getNickName());
                editor.putString("user_email", info.getUserEmail());
                editor.putString("user_pwd", et_pwd.getText().toString());
                editor.putBoolean("is_auto_login", true);
                editor.commit();

                //序列化登录信息
                FileUtil.saveObject(info,"user_login_info");

                Intent intent = new Intent(this,HomeActivity.class);
                intent.putExtra("skipID",3);
                LocalDbApi.update("isLogin", "true");
                App.isUpdateUserInfo = true;
                startActivity(intent);
                // Finishing right after starting HomeActivity takes this screen off the back
                // stack, and the transition override that follows applies the fade animations.
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        }
        // This runs for every sign, including signs that no branch above matched.
        cancelPD();
    }

    @Override
    protected void requestFail(String sign, Bundle object) {
        if(Tools.judgeStringEquals(sign,"UserRegister")){
            // Only register failures show the server message; failed login or user-type requests
            // just close the dialog.
            Tools.Toast(this,object.getString("msg"));
        }
        cancelPD();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //当手指按下的时候
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            oldX = (int) event.getX();
            // A new touch starts with no move, not with the last touch's end.
            newX = oldX;
        }
        //当手指移动的时候
        else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            newX = (int) event.getX();
        }

        //向右滑动
        if (newX - oldX > 200) {
            finishCurrentAc();
        }
        // The event is passed on to the base class whether or not the swipe closed the screen.
        return super.onTouchEvent(event);
    }

    @Override
    protected String setActivityName() {
        return "注册";
    }
}
