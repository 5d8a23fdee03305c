/*
 * Draws a tutorial overlay whose step data lives in the shared GuideManager singleton; each
 * instance draws and handles touches only while GuideManager.currentGuide equals its guideId.
 * Drawing dims everything except the current step's rectangle, points a sprite at it, and shows a
 * character, the wrapped step text and a skip button at the top or bottom depending on stepType. A
 * touch inside the rectangle is not consumed, so it can reach the views underneath. The skip
 * button ends the guide, and every other touch is swallowed. The first constructed instance loads
 * the shared images and sets active, so later instances reuse them.
 */
package app.fish.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fish.util.AppUtils;
import fish.util.BitmapLoader;
import fish.util.ScaledCanvas;
import fish.util.TouchButton;

import java.util.Vector;

public final class GuideView extends View {
    Context context;
    int guideId;

    public GuideView(Context context, int guideId) {
        super(context);
        this.context = context;
        this.guideId = guideId;
        GuideManager guideManager = GuideManager.getInstance();
        // The images are loaded only once per GuideManager; index 1 of the panel and highlight
        // images is derived from index 0 with scale factors 1.0f and -1.0f. Skip button 0 sits
        // near the bottom (y 680) and button 1 near the top (y 54), matching stepType.
        if (!guideManager.active) {
            guideManager.panelImages[0] = new BitmapLoader("data1/guide_finger.png", 4);
            guideManager.buttonImages[0] = new BitmapLoader("data1/guide_role.png", 4);
            guideManager.highlightImages[0] = new BitmapLoader("data1/guide_word2.png", 4);
            guideManager.panelImages[1] = new BitmapLoader(guideManager.panelImages[0], 1.0f, -1.0f);
            guideManager.buttonImages[1] = guideManager.buttonImages[0];
            guideManager.highlightImages[1] = new BitmapLoader(guideManager.highlightImages[0], 1.0f, -1.0f);
            guideManager.fishImages[0] = new TouchButton("data1/skip_up.png", "data1/skip_down.png", "data1/skip_down.png", 340, 680);
            guideManager.fishImages[1] = new TouchButton("data1/skip_up.png", "data1/skip_down.png", "data1/skip_down.png", 340, 54);
            guideManager.active = true;
            guideManager.shown = true;
        }
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        // Stays false when this overlay is not the current guide, so touches are not consumed
        // here.
        boolean result = false;
        if (GuideManager.getInstance().currentGuide == this.guideId) {
            event.getX();
            event.getY();
            GuideManager guideManager = GuideManager.getInstance();
            // true lets the touch reach the views below the overlay
            boolean passThrough;
            // The current step belongs to another guide, so nothing here blocks the touch.
            if (guideManager.currentStep.id != guideManager.currentGuide) {
                passThrough = true;
            } else {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // The skip button is chosen by stepType; pressing it sets currentGuide to
                // guideEnd, after which this view neither draws nor handles touches.
                if (guideManager.shown && guideManager.fishImages[guideManager.stepType].canPress(x, y)) {
                    guideManager.currentGuide = GuideManager.guideEnd;
                    passThrough = false;
                } else {
                    // The step rectangle is stored in 480x800 layout units and scaled to screen
                    // pixels before the hit test; inside the rectangle the touch passes through.
                    passThrough = x >= AppUtils.scaleWidth(guideManager.currentStep.left) && x <= AppUtils.scaleWidth(guideManager.currentStep.right) && y >= AppUtils.scaleHeight(guideManager.currentStep.top) && y <= AppUtils.scaleHeight(guideManager.currentStep.bottom);
                }
            }
            if (passThrough) {
                postInvalidate();
            } else {
                postInvalidate();
                result = true;
            }
        }
        return result;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        if (GuideManager.getInstance().currentGuide != this.guideId) {
            return;
        }
        ScaledCanvas sc = new ScaledCanvas(canvas);
        GuideManager guideManager = GuideManager.getInstance();
        if (guideManager.currentGuide == guideManager.currentStep.id) {
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            p.setAntiAlias(true);
            p.setAlpha(125);
            int left = guideManager.currentStep.left;
            int top = guideManager.currentStep.top;
            int right = guideManager.currentStep.right;
            int bottom = guideManager.currentStep.bottom;
            // Four bands dim everything around the step rectangle on the 480x800 layout. For a
            // step (100, 300)-(200, 360) they are the area above y 300, the strip left of x 100,
            // the strip right of x 200, and the area below y 360.
            sc.drawScaledRect(0, 0, 480, top, p);
            sc.drawScaledRect(0, top, left, bottom, p);
            sc.drawScaledRect(right, top, 480, bottom, p);
            sc.drawScaledRect(0, bottom, 480, 800, p);
            // The pointer's x is the rectangle centre minus 39, e.g. 111 for left 100 and right
            // 200. For stepType 0 it goes below the rectangle when top is at most 100, otherwise
            // above it. For other types it goes above when bottom is at least 700, otherwise
            // below. Above means y = top - 95.
            if (guideManager.stepType == 0) {
                if (top <= 100) {
                    sc.drawSprite(guideManager.panelImages[0], ((right - left) / 2) + left + -39, bottom + 20, null);
                } else {
                    sc.drawSprite(guideManager.panelImages[1], ((right - left) / 2) + left + -39, (top - 20) - 75, null);
                }
            } else if (bottom >= 700) {
                sc.drawSprite(guideManager.panelImages[1], ((right - left) / 2) + left + -39, (top - 20) - 75, null);
            } else {
                sc.drawSprite(guideManager.panelImages[0], ((right - left) / 2) + left + -39, bottom + 20, null);
            }
            // Baseline of the first text line: 444 when the panel is at the bottom (stepType 0)
            // and 205 when it is at the top.
            int descTop = 0;
            if (guideManager.stepType == 0) {
                sc.drawSprite(guideManager.buttonImages[guideManager.stepType], 9, 535, null);
                sc.drawSprite(guideManager.highlightImages[guideManager.stepType], 197, 411, null);
                descTop = 444;
            } else {
                sc.drawSprite(guideManager.buttonImages[guideManager.stepType], 9, 43, null);
                sc.drawSprite(guideManager.highlightImages[guideManager.stepType], 197, 153, null);
                descTop = 205;
            }
            Paint p2 = new Paint();
            p2.setColor(Color.BLACK);
            p2.setFlags(1);
            p2.setFakeBoldText(true);
            p2.setTextSize(18.0f);
            // The step text is wrapped to lines no wider than 175 at size 18, and each line is
            // drawn 30 units below the previous one.
            Vector vector = AppUtils.splitText(guideManager.currentStep.text, p2, 175.0f);
            for (int i = 0; i < vector.size(); i++) {
                sc.drawScaledText(String.valueOf((String) vector.get(i)), 239, (i * 30) + descTop, p2);
            }
            if (guideManager.shown) {
                guideManager.fishImages[guideManager.stepType].draw(sc, null);
            }
        }
    }
}
