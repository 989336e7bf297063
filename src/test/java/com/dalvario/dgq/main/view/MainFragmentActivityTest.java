/*
 * Drives MainFragmentActivity under Robolectric. It checks the tabs, launch extras, activity
 * results, back-key exit flow, home-key lock, backup notification and error-code handling. Static
 * helpers start the activity, run the main looper until idle so that fragment transactions and
 * posted work complete, and read the results back from shadows. Some tests subscribe the test
 * object itself to EventBus to collect RefreshJob events, and the @After hook undoes that
 * registration. A shadow of the analytics agent records event names in a list instead of sending
 * them.
 */
package com.dalvario.dgq.main.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.dalvario.app.R;
import com.dalvario.app.loginManage.view.LoginActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.mine.MineFragment;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.util.PrefUtil;
import com.dalvario.jobapi.JobApiServer;
import com.dalvario.model.*;
import com.dalvario.user.manager.UserManager;
import com.dalvario.widget.LogoutActivity;
import com.umeng.analytics.MobclickAgent;

import java.nio.file.Paths;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/**
 * Analytics replaces MobclickAgent for every test in this class, so each onEvent call lands in its
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainFragmentActivityTest.Analytics.class)
public class MainFragmentActivityTest {
    static final String JOB = "http://www.jobsite.example/mjb/index.html?channel=mjb_zgzw";
    static final String RESUME = "http://www.jobsite.example/resume/index.html?channel=mjb_zgzw";
    /**
     * Filled by onRefreshJob, but only while a test has registered itself with EventBus.
     */
    private final List<RefreshJob> refreshJobs = new ArrayList<>();

    @Subscribe
    public void onRefreshJob(RefreshJob refreshJob) {
        refreshJobs.add(refreshJob);
    }

    /** Keeps the analytics events that the screen sends. */
    @Implements(MobclickAgent.class)
    public static class Analytics {
        /**
         * This list is static and never cleared, so it builds up across tests, and assertions only
         * check whether it contains an event.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String event) {
            events.add(event);
        }
    }

    @After
    public void unregister() {
        // Only tests that called register need undoing, hence the check.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    static MainFragmentActivity start(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is in front
        // when it is returned.
        return Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
    }

    static PrefUtil prefs() {
        return PrefUtil.getInstance();
    }

    static void idle() {
        // Runs every task now due on the main looper, including fragment transactions and Handler
        // posts made from background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Fragment> shown(MainFragmentActivity a) {
        idle();
        // Idles first so that pending fragment transactions commit. Hidden fragments stay in the
        // manager, so they are filtered out here.
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).collect(Collectors.toList());
    }

    static View only(MainFragmentActivity a) {
        List<Fragment> shown = shown(a);
        // Fails unless exactly one fragment is visible, which is how the tests check that a tab
        // switch hides the others.
        assertEquals(1, shown.size());
        return shown.get(0).getView();
    }

    static String url(View webView) {
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    static View content(Activity a) {
        // android.R.id.content is the frame that setContentView fills, so child 0 is the view the
        // activity set.
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The text of the tab drawn as selected, or 0. */
    static int selectedTab(Activity a) {
        // A tab counts as selected when its text colour equals dgq_top_all, and the first match
        // wins.
        for (int id : new int[]{R.id.tv_dgq_main_job, R.id.tv_dgq_main_found, R.id.tv_dgq_main_topic, R.id.tv_dgq_main_mine}) {
            if (((TextView) a.findViewById(id)).getCurrentTextColor() == a.getColor(R.color.dgq_top_all)) return id;
        }
        return 0;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles after the click so fragment changes and posted work finish before the test looks
        // at the screen.
        idle();
    }

    static void back(Activity a) {
        // Calls the activity's onKeyDown directly, with a down event only and no matching up
        // event.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Waits up to 5 s for the job API's answer to bring done about. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 250 tries of 20 ms give the 5 s. On timeout the loop returns quietly, so callers assert
        // afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * With ExitDialog, the positive button is the one that runs the dialog's action.
     */
    static void clickDialogAction() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startShowsJobTab() {
        // With no extras and no home_tab preference, the job page is the only fragment shown.
        MainFragmentActivity a = start(new Intent());
        assertEquals(JOB, url(only(a)));
        assertEquals(R.id.tv_dgq_main_job, selectedTab(a));
    }

    @Test
    public void tabsShowTheirOwnFragment() {
        MainFragmentActivity a = start(new Intent());
        // Kept so the test can check later that returning to the job tab shows this same view
        // rather than a new fragment.
        View job = only(a);
        click(a, R.id.rl_dgq_main_found);
        // The found and topic tabs load the job URL with #/live and #/shop appended.
        assertEquals(JOB + "#/live", url(only(a)));
        assertEquals(R.id.tv_dgq_main_found, selectedTab(a));
        // The selected tab's icon is expected to switch to its _down drawable.
        assertEquals(R.drawable.tab_found_down, shadowOf(((ImageView) a.findViewById(R.id.iv_dgq_main_found)).getDrawable()).getCreatedFromResId());
        click(a, R.id.rl_dgq_main_topic);
        assertEquals(JOB + "#/shop", url(only(a)));
        click(a, R.id.rl_dgq_main_mine);
        assertTrue(shown(a).get(0) instanceof MineFragment);
        assertEquals(R.id.tv_dgq_main_mine, selectedTab(a));
        // Opening the mine tab is expected to log the sy-wd analytics event.
        assertTrue(Analytics.events.contains("sy-wd"));
        click(a, R.id.rl_dgq_main_job);
        assertSame(job, only(a));
        // Four fragments exist after each tab is visited once, so every tab reuses its fragment.
        assertEquals(4, a.getSupportFragmentManager().getFragments().size());

        // The message dot shows on first start. Tapping the message entry hides the dot and every
        // tab fragment.
        View dot = a.findViewById(R.id.iv_dgq_main_message_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        click(a, R.id.rl_dgq_main_message);
        assertEquals(View.GONE, dot.getVisibility());
        assertTrue(shown(a).isEmpty());
        // A fresh start keeps the dot hidden, so the dismissal outlives the activity.
        assertEquals(View.GONE, start(new Intent()).findViewById(R.id.iv_dgq_main_message_dot).getVisibility());
    }

    @Test
    public void homeTabPicksTheDefaultTab() {
        String[] values = {"user_center", "factory_comment", "find_job", "other", "", null};
        // Each home_tab value maps to the tab at the same index, and unknown, empty or unset
        // values all fall back to the job tab.
        int[] tabs = {R.id.tv_dgq_main_mine, R.id.tv_dgq_main_found, R.id.tv_dgq_main_job, R.id.tv_dgq_main_job, R.id.tv_dgq_main_job, R.id.tv_dgq_main_job};
        for (int i = 0; i < values.length; i++) {
            // In the null case nothing is written, so the value stored by the previous iteration
            // is still in place.
            if (values[i] != null) prefs().prefs.edit().putString("home_tab", values[i]).apply();
            MainFragmentActivity a = start(new Intent());
            // values[i] is the failure message, so a failing case names its value.
            assertEquals(values[i], tabs[i], selectedTab(a));
            assertEquals(1, shown(a).size());
        }
    }

    @Test
    public void launchExtrasOpenScreens() {
        // type 3 is expected to start an activity with value passed as tid; PostListActivity turns
        // tid 42 into post/list.html?tid=42.
        Intent post = shadowOf(start(new Intent().putExtra("type", 3).putExtra("value", 42))).getNextStartedActivity();
        assertEquals(42, post.getIntExtra("tid", 0));
        Activity postList = Robolectric.buildActivity(PostListActivity.class, post).setup().get();
        assertEquals("http://www.jobsite.example/post/list.html?tid=42", url(content(postList)));
        // type 5 is expected to open the loan entrance with from set to 1, and type 0 starts
        // nothing.
        Intent loan = shadowOf(start(new Intent().putExtra("type", 5))).getNextStartedActivity();
        assertEquals("com.dalvario.modules.finance.dagongloan.loanEntrance.DgdEntranceActivity", loan.getComponent().getClassName());
        assertEquals(1, loan.getIntExtra("from", 0));
        assertNull(shadowOf(start(new Intent().putExtra("type", 0))).getNextStartedActivity());
        // loginSuccess true opens the resume page in a web screen through the loadurl extra.
        assertEquals(RESUME, shadowOf(start(new Intent().putExtra("loginSuccess", true))).getNextStartedActivity().getStringExtra("loadurl"));
    }

    @Test
    public void jobTabRefreshesUnlessFoundPageIsLoading() {
        MainFragmentActivity a = start(new Intent());
        WebView job = (WebView) only(a);
        // Registers the test object so that posted RefreshJob events land in refreshJobs.
        EventBus.getDefault().register(this);
        // Clicking the already selected job tab posts a RefreshJob with tabId 1.
        click(a, R.id.rl_dgq_main_job);
        assertEquals(1, refreshJobs.get(0).tabId);
        click(a, R.id.rl_dgq_main_found);
        WebView live = (WebView) only(a);
        // Simulates the found page starting to load. From then on, clicks on the job tab are
        // expected to post nothing.
        live.getWebViewClient().onPageStarted(live, JOB, null);
        click(a, R.id.rl_dgq_main_job);
        click(a, R.id.rl_dgq_main_job);
        // The two clicks made while the page was loading leave the count at one.
        assertEquals(1, refreshJobs.size());
        live.getWebViewClient().onPageFinished(live, JOB);
        // Once the page has finished, the next click posts again.
        click(a, R.id.rl_dgq_main_job);
        assertEquals(1, refreshJobs.get(1).tabId);
        // The job WebView saw both events, so it reloaded twice. The live fragment existed only
        // for the second event, so it reloaded once; being only hidden, it was still subscribed.
        assertEquals(2, shadowOf(job).getReloadInvocations());
        assertEquals(1, shadowOf(live).getReloadInvocations());
    }

    @Test
    public void resultsCloseOrOpenScreens() {
        MainFragmentActivity a = start(new Intent());
        EventBus.getDefault().register(this);
        // Request 99 with RESULT_OK is expected to post a RefreshJob with tabId 0.
        a.onActivityResult(99, Activity.RESULT_OK, null);
        assertEquals(0, refreshJobs.get(0).tabId);
        // Request 2 is the login request code, and it opens the resume page only on RESULT_OK.
        a.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(RESUME, shadowOf(a).getNextStartedActivity().getStringExtra("loadurl"));
        assertFalse(a.isFinishing());
        // Result code 200 on request 7 finishes the activity.
        a.onActivityResult(7, 200, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backSignedOutOffersLoginOnceThenExitsOnSecondPress() throws Exception {
        MainFragmentActivity a = start(new Intent());
        // While signed out, the first back press shows the exit dialog, whose action starts
        // LoginActivity for a result with request code 2.
        back(a);
        clickDialogAction();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, login.requestCode);
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ViewGroup form = (ViewGroup) content(l);
        // Child 1 is the login button and child 0 the phone field, in the order LoginActivity adds
        // them.
        form.getChildAt(1).performClick();
        assertEquals(l.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(l.isFinishing());
        ((EditText) form.getChildAt(0)).setText("13800000009");
        form.getChildAt(1).performClick();
        // Hands LoginActivity's result code back to the home screen, which then opens the resume
        // page.
        a.onActivityResult(2, shadowOf(l).getResultCode(), null);
        assertEquals(RESUME, shadowOf(a).getNextStartedActivity().getStringExtra("loadurl"));

        // Now signed in, back shows no new dialog (the count stays at one) and shows the
        // double-press toast instead.
        back(a);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Sleeping 2.5 s lets the first press expire, so the next press counts as a first press
        // again. That gives three toasts in all: the empty-phone toast, then one for each first
        // press.
        Thread.sleep(2500);
        back(a);
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // This press falls within the window, so the activity finishes.
        back(a);
        assertTrue(a.isFinishing());
    }

    /**
     * Points the job API at apiHost through the system property that BaseConfig reads. It then
     * stores uid and reloads, so isLogin is set before the activity starts.
     */
    static MainFragmentActivity signedIn(String apiHost, String uid) {
        System.setProperty("jobs.api.host", apiHost);
        prefs().prefs.edit().putString("jjbUid", uid).apply();
        BaseApp.userBaseInfos.reload();
        return start(new Intent());
    }

    static String jobApi() throws Exception {
        return "127.0.0.1:" + JobApiServer.start(0, Paths.get("stubs/resumes.txt")).getAddress().getPort() + "/";
    }

    @Test
    public void backWithNoResumeOffersResumePage() throws Exception {
        // For this uid the test expects the job API to report no resumes, so back leads to the
        // dialog.
        MainFragmentActivity a = signedIn(jobApi(), "13800000009");
        back(a);
        // The dialog appears only after MainBiz's background request calls back on the main
        // thread, hence the wait.
        await(() -> ShadowDialog.getLatestDialog() != null);
        clickDialogAction();
        assertEquals(RESUME, shadowOf(a).getNextStartedActivity().getStringExtra("loadurl"));
    }

    /** Any answer but 0 leads to the two-press exit, and the dialog is asked for again next time. */
    static void assertTwoPressExit(MainFragmentActivity a) throws Exception {
        back(a);
        // The first press shows its toast only once the API answer has arrived.
        await(() -> ShadowToast.shownToastCount() == 1);
        back(a);
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        // No dialog was shown at any point.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(prefs().getBoolean("isFirstExit", true));
    }

    @Test
    public void backWithResumesExitsOnSecondPress() throws Exception {
        // For this uid the test expects resumes to exist, so no dialog is offered.
        assertTwoPressExit(signedIn(jobApi(), "13800000001"));
    }

    @Test
    public void backWithJobApiDownExitsOnSecondPress() throws Exception {
        // With no server at this address the request fails and MainBiz hands back -1, so the flow
        // matches the one with resumes.
        assertTwoPressExit(signedIn("127.0.0.1:1/", "13800000009"));
    }

    static void homeKey(Context context, String reason) {
        // The home key is simulated with an ACTION_CLOSE_SYSTEM_DIALOGS broadcast carrying the
        // reason extra that HomeWatcherReceiver checks.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        idle();
    }

    @Test
    public void homeKeyLocksWhileInFront() {
        // With the close gesture off, HomeWatcherReceiver locks the app on a homekey broadcast.
        prefs().putBoolean("default_close_gesture", false);
        ActivityController<MainFragmentActivity> c = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // A recentapps reason is ignored. While the activity is paused, homekey is expected to
        // change nothing until it resumes.
        homeKey(c.get(), "recentapps");
        c.pause();
        homeKey(c.get(), "homekey");
        assertFalse(BaseApp.getInstance().isLocked);
        c.resume();
        homeKey(c.get(), "homekey");
        assertTrue(BaseApp.getInstance().isLocked);
        assertTrue(prefs().getBoolean("lockApp", false));
    }

    @Test
    public void closeGestureDecidesTheLock() {
        // With isFirstExit false the dialog is skipped, so two back presses exit.
        prefs().putBoolean("isFirstExit", false);
        for (boolean gesture : new boolean[]{true, false}) {
            prefs().putBoolean("default_close_gesture", gesture);
            MainFragmentActivity a = start(new Intent());
            // With the gesture on, the home key locks nothing; with it off, leaving by back locks
            // the app, so the lock equals !gesture.
            if (gesture) homeKey(a, "homekey");
            back(a);
            back(a);
            assertTrue(a.isFinishing());
            assertEquals(!gesture, BaseApp.getInstance().isLocked);
            assertEquals(!gesture, prefs().getBoolean("lockApp", false));
        }
    }

    @Test
    public void backupReminderIsSentUntilReportSuccess() {
        NotificationManager manager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        MainFragmentActivity a = start(new Intent());
        // Starting the home screen posts the backup reminder as notification id 1.
        Notification reminder = shadowOf(manager).getNotification(1);
        assertEquals(a.getString(R.string.backup_remind), reminder.extras.getString(Notification.EXTRA_TEXT));
        manager.cancelAll();
        // After reportSuccess a new start posts no reminder, and after reportError it posts one
        // again.
        a.reportSuccess();
        start(new Intent());
        assertNull(shadowOf(manager).getNotification(1));
        a.reportError();
        start(new Intent());
        assertNotNull(shadowOf(manager).getNotification(1));
    }

    static void post(int errorCode, String errorMsg) {
        ResultCode code = new ResultCode();
        code.errorCode = errorCode;
        code.errorMsg = errorMsg;
        EventBus.getDefault().post(code);
    }

    @Test
    public void resultCodesReloadOrSignOut() {
        MainFragmentActivity a = start(new Intent());
        // Stores an id without reloading, so the cached user state stays empty until a 1401
        // arrives.
        prefs().prefs.edit().putString("jjbUid", "13800000001").apply();
        // Code 1400 changes nothing: no screen opens and the user stays signed out.
        post(1400, "other");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLogin);
        // Code 1401 reloads the user from the preferences and picks up the stored id.
        post(1401, null);
        assertEquals("13800000001", BaseApp.jJbUserUtil.userInfo.jjbUid);
        assertTrue(UserManager.getInstance().isLogin);
        // Code 1402 opens LogoutActivity with errorMsg as TITLE, which clears the id.
        post(1402, "Signed in on another phone");
        LogoutActivity l = Robolectric.buildActivity(LogoutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Signed in on another phone", l.getTitle());
        assertFalse(UserManager.getInstance().isLogin);
        assertNull(BaseApp.jJbUserUtil.userInfo.jjbUid);
        // The content view is the OK button itself, so clicking it finishes the screen.
        content(l).performClick();
        assertTrue(l.isFinishing());
    }
}
