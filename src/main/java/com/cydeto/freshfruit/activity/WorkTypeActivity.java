/*
 * Lets the user choose a work/life type from a server list and save it. getWorkTypeData loads the
 * list, marks the entry whose id matches the saved choice and preloads workTypeId and workTypeName
 * from User storage. A row tap moves the adapter's selection and updates both fields. The save
 * button sends the id with the user's token and, only when the server answers "true", stores the
 * id and name locally and closes the screen.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.WorkTypeAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.WorkTypeBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkTypeActivity extends CommonTitleYesActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView saveTv;

    private List<WorkTypeBean> mList;
    private WorkTypeAdapter mAdapter;

    /**
     * The pending choice shared by loading, row taps and saving. It stays null until the saved
     * values are loaded or a row is tapped.
     */
    private String workTypeName = null;
    private String workTypeId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_type);
        setTitleText("工作生活类型");

        listView = (ListView) findViewById(R.id.type_list);
        saveTv = (TextView) findViewById(R.id.save_select);
        saveTv.setOnClickListener(this);

        // Created before the request so the callback fills this same instance; the adapter itself
        // is built only after data arrives.
        mList = new ArrayList<>();
        listView.setOnItemClickListener(this);
        getWorkTypeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_select:
                // TextUtils.isEmpty covers both null and "", so saving is refused until some type
                // is chosen.
                if (TextUtils.isEmpty(workTypeId)) {
                    NotificationToast.toast(mContext, "请选择工作生活类型");
                } else {
                    setWorkType();
                }
                break;
        }
    }

    /**
     * 保存工作生活类型
     */
    private void setWorkType() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", User.getInstance(mContext).getToken());
        // Only the id is sent; the name is kept locally once the server accepts the change.
        params.put("activityId", workTypeId);
        NetUtil.send(mContext, Constant.URL.Api.UPDATE_USER_MORE, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject objContent = new JSONObject(result);
                    String succ = objContent.optString("succ");
                    // Local storage is written only after the server confirms, so a rejected or
                    // unparsable reply leaves the screen open with nothing saved.
                    if ("true".equals(succ)) {
                        User.getInstance(mContext).saveWorkTypeId(workTypeId);
                        User.getInstance(mContext).saveWorkTypeName(workTypeName);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }


    /**
     * 获取数据
     */
    private void getWorkTypeData() {
        // The request carries no parameters, not even the token.
        NetUtil.send(mContext, Constant.URL.Api.WORK_TYPE, null, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    if ("true".equals(succ)) {
                        mList.clear();
                        // Starting from the saved choice lets the user press save without tapping
                        // and resubmit the current type.
                        String selectId = User.getInstance(mContext).getWorkTypeId();
                        workTypeId = selectId;
                        workTypeName = User.getInstance(mContext).getWorkTypeName();
                        JSONArray array = respone.optJSONArray("obj");
                        // If "obj" is missing, array is null and the list is left empty.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject jObject = array.optJSONObject(i);
                            String id = jObject.optString("id");
                            String name = jObject.optString("activityName");
                            String description = jObject.optString("activityDesc");
                            boolean isSelect = false;
                            // Only the row whose id equals the saved id is flagged selected; an
                            // empty saved id flags none.
                            if (!TextUtils.isEmpty(selectId) && selectId.equals(id)) {
                                isSelect = true;
                            }
                            mList.add(new WorkTypeBean(id, name, description, isSelect));
                        }
                        // Each successful load builds a new adapter over mList and attaches it to
                        // the list.
                        mAdapter = new WorkTypeAdapter(mList, mContext);
                        listView.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    /**
     * 记录选中项的标题和id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //选中标签的标题
        workTypeName = mList.get(position).getName();
        // The adapter tracks the highlighted row itself, so it is updated and redrawn before the
        // id is taken from the same row.
        mAdapter.setSelectedItem(position);
        mAdapter.notifyDataSetChanged();
        workTypeId = mList.get(position).getId();
    }

}
