/*
 * Robolectric tests of MainActivity's share gate and its QQ actions, fed a config built by
 * TestSupport. The screen shows "shared n/m" from the stored count and share_count. Sharing goes
 * through a confirm dialog to a chooser aimed at QQ. The count is counted only when QQ is
 * installed and shows on resume. Once the count is reached, the share button opens SecondActivity
 * with the config's URLs and numbers as extras. Other tests cover the startup alert flags, opening
 * contact and group cards, and empty or missing config values.
 */
package com.almevo.dttool;

import static com.almevo.dttool.TestSupport.clickDialog;
import static com.almevo.dttool.TestSupport.config;
import static com.almevo.dttool.TestSupport.installQQ;
import static com.almevo.dttool.TestSupport.latestDialog;
import static com.almevo.dttool.TestSupport.mainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.almevo.dttool.Bean.AppConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the application-wide queue of started intents, so tests can check an activity's starts
     * without keeping a reference to it.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareGateCountsSharesThenOpensSecondActivity() {
        installQQ();
        AppConfigBean.DataBean config = config();
        // Lowering the target to one share lets a single round trip reach the gate.
        config.setShare_count("1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("appConfig", config);
        // The controller is kept so the test can later pause and resume the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        TextView count = main.findViewById(R.id.tvShareCount);
        assertEquals("您已经分享 0/1次", count.getText().toString());

        main.findViewById(R.id.bt_share).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("去分享", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // "去分享" confirms the share. With QQ installed this starts a chooser wrapping a text share
        // aimed at QQ's package.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("斗图工具", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
        // The shown count goes from 0/1 to 1/1 only after a pause and resume, so the label is
        // refreshed on resume.
        controller.pause().resume();
        assertEquals("您已经分享 1/1次", count.getText().toString());

        // With 1 of 1 shares done, the same button now opens SecondActivity instead of the dialog.
        main.findViewById(R.id.bt_share).performClick();
        Intent second = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), second.getComponent().getClassName());
        // The extras map home_url to WebURL, notice to Notice, ad_image1 to imageURL, ad_url1 to
        // clickURL, group_qq to group and cs_qq to author.
        assertEquals("http://www.qzone.cc/doutu/", second.getStringExtra("WebURL"));
        assertEquals("每天更新", second.getStringExtra("Notice"));
        assertEquals("http://api.example/images/ad.png", second.getStringExtra("imageURL"));
        assertEquals("http://api.example/ad", second.getStringExtra("clickURL"));
        assertEquals("123456789", second.getStringExtra("group"));
        assertEquals("987654321", second.getStringExtra("author"));
    }

    @Test
    public void shareWithoutQQCountsNothing() {
        MainActivity main = mainActivity(config());
        main.findViewById(R.id.bt_share).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("没有安装QQ，请先去安装QQ!", ShadowToast.getTextOfLatestToast());
        // Mode 0 is MODE_PRIVATE. The stored "ShareCount" stays 0 because the failed share is not
        // counted.
        assertEquals(0, main.getPreferences(0).getInt("ShareCount", 0));
    }

    @Test
    public void alertOffersCancelOnlyWhenTheConfigSays() {
        installQQ();
        AppConfigBean.DataBean config = config();
        // is_alert "1" shows alert_content in a dialog at startup, and is_alert_cancel "1" also
        // shows its negative button.
        config.setIs_alert("1");
        config.setIs_alert_cancel("1");
        mainActivity(config);
        AlertDialog dialog = latestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("加群领表情", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Confirming the alert opens the group card for group_qq.
        assertTrue(nextStarted().getData().toString().contains("uin=123456789&card_type=group"));

        // The same config object is reused with only the cancel flag changed, so the negative
        // button's visibility depends on that flag alone.
        config.setIs_alert_cancel("0");
        mainActivity(config);
        assertEquals(View.GONE, latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void contactAndJoinOpenQQCards() {
        installQQ();
        MainActivity main = mainActivity(config());
        main.findViewById(R.id.bt_contact).performClick();
        Intent card = nextStarted();
        assertEquals(Intent.ACTION_VIEW, card.getAction());
        // The contact button opens the person card for cs_qq, with its URI matched in full.
        assertEquals("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=987654321&card_type=person&source=qrcode",
                card.getData().toString());
        main.findViewById(R.id.bt_join).performClick();
        assertTrue(nextStarted().getData().toString().contains("uin=123456789&card_type=group"));
    }

    @Test
    public void emptyConfigValuesAndMissingQQ() {
        AppConfigBean.DataBean config = config();
        // An empty share_count is shown as 0/0. A blank cs_qq and a null group_qq both count as no
        // number and give the "not open" toast.
        config.setShare_count("");
        config.setCs_qq(" ");
        config.setGroup_qq(null);
        MainActivity main = mainActivity(config);
        assertEquals("您已经分享 0/0次", ((TextView) main.findViewById(R.id.tvShareCount)).getText().toString());
        main.findViewById(R.id.bt_contact).performClick();
        assertEquals("功能未开放", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        main.findViewById(R.id.bt_join).performClick();
        assertEquals("功能未开放", ShadowToast.getTextOfLatestToast());

        // Called directly without QQ installed, startQQ shows the install toast and starts
        // nothing.
        main.startQQ(main, 2, "987654321");
        assertEquals("没有安装QQ，请先去安装QQ!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
