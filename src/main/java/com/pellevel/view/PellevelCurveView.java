/*
 * Draws a line chart of a LinkedHashMap's values, one point per entry in insertion order. Y labels
 * and grid lines sit on the left, X labels along the bottom, and the bordered plot area is inset
 * by TEXTSIZE on the left and bottom. Callers set the data, the label arrays, the Y range and
 * Yratio, then call show(). show waits a second, derives per-step pixel sizes from the view's size
 * and screen position, and requests a redraw. Touches pass through a GestureDetector created in
 * setData: a press or scroll moves a thin red PopupWindow to the finger as a cursor and reports
 * the nearest entry to the OnChangeListener.
 */
package com.pellevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class PellevelCurveView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {

    public interface OnChangeListener {
        void onChange(float show, float x, String name, double value);
    }

    /**
     * Pixels between neighbouring X points, (width - TEXTSIZE) / Xratio, computed in show() and
     * zero until then.
     */
    double XstepValue;

    /**
     * Pixels per Yratio units of value, computed in show() from the plot height and the Y range.
     */
    double YstepValue;

    double YmaxValue;

    double YminValue;

    /**
     * Value units per Y step; a value v is drawn (v - YminValue) / Yratio * YstepValue pixels
     * above the bottom margin.
     */
    double Yratio;

    /**
     * Number of gaps between points, the data size minus one, set in setData.
     */
    int Xratio;

    /**
     * Margin in pixels kept on the left for Y labels and at the bottom for X labels; it is also
     * where the plot area's left edge begins.
     */
    private final float TEXTSIZE = 40;

    private LinkedHashMap<String, Double> dataMap;

    private int curveColor = Color.BLUE;

    private String[] YshowText;

    private String[] XshowText;

    /**
     * Subtracted from the view height to place the baseline of the X labels.
     */
    private int xLength = 0;

    private PopupWindow mpop;

    /**
     * Screen X of the view's left edge, set in show(); a raw touch X minus this gives the X inside
     * the view.
     */
    int locationX;

    private GestureDetector mGestureDetector;
    private OnChangeListener mListener;

    public PellevelCurveView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public PellevelCurveView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PellevelCurveView(final Context context) {
        super(context);
    }

    /**
     * Presses inside the left margin are ignored. For example, with locationX 100, a raw X of 130
     * is only 30 px into the view, which is not past TEXTSIZE 40, so nothing happens.
     */
    public boolean onDown(final MotionEvent e) {
        float x = e.getRawX();
        if (x - locationX > TEXTSIZE) {
            // The cursor popup is built on the first press as a 2 px wide window of the plot
            // height; later presses only move or reshow it. The negative Y offset lifts it from
            // below the view up to the view's top.
            if (null == mpop) {
                View v = new View(getContext());
                v.setBackgroundColor(Color.RED);
                v.setLayoutParams(new ViewGroup.LayoutParams(1, getHeight()));
                mpop = new PopupWindow(v, 2, getHeight() - (int) TEXTSIZE, false);
                mpop.setBackgroundDrawable(new BitmapDrawable());
                mpop.showAsDropDown(this, (int) x - locationX, -getHeight());
            } else {
                if (mpop.isShowing()) {
                    mpop.update(this, (int) x - locationX, -getHeight(), -1, -1);
                } else {
                    mpop.showAsDropDown(this, (int) x - locationX, -getHeight());
                }
            }
            if (null != mListener) {
                // Rounds to the nearest point. With XstepValue 50 and a local X of 40 + 120, 120 /
                // 50 + 0.5 = 2.9, giving step 2.
                int step = (int) ((x - locationX - TEXTSIZE) / XstepValue + 0.5);
                // The keys are copied to a list so they can be indexed in insertion order, the
                // same order onDraw uses.
                ArrayList<String> list = new ArrayList<>(dataMap.keySet());
                if (step >= 0 && step < list.size()) {
                    String k = list.get(step);
                    double v = dataMap.get(k);
                    // The listener is called twice: first with the raw screen X and the touch Y,
                    // then with the view-local X and the point's height above the bottom as drawn.
                    mListener.onChange(x, e.getY(), k, v);
                    mListener.onChange(x - locationX, (float) ((dataMap.get(k) - YminValue) / Yratio * YstepValue) + TEXTSIZE, k, dataMap.get(k));
                }
            }
        }
        return true;
    }

    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Each redraw dismisses the cursor popup, so it appears again only on the next press.
        if ((null != mpop) && mpop.isShowing()) {
            mpop.dismiss();
        }
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        // Y labels are spread over the plot height. The first sits one text height below the top,
        // and label i sits at i * (height - TEXTSIZE) / (n - 1), with a grid line at each inner
        // label. With 5 labels and a 440 px view, labels 1 to 4 fall at 100, 200, 300 and 400.
        if (null != YshowText) {
            paint.setTextSize(16);
            Rect bounds = new Rect();
            paint.getTextBounds(YshowText[0], 0, YshowText[0].length(), bounds);
            int textHeight = bounds.height();
            for (int i = 0; i < YshowText.length; i++) {
                String str = YshowText[i];
                if (i == 0) {
                    canvas.drawText(str, 0, textHeight, paint);
                } else {
                    canvas.drawText(str, 0, i * (getHeight() - TEXTSIZE) / (YshowText.length - 1), paint);
                    if (i != YshowText.length - 1) {
                        canvas.drawLine(TEXTSIZE, i * (getHeight() - TEXTSIZE) / (YshowText.length - 1), getWidth(), i * (getHeight() - TEXTSIZE) / (YshowText.length - 1), paint);
                    }
                }
            }
        }
        if (null != XshowText) {
            paint.setTextSize(16);
            Rect bounds = new Rect();
            // The first label's width plus one character is reserved so the last label ends before
            // the right edge. The first label starts at TEXTSIZE and each later one at i * width /
            // (n - 1).
            String max2lengthStr = XshowText[0] + "1";
            paint.getTextBounds(max2lengthStr, 0, max2lengthStr.length(), bounds);
            int textWidth = bounds.width(); // 字符串的宽
            for (int i = 0; i < XshowText.length; i++) {
                String str = XshowText[i];
                if (i > 0 && i == XshowText.length - 1) {
                    canvas.drawText(str, i * (getWidth() - textWidth) / (XshowText.length - 1), getHeight() - xLength, paint);
                } else if (i == 0) {
                    canvas.drawText(str, TEXTSIZE, getHeight() - xLength, paint);
                } else {
                    canvas.drawText(str, i * getWidth() / (XshowText.length - 1), getHeight() - xLength, paint);
                }
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        Rect border = new Rect((int) TEXTSIZE, 0, getWidth(), getHeight() - (int) TEXTSIZE);
        canvas.drawRect(border, paint);
        if (null == dataMap) return;
        // Walks the entries in pairs, carrying the second of each pair over as the first of the
        // next, so n entries give n - 1 segments and a single entry draws nothing.
        Iterator<Map.Entry<String, Double>> iter = dataMap.entrySet().iterator();
        Map.Entry<String, Double> entry = null;
        int i = 0;
        while (iter.hasNext()) {
            if (null == entry) {
                entry = iter.next();
            }
            float x1 = (float) (i * XstepValue) + TEXTSIZE;
            // Y is measured upward from the bottom margin, then flipped with getHeight() - y when
            // the line is drawn.
            float y1 = (float) ((entry.getValue() - YminValue) / Yratio * YstepValue) + TEXTSIZE;
            if (iter.hasNext()) {
                i++;
                entry = iter.next();
                float x2 = (float) (i * XstepValue) + TEXTSIZE;
                float y2 = (float) ((entry.getValue() - YminValue) / Yratio * YstepValue) + TEXTSIZE;
                // The grey used for the labels and border switches to curveColor here for the
                // curve segments.
                paint.setColor(curveColor);
                canvas.drawLine(x1, (getHeight() - y1), x2, (getHeight() - y2), paint);
            }
        }
    }

    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }

    public void onLongPress(final MotionEvent e) {
    }

    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        float x = e2.getRawX();
        // Movement of less than one X step from the press is ignored. Touches above the view or in
        // the bottom margin are consumed without moving the cursor.
        if (Math.abs(x - e1.getRawX()) > XstepValue) {
            if ((e2.getY() < 0) || (e2.getY() > getHeight() - TEXTSIZE)) { return true; }
            // the popup only exists once a press landed right of the Y axis
            if (null != mpop) {
                // Keeps the cursor inside the plot: past the right edge it sits at the view width,
                // and left of the plot it sits at TEXTSIZE.
                if (x >= locationX + getWidth()) {
                    mpop.update(this, getWidth(), -getHeight(), -1, -1);
                } else if (x <= locationX + TEXTSIZE) {
                    mpop.update(this, (int) TEXTSIZE, -getHeight(), -1, -1);
                } else {
                    mpop.update(this, (int) x - locationX, -getHeight(), -1, -1);
                }
            }
            if (null != mListener) {
                // Unlike onDown, this truncates instead of rounding, and step 0 is excluded, so
                // the first entry is reported only by a press.
                int step = (int) ((x - locationX - TEXTSIZE) / XstepValue);
                ArrayList<String> list = new ArrayList<>(dataMap.keySet());
                if (step > 0 && step < list.size()) {
                    String k = list.get(step);
                    double v = dataMap.get(k);
                    mListener.onChange(x, e2.getY(), k, v);
                    mListener.onChange(x - locationX, (float) ((dataMap.get(k) - YminValue) / Yratio * YstepValue) + TEXTSIZE, k, dataMap.get(k));
                }
            }
            return false;
        }
        return true;
    }

    public void onShowPress(final MotionEvent e) {
    }

    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

    public boolean onTouch(final View arg0, final MotionEvent arg1) {
        return mGestureDetector.onTouchEvent(arg1);
    }

    public void setCurveColor(final int curveColor) {
        this.curveColor = curveColor;
    }

    /**
     * Must come before any touch handling, since onTouch uses the GestureDetector created here,
     * and before show(), which divides by Xratio.
     */
    public void setData(final LinkedHashMap<String, Double> dataMap) {
        this.dataMap = dataMap;
        this.Xratio = dataMap.size() - 1;
        mGestureDetector = new GestureDetector(this);
        this.setOnTouchListener(this);
    }

    public void setOnChangeListener(final OnChangeListener listener) {
        this.mListener = listener;
    }

    public void setXLength(final int xlength) {
        xLength = xlength;
    }

    public void setXshowText(final String[] xshowText) {
        XshowText = xshowText;
    }

    public void setYMaxValue(final double yMaxValue) {
        YmaxValue = yMaxValue;
    }

    public void setYMinValue(final double yMinValue) {
        YminValue = yMinValue;
    }

    public void setYRatio(final double yRatio) {
        Yratio = yRatio;
    }

    public void setYshowText(final String[] yshowText) {
        YshowText = yshowText;
    }

    /**
     * Runs on a new thread after a one-second sleep, then reads the view's width, height and
     * screen position, so layout must be done by then. The data, Y range and Yratio must be set
     * before this call. For example, with height 440, a range of 0 to 100 and Yratio 25,
     * YstepValue is 400 / 4 = 100 px.
     */
    public void show() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.currentThread().sleep(1000);
                    YstepValue = (getHeight() - TEXTSIZE) / ((YmaxValue - YminValue) / Yratio);
                    XstepValue = (double) (getWidth() - TEXTSIZE) / (Xratio);
                    int[] location = new int[2];
                    PellevelCurveView.this.getLocationOnScreen(location);
                    locationX = location[0];
                    // postInvalidate is used instead of invalidate because this code runs off the
                    // UI thread.
                    PellevelCurveView.this.postInvalidate();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
