/*
 * Lets the user score and comment on an order. The score comes from the rating bar and the text
 * from the edit box, and both must be given before the comment is POSTed with the order id from
 * the intent and the signed-in user's id. On an "ok" reply the screen sets RESULT_OK and finishes.
 * On "fail" it shows the server's error text and stays open. It is started for a result so that
 * the caller can tell a comment was saved.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.utils.Tst;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * FileName:CommentServiceActivity.java
 * <p>
 * Description:  评论服务
 */

public class CommentServiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_title_back;
    private TextView tv_title_center;
    private EditText etxt_comment;
    private RatingBar ratingbar_comment;
    private TextView txt_level;
    private TextView txt_submit;
    private String orderId;

    /**
     * -1 means no score chosen yet, and checkContentAndSubmit refuses to submit while it stays -1.
     */
    private int level = -1;

    /**
     * 跳转到评论界面
     * @param context
     * @param orderId
     */
    public static void actionStart(Activity context, String orderId, int requestCode) {
        Intent i = new Intent(context, CommentServiceActivity.class);
        i.putExtra("orderId", orderId);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_service);
        // The order id is read before the views are set up; it is null if the activity was started
        // without the extra.
        orderId = getIntent().getStringExtra("orderId");
        initView();
        initEvent();
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
        ratingbar_comment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is cast to int, which drops any fraction: 3.5 stars gives 3. A
                // rating of 0 gives level 0, which is not -1 and so counts as chosen.
                level = (int) rating;
                txt_level.setText(level + "分");
            }
        });
    }

    private void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        etxt_comment = (EditText) findViewById(R.id.etxt_comment);
        ratingbar_comment = (RatingBar) findViewById(R.id.ratingbar_comment);
        txt_level = (TextView) findViewById(R.id.txt_level);
        txt_submit = (TextView) findViewById(R.id.txt_submit);

        tv_title_center.setText("评价");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_submit:
                checkContentAndSubmit();
                break;
            case R.id.iv_title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 按提交按钮后检查条件和提交
     */
    private void checkContentAndSubmit() {
        String comment = etxt_comment.getText().toString();
        // The text is checked before the score, so only the first missing item is reported.
        if (TextUtils.isEmpty(comment))
            Tst.showShort(context, "请输入评论的内容");
        else if (level == -1)
            Tst.showShort(context, "请输入评分");
        else {
            // The score is sent as text, e.g. 4 becomes "4".
            String commnetLevel = level + "";//评论分数，请转换成字符串
            commentMyBuyedService(orderId, comment, commnetLevel);
        }
    }

    /**
     * 用这个作为提交成功的结果
     */
    private void setResult() {
        // Marks a successful submit and closes the screen in one step; called only after the
        // server replies "ok".
        setResult(RESULT_OK);
        finish();
    }


    /* 提交评论*/
    private void commentMyBuyedService(String orderID, String comment, String comment_level) {
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams params = new RequestParams();
        // MyApp.userBean must already hold the signed-in user.
        params.addBodyParameter("user_id", MyApp.userBean.getId());
        params.addBodyParameter("order_id", orderID);
        params.addBodyParameter("content", comment);
        params.addBodyParameter("token", "YOUR_API_TOKEN");
        params.addBodyParameter("comment_level", comment_level);

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.server.example/O2oserver/ActionServlet?path=comment_orders", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only "ok" closes the screen with RESULT_OK; a "result" that is neither
                        // "ok" nor "fail" leaves the screen open without any message.
                        if (jsonObject.getString("result").equals("ok")) {
                            Tst.showShort(context, "评价成功,感谢评价");
                            setResult();
                        } else if (jsonObject.getString("result").equals("fail")) {
                            // The server's message is read from Response.errorText and the user
                            // can edit and submit again.
                            String errtext = jsonObject.getJSONObject("Response").getString("errorText");
                            Tst.showShort(context, errtext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
