/*
 * Lists the user's bank cards with bank name, card type, a masked number and a default marker, and
 * offers delete and edit actions on each row. A delete asks for confirmation through CommonDialog.
 * deleteCard then posts the card id with the user token and, when the server reports success,
 * drops that position from the list and redraws. An edit opens AddCardActivity with the card's id,
 * number, phone, branch and default flag in a Bundle.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.AddCardActivity;
import com.cydeto.freshfruit.bean.BandListBean;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡列表
 */
public class CardAdapter extends BaseAdapter {
    private ArrayList<BandListBean> list = new ArrayList<BandListBean>();
    private Context mContext;

    public CardAdapter(Context context, ArrayList<BandListBean> cardList) {
        mContext = context;
        // The list is held by reference, so a card removed in deleteCard is removed from the
        // caller's list too.
        this.list = cardList;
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
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.adapter_card, null);

            holder.cardNameTv = (TextView) view.findViewById(R.id.card_name_tv);
            holder.cardTypeTv = (TextView) view.findViewById(R.id.card_type_tv);
            holder.cardNumTv = (TextView) view.findViewById(R.id.card_num_tv);
            holder.deleteTv = (TextView) view.findViewById(R.id.card_delete);
            holder.updateTv = (TextView) view.findViewById(R.id.card_update);
            holder.cardIv = (ImageView) view.findViewById(R.id.card_iv);
            holder.cardDefIv = (ImageView) view.findViewById(R.id.def_iv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Listeners are set again on every bind and capture this call's position, so a recycled
        // row acts on the card it currently shows.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] strs = {"取消", "删除"};
                CommonDialog.create(mContext, strs, "要删除该银行卡吗？", new BtnClickListener() {
                    @Override
                    public void btnLeft() {

                    }

                    @Override
                    public void btnRight() {
                        // Only the right button ("删除") deletes; the left button ("取消") only closes
                        // the dialog.
                        deleteCard(position);
                    }
                }, true).show();

            }
        });

        holder.updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the card's fields under these keys, so the receiving screen must read the
                // same keys.
                Bundle bundle = new Bundle();
                bundle.putString("update_card_id", list.get(position).getId());
                bundle.putString("update_card_num", list.get(position).getCardNo());
                bundle.putString("update_card_phone", list.get(position).getPhone());
                bundle.putString("update_card_branch", list.get(position).getBankBranch());
                bundle.putString("default", list.get(position).getDef());
                Util.startActivity(mContext, AddCardActivity.class, bundle);
            }
        });

        BandListBean bandListBean = list.get(position);
        holder.cardNameTv.setText(bandListBean.getBankName());
        holder.cardTypeTv.setText(bandListBean.getCardType());
        String cardNum = bandListBean.getCardNo();
        // Keeps only the last four characters, so a number such as 12345678 shows as XXXX XXXX
        // XXXX 5678.
        cardNum = cardNum.substring(cardNum.length() -4, cardNum.length());
        holder.cardNumTv.setText("XXXX XXXX XXXX " + cardNum);

        // Only def equal to "0" hides the default marker; any other value, null included, shows
        // it.
        if ("0".equals(bandListBean.getDef())){
            holder.cardDefIv.setVisibility(View.GONE);
        } else {
            holder.cardDefIv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Sends the token and myBankId to DELETE_BAND_CARD. When "succ" is "true", it removes the item
     * at position and redraws. Any other succ value changes nothing and shows no message, and a
     * reply that is not JSON is only logged.
     */
    private void deleteCard(final int position) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        params.put("myBankId", list.get(position).getId());
        NetUtil.send(mContext, Constant.URL.Api.DELETE_BAND_CARD, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    if ("true".equals(succ)){
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                // A network failure leaves the list as it was and only shows this toast.
                NotificationToast.toast(mContext, "删除失败");
            }
        });
    }

    /**
     * Caches the row's views: five TextViews and the two ImageViews for the card icon and the
     * default marker.
     */
    class Holder {
        TextView cardNameTv;
        TextView cardTypeTv;
        TextView cardNumTv;
        TextView deleteTv;
        TextView updateTv;
        ImageView cardIv;
        ImageView cardDefIv;
    }
}
