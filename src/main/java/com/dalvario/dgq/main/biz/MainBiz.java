package com.dalvario.dgq.main.biz;

import android.os.Handler;
import android.os.Looper;

import com.dalvario.base.BaseApp;
import com.dalvario.dgq.main.view.MainView;
import com.dalvario.zhaogongzuo_base.BaseConfig;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class MainBiz {
    private final MainView view;

    public MainBiz(MainView view) {
        this.view = view;
    }

    public interface SizeCallback {
        void onSize(int size);
    }

    /**
     * Asks the job API, off the main thread, how many resumes the signed-in user has, and hands
     * the count, or -1 when the request fails, to callback on the main thread.
     */
    public void getSize(final SizeCallback callback) {
        final String url = "http://" + BaseConfig.getApiHost() + "resume/size?uid=" + BaseApp.jJbUserUtil.userInfo.jjbUid;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int size;
                try (InputStream in = new URL(url).openStream()) {
                    size = new Scanner(in).nextInt();
                } catch (Exception e) {
                    size = -1;
                }
                final int result = size;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSize(result);
                    }
                });
            }
        }).start();
    }
}
