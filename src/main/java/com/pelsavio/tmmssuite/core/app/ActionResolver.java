/*
 * Maps an action code to the array of action names to run.
 */
package com.pelsavio.tmmssuite.core.app;

/**
 * @brief 取得事件相對應的動作集列表
 */
public interface ActionResolver {	    
    public String[] resolveActions(String actionCode);
}
