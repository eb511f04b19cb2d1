/*
 * Starts the stand-in server (StubServer) once a test run, unless something already listens on
 * its port, and stops it at the end. Registered as surefire's JUnit listener in pom.xml. The server
 * runs in a JVM of its own: Robolectric puts its own security provider into the tests' JVM, and the
 * JDK's TLS server does not work under it.
 */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;

public class StubServerListener extends RunListener {
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (StubServer.listening()) return;
        new File("target").mkdirs();
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "stubserver.StubServer")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.out")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !StubServer.listening(); i++) {
            if (!server.isAlive()) throw new IllegalStateException("stub server exited, see target/stub-server.out");
            Thread.sleep(100);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) server.destroy();
    }
}
