/*
 * Reads two optional drawables from the view's XML attributes and makes them the button
 * background, then greys that background while it is being touched. When both drawables are
 * present, PellevelTools.getStateDrawable combines them. When only the default one is present, it
 * is used alone. With neither, the inherited background stays. The touch listener is attached only
 * when some background exists, because onTouch calls getBackground and sets a colour filter on the
 * result.
 */
package com.pellevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pellevel.PellevelTools;

@SuppressWarnings({"unused", "WrongConstant"})
public class PellevelButton extends Button implements View.OnTouchListener {

    public PellevelButton(final Context context) {
        this(context, null);
    }

    public PellevelButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The styleable array and both indices are looked up by name through PellevelTools. A
        // ClassNotFoundException from those lookups is logged and skipped, so the background keeps
        // whatever the superclass set, and the touch check below still runs.
        try {
            TypedArray ta = context.obtainStyledAttributes(attrs, PellevelTools.getStyleable("PellevelButton"));
            int stateID = PellevelTools.getFieldValue("styleable", "PellevelButton_defaultDrawable");
            Drawable stateDrawable = ta.getDrawable(stateID);
            stateID = PellevelTools.getFieldValue("styleable", "PellevelButton_pressDrawable");
            Drawable pressDrawable = ta.getDrawable(stateID);
            if ((null != stateDrawable) && (null != pressDrawable)) {
                setBackgroundDrawable(PellevelTools.getStateDrawable(stateDrawable, pressDrawable));
            } else if (null != stateDrawable) {
                setBackgroundDrawable(stateDrawable);
            }
            ta.recycle();
        } catch (ClassNotFoundException e) {
            PellevelTools.writeLog(e);
        }
        if (null != getBackground()) {
            this.setOnTouchListener(this);
        }
    }

    public boolean onTouch(final View v, final MotionEvent event) {
        ColorMatrix cm = new ColorMatrix();
        Drawable d;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saturation 0 greys the background while the finger is down; saturation 1 on
                // ACTION_UP or ACTION_CANCEL restores full colour.
                cm.setSaturation(0);
                d = v.getBackground();
                d.setColorFilter(new ColorMatrixColorFilter(cm));
                v.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cm.setSaturation(1);
                d = v.getBackground();
                d.setColorFilter(new ColorMatrixColorFilter(cm));
                v.invalidate();
                break;
        }
        // Returning false leaves the event unconsumed, so the Button's own press and click
        // handling still runs after the filter changes.
        return false;
    }
}
