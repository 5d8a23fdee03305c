/*
 * Draws a count on a background sprite whose width follows the number of digits. Counts of 1, 2 or
 * 3 digits pick sprites 0 to 2, and anything longer uses sprite 3. Each wider sprite and its white
 * size-18 text shift 5 units further left, so the badge grows leftward from x.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;

public final class NumberBadge {
	long lastTick = 0;	
	BitmapLoader[] digits = new BitmapLoader[4];

	Context ctx = null;	

	public NumberBadge(Context ctx){
		this.ctx = ctx;

		//按数字位数使用不同宽度的背景
		digits[0] = new BitmapLoader("data1/new1.png", 1);
		digits[1] = new BitmapLoader("data1/new2.png", 1);
		digits[2] = new BitmapLoader("data1/new3.png", 1);
		digits[3] = new BitmapLoader("data1/new4.png", 1);
	}	
	public final void drawNumber(ScaledCanvas sc,Paint paint, int amount,int x,int y){
		//1.数字背景
		int fishNum = amount;
		// The digit count comes from the decimal string, so a minus sign counts as a digit.
		// Example: 42 has length 2, giving sprite 1 at x-5 and text at x+4. 12345 falls into the
		// last branch, the same as 4 digits.
		int fishNumLen = (new StringBuilder("")).append(fishNum).toString().length();	

		if (fishNumLen == 1){
			sc.drawSprite(digits[0], x, y, paint);
			//1.2.数字文字绘制
			Paint smallfont = new Paint();   
			smallfont.setAntiAlias(true);
			smallfont.setTextSize(18);		        
			smallfont.setColor(Color.WHITE);	     
			sc.drawScaledText(""+amount, x+9, y+18, smallfont);	     	

		} else if (fishNumLen == 2){
			sc.drawSprite(digits[1], x-5, y, paint);
			//1.2.数字文字绘制
			Paint smallfont = new Paint();   
			smallfont.setAntiAlias(true);
			smallfont.setTextSize(18);		        
			smallfont.setColor(Color.WHITE);	     
			//居中需要偏移一下
			sc.drawScaledText(""+amount, x+9-5, y+18, smallfont);	     	

		} else if (fishNumLen == 3){
			sc.drawSprite(digits[2], x-10, y, paint);
			//1.2.数字文字绘制
			Paint smallfont = new Paint();   
			smallfont.setAntiAlias(true);
			smallfont.setTextSize(18);		        
			smallfont.setColor(Color.WHITE);	     
			//居中需要偏移一下
			sc.drawScaledText(""+amount, x+9-10, y+18, smallfont);	     	

		} else {
			sc.drawSprite(digits[3], x-15, y, paint);
			//1.2.数字文字绘制
			Paint smallfont = new Paint();   
			smallfont.setAntiAlias(true);
			smallfont.setTextSize(18);		        
			smallfont.setColor(Color.WHITE);	     
			//居中需要偏移一下
			sc.drawScaledText(""+amount, x+9-15, y+18, smallfont);	     	

		}    	
	}   
}
