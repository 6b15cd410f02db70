/*
 * Checks the app-update flow under Robolectric, from the offer dialog through the download service
 * to the installer intent. offer() sets system properties that make the configuration offer
 * version 101, optional or forced, and then shows the update dialog on a bare Activity. Clicking
 * OK asks for the download service, which the tests start themselves through startService after
 * marking external storage as mounted. The tests read the outcome from the button text, from
 * notification id 1 and from the intent the activity starts. download() points URL.DOWNLOAD_APK at
 * a closed port or a local HttpServer to check failed, unsized and cut-short downloads.
 */
package com.raltavik.app.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.raltavik.app.AppTest;
import com.raltavik.app.R;
import com.raltavik.app.config.URL;
import com.raltavik.app.function.DownloadApkServices;
import com.raltavik.app.ui.dialog.UpdateAkpDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update: the dialog, the download with its notification, and the installer (issue 11). */
public class UpdateTest extends AppTest {

    private Activity menu;

    /**
     * Runs after every test so the properties don't carry into later tests in the same JVM, and so
     * a leftover dialog isn't returned by ShadowDialog.getLatestDialog() in the next test.
     */
    @After
    public void offerNoUpdate() {
        System.clearProperty("stub.config.version");
        System.clearProperty("stub.config.force_update");
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
    }

    /** The server offers a newer version; the dialog shows as MenuActivity shows it on open. */
    private UpdateAkpDialog offer(String force) throws Exception {
        // Set before config() is called; force is "0" for an optional update and "1" for a forced
        // one, as the two tests pass it.
        System.setProperty("stub.config.version", "101");
        System.setProperty("stub.config.force_update", force);
        config();
        menu = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateAkpDialog(menu).showDialog();
        run(100);
        // The cast relies on showDialog() having made this dialog the latest one shown.
        return (UpdateAkpDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the download service the dialog asked for (the host's part), on a device with its storage mounted. */
    private static void startService(Intent intent) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // create() and then startCommand with flags 0 and start id 1 drive the service as a start
        // request would; the intent is either the one the dialog asked for or one built by
        // download().
        Robolectric.buildService(DownloadApkServices.class, intent).create().startCommand(0, 1);
    }

    private static String notificationText() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null while nothing is posted under id 1, so runUntil can keep polling; a posted
        // notification with no text gives the string "null" through String.valueOf.
        Notification n = shadowOf(nm).getNotification(1);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void optionalUpdateDownloadsAndOpensTheInstaller() throws Exception {
        UpdateAkpDialog dialog = offer("0");
        Button ok = dialog.findViewById(R.id.umeng_update_id_ok);
        // The cancel button stays visible for an optional update; the forced test expects it GONE.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
        click(ok);
        assertEquals("文件下载中...", ok.getText().toString());
        // Robolectric only records the service the OK click asked for, so the test takes that
        // intent and starts the service itself.
        startService(shadowOf(menu.getApplication()).getNextStartedService());
        runUntil(() -> "下载完成，点击安装".equals(ok.getText().toString()));
        assertEquals("下载完成，请点击安装！", notificationText());
        // The installer intent is a VIEW of the APK MIME type whose data path is the downloaded
        // file, which must not be empty.
        Intent install = nextStarted(menu);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
        // Cancel still closes the dialog after the download has finished.
        click(dialog.findViewById(R.id.umeng_update_id_cancel));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateHasNoCancelAndDownloads() throws Exception {
        UpdateAkpDialog dialog = offer("1");
        assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_cancel).getVisibility());
        click(dialog.findViewById(R.id.umeng_update_id_ok));
        assertEquals(DownloadApkServices.class.getName(),
                shadowOf(menu.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** Downloads from the given address until the notification shows the given text. */
    private static void download(String url, String shown) {
        // The static address is restored in finally, so later tests see the original even when
        // runUntil fails.
        String down = URL.DOWNLOAD_APK;
        URL.DOWNLOAD_APK = url;
        try {
            startService(new Intent(RuntimeEnvironment.getApplication(), DownloadApkServices.class));
            runUntil(() -> shown.equals(notificationText()));
        } finally {
            URL.DOWNLOAD_APK = down;
        }
    }

    @Test
    public void aFailedDownloadSaysSoInTheNotification() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        download("http://127.0.0.1:" + closed + "/down?os=1&channel=", "文件下载失败！");
    }

    /** A server that sends no length completes at the end of the stream; one that stops short fails. */
    @Test
    public void aDownloadWithoutALengthCompletesAndACutOneFails() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // For "/cut" the server declares 5000 bytes but sends only 3000; any other path passes
            // 0, which HttpServer answers as chunked with no length.
            x.sendResponseHeaders(200, x.getRequestURI().getPath().equals("/cut") ? 5000 : 0);
            x.getResponseBody().write(new byte[3000]);
            // Closing the exchange ends the body after 3000 bytes, short of the 5000 declared for
            // "/cut".
            x.close();
        });
        s.start();
        try {
            String base = "http://127.0.0.1:" + s.getAddress().getPort();
            download(base + "/whole?channel=", "下载完成，请点击安装！");
            download(base + "/cut?channel=", "文件下载失败！");
        } finally {
            s.stop(0);
        }
    }
}
