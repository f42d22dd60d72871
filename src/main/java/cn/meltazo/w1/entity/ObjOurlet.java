package cn.meltazo.w1.entity;

/**
 * One accessory of the host (zone or RFID) as text: number ("rfid..." for RFIDs), name, zone type
 * "0"-"2", fixed flag ("1": the type can be changed) and the delete choice ("1" chosen).
 */
public class ObjOurlet {

	private String xuhao; // 序号

	private String name; // 名称

	private String type; // 类型

	private String isFixed; // 是否可选类型

	private String choose; // 是否选中

	public String getXuhao() {
		return xuhao;
	}

	public void setXuhao(String xuhao) {
		this.xuhao = xuhao;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(String isFixed) {
		this.isFixed = isFixed;
	}

	public String getChoose() {
		return choose;
	}

	public void setChoose(String choose) {
		this.choose = choose;
	}
}
