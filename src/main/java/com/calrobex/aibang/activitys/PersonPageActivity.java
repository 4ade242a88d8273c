/*
 * Shows a user's profile page: a header with identity, verification, signature and a strip of
 * services, above a list of works that loads from the server page by page. actionStart decides
 * whether the viewer is the signed-in user (type 0) or someone else (type 1). onCreate reads that
 * into lookType, builds the views, wires the listeners, then initData shows the refresh spinner
 * and requests the profile; onResume requests it again, so a first start sends two profile
 * requests. A successful profile response is stored in personPageBean, and convertView fills the
 * header and then loads works page 1. The works list's load-next callback asks for page + 1, and
 * page only advances when a page returns items. personPageBean is shared state read later by the
 * chat and service-item click handlers.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.HorizontalScrollViewAdapter;
import com.calrobex.aibang.adapter.PersonPageWorksAdapter;
import com.calrobex.aibang.app.Constant;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.HXBean;
import com.calrobex.aibang.beans.PersonPageBean;
import com.calrobex.aibang.beans.ServiceBean;
import com.calrobex.aibang.beans.ServiceItemBean;
import com.calrobex.aibang.beans.WorkBean;
import com.calrobex.aibang.hx.ChatActivity;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.views.AutoLoadListView;
import com.calrobex.aibang.views.LoadingFooter;
import com.calrobex.aibang.views.MyHorizontalScrollView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles its own view clicks and pull-to-refresh, and both lead into the request
 * methods below.
 */
