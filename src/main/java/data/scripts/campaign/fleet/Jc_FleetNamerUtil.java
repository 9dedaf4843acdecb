/*
 * Gives single random characters for fleet names, a hex digit, a decimal digit or a letter, all
 * drawn from Misc.random.
 */
package data.scripts.campaign.fleet;

import com.fs.starfarer.api.util.Misc;

/** 舰队命名用的随机字符 */
public class Jc_FleetNamerUtil {
	protected static final String HEX = "0123456789abcdef";
	protected static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";

	/** 一位十六进制字符 */
	public static String getRandom16(boolean upper) {
		return pick(HEX, upper);
	}

	/** 一位数字 */
	public static String getRandomNumber() {
		return "" + Misc.random.nextInt(10);
	}

	/** 一个字母 */
	public static String getRandomLetter(boolean upper) {
		return pick(LETTERS, upper);
	}

	/**
	 * Picks a uniform index into chars; upper-casing leaves digits as they are.
	 */
	protected static String pick(String chars, boolean upper) {
		String c = "" + chars.charAt(Misc.random.nextInt(chars.length()));
		return upper ? c.toUpperCase() : c;
	}
}
