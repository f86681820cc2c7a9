// Stand-in for the Bukkit API's entry point and the Minecraft server behind it.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
    private static final Map<String, Player> players = new HashMap<>();
    private static final Map<String, PluginCommand> commands = new HashMap<>();
    private static final Set<String> operators = new HashSet<>();
    private static final Set<String> defaultPermissions = new HashSet<>();
    private static final PluginManager pluginManager = new PluginManager();
    private static final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Player getPlayer(String name) {
        // This is an exact name match that ignores case; real Bukkit.getPlayer also falls back to
        // an online player whose name starts with the given text.
        return players.get(name.toLowerCase());
    }

    public static PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    // Enables the plug-in jar in the current folder, then takes typed lines.
    public static void main(String[] args) throws Exception {
        enable(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}), new File("."));
        Scanner in = new Scanner(System.in, "UTF-8");
        while(in.hasNextLine()) {
            line(in.nextLine());
        }
    }

    public static void enable(ClassLoader loader, File folder) throws Exception {
        players.clear();
        operators.clear();
        Map<String, Object> description;
        try(InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((label, command) -> {
            PluginCommand pluginCommand = new PluginCommand();
            commands.put(label, pluginCommand);
            for(String alias : (List<String>) command.getOrDefault("aliases", List.of())) {
                commands.put(alias, pluginCommand);
            }
        });
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((permission, values) -> {
            // Only default: true is read here; real Bukkit also reads op and not op, and withholds
            // a not op permission from operators.
            if(Boolean.TRUE.equals(values.get("default"))) {
                defaultPermissions.add(permission);
            }
        });
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        pluginManager.register(name, plugin);
        plugin.enable(new File(folder, "plugins/" + name));
    }

    // "op NAME", "NAME /label args", "console /label args" or "NAME chat". Operators hold every
    // permission, players those with "default: true".
    public static void line(String line) {
        String[] words = line.split(" ", 2);
        String name = words[0];
        String text = words.length > 1 ? words[1] : "";
        if(name.equals("op")) {
            operators.add(text.toLowerCase());
            return;
        }
        CommandSender sender = name.equals("console") ? console : players.computeIfAbsent(name.toLowerCase(),
                key -> new Player(name, permission -> operators.contains(key) || defaultPermissions.contains(permission)));
        if(!text.startsWith("/")) {
            System.out.println("<" + name + "> " + (sender instanceof Player player ? PlaceholderAPI.setPlaceholders(player, text) : text));
            return;
        }
        String[] args = text.substring(1).split(" ");
        PluginCommand command = getPluginCommand(args[0]);
        if(command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            // The boolean that onCommand returns is dropped; real Bukkit sends the command's
            // plugin.yml usage text when it is false.
            command.getExecutor().onCommand(sender, command, args[0], Arrays.copyOfRange(args, 1, args.length));
        }
    }
}
