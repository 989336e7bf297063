/*
 * Runs the app's home screen. Each tab click sets currentTab and calls switchTab, which restyles
 * the tab icons and shows one of four fragments, each created on first use, in a single
 * transaction. initEvents wires the listeners, reads launch intent extras to open follow-up
 * screens, and clicks a tab so a fragment is visible from the start. The back key goes either
 * through a one-time exit dialog or through a press-twice-to-exit timer, and the screens opened
 * from the dialog report back through onActivityResult. Preference flags keep the message dot, the
 * one-time dialog and the backup-reminder state across launches.
 */
package com.dalvario.dgq.main.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.dalvario.app.R;
import com.dalvario.app.loginManage.view.LoginActivity;
import com.dalvario.app.user_info.Backup_remind_info;
import com.dalvario.app.util.JJBSharePreferenceUtil;
import com.dalvario.app.webview.WhiteWebviewActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.base.HomeWatcherReceiver;
import com.dalvario.common.utils.TextUtil;
import com.dalvario.common.utils.ToastUtil;
import com.dalvario.dgq.jjbHome.model.DrawerModel;
import com.dalvario.dgq.jjbHome.model.NavTips;
import com.dalvario.dgq.main.ExitDialog;
import com.dalvario.dgq.main.biz.MainBiz;
import com.dalvario.dgq.main.fragment.JobFragment;
import com.dalvario.dgq.mine.MineFragment;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.dgq.util.PrefUtil;
import com.dalvario.model.RefreshJob;
import com.dalvario.model.ResultCode;
import com.dalvario.modules.finance.dagongloan.loanEntrance.DgdEntranceActivity;
import com.dalvario.user.manager.UserManager;
import com.dalvario.util.MessageHelper;
import com.dalvario.util.ViewAdjustUtil;
import com.dalvario.widget.LogoutActivity;
import com.dalvario.zhaogongzuo_base.BaseConfig;
import com.dalvario.zhaogongzuo_base.ZhaogongzuoBaseActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * 主页，通过底部选项卡切换各个 fragment
 */
