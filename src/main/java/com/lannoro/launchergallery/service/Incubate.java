/*
 * Starts the application service by explicit component name, with no action, and ignores any
 * failure.
 */
package com.lannoro.launchergallery.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Brings up the car's application service at start-up, so it is running before MainFragment binds
 * to it for the tiles' apps.
 */
public class Incubate {

    public void start(Context context) {
        // The intent carries only the component. MainActivityTest tells this start apart from the
        // bind by its null action.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.lannoro.vis.services.applicationservice", "com.lannoro.vis.services.applicationservice.ApplicationService"));
        try {
            // Like the bind in MainFragment, a failure is swallowed and the launcher goes on.
            context.startService(intent);
        } catch (Exception ignored) {
        }
    }
}
