/*
 * Lists dietitians, each as a square photo loaded from the file server, a name and a work unit.
 * Rows are recycled through a Holder kept in the view tag, so findViewById runs only when a row is
 * first inflated. The photo size comes from the window width passed to the constructor.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.DietitianBean;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class DietitianAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, which is held without copying.
     */
    private List<DietitianBean> list = new ArrayList<DietitianBean>();
    private Context mContext;
    /**
     * Used only to size the photos; it is not re-read, so it stays fixed for the adapter's
     * lifetime.
     */
    private int windowWidth;

    public DietitianAdapter(Context context, List<DietitianBean> list, int windowWidth) {
        mContext = context;
        this.list = list;
        this.windowWidth = windowWidth;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Holder holder;
        // A null convertView means no recycled row is available, so the views are looked up once
        // and stored in the tag.
        if (convertView==null) {
        	holder = new Holder();
        	convertView=View.inflate(mContext,R.layout.adapter_dietitian, null);
        	holder.photoIV=(ImageView) convertView.findViewById(R.id.photo_iv);
        	holder.nameTV=(TextView) convertView.findViewById(R.id.name_tv);
        	holder.employerTV=(TextView) convertView.findViewById(R.id.employer_tv);
        	convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
        int padding = 10;
        // A third of the width after 10 units of padding on each side, using integer division; for
        // example, 1080 gives (1080 - 20) / 3 = 353.
        int length = (windowWidth - padding * 2) / 3;
        // Square params are reapplied on every bind, so a recycled row keeps the same size; the
        // RelativeLayout type means the photo's parent must be a RelativeLayout.
        RelativeLayout.LayoutParams imgvwDimens = new RelativeLayout.LayoutParams(length, length);
        holder.photoIV.setLayoutParams(imgvwDimens);
        // The image URL is the download path constant with the head picture id appended directly.
        ImageUtil.setImage(mContext, holder.photoIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + list.get(position).getPerHeadId());
        FLog.v(list.get(position).getPerHeadId());
		holder.nameTV.setText(list.get(position).getZsUserName());
		holder.employerTV.setText(list.get(position).getWorkUnit());
        return convertView;
    }
    
    static class Holder{
    	ImageView photoIV;
    	TextView nameTV;
    	TextView employerTV;
    	
    }
}
