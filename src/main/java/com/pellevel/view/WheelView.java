/*
 * Wheel picker that draws adapter items in a five-row window, with the current item bolded on a
 * highlighted centre band. All movement goes through one pixel offset, pos: drags add to it
 * directly, while flings run a Scroller that a 16 ms posted animator steps through. When motion
 * stops, justify() eases pos to the nearest row. Listeners hear every change of current item as it
 * happens, including the intermediate ones during a fling.
 */
package com.pellevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.pellevel.adapters.AbstractWheelTextAdapter;
import com.pellevel.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示适配器的各项，中间一行为当前项，上下拖动或快速滑动改变当前项
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter adapter;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private int currentItem = 0;
	/** 滚动位置（像素），currentItem * itemHeight 为对齐位置 */
	private int pos = 0;
	/**
	 * Twice the 18sp text size, fixed in init; all position maths divides by it.
	 */
	private int itemHeight;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();

	private GestureDetector detector;
	private Scroller scroller;

	/**
	 * Each tick applies the Scroller's next offset through setPos, so clamping and listener calls
	 * behave as they do for drags. When the Scroller is done the wheel snaps to the nearest row;
	 * after justify's own scroll it is already there, so this stops.
	 */
	private final Runnable animator = new Runnable() {
		public void run() {
			boolean more = scroller.computeScrollOffset();
			setPos(scroller.getCurrY());
			if (more) {
				postDelayed(this, 16);
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemHeight = (int) (textSize * 2);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF999999);
		centerPaint.setTextSize(textSize);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setFakeBoldText(true);
		centerPaint.setColor(0xFF222222);
		bandPaint.setColor(0xFFE6EEF8);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling or snap at its current offset and keeps the
				// parent from taking over the vertical drag.
				scroller.forceFinished(true);
				removeCallbacks(animator);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				setPos(pos + (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because moving the finger up should raise pos, just as a
				// positive distanceY does in onScroll. The fling is bounded to 0..maxPos, so it
				// cannot run past the first or last item.
				scroller.fling(0, pos, 0, (int) -velocityY, 0, 0, 0, maxPos());
				removeCallbacks(animator);
				postDelayed(animator, 16);
				return true;
			}
		});
		detector.setIsLongpressEnabled(false);
	}

	/** 设置适配器，当前项回到第一项 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		removeCallbacks(animator);
		currentItem = 0;
		pos = 0;
		requestLayout();
		invalidate();
	}

	/** 添加当前项改变的监听 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 当前项的文字 */
	public CharSequence getItemText() {
		return adapter.getItemText(currentItem);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int maxPos() {
		// Offset of the last item's row: 10 items at 48px give 9*48 = 432, and zero or one item
		// gives 0.
		return Math.max(0, itemsCount() - 1) * itemHeight;
	}

	private void setPos(int p) {
		// Clamps, then rounds to the nearest row: with itemHeight 48, pos 71 gives (71+24)/48 = 1
		// and pos 72 gives 96/48 = 2.
		pos = Math.max(0, Math.min(p, maxPos()));
		int item = (pos + itemHeight / 2) / itemHeight;
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	/** 滚到当前项的对齐位置 */
	private void justify() {
		int target = currentItem * itemHeight;
		if (pos != target) {
			scroller.startScroll(0, pos, 0, target - pos, 200);
			removeCallbacks(animator);
			postDelayed(animator, 16);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector runs first, so a fling on this same UP has already started the Scroller and
		// the animator snaps when it ends. After a plain drag the Scroller is finished, and the
		// wheel snaps here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < itemsCount(); i++) {
			width = Math.max(width, (int) centerPaint.measureText(adapter.getItemText(i).toString()));
		}
		// Width is the widest item in the bold paint plus one row height of margin on each side;
		// height always fits exactly five rows.
		width += 2 * itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textOffset = -(fm.ascent + fm.descent) / 2f;
		int count = itemsCount();
		// Draws only the rows near the window, with one spare on each side. pos 480 with 48px rows
		// gives rows 7 to 13, clamped to the list; an empty list gives last = -1 and draws
		// nothing.
		int first = Math.max(0, pos / itemHeight - VISIBLE_ITEMS / 2 - 1);
		int last = Math.min(count - 1, pos / itemHeight + VISIBLE_ITEMS / 2 + 1);
		for (int i = first; i <= last; i++) {
			float y = centerY + i * itemHeight - pos;
			Paint p = i == currentItem ? centerPaint : textPaint;
			canvas.drawText(adapter.getItemText(i).toString(), centerX, y + textOffset, p);
		}
	}
}
