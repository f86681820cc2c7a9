/*
 * Runs when the plugin is enabled. It writes the default config, opens a SQLite connection to
 * data.db in the plugin's data folder and makes sure the users table exists. It then passes that
 * one connection to the pronouns command and to the placeholder registration, and starts metrics.
 * The connection is closed when the plugin is disabled.
 */
package net.zenlatra.playerpronouns;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import net.zenlatra.playerpronouns.commands.PronounsCmd;
import net.zenlatra.playerpronouns.events.Placeholders;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerPronouns extends JavaPlugin {
    private Connection conn;
    @Override
    public void onEnable() {

        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        // This must run before firstTimeSetup and before the connection is handed on, because both
        // use the conn field that it sets.
        connectDatabase();
        firstTimeSetup();
        getCommand("pronouns").setExecutor(new PronounsCmd(getConfig(), conn));
        new Placeholders(conn).register();

        new Metrics(this, 14380);

    }

    @Override
    public void onDisable() {
        try {
            // This closes the connection that the command executor and the placeholders share, so
            // neither can query after this point.
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void connectDatabase() {
        try {
            // The URL is built from the data folder path, so the database file lives beside
            // config.yml.
            conn = DriverManager.getConnection("jdbc:sqlite:" + this.getDataFolder() + "/data.db");

            if(conn == null) {
                Bukkit.getConsoleSender().sendMessage("§c§lDatabase is not connecting");
            } else {
                Bukkit.getConsoleSender().sendMessage("§a§lDatabase connected.");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Bukkit.getConsoleSender().sendMessage("§c§lDatabase is not connecting");
        }
    }
    public void firstTimeSetup() {
        PreparedStatement ps;
        try {
            // The table has no key on uuid. One row per player is kept only by the
            // lookup-before-write in PronounsCmd.insertOrUpdatePronouns.
            ps = conn.prepareStatement("CREATE TABLE IF NOT EXISTS users(uuid TEXT, pronouns TEXT)");
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
