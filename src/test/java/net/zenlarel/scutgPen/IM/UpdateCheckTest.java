package net.zenlarel.scutgPen.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check that the IME makes when it starts, against the version file on the update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
    private ImeHost host;

    /** Starts the IME with the update address on a server of this machine that serves this version file. */
    private void check(String versionFile) throws Exception {
        // Port 0 lets the system choose a free port. The address given to ImeHost reads the port
        // back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counted down once the file is sent, so the test waits for the request instead of
        // sleeping.
        CountDownLatch served = new CountDownLatch(1);
        server.createContext("/gpenversion.txt", exchange -> {
            byte[] body = versionFile.getBytes(StandardCharsets.UTF_8);
            // The body length is declared up front, so the client reads exactly the file.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.countDown();
        });
        server.start();
        try {
            host = new ImeHost("http://127.0.0.1:" + server.getAddress().getPort() + "/gpenversion.txt");
            // Fails if the IME has not fetched the file within ten seconds.
            assertTrue(served.await(10, TimeUnit.SECONDS));
            ImeHost.idle();
        } finally {
            // Stopped in finally, so a failed wait does not leave the server running into the next
            // check.
            server.stop(0);
        }
    }

    private List<Notification> posted() {
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void newerVersionPostsTheNotificationThatOpensNotificationViewAndAnOlderNone() throws Exception {
        // The app is version 1, the manifest's versionCode; the file's 13th character is the server's.
        check("versionCode=2\n");
        // The notification can be posted after the response is read, so the test waits for it.
        ImeHost.idleUntil(() -> !posted().isEmpty());
        assertEquals(1, posted().size());
        posted().get(0).contentIntent.send();
        assertEquals(NotificationView.class.getName(), host.nextStartedActivity().getComponent().getClassName());

        // Cleared first so the older file is judged alone. Version 0 is below the app's 1, so
        // nothing is posted.
        notifications.cancelAll();
        check("versionCode=0\n");
        assertTrue(posted().isEmpty());
    }
}
