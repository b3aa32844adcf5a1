/*
 * Turns the launching intent's extras into one plain-text summary, one "label：value" line per
 * field, and shows it in a single text view. The startStep, isSpot and freightType extras decide
 * which price, sale-mode and courier lines are added. The release button hands control back to the
 * caller only through the result code.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;

/**
 * 发布商品确认：预览 ReleaseGoodsActivity 填写的内容，"确认发布"返回 RESULT_OK，由发布页提交。
 */
public class ReleaseGoodsConfirmActivity extends CommonTitleYesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_goods_confirm);
		setTitleText("确认发布信息");

		// getExtras() is used without a null check, so starting this screen with no extras fails
		// at the first getString call.
		Bundle b = getIntent().getExtras();
		StringBuilder sb = new StringBuilder();
		line(sb, "所属水果", b.getString("fruitType"));
		line(sb, "商品名称", b.getString("goodsName"));
		line(sb, "商品说明", b.getString("goodsDescription"));
		line(sb, "商品规格", b.getString("formatValueStr"));
		line(sb, "单位", b.getString("fruitUnit"));
		line(sb, "商品重量", b.getString("goodsWeight"));
		line(sb, "库存", b.getString("goodsSave"));
		// Only the exact string "0" shows the single selling price; any other value, including a
		// missing extra, shows the step-price string.
		if ("0".equals(b.getString("startStep"))) {
			line(sb, "销售价格", b.getString("sellPrice"));
		} else {
			line(sb, "阶梯价格", b.getString("stepArrayPrice"));
		}
		// Only the exact value "noSpot" adds the presale lines with the two deadlines and the
		// shipping days; a missing or different value is shown as spot sale.
		if ("noSpot".equals(b.getString("isSpot"))) {
			line(sb, "销售方式", "预售");
			line(sb, "预付款结束时间", b.getString("prePayEndTime"));
			line(sb, "尾款结束时间", b.getString("preSaleEndTime"));
			line(sb, "发货时间（天）", b.getString("preSendTime"));
		} else {
			line(sb, "销售方式", "现货");
		}
		// A freightType of "1" means the buyer pays and also adds the courier line below; any
		// other value, including none, means the seller pays and no courier is listed.
		line(sb, "运费", "1".equals(b.getString("freightType")) ? "买家承担" : "卖家承担");
		if ("1".equals(b.getString("freightType"))) {
			line(sb, "发货快递", b.getString("deliveryName"));
		}
		line(sb, "服务承诺", b.getString("promiseName"));
		((TextView) findViewById(R.id.confirm_content_tv)).setText(sb.toString());

		findViewById(R.id.confirm_release_tv).setOnClickListener(this);
	}

	private void line(StringBuilder sb, String label, String value) {
		// A null or empty value is printed as 无, so every label still appears; for example, a
		// missing goodsWeight gives the line "商品重量：无".
		sb.append(label).append("：").append(TextUtils.isEmpty(value) ? "无" : value).append("\n");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_release_tv) {
			// Only the result code is returned, with no data intent, so the caller must still hold
			// the form values it passed in.
			setResult(RESULT_OK);
			finish();
		}
	}
}
