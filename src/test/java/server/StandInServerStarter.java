package server;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Starts the stand-in server (stubs/server) once per test JVM; call {@link #start()} from every test
 * that needs it. Robolectric loads this class anew in each sandbox class loader, so the marks are
 * kept in the JVM-wide system properties rather than in static fields. Other builds on this machine
 * need the same ports: the server stops after a minute without requests or start() calls (the next
 * start() starts it again), and start() waits up to five minutes for ports that another JVM holds.
 */
public final class StandInServerStarter {

    private static final String STARTED = "standin.server.started";
    private static final String TOUCHED = "standin.server.touched";
    private static final long IDLE_MILLIS = 60_000;

    public static void start() {
        Properties jvmWide = System.getProperties();
        synchronized (jvmWide) {
            jvmWide.setProperty(TOUCHED, Long.toString(System.currentTimeMillis()));
            if (jvmWide.containsKey(STARTED)) {
                return;
            }
            // Counted rather than timed: Robolectric's clock stands still inside a test.
            for (int attempt = 1; ; attempt++) {
                try {
                    StandInServer server = new StandInServer(Paths.get("stubs"));
                    server.start();
                    jvmWide.setProperty(STARTED, "true");
                    stopWhenIdle(server);
                    return;
                } catch (BindException e) {
                    if (attempt == 600) {
                        throw new IllegalStateException("Ports 80 and 443 stay taken", e);
                    }
                    pause(500);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static void stopWhenIdle(StandInServer server) {
        Thread watch = new Thread(() -> {
            Properties jvmWide = System.getProperties();
            while (true) {
                pause(5000);
                synchronized (jvmWide) {
                    long touched = Math.max(server.lastRequestAt(), Long.parseLong(jvmWide.getProperty(TOUCHED)));
                    if (System.currentTimeMillis() - touched > IDLE_MILLIS) {
                        server.stop();
                        jvmWide.remove(STARTED);
                        return;
                    }
                }
            }
        }, "stand-in-server-idle");
        watch.setDaemon(true);
        watch.start();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private StandInServerStarter() {
    }
}
