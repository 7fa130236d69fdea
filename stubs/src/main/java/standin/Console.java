// The stand-in server's console: starts a folder's plug-ins, then runs lines from standard input (see README).
package standin;

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public final class Console {
    public static void main(String[] args) throws Exception {
        final File folder = new File(args[0]);
        final List<String> without = new ArrayList<>();
        for (int i = 1; i < args.length - 1; i += 2) {
            if (args[i].equals("--versions")) UpdateService.start(Path.of(args[i + 1]));
            else without.add(args[i + 1].toLowerCase());
        }
        StandInServer.echo = true;
        final StandInServer server = new StandInServer(folder);
        server.installStandIns(without);
        // A missing plugins folder makes listFiles give null and the loop below fail; Paper
        // creates the folder instead.
        final File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()));
        }
        server.enablePlugins();
        System.out.println("Ready. Type a console line, or stop.");
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                run(server, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
        System.exit(0);
    }

    private static void run(StandInServer server, String line) throws InterruptedException {
        final String[] a = line.split(" ");
        final Player player = a.length > 1 ? server.getPlayer(a[1]) : null;
        switch (a[0]) {
            case "join" -> server.join(a[1], Arrays.copyOfRange(a, 2, a.length));
            case "quit" -> server.quit(player);
            case "grant" -> ((StandInPlayer) player).grant(a[2]);
            case "tab" -> System.out.println(server.complete(sender(server, a[1]), line.substring(line.indexOf('/') + 1)));
            // These events are built from the player alone; Paper's constructors also take the
            // item, orb, block, target or damage involved.
            case "pickup" -> report(line, new EntityPickupItemEvent(player));
            case "xp" -> report(line, new PlayerPickupExperienceEvent(player));
            case "drop" -> report(line, new PlayerDropItemEvent(player));
            case "break" -> report(line, new BlockBreakEvent(player));
            case "step" -> report(line, new PlayerInteractEvent(player, Action.PHYSICAL));
            case "attack" -> report(line, new EntityDamageByEntityEvent(player));
            case "target" -> report(line, new EntityTargetEvent(player));
            case "open", "close" -> server.container(player, a[0].equals("open"), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]))
                    .forEach(System.out::println);
            case "firework" -> server.launchFirework(player).forEach(System.out::println);
            case "tick" -> {
                // Ticks take their real time (50 ms each), so the update lookup can answer meanwhile.
                Thread.sleep(50L * Integer.parseInt(a[1]));
                server.tick(Integer.parseInt(a[1]));
            }
            case "sees" -> server.getOnlinePlayers().forEach(viewer -> System.out.println(viewer.getName() + " sees "
                    + server.getOnlinePlayers().stream().filter(viewer::canSee).map(Player::getName).toList()));
            case "papi" -> System.out.println(PlaceholderAPI.setPlaceholders(player, line.split(" ", 3)[2]));
            default -> {
                final CommandSender sender = sender(server, a[0]);
                if (sender == null || a.length < 2 || !a[1].startsWith("/") || !server.dispatch(sender, line.substring(line.indexOf('/') + 1))) {
                    System.out.println("Unknown line: " + line);
                }
            }
        }
    }

    private static CommandSender sender(StandInServer server, String name) {
        return name.equalsIgnoreCase("console") ? server.console : server.getPlayer(name);
    }

    private static void report(String line, Event event) {
        Bukkit.getPluginManager().callEvent(event);
        // Here Event itself answers isCancelled; in Paper only events that implement Cancellable
        // have it.
        System.out.println(line + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
    }
}
