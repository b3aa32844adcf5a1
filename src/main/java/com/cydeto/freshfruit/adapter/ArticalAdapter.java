/*
 * Shows articles in a list, each row giving the title, release date, author, view count and reply
 * count from the list passed in. Rows reuse a Holder stored in the view tag, so a recycled row
 * skips findViewById.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.Artical;

import java.util.ArrayList;

/**
 * 文章 Adapter
 */
public class ArticalAdapter extends BaseAdapter {

    private ArrayList<Artical> mList;
    private Context context;

    /**
     * The list is held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public ArticalAdapter(Context context, ArrayList<Artical> footPrintsArrayList) {
        this.context = context;
        mList = footPrintsArrayList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.adapter_artical, null);
            holder.title= (TextView) convertView.findViewById(R.id.title);
            holder.releaseTime= (TextView) convertView.findViewById(R.id.release_time);
            holder.browseNum = (TextView) convertView.findViewById(R.id.browse_num);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.replyNum = (TextView) convertView.findViewById(R.id.replay_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Artical artical = mList.get(position);
        holder.title.setText(artical.getTitle());
        holder.releaseTime.setText("发布于：" + artical.getReleaseDate());
        holder.author.setText(artical.getAuthor());
        holder.browseNum.setText("阅读(" + artical.getBrowseNum() + ")");
        String replyNum = artical.getReplayNum();
        // A null or empty reply count shows as 回复(0) rather than empty parentheses.
        if(TextUtils.isEmpty(replyNum)){
            replyNum = "0";
        }
        holder.replyNum.setText("回复(" + replyNum + ")");

        return convertView;
    }

    /**
     * Caches the five TextViews of one article row.
     */
    static class Holder {
        TextView title;
        TextView releaseTime;
        TextView browseNum;
        TextView author;
        TextView replyNum;
    }
}
