// Stand-in for the world renderer: nothing is rendered; it keeps the boxes of the frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_761 {

    public final List<class_12180.Box> boxes = new ArrayList<>();

    public class_12180.class_12181 method_75414() {
        class_12180.open = boxes;
        return new class_12180.class_12181();
    }
}
