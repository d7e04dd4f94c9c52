/*
 * Tests map save, restore and timed restore on one saved arena. Every run saves the same region
 * first. It then places dirt over a saved stone block and into a saved air cell, and at the very
 * end reads three probe blocks back.
 */
package org.zallenex;

import static org.Session.told;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapTest {
    /**
     * The corners are given largest first, so the region spans x and z 0..2 and y 64..65, 18
     * blocks, with stone, air and planks at the probes.
     */
    private static final String[] SAVED = {"join alice op", "join bob", "setblock 0 64 0 STONE", "setblock 2 65 2 OAK_PLANKS",
        "alice /rsave 2 65 2 0 64 0 arena", "setblock 0 64 0 DIRT", "setblock 1 65 1 DIRT"};

    @TempDir
    Path dir;

    /**
     * Puts the test's own lines between the shared setup and the three block readings, so the
     * readings are the last world output of the run.
     */
    private String run(String... lines) throws Exception {
        String[] all = new String[SAVED.length + lines.length + 3];
        System.arraycopy(SAVED, 0, all, 0, SAVED.length);
        System.arraycopy(lines, 0, all, SAVED.length, lines.length);
        all[all.length - 3] = "block 0 64 0";
        all[all.length - 2] = "block 1 65 1";
        all[all.length - 1] = "block 2 65 2";
        return new Session(dir).run(all);
    }

    private static boolean restored(String out) {
        // endsWith ties the check to the final state: stone back over the dirt, air where dirt was
        // placed, and then only the plugin's disable line.
        return out.endsWith("[world] 0 64 0 is STONE\n[world] 1 65 1 is AIR\n[world] 2 65 2 is OAK_PLANKS\n[console] Disabled iCore\n");
    }

    @Test
    void saveRecordsTheCuboidToAFile() throws Exception {
        String out = run();
        // The region is echoed in the order it was typed, not normalised, and 3 × 2 × 3 gives 18
        // blocks.
        assertTrue(out.contains(told("alice", "Map saved successfully!") + "[alice] §6Map Name: §farena\n"
                + "[alice] §6Region: §f(2, 65, 2) to (0, 64, 0)\n[alice] §6Blocks Saved: §f18\n"), out);
        assertTrue(Files.exists(dir.resolve("plugins/iCore/maps/arena.map")));
    }

    @Test
    void saveRefusesConsoleNonAdminsAndBadArguments() throws Exception {
        String out = run("/rsave 0 0 0 1 1 1 x", "bob /rsave 0 0 0 1 1 1 x", "alice /rsave 0 0 0 1 1 1", "alice /rsave 0 0 a 1 1 1 x");
        assertTrue(out.contains(told("console", "Only players can use this command.")), out);
        assertTrue(out.contains(told("bob", "No permission.")), out);
        assertTrue(out.contains("[alice] §cUsage: /rsave <x1> <y1> <z1> <x2> <y2> <z2> <mapname>\n"), out);
        assertTrue(out.contains("[alice] §cInvalid coordinates. Use numbers only.\n"), out);
        // None of the refused saves may create x.map.
        assertFalse(Files.exists(dir.resolve("plugins/iCore/maps/x.map")));
    }

    @Test
    void restorePutsEveryBlockBack() throws Exception {
        String out = run("/r nope", "alice /rm arena");
        assertTrue(out.contains("[console] §cMap 'nope' not found.\n"), out);
        assertTrue(out.contains(told("alice", "Map 'arena' restored successfully!")), out);
        assertTrue(restored(out), out);
    }

    @Test
    void countdownRestoresAfterItsDelay() throws Exception {
        // A one-second countdown followed by a 1.2-second wait restores the arena within the same
        // run.
        String out = run("/rcd 1s arena", "wait 1.2");
        assertTrue(out.contains(told("console", "Map 'arena' will be restored in 1s")), out);
        assertTrue(restored(out), out);
    }

    @Test
    void countdownIsReplacedByANewerOneCancelledByRestoreAndRefusesBadFormats() throws Exception {
        // The three-second countdown replaces the one-second one, so nothing is restored after 1.2
        // seconds.
        String out = run("/rcd 5x arena", "/rcd 1s nope", "/rcd 1s arena", "/rcd 3s arena", "wait 1.2");
        assertTrue(out.contains("[console] §cInvalid countdown format. Use format like: 5m, 1h, 3d, 2w\n"), out);
        assertTrue(out.contains("[console] §cMap 'nope' not found.\n"), out);
        assertFalse(restored(out), out);
        // /rm cancels the pending countdown, so the dirt placed after it is still there once the
        // second has passed.
        out = run("/rcd 1s arena", "/rm arena", "setblock 1 65 1 DIRT", "wait 1.2");
        assertTrue(out.endsWith("[world] 1 65 1 is DIRT\n[world] 2 65 2 is OAK_PLANKS\n[console] Disabled iCore\n"), out);
    }
}
