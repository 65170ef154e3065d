// Stand-in for the game's block list: the hopper block, by name.
package net.minecraft;

public class class_2246 {

    public static final String field_10312 = "hopper";
}
