/*
 * Checks that the filter, built for the custom_sdk_ui event, rewrites a matching event's map in
 * place. A null eventName becomes empty, control characters and quotes in strings become spaces,
 * URL queries are cut, and long messages are truncated.
 */
package com.lanrato.riversdk.core.monitor;

import static org.junit.Assert.assertEquals;

import com.lanrato.riversdk.core.monitor.filters.InvalidValueDataFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InvalidValueDataFilterTest {
    /**
     * Only events named custom_sdk_ui are listed for filtering.
     */
    private final InvalidValueDataFilter filter = new InvalidValueDataFilter(Collections.singleton("custom_sdk_ui"));

    /**
     * Builds the shape the filter reads: a null eventName and a nested content map. The caller
     * keeps the content map, so its assertions see the filter's in-place changes.
     */
    private static Map<String, Object> event(Map<String, Object> content) {
        Map<String, Object> data = new HashMap<>();
        data.put("eventName", null);
        data.put("content", content);
        return data;
    }

    @Test
    public void sdkEventsLoseSpecialCharactersUrlQueriesAndLongMessages() {
        Map<String, Object> content = new HashMap<>();
        // Starts with a quote and a newline, then is padded to 600 characters so that truncation
        // to 500 is visible.
        StringBuilder longMsg = new StringBuilder("a\"b\nc");
        while (longMsg.length() < 600) longMsg.append('x');
        content.put("msg", longMsg.toString());
        content.put("url", "https://h/p?token=1");
        content.put("name", "t\tab");
        content.put("roleName", "r\"1");
        Map<String, Object> data = event(content);
        filter.filter("custom_sdk_ui", data);

        assertEquals("", data.get("eventName"));
        assertEquals(500, ((String) content.get("msg")).length());
        // Each of the quote and the newline becomes one space, so a"b\nc reads "a b c".
        assertEquals("a b c", ((String) content.get("msg")).substring(0, 5));
        assertEquals("https://h/p", content.get("url"));
        assertEquals("t ab", content.get("name"));
        // roleName keeps its quote, so the quote rule does not reach this key.
        assertEquals("r\"1", content.get("roleName"));
    }
}
