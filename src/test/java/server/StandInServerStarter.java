package server;

import java.net.BindException;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Starts the stand-in server (stubs/server) once per test JVM; call {@link #start()} from every test
 * that needs it. Robolectric loads this class anew in each sandbox class loader, so the "started"
 * mark is kept in the JVM-wide system properties rather than in a static field. When another JVM
 * (another build on this machine) holds the ports, it waits for them for up to five minutes.
 */
public final class StandInServerStarter {

    private static final String STARTED = "standin.server.started";

    public static void start() {
        Properties jvmWide = System.getProperties();
        synchronized (jvmWide) {
            if (jvmWide.containsKey(STARTED)) {
                return;
            }
            // Counted rather than timed: Robolectric's clock stands still inside a test.
            for (int attempt = 1; ; attempt++) {
                try {
                    new StandInServer(Paths.get("stubs")).start();
                    jvmWide.put(STARTED, "true");
                    return;
                } catch (BindException e) {
                    if (attempt == 600) {
                        throw new IllegalStateException("Ports 80 and 443 stay taken", e);
                    }
                    pause();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private StandInServerStarter() {
    }
}
