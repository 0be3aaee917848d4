package com.raltenex.dsth;

import com.raltenex.dsth.standin.StandIn;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The application Robolectric uses for every test: starts the backend stand-in (and the network
 * setting that points every *.example host at it) before DsApplication builds its clients, and
 * gives each test a fresh stand-in state.
 */
public class TestDsApplication extends DsApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        try {
            StandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
