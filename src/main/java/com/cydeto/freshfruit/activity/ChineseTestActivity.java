/*
 * Shows the constitution questionnaire chosen by the user's stored sex and sends the answers once
 * every question has one. Answers live in the ChineseTestItem list shared with ChineseTestAdapter,
 * which calls onSelect after each answer so the list moves on. On success the returned type and
 * date are saved on User, the result screen opens, and every screen registered with ActivityStack
 * is closed, this one included.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ChineseTestAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.ChineseTestItem;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.SelectListener;
import com.cydeto.freshfruit.util.ActivityStack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中医体质测试的问卷: the questions for the user's sex (man_questions / women_questions), answered
 * one after another; submitting sends the answers to CHINEASE_TEST, stores the body type it
 * returns and opens ChineseTestResultActivity, closing the test screens.
 */
public class ChineseTestActivity extends CommonTitleYesActivity implements SelectListener {

	private ListView mListView;
	private View submitView;
	private List<ChineseTestItem> mList = new ArrayList<ChineseTestItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chinese_medicine_test);
		setTitleText("中医体质测试");
		// Registered so that finishAll after a successful submit closes this screen along with the
		// others on the stack.
		ActivityStack.getInstance().add(this);

		// Sex "2" picks the women's questions; any other value, including an empty one, picks the
		// men's.
		String[] questions = getResources().getStringArray("2".equals(User.getInstance(mContext).getSex())
				? R.array.women_questions : R.array.man_questions);
		for (int i = 0; i < questions.length; i++) {
			// 只有第一题一开始就显示答案，答完一题再显示下一题
			mList.add(new ChineseTestItem((i + 1) + ". " + questions[i], i == 0));
		}
		mListView = (ListView) findViewById(R.id.tests_lv);
		submitView = View.inflate(mContext, R.layout.view_health_test_submit, null);
		submitView.setOnClickListener(this);
		mListView.addFooterView(submitView);
		mListView.setAdapter(new ChineseTestAdapter(mContext, mList, this));
	}

	@Override
	public void onSelect(int pos) {
		// Scrolls one row past the answered one, to the next question.
		mListView.smoothScrollToPosition(pos + 1);
	}

	@Override
	public void onClick(View v) {
		if (v == submitView) {
			submit();
		}
	}

	private void submit() {
		StringBuilder answers = new StringBuilder();
		for (int i = 0; i < mList.size(); i++) {
			// An answer of 0 means unanswered. The first gap is reported and scrolled to, and
			// nothing is sent.
			if (mList.get(i).getAnswer() == 0) {
				NotificationToast.toast(mContext, "请回答第" + (i + 1) + "题");
				mListView.setSelection(i);
				return;
			}
			// Answers are joined with a trailing comma: answers 1, 3, 2 give "1,3,2,".
			answers.append(mList.get(i).getAnswer()).append(",");
		}
		// The footer is disabled while the request is in flight so it cannot be sent twice; both
		// callbacks enable it again.
		submitView.setEnabled(false);
		submitView.findViewById(R.id.submit_pb).setVisibility(View.VISIBLE);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("sex", User.getInstance(mContext).getSex());
		params.put("answers", answers.toString());
		NetUtil.send(mContext, Constant.URL.Api.CHINEASE_TEST, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				submitView.setEnabled(true);
				submitView.findViewById(R.id.submit_pb).setVisibility(View.GONE);
				try {
					JSONObject respone = new JSONObject(result);
					if ("true".equals(respone.optString("succ"))) {
						JSONObject obj = respone.getJSONObject("obj");
						User.getInstance(mContext).saveChineseTestResult(obj.getString("constiyName"));
						User.getInstance(mContext).saveChineseTestTime(obj.getString("addDate"));
						Util.startActivity(mContext, ChineseTestResultActivity.class, null);
						ActivityStack.getInstance().finishAll();
					} else {
						NotificationToast.toast(mContext, respone.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					NotificationToast.toast(mContext, "提交失败");
				}
			}

			@Override
			public void onFailed(String error) {
				submitView.setEnabled(true);
				submitView.findViewById(R.id.submit_pb).setVisibility(View.GONE);
				NotificationToast.toast(mContext, "提交失败");
			}
		});
	}
}
