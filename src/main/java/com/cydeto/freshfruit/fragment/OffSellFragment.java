/*
 * Shows a paged list of off-shelf goods from the GOODS_OFFSALE endpoint inside a pull-to-refresh
 * layout. onCreateView builds the list and adapter around the shared mList and requests the first
 * page. onRefresh resets pageNo and clears the list, and onLoadMore advances pageNo; both then
 * call getGoodsOffSale with a state flag. The network callback appends results to mList and
 * switches between the list and the empty tip. notifyRefreshLayout uses the same flag to stop
 * whichever indicator, refresh or load-more, started the request.
 */
package com.cydeto.freshfruit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.OffSellAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.fastjson.FarmerSellingBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 描述: 下架商品Fragment
 */
public class OffSellFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * refresh and load are the two state flags passed to getGoodsOffSale and compared in
     * notifyRefreshLayout; only the fact that they differ matters.
     */
    private int refresh = 0;
    private int load = 1;
    /**
     * Page to request next; reset to 1 on refresh and bumped before each load-more, then stepped
     * back if that load fails.
     */
    private int pageNo = 1;
    /**
     * Sent as the pageSize parameter, so each page asks for 10 rows.
     */
    private int pageSize = 10;
    /**
     * Read from the "from" argument and mapped to the type parameter; if it is null or unmatched,
     * no type is sent.
     */
    private String from;
    private View view;
    private ListView mListView;
    private OffSellAdapter mAdapter;
    /**
     * Backing list shared with mAdapter: appended to on each successful page and cleared on
     * refresh.
     */
    private ArrayList<FarmerSellingBean.FarmerSelling> mList;
    private LinearLayout emptyTip;
    private PullToRefreshLayout refreshView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_off_sell, null);

        emptyTip = (LinearLayout) view.findViewById(R.id.empty_tip);
        refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(this);
        mListView = (ListView) view.findViewById(R.id.off_sell_list);

        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
        }

        mList = new ArrayList<>();
        mAdapter = new OffSellAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // The first load uses the refresh flag, so its completion stops the refresh indicator.
        getGoodsOffSale(refresh);

        return view;
    }

    // 获取下架果品列表
    private void getGoodsOffSale(final int state) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        // Maps from to type: "farmer" gives 1, "diy" gives 2 and "retailer" gives 3.
        if ("farmer".equals(from)) {
            params.put("type", "1");
        } else if ("diy".equals(from)) {
            params.put("type", "2");
        } else if ("retailer".equals(from)) {
            params.put("type", "3");
        }
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        NetUtil.send(mContext, Constant.URL.Api.GOODS_OFFSALE, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                FarmerSellingBean farmerObj = JSON.parseObject(result, FarmerSellingBean.class);

                // When succ is false nothing is added, but the adapter is still notified and the
                // indicator still stops below.
                if (farmerObj.succ) {
                    // An empty page shows the "reached the bottom" toast if rows already exist;
                    // otherwise the list is hidden and the empty tip shown.
                    if (farmerObj.obj.size() == 0) {
                        if (mList.size() > 0) {
                            NotificationToast.toast(mContext, "已经到底了");
                        } else {
                            mListView.setVisibility(View.GONE);
                            emptyTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Rows accumulate across pages, so pages 1 and 2 of 10 rows each leave 20
                        // rows in mList.
                        mList.addAll(farmerObj.obj);

                        mListView.setVisibility(View.VISIBLE);
                        emptyTip.setVisibility(View.GONE);
                    }
                }

                // Runs on every success, so a refresh that cleared mList redraws even when nothing
                // new arrived.
                mAdapter.notifyDataSetChanged();
                notifyRefreshLayout(state);
            }

            @Override
            public void onFailed(String error) {
                // Only the spinner is stopped on failure and a failed load-more steps the page
                // number back; the list is left as it was.
                if (state == load) {
                    // Undoes onLoadMore's increment: if pageNo went from 2 to 3 and the load
                    // fails, it returns to 2, so the next load-more asks for page 3 again.
                    pageNo--;
                }
                notifyRefreshLayout(state);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh starts over from page 1 and drops the old rows before requesting.
        pageNo = 1;
        mList.clear();
        // Notifies right after clearing so the list does not show stale rows while the request is
        // pending.
        mAdapter.notifyDataSetChanged();
        getGoodsOffSale(refresh);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // pageNo is advanced before the request is sent; onFailed steps it back if the load fails.
        pageNo++;
        getGoodsOffSale(load);
    }

    /**
     * Stops the indicator that matches state; any other value stops neither.
     */
    private void notifyRefreshLayout(int state) {
        if (state == refresh) {
            refreshView.refreshFinish(0);
        } else if (state == load) {
            refreshView.loadmoreFinish(0);
        }
    }

}
