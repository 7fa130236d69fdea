/*
 * Runs the whole plugin on a test server built fresh for each test in its own temporary folder,
 * with three players joined up front: alice may vanish and holds one setting permission, staff
 * sees vanished players and their notices, and bob holds nothing. A local HTTP update service
 * reading versions.json is shared by the whole class. Tests drive the plugin only through
 * commands, events, ticks and config edits, then read back chat, action bars, packet logs and the
 * managers' state.
 */
package net.lansarel.vanishManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;
import com.earth2me.essentials.Essentials;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.lansarel.vanishManager.managers.SettingsManager.VanishSetting;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.UpdateService;

/**
 * The plugin on the stand-in server, which loads it from plugin.yml.
 */
class VanishManagerTest {
    private static HttpServer updates;
    /**
     * JUnit makes a new folder for each test, so config.yml and stored data never carry over from
     * one test to the next.
     */
    @TempDir
    Path folder;
    private StandInServer server;
    private VanishManager plugin;
    private StandInPlayer alice;
    private StandInPlayer staff;
    private StandInPlayer bob;

    @BeforeAll
    static void startUpdateService() throws Exception {
        updates = UpdateService.start(Path.of("src/test/resources/versions.json"));
    }

    @AfterAll
    static void stopUpdateService() {
        updates.stop(0);
    }

    @BeforeEach
    void start() throws Exception {
        // Players join only after the plugins are enabled, so the plugin's join handling runs for
        // each of them.
        start(List.of());
        alice = server.join("Alice", "vanishmanager.use", "vanishmanager.settings.action_bar");
        staff = server.join("Staff", "vanishmanager.see", "vanishmanager.see.messages");
        bob = server.join("Bob");
    }

