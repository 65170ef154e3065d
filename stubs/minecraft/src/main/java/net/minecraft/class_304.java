// Stand-in for the game's key binding: counts presses of its key; class_11900 is its category.
package net.minecraft;

public class class_304 {

    public final String translationKey;
    private final int keyCode;
    private int presses;

    /**
     * Ignores the input type and category, which the game's key binding keeps; only the key code
     * counts here.
     */
    public class_304(String translationKey, class_3675.class_307 type, int keyCode, class_11900 category) {
        this.translationKey = translationKey;
        this.keyCode = keyCode;
    }

    public void press(int keyCode) {
        if (keyCode == this.keyCode) {
            presses++;
        }
    }

    public boolean method_1436() {
        if (presses == 0) {
            return false;
        }
        presses--;
        return true;
    }

    public record class_11900(class_2960 id) {

        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
