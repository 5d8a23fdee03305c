/*
 * Draws numbers from a sprite strip of equal-width cells, digits 0 to 9 left to right, plus an
 * eleventh cell in modes 1 to 4 that serves as decimal point, separator or minus sign. drawLong
 * does the real work, placing digits right to left from the last one and recording the value and
 * origin in fields. drawCentered, drawFloat and drawWithSeparator only work out starting positions
 * and call it. Both the source and target rects go through AppUtils.scaledRect.
 */
package fish.util;

import android.graphics.Paint;

/**
 * 打印数字
 */
public final class NumberDrawer {
	long value = 0;
	int digitHeight;
	int digitStep;
	int[] digitOffsets;// 数字在图像上的偏移

	int mode = 0;// 模式：1~4 时图像含第11个字符，2=分隔显示，3=可显示负号

	BitmapLoader sprite;
	boolean enabled = true;
	int originX, originY;
	int digitCount = 10;

	public NumberDrawer(String imageName, int digitStep, int digitHeight,
			int mode) {
		setup(imageName, digitStep, digitHeight, mode);
	}

	/**
	 * Length of the float's string form, counting the point and any minus sign or exponent: 0.05f
	 * gives 4.
	 */
	private static int countFloatDigits(float value) {
		String vs = "" + value;
		int len = vs.length();
		return len;
	}

	/**
	 * 10进制最高位1起
	 * 
	 * @param value
	 *            12345 -&gt; 5
	 * @return 数字位数
	 */
	private int countLongDigits(long value) {
		// A negative value in mode 3 counts one more than its string length, which already
		// includes the '-': -12 gives 4.
		int ad = 0;
		if (mode == 3 && value < 0) {
			ad = 1;
		}
		String vs = "" + value;
		int len = vs.length();
		return len + ad;
	}

	private void setup(String imageName, int digitStep, int digitHeight,
			int mode) {
		this.mode = mode;
		digitCount = 10;
		// Cell 10 exists only in these modes; drawFloat, drawWithSeparator and the minus sign in
		// drawLong read it.
		if (this.mode == 1 || this.mode == 2 || this.mode == 3 || this.mode == 4) {
			digitCount = 11;
		}
		this.digitStep = digitStep;
		this.digitHeight = digitHeight;
		sprite = BitmapLoader2.getInstance().createSprite(imageName);
		digitOffsets = new int[digitCount];
		int digitOffsett = 0;
		for (int i = 0; i < digitCount; i++) {
			// Cell i starts at digitStep*i; with digitStep 20, digit 7 is read from x 140 to 160.
			digitOffsets[i] = (int) (digitStep * i + digitOffsett);
		}
	}

	/**
	 * Draws one sprite cell at x,y with no layout of its own; drawFloat uses it for the point and
	 * the leading zeros.
	 */
	private void drawDigit(ScaledCanvas g, Paint paint, int index, int x, int y) {
		final int srcx = digitOffsets[index];
		g.canvas.drawBitmap(sprite.getBitmap(),
				AppUtils.scaledRect(srcx, 0, srcx + digitStep, digitHeight),
				AppUtils.scaledRect(x, y, x + digitStep, y + digitHeight),
				paint);
	}

	/**
	 * 显示浮点数
	 * 
	 * @param g
	 * @param value
	 *            要显示的数值，这里要注意范围
	 * @param x
	 *            绘制目标起点
	 * @param y
	 *            绘制目标起点
	 */
	public final void drawFloat(ScaledCanvas g, Paint paint, float value, int x,
			int y) {
		// Integer part, a point, then up to three fraction digits. Leading zeros are drawn by hand
		// because drawLong drops them. Example: 3.05 gives before 3, len2 2, AfterNum 5, drawn as
		// 3, point, 0, 5. Float error in "after" is absorbed by rounding.
		int len1 = countFloatDigits(value);
		if (len1 == -1) {
			return;
		}
		final int before = (int) value;// 小数点前面
		final int len1b = countLongDigits(before);
		float after = value - before;// 小数点后面
		// Subtracting 2 drops the "0." of the fraction's string, so 0.25f gives len2 2; at most
		// three fraction digits are kept.
		int len2 = countFloatDigits(after) - 2;
		if (len2 > 3)
			len2 = 3;
		int AfterNum = 0;
		Logger.logInfo("ShowFloat", "len2=" + len2 + ",after=" + after);
		if (len2 > 0) {
			AfterNum = Math.round((int) Math.pow(10, len2) * after);
			// Trailing zeros are stripped and len2 is lowered in step, so 250 over 3 digits
			// becomes 25 over 2 and the leading-zero count below stays right.
			while (AfterNum > 0 && AfterNum % 10 == 0) {
				AfterNum /= 10;
				len2--;
			}
		}
		Logger.logInfo("ShowFloat", "AfterNum=" + AfterNum
				+ ",Math.pow(10,len2)=" + Math.pow(10, len2));
		Logger.logInfo(
				"ShowFloat",
				"(after * Math.pow(10,len2))="
						+ (int) Math.pow(10, len2) * after
						+ ",(after * Math.pow(10,len2))2="
						+ (int) ((int) Math.pow(10, len2) * after));
		drawLong(g, paint, before, x, y);
		if (AfterNum > 0) {
			// The point sits just right of the integer digits, pulled left by an eighth of a cell,
			// and fraction digits start half a cell after it: with digitStep 16 and integer 3, the
			// point is at x+14 and the first fraction digit at x+24.
			drawDigit(g, paint, 10, x + (len1b) * digitStep - digitStep / 8, y);
			// Zeros lost when the fraction became an integer: 5 over len2 2 needs one.
			int addzero = len2 - countLongDigits(AfterNum);
			int i = 0;

			for (i = 0; i < addzero; i++) {
				drawDigit(g, paint, 0, x + (len1b + i) * digitStep
						+ digitStep / 2, y);

			}
			drawLong(g, paint, AfterNum, x + (len1b + i) * digitStep
					+ digitStep / 2, y);
		}
	}

