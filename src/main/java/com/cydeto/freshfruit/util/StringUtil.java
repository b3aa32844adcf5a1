package com.cydeto.freshfruit.util;

import android.text.TextUtils;

/**
 * Input format checks.
 */
public class StringUtil {

	/** 8-30 characters, letters and digits only, with at least one of each. */
	public static boolean isPwd(String pwd) {
		// The lookaheads demand at least one digit and one letter. The character class allows only
		// ASCII letters and digits.
		return !TextUtils.isEmpty(pwd) && pwd.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{8,30}$");
	}

	/** A positive amount with at most two decimals (price to the fen, weight), e.g. "12", "0.5", "3.25". */
	public static boolean isFruitFloat(String num) {
		if (TextUtils.isEmpty(num) || !num.matches("^\\d+(\\.\\d{1,2})?$")) {
			return false;
		}
		// The regex already rejects signs and forms like "1." or ".5". This check rejects zero
		// values such as "0" and "0.00".
		return Double.parseDouble(num) > 0;
	}
}
