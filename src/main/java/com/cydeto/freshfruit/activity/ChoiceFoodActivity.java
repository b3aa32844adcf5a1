/*
 * Lets the user pick foods from a chosen province and returns the picks to the calling activity.
 * On creation, initView sets up the food grid and requests the province list, and initPop then
 * builds the drop-down that shows those provinces. Tapping the area label opens the drop-down.
 * Choosing a province clears the food list, closes the drop-down and loads that province's foods
 * into the grid as checkable items. The confirm button joins the names and ids of the checked
 * items into two strings, returns them in a RESULT_OK intent and finishes.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.CheckBoxFoodAdapter;
import com.cydeto.freshfruit.adapter.ProvinceAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.CheckBoxFoodBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceFoodActivity extends CommonTitleYesActivity {
    private CheckBoxFoodAdapter mAdapter;
    /**
     * Shared with whichever CheckBoxFoodAdapter is current, so the confirm button reads isCheck
     * from the same beans the grid toggles.
     */
    private ArrayList<CheckBoxFoodBean> foodList = new ArrayList<CheckBoxFoodBean>();
    private GridView gv_list;
    private Button btn_true;
    private TextView special_food, area_choose, common_food;
    private ListView listView;
    private PopupWindow pwMyPopWindow;// 弹出窗口
    /**
     * Filled by getAllProvince; a click position in the drop-down indexes into it.
     */
    private ArrayList<ProvinceBean> provinces = new ArrayList<>();
    /**
     * Built up only in the confirm branch, just before the activity finishes.
     */
    private String foods = "";

    /**
     * Inner non-static class, so each instance holds a reference to the activity; the shown code
     * sets only code and province.
     */
    public class ProvinceBean {
        private String id,code;
        private String province;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

    }

    public class FoodBean {
        private String id, name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choicefood);
        initView();
        // initView has already sent the province request, and its success callback writes into
        // listView, so it relies on this popup being built before the reply is handled.
        initPop();
    }

    private void initPop() {
        // Full width and content height; onClick anchors it under special_food with
        // showAsDropDown.
        pwMyPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(mContext, R.layout.pop_city_list, null);
        listView = (ListView) view.findViewById(R.id.list);
        pwMyPopWindow.setContentView(view);
        pwMyPopWindow.setTouchable(true);
        pwMyPopWindow.setFocusable(true);
        // Setting a background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        pwMyPopWindow.setBackgroundDrawable(new BitmapDrawable());
        pwMyPopWindow.setOutsideTouchable(true);

    }

    private void initView() {
        special_food = (TextView) findViewById(R.id.special_food);
        area_choose = (TextView) findViewById(R.id.tv_area_choose);
        common_food = (TextView) findViewById(R.id.common_food);
        gv_list = (GridView) findViewById(R.id.gv_list);
        setTitleText("选择美食");
        mAdapter = new CheckBoxFoodAdapter(mContext, foodList);
        gv_list.setAdapter(mAdapter);
        btn_true = (Button) findViewById(R.id.btn_true);
        special_food.setOnClickListener(this);
        common_food.setOnClickListener(this);
        btn_true.setOnClickListener(this);
        area_choose.setOnClickListener(this);
        getAllProvince();
    }

    /**
     * 获取所有省份的数据
     *
     */
    private void getAllProvince() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        NetUtil.send(mContext, Constant.URL.Api.GET_ALL_PROVINCE, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");
                    if ("true".equals(succ)) {
                        // The food list is emptied here too, even though this reply carries only
                        // provinces.
                        foodList.clear();
                        // optJSONArray returns null when obj is absent or not an array, and that
                        // case is skipped without any toast.
                        JSONArray array = respone.optJSONArray("obj");
                        if (array != null) {
                            // An empty array shows an error toast and leaves the drop-down without
                            // an adapter.
                            if (array.length() == 0) {
                                // 查询省市数据为空
                                NotificationToast.toast(mContext, "省市信息获取失败！请重新操作！");
                                return;
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    if (object != null) {
                                        // optString does not throw on missing fields, so
                                        // incomplete entries are still added instead of ending the
                                        // loop.
                                        String code = object.optString("code");
                                        String name = object.optString("name");
                                        ProvinceBean p = new ProvinceBean();
                                        p.setCode(code);
                                        p.setProvince(name);
                                        // provinces is not cleared first, so a second successful
                                        // reply would append duplicates.
                                        provinces.add(p);
                                    }
                                }
                                ProvinceAdapter provinceAdapter = new ProvinceAdapter(provinces, mContext);
                                listView.setAdapter(provinceAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Clearing here empties the shared list at once, but the
                                        // grid only learns of it when the food reply sets a new
                                        // adapter.
                                        foodList.clear();
                                        pwMyPopWindow.dismiss();
                                        // position maps straight to provinces because
                                        // ProvinceAdapter was built over that same list.
                                        getFoodList(provinces.get(position).getCode());
                                    }
                                });

                            }

                        }
                    } else {
                        NotificationToast.toast(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                // Any connection failure shows one fixed toast, and the drop-down stays empty.
                NotificationToast.toast(mContext, "服务器连接失败！");
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the area label and the confirm button have cases; taps on special_food and
        // common_food, which also use this listener, fall through with no effect.
        switch (view.getId()) {
            case R.id.tv_area_choose:
                pwMyPopWindow.showAsDropDown(special_food);
                break;
            case R.id.btn_true:
                // 获取复选框选中的数据并返回
                String foodIds = "";
                // Each checked bean appends its name and id followed by a comma. Checked foods A
                // (id 1) and B (id 2) give foods "A,B," and foodIds "1,2,"; with nothing checked,
                // both strings stay empty.
                for (int x = 0; x < foodList.size(); x++) {
                    if (foodList.get(x).isCheck()) {
                        foods += foodList.get(x).getName();
                        foods += ",";
                        foodIds += foodList.get(x).getId();
                        foodIds += ",";
                    }
                }
                Intent i = new Intent();
                i.putExtra("foods", foods);
                i.putExtra("foodIds", foodIds);
                // The two strings reach the activity that started this one for a result.
                setResult(RESULT_OK, i);
                finish();

                break;
        }


    }

    /**
     * 获取对应省市的美食数据
     */
    private void getFoodList(String code) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        // The code parameter is left out when blank rather than sent empty.
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        NetUtil.send(mContext, Constant.URL.Api.GET_FOOD, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");
                    // If succ is not true the list is left as it is, but the adapter below is
                    // still rebuilt over it.
                    if ("true".equals(succ)) {
                        foodList.clear();
                        JSONArray array = respone.optJSONArray("obj");
                        if (array != null) {
                            // getJSONObject throws if an element is not an object, which ends the
                            // loop inside the silent catch.
                            for (int x = 0; x < array.length(); x++) {
                                CheckBoxFoodBean foodbean = new CheckBoxFoodBean();
                                JSONObject food = array.getJSONObject(x);
                                String id = food.optString("id");
                                String foodName = food.optString("foodName");
                                foodbean.setId(id);
                                foodbean.setName(foodName);
                                foodList.add(foodbean);
                            }
                        }

                    }
                    // A fresh adapter over the same list replaces the old one instead of notifying
                    // it, which also resets the grid's state.
                    mAdapter = new CheckBoxFoodAdapter(mContext, foodList);
                    gv_list.setAdapter(mAdapter);
                } catch (JSONException e) {
                }

            }

            // Failures leave the grid as it was, possibly already emptied by the province click.
            @Override
            public void onFailed(String error) {

            }
        });
    }
}
