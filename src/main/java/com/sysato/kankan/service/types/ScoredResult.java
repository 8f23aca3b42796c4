package com.sysato.kankan.service.types;

public class ScoredResult implements Selectable {
	public boolean scored = false;
}
