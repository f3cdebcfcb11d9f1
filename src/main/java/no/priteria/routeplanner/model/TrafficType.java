/*
 * Holds a named traffic type with an icon name and whether it starts selected; the Boolean flag is
 * unboxed in the constructor, so null there throws NullPointerException.
 */
package no.priteria.routeplanner.model;

public class TrafficType {

	private boolean isSelectedByDefault;
	private String iconName;
	private String name;
	
	public TrafficType(String name, String iconName, Boolean isSelectedByDefault) {
		this.name = name;
		this.iconName = iconName;
		this.isSelectedByDefault = isSelectedByDefault;
	}
	
	public String getIconName() {
		return iconName;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isSelectedByDefault() {
		return isSelectedByDefault;
	}
	
	
	
	
}
