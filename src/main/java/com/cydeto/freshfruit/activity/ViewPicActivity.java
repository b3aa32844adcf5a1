/*
 * Displays one image passed in the "pic" extra. When the isChatImg extra is true, the string is
 * used as a complete URL; otherwise it is appended to the file-server download prefix.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;

/**
 * 图片查看页面
 */
public class ViewPicActivity extends CommonTitleYesActivity {
    private boolean isChatImg = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pic);
        setTitleText("查看图片");
        ImageView iv = (ImageView) findViewById(R.id.pic);
        // Defaults to false when the extra is absent, so the prefixed file-server path is used.
        isChatImg = getIntent().getBooleanExtra("isChatImg", false);
        if(isChatImg){
            ImageUtil.setImage(mContext, iv, getIntent().getStringExtra("pic"));
        }else{
            ImageUtil.setImage(mContext, iv, new StringBuilder(String.valueOf(Constant.URL.FileServer.DOWNLOAD_PIC_PATH)).append(getIntent().getStringExtra("pic")).toString());
        }
    }
}
