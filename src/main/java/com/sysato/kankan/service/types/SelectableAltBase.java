package com.sysato.kankan.service.types;

public class SelectableAltBase implements Selectable {
	public boolean selected = false;
}
