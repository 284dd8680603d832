/*
 * Draws a vertical strip of adapter rows held in an off-screen LinearLayout, rebuilt in measure
 * and draw and painted shifted by scrollOffset. Drags move rows directly through doScroll; flings
 * and scroll() drive a Scroller whose animation runnable feeds doScroll frame by frame and, once
 * stopped, runs a 200 ms settle to the nearest row. doScroll keeps scrollOffset under one row by
 * stepping currentItem through setCurrentItem, and startScrolling and finishScrolling bracket each
 * motion for the scrolling listeners.
 */
package com.soldevex.obj.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows visibleItems rows of its adapter with the current item in the middle. It scrolls by drag,
 * fling and scroll(items, ms), settles on the nearest item, and tells the changing listeners each
 * time the current item changes and the scrolling listeners when a scroll starts and settles.
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	/** Pixels the items are moved down from their resting place. */
	private int scrollOffset;
	/**
	 * Cached height of one row, measured from item 0 on first need; 0 until an adapter with items
	 * exists, and reset when the adapter changes.
	 */
	private int itemHeight;
	private boolean scrolling;
	/**
	 * Scroller position already applied, so each animation frame applies only the difference.
	 */
	private int lastScrollY;
	private Drawable centerDrawable;
	private GradientDrawable topShadow, bottomShadow;
	/**
	 * Never attached to a window; it only holds and lays out the row views that onDraw paints.
	 */
	private final LinearLayout itemsLayout;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is needed for the detector to report the scroll and fling
				// that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				// dy is positive when the finger moves up; negating it makes rows follow the
				// finger, since a positive delta moves items down.
				doScroll((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastScrollY = 0;
				// Flings from 0 with unbounded limits; doScroll clamps the result at the ends of a
				// non-cyclic wheel.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				startScrolling();
				postOnAnimation(animation);
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// New rows may differ in height and count, so offset, cached height and row views are
		// dropped; currentItem is kept.
		scrollOffset = 0;
		itemHeight = 0;
		itemsLayout.removeAllViews();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Without an adapter the index is kept as given. With one, an index out of range wraps on a
	 * cyclic wheel and is ignored otherwise. Changing listeners hear of every change.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (viewAdapter != null && (index < 0 || index >= count)) {
			if (!cyclic || count == 0) {
				return;
			}
			// The double modulo keeps negatives in range: with count 5, index -1 gives ((-1 % 5) +
			// 5) % 5 = 4, and 7 gives 2.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** The drawable laid over the middle row. */
	public void setWheelForeground(int resource) {
		centerDrawable = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	/** Colours of the fades over the top and bottom rows, from the edge inwards. */
	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	/** Scrolls by the given number of items (positive: towards later items) over time ms. */
	public void scroll(int items, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		// The distance is negative items times row height, since a positive delta moves items
		// down, minus any partial offset: items 2, height 40, offset 10 gives -90 px, ending at
		// offset 0 two items later.
		scroller.startScroll(0, 0, 0, -items * getItemHeight() - scrollOffset, time);
		startScrolling();
		postOnAnimation(animation);
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (scrollOffset != 0) {
				// Settle on the nearest row.
				int height = getItemHeight();
				// Within half a row the offset snaps back to 0, otherwise it completes the step:
				// with height 40, offset 25 runs to 40 and becomes one item back, while -15
				// returns to 0.
				int rest = Math.abs(scrollOffset) <= height / 2 ? 0 : scrollOffset > 0 ? height : -height;
				lastScrollY = 0;
				scroller.startScroll(0, 0, 0, rest - scrollOffset, 200);
				postOnAnimation(this);
			} else {
				scrollOffset = 0;
				finishScrolling();
			}
		}
	};

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Moves the items down by delta pixels, stepping the current item past each whole row. */
	private void doScroll(int delta) {
		int height = getItemHeight();
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// With no measured row or no items nothing moves, which also avoids dividing by zero.
		if (height == 0 || count == 0) {
			return;
		}
		scrollOffset += delta;
		// Integer division truncates toward zero, so only whole rows count: offset 95 with height
		// 40 gives 2 steps and leaves 15 px.
		int steps = scrollOffset / height;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollOffset - steps * height;
		// Rows cannot be pulled down past the first item or up past the last on a non-cyclic
		// wheel.
		if (!cyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = 0;
		}
		scrollOffset = offset;
		setCurrentItem(pos);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			removeCallbacks(animation);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		// A tap or slow release that the detector does not turn into a fling still starts the
		// animation with a zero-length scroll, which triggers the settle to the nearest row.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, 0, 0);
			postOnAnimation(animation);
		}
		return true;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			// All rows are taken to be as tall as item 0, measured without constraints.
			View item = viewAdapter.getItem(0, null, itemsLayout);
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = item.getMeasuredHeight();
		}
		return itemHeight;
	}

	/** Fills itemsLayout with the rows from first, reusing the views already there. */
	private int buildItems() {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		// Two rows beyond visibleItems give the partly shown rows above and below while scrolling.
		int rows = visibleItems + 2;
		// With 7 rows and currentItem 10, first is 7 and rows 7 to 13 are built, with the current
		// one in the middle.
		int first = currentItem - rows / 2;
		for (int i = 0; i < rows; i++) {
			View cached = itemsLayout.getChildAt(i);
			int index = first + i;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			// Indexes outside the adapter on a non-cyclic wheel get blank rows, so the current
			// item stays centred near the ends.
			View view = index >= 0 && index < count ? viewAdapter.getItem(index, cached, itemsLayout)
					: viewAdapter.getEmptyItem(cached, itemsLayout);
			if (view != cached) {
				if (cached != null) {
					itemsLayout.removeViewAt(i);
				}
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				itemsLayout.addView(view, i, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		return first;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (viewAdapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		buildItems();
		itemsLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
		// The height is exactly visibleItems rows plus padding, so the row count, not the content,
		// sizes the wheel.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getItemHeight();
		if (height == 0) {
			return;
		}
		int first = buildItems();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.UNSPECIFIED);
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		int center = getHeight() / 2;
		canvas.save();
		// Shifts row currentItem-first to the vertical centre, then adds scrollOffset: with height
		// 40, view height 200 and three rows above, y = 100 - 20 - 120 + offset = -40 + offset.
		canvas.translate(getPaddingLeft(), center - height / 2 - (currentItem - first) * height + scrollOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, center - height / 2, getWidth(), center + height / 2);
			centerDrawable.draw(canvas);
		}
		if (topShadow != null) {
			// The shadows cover everything above and below the middle row; setShadowColor sets
			// both together, so one null check covers both.
			topShadow.setBounds(0, 0, getWidth(), center - height / 2);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, center + height / 2, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}
}
