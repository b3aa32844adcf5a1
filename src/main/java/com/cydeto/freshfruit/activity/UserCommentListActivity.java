/*
 * Shows the goods the logged-in user still has to comment on, fetched from the server 20 at a time
 * with the user's token. A pull-down refresh resets to page 1 and clears the list, and a pull-up
 * loads the next page. Tapping a row opens CommentActivity for a result, and a RESULT_OK reply
 * removes that row locally without refetching. goodsList is shared by the network callback, the
 * adapter and the click handler, and pageNo advances only when a page returns items. The state tag
 * passed through getList picks which refresh-layout indicator to stop when the request ends.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.FarmerCommentGoodsList;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;
import com.cydeto.freshfruit.view.PullableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UserCommentListActivity extends
        CommonTitleYesActivity implements PullToRefreshLayout.OnRefreshListener {
    private PullableListView lv_list;
    private UserCommentAdapter mAdapter;
    private PullToRefreshLayout refreshLayout;
    /**
     * Request code passed to startActivityForResult, so onActivityResult can recognise replies
     * from CommentActivity.
     */
    private final int REPLY_COMMENT = 1001;
    private LinearLayout emptyTip;

    /**
     * Backs the adapter. Each non-empty page is appended to it and onRefresh clears it, so the
     * adapter must be notified after every change.
     */
    private ArrayList<FarmerCommentGoodsList.CommentGood> goodsList = new ArrayList<FarmerCommentGoodsList.CommentGood>();
    /**
     * refresh and load are only tags telling notifyRefreshLayout which indicator to close, so the
     * two values just need to differ.
     */
    private int refresh = 0;
    private int load = 1;

    /**
     * Next page to request. It starts at 1, grows by one after each non-empty page and is reset by
     * onRefresh; after two non-empty pages it is 3.
     */
    private int pageNo = 1;
    /**
     * Row index saved at tap time so onActivityResult knows which item to drop once the comment is
     * submitted.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment_list);
        setTitleText("待评价商品");
        emptyTip = (LinearLayout)findViewById(R.id.empty_tip);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        lv_list = (PullableListView) findViewById(R.id.list);
        mAdapter = new UserCommentAdapter();
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index,
                                    long id) {
                currentPosition = index;
                Bundle bundle = new Bundle();
                // The goods id, picture path and shop serial number are handed to CommentActivity
                // under these keys.
                bundle.putString("goodsId", goodsList.get(index).goodsId);
                bundle.putString("picPath", goodsList.get(index).picpath);
                bundle.putString("shopSn", goodsList.get(index).shopSn);
                Util.startActivityForResult(UserCommentListActivity.this, CommentActivity.class, bundle, REPLY_COMMENT);
            }
        });
        // The first load uses the refresh tag, so its completion closes the pull-down indicator.
        getList(refresh);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REPLY_COMMENT) {
            goodsList.remove(currentPosition);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getList(final int state) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", User.getInstance(mContext).getToken());
        params.put("pageNo", new StringBuilder(String.valueOf(pageNo)).toString());
        params.put("pageSize", "20");
        NetUtil.send(mContext, Constant.URL.Api.GET_COMMENT_FOR_USER, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                FarmerCommentGoodsList parseObject = JSON.parseObject(result, FarmerCommentGoodsList.class);
                // An empty goodsList means this response is a first page. If that page is also
                // empty, the empty tip replaces the list. An empty later page only raises a toast
                // and leaves pageNo unchanged.
                if (goodsList.size() == 0) {
                    if (parseObject.obj.size() == 0) {
                        emptyTip.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        goodsList.addAll(parseObject.obj);
                        pageNo++;
                    }
                } else {
                    if (parseObject.obj.size() == 0) {
                        NotificationToast.toast(mContext,"没有更多数据");
                    } else {
                        goodsList.addAll(parseObject.obj);
                        pageNo++;
                    }
                }
                mAdapter.notifyDataSetChanged();
                notifyRefreshLayout(state);
            }

            @Override
            public void onFailed(String error) {
                // pageNo is not advanced on failure, so the next pull retries the same page.
                NotificationToast.toast(mContext,"服务器连接失败！");
                notifyRefreshLayout(state);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clearing before the request makes goodsList empty, so onSuccess treats the reply as a
        // first page, and the adapter stops showing stale rows.
        pageNo = 1;
        goodsList.clear();
        mAdapter.notifyDataSetChanged();
        getList(refresh);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more keeps the current rows and asks for pageNo as it stands.
        getList(load);
    }

    /**
     * Closes only the indicator that matches the tag the request was started with.
     */
    private void notifyRefreshLayout(int state) {
        if (state == refresh) {
            refreshLayout.refreshFinish(0);
        } else if (state == load) {
            refreshLayout.loadmoreFinish(0);
        }
    }

    /**
     * Reads goodsList directly, so the row count and contents always follow that list.
     */
    public class UserCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A fresh row is inflated only when no recycled view is offered, and its child views
            // are cached in a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.adapter_user_comment_good, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.photo_iv);
                holder.title = (TextView) convertView.findViewById(R.id.title_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image URL is the file-server download prefix followed by the item's picpath.
            ImageUtil.setImage(mContext, holder.img,
                    new StringBuilder(String.valueOf(Constant.URL.FileServer.DOWNLOAD_PIC_PATH)).append(
                            goodsList.get(position).picpath).toString());
            holder.title.setText(goodsList.get(position).goodsName);
            return convertView;
        }

        class ViewHolder {
            ImageView img;
            TextView title;
        }
    }

}
