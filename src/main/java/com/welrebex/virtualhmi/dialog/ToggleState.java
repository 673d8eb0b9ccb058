/*
 * Holds a flag pair that starts enabled and is reset to enabled; toggle only ever disables, so
 * toggling twice stays disabled.
 */
package com.welrebex.virtualhmi.dialog;

public class ToggleState {

	private Boolean enabled;
	private Boolean disabled;
	
	public ToggleState() {
		reset();
	}
	
	public Boolean getEnabled() {
		return enabled;
	}
	
	public void reset() {
		disabled = false;
		enabled = true;
	}

	public void toggle() {
		disabled = true;
		enabled = false;
	}
}
