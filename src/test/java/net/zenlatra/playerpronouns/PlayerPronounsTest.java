/*
 * Drives the plug-in end to end through the stub server, with each test starting from a fresh
 * enable in a JUnit temporary folder. A test feeds typed lines and compares everything written to
 * standard output, which the setup captures. Each line names a speaker and then a command or chat,
 * so expected strings show each reply tagged with its receiver, and chat shows placeholders filled
 * in.
 */
package net.zenlatra.playerpronouns;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerPronounsTest {
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void enable() throws Exception {
        // Output is swapped before enabling so that start-up text, such as the database message
        // checked in the first test, is captured.
        System.setOut(new PrintStream(out, true, UTF_8));
        Bukkit.enable(getClass().getClassLoader(), folder);
    }

    private String run(String... lines) {
        // Resetting drops start-up output and earlier runs, so the result holds only the replies
        // to these lines.
        out.reset();
        for(String line : lines) {
            Bukkit.line(line);
        }
        return out.toString(UTF_8);
    }

    private Path file(String name) {
        // The stub enables the plug-in in plugins/<name> under the given folder, so this resolves
        // inside its data folder.
        return folder.toPath().resolve("plugins/PlayerPronouns/" + name);
    }

    @Test
    void enableWritesConfigAndDatabaseAndBothLabelsAnswer() {
        assertTrue(out.toString(UTF_8).contains("Database connected") && Files.exists(file("config.yml")) && Files.exists(file("data.db")));
        // Both labels must reach the same executor, so their help replies match.
        assertEquals(run("Alex /pronouns"), run("Alex /pronoun"));
    }

    @Test
    void helpListOrNoPermission() throws Exception {
        assertEquals("[Alex] §e/pronouns set <pronouns>\n§e/pronouns list\n§e/pronouns <player>\n§e/pronouns add|remove <pronouns>\n\n", run("Alex /pronoun"));
        // Enabling again rereads this file and clears operators, so Alex, who is not an operator,
        // is refused.
        Files.writeString(file("config.yml"), "permissions:\n  main-cmd: staff\n");
        Bukkit.enable(getClass().getClassLoader(), folder);
        assertEquals("[Alex] §cNo permission.\n", run("Alex /pronouns"));
    }

    @Test
    void setStoresTheListedPronoun() {
        // Set compares against the list without case and stores the listed spelling: THEY/THEM is
        // saved as they/them, which the placeholder shows later.
        assertEquals("[Alex] §aYour pronouns are now they/them.\n[Alex] §cNot listed: see /pronouns list.\n[Alex] §cUsage: /pronouns set <pronouns>\n<Alex> they/them\n",
                run("Alex /pronouns set THEY/THEM", "Alex /pronouns set xe/xem", "Alex /pronouns set", "Alex %playerpronouns_pronouns%"));
    }

    @Test
    void listShowsPronounHelp() {
        assertEquals("[Alex] §6Pronouns you can set:\n§ehe/him, she/her, they/them, it/its, any/all\n\n", run("Alex /pronouns list"));
    }

    @Test
    void addByOperatorOnly() throws Exception {
        // Mod is made an operator first; the last line, from Alex, who is not one, gets no reply,
        // and ze/zir must not reach the file.
        assertEquals("[Mod] §aAdded xe/xem.\n[Alex] §aYour pronouns are now xe/xem.\n[Mod] §cAlready listed.\n[Mod] §cUsage: /pronouns add <pronouns>\n",
                run("op Mod", "Mod /pronouns add xe/xem", "Alex /pronouns set xe/xem", "Mod /pronouns add xe/xem", "Mod /pronouns add", "Alex /pronouns add ze/zir"));
        String saved = Files.readString(file("config.yml"));
        // The saved file must keep the usage-add message next to the changed list.
        assertTrue(saved.contains("xe/xem") && !saved.contains("ze/zir") && saved.contains("usage-add"));
    }

    @Test
    void removeResetsHoldersToNotSet() {
        // Alex holds he/him before it is removed, so the lookup after the removal shows Not Set.
        run("op Mod", "Alex /pronouns set he/him");
        assertEquals("[Mod] §aRemoved he/him.\n[Mod] §eAlex: Not Set\n[Mod] §cNot listed.\n[Mod] §cUsage: /pronouns remove <pronouns>\n",
                run("Mod /pronouns remove he/him", "Mod /pronouns Alex", "Mod /pronouns remove he/him", "Mod /pronouns remove"));
    }

    @Test
    void lookupOfOnlinePlayers() {
        // The chat line only brings Sam online, because the stub creates a player on that player's
        // first line.
        run("Alex /pronouns set she/her", "Sam hi");
        // Sam is online but has nothing set, while Nobody never spoke, so that player is not
        // online; the lookup of alex shows that names match without case.
        assertEquals("[Sam] §eAlex: she/her\n[Alex] §cNo pronouns set.\n[Alex] §cNot online.\n",
                run("Sam /pronouns alex", "Alex /pronouns Sam", "Alex /pronouns Nobody"));
    }

    @Test
    void consoleIsRefused() {
        // Only players may use the command, even though the console holds every permission.
        assertEquals("[console] You can't run this command, you must be a player\n", run("console /pronouns set he/him"));
    }

    @Test
    void placeholderShowsEachPlayersOwn() {
        run("Sam /pronouns set she/her");
        // Each speaker's own UUID picks the row, so the same placeholder differs by speaker, and
        // Alex, with no row, gets the default.
        assertEquals("<Alex> I am Not Set\n<Sam> I am she/her\n", run("Alex I am %playerpronouns_pronouns%", "Sam I am %playerpronouns_pronouns%"));
    }
}
