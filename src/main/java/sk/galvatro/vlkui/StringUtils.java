package sk.galvatro.vlkui;

/**
 * A set of string utility functions for MIDP.
 * 
 */
public final class StringUtils
{

	/**
	 * Returns the decimal value of the int passed.
	 * 
	 * @param value
	 * @return The String value of the int provided in decimal form.
	 */
	public static String toDecimalString(int value)
	{
		return "" + value;
	}


	/**
	 * Returns the decimal value of the int passed padded with zeroes up to the
	 * specified number of digits.
	 * 
	 * @param value
	 * @param digits
	 * @return The String value of the int provided in decimal form padded to
	 *         the digits specified.
	 */
	public static String padWithZeros(int value, int digits)
	{
		// Pads the magnitude, then restores the sign, so the sign does not count toward digits:
		// padWithZeros(-5, 3) gives "-005".
		String str = toDecimalString(Math.abs(value));
		while (str.length() < digits)
		{
			str = "0" + str;
		}
		return ((value < 0) ? "-" : "") + str; // and add any sign back in
	}


	/**
	 * Returns the fixed point decimal of the int passed.
	 * 
	 * @param value
	 * @param base
	 * @param intDigits
	 * @param fracDigits
	 * @return The value divided by base, with the integer part padded to
	 *         intDigits and the fraction padded to fracDigits.
	 */
	public static String formatFixedPoint(int value, int base, int intDigits,
			int fracDigits)
	{
		// multi is 10^fracDigits. Example: 12345, base 100, 2, 2 gives "123.45". The fraction is
		// truncated; the long cast keeps remainder * multi from overflowing.
		int multi = 10;
		for (int i = 2; i <= fracDigits; i++)
		{
			multi *= 10;
		}
		return (value < 0 && value > -base ? "-" : "") + padWithZeros(value / base, intDigits)
				+ "."
				+ padWithZeros((int) ((long) (Math.abs(value) % base) * multi / base),
						fracDigits);
	}


	/** Helper to parse scaled int values as a base 10 with specified multiplier. */
	public static int parseScaled(String text, int scale)
	{
		// Truncates toward zero: "1.25" with scale 10 gives 12. The factor just over 1 lifts a
		// product that binary fractions leave just below a whole number: "4.35" with 100 gives 435.
		return (int) (Double.parseDouble(text) * scale * 1.000000000001);
	}


	/** Text for XML content or a quoted attribute, with & < > " as entities. */
	public static String escapeXml(String text)
	{
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch == '&') sb.append("&amp;");
			else if (ch == '<') sb.append("&lt;");
			else if (ch == '>') sb.append("&gt;");
			else if (ch == '"') sb.append("&quot;");
			else sb.append(ch);
		}
		return sb.toString();
	}

}
//EOF
