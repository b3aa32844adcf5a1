/*
 * Splits the Alipay SDK's raw answer on ";" and takes each part's value from between "key={" and
 * the last "}". Each value stays "" when its part is missing or malformed.
 */
package com.cydeto.freshfruit.pay.alipay;

import android.text.TextUtils;

/**
 * The Alipay SDK's answer, "resultStatus={9000};memo={..};result={..}", split into its parts.
 * resultStatus "9000" = paid, "8000" = being confirmed, others = failed or cancelled.
 */
public class PayResult {
	/**
	 * Every field starts as "", so a null or empty answer leaves all three empty and never null.
	 */
	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested before result, because "resultStatus" also starts with
			// "result" and would otherwise be taken as the result.
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	/** the text between "key={" and the last "}" */
	private String valueOf(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		// For "memo={}" the end index equals the prefix length, which gives ""; a part with no "}"
		// after the prefix also gives "".
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		// Rebuilds the raw format from the parsed values.
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
