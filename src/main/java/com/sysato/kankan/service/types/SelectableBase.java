package com.sysato.kankan.service.types;

public class SelectableBase implements Selectable {
	public boolean success = false;
}