    /**
     * without lists plugins to leave uninstalled, such as packetevents; the plugin is loaded
     * through this test's class loader before all plugins are enabled.
     */
    private void start(List<String> without) throws Exception {
        server = new StandInServer(folder.toFile());
        server.installStandIns(without);
        plugin = (VanishManager) server.load(getClass().getClassLoader());
        server.enablePlugins();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Assumes at least one message; an empty list makes get(-1) throw.
     */
    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    /**
     * Fires the event through the server so every registered listener runs, then reports whether
     * any of them cancelled it.
     */
    private boolean cancelled(Event event) {
        server.callEvent(event);
        return event.isCancelled();
    }

    private boolean vanished(Player player) {
        return plugin.getPlayerManager().isVanished(player);
    }

    /**
     * Replaces every occurrence of from as plain text and reloads from the console; if from is
     * absent, the file stays unchanged and the reload still runs.
     */
    private void editConfig(String from, String to) throws Exception {
        final Path config = folder.resolve("plugins/VanishManager/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
        server.dispatch(server.console, "vadmin reload");
    }

    @Test
    void startMigratesTheConfigAndStopUnregistersEverything() throws Exception {
        final Path config = folder.resolve("plugins/VanishManager/config.yml");
        // The first start writes the default config.
        assertTrue(Files.readString(config).contains("per-player-settings: true"));
        server.stop();
        // Replaces the config with an older layout that carries a removed key and a customised
        // message.
        Files.writeString(config, "hooks:\n  essentialsx:\n    disable-afk: true\nmessages:\n  fake_leave: '{name} went'\n");
        start(List.of());
        // The restart drops the removed key, keeps the custom text and adds the missing defaults.
        assertFalse(Files.readString(config).contains("disable-afk"));
        assertTrue(Files.readString(config).contains("{name} went") && Files.readString(config).contains("interval: 3"));

        alice = server.join("Alice", "vanishmanager.use");
        bob = server.join("Bob");
        server.dispatch(alice, "vanish");
        // The custom fake_leave text is used, with {name} filled in.
        assertEquals("Alice went", last(bob.messages()));
        // After disabling, the interact listener, the firework packet listener and the action-bar
        // task must all be gone.
        server.disablePlugin(plugin);
        assertFalse(cancelled(new PlayerInteractEvent(alice, Action.PHYSICAL)));
        assertTrue(server.launchFirework(alice).contains("Bob got SPAWN_ENTITY"));
        server.tick(3);
        assertTrue(alice.actionBars.isEmpty());
    }

    @Test
    void withoutPacketEventsThePluginDisablesItself() throws Exception {
        server.stop();
        final List<String> logged = new ArrayList<>();
        // The filter records each log line as its level and message and, because add returns true,
        // still lets the line through.
        Logger.getLogger("VanishManager").setFilter(record -> logged.add(record.getLevel() + " " + record.getMessage()));
        start(List.of("packetevents"));
        // Without packetevents the plugin logs a severe message, stays disabled and never sets its
        // command executor.
        assertTrue(logged.contains("SEVERE PacketEvents is not installed! PE is required for VanishPlugin"));
        assertFalse(plugin.isEnabled());
        assertNull(server.getPluginCommand("vanish").getExecutor());
    }

    @Test
    void vanishHidesThePlayerFromAllButStaffAndToggles() {
        server.dispatch(alice, "vanish");
        // The first dispatch turns vanish on: bob loses sight of alice, staff keeps it, and alice
        // becomes invulnerable with metadata and a persistent flag.
        assertFalse(bob.canSee(alice));
        assertTrue(staff.canSee(alice) && alice.isInvulnerable() && alice.hasMetadata("vanished"));
        assertTrue(alice.getPersistentDataContainer().has(new NamespacedKey(plugin, "is_vanished")));
        // Each audience gets its own message: a fake leave for others, a notice for staff and a
        // confirmation for the player.
        assertEquals("Alice has left the game", last(bob.messages()));
        assertEquals("[VanishManager] Alice has vanished with a fake leave message", last(staff.messages()));
        assertEquals("[VanishManager] Vanish enabled!", last(alice.messages()));

        // A second bare vanish toggles back and sends a fake join.
        server.dispatch(alice, "vanish");
        assertTrue(bob.canSee(alice));
        assertFalse(vanished(alice) || alice.isInvulnerable() || alice.hasMetadata("vanished"));
        assertEquals("Alice has joined the game", last(bob.messages()));
        assertEquals("[VanishManager] Vanish disabled!", last(alice.messages()));

        // With fake join messages off, enabling sends bob nothing new, so his last line is still
        // the earlier fake join, and the staff notice drops its fake-leave wording.
        plugin.getSettingsManager().setSetting(alice, VanishSetting.FAKE_JOIN_MESSAGES, false);
        server.dispatch(alice, "vanish enable");
        assertTrue(vanished(alice));
        assertEquals("Alice has joined the game", last(bob.messages()));
        assertEquals("[VanishManager] Alice has vanished", last(staff.messages()));
        server.dispatch(alice, "vanish disable");
        assertFalse(vanished(alice));
    }

    @Test
    void vanishRefusesWithoutPermissionAndForTheConsole() {
        // bob lacks vanishmanager.use; the console is refused because vanish needs a player, and
        // its reply carries no prefix.
        server.dispatch(bob, "vanish");
        assertEquals("[VanishManager] You do not have permission", last(bob.messages()));
        server.dispatch(server.console, "vanish");
        assertEquals("Only players can run this command!", last(server.console.messages));
        assertFalse(vanished(bob) || vanished(alice));
    }

    @Test
    void settingsAreShownStoredAndRefused() throws Exception {
        // Values other than true or false are refused before anything is stored.
        server.dispatch(alice, "vanish settings vanish_status yes");
        assertEquals("Please specify either true or false", last(alice.messages()));
        server.dispatch(alice, "vanish settings vanish_status false");
        assertFalse(plugin.getSettingsManager().getSetting(alice, VanishSetting.VANISH_STATUS));
        // With no value, the command prints the description and the current value as its last two
        // lines.
        server.dispatch(alice, "vanish settings vanish_status");
        assertEquals(List.of("Description: Notifies you when you are vanished", "VANISH_STATUS: false"),
                alice.messages().subList(alice.chat.size() - 2, alice.chat.size()));
        // A setting without the matching permission is refused, and the refused write leaves the
        // stored value false.
        server.dispatch(alice, "vanish settings disable_item_drop true");
        assertEquals("You do not have permission for the disable_item_drop setting.", last(alice.messages()));
        server.dispatch(alice, "vanish settings flying");
        assertEquals("Please specify a valid setting", last(alice.messages()));
        assertFalse(plugin.getSettingsManager().getSetting(alice, VanishSetting.DISABLE_ITEM_DROP));

        // Turning per-player settings off in the config blocks the settings subcommand altogether.
        editConfig("per-player-settings: true", "per-player-settings: false");
        server.dispatch(alice, "vanish settings vanish_status");
        assertEquals("[VanishManager] Per-player settings are disabled!", last(alice.messages()));
    }

    @Test
    void adminVanishesAndShowsAnotherPlayer() {
        final StandInPlayer admin = server.join("Admin", "vanishmanager.admin");
        // vadmin and vanishadmin reach the same command; the target and the admin each get a
        // confirmation.
        server.dispatch(admin, "vadmin enable Bob");
        assertTrue(vanished(bob));
        assertEquals("[VanishManager] Vanish enabled!", last(bob.messages()));
        assertEquals("[VanishManager] Vanish enabled for Bob", last(admin.messages()));
        server.dispatch(admin, "vanishadmin disable Bob");
        assertFalse(vanished(bob));
    }

    @Test
    void adminRefusesUnknownPlayersMissingNamesAndNonAdmins() {
        // Three refusals are checked here: an unknown name, a missing name and a sender without
        // vanishmanager.admin.
        server.dispatch(server.console, "vadmin enable Nobody");
        assertEquals("[VanishManager] Player not found", last(server.console.messages));
        server.dispatch(server.console, "vadmin disable");
        assertEquals("[VanishManager] Please specify a player name", last(server.console.messages));
        server.dispatch(alice, "vadmin enable Bob");
        assertEquals("[VanishManager] You do not have permission", last(alice.messages()));
        assertFalse(vanished(bob));
    }

    @Test
    void adminResetUnvanishesQuietlyAndClearsSettings() {
        server.dispatch(alice, "vanish settings vanish_status false");
        server.dispatch(alice, "vanish");
        // Bob's message count is taken after the vanish, so any message from the reset would raise
        // it.
        final int bobReceived = bob.chat.size();
        // Reset unvanishes without a fake join and restores the default settings, so vanish_status
        // reads true again.
        server.dispatch(server.console, "vadmin reset Alice");
        assertFalse(vanished(alice));
        assertTrue(bob.canSee(alice));
        assertEquals(bobReceived, bob.chat.size());
        assertTrue(plugin.getSettingsManager().getSetting(alice, VanishSetting.VANISH_STATUS));
        assertEquals("[VanishManager] Vanish state and settings reset for Alice", last(server.console.messages));
    }

    @Test
    void adminReadsAndWritesAnotherPlayersSetting() {
        server.dispatch(server.console, "vadmin settings Bob disable_item_drop yes");
        assertEquals("Please specify either true or false", last(server.console.messages));
        // The value is matched ignoring case, and the admin path needs no setting permission on
        // the target.
        server.dispatch(server.console, "vadmin settings Bob disable_item_drop TRUE");
        assertEquals("Setting DISABLE_ITEM_DROP has been set to true", last(server.console.messages));
        assertTrue(plugin.getSettingsManager().getSetting(bob, VanishSetting.DISABLE_ITEM_DROP));
        server.dispatch(server.console, "vadmin settings Bob disable_item_drop");
        assertEquals("DISABLE_ITEM_DROP: true", last(server.console.messages));
    }

    @Test
    void reloadAppliesTheEditedConfig() throws Exception {
        // Each edit triggers a reload, so three reloads run and the last console line is the
        // reload confirmation.
        editConfig("Vanish enabled!", "Poof!");
        editConfig("You are currently vanished.", "Hidden {name}");
        editConfig("disable-item-drop: false", "disable-item-drop: true");
        assertEquals("[VanishManager] VanishManager reloaded!", last(server.console.messages));
        server.dispatch(alice, "vanish");
        assertEquals("[VanishManager] Poof!", last(alice.messages()));
        // The reminder appears on the third tick and uses the edited text with {name} filled in.
        server.tick(3);
        assertEquals(List.of("Hidden Alice"), alice.actionBars);
        // The edited default cancels drops without any per-player change.
        assertTrue(cancelled(new PlayerDropItemEvent(alice)));
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayType() {
        assertEquals(List.of("enable", "disable", "settings"), server.complete(alice, "vanish "));
        // Matching ignores case, so S finds settings.
        assertEquals(List.of("settings"), server.complete(alice, "vanish S"));
        // For /vanish, setting names are filtered by permission, so alice sees only the one she
        // may change.
        assertEquals(List.of("vanish_status"), server.complete(alice, "vanish settings "));
        assertEquals(List.of("true", "false"), server.complete(alice, "vanish settings vanish_status "));
        assertEquals(List.of("Bob"), server.complete(server.console, "vadmin enable b"));
        // /vadmin lists settings without a permission filter, in the enum's order.
        assertEquals(List.of("disable_item_pickup", "disable_item_drop"), server.complete(server.console, "vadmin settings Bob disable_item_"));
    }

    @Test
    void joinRestoresAStoredVanishAndHidesTheJoin() {
        // The persistent flag set by vanish survives the quit and is read on the next join.
        server.dispatch(alice, "vanish");
        server.quit(alice);
        bob.chat.clear();
        alice = server.join("Alice", "vanishmanager.use");
        assertTrue(alice.isInvulnerable() && alice.hasMetadata("vanished"));
        // The restored vanish sends bob no join message but notifies staff.
        assertTrue(bob.chat.isEmpty());
        assertEquals("[VanishManager] Alice has joined while vanished", last(staff.messages()));
        // Players who join later are also kept from seeing alice.
        assertFalse(server.join("Carol").canSee(alice));
    }

    @Test
    void joinClearsTheFlagWithoutPersistVanishAndLoginVanishAlwaysVanishes() {
        server.dispatch(alice, "vanish");
        // With persist_vanish off, the flag is cleared, so alice rejoins visible and vulnerable.
        plugin.getSettingsManager().setSetting(alice, VanishSetting.PERSIST_VANISH, false);
        server.quit(alice);
        alice = server.join("Alice", "vanishmanager.use");
        assertFalse(vanished(alice) || alice.isInvulnerable());
        assertFalse(alice.getPersistentDataContainer().has(new NamespacedKey(plugin, "is_vanished")));

        // login_vanish vanishes bob on join even though he holds no permissions.
        plugin.getSettingsManager().setSetting(bob, VanishSetting.LOGIN_VANISH, true);
        server.quit(bob);
        bob = server.join("Bob");
        assertTrue(bob.isInvulnerable());
    }

    @Test
    void quitOfAVanishedPlayerIsHiddenAndStaffAreTold() {
        server.dispatch(alice, "vanish");
        bob.chat.clear();
        // A vanished quit sends bob nothing and staff a notice; an ordinary quit still reaches
        // staff.
        server.quit(alice);
        assertTrue(bob.chat.isEmpty());
        assertEquals("[VanishManager] Alice has left while vanished", last(staff.messages()));
        server.quit(bob);
        assertEquals("Bob left the game", last(staff.messages()));
    }

    @Test
    void actionBarRemindsVanishedPlayersUnlessTurnedOff() {
        server.dispatch(alice, "vanish");
        // The reminder runs every three ticks: nothing after two ticks, one reminder after the
        // third.
        server.tick(2);
        assertTrue(alice.actionBars.isEmpty());
        server.tick(1);
        assertEquals(List.of("You are currently vanished."), alice.actionBars);
        // Turning vanish_status off stops later reminders, so the count stays at one, and bob, who
        // is visible, never gets one.
        server.dispatch(alice, "vanish settings vanish_status false");
        server.tick(3);
        assertEquals(1, alice.actionBars.size());
        assertTrue(bob.actionBars.isEmpty());
    }

    @Test
    void vanishedPlayersLeaveTheWorldUntouched() {
        // Physical interaction is cancelled only while vanished, because block detection is on by
        // default; a right-click passes.
        assertFalse(cancelled(new PlayerInteractEvent(alice, Action.PHYSICAL)));
        server.dispatch(alice, "vanish");
        assertTrue(cancelled(new PlayerInteractEvent(alice, Action.PHYSICAL)));
        assertFalse(cancelled(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_BLOCK)));
        // Attacks and targeting are blocked for the vanished player only, whatever the settings.
        assertTrue(cancelled(new EntityDamageByEntityEvent(alice)) && cancelled(new EntityTargetEvent(alice)));
        assertFalse(cancelled(new EntityDamageByEntityEvent(bob)) || cancelled(new EntityTargetEvent(bob)));
        // Pickup, drop and break are off by default, so they pass until the three settings are set
        // true; xp pickup follows the item pickup setting.
        assertFalse(cancelled(new EntityPickupItemEvent(alice)) || cancelled(new PlayerDropItemEvent(alice)) || cancelled(new BlockBreakEvent(alice)));
        for (VanishSetting setting : List.of(VanishSetting.DISABLE_ITEM_PICKUP, VanishSetting.DISABLE_ITEM_DROP, VanishSetting.DISABLE_BLOCK_BREAK)) {
            plugin.getSettingsManager().setSetting(alice, setting, true);
        }
        assertTrue(cancelled(new EntityPickupItemEvent(alice)) && cancelled(new PlayerPickupExperienceEvent(alice)));
        assertTrue(cancelled(new PlayerDropItemEvent(alice)) && cancelled(new BlockBreakEvent(alice)));
    }

    @Test
    void containersOfVanishedPlayersOpenSilently() {
        server.dispatch(alice, "vanish");
        // container reports who received each packet when a chest at those coordinates is opened
        // or closed; only bob, who lacks vanishmanager.see and is not the opener, misses them.
        assertEquals(List.of("Alice got BLOCK_ACTION", "Staff got BLOCK_ACTION", "Bob did not get BLOCK_ACTION",
                "Alice got SOUND_EFFECT", "Staff got SOUND_EFFECT", "Bob did not get SOUND_EFFECT"), server.container(alice, true, -3, 64, 7));
        assertTrue(server.container(alice, false, -3, 64, 7).contains("Bob did not get SOUND_EFFECT"));
        // After 20 ticks the entry left by the close has been dropped, so bob hears a visible
        // player's chest again.
        server.tick(20);
        assertTrue(server.container(staff, true, -3, 64, 7).contains("Bob got SOUND_EFFECT"));
    }

    @Test
    void fireworksOfVanishedPlayersStayHidden() {
        server.dispatch(alice, "vanish");
        // The firework's spawn is hidden from bob only, and a firework launched by a visible
        // player reaches him.
        assertEquals(List.of("Alice got SPAWN_ENTITY", "Staff got SPAWN_ENTITY", "Bob did not get SPAWN_ENTITY"), server.launchFirework(alice));
        assertTrue(server.launchFirework(staff).contains("Bob got SPAWN_ENTITY"));
    }

    @Test
    void messagesResolvePrefixNamePlaceholdersAndTags() throws Exception {
        server.dispatch(alice, "vanish");
        // With alice vanished, three players are online and two are counted.
        assertEquals("true 2", PlaceholderAPI.setPlaceholders(alice, "%vanishmanager_vanished% %vanishmanager_online%"));
        assertEquals("false", PlaceholderAPI.setPlaceholders(bob, "%vanishmanager_vanished%"));
        // After unvanishing, the message fills in {name} and the placeholder, which now counts
        // three, then applies the MiniMessage colour and the & prefix.
        editConfig("<green>Vanish disabled!", "<green>{name} is back, %vanishmanager_online% online");
        server.dispatch(alice, "vanish");
        final Component message = alice.chat.get(alice.chat.size() - 1);
        assertEquals("&e[&6VanishManager&e] &aAlice is back, 3 online", LegacyComponentSerializer.legacyAmpersand().serialize(message));
    }

    @Test
    void essentialsUserIsHiddenWhileVanished() {
        final Essentials essentials = (Essentials) server.getPlugin("Essentials");
        server.dispatch(alice, "vanish");
        // The Essentials hidden flag follows each toggle.
        assertTrue(essentials.getUser(alice).isHidden());
        server.dispatch(alice, "vanish");
        assertFalse(essentials.getUser(alice).isHidden());
    }

    @Test
    void adminsJoiningAreToldOfANewerVersion() throws Exception {
        // admin ends up as the last join; the loop stops once a join brings at least four
        // messages, or after 100 tries of 50 ms each.
        StandInPlayer admin = null;
        // The lookup answers off the server thread.
        for (int tries = 0; tries < 100 && (admin == null || admin.chat.size() < 4); tries++) {
            Thread.sleep(50);
            if (admin != null) server.quit(admin);
            admin = server.join("Admin", "vanishmanager.admin");
            server.tick(20);
        }
        // The update notice is the third message of the join.
        final Component notice = admin.chat.get(2);
        assertEquals("A new version of VanishManager is available! (1.0.0 -> 1.1.0) Click here to view the latest version!",
                StandInPlayer.plain(notice));
        // One child component carries a click event that opens the versions page.
        assertTrue(notice.children().stream().anyMatch(part -> part.clickEvent() != null
                && part.clickEvent().value().equals("https://modrinth.com/plugin/vanishmanager/versions")));
        // A player without vanishmanager.admin gets only one message on join.
        assertEquals(1, server.join("Carol").chat.size());
        // Turning updater.join-message off in memory stops the notice for the next admin who
        // joins.
        plugin.getConfig().set("updater.join-message", false);
        final StandInPlayer second = server.join("Second", "vanishmanager.admin");
        server.tick(20);
        assertEquals(1, second.chat.size());
    }
}
