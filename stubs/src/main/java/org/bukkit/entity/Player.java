// Stand-in for the Bukkit API: a player, whose messages the stand-in server prints as "[<name>] <message>".
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean isOnline() {
        return Bukkit.getServer().getOnlinePlayers().contains(this);
    }
}
