/*
 * Hosts one WebView and loads the URL that newInstance placed in the arguments bundle. Its
 * WebViewClient reports each page start and finish to an optional listener, which a host can use
 * to tell whether a reload is allowed yet. While its view exists the fragment is registered with
 * EventBus, and it reloads the page on every RefreshJob posted, whatever tabId that event carries.
 */
package com.dalvario.dgq.main.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvario.model.RefreshJob;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one job web page; a RefreshJob on EventBus reloads it.
 */
public class JobFragment extends Fragment {
    private WebView webView;
    /**
     * This listener may stay null, and reportRefreshState then drops the state.
     */
    private OnRefreshStateListener onRefreshStateListener;

    public interface OnRefreshStateListener {
        /**
         * False while a page loads, true once it has finished.
         */
        void onRefreshState(boolean canRefresh);
    }

    /**
     * The URL goes into the arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    public static JobFragment newInstance(String url) {
        JobFragment fragment = new JobFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnRefreshStateListener(OnRefreshStateListener onRefreshStateListener) {
        this.onRefreshStateListener = onRefreshStateListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                reportRefreshState(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                reportRefreshState(true);
            }
        });
        // The page load starts before registration, so a RefreshJob can only reach this fragment
        // after its first load has begun.
        webView.loadUrl(getArguments().getString("url"));
        EventBus.getDefault().register(this);
        return webView;
    }

    @Override
    public void onDestroyView() {
        // Registration and unregistration are paired with the view's lifetime. A fragment that is
        // only hidden keeps its view, so it still receives RefreshJob events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void reportRefreshState(boolean canRefresh) {
        if (onRefreshStateListener != null) {
            onRefreshStateListener.onRefreshState(canRefresh);
        }
    }

    /**
     * This handler runs on the main thread because the WebView must be touched there. tabId is not
     * checked, so every JobFragment with a view reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshJob refreshJob) {
        webView.reload();
    }
}
