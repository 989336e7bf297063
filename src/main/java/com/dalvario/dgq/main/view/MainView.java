package com.dalvario.dgq.main.view;

/**
 * The home screen as MainBiz sees it.
 */
public interface MainView {
}
