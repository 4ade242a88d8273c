/*
 * Lets the user pick which of morning, afternoon and night are enabled for each weekday, and hands
 * the result back to the caller through the static timeList. initData builds seven all-enabled
 * entries on first use, then deep-copies them into editList. A grid adapter and a list adapter
 * share that copy. Confirm writes editList back into timeList and returns RESULT_OK. The title
 * back button returns RESULT_CANCELED and leaves timeList unchanged.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.TimeGridAdapter;
import com.calrobex.aibang.adapter.TimeLvAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.TimeBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间管理界面
 */
public class TimeManagerActivity extends BaseActivity{
    private ImageView iv_title_back;//返回
    private TextView tv_title_center;//标题
    private TextView tv_title_right;//确定
    private GridView gview_time;//时间网格
    private ListView lview_time;//星期列表

    private Activity context;
    private TimeManagerClick click;
    private TimeGridAdapter<TimeBean> timeGridAdapter;
    private TimeLvAdapter<TimeBean> timeLvAdapter;
    /**
     * 界面传递数据
     */
    public static List<TimeBean> timeList;
    /** 编辑中的副本,点确定才写回 timeList */
    private List<TimeBean> editList;

    /**
     * The Intent carries no extras, so the caller reads the chosen times from timeList after
     * getting RESULT_OK in onActivityResult.
     */
    public static void actionStartForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, TimeManagerActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manager);
        // initView must run first, since initData sets adapters on the views and passes the
        // context field to them.
        initView();
        initData();
    }

    /**
     * 时间默认开启
     */
    private void initTimeList() {
        // The static list lives as long as the process, so defaults are built only once and later
        // launches show the last confirmed values.
        if (timeList == null) {
            timeList = new ArrayList<>();
        }else {
            return;
        }

        for (int i = 0; i < 7; i++) {
            TimeBean bean = new TimeBean();
            bean.setMorning(true);
            bean.setAfternoon(true);
            bean.setNight(true);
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

    private void initData() {
        initTimeList();
        // Serializing to JSON and parsing back gives editList new TimeBean objects, so toggles
        // made in the adapters do not reach timeList before confirm.
        editList = MyApp.gson.fromJson(MyApp.gson.toJson(timeList), new TypeToken<List<TimeBean>>() {
        }.getType());
        // Both adapters hold the same editList, so an edit made through one is seen by the other.
        timeGridAdapter = new TimeGridAdapter<>(context, editList, R.layout.item_gridview_time);
        timeLvAdapter = new TimeLvAdapter<>(context, editList, R.layout.item_lv_time);
        gview_time.setAdapter(timeGridAdapter);

        // The grid is not told about changes made in the list, so this callback refreshes both
        // views.
        timeLvAdapter.setOnTimeChangeedListener(new TimeLvAdapter.TimeChangeedListener() {
            @Override
            public void TimeChangeed() {
                timeGridAdapter.notifyDataSetChanged();
                timeLvAdapter.notifyDataSetChanged();
            }
        });
        lview_time.setAdapter(timeLvAdapter);
    }

    private void initView() {
        context = this;
        click = new TimeManagerClick();
        iv_title_back = (ImageView)findViewById(R.id.iv_title_back);
        tv_title_center = (TextView)findViewById(R.id.tv_title_center);
        tv_title_right = (TextView)findViewById(R.id.tv_title_right);
        tv_title_center.setText("时间管理");
        tv_title_right.setText("确定");
        gview_time = (GridView)findViewById(R.id.gview_time);
        lview_time = (ListView)findViewById(R.id.lview_time);

        iv_title_back.setOnClickListener(click);
        tv_title_right.setOnClickListener(click);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class TimeManagerClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_back:
                    setResult(RESULT_CANCELED);
                    onBackPressed();
                    break;
                case R.id.tv_title_right:
                    // Clearing and refilling keeps the same list instance, so any holder of a
                    // timeList reference sees the confirmed values.
                    timeList.clear();
                    timeList.addAll(editList);
                    setResult(RESULT_OK);
                    onBackPressed();
                    break;
            }
        }
    }
}
