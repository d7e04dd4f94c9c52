/*
 * Drives the admin menu through console lines: opening it, reading its slots, clicking the toggles
 * and page arrows, and checking that the rules, info and help follow the switches. A menu prints
 * as a title line and then one line per filled slot, giving slot number, material, name and lore.
 */
package org.jallaro;

import static org.Session.told;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.Session;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuTest {
    private static final String MENU = "[alice inventory] §6Combat Log\n";

    @TempDir
    Path dir;

    @Test
    void menuOpensForAdminPlayersOnly() throws Exception {
        // alice opens the menu twice, with /icore and /icore gui, so the expected text holds one
        // full page followed by the start of the second render. bob and the console are refused.
        String out = new Session(dir).run("join alice op", "join bob", "alice /icore", "alice /icore gui", "bob /icore", "/icore gui");
        assertTrue(out.contains(MENU
                + "[alice inventory]   10 DIAMOND_SWORD §6Combat Tagging [§aStatus: ENABLED, §eClick to toggle]\n"
                + "[alice inventory]   12 SHIELD §6Bypass System [§aStatus: ENABLED, §eClick to toggle]\n"
                + "[alice inventory]   14 COMMAND_BLOCK §6Exempt System [§aStatus: ENABLED, §eClick to toggle]\n"
                + "[alice inventory]   16 BARRIER §6Restricted Areas [§aStatus: ENABLED, §eClick to toggle]\n"
                + "[alice inventory]   26 ARROW §eNext Page\n" + MENU), out);
        assertTrue(out.contains("[bob] §cNo permission.\n"), out);
        assertTrue(out.contains("[console] §cOnly players can open the GUI.\n"), out);
    }

    @Test
    void togglesFlipSaveAndRedrawAndArrowsSwitchPages() throws Exception {
        Session server = new Session(dir);
        // Slot 10 toggles tagging and redraws page one. Slot 26 moves to page two and 25 goes
        // back. A click on empty slot 3 must not print anything containing "took".
        String out = server.run("join alice op", "alice /icore", "click alice 10", "click alice 26", "click alice 25", "click alice 3");
        assertTrue(out.contains(MENU + "[alice inventory]   10 GRAY_CONCRETE §6Combat Tagging [§cStatus: DISABLED, §eClick to toggle]\n"), out);
        assertTrue(out.contains("[alice inventory] §6Reset Map\n"
                + "[alice inventory]   12 PAPER §6Map Reset System [§7Manage map save/restore]\n"
                + "[alice inventory]   25 ARROW §ePrevious Page\n" + MENU), out);
        assertFalse(out.contains("took"), out);
        assertTrue(server.config().contains("combat-tagging: false"), server.config());
    }

    @Test
    void theRulesFollowTheSwitches() throws Exception {
        // Tagging is off for the first hit, so bob is not in combat. With tagging back on and
        // exempt, areas and bypass off, carol is tagged despite her exemption and walks into the
        // area. bob's bypass also does not spare him the logout penalty.
        String out = new Session(dir).run("join alice op", "join bob", "join carol", "/cexempt carol",
                "alice /cra 0 60 0 10 70 10", "alice /icore", "click alice 10", "hit bob carol", "bob /cstatus",
                "click alice 10", "click alice 14", "click alice 16", "click alice 12", "hit bob carol",
                "/cbypass bob", "move carol 5 64 5", "quit bob");
        assertTrue(out.contains(told("bob", "bob is not in combat.")), out);
        assertTrue(out.contains(told("carol", "You are now in combat!")), out);
        assertTrue(out.contains("[world] carol is at 5.0 64.0 5.0\n"), out);
        assertTrue(out.contains("[broadcast] §b§l🛈§r bob combat logged and died!\n"), out);
    }

    @Test
    void infoShowsVersionCategoriesAndCombat() throws Exception {
        String out = new Session(dir).run("join alice", "join bob", "hit alice bob", "/icore info");
        // Each info line is matched whole, colour codes included.
        for (String line : new String[] {"§eVersion: §f1.0.0", "§eAuthor: §fPluginMaker", "§f§6Exempt System: §aEnabled",
                "§fPlayers in Combat: §e2", "§fCombat Duration: §e15s"}) {
            assertTrue(out.contains("[console] " + line + "\n"), out);
        }
    }

    @Test
    void helpListsTheCommandsAndUnknownSubcommandsPointToIt() throws Exception {
        String out = new Session(dir).run("/icore help", "/icore foo");
        assertTrue(out.contains("[console] §e/combatlogtag <player|@s>\n[console] §f  Manually tag or untag"), out);
        assertTrue(out.contains("[console] §cUnknown subcommand. Use /icore help\n"), out);
    }

    @Test
    void tabCompletesSubcommandsMapNamesAndCountdowns() throws Exception {
        // The four tab lines cover the subcommand, the map name for /rm, the countdown for /rcd,
        // and the map name after a finished countdown argument.
        String out = new Session(dir).run("join alice op", "alice /rsave 0 64 0 1 64 1 arena", "tab alice /icore ",
                "tab alice /rm ", "tab alice /rcd 5", "tab alice /rcd 5s ");
        assertTrue(out.contains("[alice tab] info, help, gui\n[alice tab] arena\n[alice tab] 5s, 30s, 1m, 5m, 1h, 3h, 1d, 7d\n[alice tab] arena\n"), out);
    }
}
