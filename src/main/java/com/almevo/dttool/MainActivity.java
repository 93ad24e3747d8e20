/*
 * Gate screen that shows the user's QQ share progress and lets them into SecondActivity only after
 * enough shares. The config parcel from LaunchActivity supplies the required count, the optional
 * notice, the QQ numbers, the share text and the values forwarded to SecondActivity. The share
 * count lives in this activity's preferences under "ShareCount". hasShared increases it when the
 * share chooser starts, and onResume redraws it when the user comes back. initData has to run
 * first, because initView and configViews use the views and mAppConfig that it loads.
 */
package com.almevo.dttool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevo.dttool.Bean.AppConfigBean;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Mirrors the "ShareCount" preference; it is loaded in initData and changed only by hasShared.
     */
    private int mShareCount;                        // 分享次数
    /**
     * Stays 0 until share_count is parsed, so an empty share_count lets the gate pass at once (0
     * >= 0).
     */
    private int mNeedShareCount;               // 任务所需分享次数
    private RelativeLayout baseLayout;         // 基础布局
    private Button mBtContactAuthor;           // 联系作者按钮
    private Button mBtJoinGroup;               // 加群按钮
    private Button mBtShare;                   // 分享按钮
    private TextView mTvShareCount;            // 分享次数显示
    private TextView tvShareNote;              // 分享显示
    private AppConfigBean.DataBean mAppConfig;    // 服务传过来的配置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.activity_main);
        initData();                             // 初始化视图、数据对象
        initView();                             // 设置点击事件
        configViews();                          // 显示各种视图
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the share flow, this shows the count that hasShared already raised.
        updateShareCount();                     // 更新分享次数
    }

    private void initData() {
        mBtContactAuthor = findViewById(R.id.bt_contact);
        mBtJoinGroup = findViewById(R.id.bt_join);
        mBtShare = findViewById(R.id.bt_share);
        mTvShareCount = findViewById(R.id.tvShareCount);
        tvShareNote = findViewById(R.id.tx_share_note);
        // getPreferences uses a file private to this activity, so the count survives restarts but
        // is not shared with other activities.
        mShareCount = getPreferences(Context.MODE_PRIVATE).getInt("ShareCount", 0);
        baseLayout = findViewById(R.id.layout_main_base);
        tvShareNote.setVisibility(View.INVISIBLE);
        mTvShareCount.setVisibility(View.INVISIBLE);
        // The parcel LaunchActivity stores under "appConfig"; every later method reads its fields.
        mAppConfig = getIntent().getParcelableExtra("appConfig");
    }


    private void initView() {
        mBtContactAuthor.setOnClickListener(new OnContactAuthorListener());
        // The buttons start hidden and become visible in configViews through showViews, still
        // within onCreate.
        mBtContactAuthor.setVisibility(View.INVISIBLE);
        mBtJoinGroup.setOnClickListener(new OnJoinGroupListener());
        mBtJoinGroup.setVisibility(View.INVISIBLE);
        mBtShare.setOnClickListener(new OnShareListener());
        mBtShare.setVisibility(View.INVISIBLE);
        // At this point mNeedShareCount is still 0, so the first text reads "0/0" until
        // configViews sets the real target.
        updateShareCount();
    }

    private void showViews() {
        mBtContactAuthor.setVisibility(View.VISIBLE);
        mBtJoinGroup.setVisibility(View.VISIBLE);
        mBtShare.setVisibility(View.VISIBLE);
    }

    private void configViews() {
        tvShareNote.setVisibility(View.VISIBLE);
        mTvShareCount.setVisibility(View.VISIBLE);
        showViews();
        // 设置要分享的数量
        if (mAppConfig.getShare_count().length() > 0) {
            // An empty string leaves the target unchanged; a non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            mNeedShareCount = Integer.valueOf(mAppConfig.getShare_count());
        }
        // 更新分享数量
        updateShareCount();
        // 判断是否需要弹框提示
        if (mAppConfig.getIs_alert().equals("1")) {
            // Only the exact string "1" shows the notice.
            showAlert();
        }
    }
    private void showAlert() {
        // The value "1" adds a cancel button. In both variants back cannot dismiss the dialog, and
        // confirming opens the group card (mode 3) for group_qq.
        if (mAppConfig.getIs_alert_cancel().equals("1")) {
            AlertDialog alertDialog = new AlertDialog
                    .Builder(MainActivity.this)
                    .setTitle("温馨提示")
                    .setMessage(mAppConfig.getAlert_content())
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startQQ(MainActivity.this.getApplicationContext(), 3, mAppConfig.getGroup_qq());
                        }
                    })
                    .create();
            alertDialog.setCancelable(false);
            alertDialog.show();

        } else {
            AlertDialog alertDialog = new AlertDialog
                    .Builder(MainActivity.this)
                    .setTitle("温馨提示")
                    .setMessage(mAppConfig.getAlert_content())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startQQ(MainActivity.this.getApplicationContext(), 3, mAppConfig.getGroup_qq());
                        }
                    })
                    .create();
            alertDialog.setCancelable(false);
            alertDialog.show();

        }
    }

    /**
     * 联系作者监听器
     */
    class OnContactAuthorListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Mode 2 opens the personal profile card of cs_qq.
            startQQ(MainActivity.this.getApplicationContext(), 2, mAppConfig.getCs_qq());

        }
    }

    /**
     * 加入QQ群监听器
     */
    class OnJoinGroupListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            startQQ(MainActivity.this.getApplicationContext(), 3, mAppConfig.getGroup_qq());
        }
    }

    // 分享QQ群监听器
    class OnShareListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mAppConfig.getShare_count().length() > 0 ) {
                // Reads the target again on every click, so it matches the value that configViews
                // showed.
                mNeedShareCount = Integer.valueOf(mAppConfig.getShare_count());
            }
            // For example, with a target of 3, a count of 3 opens SecondActivity, while a count of
            // 2 shows the prompt that reports "2".
            if (mShareCount >= mNeedShareCount) {
                Intent intent = new Intent(MainActivity.this, SecondActivity.class);
                // Clearing the task means back from SecondActivity does not return to this gate.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // "GroupQQ" and "group" carry the same value.
                intent.putExtra("GroupQQ", mAppConfig.getGroup_qq());
                intent.putExtra("WebURL", mAppConfig.getHome_url());
                intent.putExtra("Notice", mAppConfig.getNotice());
                intent.putExtra("imageURL", mAppConfig.getAd_image1());
                intent.putExtra("clickURL", mAppConfig.getAd_url1());
                intent.putExtra("group", mAppConfig.getGroup_qq());
                intent.putExtra("author", mAppConfig.getCs_qq());

                startActivity(intent);
            }else {
               String msg =  "在使用之前请通过QQ分享到" + mNeedShareCount + "个200人以上的QQ群。\n你现在已经分享了："+ mShareCount +"个QQ群，赶快去分享吧！";
                AlertDialog.Builder builder = new AlertDialog
                        .Builder(MainActivity.this)
                        .setTitle("温馨提示")
                        .setMessage(msg)
                        .setPositiveButton("去分享", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The prompt cannot be cancelled, and its only button starts the
                                // QQ share flow.
                                shareQQ(MainActivity.this);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setCancelable(false);
                alert.show();

            }
        }
      }

    // 广告待展示
    class OnAdListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
        }
    }

    /**
     *  更新分享次数
     */
    private void updateShareCount() {
        // For a count of 2 out of 3 the text is "您已经分享 2/3次", which is 10 characters long.
        String text =  "您已经分享 " + mShareCount + "/" + mNeedShareCount +"次"; // 文本
        // The 6 subtracted are the 5 characters before the space plus the final "次". In the
        // example length is 4, so the span covers indices 5 to 8, " 2/3", and leaves "次"
        // uncolored.
        int length = text.length() - 6;   // 仅改变数字部分的颜色
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB265")), 5, 5 + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvShareCount.setText(ss);
    }

    /**
     *  修改分享配置次数加一次
     */
    private void hasShared() {
        // The field and the preference are updated together; apply saves in the background.
        mShareCount++;
        SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt("ShareCount", mShareCount);
        editor.apply();
    }

    /**
     * 跳转qq
     * @param context 上下文
     * @param linkedQQ 1、发起QQ聊天 、2、查看QQ资料 、3、加QQ群
     * @param QQ      号码
     */
    public void startQQ(Context context, int linkedQQ, String QQ) {
        // A null or blank number only shows a toast and opens nothing.
        if (QQ == null) {
            Toast.makeText(context,"功能未开放",Toast.LENGTH_SHORT).show();
            return;
        }
        if (QQ.trim().length() == 0) {
            Toast.makeText(context,"功能未开放",Toast.LENGTH_SHORT).show();
            return;
        }
        // An unsupported mode leaves url null; parsing it then throws inside the try below, so
        // that case ends in the failure toast.
        String url = null;
        switch (linkedQQ) {
            case 1:
                // Mode 1 opens a chat, mode 2 a personal card and mode 3 a group card, all built
                // from the same uin value.
                url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
                break;
            case 2:
                url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + QQ + "&card_type=person&source=qrcode";
                break;
            case 3:
                url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + QQ + "&card_type=group&source=qrcode";
                break;
            default:
                break;
        }

        if (isQQClientAvailable(context)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Callers pass the application context, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context,"打开QQ失败，请联系作者。",Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "没有安装QQ，请先去安装QQ!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检测是否安装QQ
     * @param context 上下文
     * @return 已安装QQ时为 true
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 returns basic information for every installed package, which the loop scans for
        // QQ's package name.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if(pinfo.get(i).packageName.equals("com.tencent.mobileqq")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 分享QQ群
     * @param context 上下文
     */
    public void shareQQ(Context context) {
        if (isQQClientAvailable(context)) {
            Intent intent=new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, mAppConfig.getShare_content());
            intent.setType("text/plain");
            try {
                // The explicit class name sends the text straight to QQ's share entry activity,
                // wrapped in a chooser.
                intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                Intent chooser = Intent.createChooser(intent, "选择分享途径");
                if (chooser == null) return;
                context.startActivity(chooser);
                // The count goes up as soon as the chooser starts, whether or not a share is
                // actually completed.
                hasShared();
            } catch (Exception e) {
                // If the chooser path throws, the explicit intent is started directly, and no
                // share is counted.
                context.startActivity(intent);
            }
        } else {
            Toast.makeText(context, "没有安装QQ，请先去安装QQ!", Toast.LENGTH_SHORT).show();
        }

    }
}
