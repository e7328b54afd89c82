/*
 * OptionData returns a new zero-length ChildOption array on every call.
 */
package siar.powerhouse.mas.model;

public class ListOption {

	public ChildOption[] OptionData(){
		return new ChildOption[0];
	}

}
