/*
 * Lets the user add or edit one growth stage of a fruit: a name, a date and a grid of uploaded
 * images, sent together with the fruit class id. A non-empty "progressId" extra switches to edit
 * mode, and the other extras fill the form and the grid. Images picked from the gallery or camera
 * are compressed by ImageUtil and uploaded at once, and the UUID handed back by the upload is kept
 * in mImgList ahead of a trailing add tile. Pressing ok joins the UUIDs into a comma list and
 * posts it to one endpoint for both modes, adding "id" only when editing.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ImageAddAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddImage;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.SelectDateListener;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectDateUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FGridView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 添加水果生长过程
 */
public class AddFruitProcessActivity extends CommonTitleYesActivity implements AdapterView.OnItemClickListener {
    private EditText nameEt;
    private TextView timeTV;
    private FGridView processGridView;
    private ImageAddAdapter imageAddAdapter;
    private Bitmap addBitmap;
    /**
     * Set when the list reached seven entries and the add tile was dropped; a later delete reads
     * it to put the add tile back.
     */
    private boolean isAddImage;
    /**
     * Comma-joined image UUIDs, rebuilt from mImgList on every ok press.
     */
    private String picids = "";
    /**
     * Grid items: uploaded or pre-filled images followed by the add tile. The upload path caps it
     * at six images by dropping the add tile.
     */
    private List<AddImage> mImgList;
    /**
     * Camera output path handed to the picker dialog; request code 1 reads the captured image back
     * from here.
     */
    private String picPath;
    private String classId;
    private Bitmap imageBitmap;
    //修改
    private String progressId;
    private String progressName;
    private String createTime;
    private ArrayList<String> picArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fruit_process);

        classId = getIntent().getStringExtra("classId");
        // A non-empty progressId marks edit mode for the title and for addOrUpdateProgress.
        progressId = getIntent().getStringExtra("progressId");
        progressName = getIntent().getStringExtra("progress_name");
        createTime = getIntent().getStringExtra("create_time");
        picArray = getIntent().getStringArrayListExtra("pic_list");

        if (!TextUtils.isEmpty(progressId)) {
            setTitleText("修改水果生长过程");
        } else {
            setTitleText("添加水果生长过程");
        }

        picPath = DirManager.getCameraCaptureFilePath(mContext);
        TextView ok = (TextView) findViewById(R.id.ok);
        nameEt = (EditText) findViewById(R.id.name);
        timeTV = (TextView) findViewById(R.id.time);
        timeTV.setOnClickListener(this);
        ok.setOnClickListener(this);
        processGridView = (FGridView) findViewById(R.id.process_gv);
        addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_pic);
        mImgList = new ArrayList<>();

        //修改
        if (!TextUtils.isEmpty(progressName)) {
            nameEt.setText(progressName);
        }
        if (!TextUtils.isEmpty(createTime)) {
            timeTV.setText(createTime);
        }
