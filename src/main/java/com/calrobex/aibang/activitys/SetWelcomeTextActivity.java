/*
 * Shows an editor for a welcome message with a live character counter measured against 250. The
 * back icon leaves the screen, and confirm shows a toast.
 */
package com.calrobex.aibang.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.customclass.MyTextWatcher;
import com.calrobex.aibang.utils.Tst;

public class SetWelcomeTextActivity extends BaseActivity implements View.OnClickListener{

	private ImageView	iv_title_back;
	private TextView	tv_title_center;
	private TextView	tv_title_right;
	private EditText	etext_welcome;
	private TextView	txt_content_number;
	/**
	 * A plain start; no result is returned to the caller.
	 */
	public static void actionStart(Context context){
		Intent intent = new Intent(context,SetWelcomeTextActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_welcome_text);
		initView();
		initEvent();
	}

	private void initEvent() {
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		etext_welcome.addTextChangedListener(new MyTextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) {
				super.afterTextChanged(arg0);
				String  str = arg0.toString();
				// The counter changes only after an edit, so its first value comes from the
				// layout. For example, "hello" shows "5/250". The 250 is only displayed here; this
				// code does not cap the input.
				if(TextUtils.isEmpty(str)){
					txt_content_number.setText("0/250");
				}else{
					txt_content_number.setText(str.length()+"/250");
				}
			}
		});
		
	}

	private void initView() {
		iv_title_back = (ImageView)findViewById(R.id.iv_title_back);
		tv_title_center = (TextView)findViewById(R.id.tv_title_center);
		tv_title_right = (TextView)findViewById(R.id.tv_title_right);
		etext_welcome = (EditText)findViewById(R.id.etext_welcome);
		txt_content_number = (TextView)findViewById(R.id.txt_content_number);
		tv_title_center.setText("欢迎语");
		tv_title_right.setText("确定");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.tv_title_right:
			Tst.showShort(context,"点击了确定");
			break;
		}
	}
}
