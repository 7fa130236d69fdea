// The stand-in server: plays Paper's part (plug-ins from plugin.yml, commands, events, players, ticks, packets).
package standin;

import com.earth2me.essentials.Essentials;
import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3i;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandInServer implements Server, PluginManager, GlobalRegionScheduler, ScoreboardManager {
    /** The console: holds every permission and keeps what it is told. */
    public static class ConsoleSender implements CommandSender {
        public final List<String> messages = new ArrayList<>();

        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public void sendMessage(String message) { sendMessage(Component.text(message)); }

        @Override
        public void sendMessage(Component message) {
            messages.add(StandInPlayer.plain(message));
            if (echo) System.out.println("[CONSOLE] " + StandInPlayer.plain(message));
        }
    }

    private class Task implements ScheduledTask {
        private final Consumer<ScheduledTask> body;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Consumer<ScheduledTask> body, long delay, long period) {
            this.body = body;
            // A delay below 1 becomes 1 here; Paper's scheduler throws IllegalArgumentException
            // instead.
            this.next = tick + Math.max(1, delay);
            this.period = period;
        }

        @Override
        public CancelledState cancel() {
            // Always CANCELLED_BY_CALLER here; Paper reports other states for a task already
            // cancelled, finished or running.
            cancelled = true;
            return CancelledState.CANCELLED_BY_CALLER;
        }
    }

    /** When set, what players and the console receive is printed too. */
    public static boolean echo;

    public final ConsoleSender console = new ConsoleSender();
    private final File folder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, StandInPlayer.DataContainer> playerData = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Scoreboard mainScoreboard = new Scoreboard() { };
    private long tick;
    private int nextEntityId = 1;

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Loads the plug-in that plugin.yml in the class loader names. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        final PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        final Class<?> main = Class.forName(description.getMain(), true, loader);
        return install((JavaPlugin) main.getDeclaredConstructor().newInstance(), description);
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin install(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.put(description.getName().toLowerCase(), plugin);
        description.getCommands().forEach((name, values) -> {
            final PluginCommand command = new PluginCommand(String.valueOf(values.get("usage")));
            commands.put(name, command);
            for (Object alias : (List<Object>) values.getOrDefault("aliases", List.of())) commands.put(alias.toString(), command);
        });
        return plugin;
    }

    /** Installs the stand-in plug-ins but those named in without. */
    public void installStandIns(Collection<String> without) {
        if (!without.contains("packetevents")) install(new JavaPlugin() { }, new PluginDescriptionFile("packetevents", "2.7.0", "standin"));
        if (!without.contains("placeholderapi")) install(new JavaPlugin() { }, new PluginDescriptionFile("PlaceholderAPI", "2.11.6", "standin"));
        if (!without.contains("essentials")) install(new Essentials(), new PluginDescriptionFile("Essentials", "2.21.0", "com.earth2me.essentials.Essentials"));
    }

    public void enablePlugins() {
        // Install order here; Paper enables plug-ins in the order it loaded them, which follows
        // depend and softdepend in plugin.yml.
        for (JavaPlugin plugin : List.copyOf(plugins.values())) plugin.setEnabled(true);
    }

    /** Disables every plug-in, as the server does when it stops. */
    public void stop() {
        // Load order here; Paper disables plug-ins in the reverse of the order they were loaded.
        for (JavaPlugin plugin : plugins.values()) disablePlugin(plugin);
    }

    @Override public Plugin getPlugin(String name) { return plugins.get(name.toLowerCase()); }
    /**
     * Only calls onDisable; Paper also unregisters the plug-in's listeners and cancels its
     * scheduled tasks.
     */
    @Override public void disablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(false); }
    @Override public void registerEvents(Listener listener, Plugin plugin) { HandlerList.register(listener, plugin); }
    @Override public void callEvent(Event event) { HandlerList.call(event); }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
    /**
     * Exact names only; Paper's getPlayer also finds an online player whose name starts with the
     * given text.
     */
    @Override public Player getPlayer(String name) { return online.get(name.toLowerCase()); }
    @Override public Collection<StandInPlayer> getOnlinePlayers() { return List.copyOf(online.values()); }
    @Override public ScoreboardManager getScoreboardManager() { return this; }
    @Override public Scoreboard getMainScoreboard() { return mainScoreboard; }
    @Override public GlobalRegionScheduler getGlobalRegionScheduler() { return this; }

    @Override
    public Player getPlayer(UUID id) {
        return online.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** A player joins with these permissions; the join message is broadcast unless cleared. */
    public StandInPlayer join(String name, String... permissions) {
        final StandInPlayer player = new StandInPlayer(name, nextEntityId++, new HashSet<>(Arrays.asList(permissions)),
                playerData.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer.DataContainer()));
        online.put(name.toLowerCase(), player);
        final PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(name + " joined the game", NamedTextColor.YELLOW));
        callEvent(event);
        broadcast(event.joinMessage());
        return player;
    }

    public void quit(Player player) {
        final PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game", NamedTextColor.YELLOW));
        callEvent(event);
        online.remove(player.getName().toLowerCase());
        broadcast(event.quitMessage());
    }

    private void broadcast(Component message) {
        if (message != null) online.values().forEach(receiver -> receiver.sendMessage(message));
    }

    /** Runs a command line such as "vanish enable" for the sender; false for an unknown command. */
    public boolean dispatch(CommandSender sender, String line) {
        final String[] words = line.split(" ");
        final PluginCommand command = getPluginCommand(words[0]);
        if (command == null) return false;
        // No permission check here; Paper first tests the permission plugin.yml gives the command,
        // and wraps an exception from the executor in CommandException.
        if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    /** What tab completion offers for a partly typed command line; the last word may be empty. */
    public List<String> complete(CommandSender sender, String line) {
        final String[] words = line.split(" ", -1);
        final PluginCommand command = getPluginCommand(words[0]);
        if (command == null || words.length < 2) return List.of();
        // No fallback here: where Paper finds no completer or gets null from it, it offers the
        // names of online players matching the last word.
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Lets ticks pass, running the scheduled tasks that fall due. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.cancelled || task.next != tick) continue;
                task.body.accept(task);
                if (task.period > 0) task.next += task.period;
                else task.cancelled = true;
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        return runAtFixedRate(plugin, task, delayTicks, 0);
    }

    /** A period of 0 runs the task once. */
    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        // A period of 0 or less runs the task once here; Paper rejects such a period with
        // IllegalArgumentException.
        final Task scheduled = new Task(task, initialDelayTicks, periodTicks);
        tasks.add(scheduled);
        return scheduled;
    }

    /** The player opens or closes the container at x y z: the event, then lid and sound packets to all. */
    public List<String> container(Player player, boolean open, int x, int y, int z) {
        final Location location = new Location(x, y, z);
        callEvent(open ? new InventoryOpenEvent(player, () -> location) : new InventoryCloseEvent(player, () -> location));
        final List<String> lines = send(PacketType.Play.Server.BLOCK_ACTION, new Vector3i(x, y, z));
        lines.addAll(send(PacketType.Play.Server.SOUND_EFFECT, new Vector3i(x * 8 + 4, y * 8 + 4, z * 8 + 4)));
        return lines;
    }

    /** The player launches a firework: the event, then its spawn packet to all. */
    public List<String> launchFirework(Player player) {
        final int id = nextEntityId++;
        callEvent(new ProjectileLaunchEvent(new Firework() {
            @Override public int getEntityId() { return id; }
            @Override public ProjectileSource getShooter() { return player; }
        }));
        return send(PacketType.Play.Server.SPAWN_ENTITY, id);
    }

    private List<String> send(PacketType.Play.Server type, Object content) {
        final List<String> lines = new ArrayList<>();
        for (StandInPlayer receiver : online.values()) {
            final PacketSendEvent event = new PacketSendEvent(type, receiver, content);
            PacketEvents.getAPI().getEventManager().callEvent(event);
            lines.add(receiver.getName() + (event.isCancelled() ? " did not get " : " got ") + type);
        }
        return lines;
    }
}
