package com.calrobex.aibang;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**新浪微博分享的回调页面*/
public class WBShareActivity extends WBShareCallBackActivity {
}
