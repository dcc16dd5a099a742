// Stand-in for the swipe list library's list (com.fortysevendeg.android.swipelistview): a ListView whose rows swipe open.
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Each row has a back view under a front view: the row's last child is the front and its first child the back.
 * A tap on a front calls onClickFrontView; a swipe to the left slides the front aside by the back view's width
 * (half the row when the back is as wide) and leaves that row open.
 */
public class SwipeListView extends ListView {
	private final int slop;
	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
	private int openedPosition = INVALID_POSITION;
	private int downPosition = INVALID_POSITION;
	private float downX, downY, startX;
	private boolean swiping;

	private final OnClickListener frontClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			if (position == INVALID_POSITION) {
				return;
			}
			if (position == openedPosition) {
				closeOpenedItems();
				return;
			}
			closeOpenedItems();
			listener.onClickFrontView(position);
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void closeOpenedItems() {
		if (openedPosition == INVALID_POSITION) {
			return;
		}
		int position = openedPosition;
		openedPosition = INVALID_POSITION;
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null) {
			front(row).setTranslationX(0);
		}
		listener.onStartClose(position, false);
		listener.onClosed(position, false);
	}

	/**
	 * Takes the row's last child as the front; the library finds the front and back by the view
	 * ids named in its swipeFrontView and swipeBackView attributes.
	 */
	private View front(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		}
		return row;
	}

	/**
	 * The library takes how far a row opens from its swipe offset attributes; here it comes from
	 * the back view's width instead.
	 */
	private float openWidth(View row) {
		View back = null;
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			back = ((ViewGroup) row).getChildAt(0);
		}
		int width = front(row).getWidth();
		return back != null && back.getWidth() > 0 && back.getWidth() < width ? back.getWidth() : width / 2f;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {// rows are recycled: put each front where its position wants it
			View row = getChildAt(i);
			View front = front(row);
			front.setOnClickListener(frontClick);
			front.setTranslationX(getFirstVisiblePosition() + i == openedPosition ? -openWidth(row) : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** Follows a sideways drag on a row; true while the drag is a swipe (then the list neither scrolls nor clicks). */
	private boolean track(MotionEvent ev) {
		View row = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (row == null) {
				return false;
			}
			float dx = ev.getX() - downX;
			if (!swiping) {
				if (Math.abs(dx) <= slop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
					return false;
				}
				swiping = true;
				if (openedPosition != downPosition) {
					closeOpenedItems();
				}
				startX = front(row).getTranslationX();
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (startX == 0) {
					listener.onStartOpen(downPosition, 0, false);
				} else {
					listener.onStartClose(downPosition, false);
				}
			}
			// Travel is clamped to the left only; the library can also swipe rows to the right,
			// depending on its swipe mode setting.
			float x = Math.max(-openWidth(row), Math.min(0, startX + dx));
			front(row).setTranslationX(x);
			listener.onMove(downPosition, x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			if (row != null) {
				boolean open = -front(row).getTranslationX() > openWidth(row) / 2;
				// The front jumps straight into place, where the library animates a row opening or
				// closing.
				front(row).setTranslationX(open ? -openWidth(row) : 0);
				if (open && openedPosition != downPosition) {
					openedPosition = downPosition;
					listener.onOpened(downPosition, false);
				} else if (!open && openedPosition == downPosition) {
					openedPosition = INVALID_POSITION;
					listener.onClosed(downPosition, false);
				}
			}
			return true;
		}
		return false;
	}
}
