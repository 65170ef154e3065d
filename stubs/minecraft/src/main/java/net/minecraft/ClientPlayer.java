// Stand-in for the client's player: its block position and the messages it was shown.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class ClientPlayer {

    public final List<String> actionBar = new ArrayList<>(), chat = new ArrayList<>();
    private final class_2338 pos;

    public ClientPlayer(class_2338 pos) {
        this.pos = pos;
    }

    public void method_7353(class_2561 text, boolean overlay) {
        (overlay ? actionBar : chat).add(text.string());
    }

    public class_2338 method_24515() {
        return pos;
    }
}
