/*
 * Tests the OBB expansion-file action. When the main OBB file is absent, the download reports two
 * unlicensed states. When the file is present, an int pair starting with its version reaches the
 * engine through Cocos2dxHelper.sObb. An alarm retries the download only while the file is
 * missing.
 */
package com.dormedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;

public class ObbTest extends App {
    private static final String DOWNLOAD = "{\"action\":\"RequestDownloadOBB\"}";
    private static final List<String> UNLICENSED = List.of(
            "native: {\"action\":\"OnDownloadOBB\",\"state\":2,\"percent\":\"0\"}",
            "native: {\"action\":\"OnDownloadOBB\",\"state\":15,\"percent\":\"0\"}");

    @Before
    public void setUp() {
        // sObb is static, so it is reset before each test to keep one test's value from leaking
        // into the next.
        Cocos2dxHelper.sObb = null;
    }

    @Test
    public void withTheFileMissingTheDownloadEndsUnlicensed() throws Exception {
        start("{}");
        request(DOWNLOAD);
        // Both replies carry percent 0, and the engine gets no file.
        assertEquals(UNLICENSED, events("native: "));
        assertNull(Cocos2dxHelper.sObb);
    }

    @Test
    public void aFileInPlaceIsHandedToTheEngineFirst() throws Exception {
        // device_files places main.49.com.dormedor.fr.obb, so a single reply with percent 100 is
        // sent and sObb starts with the version 49 from the file name.
        start("{\"device_files\":[\"obb/main.49.com.dormedor.fr.obb\"]}");
        request(DOWNLOAD);
        assertEquals(List.of("native: {\"action\":\"OnDownloadOBB\",\"state\":5,\"percent\":\"100\"}"), events("native: "));
        assertArrayEquals(new int[] {49, 212}, Cocos2dxHelper.sObb);
    }

    @Test
    public void theAlarmRestartsTheDownloadOnlyWhileTheFileIsMissing() throws Exception {
        start("{}");
        request(DOWNLOAD);
        // After 61 seconds the alarm has rerun the download and added the same two replies; once
        // the file exists, another 61 seconds adds nothing.
        host.later(61);
        assertEquals(4, events("native: ").size());
        assertEquals(UNLICENSED, events("native: ").subList(2, 4));

        File main = new File(host.activity.getObbDir(), "main.49.com.dormedor.fr.obb");
        main.getParentFile().mkdirs();
        main.createNewFile();
        host.later(61);
        assertEquals(4, events("native: ").size());
    }
}
