/*
 * Robolectric tests of LaunchActivity, which fetches the app config through the stub HTTP proxy
 * and routes on it. A served config with close "1" shows its alert_content in a dialog and
 * finishes the activity on OK. With close "0" and control_open "0" it starts PureActivity, and the
 * default configs start MainActivity with the config as the "appConfig" parcelable extra. When the
 * proxy has nothing listening, the only result is a load-failure toast.
 */
package com.almevo.dttool;

import static com.almevo.dttool.TestSupport.await;
import static com.almevo.dttool.TestSupport.clickDialog;
import static com.almevo.dttool.TestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.almevo.dttool.Bean.AppConfigBean;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** Serves one config for this app and the sub_bundle of assets/info.json. */
    private static StubServer serve(String data) throws Exception {
        Path file = Files.createTempFile("configs", ".json");
        // The data string is pasted in verbatim, so it must already be a JSON object literal. For
        // example, "{}" gives an entry whose data is empty.
        Files.write(file, ("[{\"bundle\":\"com.almevo.dttool\",\"sub_bundle\":\"main\",\"data\":" + data + "}]")
                .getBytes(StandardCharsets.UTF_8));
        return StubServer.startAsProxy(file);
    }

    private static Intent launchUntilNextActivity() throws Exception {
        final LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        // A one-element array lets the lambda store its result, because a lambda can only capture
        // effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the short-circuit stops polling
        // once one is held and the later read cannot lose it.
        await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launchOpensMainActivityWithTheStoredConfig() throws Exception {
        StubServer server = StubServer.startAsProxy(StubServer.defaultConfigs());
        try {
            Intent next = launchUntilNextActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            AppConfigBean.DataBean config = next.getParcelableExtra("appConfig");
            // The default configs carry share_count "2", so this shows the fetched data reached
            // MainActivity intact.
            assertEquals("2", config.getShare_count());
        } finally {
            server.stop();
        }
    }

    @Test
    public void configRoutesByCloseAndControlOpen() throws Exception {
        StubServer server = serve("{\"close\":\"1\",\"alert_content\":\"暂停服务\"}");
        final LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("暂停服务", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        // Confirming the close alert is what finishes the activity. The app goes no further than
        // this dialog.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        server.stop();

        server = serve("{\"close\":\"0\",\"control_open\":\"0\"}");
        assertEquals(PureActivity.class.getName(), launchUntilNextActivity().getComponent().getClassName());
        server.stop();
    }

    @Test
    public void noAnswerShowsAToast() throws Exception {
        // The server is stopped right after starting, so the proxy port has no listener and the
        // config request fails to connect.
        serve("{}").stop();
        Robolectric.setupActivity(LaunchActivity.class);
        await(() -> "加载配置失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
