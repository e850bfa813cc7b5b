/*
 * Shared base for the Robolectric tests. It starts the stub server once per test class, resets
 * static test switches and caches after each test, and offers helpers that run the main looper,
 * fake system state (an enabled keyboard, installed packages, the subscription flag) and launch
 * the main activity. Subclasses call launch, then use waitFor or idleFor to let queued main-thread
 * work and background replies run before they assert.
 */
package com.lorvidor.android.keyboard;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.billingclient.api.BillingClient;
import com.android.inputmethod.latin.LatinIME;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.MobileAds;
import com.lorvidor.android.keyboard.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the store server stand-in and launches the app the way the system does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void resetStandIns() {
        // The billing, rewarded-ad and native-ad test switches and the search flag are static, so
        // a test that changes them would leak into the next test. Billing goes back to
        // item-unavailable, which the locked-pack test relies on without setting it.
        BillingClient.setTestResponse(BillingClient.BillingResponse.ITEM_UNAVAILABLE);
        MobileAds.setTestRewardGranted(false);
        NativeAd.setTestFailure(false);
        KiwiApplication.isInSearchMode = false;
        // FileProvider keeps its roots statically, and each test has its own files folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background requests answer on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 seconds of wall-clock time. Each round first idles the
        // looper so posted replies run, then checks the condition. A condition still false after
        // the deadline fails the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long ms) {
        // Advances the looper's clock by the given time and runs the delayed callbacks that fall
        // due, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Enables this app's keyboard in the system, as the user would in the keyboard settings. */
    protected static void enableKeyboard() {
        ServiceInfo service = new ServiceInfo();
        service.packageName = app().getPackageName();
        service.name = LatinIME.class.getName();
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = service.packageName;
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.serviceInfo = service;
        // The shadowed input method manager then reports exactly this one input method, LatinIME
        // in this app's package, as enabled.
        InputMethodInfo info = new InputMethodInfo(resolve, false, null, Collections.emptyList(), 0, false);
        shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(info));
    }

    protected static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    protected static void setSubscribed() {
        // commit writes synchronously, so the next read in the same test already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("is_subscribed", true).commit();
    }

    protected static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The holder at a position, scrolled into view and laid out by the next frames. */
    protected static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // 100 ms of looper time lets the scroll and the layout it requests run. Before that, the
        // holder for a position that was off screen may not exist yet.
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position);
    }
}
