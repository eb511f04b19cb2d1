/*
 * Starts the stand-in server (StubServer) once a test run, unless something already listens on
 * its port, and stops it at the end. Registered as surefire's JUnit listener in pom.xml.
 */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
    private boolean started;

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (!StubServer.listening()) {
            StubServer.start();
            started = true;
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (started) StubServer.stop();
    }
}
