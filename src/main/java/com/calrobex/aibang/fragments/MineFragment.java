package com.calrobex.aibang.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.ChongZhiActivity;
import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.MinePublishedServiceActivity;
import com.calrobex.aibang.activitys.MinePublishedTaskActivity;
import com.calrobex.aibang.activitys.MineTakedTaskActivity;
import com.calrobex.aibang.activitys.MineYueActivity;
import com.calrobex.aibang.activitys.MyBuyedServiceActivity_wg;
import com.calrobex.aibang.activitys.MyMarkedActivity;
import com.calrobex.aibang.activitys.MySaledServiceActivity_wg;
import com.calrobex.aibang.activitys.PersonPageActivity;
import com.calrobex.aibang.activitys.PersonalAuthenticationActivity;
import com.calrobex.aibang.activitys.SettingActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.MemberBean;
import com.calrobex.aibang.utils.SPUtils;
import com.calrobex.aibang.utils.Tst;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it outlives this view. onResume redraws the user section only while this is true,
     * then clears it. Other screens can set it to force one redraw.
     */
    public static boolean isLoginOkRefresh = false;
    public static boolean isChangeInfoRefresh = true;
    private ImageView iv_mine_logo, user_detail;
    private RelativeLayout rlayout_yue, rlayout_recharge, re_detail;
    private LinearLayout llayout_menu1, llayout_menu2, llayout_menu3, llayout_menu4, llayout_menu5, llayout_menu6, llayout_menu7, llayout_menu8, llayout_menu9;
    private ImageView user_sex;
    private TextView tv_mine_name, txt_mine_yue, tv_title_center, user_summary;
    private View parentView;
    private SwipeRefreshLayout swipe_refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_mine_wg, container, false);
        initView();
        initEvent();
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in state without a loaded userBean counts as logged out here, so convertView
        // never runs with a null bean from this path.
        if(MyApp.isLogin&&MyApp.userBean!=null){
            if(isChangeInfoRefresh){
                isChangeInfoRefresh=false;
                convertView();
            }
        }else{
            // Logged out: the name, avatar and balance are reset on every resume, not only once.
            tv_mine_name.setText("请登录");
            iv_mine_logo.setImageResource(R.drawable.icon_user_logo);
            txt_mine_yue.setText("0元");
        }
    }

    private void initEvent() {
        swipe_refresh.setOnRefreshListener(this);
        iv_mine_logo.setOnClickListener(this);
        user_detail.setOnClickListener(this);
        re_detail.setOnClickListener(this);

        rlayout_yue.setOnClickListener(this);
        rlayout_recharge.setOnClickListener(this);
        llayout_menu1.setOnClickListener(this);
        llayout_menu2.setOnClickListener(this);
        llayout_menu3.setOnClickListener(this);
        llayout_menu4.setOnClickListener(this);
        llayout_menu5.setOnClickListener(this);
        llayout_menu6.setOnClickListener(this);
        llayout_menu7.setOnClickListener(this);
        llayout_menu8.setOnClickListener(this);
        llayout_menu9.setOnClickListener(this);
        // Set last so the first onResume after this view is created always draws the user data,
        // even if an earlier view had cleared the static flag.
        isChangeInfoRefresh=true;
    }

    private void initView() {
        swipe_refresh = (SwipeRefreshLayout)parentView.findViewById(R.id.swipe_refresh);
        tv_title_center = (TextView) parentView.findViewById(R.id.tv_title_center);
        tv_title_center.setText("我的");
        iv_mine_logo = (ImageView) parentView.findViewById(R.id.iv_mine_logo);
        tv_mine_name = (TextView) parentView.findViewById(R.id.tv_mine_name);
        user_sex = (ImageView) parentView.findViewById(R.id.user_sex);
        rlayout_yue = (RelativeLayout) parentView.findViewById(R.id.rlayout_yue);
        txt_mine_yue = (TextView) parentView.findViewById(R.id.txt_mine_yue);
        rlayout_recharge = (RelativeLayout) parentView.findViewById(R.id.rlayout_recharge);
        llayout_menu1 = (LinearLayout) parentView.findViewById(R.id.llayout_menu1);
        llayout_menu2 = (LinearLayout) parentView.findViewById(R.id.llayout_menu2);
        llayout_menu3 = (LinearLayout) parentView.findViewById(R.id.llayout_menu3);
        llayout_menu4 = (LinearLayout) parentView.findViewById(R.id.llayout_menu4);
        llayout_menu5 = (LinearLayout) parentView.findViewById(R.id.llayout_menu5);
        llayout_menu6 = (LinearLayout) parentView.findViewById(R.id.llayout_menu6);
        llayout_menu7 = (LinearLayout) parentView.findViewById(R.id.llayout_menu7);
        llayout_menu8 = (LinearLayout) parentView.findViewById(R.id.llayout_menu8);
        llayout_menu9 = (LinearLayout) parentView.findViewById(R.id.llayout_menu9);
        user_detail= (ImageView) parentView.findViewById(R.id.user_detail);
        user_summary=(TextView) parentView.findViewById(R.id.user_summary);
        re_detail=(RelativeLayout) parentView.findViewById(R.id.re_detail);
        swipe_refresh.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);

    }

    /**
     * Each login-protected entry opens its screen directly when logged in. Otherwise it starts
     * login with its own request code, and onActivityResult opens the screen on RESULT_OK. The
     * codes here and in onActivityResult must stay paired.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_logo:
            case R.id.re_detail:
            case R.id.user_detail:
                // 个人信息，未登录时先登录，登录完成后进入个人界面
                if (MyApp.isLogin)
                    PersonPageActivity.actionStart(getActivity(),MyApp.userBean.getId());
                else {
                    // Code 7: after a successful login, onActivityResult opens the personal page.
                    LoginActivity.actionStartForResult(getActivity(), 7);
                }
                break;
            case R.id.rlayout_yue:
                // Code 8 is used both for the balance screen and for login. Either way a RESULT_OK
                // only redraws from the cached userBean.
                if (MyApp.isLogin)
                    MineYueActivity.actionStartForResult(getActivity(), 8);
                else
                    LoginActivity.actionStartForResult(getActivity(), 8);
                break;
            case R.id.rlayout_recharge:

                // Logged in, recharge uses 25, which refetches member info on success. Logged out,
                // login uses 9, which then opens recharge with 25.
                if (MyApp.isLogin)
                    ChongZhiActivity.actionStartForResult(getActivity(), 25);
                else
                    LoginActivity.actionStartForResult(getActivity(), 9);
                break;
            case R.id.llayout_menu1:

                if (MyApp.isLogin)
                    MinePublishedServiceActivity.actionStart(getActivity());
                else
                    LoginActivity.actionStartForResult(getActivity(), 16);

                break;
            case R.id.llayout_menu2:
                if (MyApp.isLogin)
                    MyBuyedServiceActivity_wg.actionStart(getActivity());
                else
                    LoginActivity.actionStartForResult(getActivity(), 19);
                break;

            case R.id.llayout_menu3:

                if (MyApp.isLogin)
                    MySaledServiceActivity_wg.actionStart(getActivity());
                else
                    LoginActivity.actionStartForResult(getActivity(), 20);
                break;

            case R.id.llayout_menu4:

                if (MyApp.isLogin)
                    MinePublishedTaskActivity.actionStart(getActivity());
                else
                    LoginActivity.actionStartForResult(getActivity(), 17);

                break;
            case R.id.llayout_menu5:

                if (MyApp.isLogin)
                    MineTakedTaskActivity.actionStart(getActivity());
                else
                    LoginActivity.actionStartForResult(getActivity(), 18);
                break;
            case R.id.llayout_menu6:
                if (MyApp.isLogin)
                    MyMarkedActivity.actionStart(getActivity());
                else
                    LoginActivity.actionStartForResult(getActivity(), 21);
                break;
            case R.id.llayout_menu7:
                if (MyApp.isLogin)
                    PersonalAuthenticationActivity.actionStart(getActivity());
                else
                    LoginActivity.actionStartForResult(getActivity(), 22);
                break;
            case R.id.llayout_menu8:
                // Settings never requires login.
                SettingActivity.actionStart(getActivity());
                break;
            case R.id.llayout_menu9:
                // When logged in this entry does nothing. After login (376) it opens settings.
                if (!MyApp.isLogin)
                    LoginActivity.actionStartForResult(getActivity(), 376);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    // 跳转到个人主页
                    PersonPageActivity.actionStart(getActivity(),MyApp.userBean.getId());
                }
                break;
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    // 刷新余额显示
                    convertView();
                }
                break;

            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    // 跳转到充值页
                    ChongZhiActivity.actionStartForResult(getActivity(), 25);
                }
                break;
            case 25:
                if (resultCode == Activity.RESULT_OK) {
                    // 充值成功后刷新界面
                    getMemberInfo();
                }
                break;
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    // 跳转到已发布服务界面
                    MinePublishedServiceActivity.actionStart(getActivity());
                }
                break;
            case 19:
                if (resultCode == Activity.RESULT_OK) {
                    MyBuyedServiceActivity_wg.actionStart(getActivity());
                }
                break;
            case 20:
                if (resultCode == Activity.RESULT_OK) {
                    MySaledServiceActivity_wg.actionStart(getActivity());
                }
                break;
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    MinePublishedTaskActivity.actionStart(getActivity());
                }
                break;
            case 18:
                if (resultCode == Activity.RESULT_OK) {

                    MineTakedTaskActivity.actionStart(getActivity());
                }
                break;
            case 21:
                if (resultCode == Activity.RESULT_OK) {

                    MyMarkedActivity.actionStart(getActivity());
                }
                break;
            case 22:
                if (resultCode == Activity.RESULT_OK) {
                    Tst.showShort(getActivity(), "芝麻信用认证");
                }
                break;
            case 376:
                if (resultCode == Activity.RESULT_OK)
                    SettingActivity.actionStart(getActivity());
                break;
            case 23:
                if (resultCode == Activity.RESULT_OK) {
                    SettingActivity.actionStart(getActivity());
                }
                break;
        }
    }


    /**
     * Draws the user section from MyApp.userBean, so the bean must be replaced before this is
     * called. It should only run while logged in with a non-null bean.
     */
    private void convertView() {
        if (MyApp.isLogin) {
            user_sex.setVisibility(View.VISIBLE);
            // Only "1" selects the male icon. Any other value, including null, shows the female
            // icon.
            if ("1".equals(MyApp.userBean.getSex())) {
                user_sex.setImageResource(R.drawable.icon_man_2);
            } else {
                //女
                user_sex.setImageResource(R.drawable.icon_wman_2);
            }

            // The balance is shown as returned, e.g. a balance of 12.5 gives "现金余额:12.5元".
            txt_mine_yue.setText("现金余额:" + MyApp.userBean.getBalance() + "元");
            // An empty path or the literal text "null" falls back to the default avatar instead of
            // loading it.
            if (!TextUtils.isEmpty(MyApp.userBean.getHead_path())&&!MyApp.userBean.getHead_path().equals("null")) {
                Glide.with(getActivity()).load(MyApp.userBean.getHead_path()).into(iv_mine_logo);
               }else{
                iv_mine_logo.setImageResource(R.drawable.icon_user_logo);
            }
            // An empty nickname falls back to the phone number. An empty signature falls back to
            // "此人很懒".
            tv_mine_name.setText(TextUtils.isEmpty(MyApp.userBean.getNickname()) ? MyApp.userBean.getPhone() : MyApp.userBean.getNickname());
            user_summary.setText(TextUtils.isEmpty(MyApp.userBean.getSign()) ? "此人很懒" : MyApp.userBean.getSign());
            if(!TextUtils.isEmpty(MyApp.userBean.getHead_path())&&!TextUtils.isEmpty(MyApp.userBean.getNickname())&&!TextUtils.isEmpty(MyApp.userBean.getTags())&&!TextUtils.isEmpty(MyApp.userBean.getHobby())){

            }
        } else {
            // Logged out, only the sex icon and avatar are reset here. onResume resets the name
            // and balance text.
            user_sex.setVisibility(View.GONE);
            iv_mine_logo.setImageResource(R.drawable.icon_user_logo);

        }

    }

    @Override
    public void onRefresh() {
        // The spinner must be stopped on every path. Logged out, it stops at once because no
        // request is made.
        if(MyApp.isLogin){
            getMemberInfo();
        }else{
            swipe_refresh.setRefreshing(false);
            Tst.showShort(getActivity(),"请先登录..");
        }
    }

    /**
     * Fetches the current member record by id, replaces the global user, persists it and redraws.
     */
    private void getMemberInfo(){
        String url = "http://api.example/O2oserver/ActionServlet?path=get_member_info&token=YOUR_TOKEN&member_id=" + MyApp.userBean.getId();
        // 5 * 1000 = 5000 ms timeout.
        final HttpUtils httpUtils = new HttpUtils(5 * 1000);
        // An expiry of 0 keeps a refresh from being answered with an earlier cached GET response.
        httpUtils.configDefaultHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stops the spinner before the detach check, so it is cleared even when the result
                // is dropped.
                swipe_refresh.setRefreshing(false);
                // The reply can arrive after the fragment is detached. SPUtils and the toast need
                // a context, so the result is discarded then.
                if (getActivity() == null) {
                    return;
                }
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getString("result").equals("ok")) {
                            // Response holds the member object. getString returns its JSON text,
                            // which is both parsed into MemberBean and saved as-is under
                            // "userinfo".
                            String userinfo = jsonObject.getString("Response");
                            MyApp.userBean=MyApp.gson.fromJson(userinfo, MemberBean.class);
                            SPUtils.put(getActivity(), "userinfo", userinfo);
                            convertView();

                        } else if (jsonObject.getString("result").equals("fail")) {
                            //获取失败
                            String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                            Tst.showShort(getActivity(), errtext);

                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key is only logged. The screen keeps its
                        // previous data.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only stops the spinner. No message is shown.
                swipe_refresh.setRefreshing(false);
            }
        });

    }

}
