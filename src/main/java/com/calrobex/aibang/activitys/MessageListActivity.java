/*
 * Shows the stored push messages of one category, which are loaded fresh from the local database
 * through DBUtil each time the screen resumes and handed to SystemMsgAdapter as PushMessage
 * objects. Tapping a row marks that message read in the database, keyed by its push time, and then
 * opens a detail screen chosen by the category and, for category "3", by the message's role. The
 * back arrow and any key press set RESULT_OK, so the screen that started this one through
 * actionStartForResult gets a result. The category field is filled in onResume, before any row can
 * be tapped.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.SystemMsgAdapter;
import com.calrobex.aibang.beans.PushMessage;
import com.calrobex.aibang.push.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
    private ImageView iv_title_back;
    private TextView tv_title_center;

    private ListView lv_main;
    /**
     * One list instance shared with the adapter for the activity's lifetime; it is cleared and
     * refilled on every resume.
     */
    private List<PushMessage> pushMessages = new ArrayList<>();
    private SystemMsgAdapter systemMsgAdapter;

    /**
     * Holds "1", "2" or "3" from the "type" extra, and picks both the title text and where a
     * tapped row leads.
     */
    private String type;
    /**
     * Request code handed to the announcement detail screen when a category "1" row is opened.
     */
    private static int REQUEST_ANNOUNCEMENT = 1;//活动公告
    private static int REQUEST_SYSTEM = 2;//系统通知
    private static int REQUEST_ORDER = 3;//订单动态

    /**
     * @param context     上下文对象
     * @param type        1：活动公告;2:系统通知;3:订单动态
     * @param requestCode 请求码
     */
    public static void actionStartForResult(Activity context, String type, int requestCode) {
        Intent intent = new Intent(context, MessageListActivity.class);
        // The "type" key is read back by initdata, which expects the extra to be present.
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_listview);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes read-state changes made by the row click show when the
        // user returns from a detail screen.
        initdata();
    }

    private void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        lv_main = (ListView) findViewById(R.id.lv_main);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PushMessage pushMessage = (PushMessage) systemMsgAdapter.getItem(position);
                DBUtil dbUtil = DBUtil.getInstance(MessageListActivity.this);
                // push_time serves as the key that identifies which stored message to mark as
                // read.
                dbUtil.updatePushStatus(pushMessage.getPush_time());
                dbUtil.close();

                if (type.equals("1")) {
                    AnnouncementDetailsActivity.actionStartForResult(MessageListActivity.this, pushMessage, REQUEST_ANNOUNCEMENT);
                } else if (type.equals("2")) {
                    ServiceInfoActivity.actionStart(MessageListActivity.this, pushMessage.getOrderid(), true);
                } else if (type.equals("3")) {
                    // Role "3" opens TaskInfoActivity with mode 1 and role "4" opens it with mode
                    // 0; any other role is parsed with Integer.valueOf and passed to
                    // OrderInfoActivity, so it must be numeric.
                    if (pushMessage.getRole().equals("3")) {
                        TaskInfoActivity.actionStart(context, pushMessage.getOrderid(), 1);
                    } else if (pushMessage.getRole().equals("4")) {
                        TaskInfoActivity.actionStart(context, pushMessage.getOrderid(), 0);
                    } else {
                        OrderInfoActivity.actionStart(context, pushMessage.getOrderid(), Integer.valueOf(pushMessage.getRole()));
                    }
                }
            }
        });
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before leaving so the caller's onActivityResult receives
                // RESULT_OK.
                setResult(RESULT_OK);
                onBackPressed();
            }
        });
    }

    private void initdata() {
        // getExtras() is used directly, so the activity relies on having been started through
        // actionStartForResult.
        type = getIntent().getExtras().getString("type");
        if (type.equals("1")) {
            tv_title_center.setText("活动公告");
        } else if (type.equals("2")) {
            tv_title_center.setText("系统通知");
        } else if (type.equals("3")) {
            tv_title_center.setText("订单动态");
        }
        // A new adapter is attached on each resume, wrapping the same pushMessages list.
        systemMsgAdapter = new SystemMsgAdapter(MessageListActivity.this, pushMessages);
        lv_main.setAdapter(systemMsgAdapter);


        // Emptying the list first keeps rows from piling up as duplicates when onResume runs
        // again.
        if (pushMessages != null & pushMessages.size() > 0) {
            pushMessages.clear();
        }
        DBUtil dbUtil = DBUtil.getInstance(MessageListActivity.this);

        // Each cursor row becomes one PushMessage, with columns looked up by name; for a null
        // cursor the list stays empty.
        Cursor cur = dbUtil.selectData(type);
        if (cur != null) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                int push_timeColumn = cur.getColumnIndex("push_time");
                int titleColumn = cur.getColumnIndex("title");
                int msgColumn = cur.getColumnIndex("msg");
                int msgtypeColumn = cur.getColumnIndex("msgtype");
                int orderidColumn = cur.getColumnIndex("orderid");
                int roleColumn = cur.getColumnIndex("role");
                int midColumn = cur.getColumnIndex("mid");
                int readstateColumn = cur.getColumnIndex("readstate");

                String push_time = cur.getString(push_timeColumn);
                String title = cur.getString(titleColumn);
                String msg = cur.getString(msgColumn);
                String msgtype = cur.getString(msgtypeColumn);
                String orderid = cur.getString(orderidColumn);
                String role = cur.getString(roleColumn);
                String mid = cur.getString(midColumn);
                String readstate = cur.getString(readstateColumn);

                PushMessage pushMessage = new PushMessage();
                pushMessage.setPush_time(push_time);
                pushMessage.setTitle(title);
                pushMessage.setMsg(msg);
                // msgtype is stored as text and parsed to an int here, so a non-numeric value
                // would throw.
                pushMessage.setMsgtype(Integer.valueOf(msgtype));
                pushMessage.setOrderid(orderid);
                pushMessage.setRole(role);
                pushMessage.setMid(mid);
                pushMessage.setReadstate(readstate);
                pushMessages.add(pushMessage);

                cur.moveToNext();
            }
        }
        systemMsgAdapter.addData(pushMessages);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This runs for every key, not only Back, and then passes the key on to the normal
        // handling.
        setResult(RESULT_OK);
        return super.onKeyDown(keyCode, event);
    }

}
