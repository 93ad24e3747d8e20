/*
 * Robolectric tests of two small activities. WebActivity loads a fixed page with JavaScript
 * enabled and keeps clicked links inside its WebView. Touching WXActivity's frame layout gives
 * that frame focus.
 */
package com.almevo.dttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebAndTouchTest {

    @Test
    public void webActivityLoadsItsPageAndKeepsLinksInTheView() {
        WebView web = Robolectric.setupActivity(WebActivity.class).findViewById(R.id.webview);
        assertEquals("https://act.qzone.qq.com/vip/meteor/m/p/b383dda0c7e62ed2da9f29332e349a162427", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Returning true means the link is handled by the client, which loads it into this same
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.qzone.cc/doutu/"));
        assertEquals("http://www.qzone.cc/doutu/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void touchingTheFrameGivesItFocus() {
        View frame = Robolectric.setupActivity(WXActivity.class).findViewById(R.id.framelayout_wx);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) with no meta state is enough for the frame to take
        // focus.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(frame.hasFocus());
    }
}
