/*
 * Feeds ReleaseTree messages at each log level and reads, through Robolectric's ShadowLog, what
 * reaches Android's log. Each case uses its own tag, so the cases stay apart.
 */
package ergo.app;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import ergo.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The release logger drops verbose, debug and info, and cuts long messages at newlines and at 4000
 * characters.
 */
public class ReleaseTreeTest extends AppTestBase {

    @Test
    public void filtersLevelsAndSplitsLongMessages() {
        ReleaseTree tree = new ReleaseTree();
        tree.log(Log.VERBOSE, "t1", "v", null);
        tree.log(Log.DEBUG, "t1", "d", null);
        tree.log(Log.INFO, "t1", "i", null);
        tree.log(Log.WARN, "t1", "short\nmessage", null);
        // Only the WARN entry reaches the log, and a short message keeps its newline without being
        // split.
        assertEquals(List.of("short\nmessage"), logged("t1", Log.WARN));

        String line = "a".repeat(9000);
        tree.log(Log.ERROR, "t2", line, null);
        // 9000 characters with no newline come out as 4000, 4000 and 1000.
        assertEquals(List.of(line.substring(0, 4000), line.substring(4000, 8000), line.substring(8000)), logged("t2", Log.ERROR));

        String first = "b".repeat(4000);
        tree.log(Log.ERROR, "t3", first + "\n\nc", null);
        // A message over 4000 is cut at newlines: the 4000 b's, the empty line between the two
        // newlines, then c.
        assertEquals(List.of(first, "", "c"), logged("t3", Log.ERROR));
    }

    /**
     * Collects the messages logged under a tag, asserting that each was logged at the expected
     * level.
     */
    private static List<String> logged(String tag, int level) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            assertEquals(level, item.type);
            messages.add(item.msg);
        }
        return messages;
    }
}
