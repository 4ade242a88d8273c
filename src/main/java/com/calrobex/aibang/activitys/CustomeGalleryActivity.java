/*
 * Picks local images from the media store, grouped by folder. scanImages fills a map from folder
 * to file names, onCreate opens the folder with the most images, and tapping the folder label
 * switches folders. The selection lives in the adapter's static mSelectedImage list; this screen
 * reads it for the title count and appends to it after a camera shot, and callers read it after
 * RESULT_OK. The static requestType is read by showCount and onClick, so it is set from the intent
 * before either runs.
 */
package com.calrobex.aibang.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择本机图片:requestType 0多选(最多6张,点"完成"返回),1单选(点一张即返回).
 * 选中的完整路径在CustomeGalleryAdapter.mSelectedImage里,结果RESULT_OK不带数据
 */
public class CustomeGalleryActivity extends BaseActivity implements View.OnClickListener {
	public static final int MAX_COUNT = 6;
	/** 0:多选;1:单选 */
	public static int requestType = 0;
	/** 拍照保存的文件 */
	public static File tempFile;
	/**
	 * Request code for the camera result in onActivityResult; the photo is expected in the static
	 * tempFile.
	 */
	private static final int REQUEST_CAMERA = 0;
	private TextView tv_title_center, tv_title_right, txt_gallery_dir;
	private GridView gv_gallery;
	/** 文件夹 -> 其中的图片文件名 */
	private Map<String, List<String>> dirs = new LinkedHashMap<String, List<String>>();

	public static void actionStartForResult(Activity context, int requestCode, int requestType) {
		Intent intent = new Intent(context, CustomeGalleryActivity.class);
		intent.putExtra("requestType", requestType);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custome_gallery);
		requestType = getIntent().getIntExtra("requestType", 0);
		// In multi-select mode the shared list is not cleared, so images picked on an earlier
		// visit still show in the title counter.
		if (requestType == 1) {// 单选的调用者取get(0),先清空
			CustomeGalleryAdapter.mSelectedImage.clear();
		}
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		txt_gallery_dir = (TextView) findViewById(R.id.txt_gallery_dir);
		gv_gallery = (GridView) findViewById(R.id.gv_gallery);
		tv_title_right.setText(requestType == 0 ? "完成" : "");
		tv_title_right.setOnClickListener(this);
		txt_gallery_dir.setOnClickListener(this);
		showCount();
		scanImages();
		// The strict greater-than keeps the first folder on a tie, and because rows arrive newest
		// first, the first key is the folder of the most recently modified image. For example,
		// Camera 5, Download 5 and Screenshots 3, inserted in that order, give Camera.
		String biggest = null;// 默认显示图片最多的文件夹
		for (String dir : dirs.keySet()) {
			if (biggest == null || dirs.get(dir).size() > dirs.get(biggest).size()) {
				biggest = dir;
			}
		}
		showDir(biggest);
	}

	/** 从媒体库读所有图片,按文件夹分组 */
	private void scanImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			// Each row holds one full file path. Rows whose path has no parent are skipped, and a
			// null cursor or a caught exception leaves the map empty, which later shows the "no
			// images" label.
			while (cursor != null && cursor.moveToNext()) {
				File file = new File(cursor.getString(0));
				String dir = file.getParent();
				if (dir == null) {
					continue;
				}
				if (!dirs.containsKey(dir)) {
					dirs.put(dir, new ArrayList<String>());
				}
				dirs.get(dir).add(file.getName());
			}
		} catch (Exception e) {// 没有存储权限等
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void showDir(String dir) {
		// A null folder, meaning the scan found nothing, gives an empty grid and an empty path for
		// the adapter.
		List<String> names = dir == null ? new ArrayList<String>() : dirs.get(dir);
		CustomeGalleryAdapter adapter = new CustomeGalleryAdapter(this, names, R.layout.item_custome_gallery,
				dir == null ? "" : dir);
		adapter.setOnPhotoCountChangeListener(new CustomeGalleryAdapter.PhotoCountChangeListener() {
			@Override
			public void change() {
				showCount();
			}
		});
		gv_gallery.setAdapter(adapter);
		txt_gallery_dir.setText(dir == null ? "没有图片" : new File(dir).getName() + "(" + names.size() + "张)");
	}

	private void showCount() {
		if (requestType == 0) {
			tv_title_center.setText("选择图片(" + CustomeGalleryAdapter.mSelectedImage.size() + "/" + MAX_COUNT + ")");
		} else {
			tv_title_center.setText("选择图片");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			onBackPressed();
			break;
		case R.id.tv_title_right:
			if (requestType == 0) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.txt_gallery_dir:// 切换文件夹
			// The chooser opens only when there are at least two folders. dirPaths and dirNames
			// share indexes, so the tapped position maps back to the full folder path.
			if (dirs.size() > 1) {
				final String[] dirPaths = dirs.keySet().toArray(new String[dirs.size()]);
				String[] dirNames = new String[dirPaths.length];
				for (int i = 0; i < dirPaths.length; i++) {
					dirNames[i] = new File(dirPaths[i]).getName() + "(" + dirs.get(dirPaths[i]).size() + "张)";
				}
				new AlertDialog.Builder(this).setItems(dirNames, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDir(dirPaths[which]);
					}
				}).show();
			}
			break;
		default:
			break;
		}
	}

	/** 拍照返回:加入已选,直接返回 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the camera deletes the temp file. Success adds its absolute path and returns
		// at once, in either selection mode.
		if (requestCode == REQUEST_CAMERA && tempFile != null) {
			if (resultCode == RESULT_OK) {
				CustomeGalleryAdapter.mSelectedImage.add(tempFile.getAbsolutePath());
				setResult(RESULT_OK);
				finish();
			} else {
				tempFile.delete();
			}
		}
	}
}
