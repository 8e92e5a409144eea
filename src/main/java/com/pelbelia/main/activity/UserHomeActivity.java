/*
 * Opens a user's home screen for the uid passed as the "uid" extra and fetches that user's home
 * data. On success it shows the "userNiceName" field of the first info element in the single text
 * row of the platform's simple list item layout. Otherwise it toasts the server message.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * A user's home screen: the user's name, as the server gives it.
 */
public class UserHomeActivity extends AbsActivity {

    public static void forward(Context context, String uid) {
        // This extra key must match the one main() reads back.
        context.startActivity(new Intent(context, UserHomeActivity.class).putExtra("uid", uid));
    }

    @Override
    protected int getLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected void main() {
        MainHttpUtil.getUserHome(getIntent().getStringExtra("uid"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // A zero code with an empty info array also ends in the toast branch, so
                // parseObject never reads a missing element.
                if (code == 0 && info.length > 0) {
                    ((TextView) findViewById(android.R.id.text1)).setText(JSON.parseObject(info[0]).getString("userNiceName"));
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
