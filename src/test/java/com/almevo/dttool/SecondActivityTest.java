/*
 * Robolectric tests of SecondActivity, which is reached only by passing MainActivity's share gate.
 * Each test starts with a fresh Picasso and the stub proxy, and stops the proxy afterwards. The
 * tabbed screen holds a MainFragment showing the notice and a clickable ad image, and a
 * WebFragment loading home_url. Its author button opens the person card, while an empty group
 * number only gives a toast.
 */
package com.almevo.dttool;

import static com.almevo.dttool.TestSupport.await;
import static com.almevo.dttool.TestSupport.config;
import static com.almevo.dttool.TestSupport.freshPicasso;
import static com.almevo.dttool.TestSupport.passShareGate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevo.dttool.Bean.AppConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        freshPicasso();
        server = StubServer.startAsProxy(StubServer.defaultConfigs());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static SecondActivity open(AppConfigBean.DataBean config) {
        // The intent comes from a real pass through the share gate, so the activity gets exactly
        // the extras MainActivity builds.
        return Robolectric.buildActivity(SecondActivity.class, passShareGate(config)).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type, or fails the test when none is
     * attached.
     */
    private static <T extends Fragment> T fragment(SecondActivity second, Class<T> type) {
        for (Fragment fragment : second.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void tabsShowTheAdTheNoticeAndTheHomePage() throws Exception {
        SecondActivity second = open(config());
        TabLayout tab = second.findViewById(R.id.tab);
        assertEquals(2, tab.getTabCount());
        assertEquals("软件功能区", tab.getTabAt(0).getText().toString());
        assertEquals("更多软件集", tab.getTabAt(1).getText().toString());

        View page = fragment(second, MainFragment.class).getView();
        final ImageView ad = page.findViewById(R.id.im_ad);
        assertEquals("每天更新", ((TextView) page.findViewById(R.id.tv_boardcast)).getText().toString());
        // The ad image loads asynchronously through Picasso and the stub proxy.
        await(() -> ad.getDrawable() != null);
        ad.performClick();
        // Clicking the ad starts an ACTION_VIEW intent on ad_url1.
        Intent click = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, click.getAction());
        assertEquals("http://api.example/ad", click.getDataString());

        WebView web = fragment(second, WebFragment.class).getView().findViewById(R.id.web_home);
        // The web tab has loaded home_url, as passed in the WebURL extra.
        assertEquals("http://www.qzone.cc/doutu/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void authorButtonOpensQQAndGroupNeedsANumber() {
        AppConfigBean.DataBean config = config();
        // An empty group_qq makes the group button show the "not open" toast instead of starting
        // anything.
        config.setGroup_qq("");
        SecondActivity second = open(config);
        second.findViewById(R.id.bt_inner_author).performClick();
        assertTrue(shadowOf(second).getNextStartedActivity().getDataString().contains("uin=987654321&card_type=person"));
        second.findViewById(R.id.bt_inner_group).performClick();
        assertEquals("功能未开放", ShadowToast.getTextOfLatestToast());
    }
}
