package org;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Console;

/**
 * Runs the stand-in server on one folder with the plugin from the build's output, fed the same
 * console lines a person types, and returns what it printed.
 */
public final class Session {
    private final Path root;

    public Session(Path root) {
        this.root = root;
    }

    /** A whole line of output: a message in the plugin's prefix, as the player or console gets it. */
    public static String told(String who, String message) {
        return "[" + who + "] §b§l🛈§r " + message + "\n";
    }

    public String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console(root.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        console.load(new File("target/classes"));
        console.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(StandardCharsets.UTF_8);
    }

    public Path file(String name) {
        return root.resolve("plugins/iCore").resolve(name);
    }

    public String config() throws Exception {
        return Files.readString(file("config.yml"));
    }

    /** A first start writes the defaults; combat then lasts one second. */
    public Session shortCombat() throws Exception {
        run("stop");
        Files.writeString(file("config.yml"), config().replace("duration: 15", "duration: 1"));
        return this;
    }
}
