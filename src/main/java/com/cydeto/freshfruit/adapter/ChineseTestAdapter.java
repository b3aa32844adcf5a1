/*
 * Shows a questionnaire in which each row holds a question and five answer options ranked 1 to 5.
 * A question's options appear only once its item has showAnswer set. Tapping an option records its
 * rank on that item, reveals the options of the following item, redraws the whole list and then
 * reports the answered position to the SelectListener passed in. Answers and visibility live in
 * the ChineseTestItem objects rather than in the views, so every getView call rebuilds a recycled
 * row entirely from the list.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.ChineseTestItem;
import com.cydeto.freshfruit.callback.SelectListener;

import java.util.List;

public class ChineseTestAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChineseTestItem> mList;

    /**
     * These are the answer codes stored through setAnswer and matched in getView; any other stored
     * value highlights no option.
     */
    private final int NONE = 1;
    private final int SELDOM = 2;
    private final int SOMETIME = 3;
    private final int OFTEN = 4;
    private final int ALWAYS = 5;

    private SelectListener listener;

    public ChineseTestAdapter(Context mContext, List<ChineseTestItem> mList, SelectListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // The holder is cached in the inflated row's tag so that recycled rows skip the
        // findViewById lookups.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.adapter_chinese_medicine_test_item, null);
            holder.answerLL = (LinearLayout) convertView.findViewById(R.id.answer_ll);
            holder.questionTV = (TextView) convertView.findViewById(R.id.question_tv);
            holder.noneIV = (TextView) convertView.findViewById(R.id.none_iv);
            holder.seldomIV = (TextView) convertView.findViewById(R.id.seldom_iv);
            holder.sometimeIV = (TextView) convertView.findViewById(R.id.sometime_iv);
            holder.oftenIV = (TextView) convertView.findViewById(R.id.often_iv);
            holder.alwaysIV = (TextView) convertView.findViewById(R.id.always_iv);
            convertView.setTag(holder);
        } else {
        	holder = (Holder) convertView.getTag();
        }
        // Every option is first reset to black text on a white circle, because a recycled row may
        // still carry the red highlight of the question it showed before.
        holder.noneIV.setTextColor(Color.BLACK);
        holder.seldomIV.setTextColor(Color.BLACK);
        holder.sometimeIV.setTextColor(Color.BLACK);
        holder.oftenIV.setTextColor(Color.BLACK);
        holder.alwaysIV.setTextColor(Color.BLACK);
        holder.noneIV.setBackgroundResource(R.drawable.shape_circle_white);
        holder.seldomIV.setBackgroundResource(R.drawable.shape_circle_white);
        holder.sometimeIV.setBackgroundResource(R.drawable.shape_circle_white);
        holder.oftenIV.setBackgroundResource(R.drawable.shape_circle_white);
        holder.alwaysIV.setBackgroundResource(R.drawable.shape_circle_white);

        // isShowAnswer is read on each bind, so a question unlocked by a tap on the previous row
        // appears once notifyDataSetChanged rebinds it.
        boolean isShowAnswer = mList.get(position).isShowAnswer();
        // GONE collapses the hidden options, so an unrevealed question takes only the height of
        // its text.
        if (!isShowAnswer) {
            holder.answerLL.setVisibility(View.GONE);
        } else {
            holder.answerLL.setVisibility(View.VISIBLE);
            int answer = mList.get(position).getAnswer();
            // Example: answer 3 turns only the third option red with white text, and the other
            // four keep the reset style.
            switch (answer) {
                case NONE:
                    holder.noneIV.setBackgroundResource(R.drawable.shape_red);
                    holder.noneIV.setTextColor(Color.WHITE);
                    break;
                case SELDOM:
                    holder.seldomIV.setBackgroundResource(R.drawable.shape_red);
                    holder.seldomIV.setTextColor(Color.WHITE);
                    break;
                case SOMETIME:
                    holder.sometimeIV.setBackgroundResource(R.drawable.shape_red);
                    holder.sometimeIV.setTextColor(Color.WHITE);
                    break;
                case OFTEN:
                    holder.oftenIV.setBackgroundResource(R.drawable.shape_red);
                    holder.oftenIV.setTextColor(Color.WHITE);
                    break;
                case ALWAYS:
                    holder.alwaysIV.setBackgroundResource(R.drawable.shape_red);
                    holder.alwaysIV.setTextColor(Color.WHITE);
                    break;
                default:
                    break;
            }
        }

        holder.questionTV.setText(mList.get(position).getQuestion());

        // Listeners are attached again on each bind so that their captured position matches the
        // row's current item, not the item the row was created for.
        setAllListeners(holder, position);

        return convertView;
    }

    /**
     * Each of the five listeners runs the same steps with its own code: store the answer, unlock
     * the next question, redraw, then notify.
     */
    private void setAllListeners(final Holder holder, final int position) {
        holder.noneIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 10 items, answering position 9 gives nextPosition 10, which fails the bound
                // check, so the last question unlocks nothing.
                int maxPosition = mList.size();
                int nextPosition = position + 1;
                mList.get(position).setAnswer(NONE);
                if (nextPosition < maxPosition) {
                    mList.get(nextPosition).setShowAnswer(true);
                }
                // The redraw comes before the callback, so the list already shows the new answer
                // and the unlocked question when the listener runs.
                ChineseTestAdapter.this.notifyDataSetChanged();
                // The listener is called on every tap, including when an already answered question
                // is changed.
                listener.onSelect(position);
            }
        });
        holder.seldomIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int maxPosition = mList.size();
                int nextPosition = position + 1;
                mList.get(position).setAnswer(SELDOM);
                if (nextPosition < maxPosition) {
                    mList.get(nextPosition).setShowAnswer(true);
                }
                ChineseTestAdapter.this.notifyDataSetChanged();
                listener.onSelect(position);
            }
        });
        holder.sometimeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int maxPosition = mList.size();
                int nextPosition = position + 1;
                mList.get(position).setAnswer(SOMETIME);
                if (nextPosition < maxPosition) {
                    mList.get(nextPosition).setShowAnswer(true);
                }
                ChineseTestAdapter.this.notifyDataSetChanged();
                listener.onSelect(position);
            }
        });
        holder.oftenIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int maxPosition = mList.size();
                int nextPosition = position + 1;
                mList.get(position).setAnswer(OFTEN);
                if (nextPosition < maxPosition) {
                    mList.get(nextPosition).setShowAnswer(true);
                }
                ChineseTestAdapter.this.notifyDataSetChanged();
                listener.onSelect(position);
            }
        });
        holder.alwaysIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int maxPosition = mList.size();
                int nextPosition = position + 1;
                mList.get(position).setAnswer(ALWAYS);
                if (nextPosition < maxPosition) {
                    mList.get(nextPosition).setShowAnswer(true);
                }
                ChineseTestAdapter.this.notifyDataSetChanged();
                listener.onSelect(position);
            }
        });
    }

    /**
     * The five option fields hold TextViews whose background drawable and text colour show which
     * answer is chosen.
     */
    static class Holder {
        LinearLayout answerLL;
        TextView questionTV;
        TextView noneIV;
        TextView seldomIV;
        TextView sometimeIV;
        TextView oftenIV;
        TextView alwaysIV;
    }
}