public class MainFragmentActivity extends ZhaogongzuoBaseActivity<MainBiz>
        implements View.OnClickListener, MainView {
    private BaseApp app;
    private RelativeLayout foundTab;
    private RelativeLayout jobTab;
    private RelativeLayout messageTab;
    private RelativeLayout mineTab;
    private TextView foundText;
    private TextView jobText;
    private TextView messageText;
    private TextView mineText;
    private ImageView foundIcon;
    private ImageView jobIcon;
    private ImageView mineIcon;
    private ImageView messageIcon;
    /**
     * True only during the 2000 ms after the first back press; exitBy2Click reads it to tell a
     * first press from a confirming second press.
     */
    private volatile Boolean exiting = false;
    private Context context;
    /**
     * Simple class name of this activity as returned by getRunningActivityName; refreshed on every
     * key press.
     */
    private String runningActivityName;
    /**
     * 声音池
     */
    private SoundPool soundPool;
    private FragmentManager fragmentManager;
    /**
     * Fragment for the job tab (currentTab 1). It loads the mjb index page and stays null until
     * that tab is first selected.
     */
    private JobFragment jobFragment;
    /**
     * Fragment for the found tab (currentTab 2). It loads the same page at the #/live route, and
     * its refresh listener writes canRefresh.
     */
    private JobFragment liveFragment;
    /**
     * Fragment for the topic tab (currentTab 3). It loads the page at the #/shop route.
     */
    private JobFragment shopFragment;
    private MineFragment mineFragment;
    private PrefUtil prefUtil;
    private TextView messageDot;
    private LinearLayout fragContainer;
    private MessageHelper msgHelper;
    private JJBSharePreferenceUtil sharePrefUtil;
    private RelativeLayout topicTab;
    private ImageView topicIcon;
    private TextView topicText;
    private ImageView navIcon;

    @Override
    public MainBiz createBiz() {
        return new MainBiz(this);
    }

    @Override
    protected void initViews() {
        CrashReport.setUserSceneTag(this, 1002);
        foundTab = findViewById(R.id.rl_dgq_main_found);
        foundIcon = findViewById(R.id.iv_dgq_main_found);
        foundText = findViewById(R.id.tv_dgq_main_found);
        jobTab = findViewById(R.id.rl_dgq_main_job);
        jobIcon = findViewById(R.id.iv_dgq_main_job);
        jobText = findViewById(R.id.tv_dgq_main_job);
        messageTab = findViewById(R.id.rl_dgq_main_message);
        messageIcon = findViewById(R.id.iv_dgq_main_message);
        messageText = findViewById(R.id.tv_dgq_main_message);
        messageDot = findViewById(R.id.iv_dgq_main_message_dot);
        mineTab = findViewById(R.id.rl_dgq_main_mine);
        mineIcon = findViewById(R.id.iv_dgq_main_mine);
        mineText = findViewById(R.id.tv_dgq_main_mine);
        fragContainer = findViewById(R.id.ll_frag);
        navIcon = findViewById(R.id.iv_dgq_nav);
        topicIcon = findViewById(R.id.iv_dgq_main_topic);
        topicText = findViewById(R.id.tv_dgq_main_topic);
        topicTab = findViewById(R.id.rl_dgq_main_topic);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_dgq_home;
    }

    @Override
    protected void initEvents() {
        // Builder-style call chain on the bar library; it runs before any view or preference work
        // below.
        ImmersionBar.with(this).fitsSystemWindows(false).init();
        placeholder();
        // Assigned here, so code that runs before this line sees context as null; the views used
        // below must already be bound by initViews.
        context = this;
        sharePrefUtil = new JJBSharePreferenceUtil(context);
        msgHelper = MessageHelper.getInstance(context);
        Bugly.setUserId(this, BaseApp.jJbUserUtil.userInfo.jjbUid);
        app = BaseApp.getInstance();
        prefUtil = PrefUtil.getInstance();
        //生成声音池
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        runningActivityName = getRunningActivityName();
        fragmentManager = getSupportFragmentManager();
        MobclickAgent.openActivityDurationTrack(false);
        // The dot stays visible while "findfragmnet" is still 0. Opening the message tab writes 1,
        // so the dot shows only until the first visit.
        if (prefUtil.getInt("findfragmnet", 0) == 0) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.GONE);
        }
        currentTab = 0;
        app.currentActivity = getRunningActivityName();
        Intent intent = getIntent();
        // Launch extras: type 3 opens the post list with tid set from "value", type 5 opens the
        // loan entrance with from=1, and any other type, including the default 0, opens nothing.
        if (intent != null) {
            int valuethread = intent.getIntExtra("value", 0);
            int type = intent.getIntExtra("type", 0);
            if (type == 3) {
                Intent intent2 = new Intent();
                intent2.setClass(context, PostListActivity.class);
                intent2.putExtra("tid", valuethread);
                context.startActivity(intent2);
            } else if (type == 5) {
                Intent intent2 = new Intent();
                intent2.putExtra("from", 1);
                intent2.setClass(context, DgdEntranceActivity.class);
                context.startActivity(intent2);
            }
        }
        foundTab.setOnClickListener(this);
        jobTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        navIcon.setOnClickListener(this);
        topicTab.setOnClickListener(this);
        DrawerModel drawerModel = new DrawerModel();
        drawerModel.id = BaseApp.account_book + 1;
        // The flag is written only by reportSuccess and reportError, so the reminder is sent on
        // every launch until a success is recorded.
        if (!prefUtil.getBoolean("isReportSuccess", false)) {
            sendBackupRemind();
        }
        if (ViewAdjustUtil.needAdjust(this)) {
            ViewAdjustUtil.adjust(findViewById(android.R.id.content));
        }
        // Runs before selectDefaultTab. Because performClick calls onClick at once, a configured
        // tab clicked there is the one left selected; otherwise the job tab stays.
        jobTab.performClick();
        selectDefaultTab();
        // Set by the caller after a login; it opens the resume web page with the channel appended.
        if (getIntent().hasExtra("loginSuccess") && getIntent().getBooleanExtra("loginSuccess", false)) {
            Intent intent1 = new Intent(context, WhiteWebviewActivity.class);
            intent1.putExtra("loadurl", BaseConfig.getBaseUrl() + "resume/index.html?channel=" + BaseConfig.getChannel());
            startActivity(intent1);
        }
    }

    private void sendBackupRemind() {
        msgHelper.send(1, new Backup_remind_info(this).getContent());
    }

    /**
     * Reads the "home_tab" config value and clicks the matching tab. A null or empty value, or a
     * value other than the three names below, leaves the selection unchanged.
     */
    private void selectDefaultTab() {
        Object dataTable = BaseApp.getInstance().getDataTable("home_tab", true);
        if (dataTable == null) {
            return;
        }
        String tab = String.valueOf(dataTable);
        if (TextUtil.isEmpty(tab)) {
            return;
        }
        // 根据配置选中默认的选项卡
        switch (tab) {

            case "find_job":
                jobTab.performClick();
                break;
            case "factory_comment":

                foundTab.performClick();
                break;
            case "user_center":

                mineTab.performClick();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dgq_main_job:

                // A refresh event goes out only when the job tab is clicked while tab 1 is already
                // current, jobFragment exists and liveFragment's last reported state allowed a
                // refresh.
                // Example: with tab 1 current and canRefresh true, a RefreshJob with tabId 1 is
                // posted before the tab is re-shown.
                if (jobFragment != null && canRefresh) {
                    if (currentTab == 1) {
                        RefreshJob refreshJob = new RefreshJob();
                        refreshJob.tabId = 1;
                        EventBus.getDefault().post(refreshJob);
                    }
                }
                currentTab = 1;
                switchTab(jobIcon, jobText);
                break;

            case R.id.rl_dgq_main_found:
                currentTab = 2;
                switchTab(foundIcon, foundText);
                break;
            case R.id.rl_dgq_main_message:
                // Hides the dot at once and persists 1, so initEvents keeps it hidden on later
                // launches.
                messageDot.setVisibility(View.GONE);
                prefUtil.putInt("findfragmnet", 1);
                currentTab = 5;
                switchTab(messageIcon, messageText);
                break;
            case R.id.rl_dgq_main_mine:
                currentTab = 4;
                switchTab(mineIcon, mineText);
                // Analytics event recorded each time the mine tab is clicked.
                MobclickAgent.onEvent(this, "sy-wd");
                break;

            case R.id.rl_dgq_main_topic:
                currentTab = 3;
                switchTab(topicIcon, topicText);
                break;
        }
    }

    /**
     * Each row is {unselected, selected} drawables. Row 1 is found, 2 is topic, 3 is job and 4 is
     * mine; switchTab takes column 1 and resetTabStyles takes column 0.
     */
    private int[][] tabIcons = new int[][]{
            {R.drawable.jjb_home_normal, R.drawable.jjb_home_down},
            {R.drawable.tab_found, R.drawable.tab_found_down},
            {R.drawable.tab_topic, R.drawable.tab_topic_down},
            {R.drawable.main_bottom_job_defult, R.drawable.main_bottom_job_press},
            {R.drawable.tab_mine, R.drawable.tab_mine_down}};
    /**
     * Index 0 is the unselected text color and index 1 the selected one.
     */
    private int[] tabColors = new int[]{R.color.color_7f7f7f, R.color.dgq_top_all};

    /**
     * 1 job, 2 found, 3 topic, 4 mine, 5 message. switchTab switches on this field rather than on
     * its arguments, so callers must set it first.
     */
    private int currentTab = 0;

    /**
     * First puts every tab back to its unselected style, then highlights the given icon and text
     * with the row chosen by currentTab. All existing fragments are hidden and only the current
     * tab's fragment is shown or added, so at most one is visible once the transaction commits.
     */
    private void switchTab(ImageView view, TextView textView) {
        resetTabStyles();
        fragContainer.setBackgroundColor(Color.parseColor("#FEFEFE"));
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragments(ft);


        switch (currentTab) {
            case 1:
                setTabStyle(view, textView, tabIcons[3][1], tabColors[1]);
                if (jobFragment == null) {
                    jobFragment = JobFragment.newInstance(BaseConfig.getBaseUrl() + "mjb/index.html?channel=" + BaseConfig.getChannel());
                    // The fragment is added once and afterwards only hidden or shown, so its
                    // loaded page stays alive between tab switches.
                    ft.add(R.id.fl_activity_main_content, jobFragment);
                } else {
                    ft.show(jobFragment);
                }
                break;

            case 4:
                setTabStyle(view, textView, tabIcons[4][1], tabColors[1]);
                if (mineFragment == null) {
                    mineFragment = MineFragment.Companion.newInstance();
                    ft.add(R.id.fl_activity_main_content, mineFragment);
                } else {
                    ft.show(mineFragment);
                }
                break;
            case 2:
                setTabStyle(view, textView, tabIcons[1][1], tabColors[1]);
                if (liveFragment == null) {
                    liveFragment = JobFragment.newInstance(BaseConfig.getBaseUrl() + "mjb/index.html?channel=" + BaseConfig.getChannel() + "#/live");
                    // The listener is set only at creation, so canRefresh follows this fragment
                    // from its first display onward.
                    liveFragment.setOnRefreshStateListener(new JobFragment.OnRefreshStateListener() {
                        @Override
                        public void onRefreshState(boolean canRefresh) {
                            MainFragmentActivity.this.canRefresh = canRefresh;
                        }
                    });
                    ft.add(R.id.fl_activity_main_content, liveFragment);
                } else {
                    ft.show(liveFragment);
                }
                break;
            case 3:
                setTabStyle(view, textView, tabIcons[2][1], tabColors[1]);
                if (shopFragment == null) {
                    shopFragment = JobFragment.newInstance(BaseConfig.getBaseUrl() + "mjb/index.html?channel=" + BaseConfig.getChannel() + "#/shop");
                    ft.add(R.id.fl_activity_main_content, shopFragment);
                } else {
                    ft.show(shopFragment);
                }
                break;
        }
        // Unlike commit, this does not throw when run after the activity state is saved; a
        // transaction made then may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Covers the job, found, topic and mine tabs. The message tab's icon and text are not touched
     * here.
     */
    private void resetTabStyles() {
        setTabStyle(foundIcon, foundText, tabIcons[1][0], tabColors[0]);
        setTabStyle(jobIcon, jobText, tabIcons[3][0], tabColors[0]);
        setTabStyle(mineIcon, mineText, tabIcons[4][0], tabColors[0]);
        setTabStyle(topicIcon, topicText, tabIcons[2][0], tabColors[0]);
    }

    /**
     * id is a drawable resource and colorId a color resource, which is resolved through
     * getResources before it is applied.
     */
    private void setTabStyle(ImageView view, TextView textView, int id, int colorId) {
        view.setImageResource(id);
        textView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Only fragments already created are hidden; null ones were never added to the manager.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (jobFragment != null) ft.hide(jobFragment);
        if (shopFragment != null) ft.hide(shopFragment);
        if (mineFragment != null) ft.hide(mineFragment);
        if (liveFragment != null) ft.hide(liveFragment);
    }

    /**
     * Object's default toString is "fully.qualified.Name@hash", so the text between the last dot
     * and the "@" is the simple class name. Example: "com.x.MainFragmentActivity@1a2b" gives
     * "MainFragmentActivity".
     */
    public String getRunningActivityName() {
        String contextString = this.toString();
        return contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
    }

    /**
     * Setting the flag stops initEvents from sending the backup reminder on later launches.
     */
    public void reportSuccess() {
        prefUtil.putBoolean("isReportSuccess", true);
    }


    /**
     * Clearing the flag makes initEvents send the backup reminder again on the next launch.
     */
    public void reportError() {
        prefUtil.putBoolean("isReportSuccess", false);
    }

    /**
     * Static, so it holds the receiver from the latest registerHomeWatcher call across all
     * instances.
     */
    private static HomeWatcherReceiver homeWatcher = null;

    /**
     * Listens for the close-system-dialogs broadcast. A new receiver object is created on every
     * call, and the previous reference is replaced.
     */
    private static void registerHomeWatcher(Context context) {
        homeWatcher = new HomeWatcherReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeWatcher, intentFilter);
    }

    private static void unregisterHomeWatcher(Context context) {
        if (homeWatcher != null) {
            context.unregisterReceiver(homeWatcher);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the receiver is active only while
        // this screen is in the foreground.
        registerHomeWatcher(this);
        fragContainer.setBackgroundColor(Color.parseColor("#FEFEFE"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHomeWatcher(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    /**
     * Last state reported by liveFragment; it starts true, before that fragment exists.
     */
    private boolean canRefresh = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the request code, so a result code of 200 from any child screen closes
        // this activity.
        if (resultCode == 200) {
            finish();
        } else if (requestCode == 99 && resultCode == RESULT_OK) {
            // Posted with the default tab id, unlike the tabId 1 event sent from onClick.
            EventBus.getDefault().post(new RefreshJob());
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            Intent intent = new Intent(context, WhiteWebviewActivity.class);
            intent.putExtra("loadurl", BaseConfig.getBaseUrl() + "resume/index.html?channel=" + BaseConfig.getChannel());
            startActivity(intent);
        }
    }

    @Override
    protected boolean initiateEventbus() {
        return true;
    }

    /**
     * Back is always consumed (returns true), even when the logged-in branch decides later inside
     * an asynchronous callback. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        runningActivityName = getRunningActivityName();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!UserManager.getInstance().isLogin) {
                // "isFirstExit" is set to false as soon as a dialog is shown, so each dialog
                // appears at most once per install; after that, back goes straight to
                // exitBy2Click.
                if (PrefUtil.getInstance().getBoolean("isFirstExit", true)) {
                    PrefUtil.getInstance().putBoolean("isFirstExit", false);
                    // The dialog's action starts LoginActivity with request code 2, and its result
                    // is handled in onActivityResult.
                    new ExitDialog(context, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivityForResult(intent, 2);
                            return null;
                        }
                    }).show();
                } else {
                    exitBy2Click();
                }
                return true;
            } else {
                if (PrefUtil.getInstance().getBoolean("isFirstExit", true)) {
                    // The dialog is shown only when the size reported by the biz is 0. Any other
                    // size falls through to the press-twice exit, and the flag stays true so the
                    // check runs again on the next back press.
                    mvpBiz.getSize(new MainBiz.SizeCallback() {
                        @Override
                        public void onSize(int size) {
                            if (size == 0) {
                                PrefUtil.getInstance().putBoolean("isFirstExit", false);
                                new ExitDialog(context, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        Intent intent = new Intent(context, WhiteWebviewActivity.class);
                                        intent.putExtra("loadurl", BaseConfig.getBaseUrl() + "resume/index.html?channel=" + BaseConfig.getChannel());
                                        startActivity(intent);
                                        return null;
                                    }
                                }).show();
                            } else {
                                exitBy2Click();
                            }
                        }
                    });
                } else {
                    exitBy2Click();
                }
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first press shows the toast and arms a timer that clears exiting after 2000 ms, and a
     * second press inside that window finishes the activity. Example: presses 1.5 s apart exit;
     * presses 2.5 s apart each show the toast again. Always returns true.
     */
    public boolean exitBy2Click() {
        if (!exiting) {
            exiting = true;
            ToastUtil.showToast("再按一次退出");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exiting = false;
                    timer.cancel();
                }
            }, 2000L);
        } else {
            prefUtil.putBoolean("postnumber_frist", false);
            // When "default_close_gesture" is false, the app is marked locked both in memory and
            // in preferences before finishing.
            if (!sharePrefUtil.getBoolean("default_close_gesture", true)) {
                app.isLocked = true;
                sharePrefUtil.putBoolean("lockApp", true);
            }
            finish();
        }
        return true;

    }

    /**
     * Receives ResultCode events on the main thread. Error code 1401 reloads the user base info,
     * 1402 opens the logout screen titled with the error message, and a null event or any other
     * code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logOut(ResultCode code) {

        if (code != null) {

            if (code.errorCode == 1401) {

                BaseApp.userBaseInfos.reload();
            } else if (code.errorCode == 1402) {
                Intent intent = new Intent(context, LogoutActivity.class);
                intent.putExtra("TITLE", code.errorMsg);
                context.startActivity(intent);
            }

        }
    }

    private void placeholder() {

    }

    public void showQipao(NavTips navTips) {

    }
}
