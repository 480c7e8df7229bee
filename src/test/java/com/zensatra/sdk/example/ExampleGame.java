/*
 * Runs the example launcher end to end: a first reply, three granted permissions, then a login
 * reply for uid 10001.
 */
package com.zensatra.sdk.example;

import com.zensatra.sdk.open.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExampleGame extends SdkTestBase {
    @Test
    public void play() {
        GameLauncher launcher = Robolectric.buildActivity(GameLauncher.class).setup().get();
        answer("2");
        answerPermissions(launcher, true, true, true);
        answer("{\"uid\":\"10001\",\"token\":\"t1\"}");
    }
}
