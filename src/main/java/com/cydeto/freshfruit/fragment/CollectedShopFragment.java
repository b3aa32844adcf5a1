/*
 * Shows the signed-in user's collected shops as a paged list that grows on pull-up and restarts
 * from page 1 on pull-down, and lets a long press remove a shop after a confirm dialog.
 * getCollectShopData posts the token with pageNo and pageSize and appends each page to shopList,
 * which the adapter shares. It then calls notifyRefreshLayout with the refresh or load code so the
 * matching spinner stops. A tap opens the shop page unless the delete dialog is up, which
 * isClickLong tracks. removeFromCollected drops the row from shopList only after the server
 * reports success.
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
import com.avos.avoscloud.LogUtil;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ShopActivity;
import com.cydeto.freshfruit.adapter.CollectShopAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.fastjson.CollectShopList;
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

/**
 * 收藏的店铺
 */
public class CollectedShopFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshView;  // 上拉刷新-下拉加载布局
    /**
     * Shown instead of the list when the first page comes back empty.
     */
    private LinearLayout emptyTip; // 为空是的提醒
    private PullableListView shopsListView; // 收藏的店铺列表

    /**
     * The same instance is handed to shopAdapter in onCreateView, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<CollectShopList.CollectShop> shopList; //店铺列表
    private CollectShopAdapter shopAdapter; // 店铺列表适配器

    /**
     * Codes passed through getCollectShopData to notifyRefreshLayout: 0 finishes a pull-down
     * refresh and 1 finishes a pull-up load.
     */
    private int refresh = 0;
    private int load = 1;

    /**
     * Next page to request; it starts at 1, onRefresh resets it to 1, and each successful reply
     * advances it.
     */
    private int pageNo = 1; // 页码
    private int pageSize = 10; // 每页加载的数量
    /**
     * Collection record id (the entry's id, not its shopId) that removeFromCollected sends.
     */
    private String currentId;// 当前店铺的ID
    
    /**
     * Set on long press and cleared when the dialog closes by either button or by dismissal, so
     * the tap that follows a long press does not open the shop.
     */
    private boolean isClickLong=false;//是否在弹出长按弹窗

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_collect_shop, null);
        //初始化View
        emptyTip = (LinearLayout) view.findViewById(R.id.empty_tip);
        refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);
        shopsListView = (PullableListView) view.findViewById(R.id.collected_shops);
        //店铺列表
        shopList = new ArrayList<CollectShopList.CollectShop>();
        shopAdapter = new CollectShopAdapter(mContext, shopList);
        shopsListView.setAdapter(shopAdapter);

        setShopsListViewListener();
        // The first load uses the refresh code, so its reply ends with refreshFinish.
        getCollectShopData(refresh);
        return view;
    }

    private void setShopsListViewListener() {
        // 点击店铺进店铺详情
        shopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isClickLong){
                    Bundle bundle = new Bundle();
                    // ShopActivity receives shopId, whereas deletion uses the entry's id field.
                    bundle.putString("shopId", shopList.get(position).shopId);
                    Util.startActivityNeedLogin(mContext, ShopActivity.class, bundle);
                }
            }
        });

        // 长按弹出对话框，选择是否取消收藏
        shopsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            	isClickLong=true;
            	String[] strs={"取消","删除"};
                CommonDialog dialog = CommonDialog.create(mContext, strs, "确定要删除该店铺吗？", new BtnClickListener() {
                    @Override
                    public void btnLeft() {
                        isClickLong=false;
                    }

                    @Override
                    public void btnRight() {
                        // position was captured when the long press happened, so it indexes
                        // shopList as it stood then.
                        currentId = shopList.get(position).id;
                        // An empty id sends nothing, but isClickLong is still reset below.
                        if (!TextUtils.isEmpty(currentId)) {
                            removeFromCollected(position);
                        }
                        isClickLong =false;// 弹出的对话框已消失
                    }
                },true);
                // Covers the dialog closing without either button being pressed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        isClickLong = false;
                    }
                });
                dialog.show();
                // Returning false leaves the long press unconsumed, so the list may still report a
                // click; isClickLong, set above, makes onItemClick ignore it.
                return false;
            }
        });
    }

    /**
     * 获取收藏的店铺数据
     * 
     * @param state 上拉、下拉
     */
    private void getCollectShopData(final int state) {
        // Without a stored token no request is sent and the refresh layout is not notified.
        if (!TextUtils.isEmpty(User.getInstance(mContext).getToken())) {

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("token", User.getInstance(mContext).getToken());
            params.put("pageNo", pageNo + "");
            params.put("pageSize", pageSize + "");
            NetUtil.send(mContext, Constant.URL.Api.GET_COLLECTION_SHOP, params, new NetCallBack() {
                @Override
                public void onSuccess(String result) {
                    // Incremented on any successful reply, before parsing, so an empty page still
                    // moves it on; e.g. after pages 1 and 2 have loaded, pageNo is 3.
                    pageNo++;
                    //加载数据
                    CollectShopList shopObject = JSON.parseObject(result, CollectShopList.class);
                    // A failed flag and an empty page both go to the else branch: with rows
                    // already shown it means the end was reached, and with none the empty tip is
                    // shown.
                    if (shopObject.succ && shopObject.obj.size() != 0) {
                        shopList.addAll(shopObject.obj);

                        shopsListView.setVisibility(View.VISIBLE);
                        emptyTip.setVisibility(View.GONE);
                    } else {
                        if (shopList.size() > 0) {
                            NotificationToast.toast(mContext, "已经到底了");
                        } else {
                            shopsListView.setVisibility(View.GONE);
                            emptyTip.setVisibility(View.VISIBLE);
                        }

                    }
                    shopAdapter.notifyDataSetChanged();
                    // Stops whichever spinner started this request, using the state captured by
                    // the final parameter.
                    notifyRefreshLayout(state);
                }

                @Override
                public void onFailed(String error) {
                    NotificationToast.toast(mContext, "服务器连接失败");
                    // The spinner is stopped on failure too, so the layout leaves its refreshing
                    // or loading state.
                    notifyRefreshLayout(state);
                }
            });

        }

    }

    /**
     * 删除收藏的店铺
     * 
     * @param position 要删除店铺的位置
     */
    private void removeFromCollected(final int position) {

        // Sends the token plus the collection id; the list position stays local.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        params.put("id", currentId);
        NetUtil.send(mContext, Constant.URL.Api.REMOVE_FROM_COLLECTED, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");
                    // optString turns both a JSON boolean true and the string "true" into "true",
                    // so either form matches.
                    if ("true".equals(succ)) {
                        NotificationToast.toast(mContext, "删除成功");
                        // The row is removed only after server confirmation, at the position
                        // captured at long press.
                        shopList.remove(position);
                        shopAdapter.notifyDataSetChanged();
                    } else {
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
        // E.g. after two pages pageNo is 3; it goes back to 1, the list is emptied and redrawn
        // before the request, and a successful reply leaves pageNo at 2.
        pageNo = 1;
        shopList.clear();
        shopAdapter.notifyDataSetChanged();

        getCollectShopData(refresh);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Continues from the current pageNo without clearing, so the next page is appended.
        getCollectShopData(load);
    }

    private void notifyRefreshLayout(int state) {
        /**
         * 停止刷新或者加载，恢复原状
         */
        LogUtil.log.v("refreshView:" + state);
        // Any other code is ignored.
        if (state == refresh) {
            refreshView.refreshFinish(0);
        } else if (state == load) {
            refreshView.loadmoreFinish(0);
        }
    }
}
