/*
 * Runs Example.main with System.out and System.err captured into this instance's buffers, then
 * checks the printed chat lines and the log text. The handler prints each message's text on its
 * own line. So the no-argument run checks only the initializer's log, and the two-argument run
 * checks which text each chat line ends up showing.
 */
package com.welrirex.deathmessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The mod's jobs, run through the example as the host would run them.
 */
class ExampleTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /**
     * The finally block puts the original streams back even when main throws, so a failing run
     * doesn't leave later tests writing into these buffers.
     */
    private void run(String... args) throws Exception {
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            Example.main(args);
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
    }

    @Test
    void modLoadsOnTheClient() throws Exception {
        run();
        assertTrue(err.toString().contains("Death Message Expander initialized"));
    }

    @Test
    void deathMessageIsExpandedBeforeTheChatShowsIt() throws Exception {
        run("Alex drowned|Alex drowned whilst trying to escape a Zombie",
                "Alex: nice weather|a much longer hover text here");
        // String.format turns each %n into the platform line separator, matching what println
        // writes after each message.
        String shown = "Alex drowned whilst trying to escape a Zombie%nAlex: nice weather%n";
        assertEquals(String.format(shown), out.toString());
        assertTrue(err.toString().contains("Death message expanded"));
    }
}
