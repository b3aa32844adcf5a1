/*
 * Displays collected fruit entries as rows with a picture, a title and a price per unit, reusing
 * row views through a ViewHolder stored in each view's tag. The picture URL is the file-server
 * download path followed by the entry's picPath. Entries whose isStep string is "true" get a
 * lowest-price prefix on their price.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.CollectFruitList;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;

public class CollectFruitAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CollectFruitList.CollectFruit> dateList = new ArrayList<>();
    public CollectFruitAdapter(Context context,ArrayList<CollectFruitList.CollectFruit> dateList){
        this.context = context;
        this.dateList = dateList;
    }

    @Override
    public int getCount() {
        return dateList.size();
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
        // Lookups happen once per inflated row; recycled rows reuse the cached widgets and only
        // have their contents replaced below.
        if (convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_collected_fruit,null);
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.fruitName= (TextView) convertView.findViewById(R.id.merchandise_info);
            holder.price = (TextView) convertView.findViewById(R.id.merchandise_price);
            convertView.setTag(holder);
        }else{
            holder = ( ViewHolder) convertView.getTag();
        }

        CollectFruitList.CollectFruit fruit = dateList.get(position);
        ImageUtil.setImage(context,holder.logo, Constant.URL.FileServer.DOWNLOAD_PIC_PATH+fruit.picPath);
        holder.fruitName.setText(fruit.title);
        // isStep is a string, so only the exact text "true" selects the lowest-price label; null
        // or any other text shows the plain price.
        if ("true".equals(fruit.isStep)){
            holder.price.setText("低至:￥"+Util.toPrice(fruit.salePrice)+"/"+fruit.unitName);
        }else{
            holder.price.setText("￥"+Util.toPrice(fruit.salePrice)+"/"+fruit.unitName);
        }
        return convertView;
    }
    class ViewHolder{
        ImageView logo;
        TextView fruitName;
        TextView price;
    }
}
