/*
 * Shared test steps that the activity tests chain together. They poll the main looper until
 * asynchronous work lands, reset Picasso's singleton, fake an installed QQ package and build a
 * complete sample config. They also launch MainActivity with that config, click dialog buttons,
 * and walk the share gate to get SecondActivity's intent. The gate walk needs installQQ, and
 * mainActivity, clickDialog and latestDialog follow each other in that order.
 */
package com.almevo.dttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.almevo.dttool.Bean.AppConfigBean;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the tests: waiting for network answers, QQ on the device, the share gate. */
final class TestSupport {

    /**
     * Runs the main looper until done holds, as network answers arrive on other threads; the clock
     * moves on too, for Picasso's delayed batches.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s of wall time, with the looper clock moved by the
        // same amount each round.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // The condition is checked once more, so a timeout fails with a message instead of
        // returning silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Drops Picasso's process-wide instance: it outlives a test, while its threads and context do not.
     */
    static void freshPicasso() throws ReflectiveOperationException {
        // The static field is private, so it is read by reflection. Nulling it makes the next use
        // of Picasso build a new instance.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static void installQQ() {
        // A PackageInfo with just a package name is enough for the package manager to report QQ as
        // installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    static AppConfigBean.DataBean config() {
        AppConfigBean.DataBean config = new AppConfigBean.DataBean();
        // Two shares are needed by default, and LaunchActivityTest's stub configs carry the same
        // value.
        config.setShare_count("2");
        config.setShare_content("斗图工具");
        config.setIs_alert("0");
        config.setIs_alert_cancel("0");
        config.setAlert_content("加群领表情");
        config.setCs_qq("987654321");
        config.setGroup_qq("123456789");
        config.setNotice("每天更新");
        config.setAd_image1("http://api.example/images/ad.png");
        config.setAd_url1("http://api.example/ad");
        config.setHome_url("http://www.qzone.cc/doutu/");
        return config;
    }

    static MainActivity mainActivity(AppConfigBean.DataBean config) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("appConfig", config);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog; the dialog hands the click on through the main looper. */
    static void clickDialog(int which) {
        latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shares as often as the config asks (QQ installed), then opens the gate: SecondActivity's intent. */
    static Intent passShareGate(AppConfigBean.DataBean config) {
        installQQ();
        MainActivity main = mainActivity(config);
        // The loop shares exactly share_count times. Integer.parseInt throws on an empty or
        // non-numeric count, so configs used here need a number.
        for (int i = 0; i < Integer.parseInt(config.getShare_count()); i++) {
            main.findViewById(R.id.bt_share).performClick();
            clickDialog(AlertDialog.BUTTON_POSITIVE);
            // Reading the chooser intent removes it from the queue, so the final read below
            // returns the gate's intent.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        }
        main.findViewById(R.id.bt_share).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
