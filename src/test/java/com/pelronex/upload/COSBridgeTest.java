/*
 * Drives COSBridge uploads against a bucket kept in a temporary directory and checks the messages
 * the bridge sends through UnityPlayer.SENT. Before each test, setUp points the cos.bucket.dir
 * property at a fresh folder, writes a random 2,500,000-byte file and calls COSBridge.init. Each
 * test starts an upload under its own task id, then reads back only the messages addressed to
 * COSUploadManager for that id. Uploads finish on other threads, so await and settle idle the main
 * looper and sleep before any assertion reads the recorded messages.
 */
package com.pelronex.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class COSBridgeTest {
    private static final String BUCKET = "saves-1250000000";
    private static final String PATH = BUCKET + ".cos.ap-guangzhou.myqcloud.com/player/slot1.dat";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File bucketRoot;
    private File localFile;

    @Before
    public void setUp() throws Exception {
        bucketRoot = folder.newFolder("cos");
        // The tests read each stored object back from bucketRoot/BUCKET/player/slot1.dat, so this
        // property has to name the folder the bridge writes into.
        System.setProperty("cos.bucket.dir", bucketRoot.getPath());
        // Two and a half parts of 1 MB.
        byte[] data = new byte[2_500_000];
        // A fixed seed gives identical contents on every run, so a failed byte comparison can be
        // reproduced.
        new Random(9).nextBytes(data);
        localFile = folder.newFile("slot1.dat");
        Files.write(localFile.toPath(), data);
        COSBridge.init(RuntimeEnvironment.getApplication(), "ap-guangzhou", "AKIDtest", "secret");
    }

    @Test
    public void upload() throws Exception {
        // The empty upload id starts a new upload, which is why exactly one OnNativeUploadIdGet is
        // expected.
        COSBridge.upload("t1", PATH, localFile.getPath(), "");
        JSONObject success = await("t1", "OnNativeSuccess");
        assertEquals("https://" + PATH, success.getString("accessUrl"));
        assertFalse(success.getString("eTag").isEmpty());
        assertEquals(1, messages("t1", "OnNativeUploadIdGet").size());
        List<JSONObject> progress = messages("t1", "OnNativeProgress");
        // With parts of 1 MB, 2,500,000 bytes need three parts (two full and one short), and there
        // is one progress message per part; the third reports 1.0.
        assertEquals(3, progress.size());
        assertEquals(1.0, progress.get(2).getDouble("progress"), 0.0);
        assertArrayEquals(Files.readAllBytes(localFile.toPath()),
                Files.readAllBytes(new File(bucketRoot, BUCKET + "/player/slot1.dat").toPath()));
    }

    @Test
    public void uploadBeforeInitReports1001() throws Exception {
        // Clearing the static transferManager makes the bridge behave as if init had never run.
        ReflectionHelpers.setStaticField(COSBridge.class, "transferManager", null);
        COSBridge.upload("t2", PATH, localFile.getPath(), null);
        // This reads messages without await, so the 1001 failure must already have been sent when
        // upload returned.
        List<JSONObject> fail = messages("t2", "OnNativeFail");
        assertEquals(1001, fail.get(0).getInt("errorCode"));
    }

    @Test
    public void failures() throws Exception {
        COSBridge.upload("t3", PATH, new File(folder.getRoot(), "missing.dat").getPath(), null);
        // A missing local file fails before any upload id is requested, and the error text names
        // the file.
        JSONObject missing = await("t3", "OnNativeFail");
        assertTrue(missing.getString("errorMsg").contains("missing.dat"));
        assertTrue(messages("t3", "OnNativeUploadIdGet").isEmpty());

        // An upload id the bucket does not know is answered by the service.
        COSBridge.upload("t4", PATH, localFile.getPath(), "0123456789abcdef");
        // The bucket does not know this id, so the 404 comes from the service rather than from a
        // local check.
        assertEquals(404, await("t4", "OnNativeFail").getInt("errorCode"));
    }

    @Test
    public void pauseAndResume() throws Exception {
        COSBridge.upload("t5", PATH, localFile.getPath(), null);
        // Pausing straight after the start still lets the upload id arrive but stops every part,
        // so settle sees no progress and no success.
        COSBridge.pause("t5");
        String uploadId = await("t5", "OnNativeUploadIdGet").getString("uploadId");
        settle();
        assertTrue(messages("t5", "OnNativeProgress").isEmpty());
        assertTrue(messages("t5", "OnNativeSuccess").isEmpty());

        // Resume carries on under the same upload id: the total is still three progress messages,
        // and the first OnNativeUploadIdGet matches the id seen before the pause.
        COSBridge.resume("t5");
        await("t5", "OnNativeSuccess");
        assertEquals(3, messages("t5", "OnNativeProgress").size());
        assertEquals(uploadId, messages("t5", "OnNativeUploadIdGet").get(0).getString("uploadId"));
        assertTrue(new File(bucketRoot, BUCKET + "/player/slot1.dat").isFile());
    }

    @Test
    public void cancel() throws Exception {
        COSBridge.upload("t6", PATH, localFile.getPath(), null);
        COSBridge.cancel("t6");
        // The task is forgotten: resume does nothing.
        COSBridge.resume("t6");
        settle();
        // A null method matches every message, so this checks that nothing at all was sent for t6.
        assertTrue(messages("t6", null).isEmpty());
        assertFalse(new File(bucketRoot, BUCKET + "/player/slot1.dat").exists());
    }

    private static List<JSONObject> messages(String taskId, String method) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Upload threads append to SENT while this loop runs, so the loop holds the list's lock.
        // Each entry is {receiver, method, JSON payload}, and every payload is parsed even when
        // the receiver does not match.
        synchronized (UnityPlayer.SENT) {
            for (String[] sent : UnityPlayer.SENT) {
                JSONObject obj = new JSONObject(sent[2]);
                if ("COSUploadManager".equals(sent[0]) && taskId.equals(obj.optString("taskId"))
                        && (method == null || method.equals(sent[1]))) {
                    found.add(obj);
                }
            }
        }
        return found;
    }

    /** Lets the main looper start queued tasks and waits until the message arrives. */
    private static JSONObject await(String taskId, String method) throws Exception {
        // Gives up after 500 rounds of idle plus a 10 ms sleep, about five seconds, and returns
        // the first matching message.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<JSONObject> found = messages(taskId, method);
            if (!found.isEmpty()) return found.get(0);
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method + " for " + taskId);
    }

    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed wait used before asserting that something did not happen, since there is no
        // message to wait for.
        Thread.sleep(300);
    }
}
