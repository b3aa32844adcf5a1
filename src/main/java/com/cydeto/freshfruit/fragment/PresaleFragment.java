/*
 * Shows a paged list of presale goods from PRE_SELL below a list header, with swipe-to-refresh,
 * load-more when scrolling stops at the end, and a back-to-top button. initView wires the list,
 * the adapter over mList, the scroll listener and the refresh layout. getPresaleList requests the
 * current pageNo with 20 rows per page and appends the results. isGettingMore keeps
 * scroll-triggered loads from overlapping. lastIndex, updated in onScroll, decides both when to
 * load more and when to show the top button. Item taps open the detail screen, offsetting the
 * position by one for the header.
 */
package com.cydeto.freshfruit.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.adapter.PresaleAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.fastjson.PresaleList;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/***
 * 预售fragment
 */
public class PresaleFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View view;

    private ImageView toTopIV;
    private ListView presaleLv;
    private View header;
    private LinearLayout emptyTip;
    private SwipeRefreshLayout swipeRefreshLayout;

    private PresaleAdapter mAdapter;
    /**
     * Created with the field so the adapter built in initView and the network callback share the
     * same list instance.
     */
    private List<PresaleList.Presale> mList = new ArrayList<>();

    /**
     * Next page to request: starts at 1 and is incremented on every successful response, including
     * empty or unsuccessful ones.
     */
    private int pageNo = 1;
    /**
     * Adapter position of the last visible row, header included; -1 until the first onScroll.
     */
    private int lastIndex = -1;
    /**
     * Set before a scroll-triggered load and cleared in both callbacks, so only one such load runs
     * at a time.
     */
    private boolean isGettingMore = false;

    private int winW;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(mContext, R.layout.fragment_presale, null);

        // Must be read before initView, which sizes the logo from winW.
        winW = Util.getWindowWidth(mContext);

        initView(view);

        getPresaleList();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_top_iv:
                // Handles the back-to-top button by scrolling smoothly to the header at position
                // 0.
                presaleLv.smoothScrollToPositionFromTop(0, 0);
                break;
            default:
                break;
        }
    }

    private void getPresaleList() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", "20");

        NetUtil.send(mContext, Constant.URL.Api.PRE_SELL, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                swipeRefreshLayout.setRefreshing(false);
                // Advanced before parsing, so a response with succ false still moves on to the
                // next page.
                pageNo++;

                PresaleList parseObject = JSON.parseObject(result, PresaleList.class);
                // Rows are added only when succ is true and the page is non-empty; otherwise the
                // toast or the empty tip is shown, depending on whether rows already exist.
                if (parseObject.succ && parseObject.obj.size() != 0) {
                    mList.addAll(parseObject.obj);

                    mAdapter.notifyDataSetChanged();

                    presaleLv.setVisibility(View.VISIBLE);
                    emptyTip.setVisibility(View.GONE);
                } else {
                    if (mList.size() > 0) {
                        NotificationToast.toast(mContext, "已经到底了");
                    } else {
                        presaleLv.setVisibility(View.GONE);
                        emptyTip.setVisibility(View.VISIBLE);
                    }
                }

                // Clearing the flag lets the next idle stop at the bottom fetch again.
                isGettingMore = false;
            }

            @Override
            public void onFailed(String error) {
                swipeRefreshLayout.setRefreshing(false);
                isGettingMore = false;

                // On failure pageNo is unchanged, so the next attempt retries the same page.
                NotificationToast.toast(mContext, "网络连接失败");
            }
        });

    }

    private void initView(View view) {
        emptyTip = (LinearLayout) view.findViewById(R.id.empty_tip);
        toTopIV = (ImageView) view.findViewById(R.id.to_top_iv);
        toTopIV.setVisibility(View.GONE);
        toTopIV.setOnClickListener(this);

        header = LayoutInflater.from(mContext).inflate(R.layout.view_presale_header, null);

        // 预售列表
        presaleLv = (ListView) view.findViewById(R.id.presale_lv);
        // The header goes in before setAdapter; older platform versions reject headers added after
        // an adapter is set.
        presaleLv.addHeaderView(header);
        mAdapter = new PresaleAdapter(mContext, mList);
        presaleLv.setAdapter(mAdapter);
        presaleLv.setOnItemClickListener(this);

        ImageView logoTitle = (ImageView) view.findViewById(R.id.logo);
        // The logo height is 13/36 of the window width; a 720 px wide window gives 720 * 13 / 36 =
        // 260 px.
        Util.setViewWH(mContext, logoTitle, winW, winW * 13 / 36);

        presaleLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount counts data rows only, while lastIndex includes the header. With 20
                    // rows the last row sits at position 20, which equals getCount, so the load
                    // triggers only when that row is visible.
                    if (lastIndex == mAdapter.getCount() && !isGettingMore) {
                        isGettingMore = true;
                        getPresaleList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible position; if the first visible position is 12 and 8
                // are visible, lastIndex is 19.
                lastIndex = firstVisibleItem + visibleItemCount - 1;

                // The top button appears once a position beyond 10 is visible and hides again
                // above that.
                if (lastIndex > 10) {
                    toTopIV.setVisibility(View.VISIBLE);
                } else {
                    toTopIV.setVisibility(View.GONE);
                }
            }
        });

        // setRefreshView looks up the swipe layout through the view field, so view must already be
        // assigned in onCreateView.
        setRefreshView();
    }

    private void setRefreshView() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull clears the rows, resets pageNo to 1, hides the top button and loads the
                // first page again.
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }

                mAdapter.notifyDataSetChanged();

                pageNo = 1;
                toTopIV.setVisibility(View.GONE);
                getPresaleList();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (mList != null && position > 0 && position - 1 < mList.size()) {
            // position - 1 converts the list position to an mList index; the check above keeps it
            // within bounds.
            Bundle bundle = new Bundle();
            bundle.putString("goodsId", mList.get(position - 1).id);
            bundle.putString("shopId", mList.get(position - 1).shopId);
            Util.startActivity(mContext, FruitDetailActivity.class, bundle);
        }
    }

}
