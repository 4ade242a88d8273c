package com.calrobex.aibang.app;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * app常量
 */
public class Constant {
	/** 服务时间编码:TIME_ARRAY[星期(0为周一)][上午/下午/晚上] = 3*i+j+1 */
	public static final int[][] TIME_ARRAY = {
			{ 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 }, { 10, 11, 12 },
			{ 13, 14, 15 }, { 16, 17, 18 }, { 19, 20, 21 } };

	/** 分享面板显示的平台 */
	public static final SHARE_MEDIA[] DISPLAYLIST = { SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE };
}
