/*
 * Builds a form for creating or editing a freight template: a name, a product address picked on
 * another screen, a delivery-time choice and a list of delivery-method rows. The "update" extra
 * decides the mode, and in edit mode the form and the row list are filled from the passed
 * FreightModel before the express list is fetched. Rows live in freightModelList, which the list
 * adapter receives as the same object once the express request succeeds, so rows edited or added
 * reach the submit step. Submitting checks every field, turns the rows into a JSON array and posts
 * both add and edit to one endpoint, with freightId set only when editing.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.AddFreightModelAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.bean.FreightModel;
import com.cydeto.freshfruit.bean.FreightModelDetails;
import com.cydeto.freshfruit.bean.SpinnerCommentBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FListView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFreightModelActivity extends CommonTitleYesActivity {
    /**
     * Holds the address chosen in ProvinceCityActivity; only its part name is shown, and the
     * submit step reads the address back from addressTv's text.
     */
    private AddressInformation info;
    private RelativeLayout addressRl;
    private FListView mListView;
    private TextView addressTv;
    private TextView addSendTv;
    private EditText nameEt;
    private TextView saveFreightTv;
    /**
     * Row list edited by the form; the adapter receives this same list object, so this field must
     * point to its final list before getExpressData's callback builds the adapter.
     */
    private List<FreightModelDetails> freightModelList;
    private AddFreightModelAdapter freightModelAdapter;
    private Spinner sendTimeSp;
    /**
     * Delivery-time labels; the value sent as sendDate is the 1-based index into this array, so
     * the first label maps to "1" and the last to "5".
     */
    private static final String[] fillDate = new String[]{"一天内", "一到三天", "三到五天", "五到七天", "七天以上"};
    private ArrayAdapter<String> spAdapter;
    /**
     * 1-based sendDate value that follows the spinner; it starts at "1" to match the initial
     * selection at position 0.
     */
    private String selectSpStr;
    /**
     * Caller tag; "guide_line" makes a successful save open ReleaseGoodsActivity instead of
     * returning a result.
     */
    private String from;

    private List<SpinnerCommentBean> expressList;

    /**
     * True when an existing FreightModel arrived under the "update" extra; it picks the titles,
     * the freightId parameter and the success toast.
     */
    private boolean isUpdate;
    private FreightModel mFreightModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_freight);
        from = getIntent().getStringExtra("from");

        mFreightModel = (FreightModel) getIntent().getSerializableExtra("update");
        if (mFreightModel == null) {
            setTitleText("添加运费模板");
            isUpdate = false;
        } else {
            setTitleText("修改运费模板");
            isUpdate = true;
        }
        initView();
        // initData must run after initView because it writes into the views and replaces the empty
        // list that initView created.
        if (isUpdate) {
            initData();
        }
        // The list adapter is only built when this request succeeds. Until then
        // freightModelAdapter is null, and rows added before the response arrives are shown once
        // it is built.
        getExpressData();
    }

    private void initData() {
        nameEt.setText(mFreightModel.getName());
        addressTv.setText(mFreightModel.getFruitAddress());
        // sendDate is stored 1-based while spinner positions start at 0, so a stored "3" selects
        // position 2, the third label. A value that is not an integer throws NumberFormatException
        // here.
        int position = Integer.parseInt(mFreightModel.getSendDate());
        sendTimeSp.setSelection(position - 1, true);
        // Replaces the empty list, so the adapter built later in getExpressData shows the
        // template's existing rows.
        freightModelList = mFreightModel.getList();

        saveFreightTv.setText("修改运费模板");
    }

    private void initView() {
        saveFreightTv = (TextView) findViewById(R.id.add_new_freight);
        saveFreightTv.setOnClickListener(this);
        mListView = (FListView) findViewById(R.id.freight_lv);
        freightModelList = new ArrayList<>();
        addressRl = (RelativeLayout) findViewById(R.id.address_rl);
        addressRl.setOnClickListener(this);
        nameEt = (EditText) findViewById(R.id.name_et);
        addressTv = (TextView) findViewById(R.id.address_tv);
        addSendTv = (TextView) findViewById(R.id.add_send_tv);
        addSendTv.setOnClickListener(this);
        sendTimeSp = (Spinner) findViewById(R.id.send_time_sp);
        // 将可选内容与ArrayAdapter连接起来
        spAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, fillDate);
        // 将adapter 添加到spinner中
        sendTimeSp.setAdapter(spAdapter);
        sendTimeSp.setSelection(0, true);
        selectSpStr = "1";
        sendTimeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: picking the fourth label (position 3) stores "4".
                selectSpStr = (position + 1) + "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        expressList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_freight:
                submitFreghtData(isUpdate);
                break;
            case R.id.address_rl:
                // Request code 0 is matched in onActivityResult to read the chosen address.
                Util.startActivityForResult(this, ProvinceCityActivity.class, null, 0);
                break;
            case R.id.add_send_tv:
                // Rows are added here and edited through the adapter; submit rejects any row whose
                // start or added weight or price is still empty.
                freightModelList.add(new FreightModelDetails("", "", "1", "", "", "", ""));
                // Null until the express list loads; the row still goes into the shared list and
                // appears once the adapter is created.
                if (freightModelAdapter != null) {
                    freightModelAdapter.notifyDataSetChanged();
                }
            default:
                break;
        }
    }

    private void submitFreghtData(boolean isUpdate) {
        String name = nameEt.getText().toString().trim();
        String addres = addressTv.getText().toString().trim();

        // Checks run in order and stop at the first failure with its own toast: name, address, a
        // missing or empty row list, then each row's start weight, start price, added weight and
        // added price.
        if (TextUtils.isEmpty(name)) {
            NotificationToast.toast(mContext, "运费模板名称不能为空");
            return;
        }

        if (TextUtils.isEmpty(addres)) {
            NotificationToast.toast(mContext, "商品地址不能为空");
            return;
        }

        if (freightModelList == null) {
            NotificationToast.toast(mContext, "配送方式不能为空");
            return;
        }
        if (freightModelList.size() < 1) {
            NotificationToast.toast(mContext, "配送方式不能为空");
            return;
        }
        // The first row with any blank required field stops the whole submit; row names are not
        // checked.
        for (int i = 0; i < freightModelList.size(); i++) {

            if (TextUtils.isEmpty(freightModelList.get(i).getStartNum())) {
                NotificationToast.toast(mContext, "默认运费起始重量不能为空");
                return;
            }
            if (TextUtils.isEmpty(freightModelList.get(i).getStartPrice())) {
                NotificationToast.toast(mContext, "默认运费价钱不能为空");
                return;
            }
            if (TextUtils.isEmpty(freightModelList.get(i).getAddNum())) {
                NotificationToast.toast(mContext, "增加的重量不能为空");
                return;
            }
            if (TextUtils.isEmpty(freightModelList.get(i).getAddPrice())) {
                NotificationToast.toast(mContext, "增加的价钱不能为空");
                return;
            }
        }

        JSONArray array = new JSONArray();
        // Both branches build the same objects, one per row in list order; a row's added price
        // goes under the "price" key and every row carries "starts" set to "1". A JSONException
        // leaves out only that row.
        if (freightModelList.size() == 1) {
            JSONObject objJson = new JSONObject();
            try {
                objJson.put("name", freightModelList.get(0).getName());
                objJson.put("startNum", freightModelList.get(0).getStartNum());
                objJson.put("startPrice", freightModelList.get(0).getStartPrice());
                objJson.put("addNum", freightModelList.get(0).getAddNum());
                objJson.put("price", freightModelList.get(0).getAddPrice());
                objJson.put("starts", "1");
                array.put(objJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            for (int i = 0; i < freightModelList.size(); i++) {
                JSONObject objJson = new JSONObject();
                try {
                    objJson.put("name", freightModelList.get(i).getName());
                    objJson.put("startNum", freightModelList.get(i).getStartNum());
                    objJson.put("startPrice", freightModelList.get(i).getStartPrice());
                    objJson.put("addNum", freightModelList.get(i).getAddNum());
                    objJson.put("price", freightModelList.get(i).getAddPrice());
                    objJson.put("starts", "1");
                    array.put(objJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        // Add and edit share one endpoint; the presence of freightId marks the request as an edit.
        if (isUpdate) {
            params.put("freightId", mFreightModel.getId());
        }
        params.put("name", name);
        params.put("fruitAddress", addres);
        params.put("sendDate", selectSpStr);
        params.put("freightJson", array.toString());
        NetUtil.send(mContext, Constant.URL.Api.UPDATE_FREIGHT_MODEL, params, new NetCallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");

                    // Only the string "true" in "succ" counts as success; anything else, including
                    // a missing key, shows the failure toast and keeps the form open.
                    if ("true".equals(succ)) {
                        // In the guide flow the next screen is started and no result is set;
                        // otherwise the caller gets RESULT_OK. Both paths finish this screen.
                        if ("guide_line".equals(from)) {

                            Bundle bundle = new Bundle();
                            bundle.putString("from", "guide_line");
                            Util.startActivity(mContext, ReleaseGoodsActivity.class, bundle);

                        } else {
                            if (isUpdate) {
                                NotificationToast.toast(mContext, "修改运费模板成功");
                            } else {
                                NotificationToast.toast(mContext, "添加运费模板成功");
                            }

                            setResult(RESULT_OK);
                        }
                        finish();
                    } else
                        NotificationToast.toast(mContext, "添加运费模板失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                NotificationToast.toast(mContext, "添加运费模板失败");
            }
        });
    }

    /**
     * Loads the express options offered in each row and, on success, creates the row adapter
     * around freightModelList and expressList.
     */
    private void getExpressData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        NetUtil.send(mContext, Constant.URL.Api.GET_EXPRESS_DATA, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");
                    if ("true".equals(succ)) {
                        JSONArray array = respone.optJSONArray("obj");
                        // A missing "obj" array returns before any adapter is built, so the list
                        // view gets none from this response. An empty array leaves expressList as
                        // it is and still builds the adapter.
                        if (array == null) {
                            return;
                        }
                        if (array.length() == 0) {

                        } else {
                            expressList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String id = object.optString("id");
                                String name = object.optString("name");
                                SpinnerCommentBean spinnerCommentBean = new SpinnerCommentBean(id, name);
                                expressList.add(spinnerCommentBean);
                            }
                        }
                        // The sort uses SpinnerCommentBean's own ordering.
                        Collections.sort(expressList);
                        freightModelAdapter = new AddFreightModelAdapter(mContext, freightModelList, expressList);
                        mListView.setAdapter(freightModelAdapter);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the address picker started from onClick; a cancelled pick leaves the
        // current address text unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            info = (AddressInformation) data.getExtras().getSerializable("INFO");
            addressTv.setText(info.getPartName());
        }
    }

}
