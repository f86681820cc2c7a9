/*
 * Gives PlaceholderAPI the playerpronouns expansion, whose pronouns parameter yields the
 * requesting player's pronouns from the users table, looked up by UUID text over the JDBC
 * connection handed to the constructor.
 */
package net.zenlatra.playerpronouns.events;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

public class Placeholders extends PlaceholderExpansion {
    private Connection conn;
    public Placeholders(Connection conn) {
        this.conn = conn;
    }

    @Override
    public String getIdentifier() {
        return "playerpronouns";
    }

    @Override
    public String getAuthor() {
        return "zenlatra";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    // %playerpronouns_pronouns%: 'Not Set' when the player has no row.
    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Matched without case, so %playerpronouns_PRONOUNS% works too; any other parameter gets
        // null, which leaves the token as typed.
        if(!params.equalsIgnoreCase("pronouns")) {
            return null;
        }
        try(PreparedStatement ps = conn.prepareStatement("SELECT pronouns FROM users WHERE uuid = ?")) {
            ps.setString(1, player.getUniqueId().toString());
            ResultSet rs = ps.executeQuery();
            if(rs.next()) {
                return rs.getString(1);
            }
        } catch (SQLException e) {
            // A query error is only printed and falls through to Not Set.
            e.printStackTrace();
        }
        return "Not Set";
    }
}
