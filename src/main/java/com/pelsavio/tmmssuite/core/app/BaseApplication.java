package com.pelsavio.tmmssuite.core.app;

import android.app.Application;

import com.pelsavio.tmmssuite.core.base.DataMap;
import com.pelsavio.tmmssuite.core.sys.ActionRunner;
import com.pelsavio.tmmssuite.core.sys.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Base Application Class for Tmms Suite
 * it puts the following instances in the
 * <code>DataMap</code>
 * 
 * <p><ul><li> {@link AppKeys#CONTRACT} which specified the startup procedure
 *             </li>
 *        <li>{@link AppKeys#APP_CONTEXT} which setup the application context
 *             </li>
 *        <li>{@link AppKeys#RESOURCE} which setup the resource instance
 *             </li></ul>
 * </p>
 */
public abstract class BaseApplication extends Application {       
	
	/**
	 * Create an {@link ActionResolver}.  Which contains the action command for the application to run start procedure.
	 * 
	 * @return An {@link ActionResolver} instance.
	 */
    protected abstract ActionResolver createRouter();
    
    /**
     * Prepare the initial value for run API.
     * 
     * @param data An {@link DataMap} instance.
     */
    protected void initData(DataMap data) {
    	// Registers the map with ActionRunner before filling it, so actions run later see the same
    	// entries, including those set here.
    	ActionRunner.setData(data);
    	data.set(AppKeys.APP_CONTEXT, getApplicationContext());
    	// createRouter() is called again in onCreate, so the resolver stored here and the one used
    	// for ACTION_APP_INIT are separate instances.
    	data.set(AppKeys.CONTRACT, createRouter());    
    	data.set(AppKeys.RESOURCE, getApplicationContext().getResources());
    }    
    
    /**
     * Create an {@link Map} instance. 
     * 
     * @return An {@link Map} instance.
     */
    protected Map createDataStore() {
    	return new HashMap();
    }
	
	/**
	 * Perform the initialize process to run the start procedure.
	 * 
	 * @see ActionRunner
	 */
	@Override
    public void onCreate()
    {
        Logger.info("====== Begin with TmmsSuiteApplication ======");
        super.onCreate();        
        // Subclasses may override createDataStore to choose the backing map; the default is an
        // unsynchronized HashMap.
        Map store = createDataStore();
        DataMap data = new DataMap(store);
        initData(data);

        ActionResolver contract = createRouter();       
        String[] actions = contract.resolveActions("ACTION_APP_INIT");
                
        try {
			// A failure in any init action is printed and swallowed, so startup logging still
			// reaches "onCreated done".
			ActionRunner.runActions(actions);
		} catch (Exception e) {
			e.printStackTrace();
		}
        Logger.info("onCreated done");     
    }  
}
