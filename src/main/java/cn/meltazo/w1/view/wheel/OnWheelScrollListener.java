/*
 * Callbacks fired when a wheel view starts and stops scrolling.
 */
package cn.meltazo.w1.view.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
