/*
 * Builds a two-tab home screen: configuration strings read from the launching intent are passed
 * into a MainFragmentAdapter, and the pager and tab strip are linked. The tab indicator is then
 * narrowed by a reflection tweak that is posted to run later. Two buttons open a person or group
 * card in the QQ client through startQQ, which first checks that the client's package is
 * installed. initView must run before initData, because initData uses the pager and tab fields
 * that initView assigns.
 */
package com.almevo.dttool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SecondActivity extends AppCompatActivity {

    private TabLayout tab;
    private ViewPager pager;
    private List<String> list;
    private MainFragmentAdapter fragmentAdapter;
    private ProgressDialog pd;
    private Button btAuthor;
    private Button btGroup;
    /**
     * Configuration strings from the launching intent; any absent extra stays null.
     */
    private String notice;
    private String clickURL;
    private String imageURL;
    private String mGroup;
    private String mAuthor;
    private String webURL;

    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        setContentView(R.layout.second_activity);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Extra keys are matched exactly, mixed case included, so a sender must use WebURL,
        // Notice, imageURL, clickURL, group and author as written.
        webURL = intent.getStringExtra("WebURL");
        notice = intent.getStringExtra("Notice");
        imageURL = intent.getStringExtra("imageURL");
        clickURL = intent.getStringExtra("clickURL");
        mGroup = intent.getStringExtra("group");
        mAuthor = intent.getStringExtra("author");

        rxPermissions = new RxPermissions(this);
        pd = new ProgressDialog(this);
        list = new ArrayList<>();
        // Two tab titles, so the adapter makes one MainFragment page and one WebFragment page.
        list.add("软件功能区");
        list.add("更多软件集");
        fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), list);
        fragmentAdapter.setClickURL(clickURL);
        fragmentAdapter.setNotice(notice);
        fragmentAdapter.setImageURL(imageURL);
        fragmentAdapter.setWebURL(webURL);
        pager.setAdapter(fragmentAdapter);
        tab.setupWithViewPager(pager);
        // Posting defers setIndicator to a later pass of the main thread's queue, after onCreate
        // has returned.
        tab.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab, 50, 50);
            }
        });
    }

    private void initView() {
        tab = findViewById(R.id.tab);
        pager = findViewById(R.id.pager);
        btAuthor = findViewById(R.id.bt_inner_author);
        btGroup = findViewById(R.id.bt_inner_group);
        btAuthor.setOnClickListener(new OnAuthorClickListener());
        btGroup.setOnClickListener(new OnGroupClickListener());
    }

    /**
     * Reads the private mTabStrip field by reflection and gives every tab view zero width with
     * weight 1, no padding and the given side margins. getDeclaredField searches only the runtime
     * class of tabs, not its superclasses. Margins are converted from dp with the system display
     * metrics, so at density 2.0 a value of 50 dp becomes 100 px on each side.
     */
    public static void setIndicator (TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field  tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout  llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        }

        int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics()));
        int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics()));

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 shares the strip's width equally among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    class OnAuthorClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Pattern 2 builds a person card link for the author number.
            startQQ(SecondActivity.this, 2, mAuthor);
        }
    }

    class OnGroupClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Pattern 3 builds a group card link for the group number.
            startQQ(SecondActivity.this, 3, mGroup);
        }
    }

    /**
     * A null or blank QQ number only shows a toast. Patterns 1 to 3 put the number in the uin
     * parameter. Any other pattern leaves url null.
     */
    public static void startQQ(Context context, int pattern, String qq){
        if (qq == null) {
            Toast.makeText(context, "功能未开放", Toast.LENGTH_SHORT).show();
        } else if (qq.trim().length() == 0) {
            Toast.makeText(context, "功能未开放", Toast.LENGTH_SHORT).show();
        } else {

            String url = null;

            // Pattern 1 opens a chat, while 2 and 3 open a card whose card_type is person or
            // group.
            switch (pattern) {
                case 1:
                    url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;//uin是发送过去的qq号码
                    break;
                case 2:
                    url =  "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq + "&card_type=person&source=qrcode";
                    break;
                case 3:
                    url =  "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq + "&card_type=group&source=qrcode";
            }

            if (isQQClientAvailable(context)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets a non-activity context start the activity; a missing handler
                    // or any other error is caught and shown as a toast.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "打开QQ失败，请联系作者。", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "没有安装QQ，请先去安装QQ!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scans every installed package for the exact client package name; a null list or no match
     * returns false.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
