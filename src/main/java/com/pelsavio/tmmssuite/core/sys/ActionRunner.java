/*
 * Static helpers that build actions from class names and run them one after another against a
 * single shared DataMap. setData must install that map before any run, getData or putData.
 */
package com.pelsavio.tmmssuite.core.sys;

import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.core.base.DataKey;
import com.pelsavio.tmmssuite.core.base.DataMap;

public class ActionRunner {
    private static DataMap sharedData;
    
    /**
     * The class needs a public no-argument constructor. Any failure is logged and null is returned
     * instead of an exception being thrown.
     */
    public static Action createAction(String actionName) {
        Action action = null;
        
        try {
            action = (Action) Class.forName(actionName).newInstance();
        } catch (Exception e) {
            Logger.errorWithCause("Instance class " + actionName + " error", e);
        }
    
        return action;
    }
    
    public static Object getData(DataKey key) {
        return sharedData.get(key);
    }
    
    public static void setData(DataMap data) {
        sharedData = data;
    }
    
    public static void putData(DataKey key, Object value) {
        sharedData.set(key, value);
    }
    
    public static void runActions(String[] actionNames ) {
        long start = 0L;
        
        for (String actionName : actionNames) {
            // The elapsed time covers both loading the class and running the action.
            start = System.currentTimeMillis();
            Action action = createAction(actionName);
            runAction(action);
            // Named by actionName: a class that failed to load gives a null action here.
            Logger.info(actionName + " : run elapse " + (System.currentTimeMillis() - start) + " ms");
        }
    }
    
    /**
     * A null action returns false without logging. Otherwise the action gets the shared data,
     * handleError is called only when execute returns false, and release follows either result.
     */
    public static boolean runAction(Action action) {
        boolean result = false;
        
        if (action != null) {
            action.setData(sharedData);
            if ((result = action.execute()) == true) {
                Logger.info(action.getClassName() + " performed successfully.");
            } else {
                Logger.error(action.getClassName() + " performed failure");
                action.handleError();
            }
            
            action.release();   
        }
        
        return result;
    }
}