//		补充数据
        if (picArray != null && picArray.size() > 0) {
            for (int i = 0; i < picArray.size(); i++) {
                AddImage mImage = new AddImage();
                mImage.setId(i);
                mImage.setAddImage(false);
                mImage.setImageUUID(picArray.get(i));
                mImgList.add(mImage);
            }
        }

        // The add tile always gets id 10 and the add flag; validation treats a list holding only
        // this tile as having no images.
        AddImage image = new AddImage();
        image.setId(10);
        image.setAddImage(true);
        image.setBmp(addBitmap);
        mImgList.add(image);

        imageAddAdapter = new ImageAddAdapter(mContext, mImgList);
        processGridView.setAdapter(imageAddAdapter);
        processGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                //空数据判断
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    NotificationToast.toast(mContext, "生产过程名称不能为空");
                    return;
                }
                String time = timeTV.getText().toString().trim();
                if (TextUtils.isEmpty(time)) {
                    NotificationToast.toast(mContext, "时间不能为空");
                    return;
                }
                // A size of 1 means only the add tile is left.
                if (mImgList.size() <= 1) {
                    NotificationToast.toast(mContext, "图片不能为空");
                    return;
                }
                picids = "";
                for (int i = 0; i < mImgList.size(); i++) {
                    // Entries with an empty or literal "null" UUID, such as the add tile, which is
                    // never given one, are skipped. Two images "a" and "b" give "a,b," with a
                    // trailing comma.
                    if (TextUtils.isEmpty(mImgList.get(i).getImageUUID())
                            || "null".equals(mImgList.get(i).getImageUUID())) {
                    } else {
                        picids += mImgList.get(i).getImageUUID();
                        picids += ",";
                    }
                }
                // Catches a list whose images all lack a UUID.
                if (TextUtils.isEmpty(picids)) {
                    NotificationToast.toast(mContext, "图片不能为空");
                    return;
                }

                //判断是添加还是修改
                if (!TextUtils.isEmpty(progressId)) {
                    addOrUpdateProgress(false);
                } else {
                    addOrUpdateProgress(true);
                }

                break;
            case R.id.time:
                SelectDateUtil.showSelectDateDialog(mContext, new SelectDateListener() {

                    @Override
                    public void onSelectDate(String year, String month, String date) {
                        // The date is shown as year-month-date from the picker's strings and sent
                        // unchanged as creatDate.
                        timeTV.setText(year + "-" + month + "-" + date);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is a gallery pick read from the result intent and 1 is a camera capture
        // read from picPath; both are compressed and rotated before upload, and a cancelled result
        // does nothing.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                String imgPath = SelectPicUtil.getImageFileFromGalleryData(mContext, data);
                //压缩后并旋转后的图片
                String decodeImg = ImageUtil.decodeImg(mContext, imgPath);

                //上传到服务器
                submitImage(decodeImg);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String decodeImg = ImageUtil.decodeImg(mContext, picPath);
                submitImage(decodeImg);
            }
        }
    }

    /**
     * Uploads the file; the grid entry is created in the upload callback, so nothing appears in
     * the grid before the upload finishes.
     */
    private void submitImage(final String imgPath) {
        NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, new File(imgPath),
                new UploadPicCallBack() {

                    @Override
                    public void uploadFinish(String uuid) {
                        //接收到服务器的数据，设置到mImage中
                        AddImage addImage = new AddImage();
                        addImage.setBmp(imageBitmap);
                        addImage.setImageUrl(picPath);
                        // The id is the list size before adding, minus one for the add tile: with
                        // two images and the add tile, the new image gets id 2.
                        addImage.setId(mImgList.size() - 1);
                        addImage.setAddImage(false);
                        addImage.setImageUUID(uuid);
                        mImgList.add(addImage);
                        // Trace: five images plus the add tile at index 5 make six entries; the
                        // sixth upload brings the size to 7, and remove(5) drops the add tile,
                        // leaving six images with isAddImage set.
                        if (mImgList.size() == 7) {
                            isAddImage = true;
                            mImgList.remove(5);
                        }
                        // The sort uses AddImage's own ordering to place the new image among the
                        // others.
                        Collections.sort(mImgList);
                        imageAddAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The add tile does nothing while the list is at 7 or more entries; images can still be
        // deleted in that state.
        if (mImgList.size() < 7 || !mImgList.get(position).getAddImage()) {
            if (mImgList.get(position).getAddImage()) {
                //用户点击添加按钮
                SelectPicUtil.showSelectPicDialog(this, picPath);
            } else {
                //点击删除
                final int deletePosition = position;
                String[] strs = {"取消", "删除"};
                CommonDialog.create(mContext, strs, "要删除上传图片吗？", new BtnClickListener() {

                    @Override
                    public void btnRight() {
                        mImgList.remove(deletePosition);
                        // After a delete from a full grid the add tile is appended again at the
                        // end with id 10, and the flag is cleared so uploads can resume.
                        if (isAddImage) {
                            isAddImage = false;
                            AddImage addImage = new AddImage();
                            addImage.setBmp(addBitmap);
                            addImage.setId(10);
                            addImage.setAddImage(true);
                            mImgList.add(addImage);
                        }
                        imageAddAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void btnLeft() {

                    }
                }, true).show();
            }
        }
    }

//  添加水果生长过程
    /**
     * addOrUpdate true add false update
     *
     * @param addOrUpdate
     */
    private void addOrUpdateProgress(final boolean addOrUpdate) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        params.put("fruitClassId", classId);
        // Only an update sends the existing stage id; an add sends the class id, name, date and
        // picIds alone.
        if (!addOrUpdate) {
            params.put("id", progressId);
        }
        params.put("name", nameEt.getText().toString().trim());
        params.put("creatDate", timeTV.getText().toString().trim());
        params.put("picIds", picids);
        NetUtil.send(mContext, Constant.URL.Api.ADD_UPDATE_PRODUCE_PROGRESS, params, new NetCallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");
                    // Success only when "succ" is the string "true", which closes the screen
                    // without setting a result; otherwise a toast says whether the add or the
                    // update failed and the form stays open.
                    if ("true".equals(succ)) {
                        finish();
                    } else if (addOrUpdate) {
                        NotificationToast.toast(mContext, "添加失败");
                    } else {
                        NotificationToast.toast(mContext, "更新失败");
                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

}
