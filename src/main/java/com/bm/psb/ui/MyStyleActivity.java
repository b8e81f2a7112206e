/*
 * Lets the user pick a style from a grid of user types loaded from the server. The type list is
 * requested in onCreate and put into a MyStyleGridViewAdapter when the reply is non-empty. A tap
 * stores the item's index and id and sends SetUsertype; on success the id becomes App.USER_TYPE,
 * the index is posted to the adapter's handler as message 1, and the server's message is shown.
 */
package com.bm.psb.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bm.psb.R;
import com.bm.psb.adapter.MyStyleGridViewAdapter;
import com.bm.psb.app.App;
import com.bm.psb.bean.UserType;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

/**
 * 风格选择器界面
 */
public class MyStyleActivity extends MyActivity {

    // 控件
    private GridView gv_my_style;
    /**
     * Created only when GetUserType returns a non-empty list; the SetUsertype reply uses its
     * handler.
     */
    private MyStyleGridViewAdapter adapter;

    private ArrayList<UserType> userTypeList;
    private String userTypeId;
    /**
     * Index of the last tapped item, kept so the SetUsertype reply can pass it to the adapter.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_style);

        getSharedPreferences("logout", MODE_PRIVATE);

        GetUserType();

        gv_my_style = (GridView) findViewById(R.id.gv_my_style);
        // A transparent selector leaves the adapter to show which item is selected.
        gv_my_style.setSelector(new ColorDrawable(Color.TRANSPARENT));

        gv_my_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                position = index;
                userTypeId = userTypeList.get(index).getUserTypeId();
                // A tapped type with no id sends no request.
                if(!Tools.isNull(userTypeId)){
                    DataService.getInstance().SetUsertype(handler_request, App.USER_ID, userTypeId);
                }
            }
        });

    }

    @Override
    protected String setActivityName() {
        return "风格界面";
    }

    private void GetUserType() {
        DataService.getInstance().GetUserType(handler_request, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if (sign.equals("GetUserType")) {

            userTypeList = (ArrayList<UserType>) bundle.getSerializable("result");
            if (!Tools.isEmptyList(userTypeList)) {

                adapter = new MyStyleGridViewAdapter(this, userTypeList);
                gv_my_style.setAdapter(adapter);
            }
        } else if (sign.equals("SetUsertype")) {
            App.USER_TYPE = this.userTypeId;
            // 通知适配器新的选中项
            Message msg = adapter.getMyHandler().obtainMessage();
            msg.what = 1;
            msg.obj = this.position;
            adapter.getMyHandler().sendMessage(msg);
            Tools.Toast(this, bundle.getString("msg"));
        }
    }

    /**
     * Failures are ignored, so the grid and the current style stay unchanged.
     */
    @Override
    protected void requestFail(String sign, Bundle bundle) {

    }

}
