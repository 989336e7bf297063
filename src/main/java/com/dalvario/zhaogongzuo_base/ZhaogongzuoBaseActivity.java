package com.dalvario.zhaogongzuo_base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the layout, creates the biz, then binds the views and wires the events. A screen that
 * returns true from initiateEventbus is registered with EventBus while it lives.
 */
public abstract class ZhaogongzuoBaseActivity<B> extends FragmentActivity {
    protected B mvpBiz;

    public abstract B createBiz();

    protected abstract int getLayoutID();

    protected abstract void initViews();

    protected abstract void initEvents();

    protected boolean initiateEventbus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        mvpBiz = createBiz();
        initViews();
        initEvents();
        if (initiateEventbus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (initiateEventbus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
