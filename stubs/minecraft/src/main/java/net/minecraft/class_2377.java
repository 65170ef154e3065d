// Stand-in for the game's hopper block: its boolean enabled property, by name.
package net.minecraft;

public class class_2377 {

    public static final String field_11126 = "enabled";
}
