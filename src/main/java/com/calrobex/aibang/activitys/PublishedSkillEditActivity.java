/*
 * Edits a service the user already published and sends the changes back to the server. actionStart
 * passes the service bean in the Intent, and onCreate fills the form from it. The form covers the
 * title, description, price, unit, service type, time slots, city or address, stock state and
 * photos. Side screens for photos, time slots, city and address return through onActivityResult
 * and update the shared fields. On submit, checkContentAndPublish validates the fields, compresses
 * and uploads any new local photos, and calls publishService once every photo has a server path.
 * Photo state lives in the static photoBeans list, and time-slot state is shared through
 * TimeManagerActivity.timeList.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.adapter.PhotoGridAdapter;
import com.calrobex.aibang.app.Constant;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.AddressBean;
import com.calrobex.aibang.beans.CustomGallery;
import com.calrobex.aibang.beans.Id_Path_Bean;
import com.calrobex.aibang.beans.MinePublishedServiceBean;
import com.calrobex.aibang.beans.ServiceTypeBean;
import com.calrobex.aibang.beans.TimeBean;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.ButtonUtil;
import com.calrobex.aibang.utils.EditPatternUtil;
import com.calrobex.aibang.utils.ImageUtils;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.Tst;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑服务
 */
public class PublishedSkillEditActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * returned data to read.
     */
    private static final int REQUEST_MUL_IMG = 0;
    private static final int REQUEST_TIME = 1;
    private static final int REQUEST_CITY = 2;
    private static final int REQUEST_ADDRESS = 3;
    /**
     * A single listener instance handles every clickable view on the screen; it dispatches on the
     * view id.
     */
    private PublishedSkillEditActivity.SkillClick click;
    private ImageView iv_title_back;
    private TextView tv_title_center;
    private TextView tv_title_right;

    private TextView txt_skill_type;
    private TextView txt_type1_up;
    private TextView txt_type1_bottom;
    private TextView txt_type2_up;
    private TextView txt_type2_bottom;
    private TextView txt_type3_up;
    private TextView txt_type3_bottom;
    private TextView txt_type4_up;
    private TextView txt_type4_bottom;
    private TextView tv_skill_title_num;
    private TextView tv_describe_num;
    private TextView tv_service_time;
    private TextView tv_service_city;
    private TextView tv_service_city_title;
    private TextView tv_stock_title_warn;
    private TextView tv_stock1;
    private TextView tv_stock2;
    private TextView tv_xieyi_main;

    private EditText et_skill;
    private EditText et_describe;
    private EditText et_price;
    private EditText et_unit;

    private RelativeLayout rlayout_type1;
    private RelativeLayout rlayout_type2;
    private RelativeLayout rlayout_type3;
    private RelativeLayout rlayout_type4;
    private LinearLayout llayout_type1_bottom;
    private LinearLayout llayout_type2_bottom;
    private LinearLayout llayout_type3_bottom;
    private LinearLayout llayout_type4_bottom;

    private RelativeLayout rl_service_time;
    private RelativeLayout rl_service_city;
    private RelativeLayout rl_stock;

    private ImageView iv_user_logo;
    private ImageView iv_service_type1;
    private ImageView iv_service_type2;
    private ImageView iv_service_type3;
    private ImageView iv_service_type4;

    private Button btn_submit;

    private GridView gv_img;
    private PhotoGridAdapter gridAdapter;
    /**
     * Target file paths for compressed copies of local photos, in the same order as
     * localImagePath; it is cleared and refilled on each submit that has local photos.
     */
    private List<String> compressedPhotoBeans;

    private int service_type = -1;//用户 选择的服务类型
    private String skill;
    private String describe;
    private String price;
    private String unit;
    /**
     * Server paths of photos that are already uploaded; it starts with the service's existing
     * images, and each successful upload adds to it.
     */
    private List<String> netImagePath;
    /**
     * Device paths of newly picked photos that still need compressing and uploading.
     */
    private List<String> localImagePath;
    private List<String> netImageUrList;
    /**
     * Backing list of the photo grid; its last entry is the add-photo tile, so real photos are all
     * entries but the last one.
     */
    public static List<CustomGallery> photoBeans;

    private String service_time;//服务时间，1,2,3,4,5,6,7,8,9。那种用逗号分开的(int值)，time_array
    /**
     * Seven day entries, Monday first, each with morning, afternoon and night flags; it is rebuilt
     * by initTimeList and filled from the service's time_array.
     */
    private static List<TimeBean> timeList = new ArrayList<>();
    private String city_name;
    private AddressBean addressBean;
    private String stock_thing;//有现货,需定制


    private List<ServiceTypeBean> serviceTypeList;

    /**
     * Entry point for this screen: the bean is put in the Intent under "minePublishedServiceBean",
     * and initView reads it back from there, so callers must pass a non-null serializable bean.
     */
    public static void actionStart(Context context, MinePublishedServiceBean minePublishedServiceBean) {
        Intent intent = new Intent(context, PublishedSkillEditActivity.class);
        intent.putExtra("minePublishedServiceBean", minePublishedServiceBean);
        context.startActivity(intent);
    }

    /**
     * The service being edited; its id and classify_id are sent back unchanged with the update
     * request.
     */
    private MinePublishedServiceBean minePublishedServiceBean;

    /**
     * Order matters: initView finds the views, initEvent attaches text watchers, and convertView
     * then calls setText. Those setText calls fire the watchers and copy the existing title,
     * description and unit into the fields that validation reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_skill_wg);
        initView();
        initEvent();
        convertView();
    }


    /**
     * Clears the static photo selection and the time picker's static list, so the next screen that
     * uses them does not start with this edit's choices.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomeGalleryAdapter.mSelectedImage.clear();
        if (TimeManagerActivity.timeList != null) {
            TimeManagerActivity.timeList.clear();
            TimeManagerActivity.timeList = null;
        }
    }

    /**
     * The watchers keep skill, describe and unit in step with the EditTexts, and they also refresh
     * the length counters against limits of 10 and 150. The price field has no watcher and is read
     * directly at submit time.
     */
    private void initEvent() {
        netImageUrList = new ArrayList<>();
        et_skill.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                super.afterTextChanged(arg0);
                skill = arg0.toString();
                tv_skill_title_num.setText(skill.length() + "/" + 10);
            }
        });
        et_describe.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                super.afterTextChanged(arg0);
                describe = arg0.toString();
                tv_describe_num.setText(describe.length() + "/" + 150);
            }
        });
        // EditPatternUtil attaches price-format handling to the price field.
        EditPatternUtil.setPricePoint(et_price);
        et_unit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                super.afterTextChanged(arg0);
                unit = arg0.toString();
            }
        });
    }

    /**
     * 初始化时间列表
     */
    public void initTimeList() {
        // Always creates a fresh list of seven entries with every slot cleared, so setTimeList can
        // index days 0 to 6 without bounds checks.
        timeList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            TimeBean bean = new TimeBean();
            bean.setMorning(false);
            bean.setAfternoon(false);
            bean.setNight(false);
            timeList.add(bean);
        }
        timeList.get(0).setName("星期一");
        timeList.get(1).setName("星期二");
        timeList.get(2).setName("星期三");
        timeList.get(3).setName("星期四");
        timeList.get(4).setName("星期五");
        timeList.get(5).setName("星期六");
        timeList.get(6).setName("星期日");
    }

    /**
     * 时间数组
     *
     * @param time_array
     */
    private void setTimeList(String time_array) {
        // Each comma-separated number from 1 to 21 marks one slot: the day index is (x-1)/3 and
        // the slot is (x-1)%3, where 0 is morning, 1 is afternoon and 2 is night. For example,
        // "4,9" sets Tuesday morning (x=4, day 1, slot 0) and Wednesday night (x=9, day 2, slot
        // 2). Numbers outside 1 to 21 are ignored, and a token that is not an integer makes
        // parseInt throw NumberFormatException.
        String[] time_str = time_array.split(",");
        for (int i = 0; i < time_str.length; i++) {
            int x = Integer.parseInt(time_str[i]);
            if (x == 1 || x == 2 || x == 3) {
                if (x == 1) {
                    timeList.get(0).setMorning(true);
                }
                if (x == 2) {
                    timeList.get(0).setAfternoon(true);
                }
                if (x == 3) {
                    timeList.get(0).setNight(true);
                }
            } else if (x == 4 || x == 5 || x == 6) {
                if (x == 4) {
                    timeList.get(1).setMorning(true);
                }
                if (x == 5) {
                    timeList.get(1).setAfternoon(true);
                }
                if (x == 6) {
                    timeList.get(1).setNight(true);
                }
            } else if (x == 7 || x == 8 || x == 9) {
                if (x == 7) {
                    timeList.get(2).setMorning(true);
                }
                if (x == 8) {
                    timeList.get(2).setAfternoon(true);
                }
                if (x == 9) {
                    timeList.get(2).setNight(true);
                }
            } else if (x == 10 || x == 11 || x == 12) {
                if (x == 10) {
                    timeList.get(3).setMorning(true);
                }
                if (x == 11) {
                    timeList.get(3).setAfternoon(true);
                }
                if (x == 12) {
                    timeList.get(3).setNight(true);
                }
            } else if (x == 13 || x == 14 || x == 15) {
                if (x == 13) {
                    timeList.get(4).setMorning(true);
                }
                if (x == 14) {
                    timeList.get(4).setAfternoon(true);
                }
                if (x == 15) {
                    timeList.get(4).setNight(true);
                }
            } else if (x == 16 || x == 17 || x == 18) {
                if (x == 16) {
                    timeList.get(5).setMorning(true);
                }
                if (x == 17) {
                    timeList.get(5).setAfternoon(true);
                }
                if (x == 18) {
                    timeList.get(5).setNight(true);
                }
            } else if (x == 19 || x == 20 || x == 21) {
                if (x == 19) {
                    timeList.get(6).setMorning(true);
                }
                if (x == 20) {
                    timeList.get(6).setAfternoon(true);
                }
                if (x == 21) {
                    timeList.get(6).setNight(true);
                }
            }
        }
    }

    /**
     * Set only when the edited service came with a non-empty time_array. The time-row click checks
     * it to decide whether to hand the pre-filled timeList to TimeManagerActivity.
     */
    private boolean flag = false;

    private void initView() {
        // 被编辑的服务
        minePublishedServiceBean = (MinePublishedServiceBean) getIntent().getSerializableExtra("minePublishedServiceBean");
        compressedPhotoBeans = new ArrayList<>();
        initTimeList();
        // The time list must be initialised before this string is parsed, because setTimeList
        // writes into the seven entries created by initTimeList.
        String array_str = minePublishedServiceBean.getTime_array();

        if (!TextUtils.isEmpty(array_str) && !"".equals(array_str)) {
            flag = true;
            setTimeList(array_str);
        }
        // 被编辑服务的图片
        netImagePath = new ArrayList<>();
        localImagePath = new ArrayList<>();

        // The click listener is created before any view is looked up, so every setOnClickListener
        // call below receives the same instance.
        click = new PublishedSkillEditActivity.SkillClick();

        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        iv_title_back.setOnClickListener(click);
        tv_title_center.setText("编辑服务");
        tv_title_right.setText("提交");
        tv_title_right.setOnClickListener(click);

        iv_user_logo = (ImageView) findViewById(R.id.iv_user_logo);
        et_skill = (EditText) findViewById(R.id.et_skill);
        tv_skill_title_num = (TextView) findViewById(R.id.tv_skill_title_num);
        txt_skill_type = (TextView) findViewById(R.id.txt_skill_type);
        et_describe = (EditText) findViewById(R.id.et_describe);
        tv_describe_num = (TextView) findViewById(R.id.tv_describe_num);
        gv_img = (GridView) findViewById(R.id.gv_img);
        et_price = (EditText) findViewById(R.id.et_price);
        et_unit = (EditText) findViewById(R.id.et_unit);

        rlayout_type1 = (RelativeLayout) findViewById(R.id.rlayout_type1);
        rlayout_type2 = (RelativeLayout) findViewById(R.id.rlayout_type2);
        rlayout_type3 = (RelativeLayout) findViewById(R.id.rlayout_type3);
        rlayout_type4 = (RelativeLayout) findViewById(R.id.rlayout_type4);
        iv_service_type1 = (ImageView) findViewById(R.id.iv_service_type1);
        iv_service_type2 = (ImageView) findViewById(R.id.iv_service_type2);
        iv_service_type3 = (ImageView) findViewById(R.id.iv_service_type3);
        iv_service_type4 = (ImageView) findViewById(R.id.iv_service_type4);
        txt_type1_up = (TextView) findViewById(R.id.txt_type1_up);
        txt_type1_bottom = (TextView) findViewById(R.id.txt_type1_bottom);
        txt_type2_up = (TextView) findViewById(R.id.txt_type2_up);
        txt_type2_bottom = (TextView) findViewById(R.id.txt_type2_bottom);
        txt_type3_up = (TextView) findViewById(R.id.txt_type3_up);
        txt_type3_bottom = (TextView) findViewById(R.id.txt_type3_bottom);
        txt_type4_up = (TextView) findViewById(R.id.txt_type4_up);
        txt_type4_bottom = (TextView) findViewById(R.id.txt_type4_bottom);
        llayout_type1_bottom = (LinearLayout) findViewById(R.id.llayout_type1_bottom);
        llayout_type2_bottom = (LinearLayout) findViewById(R.id.llayout_type2_bottom);
        llayout_type3_bottom = (LinearLayout) findViewById(R.id.llayout_type3_bottom);
        llayout_type4_bottom = (LinearLayout) findViewById(R.id.llayout_type4_bottom);

        rl_service_time = (RelativeLayout) findViewById(R.id.rl_service_time);
        tv_service_time = (TextView) findViewById(R.id.tv_service_time);
        rl_service_city = (RelativeLayout) findViewById(R.id.rl_service_city);
        tv_service_city_title = (TextView) findViewById(R.id.tv_service_city_title);
        tv_service_city = (TextView) findViewById(R.id.tv_service_city);
        rl_stock = (RelativeLayout) findViewById(R.id.rl_stock);
        tv_stock1 = (TextView) findViewById(R.id.tv_stock1);
        tv_stock2 = (TextView) findViewById(R.id.tv_stock2);
        tv_stock_title_warn = (TextView) findViewById(R.id.tv_stock_title_warn);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_xieyi_main = (TextView) findViewById(R.id.tv_xieyi_main);

        rlayout_type1.setOnClickListener(click);
        rlayout_type2.setOnClickListener(click);
        rlayout_type3.setOnClickListener(click);
        rlayout_type4.setOnClickListener(click);
        tv_stock1.setOnClickListener(click);
        tv_stock2.setOnClickListener(click);

        rl_service_city.setOnClickListener(click);
        rl_service_time.setOnClickListener(click);
        btn_submit.setOnClickListener(click);
        tv_xieyi_main.setOnClickListener(click);

        // A new list is assigned to the static field on each creation, and the adapter is built on
        // that same list object. Later changes must therefore mutate photoBeans in place, not
        // reassign it, or the grid stops reflecting them.
        photoBeans = new ArrayList<>();
        gridAdapter = new PhotoGridAdapter(this, photoBeans);
        // When the adapter reports a change (for example, a photo removed in the grid), the
        // network/local split is recomputed from photoBeans.
        gridAdapter.setListDataChangeListener(new PhotoGridAdapter.OnDataChange() {
            @Override
            public void changed() {
                subList2NetAndLocal();
            }
        });
        gv_img.setAdapter(gridAdapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only the last cell, the add-photo tile, opens the gallery picker; taps on real
                // photos do nothing here.
                if (photoBeans.size() == position + 1) {
                    Tst.showShort(PublishedSkillEditActivity.this, "选择照片");
                    CustomeGalleryActivity.actionStartForResult(PublishedSkillEditActivity.this, REQUEST_MUL_IMG, 0);
                }
            }
        });
    }

    /**
     * 将图片列表分为网络图片和本地图片（最后一项为添加按钮）
     */
    private void subList2NetAndLocal() {
        // Both lists are rebuilt from scratch, so calling this repeatedly never duplicates
        // entries.
        netImagePath.clear();
        localImagePath.clear();
        // Stops one short of the end to skip the trailing add tile, which has a drawable but no
        // path.
        for (int i = 0; i < photoBeans.size() - 1; i++) {
            // A path starting with "http" counts as already uploaded; anything else is treated as
            // a local file that must be compressed and uploaded.
            if (photoBeans.get(i).sdcardPath.startsWith("http")) {
                netImagePath.add(photoBeans.get(i).sdcardPath);
            } else {
                localImagePath.add(photoBeans.get(i).sdcardPath);
            }
        }
    }

    private void convertView() {
        // The category request runs asynchronously; its callback later fills txt_skill_type with
        // the title of the category whose id matches the service's classify_id.
        getCategory();
        Glide.with(context).load(MyApp.userBean.getHead_path()).error(R.drawable.icon_user_logo).into(iv_user_logo);
        // These setText calls fire the watchers attached in initEvent, which copy the values into
        // skill, describe and unit.
        et_skill.setText(minePublishedServiceBean.getTitle());
        et_describe.setText(minePublishedServiceBean.getDescribe());
        et_price.setText(minePublishedServiceBean.getPrice());
        et_unit.setText(minePublishedServiceBean.getUnit());
        // Existing server images are added both to the grid list and to netImagePath, so an edit
        // with no new photos resends them unchanged.
        if (minePublishedServiceBean.getImage() != null && minePublishedServiceBean.getImage().size() != 0) {
            for (Id_Path_Bean bean : minePublishedServiceBean.getImage()) {
                CustomGallery tempbean = new CustomGallery();
                tempbean.sdcardPath = bean.getPath();
                tempbean.isSeleted = true;
                netImagePath.add(bean.getPath());
                photoBeans.add(tempbean);
            }
        }
        // The add tile is appended after the real photos, which keeps the rule that it is the last
        // entry.
        CustomGallery bean = new CustomGallery();
        bean.drawableRes = R.drawable.pic_service_default;
        photoBeans.add(bean);
        gridAdapter.notifyDataSetChanged();
        // service_method arrives as a string. valueOf throws NumberFormatException if it is not
        // numeric, and a value outside 1 to 4 leaves every tab unselected.
        service_type = Integer.valueOf(minePublishedServiceBean.getService_method());
        // setTabSelect writes default city title and text, so the branches below must run after it
        // to replace those defaults with the saved city or address.
        setTab(service_type);
        service_time = minePublishedServiceBean.getTime_array();
        if (service_type == 1) {
            tv_service_time.setText("已设置");
            tv_service_city_title.setText("可服务城市");
            city_name = minePublishedServiceBean.getCity_name();
            tv_service_city.setText(city_name);
        } else if (service_type == 2) {
            tv_service_time.setText("已设置");
            tv_service_city_title.setText("指定服务地址");
            // Looks up the saved address among the addresses cached in MyApp by id. If nothing
            // matches, addressBean stays null and only the stored address text is shown. In that
            // case validation still asks the user to pick an address before submitting.
            if (MyApp.addressBeans != null && MyApp.addressBeans.size() > 0) {
                for (AddressBean thisbean : MyApp.addressBeans) {
                    if (thisbean.getId().equals(minePublishedServiceBean.getAddress_id())) {
                        addressBean = thisbean;
                    }
                }
            }
            if (addressBean != null) {
                tv_service_city.setText(addressBean.getAddress_name() + ":" + addressBean.getAddress_info());
            } else {
                tv_service_city.setText(minePublishedServiceBean.getAddressinfo());
            }

        } else if (service_type == 3) {
            tv_service_time.setText("已设置");
        } else if (service_type == 4) {
            // Any stock value other than "有现货" is shown as "需定制". The highlight is applied here
            // because setTab(4) just reset both stock buttons to grey.
            if (minePublishedServiceBean.getStock().equals("有现货")) {
                stock_thing = "有现货";
                tv_stock1.setBackgroundResource(R.drawable.corner_publish_stoken_select);
                tv_stock2.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
                tv_stock1.setTextColor(getResources().getColor(android.R.color.black));
                tv_stock2.setTextColor(getResources().getColor(android.R.color.darker_gray));
                tv_stock_title_warn.setText("选择有现货,买家下单后请尽快安排发货");
            } else {
                stock_thing = "需定制";
                tv_stock1.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
                tv_stock2.setBackgroundResource(R.drawable.corner_publish_stoken_select);
                tv_stock1.setTextColor(getResources().getColor(android.R.color.darker_gray));
                tv_stock2.setTextColor(getResources().getColor(android.R.color.black));
                tv_stock_title_warn.setText("选择需定制,买家下单后请尽快开始定制");
            }
        }
    }


    /**
     * 设置tab
     *
     * @param position
     */
    private void setTab(int position) {
        // Updates service_type as well as the visuals, so tab clicks change what validation and
        // publishService use. The loop covers tabs 1 to 4: the chosen one is highlighted and the
        // other three are reset.
        service_type = position;
        for (int i = 1; i < 5; i++) {
            if (i == position) {
                setTabSelect(i);
            } else {
                setTabNormal(i);
            }
        }
    }

    /**
     * 设置一般状态的tab
     *
     * @param position
     */
    private void setTabNormal(int position) {
        // Resets one tab's background, icon and text colours and hides its detail row. Rows shared
        // by all types, such as time, city and stock, are left to setTabSelect.
        int normalColor = getResources().getColor(R.color.publish_type_normal);
        int txtNormalColor = getResources().getColor(R.color.publish_type_txt_normal);
        switch (position) {
            case 1:
                rlayout_type1.setBackgroundColor(normalColor);
                iv_service_type1.setImageResource(R.drawable.publish_type_1);
                txt_type1_up.setTextColor(txtNormalColor);
                txt_type1_bottom.setTextColor(txtNormalColor);
                llayout_type1_bottom.setVisibility(View.GONE);
                break;
            case 2:
                rlayout_type2.setBackgroundColor(normalColor);
                iv_service_type2.setImageResource(R.drawable.publish_type_2);
                txt_type2_up.setTextColor(txtNormalColor);
                txt_type2_bottom.setTextColor(txtNormalColor);
                llayout_type2_bottom.setVisibility(View.GONE);
                break;
            case 3:
                rlayout_type3.setBackgroundColor(normalColor);
                iv_service_type3.setImageResource(R.drawable.publish_type_3);
                txt_type3_up.setTextColor(txtNormalColor);
                txt_type3_bottom.setTextColor(txtNormalColor);
                llayout_type3_bottom.setVisibility(View.GONE);
                break;
            case 4:
                rlayout_type4.setBackgroundColor(normalColor);
                iv_service_type4.setImageResource(R.drawable.publish_type_4);
                txt_type4_up.setTextColor(txtNormalColor);
                txt_type4_bottom.setTextColor(txtNormalColor);
                llayout_type4_bottom.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置被选择的tab
     *
     * @param position
     */
    private void setTabSelect(int position) {
        // Besides highlighting the tab, this sets which shared rows appear: types 1 and 2 show
        // time and city, type 3 shows only time, and type 4 shows only stock.
        int selectColor = getResources().getColor(R.color.publish_type_active);
        int txtSelectColor = getResources().getColor(R.color.publish_type_txt_active);
        switch (position) {
            case 1:
                rlayout_type1.setBackgroundColor(selectColor);
                iv_service_type1.setImageResource(R.drawable.publish_type_1_active);
                txt_type1_up.setTextColor(txtSelectColor);
                txt_type1_bottom.setTextColor(txtSelectColor);
                llayout_type1_bottom.setVisibility(View.VISIBLE);
                rl_service_time.setVisibility(View.VISIBLE);
                rl_service_city.setVisibility(View.VISIBLE);
                // Types 1 and 2 reuse the same city row with different titles; the row's click
                // handler also branches on service_type to open the city picker or the address
                // picker.
                tv_service_city_title.setText(R.string.publish_city_type1_title);
                tv_service_city.setText(R.string.publish_city_type1);
                rl_stock.setVisibility(View.GONE);
                break;
            case 2:
                rlayout_type2.setBackgroundColor(selectColor);
                iv_service_type2.setImageResource(R.drawable.publish_type_2_active);
                txt_type2_up.setTextColor(txtSelectColor);
                txt_type2_bottom.setTextColor(txtSelectColor);
                llayout_type2_bottom.setVisibility(View.VISIBLE);
                rl_service_time.setVisibility(View.VISIBLE);
                rl_service_city.setVisibility(View.VISIBLE);
                tv_service_city_title.setText(R.string.publish_city_type2_title);
                tv_service_city.setText(R.string.publish_city_type2);
                rl_stock.setVisibility(View.GONE);
                break;
            case 3:
                rlayout_type3.setBackgroundColor(selectColor);
                iv_service_type3.setImageResource(R.drawable.publish_type_3_active);
                txt_type3_up.setTextColor(txtSelectColor);
                txt_type3_bottom.setTextColor(txtSelectColor);
                llayout_type3_bottom.setVisibility(View.VISIBLE);
                rl_service_time.setVisibility(View.VISIBLE);
                rl_service_city.setVisibility(View.GONE);
                rl_stock.setVisibility(View.GONE);
                break;
            case 4:
                rlayout_type4.setBackgroundColor(selectColor);
                iv_service_type4.setImageResource(R.drawable.publish_type_4_active);
                txt_type4_up.setTextColor(txtSelectColor);
                txt_type4_bottom.setTextColor(txtSelectColor);
                llayout_type4_bottom.setVisibility(View.VISIBLE);
                rl_service_time.setVisibility(View.GONE);
                rl_service_city.setVisibility(View.GONE);
                rl_stock.setVisibility(View.VISIBLE);
                // Both stock buttons start grey, and stock_thing is not changed here, so a
                // previously chosen stock value survives a tab switch without being highlighted.
                tv_stock1.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
                tv_stock2.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
                tv_stock1.setTextColor(getResources().getColor(android.R.color.darker_gray));
                tv_stock2.setTextColor(getResources().getColor(android.R.color.darker_gray));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MUL_IMG:
                if (resultCode == RESULT_OK) {
                    // Rebuilds the grid list: first the current server images, then the picked
                    // local images, then the add tile.
                    if (CustomeGalleryAdapter.mSelectedImage != null) {
                        //选择图片回调
                        photoBeans.clear();
                        //先把原有的网络图片加入集合
                        for (int i = 0; i < netImagePath.size(); i++) {
                            // These entries rebuilt from netImagePath keep their http paths, so
                            // subList2NetAndLocal still classifies them as uploaded.
                            CustomGallery bean = new CustomGallery();
                            bean.sdcardPath = netImagePath.get(i);
                            photoBeans.add(bean);
                        }
                        //选择的图片加入集合
                        for (String tempString : CustomeGalleryAdapter.mSelectedImage) {
                            // Caps the grid at six photos, counting server images. For example,
                            // with 4 server images and 3 picked, only the first 2 picked images
                            // are added, giving 6 photos plus the add tile.
                            if (photoBeans.size() < 6) {
                                CustomGallery bean = new CustomGallery();
                                bean.sdcardPath = tempString;
                                photoBeans.add(bean);
                            }
                        }
                        CustomGallery bean = new CustomGallery();
                        bean.drawableRes = R.drawable.pic_service_default;
                        photoBeans.add(bean);
                        gridAdapter.notifyDataSetChanged();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Tst.showShort(this, "选择照片取消");
                }
                break;
            case REQUEST_TIME:
                if (resultCode == RESULT_OK) {
                    // Rebuilds the time string in day order, Monday to Sunday, and within each day
                    // in the order morning, afternoon, night. Each value comes from
                    // Constant.TIME_ARRAY, and values are joined with commas and no leading comma.
                    // TimeManagerActivity.timeList must hold at least seven entries when this
                    // runs.
                    service_time = "";
                    StringBuilder sBuilder = new StringBuilder();
                    for (int i = 0; i < 7; i++) {
                        if (TimeManagerActivity.timeList.get(i).isMorning()) {
                            if (TextUtils.isEmpty(sBuilder.toString())) {
                                sBuilder.append(Constant.TIME_ARRAY[i][0]);
                            } else {
                                sBuilder.append("," + Constant.TIME_ARRAY[i][0]);
                            }
                        }
                        if (TimeManagerActivity.timeList.get(i).isAfternoon()) {
                            if (TextUtils.isEmpty(sBuilder.toString())) {
                                sBuilder.append(Constant.TIME_ARRAY[i][1]);
                            } else {
                                sBuilder.append("," + Constant.TIME_ARRAY[i][1]);
                            }
                        }
                        if (TimeManagerActivity.timeList.get(i).isNight()) {
                            if (TextUtils.isEmpty(sBuilder.toString())) {
                                sBuilder.append(Constant.TIME_ARRAY[i][2]);
                            } else {
                                sBuilder.append("," + Constant.TIME_ARRAY[i][2]);
                            }
                        }
                    }
                    service_time = sBuilder.toString();
                    tv_service_time.setText("已设置");
                }
                break;
            case REQUEST_CITY:
                if (resultCode == RESULT_OK) {
                    // The city picker returns its choice under the "city" extra.
                    city_name = data.getStringExtra("city");
                    tv_service_city.setText(city_name);
                }
                break;
            case REQUEST_ADDRESS:
                if (resultCode == RESULT_OK) {
                    // The address picker returns a serialized AddressBean under "address"; the row
                    // shows it as name and detail separated by a colon.
                    addressBean = (AddressBean) data.getSerializableExtra("address");
                    tv_service_city.setText(addressBean.getAddress_name() + ":" + addressBean.getAddress_info());
                }
                break;
        }

    }

    /**
     * 检查输入的内容并发布服务
     */
    private void checkContentAndPublish() {
        // Checks run in a fixed order and stop at the first failure with a toast. Nothing is sent
        // until title, description, price, unit and type are set, plus city (type 1), address
        // (type 2), stock (type 4) or a time selection (types 1 to 3).
        if (TextUtils.isEmpty(skill)) {
            Tst.showShort(context, "标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(describe)) {
            Tst.showShort(context, "内容不能为空");
            return;
        }
        // Price is read from the field here, because unlike the other text inputs it has no
        // watcher keeping a field updated.
        price = et_price.getEditableText().toString();
        if (TextUtils.isEmpty(price)) {
            Tst.showShort(context, "价格不能为空");
            return;
        }
        if (TextUtils.isEmpty(unit)) {
            Tst.showShort(context, "单位不能为空");
            return;
        }
        if (service_type == -1) {
            Tst.showShort(context, "请选择服务类型");
            return;
        }
        if (service_type == 1 & TextUtils.isEmpty(city_name)) {
            Tst.showShort(context, "请选择服务地址");
            return;
        }
        if (service_type == 2 & addressBean == null) {
            Tst.showShort(context, "请指定服务地址");
            return;
        }
        // Type 4 needs a stock choice instead of a time selection; every other type needs a
        // non-empty time string.
        if (service_type == 4) {
            if (TextUtils.isEmpty(stock_thing)) {
                Tst.showShort(context, "请选择库存状态");
                return;
            }
        } else {
            if (TextUtils.isEmpty(service_time)) {
                Tst.showShort(context, "请选择时间");
                return;
            }
        }
        // Re-splits the photos right before submitting, so the upload set matches the grid even if
        // no change callback fired.
        subList2NetAndLocal();
        // With no new local photos, the update is sent at once; otherwise it is sent only after
        // the uploads finish in uploadImg.
        if (localImagePath.size() > 0) {
            showLoadingDialog();
            compressedPhotoBeans.clear();
            AsyncTask<Void, Integer, String> task = new AsyncTask<Void, Integer, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    for (int i = 0; i < localImagePath.size(); i++) {//将压缩包保存到一个自己的私有路径下
                        // Each target name combines the index and the current time in
                        // milliseconds, so files from one submit do not collide with each other or
                        // with an earlier submit.
                        String tempPath = getExternalCacheDir().getAbsolutePath() + File.separator + i + "aibang" + System.currentTimeMillis() + ".jpg";
                        compressedPhotoBeans.add(tempPath);
                    }
                    // Runs on the background thread because compressing images is slow. Target
                    // paths and source paths are passed as two lists in matching order.
                    ImageUtils.compressedImageListPathNoSub(compressedPhotoBeans, localImagePath);
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // onPostExecute runs on the main thread and starts one upload per compressed
                    // file; the uploads run concurrently and may finish in any order.
                    for (int i = 0; i < compressedPhotoBeans.size(); i++) {
                        uploadImg(i, compressedPhotoBeans.get(i));
                    }
                }
            };
            task.execute();
        } else {
            publishService();
        }
    }

    /**
     * 上传图片
     *
     * @param path
     */
    private void uploadImg(final int position, String path) {
        // The HttpUtils constructor argument is a timeout in milliseconds, here 50 seconds for
        // file uploads.
        HttpUtils httpUtils = new HttpUtils(50000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", "image");
        params.addBodyParameter("token", "YOUR_API_TOKEN");
        File file = new File(path);
        params.addBodyParameter("image", file);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service-host.example/O2OServer/add_attach.html", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On "ok", the returned server path is added to netImagePath. Since photos
                        // complete in any order, this list can end up in a different order than
                        // the grid.
                        if (jsonObject.getString("result").equals("ok")) {
                            JSONObject responseJsonObject = jsonObject.getJSONObject("Response");
                            String netLogo = responseJsonObject.getString("image");
                            netImagePath.add(netLogo);
                            L.e("publish_service_upload:", "publish_task_upload:position:" + position + "URL:" + netLogo);
                            // The update is sent once the uploaded-path count equals the number of
                            // real photos. For example, with 2 server images and 3 new ones,
                            // photoBeans has 6 entries; after the third successful upload
                            // netImagePath reaches 5 = 6 - 1, and publishService runs.
                            if (netImagePath.size() == photoBeans.size() - 1) {
                                publishService();
                            }
                        } else if (jsonObject.getString("result").equals("fail")) {
                            // A "fail" reply shows the server's errorText and closes the loading
                            // dialog, so publishService is not reached for this submit.
                            JSONObject responseObject = jsonObject.getJSONObject("Response");
                            String errtext = responseObject.getString("errorText");
                            Tst.showShort(context, errtext);
                            missLoadingDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

                // A network failure only closes the loading dialog; the count in onSuccess is then
                // never reached, so the update is not sent.
                missLoadingDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * 发布服务
     */
    private void publishService() {
        // Sends the whole form as one POST with a 5-second timeout. skill_id and classify_id come
        // from the edited bean, so the server updates that record and does not create a new one.
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("member_id", MyApp.userBean.getId());
        params.addBodyParameter("skill_id", minePublishedServiceBean.getId());
        params.addBodyParameter("classify_id", minePublishedServiceBean.getClassify_id());
        params.addBodyParameter("title", skill);
        params.addBodyParameter("describe", describe);
        params.addBodyParameter("price", price + "");
        params.addBodyParameter("unit", unit);
        params.addBodyParameter("service_method", service_type + "");
        // Empty defaults are added first. The branches below then add time_array for types 1 to 3,
        // or stock for type 4.
        params.addBodyParameter("time_array", "");
        params.addBodyParameter("city_name", city_name);
        params.addBodyParameter("address_id", "");
        params.addBodyParameter("token", "YOUR_API_TOKEN");
        params.addBodyParameter("stock", "");
        if (service_type == 1) {
            params.addBodyParameter("time_array", service_time);
        } else if (service_type == 2) {
            params.addBodyParameter("time_array", service_time);
        } else if (service_type == 3) {
            params.addBodyParameter("time_array", service_time);
        } else if (service_type == 4) {
            params.addBodyParameter("stock", stock_thing);
        }
        // If addressBean is set, its address_info is added under address_id, unless that text is
        // an empty string.
        if (addressBean != null) {
            if (!"".equals(addressBean.getAddress_info())) {
                params.addBodyParameter("address_id", addressBean.getAddress_info());

            }
        }

        // Server image paths are sent as one JSON array string serialized with the app's shared
        // Gson; with no images the parameter is left out.
        if (netImagePath.size() > 0) {
            String image = MyApp.gson.toJson(netImagePath);
            params.addBodyParameter("image", image);
        }
        String url = "http://www.service-host.example/O2oserver/ActionServlet?path=update_myskill";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                tv_title_right.setClickable(true);
                btn_submit.setClickable(true);
                String result = arg0.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On success the screen closes. onDestroy then clears the shared photo
                        // selection and time list.
                        if (jsonObject.getString("result").equals("ok")) {
                            Tst.showShort(context, "编辑服务成功");
                            missLoadingDialog();
                            finish();
                        } else if (jsonObject.getString("result").equals("fail")) {
                            JSONObject responseObject = jsonObject.getJSONObject("Response");
                            String errtext = responseObject.getString("errorText");
                            Tst.showShort(context, errtext);
                            missLoadingDialog();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                tv_title_right.setClickable(true);
                btn_submit.setClickable(true);
                missLoadingDialog();
            }
        });
    }

    /**
     * 获取所有的类型
     */
    private void getCategory() {
        // Loads all categories with a 15-second timeout; a failed request is ignored, so the
        // category label keeps its layout text.
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.service-host.example/O2OServer/ActionServlet?path=get_all_category&token=YOUR_API_TOKEN", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!TextUtils.isEmpty(arg0.result)) {
                    try {
                        // "<br>" sequences are removed from the body before it is parsed as JSON.
                        String result = arg0.result.replaceAll("<br>", "");
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("result").equals("ok")) {
                            JSONObject jsonObjectResponse = jsonObject.getJSONObject("Response");
                            serviceTypeList = MyApp.gson.fromJson(jsonObjectResponse.getString("DataList"), new TypeToken<List<ServiceTypeBean>>() {
                            }.getType());
                            if (serviceTypeList == null || serviceTypeList.size() == 0) {
                                Tst.showShort(context, "获取列表失败");
                            } else {
                                // Compares each category id with the service's classify_id; if
                                // several match, the last match's title is shown.
                                for (ServiceTypeBean bean : serviceTypeList) {
                                    if (bean.getId().equals(minePublishedServiceBean.getClassify_id())){
                                        txt_skill_type.setText(bean.getTitle());
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }

    /**
     * Handles every click on this screen by view id. Submit paths are guarded by ButtonUtil
     * against rapid repeat taps.
     */
    private class SkillClick implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    // The bottom button and the title-bar action both lead to the same validation
                    // and submit path.
                    if (!ButtonUtil.isFastDoubleClick(v.getId())) {
                        checkContentAndPublish();
                    }
                    break;
                case R.id.iv_title_back:
                    onBackPressed();
                    break;
                case R.id.tv_title_right:
                    if (!ButtonUtil.isFastDoubleClick(v.getId())) {
                        Tst.showShort(PublishedSkillEditActivity.this, "发布");
                        checkContentAndPublish();
                    }
                    break;
                case R.id.rlayout_type1:
                    setTab(1);
                    break;
                case R.id.rlayout_type2:
                    setTab(2);
                    break;
                case R.id.rlayout_type3:
                    setTab(3);
                    break;
                case R.id.rlayout_type4:
                    setTab(4);
                    break;
                case R.id.rl_service_time:
                    // The pre-filled list is handed to the time picker only when the service came
                    // with saved slots; otherwise the picker keeps whatever list it already holds.
                    if (flag) {
                        TimeManagerActivity.timeList = timeList;
                    }
                    TimeManagerActivity.actionStartForResult(PublishedSkillEditActivity.this, REQUEST_TIME);
                    break;
                case R.id.rl_service_city:
                    // Type 1 picks a city; any other type reaching this row (only type 2 shows it)
                    // picks a saved address.
                    if (service_type == 1) {
                        CityChoiceActivity.actionStartForResult(PublishedSkillEditActivity.this, REQUEST_CITY);
                    } else {
                        AddressChoiceActivity_wg.actionStartForResult(PublishedSkillEditActivity.this, REQUEST_ADDRESS);
                    }
                    break;
                // The two stock buttons act as a pair: choosing one highlights it, greys the
                // other, sets stock_thing and shows the matching hint.
                case R.id.tv_stock1:
                    stock_thing = "有现货";
                    tv_stock1.setBackgroundResource(R.drawable.corner_publish_stoken_select);
                    tv_stock2.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
                    tv_stock1.setTextColor(getResources().getColor(android.R.color.black));
                    tv_stock2.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    tv_stock_title_warn.setText("选择有现货,买家下单后请尽快安排发货");
                    break;
                case R.id.tv_stock2:
                    stock_thing = "需定制";
                    tv_stock1.setBackgroundResource(R.drawable.corner_publish_stoken_normal);
                    tv_stock2.setBackgroundResource(R.drawable.corner_publish_stoken_select);
                    tv_stock1.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    tv_stock2.setTextColor(getResources().getColor(android.R.color.black));
                    tv_stock_title_warn.setText("选择需定制,买家下单后请尽快开始定制");
                    break;
                // Opens the agreement screen, passing 3 as its argument.
                case R.id.tv_xieyi_main:
                    AboutXY.actionActivity(PublishedSkillEditActivity.this, 3);
                    break;
            }
        }

    }

}
