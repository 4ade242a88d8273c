/*
 * Backs a photo picker grid in which position 0 is a camera cell and each later position shows one
 * file from a folder, one place behind its data index. Picked photos are kept as full paths
 * (folder, "/", file name) in a static list shared by all instances, capped at six in the camera
 * and multi-select paths. Each change calls a listener that the owner must register through
 * setOnPhotoCountChangeListener before any photo is tapped. In single-pick mode a tap records the
 * path, sets RESULT_OK and finishes the hosting activity. The camera cell stores its target file
 * in CustomeGalleryActivity.tempFile before starting the capture intent.
 */
package com.calrobex.aibang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.activitys.CustomeGalleryActivity;
import com.calrobex.aibang.utils.CommonAdapterPhoto;
import com.calrobex.aibang.utils.Tst;
import com.calrobex.aibang.utils.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public  class CustomeGalleryAdapter
        extends CommonAdapterPhoto<String>
{
    /**
     * 用户选择的图片，存储为图片的完整路径
     */
    public static List<String> mSelectedImage = new LinkedList<String>();

    /**
     * 文件夹路径
     */
    private String mDirPath;

    @Override
    public int getCount() {
        // One extra cell for the camera tile, so 10 files give 11 cells.
        return super.getCount()+1;
    }

    public interface PhotoCountChangeListener{
        public  void change();
    }

    private PhotoCountChangeListener photoCountChangeListener;


    public CustomeGalleryAdapter(Activity context, List<String> mDatas, int itemLayoutId, String dirPath)
    {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
    }

    @Override
    public String getItem(int position) {
        String item = null;
        // Cell positions are one ahead of data indexes: position 3 returns index 2, position 0
        // also maps to index 0, and an empty or null list gives null.
        if (mDatas!=null&&mDatas.size()>0){
             item = super.getItem(position > 0 ? position - 1 : 0);
        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public void convert(final ViewHolder helper, final String item,final int position)
    {
        final    ImageView mImageView = helper.getView(R.id.id_item_image);
        final   ImageView mSelect = helper.getView(R.id.id_item_select);
        // Cleared at the start of every bind so a recycled cell does not keep the dimming of a
        // photo selected earlier.
        mImageView.setColorFilter(null);
        if (position == 0) {
            mSelect.setVisibility(View.GONE);
            // 设置照相Image
            mImageView.setImageResource(R.drawable.take_photo);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedImage.size()>=6){
                        Tst.showShort(mContext,"最多只能选择6张图片哟");
                    }else {
                        takePhotoFromCamera("aibang", "tempFile" + System.currentTimeMillis() + ".jpg");
                    }
                }
            });
        } else {
            // 设置Image,ImageView的颜色
            helper.setImageResource(R.id.id_item_image ,R.drawable.pictures_no);
            // 设置选择框
            helper.setImageResource(R.id.id_item_select ,R.drawable.picture_unselected);
            // 设置图片
            helper.setImageByUrl(R.id.id_item_image, mDirPath+"/"+mDatas.get(position - 1));
            mSelect.setVisibility(View.VISIBLE);
            mImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    //处理多选模式
                    if (CustomeGalleryActivity.requestType ==0){
                        // Multi-select toggles the photo: a selected path is removed and undimmed,
                        // otherwise it is added only while fewer than six are picked.
                        if (mSelectedImage.contains(mDirPath+"/"+mDatas.get(position - 1)))
                        {
                            mSelectedImage.remove(mDirPath+"/"+mDatas.get(position - 1));
                            // change() is called with no null check, so the listener must already
                            // be set.
                            photoCountChangeListener.change();
                            mSelect.setImageResource(R.drawable.picture_unselected);
                            mImageView.setColorFilter(null);
                        } else
                        {
                            if (mSelectedImage.size()>=6){//最多选6张图片
                                Tst.showShort(mContext,"最多只能选择6张图片哟");
                            }else {
                                mSelectedImage.add(mDirPath+"/"+mDatas.get(position - 1));
                                photoCountChangeListener.change();
                                mSelect.setImageResource(R.drawable.pictures_selected);
                                // #77000000 is a semi-transparent black overlay that marks a
                                // selected photo.
                                mImageView.setColorFilter(Color.parseColor("#77000000"));
                            }
                        }
                    }else{  //单选模式
                        // Single-pick mode adds the path without checking the cap or duplicates,
                        // then closes the picker with RESULT_OK.
                        mSelectedImage.add(mDirPath+"/"+mDatas.get(position - 1));
                        photoCountChangeListener.change();
                        mSelect.setImageResource(R.drawable.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                        mContext.setResult(Activity.RESULT_OK);
                        mContext.finish();
                    }
                }
            });

        }

        // Re-applies the selected look after the resets above whenever this item's full path is
        // already in the shared list.
        if (mSelectedImage.contains(mDirPath+"/"+item)){
            mSelect.setImageResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }



    /**
     * Creates the folder under external storage if needed and replaces any old file of that name
     * with a new empty one. It then asks a camera app to write the photo there, with the result
     * returning to the hosting activity under request code 0. On IOException the stack trace is
     * printed and no camera is started.
     */
    public void takePhotoFromCamera(String dir, String fileName) {
        File fileDir = new File(Environment.getExternalStorageDirectory(), dir);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File file = new File(fileDir, fileName);
        // Set before the file is created, so the activity can find the capture when the result
        // returns.
        CustomeGalleryActivity.tempFile = file;
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            Intent carmerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            carmerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            mContext.startActivityForResult(carmerIntent, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public void setOnPhotoCountChangeListener(PhotoCountChangeListener listener){
        this.photoCountChangeListener = listener;
    }

}
