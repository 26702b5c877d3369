package net.evtelio.dating.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The program's start: boots the app under Robolectric as Android does (FFApp from the manifest,
 * then the launcher DispatchActivity), follows it to its first screen, prints that screen and
 * writes a screenshot (target/start-screen.png, or the path in -Dstart.screenshot).
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartRun.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
