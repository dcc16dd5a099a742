/*
 * Drives four custom widgets and a BaseFragment subclass inside Robolectric activities, and checks
 * their callbacks, drawn pixels and backgrounds under synthetic touch streams. screen builds a
 * plain activity. show sets a view as its content at a fixed size, and drag sends a down, evenly
 * spaced moves and an up. Both then drain the main looper, because layout, posted scrolls and
 * listener calls wait there until it is idled. Native graphics mode makes the curve's pixels real,
 * so they can be read back.
 */
package com.pellevel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.pellevel.adapters.ArrayWheelAdapter;
import com.pellevel.ceblife.R;
import com.pellevel.ceblife.activity.BaseFragment;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.PellevelButton;
import com.pellevel.view.PellevelCurveView;
import com.pellevel.view.PellevelListView;
import com.pellevel.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The framework's widgets and the app's BaseFragment, placed on a screen and touched as a user touches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	private static Activity screen() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void show(Activity a, View content, int width, int height) {
		a.setContentView(content, new FrameLayout.LayoutParams(width, height));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down at (x, y0), moved in steps of stepMs to y1 (or x1), and lifted. */
	private static void drag(View v, float x0, float y0, float x1, float y1, int steps, long stepMs) {
		// All events share one down time t, and each later event is stepMs after the one before,
		// so stepMs sets the finger's speed: 200 ms a step reads as a slow drag, 10 ms as a flick.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// The i-th move lies i/steps of the way along; for example, 5 steps from y 350 to 250 give
		// 330, 310, 290, 270 and 250.
		for (int i = 1; i <= steps; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * stepMs, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
		// The up lands on the end point one step after the last move, so no distance is added on
		// release.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + (steps + 1) * stepMs, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	@Test
	public void listAsksForTheNextPageWhenScrolledToTheBottom() {
		Activity a = screen();
		final PellevelListView list = new PellevelListView(a);
		final List<String> asked = new ArrayList<String>();
		final boolean[] canLoad = { true };
		// Every accepted request appends "pageSize/pageIndex" to asked; with 40 rows shown at page
		// size 20, the assertions below expect index 2 first and then 3.
		list.setPageSize(20);
		list.setOnPageLoadListener(new PellevelListView.OnPageLoadListener() {
			public boolean canLoadData() {
				return canLoad[0];
			}

			public void onPageChanging(int pageSize, int pageIndex) {
				asked.add(pageSize + "/" + pageIndex);
			}
		});
		String[] rows = new String[40];
		for (int i = 0; i < rows.length; i++)
			rows[i] = "第" + i + "行";
		// The list is laid out at 300 x 400 before it gets its adapter, so the rows are placed in
		// a known viewport.
		show(a, list, 300, 400);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, rows));
		idle();

		// A 100 px upward drag moves only a little way into 40 rows and stays far from the end, so
		// no page may be asked for.
		drag(list, 150, 350, 150, 250, 5, 200);
		assertEquals("not at the bottom yet", 0, asked.size());
		// While canLoadData answers false, reaching the bottom must not call onPageChanging.
		canLoad[0] = false;
		toBottom(list, rows.length);
		assertEquals("none when the listener refuses", 0, asked.size());
		canLoad[0] = true;
		// Dragging downward first takes the list off the bottom, so the next toBottom reaches it
		// again instead of already being there.
		drag(list, 150, 100, 150, 300, 5, 200);
		toBottom(list, rows.length);
		assertEquals(Arrays.asList("20/2"), asked);

		// With the footer's progress bar visible, reaching the bottom must not produce a second
		// request.
		list.setProggressBarVisible(true);
		idle();
		drag(list, 150, 100, 150, 300, 5, 200);
		toBottom(list, rows.length);
		assertEquals("no request while the footer shows", 1, asked.size());
		list.setProggressBarVisible(false);
		drag(list, 150, 100, 150, 300, 5, 200);
		toBottom(list, rows.length);
		assertEquals(Arrays.asList("20/2", "20/3"), asked);
	}

	/**
	 * The 40 rows sit at positions 0 to 39, so the loop ends early only once position 40, past the
	 * last data row, is visible. Otherwise it stops after 30 long upward drags of 360 px each.
	 */
	private static void toBottom(PellevelListView list, int rows) {
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < rows; i++)
			drag(list, 150, 380, 150, 20, 10, 200);
	}

	/**
	 * The screen must be wide enough for the 60 px margin plus the 540 px view.
	 */
	@Test
	@Config(qualifiers = "w700dp-h800dp")
	public void curveDrawsItsDataAndReportsTheTouchedPoint() {
		Activity a = screen();
		final PellevelCurveView curve = new PellevelCurveView(a);
		LinkedHashMap<String, Double> data = new LinkedHashMap<String, Double>();
		String[] months = { "1月", "2月", "3月", "4月", "5月" };
		double[] values = { 30, 30, 90, 60, 10 };
		for (int i = 0; i < months.length; i++)
			data.put(months[i], values[i]);
		final List<String> told = new ArrayList<String>();
		curve.setOnChangeListener(new PellevelCurveView.OnChangeListener() {
			public void onChange(float show, float x, String name, double value) {
				told.add((int) show + "," + (int) x + "," + name + "," + value);
			}
		});
		curve.setYMaxValue(100);
		curve.setYMinValue(0);
		curve.setYRatio(10);
		curve.setYshowText(new String[] { "100", "75", "50", "25", "0" });
		curve.setXshowText(months);
		curve.setData(data);
		// The left margin puts the view's origin away from the window's, so the touches below must
		// add the view's screen offset.
		FrameLayout.LayoutParams inset = new FrameLayout.LayoutParams(540, 440);
		inset.leftMargin = 60;
		a.setContentView(curve, inset);
		idle();
		// show() runs only after the layout pass, so the view already has its 540 x 440 size.
		curve.show();
		// 500 px for 4 gaps: points at x 40, 165, 290, 415, 540; 40 px for each 10, measured up from y 400.
		final Bitmap shot = Bitmap.createBitmap(540, 440, Bitmap.Config.ARGB_8888);
		// Redraws into a white bitmap until the flat 30-to-30 segment between x 40 and 165, which
		// lies on y 280, is blue at x 100; the test does not assume the curve is complete right
		// after show().
		com.pellevel.ceblife.AppTestSupport.waitFor(() -> {
			shot.eraseColor(Color.WHITE);
			curve.draw(new Canvas(shot));
			return shot.getPixel(100, 280) == Color.BLUE;
		});
		// Halfway between x 165 (value 30, y 280) and x 290 (value 90, y 40), at x 227, the line
		// lies at y 160.
		assertTrue("the 30 to 90 segment rises", Color.blue(shot.getPixel(227, 160)) > 200 && Color.red(shot.getPixel(227, 160)) < 100);
		// y 330 at x 227 is 170 px below the line, so white there means the area under the curve
		// is not filled.
		assertEquals("nothing drawn below the curve", Color.WHITE, shot.getPixel(227, 330));
		// Drawing with a single X label runs that path without an assertion; the five labels are
		// restored before the touches.
		curve.setXshowText(new String[] { "1月" });
		curve.draw(new Canvas(shot)); // a single label draws at the axis
		curve.setXshowText(months);

		// touches go to the window at screen positions, as a finger's do
		int[] at = new int[2];
		curve.getLocationOnScreen(at);
		View window = curve.getRootView();
		long t = SystemClock.uptimeMillis();
		// x 300 in the view lies nearest the third point at x 290, so the down reports 3月 and 90;
		// one down yields the two reports listed.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 300, at[1] + 200, 0));
		assertEquals(Arrays.asList((at[0] + 300) + ",200,3月,90.0", "300,400,3月,90.0"), told);
		// Moving to x 430 passes the point at x 415, so the last report becomes the fourth month
		// with 60.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + 430, at[1] + 200, 0));
		assertEquals("a drag reports the point it reaches", "430,280,4月,60.0", told.get(told.size() - 1));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0] + 430, at[1] + 200, 0));
		told.clear();
		// x 30 lies left of the first point at x 40, in the label strip, so the new press must
		// report nothing.
		window.dispatchTouchEvent(MotionEvent.obtain(t + 300, t + 300, MotionEvent.ACTION_DOWN, at[0] + 30, at[1] + 200, 0));
		assertEquals("a press on the Y axis labels reports nothing", 0, told.size());
	}

	@Test
	public void buttonTakesItsBackgroundsFromItsAttributes() {
		// With both drawables given, the button builds a StateListDrawable, and its current child
		// follows the pressed state.
		Activity a = screen();
		PellevelButton button = new PellevelButton(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.defaultDrawable, "@drawable/mgs_dlg_def_btns")
				.addAttribute(R.attr.pressDrawable, "@drawable/mgs_dlg_def_btnp").build());
		button.setText("确定");
		final int[] clicks = { 0 };
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		show(a, button, 200, 80);
		StateListDrawable bg = (StateListDrawable) button.getBackground();
		assertEquals(0xFF616161, ((GradientDrawable) bg.getCurrent()).getColor().getDefaultColor());

		long t = SystemClock.uptimeMillis();
		// A down with no up keeps the button pressed: the current child switches to the pressed
		// colour and carries a filter equal to a zero-saturation matrix.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 40, 0));
		assertEquals("pressed", 0xFF303030, ((GradientDrawable) bg.getCurrent()).getColor().getDefaultColor());
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		ColorMatrix m = new ColorMatrix();
		((ColorMatrixColorFilter) bg.getCurrent().getColorFilter()).getColorMatrix(m);
		assertArrayEquals("greyed while held", grey.getArray(), m.getArray(), 0.0001f);
		// After the up and the looper drain, the current child's filter must equal the identity
		// matrix.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 40, 0));
		idle();
		((ColorMatrixColorFilter) bg.getCurrent().getColorFilter()).getColorMatrix(m);
		assertArrayEquals("full colour again", new ColorMatrix().getArray(), m.getArray(), 0.0001f);
		// The greying must not consume the touch: one down and up still give exactly one click.
		assertEquals("the click still arrives", 1, clicks[0]);

		// With only the default drawable, the background is that GradientDrawable itself, with no
		// state list around it.
		PellevelButton plain = new PellevelButton(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.defaultDrawable, "@drawable/mgs_dlg_def_btns").build());
		assertEquals(0xFF616161, ((GradientDrawable) plain.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void wheelMovesItsCurrentItemWhenDraggedOrFlung() {
		Activity a = screen();
		final WheelView wheel = new WheelView(a);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(a, new String[] { "储蓄卡", "信用卡", "存折", "其他" }));
		final List<String> told = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				told.add(oldValue + ">" + newValue);
			}
		});
		show(a, wheel, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		assertEquals("储蓄卡", wheel.getItemText());
		// Assumes five rows fill the wheel's height; for example, a 250 px wheel gives rows of 50
		// px.
		int row = wheel.getHeight() / 5;

		// A slow upward drag of 1.6 rows from the fourth row moves the wheel two items, and
		// listeners hear each step (0 to 1, then 1 to 2) rather than one jump.
		drag(wheel, 50, row * 4, 50, row * 4 - row * 1.6f, 8, 200);
		assertEquals(Arrays.asList("0>1", "1>2"), told);
		assertEquals("存折", wheel.getItemText());

		told.clear();
		// Three moves 10 ms apart form a quick downward flick of one row, which carries the wheel
		// toward the start.
		drag(wheel, 50, row * 2, 50, row * 3, 3, 10);
		// Three seconds of looper time let the fling and the settling scroll finish before the
		// item is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("flung back to the top", "储蓄卡", wheel.getItemText());
		assertEquals("0", told.get(told.size() - 1).split(">")[1]);
	}

	/** Named after the layout user_center_layout; shows it in the activity's container as BaseFragment's callers do. */
	public static class UserCenterLayoutFragment extends BaseFragment {
		/**
		 * Holds the last view passed to onClick, so the test can see which button the fragment
		 * wired.
		 */
		View clicked;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// super builds the layout chosen for this class, and addViewToRoot places it into the
			// container; returning null means the fragment supplies no view of its own.
			super.onCreateView(inflater, container, savedInstanceState);
			addViewToRoot(container);
			return null;
		}

		@Override
		public void onClick(View v) {
			clicked = v;
		}
	}

	/**
	 * Its class name matches no layout, so BaseFragment must show its not-found toast instead of a
	 * screen.
	 */
	public static class NoSuchLayoutFragment extends UserCenterLayoutFragment {
	}

	@Test
	public void fragmentShowsTheLayoutNamedAfterItAndWiresItsButtons() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UserCenterLayoutFragment fragment = new UserCenterLayoutFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit only queues the transaction; running it now makes the layout's views findable on
		// the next line.
		host.getSupportFragmentManager().executePendingTransactions();
		View button = host.findViewById(R.id.login_login_tv);
		// performClick returns true only when a click listener is set, so this proves the button
		// was wired; assertSame shows the listener is this fragment.
		assertTrue(button.performClick());
		assertSame(button, fragment.clicked);

		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoSuchLayoutFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals("没有找到匹配的资源文件。", ShadowToast.getTextOfLatestToast());
	}
}
