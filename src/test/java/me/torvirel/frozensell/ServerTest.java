package me.torvirel.frozensell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import stubs.paper.StandInServer;

/**
 * Runs FrozenSell as the stand-in Paper server loads it: from its plugin.yml on the class path,
 * in a temporary server folder, fed console lines; the lines it prints are read back.
 */
abstract class ServerTest {

    @TempDir
    File folder;

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    StandInServer server;

    /** Starts the server with the named stand-in economy plugins; returns what it printed. */
    String start(String... economies) throws Exception {
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start(List.of(economies), List.of(getClass().getClassLoader()));
        return take();
    }

    /** Runs the console lines; returns what they printed. */
    String run(String... lines) {
        for (String line : lines) server.console(line);
        return take();
    }

    private String take() {
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    FrozenSell plugin() {
        return (FrozenSell) server.getPluginManager().getPlugin("FrozenSell");
    }

    File dataFile(String path) {
        return new File(folder, "plugins/FrozenSell/" + path);
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }
}
