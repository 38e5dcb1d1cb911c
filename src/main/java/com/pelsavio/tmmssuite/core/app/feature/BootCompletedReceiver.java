/*
 * Runs the boot-time actions when the broadcast arrives: the receiver fetches the ActionResolver
 * from ActionRunner's shared data, asks it for the ACTION_BOOT_COMPLETED list and runs that list.
 */
package com.pelsavio.tmmssuite.core.app.feature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmssuite.core.app.ActionResolver;
import com.pelsavio.tmmssuite.core.app.AppKeys;
import com.pelsavio.tmmssuite.core.sys.ActionRunner;
import com.pelsavio.tmmssuite.core.sys.Logger;

/**
 * 裝置開機後，開機程序觸發之動作集處理者
 * <p>此類別處理 ACTION_BOOT_COMPLETED 所對應之動作集合
 * 
 * @see com.pelsavio.tmmssuite.core.sys.ActionRunner
 */
public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)  {
        Logger.info("====== Handle Boot Completed Event Begin ======");
        
        // This expects a resolver stored under AppKeys.CONTRACT, as BaseApplication.initData does;
        // if the lookup gives null, the next call throws NullPointerException.
        ActionResolver contract = (ActionResolver)ActionRunner.getData(AppKeys.CONTRACT);
        String[] actions = contract.resolveActions("ACTION_BOOT_COMPLETED");
        // A resolver may return null for a code with no actions, and that case is skipped.
        if (actions != null)
        	ActionRunner.runActions(actions);        
        Logger.info("======= Handle Boot Completed Event End =======");        
    }
}
