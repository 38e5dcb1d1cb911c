package com.pelsavio.tmmssuite.core.app;

/**
 * Task Marker Interface
 * 
 */
public interface TaskMarker {    	
}
