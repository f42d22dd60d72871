package cn.meltazo.w1.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical pull-to-refresh container. Its first child is a header made here; the layout's children
 * follow. A downward drag that starts while no content can scroll up is taken over; released
 * past PULL_DP it shows "Refreshing…" and calls onRefresh once. finishRefresh hides the header
 * (from any thread).
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private static final int PULL_DP = 60;
	private final TextView header;
	private final int slop, pull;
	private RefreshListener listener;
	private boolean refreshing, dragging;
	private float downX, downY;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float d = getResources().getDisplayMetrics().density;
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		pull = (int) (PULL_DP * d);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, (int) (10 * d), 0, (int) (10 * d));
		header.setVisibility(GONE);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRefreshListener(RefreshListener l) {
		listener = l;
	}

	public void finishRefresh() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				public void run() {
					finishRefresh();
				}
			});
			return;
		}
		refreshing = false;
		header.setVisibility(GONE);
	}

	private static boolean canScrollUp(View v) {
		if (v.getVisibility() == VISIBLE && v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (canScrollUp(g.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean canScrollUp() {
		for (int i = 1; i < getChildCount(); i++) {
			if (canScrollUp(getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (!refreshing && dy > slop && dy > Math.abs(ev.getX() - downX) && !canScrollUp()) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = !canScrollUp();
			return dragging;
		case MotionEvent.ACTION_MOVE:
			if (dragging && dy > slop) {
				header.setText(dy >= pull ? "Release to refresh" : "Pull down to refresh");
				header.setVisibility(VISIBLE);
			}
			return dragging;
		case MotionEvent.ACTION_UP:
			if (dragging && dy >= pull) {
				refreshing = true;
				header.setText("Refreshing…");
				header.setVisibility(VISIBLE);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				header.setVisibility(GONE);
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			header.setVisibility(GONE);
			return true;
		}
		return dragging;
	}
}
