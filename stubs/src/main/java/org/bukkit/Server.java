// Stand-in for the Bukkit API's Server and for the Minecraft server itself: it loads the plug-in that
// plugin.yml names, then plays console lines: "join <name>", "quit <name>", "<name> /<command> <args...>";
// "console /<command> <args...>" runs the command from the console, whose messages print as "[console] <message>".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final List<Player> players = new ArrayList<>();
    private final YamlConfiguration description;
    private final JavaPlugin plugin;
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "console";
        }

        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }
    };

    public Server(File folder) throws ReflectiveOperationException {
        // Each new Server overwrites the shared instance, which lets every test run build a fresh
        // one; Bukkit's own setServer throws if a server is already set.
        Bukkit.server = this;
        description = YamlConfiguration.loadConfiguration(new InputStreamReader(
                Server.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.getString("name")));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players;
    }

    public Player getPlayer(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void run(BufferedReader console) throws IOException {
        for (String line; (line = console.readLine()) != null; ) {
            if (!line.isBlank()) {
                try {
                    play(line.trim().split("\\s+"));
                } catch (Exception e) {
                    System.out.println("Error on \"" + line + "\": " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
        plugin.onDisable();
    }

    private void play(String[] words) throws ReflectiveOperationException {
        if (words[0].equals("join")) {
            Player player = new Player(words[1]);
            players.add(player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
            return;
        }
        CommandSender sender = words[0].equals("console") ? console
                : getPlayer(words[0].equals("quit") ? words[1] : words[0]);
        if (sender == null) {
            System.out.println("Not online: " + String.join(" ", words));
        } else if (words[0].equals("quit")) {
            pluginManager.callEvent(new PlayerQuitEvent((Player) sender));
            players.remove(sender);
        } else if (words[1].startsWith("/") && description.contains("commands." + words[1].substring(1))) {
            // The boolean that onCommand returns is ignored here, whereas Bukkit sends the
            // command's usage message from plugin.yml when it is false.
            plugin.onCommand(sender, new Command(), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
        } else {
            sender.sendMessage("Unknown command: " + words[1]);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        new Server(new File(".")).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
