/*
 * Helpers for Robolectric screen tests. They install the library package bundled with the app,
 * edit the app's manifest meta-data before an activity reads it, and drive the main looper while
 * polling. waitUntil and nextStarted are both built on await, which fails the test with an
 * assertion when its probe stays null.
 */
package com.zenmeren.cointeractiveviewer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Shared by the screen tests: the bundled library, manifest meta-data and waiting for the app. */
public class AppTestSupport {

    public static LibraryLoadInfo installBundledLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibraryLoadInfo info = LibraryLoadInfo.createFromApplicationExtras(app);
        // Fails the test at once if the bundled package cannot be processed, so later steps never
        // run without a library.
        assertTrue(info.processInitialLibraryPackage(app));
        return info;
    }

    public static void putMetaData(String key, Object value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the shadow package manager's stored package info, so the change applies to
        // later reads; any value that is not a Boolean is cast to String.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value instanceof Boolean) {
            metaData.putBoolean(key, (Boolean) value);
        } else {
            metaData.putString(key, (String) value);
        }
    }

    /** Runs the main looper, app time passing, until the probe answers (15 s at most), and returns its answer. */
    public static <T> T await(Supplier<T> probe) throws InterruptedException {
        T value = probe.get();
        for (int i = 0; i < 500 && value == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            value = probe.get();
        }
        assertNotNull(value);
        return value;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Maps false to null so that await keeps polling; true is a non-null answer that ends the
        // loop.
        await(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    public static Intent nextStarted(Activity activity) throws InterruptedException {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }
}
