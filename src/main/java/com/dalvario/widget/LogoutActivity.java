/*
 * Sign-out happens in onCreate, before any tap: the stored "jjbUid" is removed, and reload clears
 * the cached id and isLogin. The whole content is one button that only finishes the activity.
 */
package com.dalvario.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalvario.app.R;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.util.PrefUtil;

/**
 * Signs the user out and shows why, as its title given as "TITLE"; its button closes it.
 */
public class LogoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE"));
        // apply removes the key from memory at once, so the reload below reads null.
        PrefUtil.getInstance().prefs.edit().remove("jjbUid").apply();
        BaseApp.userBaseInfos.reload();
        Button okButton = new Button(this);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(okButton);
    }
}
