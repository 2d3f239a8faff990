/*
 * Vertical panel made of a header and an order container, whose height the user changes by
 * dragging or tapping a handle. Every resize goes through setContainerHeight. For a Stock it
 * enables a two-way button only while the panel is closed. While the chart tab is checked, it
 * allows sensor rotation only while closed. Buy or sell order patterns recolor the header and
 * container. handleView and patternText are not set here and must be assigned before addEvents,
 * reset or updateOrderPattern run.
 */
package jp.co.alravel.pisa.viewcomponents.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.OrderPattern;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;

public class OrderPanel extends LinearLayout implements View.OnTouchListener {
	private static final int CONTAINER_ID = R.id.order_panel_container;
	
	/**
	 * Height of the container when the current drag began, or the height last set by maximize or
	 * minimize; 0 means closed.
	 */
	private int containerHeight;
	/**
	 * Pixel distance a finger may move before a touch counts as a drag; isMaximized also uses it
	 * as a margin.
	 */
	private int tapThreshold;
	
	private boolean dragged;
	/**
	 * Drags are ignored until setSlidable(true), although the handle still consumes the touches.
	 */
	private boolean slidable = false;
	private PointF touchStart;
	
	protected ViewGroup handleView;

	protected View containerView;
	
	protected TextView patternText;
	
	private Symbol symbol;
	private OrderPattern orderPattern;

	public OrderPanel(Context context) {
		super(context, null);
	}

	public OrderPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setVerticalFadingEdgeEnabled(false);
		
		final LayoutInflater inflater = LayoutInflater.from(context);

		// header
		addView(inflater.inflate(R.layout.order_panel_header, null));

		// container
		containerView = inflater.inflate(R.layout.order_panel_container, null);
		// The container starts at zero height, so the panel opens closed.
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		containerView.setLayoutParams(lp);
		containerView.setId(CONTAINER_ID);
		addView(containerView);
		
