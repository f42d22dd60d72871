package cn.meltazo.w1.entity;

/**
 * One row of the repeat-day list: the day's name and whether it is chosen.
 */
public class ObjWeek {

	private String name;

	private boolean choose;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
