// Stand-in for Bukkit's chat colours: each prints as its § colour code.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
