/*
 * Handles the pronouns command for players. The allowed pronouns are loaded from the config key
 * "pronouns" into an in-memory list once, at construction. After the main permission check, the
 * first argument chooses one path: no argument shows help, "set" stores the player's pronoun,
 * "list" prints help text, "add" or "remove" edits the list, and anything else looks up a player
 * by name. Add and remove write the list back to the config and save it. Set and the lookup read
 * or write the users table through the shared connection, and remove also resets the rows that
 * held the removed pronoun.
 */
package net.zenlatra.playerpronouns.commands;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class PronounsCmd implements CommandExecutor {
    /**
     * This is the working copy of the allowed pronouns. Set matches against it, and add or remove
     * keep it in step with the saved config.
     */
    private List<String> pronouns = new ArrayList<>();
    private FileConfiguration configFileCfg;
    private Connection conn;
    public PronounsCmd(FileConfiguration configFileCfg, Connection conn) {
        this.configFileCfg = configFileCfg;
        this.conn = conn;

        // Without this call the list stays empty, so set would find nothing and add or remove
        // would work on an empty list.
        getPronounList();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Rejects any non-player before the cast to Player below.
        if(!(sender instanceof Player)) {
            sender.sendMessage("You can't run this command, you must be a player");
            return true;
        }

        Player player = (Player) sender;

        // label is the alias typed. Only these two proceed; any other alias returns true with no
        // reply.
        if(label.equalsIgnoreCase("pronouns") || label.equalsIgnoreCase("pronoun")) {
            // A player without the main permission gets the no-perm message. The set, add and
            // remove checks below send nothing when they fail.
            if(player.hasPermission(configFileCfg.getString("permissions.main-cmd"))) {
                if(args.length < 1) {
                    StringBuilder builder = new StringBuilder();
                    // Each help line gets its & colour codes translated, and the lines are joined
                    // with newlines into one message.
                    for (String line : color(configFileCfg.getStringList("messages.help.help-list"))) {
                        builder.append(line).append("\n");
                    }
                    player.sendMessage(builder.toString());
                } else if(args[0].equalsIgnoreCase("set")) {
                    if(player.hasPermission(configFileCfg.getString("permissions.set-cmd"))) {
                        if(args.length > 1) {
                            // The match ignores case; the configured entry is stored and shown.
                            for (String pronoun : pronouns) {
                                if(args[1].equalsIgnoreCase(pronoun)) {
                                    // If the database write fails, no message is sent, and the
                                    // command still returns true.
                                    if(insertOrUpdatePronouns(player, pronoun)) {
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                                configFileCfg.getString("messages.pronouns.set").replace("%pronouns%", pronoun)));
                                    }
                                    return true;
                                }
                            }
                            // This is reached only when no configured pronoun matches args[1],
                            // ignoring case.
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                    configFileCfg.getString("messages.pronouns.not-found")));
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                    configFileCfg.getString("messages.pronouns.usage")));
                        }
                    }
                } else if(args[0].equalsIgnoreCase("list")) {
                    StringBuilder builder = new StringBuilder();
                    // This prints the configured pronoun-help lines; it does not build anything
                    // from the in-memory pronouns list.
                    for(String line : color(configFileCfg.getStringList("pronoun-help"))) {
                        builder.append(line).append("\n");
                    }
                    player.sendMessage(builder.toString());
                } else if(args[0].equalsIgnoreCase("add")) {
                    if(player.hasPermission(configFileCfg.getString("permissions.modify-cmd"))) {
                        if(args.length == 1) {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.help.usage-add")));
                        } else {
                            // Unlike the match in set, contains is case-sensitive, so "He/Him" and
                            // "he/him" can both be added as separate entries.
                            if(pronouns.contains(args[1])) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.admin.exist")));
                            } else {
                                pronouns.add(args[1]);

                                configFileCfg.set("pronouns", pronouns);
                                // The plugin is looked up by name, and its saveConfig writes its
                                // config to disk. The object given to this constructor came from
                                // that plugin's getConfig.
                                Bukkit.getPluginManager().getPlugin("PlayerPronouns").saveConfig();

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.admin.added").replace("%pronouns%", args[1])));
                            }
                        }
                    }
                } else if(args[0].equalsIgnoreCase("remove")) {
                    if(player.hasPermission(configFileCfg.getString("permissions.modify-cmd"))) {
                        if(args.length == 1) {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.help.usage-remove")));
                        } else {
                            if(!pronouns.contains(args[1])) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.admin.dont-exist")));
                            } else {
                                // remove(Object) drops only the first entry that is exactly equal,
                                // so case must match.
                                pronouns.remove(args[1]);

                                configFileCfg.set("pronouns", pronouns);
                                Bukkit.getPluginManager().getPlugin("PlayerPronouns").saveConfig();
                                PreparedStatement ps;
                                try {
                                    // Players who chose the removed pronoun are not deleted. Each
                                    // one is set to the literal 'Not Set', so a later lookup shows
                                    // "Not Set" through messages.player.target instead of the
                                    // not-set message.
                                    ps = conn.prepareStatement("SELECT uuid, pronouns FROM users WHERE pronouns = ?");
                                    ps.setString(1, args[1]);
                                    ResultSet rs = ps.executeQuery();

                                    while(rs.next()) {
                                        // One UPDATE runs per matching row, keyed by uuid, while
                                        // the outer SELECT's ResultSet is still being read.
                                        ps = conn.prepareStatement("UPDATE users SET pronouns = 'Not Set' WHERE uuid = ?");
                                        ps.setString(1, rs.getString(1));
                                        ps.executeUpdate();
                                        ps.close();
                                    }
                                    // This closes the SELECT through its ResultSet, since ps by
                                    // now may point at the last UPDATE.
                                    rs.getStatement().close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.admin.removed").replace("%pronouns%", args[1])));
                            }
                        }
                    }
                } else {
                    // Any other first argument is treated as a player name. A null result sends
                    // the player not-found message.
                    Player target = Bukkit.getPlayer(args[0]);
                    if(target == null) {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.player.not-found")));
                    } else {
                        // Try-with-resources closes the statement, and closing the statement also
                        // closes its ResultSet.
                        try(PreparedStatement ps = conn.prepareStatement("SELECT pronouns FROM users WHERE uuid = ?")) {
                            ps.setString(1, target.getUniqueId().toString());
                            ResultSet rs = ps.executeQuery();

                            if(rs.next()) {
                                // For example, for target "Alex" with a stored "they/them",
                                // %target% becomes Alex and %pronouns% becomes they/them.
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.player.target").replace("%target%", target.getName()).replace("%pronouns%", rs.getString(1))));
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.player.not-set")));
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', configFileCfg.getString("messages.admin.no-perm")));
            }
        }

        // This always returns true, so Bukkit never prints the command's usage text, even for
        // unknown aliases.
        return true;
    }
    public void getPronounList() {
        // This appends rather than replaces, so calling it a second time would duplicate every
        // entry.
        pronouns.addAll(configFileCfg.getStringList("pronouns"));
    }
    /**
     * synchronized keeps the lookup and the write together for calls on this instance. With no
     * unique uuid, the lookup alone decides between UPDATE and INSERT. Returns false when the
     * write fails.
     */
    public synchronized boolean insertOrUpdatePronouns(Player player, String pronoun) {
        PreparedStatement ps;
        try {
            ps = conn.prepareStatement("SELECT pronouns FROM users WHERE uuid = ?");
            ps.setString(1, player.getUniqueId().toString());
            ResultSet rs = ps.executeQuery();
            // If a row exists for this uuid, it is updated. Otherwise a new row is inserted. A
            // player setting pronouns for the first time gets an INSERT, and later changes get an
            // UPDATE.
            if(rs.next()) {
                ps = conn.prepareStatement("UPDATE users SET pronouns = ? WHERE uuid = ?");
                ps.setString(1, pronoun);
                ps.setString(2, player.getUniqueId().toString());
            } else {
                ps = conn.prepareStatement("INSERT INTO users(uuid, pronouns) VALUES (?, ?)");
                ps.setString(1, player.getUniqueId().toString());
                ps.setString(2, pronoun);
            }

            // Runs whichever of the two write statements was chosen above.
            ps.executeUpdate();
            ps.close();
            // This closes the SELECT; ps now refers to the write statement closed just above.
            rs.getStatement().close();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Returns a new list with the & colour codes translated; for example, "&aHi" becomes "Hi" in
     * green.
     */
    public static List<String> color(List<String> list) {
        return list.stream()
                .map(str -> ChatColor.translateAlternateColorCodes('&', str))
                .collect(Collectors.toList());
    }
}
