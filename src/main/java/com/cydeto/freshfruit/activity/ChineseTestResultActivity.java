/*
 * Shows the result of the Chinese-medicine body-constitution test and a grid of recommended
 * fruits. onCreate first binds the views and builds the empty fruit list and its adapter in
 * intView. It then reveals the one result panel that matches the constitution stored on User, and
 * finally requests recommendations from the server. The server reply fills the same list the
 * adapter wraps. A grid tap reads that list at the tapped position to open the fruit detail screen
 * with the fruit's goods and shop ids.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.FruitRecommendAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.RecommendFruit;
import com.cydeto.freshfruit.bean.RecommendFruitPic;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FGridView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChineseTestResultActivity extends CommonTitleYesActivity implements AdapterView.OnItemClickListener{
    /**
     * Constitution text saved by the test and read from User in initDispaly; only the substrings
     * it contains decide which panel is shown.
     */
    private String bodyType;
    /**
     * One result panel per constitution type; after any match in initDispaly exactly one of them
     * is visible.
     */
    private RelativeLayout phRl,qxRl,yxRl,yinxuRl,tsRl,srRl,xtRl, qyRl,tbRl;
    /**
     * Backing list shared with mAdapter and read by onItemClick, so it is changed in place and
     * never replaced.
     */
    private List<RecommendFruit> recommendFruitList;
    private FGridView mGridView;
    private FruitRecommendAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_test_result);
        setTitleText("中医体质测试结果");
        // Must run before the next two calls: initDispaly dereferences the panels, and the fetch
        // callback uses the list and adapter created here, all of which would otherwise be null.
        intView();
        initDispaly();
        getFruitRecommendData();
    }

    /**
     * 获取水果推荐列表
     * */
    private void getFruitRecommendData(){
        // Insertion-ordered map, so the parameters are sent in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        params.put("diagnosisClass", "");
        NetUtil.send(mContext, Constant.URL.Api.BODY_RECOMMEND_FRUIT, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    // A reply whose succ is anything but the string true leaves the current list
                    // and grid untouched.
                    if("true".equals(succ)){
                        // Clearing before parsing keeps repeated successful replies from stacking
                        // duplicates.
                        recommendFruitList.clear();
                        // getJSONArray throws if obj is missing or not an array; that lands in the
                        // catch with the list already cleared.
                        JSONArray array = respone.getJSONArray("obj");
                        if(array!=null&&array.length()>0){
                            for(int i=0;i<array.length();i++){
                                JSONObject obj = array.getJSONObject(i);
                                // getString throws on any missing field, so one malformed item
                                // ends the loop; items added before it stay in the list and remain
                                // shown.
                                String id = obj.getString("id");
                                String unit = obj.getString("unit");
                                String name = obj.getString("name");
                                String shopId = obj.getString("shopId");
                                String startStep = obj.getString("startStep");
                                String salePrice = obj.getString("salePrice");
                                String salesVolume = obj.getString("salesVolume");

                                JSONArray picArray = obj.getJSONArray("pic");

                                // Each fruit starts with its own empty picture list, which the
                                // inner loop fills through getArrayList.
                                RecommendFruit recommendFruit = new RecommendFruit(id, unit, name, shopId, startStep, salePrice, salesVolume, new ArrayList<RecommendFruitPic>());
                                if(picArray!=null&&picArray.length()>0){
                                    for(int j=0;j<picArray.length();j++){
                                        JSONObject picObj = picArray.getJSONObject(j);
                                        String picId = picObj.getString("id");
                                        String bigFileId = picObj.getString("bigFileId");
                                        String midFileId = picObj.getString("midFileId");
                                        String smallFileId =  picObj.getString("smallFileId");
                                        String goodsId = picObj.getString("goodsId");
                                        RecommendFruitPic recommendFruitPic = new RecommendFruitPic(picId, bigFileId, midFileId, smallFileId, goodsId);
                                        recommendFruit.getArrayList().add(recommendFruitPic);
                                    }
                                }
                                recommendFruitList.add(recommendFruit);
                                // The grid is notified after every item rather than once at the
                                // end, so a reply with three fruits triggers three refreshes.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure is ignored and the grid keeps whatever it already showed.
            @Override
            public void onFailed(String error) {

            }
        });
    }

    private void initDispaly(){
        // When the stored result is null or empty nothing is changed, and every panel keeps the
        // visibility set in the layout.
        bodyType = User.getInstance(mContext).getChineseTestResult();
        if(!TextUtils.isEmpty(bodyType)){
            // Substrings are tested in a fixed order and the first hit wins, so a result
            // containing both 平和 and 气虚 shows only the 平和 panel. For example, "气虚质" skips the
            // first test, matches the second, and sets qxRl VISIBLE and the other eight GONE. A
            // string that matches none of the nine leaves all panels as laid out.
            if(bodyType.contains("平和")){
                phRl.setVisibility(View.VISIBLE);
                qxRl.setVisibility(View.GONE);
                yxRl.setVisibility(View.GONE);
                yinxuRl.setVisibility(View.GONE);
                tsRl.setVisibility(View.GONE);
                srRl.setVisibility(View.GONE);
                xtRl.setVisibility(View.GONE);
                qyRl.setVisibility(View.GONE);
                tbRl.setVisibility(View.GONE);
            }else if(bodyType.contains("气虚")){
                phRl.setVisibility(View.GONE);
                qxRl.setVisibility(View.VISIBLE);
                yxRl.setVisibility(View.GONE);
                yinxuRl.setVisibility(View.GONE);
                tsRl.setVisibility(View.GONE);
                srRl.setVisibility(View.GONE);
                xtRl.setVisibility(View.GONE);
                qyRl.setVisibility(View.GONE);
                tbRl.setVisibility(View.GONE);
            }else if(bodyType.contains("阳虚")){
                phRl.setVisibility(View.GONE);
                qxRl.setVisibility(View.GONE);
                // yxRl belongs to the "阳虚" branch and yinxuRl to "阴虚", matching the ids bound in
                // intView.
                yxRl.setVisibility(View.VISIBLE);
                yinxuRl.setVisibility(View.GONE);
                tsRl.setVisibility(View.GONE);
                srRl.setVisibility(View.GONE);
                xtRl.setVisibility(View.GONE);
                qyRl.setVisibility(View.GONE);
                tbRl.setVisibility(View.GONE);
            }else if(bodyType.contains("阴虚")){
                phRl.setVisibility(View.GONE);
                qxRl.setVisibility(View.GONE);
                yxRl.setVisibility(View.GONE);
                yinxuRl.setVisibility(View.VISIBLE);
                tsRl.setVisibility(View.GONE);
                srRl.setVisibility(View.GONE);
                xtRl.setVisibility(View.GONE);
                qyRl.setVisibility(View.GONE);
                tbRl.setVisibility(View.GONE);
            }else if(bodyType.contains("痰湿")){
                phRl.setVisibility(View.GONE);
                qxRl.setVisibility(View.GONE);
                yxRl.setVisibility(View.GONE);
                yinxuRl.setVisibility(View.GONE);
                tsRl.setVisibility(View.VISIBLE);
                srRl.setVisibility(View.GONE);
                xtRl.setVisibility(View.GONE);
                qyRl.setVisibility(View.GONE);
                tbRl.setVisibility(View.GONE);
            }else if(bodyType.contains("湿热")){
                phRl.setVisibility(View.GONE);
                qxRl.setVisibility(View.GONE);
                yxRl.setVisibility(View.GONE);
                yinxuRl.setVisibility(View.GONE);
                tsRl.setVisibility(View.GONE);
                srRl.setVisibility(View.VISIBLE);
                xtRl.setVisibility(View.GONE);
                qyRl.setVisibility(View.GONE);
                tbRl.setVisibility(View.GONE);
            }else if(bodyType.contains("血瘀")){
                phRl.setVisibility(View.GONE);
                qxRl.setVisibility(View.GONE);
                yxRl.setVisibility(View.GONE);
                yinxuRl.setVisibility(View.GONE);
                tsRl.setVisibility(View.GONE);
                srRl.setVisibility(View.GONE);
                xtRl.setVisibility(View.VISIBLE);
                qyRl.setVisibility(View.GONE);
                tbRl.setVisibility(View.GONE);
            }else if(bodyType.contains("气郁")){
                phRl.setVisibility(View.GONE);
                qxRl.setVisibility(View.GONE);
                yxRl.setVisibility(View.GONE);
                yinxuRl.setVisibility(View.GONE);
                tsRl.setVisibility(View.GONE);
                srRl.setVisibility(View.GONE);
                xtRl.setVisibility(View.GONE);
                qyRl.setVisibility(View.VISIBLE);
                tbRl.setVisibility(View.GONE);
            }else if(bodyType.contains("特禀")){
                phRl.setVisibility(View.GONE);
                qxRl.setVisibility(View.GONE);
                yxRl.setVisibility(View.GONE);
                yinxuRl.setVisibility(View.GONE);
                tsRl.setVisibility(View.GONE);
                srRl.setVisibility(View.GONE);
                xtRl.setVisibility(View.GONE);
                qyRl.setVisibility(View.GONE);
                tbRl.setVisibility(View.VISIBLE);
            }
        }
    }
    private void intView(){
        // Each cast assumes the id refers to a RelativeLayout in activity_chinese_test_result.
        phRl = (RelativeLayout) findViewById(R.id.pinghe_rl);
        qxRl = (RelativeLayout) findViewById(R.id.qixu_rl);
        yxRl = (RelativeLayout) findViewById(R.id.yangxu_rl);
        yinxuRl = (RelativeLayout) findViewById(R.id.yinxu_rl);
        tsRl = (RelativeLayout) findViewById(R.id.tanshi_rl);
        srRl = (RelativeLayout) findViewById(R.id.shire_rl);
        xtRl = (RelativeLayout) findViewById(R.id.xuetan_rl);
        qyRl = (RelativeLayout) findViewById(R.id.qiyu_rl);
        tbRl = (RelativeLayout) findViewById(R.id.tebin_rl);


        // The list is created before the adapter so both hold one instance; assigning a new list
        // later would leave the grid showing the old one.
        recommendFruitList = new ArrayList<>();
        mGridView = (FGridView) findViewById(R.id.recommend_gv);
        mAdapter = new FruitRecommendAdapter(mContext,recommendFruitList);
        mGridView.setAdapter(mAdapter);
        // Taps on grid items are handled by this activity's onItemClick.
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes recommendFruitList directly, which works because the adapter was built
        // over that same list.
        Bundle bundle = new Bundle();
        // The goods id is read from the fruit itself, so it does not depend on any pictures.
        bundle.putString("goodsId",recommendFruitList.get(position).getId());
        bundle.putString("shopId", recommendFruitList.get(position).getShopId());
        Util.startActivity(mContext, FruitDetailActivity.class, bundle);
    }

}
