package com.pelsavio.tmmssuite.core.app.task;

/**
 * 一般不含計時功能之Task實作
 * @see AbstractTask
 */
public abstract class SimpleTask extends AbstractTask {		
}
