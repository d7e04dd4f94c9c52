/*
 * Checks combat tagging through console lines. A hit or a shot tags both sides, and the tag ends
 * after the configured time or on death. The bypass and exempt lists and manual tags toggle and
 * are saved. Tagged players lose their commands and cannot enter the restricted area, and quitting
 * while tagged costs the items and the life. Each test has its own temporary folder, so every
 * Session starts from freshly written defaults: fifteen seconds, or one second after shortCombat.
 */
package org.jallaro;

import static org.Session.told;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CombatTest {
    private static final String TAGGED = "You are now in combat!";

    @TempDir
    Path dir;

    @Test
    void hitOrShotTagsBothUntilTheDurationEnds() throws Exception {
        // shortCombat makes tags last one second, so waiting 1.5 seconds is enough for all four
        // tags to end. One pair fights in melee and the other with a projectile.
        String out = new Session(dir).shortCombat().run("join alice", "join bob", "join carol", "join dave",
                "hit alice bob", "shoot carol dave", "wait 1.5");
        for (String player : new String[] {"alice", "bob", "carol", "dave"}) {
            assertTrue(out.contains(told(player, TAGGED)), out);
            assertTrue(out.contains(told(player, "You are no longer in combat.")), out);
        }
    }

    @Test
    void selfHitBypassOnEitherSideAndExemptPlayersAreNotTagged() throws Exception {
        // alice hits herself and then a bypassed player, bob holds bypass, and dave is exempt.
        // carol has neither flag, so she alone is expected to show the tag.
        String out = new Session(dir).run("join alice", "join bob", "join carol", "join dave",
                "hit alice alice", "/cbypass bob", "hit alice bob", "hit bob carol", "/cexempt dave", "hit dave carol");
        assertFalse(out.contains(told("alice", TAGGED)), out);
        assertFalse(out.contains(told("bob", TAGGED)), out);
        assertFalse(out.contains(told("dave", TAGGED)), out);
        assertTrue(out.contains(told("carol", TAGGED)), out);
    }

    @Test
    void actionBarCountsDown() throws Exception {
        String out = new Session(dir).run("join alice", "join bob", "hit alice bob", "wait 1.5");
        // With the default fifteen seconds, the two asserted readings one second apart show that
        // the bar is refreshed as the time runs down.
        assertTrue(out.contains("[bob action bar] §b§l🛈§r ⚔ Combat: 14s ⚔\n"), out);
        assertTrue(out.contains("[bob action bar] §b§l🛈§r ⚔ Combat: 13s ⚔\n"), out);
    }

    @Test
    void taggedPlayerCommandsAreBlockedUnlessBypassed() throws Exception {
        String out = new Session(dir).run("join alice", "join bob", "hit alice bob", "bob /cstatus",
                "/cbypass bob", "bob /cstatus");
        // The refusal must be followed directly by the console's bypass confirmation, so the
        // blocked /cstatus printed nothing else. The /cstatus after bypass gets its answer.
        assertTrue(out.contains(told("bob", "You cannot use commands while in combat! (14s remaining)")
                + told("console", "bob now has combat log bypass.")), out);
        assertTrue(out.contains(told("bob", "bob is in combat! (14s remaining)")), out);
        // alice is tagged too but runs no command, so no refusal may reach her.
        assertFalse(out.contains(told("alice", "You cannot")), out);
    }

    @Test
    void combatLogoutDropsEverythingAndKillsOnReturnUnlessBypassed() throws Exception {
        // bob and carol both quit while tagged. Only bob lacks bypass, so carol gets just the
        // normal leave broadcast.
        String out = new Session(dir).run("join alice", "join bob", "join carol", "give bob DIAMOND",
                "give bob IRON_CHESTPLATE armor", "give bob SHIELD offhand", "hit alice bob", "hit alice carol",
                "/cbypass carol", "quit bob", "quit carol", "join bob", "wait 0.2", "inv bob");
        for (String item : new String[] {"DIAMOND", "IRON_CHESTPLATE", "SHIELD"}) {
            // Items from storage, armor and the offhand must each drop at the location where bob
            // quit.
            assertTrue(out.contains("[world] " + item + " dropped at 0.0 64.0 0.0\n"), out);
        }
        assertTrue(out.contains("[broadcast] §b§l🛈§r bob combat logged and died!\n"), out);
        assertTrue(out.contains("[broadcast] §ecarol left the game\n"), out);
        // When bob rejoins he dies before he is told why. The 0.2-second wait comes before the
        // inventory check, which must find every slot empty.
        assertTrue(out.contains("[world] bob died\n" + told("bob", "You died because you combat logged!")), out);
        assertTrue(out.contains("[bob inventory] storage [], armor [], offhand AIR"), out);
    }

    @Test
    void deathEndsCombat() throws Exception {
        // A death right after the hit must clear the tag before bob asks for his status.
        String out = new Session(dir).run("join alice", "join bob", "hit alice bob", "die bob", "bob /cstatus");
        assertTrue(out.contains(told("bob", "bob is not in combat.")), out);
    }

    @Test
    void restrictedAreaHoldsTaggedPlayersBack() throws Exception {
        Session server = new Session(dir);
        // bob stands inside the area before he is tagged. The asserted refusal is for coming back
        // in from 20 64 20 to 5 64 5, and after it his position is still 20 64 20.
        String out = server.run("join alice op", "join bob", "alice /cra 0 60 0 10 70 10", "move bob 5 64 5",
                "/ctag bob", "move bob 0 64 0", "move bob 20 64 20", "move bob 5 64 5");
        assertTrue(out.contains(told("alice", "Restricted area set from (0.0, 60.0, 0.0) to (10.0, 70.0, 10.0) in world.")), out);
        assertTrue(out.contains("[world] bob is at 5.0 64.0 5.0\n"), out);
        assertTrue(out.contains("[world] bob is at 20.0 64.0 20.0\n" + told("bob", "You cannot enter the restricted area while in combat!")
                + "[world] bob is at 20.0 64.0 20.0\n"), out);
        // Setting the area must also save it to the config as enabled.
        assertTrue(server.config().contains("restricted-area:\n  enabled: true"), server.config());
    }

    @Test
    void restrictedAreaRefusesConsoleNonAdminsAndBadCoordinates() throws Exception {
        // Four refusals in order: the console has no position, bob lacks permission, alice gives
        // five numbers, then a non-number.
        String out = new Session(dir).run("join alice op", "join bob", "/cra 0 0 0 1 1 1", "bob /cra 0 0 0 1 1 1",
                "alice /cra 0 0 0 1 1", "alice /cra 0 0 0 1 1 x");
        assertTrue(out.contains("[console] §cMust be run by a player.\n"), out);
        assertTrue(out.contains(told("bob", "No permission.")), out);
        assertTrue(out.contains("[alice] §cUsage: /combatlogarea <x1> <y1> <z1> <x2> <y2> <z2>\n"), out);
        assertTrue(out.contains(told("alice", "Invalid coordinates. Use numbers only.")), out);
    }

    @Test
    void bypassTogglesAndIsSaved() throws Exception {
        Session server = new Session(dir);
        String out = server.run("join bob", "/cbypass bob", "/cbypass nobody");
        assertTrue(out.contains(told("console", "bob now has combat log bypass.") + told("bob", "bob now has combat log bypass.")), out);
        assertTrue(out.contains(told("console", "Player not found or not online.")), out);
        assertTrue(server.config().contains("bypass-players:\n- "), server.config());
        // The second run is a new start that reads the saved list, so toggling bob again removes
        // him and writes an empty list back.
        assertTrue(server.run("join bob", "/cbypass bob").contains(told("bob", "bob bypass removed.")));
        assertTrue(server.config().contains("bypass-players: []"), server.config());
    }

    @Test
    void exemptTogglesAndIsSaved() throws Exception {
        Session server = new Session(dir);
        // Two toggles in a row leave the exempt list empty on disk. The first confirmation goes to
        // bob and the second to the console.
        String out = server.run("join bob", "/cexempt bob", "/cexempt bob");
        assertTrue(out.contains(told("bob", "bob is now exempt from combat tagging.")), out);
        assertTrue(out.contains(told("console", "bob exemption removed.")), out);
        assertTrue(server.config().contains("exempt-players: []"), server.config());
    }

    @Test
    void manualTagTogglesButRefusesBypassAndConsoleSelf() throws Exception {
        // alice tags herself with @s, and two identical commands tag bob and then untag him. The
        // bypassed carol is refused, and the console cannot use @s.
        String out = new Session(dir).run("join alice op", "join bob", "join carol", "alice /ctag @s", "/ctag bob",
                "/ctag bob", "/cbypass carol", "/ctag carol", "/ctag @s");
        assertTrue(out.contains(told("alice", "alice tagged into combat.")), out);
        assertTrue(out.contains(told("bob", "bob tagged into combat.") + told("console", "bob removed from combat.")), out);
        assertTrue(out.contains(told("console", "carol has bypass and cannot be tagged.")), out);
        assertTrue(out.contains("[console] §cYou must be a player to use @s.\n"), out);
    }

    @Test
    void statusArgumentCountsOnlyForAdmins() throws Exception {
        // Only the operator alice may name another player; dave's argument is ignored and he is
        // told his own status.
        String out = new Session(dir).run("join alice op", "join bob", "join carol", "join dave",
                "hit bob carol", "alice /cstatus carol", "dave /cstatus carol");
        assertTrue(out.contains(told("alice", "carol is in combat! (14s remaining)")), out);
        assertTrue(out.contains(told("dave", "dave is not in combat.")), out);
    }

    @Test
    void combatInfoListsTaggedPlayers() throws Exception {
        String out = new Session(dir).run("join alice", "join bob", "/cinfo", "hit alice bob", "/cinfo");
        assertTrue(out.contains(told("console", "No players are currently in combat.")), out);
        // The list is empty before the hit and afterwards names both fighters, alice then bob,
        // each with fourteen seconds left.
        assertTrue(out.contains(told("console", "=== Players in Combat ===") + "[console] §calice §7(14s)\n[console] §cbob §7(14s)\n"), out);
    }
}