		tapThreshold = getResources().getDimensionPixelSize(R.dimen.order_panel_tap_threshold);
	}

	private int getContainerHeight() {
		return containerView.getMeasuredHeight();
	}

	/**
	 * With populateIfMaximum the height is clamped between 0 and getMaxHeight: with a maximum of
	 * 800, 950 becomes 800 and -40 becomes 0. Without it the height is applied as given.
	 */
	private void setContainerHeight(int height, boolean populateIfMaximum) {
		final ViewGroup.LayoutParams lp = containerView.getLayoutParams();
		lp.height = height;

		if (populateIfMaximum) {
			lp.height = Math.max(lp.height, 0);
			lp.height = Math.min(lp.height, getMaxHeight());
		}
		containerView.setLayoutParams(lp);

		// 2wayボタン有効化無効化
		if (symbol instanceof Stock) {
			setTwoWayButtonEnabled(lp.height == 0);
		}

		// 表示中のタブがチャートの場合、回転の有効化無効化も行う。
		RadioGroup toggleGroup = (RadioGroup) findViewById(R.id.symbol_menu);
		// A RadioGroup with id symbol_menu must exist in this panel, and the context must be an
		// Activity for the orientation change.
		int checkId = toggleGroup.getCheckedRadioButtonId();
		if (checkId == R.id.chart) {
			if (lp.height == 0) {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	private void setTwoWayButtonEnabled(boolean enabled) {
		// Searches from the root view because the button lies outside this panel; a missing button
		// is skipped.
		Button twoWayButton = (Button) getRootView().findViewById(R.id.two_way);
		if (twoWayButton != null) {
			twoWayButton.setEnabled(enabled);
		}
	}
	
	public void addEvents() {
		handleView.setOnTouchListener(this);
	}

	protected int getMaxHeight() {
		final View parent = (View) getParent();
		final View container = parent.findViewById(R.id.container);
		// Space left for the container: the measured height of the parent's container view minus
		// the header (child 0), for example 1200 - 150 = 1050.
		return container.getMeasuredHeight() - getChildAt(0).getMeasuredHeight();
	}

	public boolean isClose() {
		return containerHeight == 0;
	}

	protected boolean isMaximized() {
		final int maxHeight = getMaxHeight();
		// Uses the container's measured height (child 1), not containerHeight: with a maximum of
		// 1050 and a threshold of 24, any height above 1026 counts as maximized.
		return getChildAt(1).getMeasuredHeight() > maxHeight - tapThreshold;
	}

	protected void maximize() {
		containerHeight = getMaxHeight();
		setContainerHeight(containerHeight, false);
	}

	protected void minimize() {
		containerHeight = 0;
		setContainerHeight(0, false);
	}

	/**
	 * Taps only open or close the panel for Stock symbols; for other symbols they do nothing.
	 */
	public void onClickHandle() {
		if (symbol instanceof Stock) {
			if (isMaximized()) {
				minimize();
				Analytics.sendScreenView("\u6ce8\u6587\u5165\u529b\uff08\u975e\u8868\u793a\uff09");
			} else {
				maximize();
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable p) {
		if (p instanceof Bundle) {
			final Bundle bundle = (Bundle) p;

			// The height is restored before the symbol, so setContainerHeight sees the symbol
			// field's previous value.
			containerHeight = bundle.getInt("containerHeight");
			setContainerHeight(containerHeight, false);

			symbol = (Symbol) bundle.getSerializable("symbol");
			slidable = bundle.getBoolean("slidable");
			orderPattern = (OrderPattern) bundle.getSerializable("orderPattern");

			updateOrderPattern(orderPattern);

			p = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(p);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putInt("containerHeight", containerHeight);
		bundle.putSerializable("symbol", symbol);
		bundle.putBoolean("slidable", slidable);
		bundle.putSerializable("orderPattern", orderPattern);
		return bundle;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true while the panel isn't slidable consumes the touch, so the handle's click
		// listener never runs.
		if (v != handleView) {
			return false;
		}

		if (!slidable) {
			return true;
		}

		// Returns false so that the view's own click handling also sees the press.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragged = false;
			touchStart = new PointF(event.getRawX(), event.getRawY());
			containerHeight = getContainerHeight();
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!slidable) {
				return true;
			}
			if (touchStart != null) {
				// Moving up gives a negative diff, so the height grows: a start height of 300 and
				// a finger 120 px higher give 300 - (-120) = 420.
				final int diff = (int) (event.getRawY() - touchStart.y);
				final int newHeight = containerHeight - diff;

				// Analytics screen views are sent only when a drag crosses between closed and
				// open.
				if (containerHeight == 0 && newHeight > 0) {
					Analytics.sendScreenView("\u6ce8\u6587\u5165\u529b\uff08\u8868\u793a\uff09");
				}

				if (containerHeight > 0 && newHeight <= 0) {
					Analytics.sendScreenView("\u6ce8\u6587\u5165\u529b\uff08\u975e\u8868\u793a\uff09");
				}

				// Re-reads the measured height for the next gesture. Returning true after a drag
				// keeps the release from counting as a click.
				containerHeight = getContainerHeight();

				if (dragged) {
					return true;
				}
			}
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (touchStart == null) {
				return false;
			}

			final int diffX = (int) (event.getRawX() - touchStart.x);
			final int diffY = (int) (event.getRawY() - touchStart.y);
			if (Math.abs(diffX) > tapThreshold || Math.abs(diffY) > tapThreshold) {
				dragged = true;
			}

			// Resizes live relative to the height at ACTION_DOWN; setContainerHeight clamps the
			// result.
			setContainerHeight(containerHeight - diffY, true);
		}
		return true;
	}

	/**
	 * Consumes every touch that reaches the panel itself, so none pass to the views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Restores the initial state: loading background and spinner, no order pattern, closed and not
	 * slidable.
	 */
	public void reset() {
		resetLoadingProgressBar();
		orderPattern = null;
		minimize();
		setSlidable(false);
	}

	public void resetLoadingProgressBar() {
		getChildAt(0).setBackgroundResource(R.drawable.symbol_order_loading);
		handleView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
	}

	public void setSlidable(boolean flag) {
		this.slidable = flag;
	}

	public void setSymbol(Symbol symbol) {
		this.symbol = symbol;
	}

	public void stopLoadingProgressBar() {
		handleView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}

	public void updateOrderPattern(OrderPattern orderPattern) {
		this.orderPattern = orderPattern;
		// A null pattern only clears the field and leaves backgrounds and text as they were. Types
		// other than BUY and SELL change only the text.
		if (orderPattern != null) {
			BuySellType type = orderPattern.getBuySellType();
			if (type == BuySellType.BUY) {
				getChildAt(0).setBackgroundResource(R.drawable.symbol_order_buy);
				containerView.setBackgroundResource(R.drawable.symbol_order_bg_buy);
			} else if (type == BuySellType.SELL) {
				getChildAt(0).setBackgroundResource(R.drawable.symbol_order_sell);
				containerView.setBackgroundResource(R.drawable.symbol_order_bg_sell);
			}
			patternText.setText(PisaApplication.getInstance().getEnumText(orderPattern, ""));
		}
	}
}
