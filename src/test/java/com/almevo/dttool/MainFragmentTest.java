/*
 * Robolectric tests of MainFragment as PureActivity hosts it. The fragment scrapes a category list
 * and a meme list from pages fetched through an HTTP proxy. Against the stub pages, the ad and
 * notice are hidden. Picking a category marks its label and swaps in that category's memes, and
 * clicking a meme opens DetailActivity with its text, image and detail URL. A local site holds its
 * answers to show that answers arriving after the activities are destroyed are dropped. A page
 * without the lists, or a proxy that is gone, is reported by toast.
 */
package com.almevo.dttool;

import static com.almevo.dttool.TestSupport.await;
import static com.almevo.dttool.TestSupport.freshPicasso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Builds a fresh row through the adapter each time, so assertions see the adapter's current
     * data rather than whatever rows are on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void pureModeListsCategoriesAndMemesAndOpensTheEditor() throws Exception {
        freshPicasso();
        StubServer server = StubServer.startAsProxy(StubServer.defaultConfigs());
        try {
            PureActivity pure = Robolectric.setupActivity(PureActivity.class);
            assertEquals(View.GONE, pure.findViewById(R.id.im_ad).getVisibility());
            assertEquals(View.GONE, pure.findViewById(R.id.ly_notice).getVisibility());
            final ListView classes = pure.findViewById(R.id.class_list_view);
            final ListView memes = pure.findViewById(R.id.list_view);
            await(() -> classes.getAdapter() != null && memes.getAdapter() != null);
            // The stub pages give three categories and two memes in the first, default category.
            assertEquals(3, classes.getAdapter().getCount());
            assertEquals("推荐", text(classes, 0, R.id.textView));
            assertEquals("熊猫头", text(classes, 1, R.id.textView));
            assertEquals(2, memes.getAdapter().getCount());
            assertEquals("来啊，互相伤害啊", text(memes, 0, R.id.name_text));

            final ImageView image = row(memes, 0).findViewById(R.id.image_view);
            await(() -> image.getDrawable() != null);

            // A category's memes arrive as a new adapter, so a change of adapter identity shows
            // that the answer has landed.
            final Object recommended = memes.getAdapter();
            classes.performItemClick(row(classes, 1), 1, 1);
            int marked = ContextCompat.getColor(pure, R.color.colorPrimaryDark);
            // Only the picked row gets colorPrimaryDark, and the earlier row loses that colour.
            assertEquals(marked, ((TextView) row(classes, 1).findViewById(R.id.textView)).getCurrentTextColor());
            assertTrue(marked != ((TextView) row(classes, 0).findViewById(R.id.textView)).getCurrentTextColor());
            await(() -> memes.getAdapter() != recommended);
            assertEquals(3, memes.getAdapter().getCount());
            assertEquals("你过来我给你看个宝贝", text(memes, 0, R.id.name_text));

            memes.performItemClick(row(memes, 0), 0, 0);
            Intent detail = shadowOf(pure).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("你过来我给你看个宝贝", detail.getStringExtra(MainFragment.TEXT));
            assertEquals("http://www.qzone.cc/images/blue.png", detail.getStringExtra(MainFragment.IMAGE_URL));
            assertEquals("http://www.qzone.cc/doutu/201.html", detail.getStringExtra(MainFragment.DETAIL_URL));
        } finally {
            server.stop();
        }
    }

    /** Serves a page with neither list once answer opens, as the JVM's HTTP proxy. */
    private static HttpServer siteWithoutLists(CountDownLatch answer) throws IOException {
        // Port 0 lets the system pick a free port, which is then read back for the proxy setting.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            try {
                // Each request blocks here until the latch opens, so a test can tear activities
                // down while answers are still pending.
                answer.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The page is valid HTML with neither list in it, which the fragment treats as a parse
            // error.
            byte[] page = "<p></p>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
        return site;
    }

    @Test
    public void leavingBeforeTheAnswersDropsThem() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer site = siteWithoutLists(answer);
        // Both activities run their whole lifecycle to destroy while their requests are still held
        // by the latch.
        Robolectric.buildActivity(LaunchActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(PureActivity.class).setup().pause().stop().destroy();
        // After destroy, the last dialog shown is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        answer.countDown();
        // Sleeping gives the network threads time to post their late answers, and the idle then
        // runs those posts.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // No toast means the late answers were dropped instead of being reported.
        assertEquals(0, ShadowToast.shownToastCount());
        site.stop(0);
    }

    @Test
    public void pageWithoutListsOrNoAnswerIsReported() throws Exception {
        // A latch already at zero lets every request be answered at once.
        HttpServer site = siteWithoutLists(new CountDownLatch(0));
        Robolectric.setupActivity(PureActivity.class);
        // Two toasts are awaited, and the latest of them must be the parse error.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("解析错误，请联系管理员", ShadowToast.getTextOfLatestToast());
        site.stop(0);

        ShadowToast.reset();
        // The stopped site's port stays set as the proxy, so this run fails to connect, and that
        // error is shown.
        Robolectric.setupActivity(PureActivity.class);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
    }
}
