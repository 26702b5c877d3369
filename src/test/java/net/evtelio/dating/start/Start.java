package net.evtelio.dating.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import standin.api.ApiServer;

/**
 * The program's start: runs the stand-in API server on this machine, then boots the app under
 * Robolectric as Android does (FFApp from the manifest, then the launcher DispatchActivity),
 * follows it to its first screen, prints that screen and writes a screenshot
 * (target/start-screen.png, or the path in -Dstart.screenshot).
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        ApiServer server = ApiServer.start();
        System.setProperty("dating.api.url", server.url());
        System.out.println("Stand-in API server: " + server.url());
        Result result = JUnitCore.runClasses(StartRun.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
