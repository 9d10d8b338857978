/*
 * The download manager (IHDownloadComponent over the FileDownloader engine) against the stand-in server's
 * files: tasks with priority arrive whole, a missing file fails with its HTTP code, pause/resume/clear.
 */
package com.zenritec.sdk.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenritec.sdk.lib.download.callback.IHDownloadCallback;
import com.zenritec.sdk.lib.download.core.IHDownloadStatus;
import com.zenritec.sdk.lib.download.core.IHDownloadTask;
import com.zenritec.sdk.lib.network.NetTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DownloadApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IHDownloadComponentTest {

    /** The last status each URL was reported in, and the errors. */
    static class Events implements IHDownloadCallback {
        final Map<String, IHDownloadStatus> status = new ConcurrentHashMap<>();
        final Map<String, IHDownloadTask> tasks = new ConcurrentHashMap<>();
        final List<String> errors = new CopyOnWriteArrayList<>();

        @Override public void taskUpdated(IHDownloadTask task, String message) {
            tasks.put(task.getUrl(), task);
            status.put(task.getUrl(), task.getStatus());
        }
        @Override public void taskErrorOccurred(IHDownloadTask task, String code, String message) { errors.add(task.getUrl() + " " + code); }
    }

    private String base;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        base = StandInServer.start() + "/download/";
        // the host's part: Android binds the engine's service (in its own process); Robolectric gets its binder
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                .onBind(new Intent().setComponent(service));
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
        IHDownloadComponent.getInstance().initialize(RuntimeEnvironment.getApplication());
        IHDownloadComponent.getInstance().addDownloadProgressCallback(events);
    }

    /** Runs the main looper, its clock going on (the engine posts its callbacks in timed batches), until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        NetTestSupport.await(Duration.ofMillis(10), done);
    }

    private IHPublicDownloadApi downloads() {
        return IHDownloadComponent.getInstance();
    }

    private void assertArrivedWhole(String name, String url) throws Exception {
        await(() -> events.status.get(url) == IHDownloadStatus.IHDownloadStatusFinshed);
        assertArrayEquals(DownloadApi.copy(name), Files.readAllBytes(new File(events.tasks.get(url).getDownloadPath()).toPath()));
    }

    @Test
    public void tasksAddedPausedResumedClearedAndFailed() throws Exception {
        downloads().addDownloadTaskForURL(base + "small.bin");
        assertArrivedWhole("small.bin", base + "small.bin");
        downloads().addDownloadTaskForURL(base + "medium.bin", 2);
        assertArrivedWhole("medium.bin", base + "medium.bin");
        downloads().addFrontDownloadTaskForURL(base + "large.bin", 1);
        assertArrivedWhole("large.bin", base + "large.bin");
        downloads().addDownloadTaskForURL(base + "missing.bin");
        // the first HTTP error is retried once in silence; the second is reported with the HTTP code
        await(() -> !events.errors.isEmpty());
        assertEquals(List.of(base + "missing.bin 404"), events.errors);
        assertEquals(IHDownloadStatus.IHDownloadStatusError, events.status.get(base + "missing.bin"));

        // paused while the (slow) server has not answered yet, resumed, cleared
        String slow = base + "medium.bin?delay=1000";
        downloads().addDownloadTaskForURL(slow);
        await(() -> events.status.get(slow) != null);
        downloads().pauseDownloadTaskForURL(slow);
        await(() -> events.status.get(slow) == IHDownloadStatus.IHDownloadStatusPauseManual);
        assertEquals(IHDownloadStatus.IHDownloadStatusPauseManual, downloads().downloadTaskForURL(slow).getStatus());
        // resuming what the network paused or failed leaves the user's pause alone
        downloads().resumeAutoDownloadTasks();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(IHDownloadStatus.IHDownloadStatusPauseManual, downloads().downloadTaskForURL(slow).getStatus());

        downloads().resumeDownloadTaskForURL(slow);
        assertArrivedWhole("medium.bin", slow);
        File file = new File(events.tasks.get(slow).getDownloadPath());

        assertTrue(downloads().clearDownloadTaskForURL(slow));
        assertFalse(file.exists());
        assertEquals(IHDownloadStatus.IHDownloadStatusCleared, downloads().downloadTaskForURL(slow).getStatus());
    }
}
