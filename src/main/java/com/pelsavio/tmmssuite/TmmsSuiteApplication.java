/*
 * Application whose router maps both the app-start and the boot-completed action codes to the
 * single AppInitAction, so both events run the same initialisation.
 */
package com.pelsavio.tmmssuite;

import com.pelsavio.tmmssuite.core.app.ActionResolver;
import com.pelsavio.tmmssuite.core.app.BaseApplication;

/**
 * The application: at start and after a reboot it runs AppInitAction.
 */
public class TmmsSuiteApplication extends BaseApplication {
    /**
     * Holds class names, not instances; the resolver hands back this same shared array for both
     * codes.
     */
    static final String[] INIT_ACTIONS = { AppInitAction.class.getName() };

    @Override
    protected ActionResolver createRouter() {
        return new AppRouter();
    }

    static class AppRouter implements ActionResolver {
        public String[] resolveActions(String actionCode) {
            if ("ACTION_APP_INIT".equals(actionCode) || "ACTION_BOOT_COMPLETED".equals(actionCode)) {
                return INIT_ACTIONS;
            }
            return null;
        }
    }
}
