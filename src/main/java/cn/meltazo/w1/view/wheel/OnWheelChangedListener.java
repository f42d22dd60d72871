package cn.meltazo.w1.view.wheel;

/**
 * Receives the wheel together with its value before and after each change, so one listener can
 * serve several wheels.
 */
public interface OnWheelChangedListener {

	/**
	 * 回调，轮值发生改变时
	 * <p>
	 * 参数含义：<br>
	 * <b>oldValue</b>:原始值<br>
	 * <b>newValue</b>:新值<br>
	 * <br>
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
