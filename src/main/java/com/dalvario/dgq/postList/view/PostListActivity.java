package com.dalvario.dgq.postList.view;

import com.dalvario.app.webview.WhiteWebviewActivity;
import com.dalvario.zhaogongzuo_base.BaseConfig;

/**
 * The posts of the thread given as "tid".
 */
public class PostListActivity extends WhiteWebviewActivity {
    @Override
    protected String getUrl() {
        return BaseConfig.getBaseUrl() + "post/list.html?tid=" + getIntent().getIntExtra("tid", 0);
    }
}
