/*
 * Checks that a crash saved before start-up is sent at the next onCreate without asking. A
 * loopback HTTP server stands in for the crash service and queues each request it gets. The test
 * saves an exception, seeds cache values, points the app at that server, restarts it, then
 * inspects the first report and the pid files.
 */
package com.pelvirex.syllabique.libUtils;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvirex.syllabique.SingletonApp;
import com.sun.net.httpserver.HttpServer;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.ExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CrashHelperTest {

    SingletonApp app = (SingletonApp) RuntimeEnvironment.getApplication();

    @Test
    public void aCrashSavedBySdkIsReportedUnaskedAtTheNextStart() throws Exception {
        // the crash server: this machine
        BlockingQueue<String> reports = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the server URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole request body as one token.
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // Length -1 sends the 201 with no response body, and the report is queued only after
            // the exchange is closed.
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
            // Path and URL-decoded body are joined by a space so one string carries both; add
            // throws once the four queue slots are full.
            reports.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body, "UTF-8"));
        });
        server.start();
        try {
            File pidFile = new File(app.getFilesDir(), "tmpPidFile");
            // The pid file is set to "1" so the assertions can see start-up copy it to
            // tmpPidFileBak and rewrite it.
            Files.write(pidFile.toPath(), "1".getBytes());
            ExceptionHandler.saveException(new RuntimeException("This is an Edu controlled crash"), Thread.currentThread(), new CrashHelper(app));
            app.localCache.setCacheValue("removeAds", "purchased");
            app.localCache.setCacheValue(app.p.ScoreHelper_scoreSetCountKey, "7");

            app.p.App_HockeyAppServerURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Runs start-up again with the local URL; the saved crash must go out with no prompt
            // answered.
            app.onCreate();

            // Waits up to 20 seconds; on timeout poll returns null.
            String report = reports.poll(20, TimeUnit.SECONDS);
            assertTrue(report, report.startsWith("/api/2/apps/" + app.p.App_HockeyAppID + "/crashes/"));
            assertTrue(report, report.contains("This is an Edu controlled crash"));
            assertTrue(report, report.contains("removedAdsPurchaseStatus: purchased - levelCompleted#: 7"));
            assertTrue(report, report.contains("Device status - deviceLanguage: "));
            assertTrue(report, report.contains("OLDER LOG FILE"));
            assertTrue(new File(app.getFilesDir(), "tmpPidFileBak").exists());
            assertNotEquals("1", new String(Files.readAllBytes(pidFile.toPath())));
        } finally {
            // Removes saved stack traces so later tests start with none, even when an assertion
            // fails.
            CrashManager.deleteStackTraces(new WeakReference<Context>(app));
            server.stop(0);
        }
    }
}
