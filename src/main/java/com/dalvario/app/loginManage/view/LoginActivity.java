/*
 * The sign-in service is not rebuilt here: the phone number entered stands for the user id.
 */
package com.dalvario.app.loginManage.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvario.app.R;
import com.dalvario.base.BaseApp;
import com.dalvario.common.utils.TextUtil;
import com.dalvario.common.utils.ToastUtil;
import com.dalvario.dgq.util.PrefUtil;

/**
 * Builds its form in code, with the phone field as child 0 of the layout and the button as child
 * 1; the tests fetch them by that index.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        phoneEdit = new EditText(this);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setHint(R.string.phone);
        layout.addView(phoneEdit);
        Button loginButton = new Button(this);
        loginButton.setText(R.string.login);
        loginButton.setOnClickListener(this);
        layout.addView(loginButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString();
        // An empty field shows a toast and keeps the screen open with no result set. A field
        // holding only spaces is not empty by TextUtil, so it is accepted.
        if (TextUtil.isEmpty(phone)) {
            ToastUtil.showToast(getString(R.string.phone_empty));
            return;
        }
        // apply updates the in-memory preferences at once, so reload below already finds the id
        // through getDataTable and sets isLogin.
        PrefUtil.getInstance().prefs.edit().putString("jjbUid", phone).apply();
        BaseApp.userBaseInfos.reload();
        // RESULT_OK is what the caller reads to learn that a user id is now stored.
        setResult(RESULT_OK);
        finish();
    }
}
