/*
 * Plain holder of three public string fields, with no behaviour.
 */
package cn.meltazo.w1.entity;

public class ObjDelay {

	public String entrydelay;

	public String exitdelay;

	public String keybordishow;
}
