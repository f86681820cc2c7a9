// Stand-in for the Bukkit API's Player: an online player of the stand-in server.
package org.bukkit.entity;

import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final Predicate<String> permissions;

    public Player(String name, Predicate<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    // The offline-mode UUID, made from the name.
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    public boolean hasPermission(String permission) {
        return permissions.test(permission);
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
