package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TargetNames {
    private TargetNames() {
    }

    /** Names the use cases in a target mask: 1 preview, 2 video capture, 4 image capture. */
    public static String nameOf(int target) {
        List<String> names = new ArrayList<>();
        if ((target & 1) != 0) {
            names.add("PREVIEW");
        }
        if ((target & 2) != 0) {
            names.add("VIDEO_CAPTURE");
        }
        if ((target & 4) != 0) {
            names.add("IMAGE_CAPTURE");
        }
        return String.join("|", names);
    }
}
