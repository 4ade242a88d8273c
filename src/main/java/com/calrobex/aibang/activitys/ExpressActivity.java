/*
 * Lets the user pick a courier name from the express_name string-array resource and returns it to
 * the caller. A tapped row sends it back under "expressName" with RESULT_OK and finishes. The
 * title back arrow or the back key returns RESULT_CANCELED. Callers start it through
 * actionStartForResult so the choice arrives in their onActivityResult.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.ExpressAdapter;

import java.util.Arrays;
import java.util.List;

public class ExpressActivity extends BaseActivity{

	
	private ListView lview_main;
	
	private ImageView iv_title_back;//标题 ：返回
	private TextView tv_title_center;//标题 ：标题栏
	
	private ExpressAdapter<String> expressAdapter;
	private List<String> express_name;
	
	public static void actionStartForResult(Activity context,int requestCode){
		Intent intent=new Intent(context,ExpressActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express);
		initView();initEvent();
	}
	
	private void initEvent() {
		
		String[] tempArray=getResources().getStringArray(R.array.express_name);
		// Arrays.asList gives a fixed-size list backed by the array, so the list position maps
		// directly to the resource entry.
		express_name=Arrays.asList(tempArray);
		expressAdapter=new ExpressAdapter<String>(context, express_name, R.layout.item_lv_express);
		lview_main.setAdapter(expressAdapter);
		
		lview_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent data = new Intent();
				data.putExtra("expressName", express_name.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {

		iv_title_back=(ImageView) findViewById(R.id.iv_title_back);
		tv_title_center=(TextView) findViewById(R.id.tv_title_center);

		lview_main=(ListView) findViewById(R.id.lview_main);

		tv_title_center.setText("选择快递公司");
	}

	@Override
	public void onBackPressed() {
		// The cancel result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
}
