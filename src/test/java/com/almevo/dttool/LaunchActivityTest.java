package com.almevo.dttool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.almevo.dttool.Bean.AppConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startAsProxy(StubServer.defaultConfigs());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchOpensMainActivityWithTheStoredConfig() throws Exception {
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        AppConfigBean.DataBean config = next.getParcelableExtra("appConfig");
        assertEquals("2", config.getShare_count());
    }
}
