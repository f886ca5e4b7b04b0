/*
 * Checks that building a MangoSplashActivity subclass through create, start and resume already
 * calls its onSplashStop hook, which the subclass records in a flag.
 */
package com.syroro.mangosdk;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MangoSplashActivityTest {
    /** A game's splash screen. */
    public static class GameSplash extends MangoSplashActivity {
        /**
         * False until onSplashStop runs; the test reads it right after setup.
         */
        boolean stopped;

        @Override
        public void onSplashStop() {
            stopped = true;
        }

        @Override
        public int getBackgroundColor() {
            return Color.BLACK;
        }
    }

    @Test
    public void withoutASplashImageTheSdkSplashEndsIt() {
        assertTrue(Robolectric.buildActivity(GameSplash.class).setup().get().stopped);
    }
}
