/*
 * Runs the Freeze plug-in inside the Server from org.bukkit and checks what it prints. start
 * writes the given files into the Freeze data folder, loads the plug-in through the test's class
 * loader and joins Steve as op and Alex without permissions. Each test then feeds lines through
 * run and matches the returned text with has or assertEquals. run empties the shared out list
 * first, so its result holds only that batch's output. Tests also inspect the plug-in's frozen set
 * and the files on disk, and pass config.yml or messages.yml texts to start to cover switched-off
 * options and edited messages.
 */
package me.Qualatix.main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the server with the plug-in loaded from its plugin.yml and types input lines. */
class FreezeTest {
  /**
   * The line the Server prints when a command no plug-in declares is dispatched; both ways of
   * admitting cheating are expected to produce it.
   */
  static final String TEMPBAN = "CONSOLE runs /tempban Alex 14d Admitted cheating";
  /**
   * JUnit gives each test method a new empty folder, so files written by one test never reach
   * another.
   */
  @TempDir
  File dir;
  /**
   * The Server's output consumer appends here, and run clears it.
   */
  final List<String> out = new ArrayList<>();
  Server server;
  Freeze plugin;

  /** Starts with the given files (name, text, ...) already in the data folder; Steve (op) and Alex join. */
  void start(String... files) throws Exception {
    // Files.write fails when the parent folder is missing, so the folder is made first.
    new File(dir, "Freeze").mkdirs();
    // The arguments pair up as name then text, so they must come in an even count.
    for (int i = 0; i < files.length; i += 2) {
      Files.write(file(files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
    }
    // Constructing the Server also sets Bukkit's static server, so calls through Bukkit while the
    // plug-in loads reach this instance.
    server = new Server(dir, out::add);
    // The plug-in comes from plugin.yml on the test class path; the cast holds only if that file's
    // main class is Freeze.
    plugin = (Freeze) server.load(getClass().getClassLoader());
    // Steve is op, so every permission check passes for him and fails for Alex.
    run("join Steve op", "join Alex");
  }

  File file(String name) {
    return new File(dir, "Freeze/" + name);
  }

  String read(String name) throws IOException {
    return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
  }

  /** What the lines make the server print. */
  String run(String... lines) {
    out.clear();
    for (String line : lines) {
      server.input(line);
    }
    // Lines are joined with newlines, so a part given to has may span two printed lines, as in
    // consoleBranches.
    return String.join("\n", out);
  }

  Player player(String name) {
    return server.getPlayer(name);
  }

  /**
   * Each part must appear as a substring, in any order; a failure shows the whole output.
   */
  static void has(String output, String... parts) {
    for (String part : parts) {
      assertTrue(output.contains(part), "no '" + part + "' in:\n" + output);
    }
  }

  @Test
  void firstStartWritesOnlyAbsentFiles() throws Exception {
    // The existing config.yml must stay byte for byte, while the absent messages.yml gets written.
    start("config.yml", "auto-ban: false\n");
    assertEquals("auto-ban: false\n", read("config.yml"));
    has(read("messages.yml"), "freezeguiname:");
  }

  @Test
  void editedMessagesAreUsedAndMissingKeysFallBack() throws Exception {
    start("messages.yml", "prefix: '&2[Custom] '\n");
    // Only prefix is set in the file, so the rest of this message must come from the built-in
    // defaults.
    has(run("Steve /freeze Alex"), "[Steve] [Custom] Alex is now frozen.");
    Files.write(file("messages.yml").toPath(), "not-online: 'Nobody'\n".getBytes(StandardCharsets.UTF_8));
    plugin.reloadCustomConfig();
    has(run("Steve /freeze Bob"), "[Steve] [Custom] Nobody");
    plugin.getCustomConfig().set("name1", "Share");
    plugin.saveCustomConfig();
    has(read("messages.yml"), "name1: Share");
    // Once the file is deleted, saveDefaultCustomConfig must write the full default file again.
    assertTrue(file("messages.yml").delete());
    plugin.saveDefaultCustomConfig();
    has(read("messages.yml"), "freezeguiname:");
  }

  @Test
  void freezeHealsAndMessagesEvery120Ticks() throws Exception {
    start();
    // Steve's hit lowers Alex's health from 20 to 19, so the check after the first tick shows that
    // freezing restores it.
    run("Steve hit Alex");
    has(run("Steve /freeze Alex"), "sound NOTE_PLING", "[Steve] [Freeze] Alex is now frozen.");
    assertTrue(plugin.frozen.contains(player("Alex")));
    assertTrue(player("Alex").getAllowFlight());
    String frozen = "[Alex] [Freeze] You are frozen! Do not log out. Go to www.example.com/appeal now.";
    has(run("tick 1"), frozen);
    assertEquals(20.0, player("Alex").getHealth());
    // The message comes on tick 1, not on ticks 2 to 120, and again on tick 121: a period of 120
    // ticks.
    assertFalse(run("tick 119").contains(frozen));
    has(run("tick 1"), frozen);
  }

  @Test
  void unfreezeReleasesAndClosesTheGui() throws Exception {
    start();
    // Freezing twice still has to leave a frozen set that one unfreeze empties; tick 1 opens the
    // GUI first.
    run("Steve /freeze Alex", "Steve /freeze Alex", "tick 1");
    has(run("Steve /unfreeze Alex"), "sound NOTE_PLING", "[Steve] [Freeze] Alex is now unfrozen.", "[Alex] [Freeze] You have been unfrozen by Steve");
    assertTrue(plugin.frozen.isEmpty());
    assertFalse(player("Alex").getAllowFlight());
    // Exact equality shows that 200 ticks reopen no GUI and send no message, and that moving works
    // again.
    assertEquals("Alex moved", run("tick 200", "Alex move"));
  }

  @Test
  void admitCheatingUnfreezesAndBans() throws Exception {
    start();
    // The ban shows up as the printed console line because tempban is not a declared command.
    has(run("Steve /freeze Alex", "Alex /admitcheating"), TEMPBAN);
    assertTrue(plugin.frozen.isEmpty());
  }

  @Test
  void helpListsTheCommands() throws Exception {
    start();
    has(run("Alex /n-freeze"), "[Alex] /freeze <Player>", "[Alex] /unfreeze <Player>", "[Alex] /ac");
  }

  @Test
  void setSkypeStoresTheNameOnDisk() throws Exception {
    start();
    has(run("Steve /setskype live:steve"), "[Steve] You changed your skype name in config.yml to live:steve");
    // The saved file must also hold messageway: Link, which this test never set.
    has(read("config.yml"), "Steve: live:steve", "messageway: Link");
  }

  @Test
  void freezeGuiFromTheConsole() throws Exception {
    start();
    assertEquals("[CONSOLE] Only Players can open FreezeGUI", run("/freezegui"));
  }

  @Test
  void healHealsAndOpensTheGui() throws Exception {
    start();
    // Alex's hit first drops Steve to 19, so the 20.0 check proves that /heal healed him.
    has(run("Alex hit Steve", "Steve /heal"), "[Steve] Sanaca!", "Steve opens You are frozen");
    assertEquals(20.0, player("Steve").getHealth());
    has(run("/heal"), "[CONSOLE] Only Players Can execute commands");
  }

  @Test
  void inventoryOpensTheGui() throws Exception {
    start();
    has(run("Alex /inventory"), "[Alex] Sanaca!", "Alex opens You are frozen");
  }

  @Test
  void guiIsKeptOpenForFrozenPlayers() throws Exception {
    start();
    // The Inventory prints its title and then each filled slot, so this fixes all nine slots:
    // named items at 2, 4 and 6 and panes at every other slot.
    has(run("Steve /freeze Alex", "tick 1"), "Alex opens You are frozen | 0 STAINED_GLASS_PANE:15 '' | 1 STAINED_GLASS_PANE:15 ''"
        + " | 2 BOOK_AND_QUILL 'Screen share' | 3 STAINED_GLASS_PANE:15 '' | 4 TNT 'Admit cheating' | 5 STAINED_GLASS_PANE:15 ''"
        + " | 6 SIGN 'Help' | 7 STAINED_GLASS_PANE:15 '' | 8 STAINED_GLASS_PANE:15 ''");
    assertFalse(run("tick 5").contains("opens"));
    // Closing resets the view to the player's own inventory, after which the next tick opens the
    // GUI again.
    has(run("Alex close", "tick 1"), "Alex opens You are frozen");
  }

  @Test
  void guiClicks() throws Exception {
    start();
    // Steve opens the same GUI while not frozen, so his click on slot 4 can be compared with
    // Alex's.
    run("Steve /freeze Alex", "tick 1", "Steve /inventory");
    assertEquals("Alex click 0: cancelled", run("Alex click 0"));
    // Slot -1 makes a click with no clicked inventory, and it is still cancelled for a frozen
    // player.
    assertEquals("Alex click -1: cancelled", run("Alex click -1"));
    // Slot 4 holds the TNT item, which bans the player and releases him.
    has(run("Alex click 4"), TEMPBAN, "Alex click 4: cancelled");
    assertTrue(plugin.frozen.isEmpty());
    // Steve is not frozen, so his click goes through and dispatches no ban.
    assertEquals("Steve click 4: done", run("Steve click 4"));
  }

  @Test
  void frozenPlayerIsHeld() throws Exception {
    start();
    run("Steve /freeze Alex");
    // Hits are cancelled both ways, whether the frozen player deals the hit or takes it.
    assertEquals("Alex stayed\nAlex break: cancelled\nAlex drop: cancelled\nAlex interact: cancelled\nAlex hit Steve: cancelled\n"
        + "Steve hit Alex: cancelled", run("Alex move", "Alex break", "Alex drop", "Alex interact", "Alex hit Steve", "Steve hit Alex"));
    assertEquals("Steve moved\nSteve break: done", run("Steve move", "Steve break"));
  }

  @Test
  void quitWhileFrozenBans() throws Exception {
    start();
    // Quitting while frozen bans for 30d, where admitting cheating bans for 14d.
    has(run("Steve /freeze Alex", "Alex quit"), "CONSOLE runs /tempban Alex 30d Log-Out While Frozen");
    assertTrue(plugin.frozen.isEmpty());
  }

  @Test
  void quitWithAutoBanOff() throws Exception {
    start("config.yml", "auto-ban: false\n");
    // With auto-ban off, quitting dispatches no command, so no runs line is printed.
    assertFalse(run("Steve /freeze Alex", "Alex quit").contains("runs"));
  }

  @Test
  void freezeAndUnfreezeChecks() throws Exception {
    start();
    has(run("Alex /freeze Steve", "Steve /freeze", "Steve /freeze Bob", "Alex /unfreeze Steve", "Steve /unfreeze", "Steve /unfreeze Bob"),
        "[Alex] [Freeze] You do not have permission to freeze players.", "[Steve] [Freeze] Usage: /freeze <player>",
        "[Steve] [Freeze] Bob is not online.", "[Alex] [Freeze] You do not have permission to unfreeze players.",
        "[Steve] [Freeze] Usage: /unfreeze <player>");
    assertTrue(plugin.frozen.isEmpty());
  }

  @Test
  void consoleBranches() throws Exception {
    start();
    // The two adjacent Only players lines come from the console's /unfreeze and /ac, joined by
    // run's newline.
    has(run("/freeze Alex", "/unfreeze Alex", "/ac", "Alex /ac"), "[CONSOLE] As a console, you can't freeze players.",
        "[CONSOLE] Only players can do that.\n[CONSOLE] Only players can do that.", "[Alex] [Freeze] You are not frozen.");
    assertTrue(plugin.frozen.isEmpty());
  }

  @Test
  void admitCheatingDisabled() throws Exception {
    start("config.yml", "admit-cheating: false\n");
    has(run("Alex /ac", "/ac"), "[Alex] Admitting to cheating is disabled.", "[CONSOLE] Admitting to cheating is disabled.");
    String clicked = run("Steve /freeze Alex", "tick 1", "Alex click 4");
    // The expected text is matched exactly as the plug-in sends it.
    has(clicked, "[Alex] Admiting to using cheats is not allowed!");
    // No runs line means that the disabled option also blocks the GUI's ban.
    assertFalse(clicked.contains("runs"));
  }

  @Test
  void setSkypeArguments() throws Exception {
    start();
    String usage = "[Steve] Do /setskype skypename to set your own skype name on config";
    // Only the start is checked, because more usage lines follow.
    assertTrue(run("Steve /setskype").startsWith(usage));
    has(run("Steve /setskype Mod live:mod"), "[Steve] You changed Mod skype name in config.yml to live:mod");
    has(read("config.yml"), "Mod: live:mod");
    // Three arguments match neither form, so the usage is printed again.
    assertTrue(run("Steve /setskype a b c").startsWith(usage));
    assertEquals("[Alex] You do not have permission to do that!", run("Alex /setskype x"));
  }

  @Test
  void eachMessageWay() throws Exception {
    start("config.yml", "messageway: Skype\n", "messages.yml", "Frozen-message: '%AdminSkype% %AdminName% %TS3%'\n");
    // Under Skype, only %AdminSkype% and %AdminName% are filled in, and %TS3% stays as typed.
    has(run("Steve /setskype live:steve", "Steve /freeze Alex", "tick 1"), "[Alex] [Freeze] live:steve Steve %TS3%");
    plugin.getConfig().set("messageway", "TS3");
    // The config is changed only in memory; 120 ticks reach the next message, where only %TS3% is
    // filled in.
    has(run("tick 120"), "[Alex] [Freeze] %AdminSkype% %AdminName% ts.example.com");
    plugin.getConfig().set("messageway", "none");
    // With none, the edited Frozen-message is not used, and the frozen-by line is sent instead.
    has(run("tick 120"), "[Alex] [Freeze] You have been frozen by Steve");
  }
}
