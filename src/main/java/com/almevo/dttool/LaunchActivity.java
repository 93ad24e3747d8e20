/*
 * Launch screen that fetches the remote app configuration and sends the user to the next screen
 * based on it. initData first reads sub_bundle from the APK, then posts it with the package name.
 * The response decides the route: close equal to "1" shows a blocking notice that finishes the
 * app; otherwise control_open equal to "0" opens PureActivity, and any other value opens
 * MainActivity with the config attached. The request is tagged with this activity so onDestroy can
 * cancel it.
 */
package com.almevo.dttool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.almevo.dttool.Bean.AppConfigBean;
import com.almevo.dttool.utils.CommonUtils;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkJsonParser;

public class LaunchActivity extends Activity {
    /**
     * Filled by initData from CommonUtils.readSubBundleFromAPK and sent as the "sub_bundle" POST
     * parameter.
     */
    private static String sub_bundle;
    private static String BASE_URL = "http://api.example/index.php?s=/api/api/";
    /**
     * The response's data section; it must be set before exitApp reads the alert text from it.
     */
    private AppConfigBean.DataBean mAppConfig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.activity_launch);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending config request by its tag, so the callback does not run against a
        // destroyed activity.
        OkHttpProxy.cancel(this);
    }

    private void initData() {
        // Has to be read before loadAppConfig, because the request sends it.
        sub_bundle = CommonUtils.readSubBundleFromAPK(this);
        loadAppConfig();
    }

    private void initView() {
    }
    private void exitApp() {
        AlertDialog alertDialog = new AlertDialog
                .Builder(LaunchActivity.this)
                .setTitle("温馨提示")
                .setMessage(mAppConfig.getAlert_content())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LaunchActivity.this.finish();
                    }
                })
                .create();
        // Back cannot dismiss the notice, so the only way out is the button, which finishes the
        // activity.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    private void loadAppConfig() {
        String url = BASE_URL+"appconfig"; //URL接口网址
        OkHttpProxy.post().url(url).tag(this).addParams("sub_bundle", sub_bundle).addParams("bundle", getPackageName())
                .enqueue(new OkCallback<AppConfigBean>(new OkJsonParser<AppConfigBean>() {}){
                    @Override
                    public void onSuccess(int status, AppConfigBean object) {
                        mAppConfig = object.getData();
                        String close = object.getData().getClose();
                        // Only the exact string "1" closes the app; a null or any other value
                        // continues to routing.
                        if (close != null && close.equals("1")) {
                            exitApp();
                        } else {
                            String control_open = mAppConfig.getControl_open();
                            // Only "0" picks PureActivity; a null or any other value falls through
                            // to MainActivity.
                            if (control_open != null && control_open.equals("0")) {
                                Intent intent = new Intent(LaunchActivity.this, PureActivity.class);
                                // Clearing the task removes this launch screen from the back
                                // stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            } else {
                                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                                intent.putExtra("appConfig", mAppConfig);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure the user stays on the launch screen with only this toast; no
                        // retry is made.
                        Toast.makeText(LaunchActivity.this, "加载配置失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }
}
