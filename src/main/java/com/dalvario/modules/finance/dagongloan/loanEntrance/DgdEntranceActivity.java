package com.dalvario.modules.finance.dagongloan.loanEntrance;

import com.dalvario.app.webview.WhiteWebviewActivity;
import com.dalvario.zhaogongzuo_base.BaseConfig;

/**
 * The loan entrance, opened from the place given as "from".
 */
public class DgdEntranceActivity extends WhiteWebviewActivity {
    @Override
    protected String getUrl() {
        return BaseConfig.getBaseUrl() + "loan/index.html?from=" + getIntent().getIntExtra("from", 0);
    }
}
