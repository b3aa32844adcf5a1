/*
 * Shows the user's favorited fruits as a paged pull-to-refresh list; tapping a row opens its
 * detail screen and a long press offers to delete it. getCollectFruit requests page pageNo of
 * pageSize items, appends the results to mList and advances pageNo. onRefresh resets pageNo to 1
 * and clears the list before requesting, while onLoadMore simply requests the next page. The state
 * value passed along (refresh or load) decides which indicator notifyRefreshLayout finishes.
 * isClickLong keeps a long press from also opening the detail screen.
 */
package com.cydeto.freshfruit.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.adapter.CollectFruitAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.fastjson.CollectFruitList;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;
import com.cydeto.freshfruit.view.PullableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectedFruitFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * refresh (0) and load (1) are tags passed as state so the response knows which indicator to
     * finish.
     */
    private int refresh = 0;
    private int load = 1;
    /**
     * Next page to request; it starts at 1 and onRefresh resets it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private PullableListView goodsLV;
    private ArrayList<CollectFruitList.CollectFruit> mList;
    private CollectFruitAdapter mAdapter;
    private String currentId;
    private PullToRefreshLayout refreshView;
    private LinearLayout emptyTip;
    /**
     * Set on long press and cleared when the dialog is answered or dismissed.
     */
    private boolean isClickLong = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_collect_fruit, null);
        emptyTip = (LinearLayout) view.findViewById(R.id.empty_tip);
        refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);

        goodsLV = (PullableListView) view.findViewById(R.id.collected_commoditys);
        goodsLV.setOnItemClickListener(this);

        mList = new ArrayList<CollectFruitList.CollectFruit>();
        mAdapter = new CollectFruitAdapter(mContext, mList);
        goodsLV.setAdapter(mAdapter);
        goodsLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                isClickLong = true;
                String[] strs = {"取消", "删除"};
                CommonDialog dialog = CommonDialog.create(mContext, strs, "确定要删除该水果吗？", new BtnClickListener() {
                    @Override
                    public void btnRight() {
                        // The id is read when the user confirms, from the row at the long-pressed
                        // position.
                        currentId = mList.get(position).collId;
                        if (!TextUtils.isEmpty(currentId)) {
                            removeCollectFruit(position);
                        }
                        isClickLong = false;
                    }

                    @Override
                    public void btnLeft() {
                        isClickLong = false;
                    }
                }, true);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        isClickLong = false;
                    }
                });
                dialog.show();
                // Returning false leaves the long press unconsumed, so the list may also deliver a
                // click; isClickLong makes onItemClick ignore it.
                return false;
            }
        });

        getCollectFruit(refresh);
        return view;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips navigation while a long-press delete dialog is active.
        if (!isClickLong) {
            Bundle b = new Bundle();
            b.putString("goodsId", mList.get(position).id);
            b.putString("shopId", mList.get(position).shopInfo.id);
            Util.startActivity(mContext, FruitDetailActivity.class, b);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void getCollectFruit(final int state) {
        // Without a token nothing is sent, so a pending refresh or load indicator is not finished
        // here.
        if (TextUtils.isEmpty(User.getInstance(mContext).getToken())) {
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        params.put("token", User.getInstance(mContext).getToken());
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        NetUtil.send(mContext, Constant.URL.Api.GET_COLLECT_FRUIT, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                // Advanced even when the page comes back empty, e.g. after an empty page 3 the
                // next load-more asks for page 4.
                pageNo++;
                CollectFruitList fruitObject = JSON.parseObject(result, CollectFruitList.class);
                if (fruitObject.succ && fruitObject.obj.size() != 0) {
                    mList.addAll(fruitObject.obj);
                    goodsLV.setVisibility(View.VISIBLE);
                    emptyTip.setVisibility(View.GONE);
                } else {
                    // An empty page with rows already shown means the end was reached; with no
                    // rows at all, the empty tip replaces the list.
                    if (mList.size() > 0) {
                        NotificationToast.toast(mContext, "已经到底了");
                    } else {
                        goodsLV.setVisibility(View.GONE);
                        emptyTip.setVisibility(View.VISIBLE);
                    }
                }
                mAdapter.notifyDataSetChanged();
                notifyRefreshLayout(state);
            }

            @Override
            public void onFailed(String error) {
                NotificationToast.toast(mContext, "服务器连接失败");
                // A failure leaves pageNo unchanged, so the next load requests the same page
                // again.
                notifyRefreshLayout(state);
            }
        });
    }

    private void removeCollectFruit(final int position) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", User.getInstance(mContext).getToken());
        params.put("collId", currentId);
        // The id is captured by value so the callback removes the right row even if currentId
        // changes before the response arrives.
        final String collId = currentId;
        NetUtil.send(mContext, Constant.URL.Api.REMOVE_COLLECT_FRUIT, params, new NetCallBack() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");
                    if ("true".equals(succ)) {
                        NotificationToast.toast(mContext, "删除成功");
                        // Removes the row with the deleted collId, so a refresh in between does
                        // not remove a different row.
                        for (int i = 0; i < mList.size(); i++) {
                            if (collId.equals(mList.get(i).collId)) {
                                mList.remove(i);
                                break;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Shows the server's own message when the delete is refused.
                        NotificationToast.toast(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                NotificationToast.toast(mContext, "服务器连接失败");
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pageNo = 1;
        // The list is emptied and the adapter notified at once, so the old rows disappear while
        // page 1 is being fetched.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        getCollectFruit(refresh);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Uses the current pageNo, which the last successful response already advanced.
        getCollectFruit(load);
    }

    private void notifyRefreshLayout(int state) {
        if (state == refresh)
            refreshView.refreshFinish(0);
        else if (state == load)
            refreshView.loadmoreFinish(0);
    }

}
