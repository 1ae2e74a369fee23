/*
 * Tests the storage-permission check. When both storage permissions are already granted, it
 * answers at once. Otherwise it shows a guide dialog and requests the permissions under code
 * 15000. After a don't-ask-again denial, it offers exit or the app settings screen, opened for
 * result 15001. host.tap presses a dialog button and host.answerPermissions answers the system
 * request, so each test scripts the user's path step by step.
 */
package com.dormedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import host.Host;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class PermissionTest extends App {
    private static final String CHECK = "{\"action\":\"RequestCheckSelfPermission\"}";

    @Before
    public void setUp() throws Exception {
        start("{}");
    }

    @Test
    public void grantedStorageIsReportedAtOnce() throws Exception {
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request(CHECK);
        // Reply state 10001 arrives with no dialog shown.
        assertEquals(10001, reply("OnCheckSelfPermission").getInt("state"));
        assertEquals(0, events("dialog: ").size());
    }

    @Test
    public void deniedRequestsLeadBackToTheGuideAndThroughTheSettingsScreen() throws Exception {
        // A plain denial brings the guide back. A don't-ask-again denial switches to the settings
        // dialog, whose negative button opens app settings. Returning from settings shows the
        // guide again, and only a grant sends the reply.
        request(CHECK);
        host.tap("positive");
        host.answerPermissions("deny");
        host.tap("positive");
        host.answerPermissions("deny-dont-ask");
        host.tap("negative");
        // Coming back from settings with result 0, which is RESULT_CANCELED, is enough to reopen
        // the guide.
        host.result(0);
        host.tap("positive");
        host.answerPermissions("grant");

        assertEquals(Arrays.asList(
                "dialog: Storage permission - The game stores its data on your device. Please allow access to storage on the next screen. [positive: OK]",
                "permission request 15000: android.permission.READ_EXTERNAL_STORAGE, android.permission.WRITE_EXTERNAL_STORAGE",
                "dialog: Storage permission - The game stores its data on your device. Please allow access to storage on the next screen. [positive: OK]",
                "permission request 15000: android.permission.READ_EXTERNAL_STORAGE, android.permission.WRITE_EXTERNAL_STORAGE",
                "dialog: Storage permission needed - Storage access was turned off. Allow it in the app settings under Permissions, or exit the game. [positive: Exit game] [negative: Go to settings]",
                "activity: android.settings.APPLICATION_DETAILS_SETTINGS package:com.dormedor.fr for result 15001",
                "dialog: Storage permission - The game stores its data on your device. Please allow access to storage on the next screen. [positive: OK]",
                "permission request 15000: android.permission.READ_EXTERNAL_STORAGE, android.permission.WRITE_EXTERNAL_STORAGE",
                "native: {\"action\":\"OnCheckSelfPermission\",\"state\":10001}"), Host.events());
    }

    @Test
    public void exitingFromTheDetailsDialogEndsTheCheck() throws Exception {
        request(CHECK);
        host.tap("positive");
        host.answerPermissions("deny-dont-ask");
        // On the settings dialog the positive button is Exit game, which ends the check with state
        // 10000.
        host.tap("positive");
        assertEquals(10000, reply("OnCheckSelfPermission").getInt("state"));
    }

    @Test
    public void otherActivityResultsLeaveTheGuideClosed() throws Exception {
        // Here 15001 is only the result code; request code 15002 is not the settings one, so the
        // result is ignored and produces no dialog and no reply.
        shadowOf(host.activity).callOnActivityResult(15002, 15001, null);
        host.settle();
        assertEquals(0, events("dialog: ").size());
        assertNull(Host.reply("OnCheckSelfPermission"));
    }
}
