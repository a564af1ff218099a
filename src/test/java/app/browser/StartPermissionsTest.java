/*
 * Checks that a start sets up analytics only when a key is set, and asks for permissions only for
 * groups marked true that are not yet held. Each test sets static AppConfig fields before start(),
 * and restore puts them and the analytics flag back, since they persist across tests in the same
 * process.
 */
package app.browser;

import app.config.AppConfig;

import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Analytics and the start-up permission request (the permission names are hidden: they arrive as "").
 */
@RunWith(RobolectricTestRunner.class)
public class StartPermissionsTest extends BrowserTestBase {

    @After
    public void restore() {
        AppConfig.umengKey = "";
        AppConfig.permissionsOnStart = false;
        AppConfig.permissionGroups = "false,false,false,false";
        UMConfigure.initialized = false;
    }

    @Test
    public void startInitsAnalyticsAndAsksForMissingPermissions() {
        AppConfig.umengKey = "key";
        AppConfig.permissionsOnStart = true;
        AppConfig.permissionGroups = "true,false,false,true";
        start();
        assertTrue(UMConfigure.initialized);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 is the one the result handler is then called with below.
        assertEquals(1, request.requestCode);
        // Four entries come from the two groups marked true.
        assertEquals(4, request.requestedPermissions.length);
        // A single denied result (-1) leaves permissionsGranted false; a single granted one (0)
        // sets it.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {-1});
        assertFalse(activity.permissionsGranted);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {0});
        assertTrue(activity.permissionsGranted);
    }

    @Test
    public void grantedPermissionsAndNoKeyAskNothing() {
        AppConfig.permissionsOnStart = true;
        AppConfig.permissionGroups = "true,true,true,true";
        // All four groups are marked true but already granted, so nothing is asked; with no key,
        // analytics stays off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        start();
        assertFalse(UMConfigure.initialized);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