public class PersonPageActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_title_center, txt_user_authe, txt_user_unauthe, txt_user_qm;
    private LinearLayout lin_user_chat;
    private ImageView iv_title_back, img_bg, img_user_logo, title_share;
    private SwipeRefreshLayout swipe_refresh;
    private TextView txt_user_name, txt_user_sex, txt_user_location, txt_user_saysay, txt_user_service, txt_user_works;
    private RelativeLayout rlayout_user_service, rlayout_user_task;
    private MyHorizontalScrollView mHorizontalScrollView;
    private AutoLoadListView lview_works;
    private PersonPageWorksAdapter personPageWorksAdapter;

    private HorizontalScrollViewAdapter mAdapter;
    /**
     * Last successfully parsed profile; it stays null until the first ok response, and the chat
     * handler returns early while it is null.
     */
    private PersonPageBean personPageBean;
    /**
     * Starts as an empty list in initData and is replaced by the profile's skill list in
     * convertView; positions reported by the horizontal scroll view index into it.
     */
    private List<ServiceItemBean> serviceItemBeans;
    private String uid;
    /**
     * Last works page that returned at least one item; load-next asks for page + 1, so after page
     * 2 returns 10 items the next request is page 3.
     */
    private int page = 1;//作品页码
    /**
     * Defaults to 0 in onCreate when the "type" extra is missing, so a bare start is treated as
     * the user's own page.
     */
    private int lookType = 0; // 0是自己查看自己的，1是查看别人的

    /**
     * Type is 1 when nobody is logged in or the uid differs; it is 0 only when uid equals the
     * logged-in id (e.g. both "15"). uid must be non-null when a user is logged in, since
     * uid.equals is called on it.
     */
    public static void actionStart(Context context, String uid) {
        Intent intent = new Intent(context, PersonPageActivity.class);
        intent.putExtra("uid", uid);
        if (MyApp.userBean == null) {
            intent.putExtra("type", 1);
        } else {
            if (uid.equals(MyApp.userBean.getId())) {
                intent.putExtra("type", 0);
            } else {
                intent.putExtra("type", 1);
            }
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_page);
        Intent intent = getIntent();
        lookType = intent.getIntExtra("type", 0);
        uid = intent.getStringExtra("uid");
        // Order matters: initView finds the views that initEvent attaches listeners to, and
        // initData needs lview_works and swipe_refresh already set.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The adapter receives lookType so it can render works according to who is viewing.
        personPageWorksAdapter = new PersonPageWorksAdapter(this, lookType);
        lview_works.setAdapter(personPageWorksAdapter);
        serviceItemBeans = new ArrayList<>();
        // The spinner stays on until either callback of the profile request turns it off.
        swipe_refresh.setRefreshing(true);
        getPersonPageInfo(uid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 1 刷新自己的资料
        if (lookType == 0) {
            lin_user_chat.setVisibility(View.GONE);
            if (MyApp.userBean != null) {
                // Falls back to the phone number when the nickname is empty.
                txt_user_name.setText(TextUtils.isEmpty(MyApp.userBean.getNickname()) ? MyApp.userBean.getPhone() : MyApp.userBean.getNickname());
                // Skips loading when the head path is empty or the literal text "null", leaving
                // the current image in place.
                if (!TextUtils.isEmpty(MyApp.userBean.getHead_path()) && !MyApp.userBean.getHead_path().equals("null")) {
                    Glide.with(this).load(MyApp.userBean.getHead_path()).into(img_user_logo);
                }
                // Sex "1" gets the icon_man_2 badge; any other value, including null, gets
                // icon_wman_2. setBounds is required because setCompoundDrawables draws with the
                // drawable's own bounds.
                if ("1".equals(MyApp.userBean.getSex())) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_man_2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    txt_user_name.setCompoundDrawables(null, null, drawable, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_wman_2);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    txt_user_name.setCompoundDrawables(null, null, drawable, null);
                }

                txt_user_location.setText(MyApp.userBean.getReg_city());
                if (TextUtils.isEmpty(MyApp.userBean.getHobby())) {
                    txt_user_saysay.setText("这个人很懒,什么都没留下..");
                } else {
                    txt_user_saysay.setText(MyApp.userBean.getHobby());
                }
            }
        }
        // 2 查看别人的主页时显示聊天入口
        else {
            lin_user_chat.setVisibility(View.VISIBLE);
        }
        // The profile is reloaded on every resume, for both one's own page and other users' pages.
        getPersonPageInfo(uid);
    }

    private void initEvent() {
        title_share.setOnClickListener(this);
        iv_title_back.setOnClickListener(this);
        img_user_logo.setOnClickListener(this);
        rlayout_user_service.setOnClickListener(this);
        rlayout_user_task.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
        lin_user_chat.setOnClickListener(this);
        // The page number only advances on a non-empty response, so a failed load retries the same
        // page number next time.
        lview_works.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                getPersonWork(page + 1);
            }
        });
    }

    private void initView() {
        title_share = (ImageView) findViewById(R.id.title_share);
        title_share.setVisibility(View.VISIBLE);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        lview_works = (AutoLoadListView) findViewById(R.id.lview_works);
        // The profile header is added as a list header so it scrolls with the works; this must
        // happen before initData calls setAdapter.
        View header = View.inflate(this, R.layout.personpagetop, null);
        lview_works.addHeaderView(header);
        LinearLayout lin_user_address = (LinearLayout) header.findViewById(R.id.lin_user_address);
        // The address row is always hidden on this page.
        lin_user_address.setVisibility(View.GONE);
        txt_user_authe = (TextView) header.findViewById(R.id.txt_user_authe);
        txt_user_unauthe = (TextView) header.findViewById(R.id.txt_user_unauthe);
        txt_user_qm = (TextView) header.findViewById(R.id.txt_user_qm);
        lin_user_chat = (LinearLayout) header.findViewById(R.id.lin_user_chat);
        img_bg = (ImageView) header.findViewById(R.id.img_bg);
        img_user_logo = (ImageView) header.findViewById(R.id.img_user_logo);
        txt_user_name = (TextView) header.findViewById(R.id.txt_user_name);
        txt_user_sex = (TextView) header.findViewById(R.id.txt_user_sex);
        txt_user_location = (TextView) header.findViewById(R.id.txt_user_location);
        txt_user_saysay = (TextView) header.findViewById(R.id.txt_user_saysay);
        rlayout_user_service = (RelativeLayout) header.findViewById(R.id.rlayout_user_service);
        txt_user_service = (TextView) header.findViewById(R.id.txt_user_service);
        mHorizontalScrollView = (MyHorizontalScrollView) header.findViewById(R.id.id_horizontalScrollView);
        // pos indexes serviceItemBeans, which matches the scroll view's data because both are set
        // from the same skill list in convertView. A logged-in user opens the service details by
        // item id; otherwise the login screen is opened for a result.
        mHorizontalScrollView.setOnNewItemClickListener(new MyHorizontalScrollView.OnNewItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                ServiceItemBean serviceItemBean = serviceItemBeans.get(pos);
                ServiceBean serviceBean = new ServiceBean();
                serviceBean.setMember_id(personPageBean.getId());
                serviceBean.setNickname(personPageBean.getNickname());
                serviceBean.setHead_path(personPageBean.getHead_path());
                serviceBean.setHaccount(personPageBean.getHaccount());
                serviceBean.setId(serviceItemBean.getId());
                if (MyApp.userBean != null) {
                    ServiceInfoActivity.actionStart(PersonPageActivity.this, serviceItemBean.getId());
                } else {
                    LoginActivity.actionStartForResult(PersonPageActivity.this, 37);
                }
            }
        });
        rlayout_user_task = (RelativeLayout) header.findViewById(R.id.rlayout_user_task);
        txt_user_works = (TextView) header.findViewById(R.id.txt_user_works);
        tv_title_center.setText("个人主页");
        // The refresh spinner cycles through these four colors.
        swipe_refresh.setColorScheme(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the avatar opens profile editing only on one's own page; on other users'
            // pages the tap is ignored.
            case R.id.img_user_logo:// 编辑自己的资料
                if (lookType == 0) {
                    MineInfoActivity.actionStart(context);
                }
                break;
            case R.id.iv_title_back:
                // The title back arrow behaves the same as the system back key.
                onBackPressed();
                break;
            case R.id.title_share:
                // Opens the share panel for the platforms in Constant.DISPLAYLIST, with fixed
                // text, title, link and the app icon; umShareListener reports the outcome.
                new ShareAction(this).setDisplayList(Constant.DISPLAYLIST)
                        .withText("一个免费的广告平台，分享你的技能开始赚钱吧！")
                        .withTitle("帮乐宝")
                        .withTargetUrl("http://www.app.example/xiazai")
                        .withMedia(new UMImage(this, R.drawable.icon_108))
                        .setListenerList(umShareListener, umShareListener)
                        .open();
                break;
            case R.id.lin_user_chat:
                // Before any profile has loaded there is no account to chat with, so the tap does
                // nothing.
                if (personPageBean == null) {
                    break;
                }
                HXBean hxBean = new HXBean();
                hxBean.setUid(personPageBean.getId());
                hxBean.setHeadpath(personPageBean.getHead_path());
                hxBean.setHx_id(personPageBean.getHaccount());
                hxBean.setNickname(personPageBean.getNickname());
                try {
                    // The local HXBean table is looked up by hx_id (the profile's haccount). With
                    // no match a new row is saved; otherwise only the first match's head path and
                    // nickname are refreshed and its stored uid is kept.
                    List<HXBean> list = MyApp.dbUtils.findAll(Selector.from(HXBean.class).where("hx_id","=",personPageBean.getHaccount()));
                    if(list==null || list.size()==0){
                        MyApp.dbUtils.save(hxBean);
                        L.i("orderinfo", "更新环信数据库成功:存储");
                    }else{
                        HXBean hxBeanTemp = list.get(0);
                        hxBeanTemp.setHeadpath(personPageBean.getHead_path());
                        hxBeanTemp.setNickname(personPageBean.getNickname());
                        MyApp.dbUtils.update(hxBeanTemp);
                        L.i("orderinfo", "更新环信数据库成功:更新");
                    }
                    L.i("orderinfo", "更新环信数据库成功");
                } catch (DbException e) {
                    // A database failure is only logged; the chat screen still opens below.
                    L.i("orderinfo", "更新环信数据库失败");
                    e.printStackTrace();
                }

                // Chat is opened with the haccount whether or not the database write succeeded.
                ChatActivity.actionStart(context, personPageBean.getHaccount());
                break;
            default:
                break;
        }
    }

    /*
     * 获取个人信息
     */
    private void getPersonPageInfo(String userid) {
        // 5000 ms timeout, with the default cache expiry set to zero for this HttpUtils instance.
        HttpUtils httpUtils = new HttpUtils(5000);
        httpUtils.configDefaultHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", userid);
        params.addBodyParameter("token", "YOUR_API_TOKEN");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/O2oserver/ActionServlet?path=mypage", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is cleared first on every success, even when the body is empty or
                // malformed.
                swipe_refresh.setRefreshing(false);
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only an "ok" result replaces personPageBean and redraws the header; any
                        // other result or a JSON error leaves the page as it was.
                        if (jsonObject.getString("result").equals("ok")) {
                            personPageBean = MyApp.gson.fromJson(jsonObject.getString("Response"), PersonPageBean.class);
                            convertView();
                        } else if (jsonObject.getString("result").equals("fail")) {
                            String errorText = jsonObject.getJSONObject("Response").getString("errorText");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only stops the spinner; the header keeps its previous values.
                swipe_refresh.setRefreshing(false);
            }
        });
    }

    /*
     * 获取个人作品
     */
    private void getPersonWork(final int temppage) {
        // A GET request with everything in the query string; the requested page number is sent as
        // currrent_page.
        String url = "http://www.app.example/O2oserver/ActionServlet?path=get_mypig_show&member_id=" + uid + "&currrent_page=" + temppage + "&token=YOUR_API_TOKEN";
        HttpUtils httpUtils = new HttpUtils(5000);
        // Lets xUtils serve an identical GET from its cache for 5000 ms.
        httpUtils.configCurrentHttpCacheExpiry(5000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                swipe_refresh.setRefreshing(false);
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("result").equals("ok")) {
                            String str_dataList = jsonObject.getJSONObject("Response").getString("DataList");
                            List<WorkBean> tempBeans = MyApp.gson.fromJson(str_dataList, new TypeToken<List<WorkBean>>() {
                            }.getType());
                            // An empty or missing list marks the end of the works and returns
                            // before page or the adapter is changed.
                            if (tempBeans == null || tempBeans.size() == 0) {
                                lview_works.setState(LoadingFooter.State.TheEnd);
                                return;
                            }
                            // page is committed only here. Page 1 clears the adapter before
                            // appending, so a refresh replaces the list instead of duplicating it.
                            page = temppage;
                            if (page == 1) {
                                personPageWorksAdapter.clear();
                            }
                            if (tempBeans != null && tempBeans.size() != 0) {
                                personPageWorksAdapter.addData(tempBeans);
                                // Fewer than 10 items is read as the last page: 7 items give
                                // TheEnd and 10 give Idle. If the last page holds exactly 10, one
                                // more request returns empty and the check above sets TheEnd.
                                if (tempBeans.size() < 10) {
                                    lview_works.setState(LoadingFooter.State.TheEnd);
                                } else {
                                    lview_works.setState(LoadingFooter.State.Idle);
                                }
                            }
                        } else if (jsonObject.getString("result").equals("fail")) {
                            String errorText = jsonObject.getJSONObject("Response").getString("errorText");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                swipe_refresh.setRefreshing(false);
            }
        });
    }

    // 转换数据
    private void convertView() {

        // Called from the profile request's success callback after personPageBean has been
        // replaced.
        if (personPageBean != null) {
            // 是否已实名认证
            if ("1".equals(personPageBean.getRealnamestatus())) {
                txt_user_authe.setVisibility(View.VISIBLE);
                txt_user_unauthe.setVisibility(View.GONE);
            } else {
                txt_user_unauthe.setVisibility(View.VISIBLE);
                txt_user_authe.setVisibility(View.GONE);
            }
            txt_user_location.setText(personPageBean.getReg_city());
            // 签名
            if (TextUtils.isEmpty(personPageBean.getTags())) {
                txt_user_qm.setText("签名未设置");
            } else {
                txt_user_qm.setText("" + personPageBean.getTags());
            }
            txt_user_name.setText(TextUtils.isEmpty(personPageBean.getNickname()) ? personPageBean.getPhone() : personPageBean.getNickname());
            if ("1".equals(personPageBean.getSex())) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_man_2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txt_user_name.setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_wman_2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txt_user_name.setCompoundDrawables(null, null, drawable, null);
            }
            // Unlike onResume, the head path is not filtered here; Glide shows icon_user_logo if
            // loading fails.
            Glide.with(this).load(personPageBean.getHead_path()).error(R.drawable.icon_user_logo).into(img_user_logo);
            if (TextUtils.isEmpty(personPageBean.getHobby())) {
                txt_user_saysay.setText("这个人很懒,什么都没留下..");
            } else {
                txt_user_saysay.setText(personPageBean.getHobby());
            }
            // The count comes from the server's skill_count field, not from the list size.
            txt_user_service.setText("服务(" + personPageBean.getSkill_count() + ")");
            // A null skill list leaves the scroll view's earlier items untouched.
            serviceItemBeans = personPageBean.getSkill_list();
            if (serviceItemBeans != null) {
                mAdapter = new HorizontalScrollViewAdapter(this, serviceItemBeans);
                mHorizontalScrollView.initDatas(mAdapter);
            }
            int worksNum = personPageBean.getPic_num();
            txt_user_works.setText("作品(" + worksNum + ")");
            // Every profile load reloads the works from page 1, so a refresh updates both the
            // header and the works.
            getPersonWork(1);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only requests the profile directly; the works follow through
        // convertView.
        getPersonPageInfo(uid);
    }

    // 分享监听Listener
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            L.e("taskinfo", "分享成功");
            Toast.makeText(PersonPageActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            L.e("taskinfo", "分享失败");
            Toast.makeText(PersonPageActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            L.e("taskinfo", "分享取消");
            Toast.makeText(PersonPageActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };
}
