/*
 * Runs the console in a child JVM that the test starts, because File > Exit ends the whole
 * process. The test launches this class's main with the same class path and preferences root,
 * waits up to 90 seconds, and then checks the exit status and two marker lines in the child's log.
 * main closes the connect dialog, adds a listener that prints when told of shutdown, answers No to
 * the exit prompt, and prints a marker if the window still shows. It then answers Yes.
 */
package com.bradetec.ma.gui;

import static com.bradetec.ma.gui.ConsoleTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * File > Exit ends the program, so the console runs in a separate JVM (this class's main).
 */
public class ExitTest
{
    @Test
    public void exitAsksForConfirmationTellsListenersAndEndsTheProgram() throws Exception
    {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Passing the preferences root through keeps the child's stored preferences in the same
        // place as the test JVM's.
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"), ExitTest.class.getName());
        File log = File.createTempFile("exit", ".log");
        // Error and standard output go to one temp file, so each assertion message shows
        // everything the child printed.
        builder.redirectErrorStream(true).redirectOutput(log);
        Process process = builder.start();
        assertTrue("the program ended", process.waitFor(90, TimeUnit.SECONDS));
        String output = new String(Files.readAllBytes(log.toPath()));
        // Exit must end the process with status 0 before main's fallback System.exit(3) runs.
        assertEquals(output, 0, process.exitValue());
        assertTrue(output, output.contains("still running after No"));
        assertTrue(output, output.contains("listener told of shutdown"));
    }

    public static void main(String[] args) throws Exception
    {
        MgmtConsole console = startConsole();
        cancelConnectDialog();
        console.addApplicationListener(new ApplicationListener()
        {
            public void applicationShuttingDown(ApplicationEvent event)
            {
                System.out.println("listener told of shutdown");
            }

            public void applicationLowOnMemory(ApplicationEvent event)
            {
            }
        });
        clickMenu("file", "file.exit");
        clickButton(findDialog("Exit Application"), "No");
        // flush lets the No click and what it triggers finish on the event thread before the
        // window is checked.
        flush();
        if (console.isShowing())
        {
            System.out.println("still running after No");
        }
        clickMenu("file", "file.exit");
        clickButton(findDialog("Exit Application"), "Yes");
        // This line is reached only if Yes does not end the process. After 60 seconds, status 3
        // makes the test fail well inside its 90-second wait.
        Thread.sleep(60000);
        System.exit(3);
    }
}
