/*
 * Checks that the plugin's state survives a restart. Each Session.run is a new start on the same
 * folder that loads the plugin again. Whatever a second run sees must therefore come from the
 * config and map files the first run wrote.
 */
package org;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.Session.told;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ICoreTest {
    @TempDir
    Path dir;

    @Test
    void enableWritesDefaultsRegistersTheCommandsAndReadsTheConfigBack() throws Exception {
        Session server = new Session(dir);
        // If any of these labels is not registered, dispatch answers with "Unknown command", and
        // the next assertion rejects that.
        String out = server.run("/icore help", "/combatlogarea", "/combatlogbypass", "/combatlogexempt", "/combatlogtag",
                "/combatstatus", "/combatinfo", "/resetmapsave", "/restmap", "/restmapcountdown", "stop");
        assertFalse(out.contains("Unknown command"), out);
        String config = server.config();
        for (String key : new String[] {"symbol: 🛈", "duration: 15", "info-header:", "enabled: false", "restricted-areas: true", "exempt-players:"}) {
            assertTrue(config.contains(key), key);
        }
        // The config is edited on disk between runs. Reading the info in a fresh run shows that
        // the duration is read back from the file.
        Files.writeString(server.file("config.yml"), config.replace("duration: 15", "duration: 7"));
        assertTrue(server.run("/icore info").contains("Combat Duration: §e7s"));
    }

    @Test
    void mapsBypassExemptCategoriesAndAreaSurviveARestart() throws Exception {
        Session server = new Session(dir);
        // Clicking slot 12 turns the bypass system off, and the second run reports that as
        // Disabled.
        server.run("join alice op", "join bob", "join carol", "setblock 1 64 1 STONE",
                "alice /rsave 0 64 0 2 64 2 arena", "alice /cra 5 60 5 10 70 10", "/cbypass bob", "/cexempt carol",
                "alice /icore", "click alice 12");
        // The block is stone when the arena is saved and dirt before /rm, so reading stone again
        // shows that the saved map was restored.
        String out = server.run("join alice op", "join bob", "join carol", "setblock 1 64 1 DIRT", "/rm arena",
                "block 1 64 1", "/ctag bob", "hit alice carol", "move alice 6 64 6", "/icore info");
        assertTrue(out.contains("[world] 1 64 1 is STONE"), out);
        assertTrue(out.contains("bob has bypass and cannot be tagged."), out);
        assertFalse(out.contains(told("carol", "You are now in combat!")), out);
        // alice is tagged by her hit, so she is refused entry into the area set in the first run.
        assertTrue(out.contains(told("alice", "You cannot enter the restricted area while in combat!")), out);
        assertTrue(out.contains("Bypass System: §cDisabled"), out);
    }
}
