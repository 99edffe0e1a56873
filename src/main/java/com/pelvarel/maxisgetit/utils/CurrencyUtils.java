/*
 * Formats price strings with thousands separators in one of two ways. The first groups digits with
 * a regex and keeps an RM prefix or suffix. The second parses the number and formats it for a
 * locale.
 */
package com.pelvarel.maxisgetit.utils;

import android.util.Log;

import com.pelvarel.framework.utils.StringUtil;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyUtils {
	public static String getFormattedPrice(String price) {
		if (StringUtil.isNullOrEmpty(price))
			return "";
		// Inserts a comma before every group of three trailing digits of the whole part
		String formatRegex = "(\\d)(?=(\\d{3})+$)";
		String tempPrice = price;
		String[] priceValues;
		String rmPrefix = "";
		String rmPostfix = "";
		if (price.startsWith("RM ")) {
			priceValues = price.split(" ");
			rmPrefix = priceValues[0];
			tempPrice = priceValues[1].trim();
		}
		if (price.endsWith(" RM")) {
			priceValues = price.split(" ");
			rmPostfix = priceValues[1];
			tempPrice = priceValues[0].trim();
		}
		String temp = "";
		for (String part : tempPrice.split("\\.")) {
			// only the whole part is grouped; the decimals after the first dot stay as they are
			temp = temp + (temp.isEmpty() ? part.replaceAll(formatRegex, "$1,") : part) + ".";
		}
		temp = temp.substring(0, temp.lastIndexOf("."));
		// "RM 1234567.50" gives "RM 1,234,567.50 ", and with no RM both spaces remain, as in "
		// 1,234 ".
		return rmPrefix + " " + temp + " " + rmPostfix;
	}

	public static String getFormattedPrice(String value, Locale locale) {
		if (StringUtil.isNullOrEmpty(value))
			return "";
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String priceWithoutRM = removeRM(value.trim());
		String retVal;
		try {
			double tempVal = Double.parseDouble(priceWithoutRM);
			NumberFormat nf = NumberFormat.getNumberInstance(locale);
			// NumberFormat keeps at most three decimals by default, so "RM1234.5" with a US
			// English locale gives "1,234.5".
			retVal = nf.format(tempVal);
		} catch (Exception e) {
			// Any text that does not parse, such as "12 RM 3", is logged and becomes an empty
			// string.
			Log.e(CurrencyUtils.class.getSimpleName(), e.getMessage());
			retVal = "";
		}
		return retVal;
	}

	private static String removeRM(String input) {
		// Only the leading RM is removed when both ends have one, and any space left behind is
		// accepted by Double.parseDouble.
		if (input.startsWith("RM")) {
			input = input.substring(2);
		} else if (input.endsWith("RM")) {
			input = input.substring(0, input.length() - 2);
		}
		return input;
	}
}