	/**
	 * 以分隔符显示两个数字，从X=166处开始绘制
	 * 
	 * @param g
	 * @param before
	 *            分隔符前的数值
	 * @param after
	 *            分隔符后的数值
	 * @param y
	 *            绘制目标起点
	 */
	public final void drawWithSeparator(ScaledCanvas g, Paint paint, int before,
			int after, int y) {

		if (mode != 2)
			return;
		final int len1b = countLongDigits(before);
		if (len1b == -1) {
			return;
		}
		// Advances use a step one pixel narrower than digitStep: with before 12 and digitStep 20
		// the separator lands at 166+38=204 and after starts at 223.
		int digitStep1 = digitStep - 1;
		int x = 166;
		int offsetx = 0;
		drawLong(g, paint, before, x, y);// 分隔符前面
		offsetx = x + len1b * digitStep1;
		int srcx = digitOffsets[10];
		g.canvas.drawBitmap(sprite.getBitmap(),
				AppUtils.scaledRect(srcx, 0, srcx + digitStep, digitHeight),
				AppUtils.scaledRect(offsetx, y, offsetx + digitStep, y
						+ digitHeight), paint);

		drawLong(g, paint, after, offsetx + digitStep1, y);

	}

	public final void drawCentered(ScaledCanvas g, Paint paint, long value,
			int cp, int y) {
		int len = countLongDigits(value);
		if (len == -1) {
			return;
		}
		// Starts half the total width left of cp: three digits of step 20 around 240 start at 210.
		drawLong(g, paint, value, cp - len * digitStep / 2, y);
	}

	/**
	 * The rightmost digit sits at x+(len-1)*digitStep and each value%10 goes one step further
	 * left. In mode 3 a negative value is negated, the minus cell goes at x and the digits shift
	 * one cell right. 305 with step 20 at x 0 draws 5 at 40, 0 at 20 and 3 at 0.
	 */
	public final void drawLong(ScaledCanvas g, Paint paint, long value, int x,
			int y) {
		boolean negative = false;
		if (mode == 3 && value < 0) {
			negative = true;
			value = 0 - value;
		}
		int len = countLongDigits(value);
		if (len == -1) {
			return;
		}
		// Stored after the sign is stripped, so it holds the magnitude.
		this.value = value;
		this.originX = x;
		this.originY = y;
		int startRight = len - 1;
		final int digitStep1 = digitStep;
		int srcx = 0;
		int offsetx = 0;
		if (negative)
			offsetx = x + startRight * digitStep1 + digitStep1;
		else
			offsetx = x + startRight * digitStep1;
		// The loop stops when value reaches 0, so a 0 never enters it and the else branch draws
		// one 0 cell instead; a negative value outside mode 3 also lands there.
		if (value > 0) {
			long splitted = value % 10;
			long offset = 0;
			while (value > 0) {
				srcx = digitOffsets[(int) splitted];
				g.canvas.drawBitmap(sprite.getBitmap(),
						AppUtils.scaledRect(srcx, 0, srcx + digitStep,
								digitHeight),
						AppUtils.scaledRect((int) (offsetx - offset * digitStep1), y,
								(int) (offsetx - offset * digitStep1
										+ digitStep1),
								y + digitHeight), paint);
				value /= 10;
				offset++;
				splitted = value % 10;
			}
			if (negative) {
				srcx = digitOffsets[10];
				g.canvas.drawBitmap(sprite.getBitmap(),
						AppUtils.scaledRect(srcx, 0, srcx + digitStep,
								digitHeight),
						AppUtils.scaledRect(x, y, x + digitStep, y + digitHeight),
						paint);
			}
		} else {
			srcx = digitOffsets[0];
			offsetx = x + startRight * digitStep1;
			g.canvas.drawBitmap(sprite.getBitmap(),
					AppUtils.scaledRect(srcx, 0, srcx + digitStep, digitHeight),
					AppUtils.scaledRect(offsetx - 0 * digitStep1, y, offsetx
							- 0 * digitStep1 + 1 * digitStep1, y + digitHeight),
					paint);
		}
	}
}
