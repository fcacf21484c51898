/*
 * Sends the entered account and password to the server off the main thread. On success it stores
 * the returned id as the logged-in user. Callers start it with actionStart and a request code, so
 * they learn of the login in onActivityResult. MyApplication.isLogin reads the same user_info uId
 * key, so the stored id is what marks the user as logged in.
 */
package com.daltelor.wrggk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelor.wrggk.R;
import com.daltelor.wrggk.base.BaseActivity;
import com.daltelor.wrggk.data.LmsDataService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs in with account and password, checked by the server. On success the user id is kept in
 * user_info's uId and the screen closes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity {
    private Disposable mDisposable;

    /**
     * The request code comes back in the caller's onActivityResult with RESULT_OK after a
     * successful login. Leaving with back gives the default canceled result.
     */
    public static void actionStart(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        findViewById(R.id.fl_back).setOnClickListener(v -> finish());
        EditText accountView = (EditText) findViewById(R.id.et_account);
        EditText passwordView = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Only the account is trimmed. The password is sent exactly as typed, spaces included.
            String account = accountView.getText().toString().trim();
            String password = passwordView.getText().toString();
            // Nothing is sent while either field is empty.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                return;
            }
            mDisposable = Observable.fromCallable(() -> new LmsDataService(this).login(account, password))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        // apply writes to disk in the background, but the in-memory preferences
                        // change at once, so a caller that checks uId right after sees the new id.
                        getSharedPreferences("user_info", 0).edit().putString("uId", user.getItemId()).apply();
                        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                        // The result must be set before finish, or the caller does not receive it.
                        setResult(RESULT_OK);
                        finish();
                    }, e -> Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) mDisposable.dispose();
    }
}
