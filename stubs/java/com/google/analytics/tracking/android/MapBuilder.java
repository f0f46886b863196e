// Stand-in for the Google Analytics v3 MapBuilder: builds the fields of a hit for the tracking
// service.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> mFields = new LinkedHashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.mFields.put("&t", "event");
        builder.mFields.put("&ec", category);
        builder.mFields.put("&ea", action);
        builder.mFields.put("&el", label);
        if (value != null)
            builder.mFields.put("&ev", value.toString());
        return builder;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(mFields);
    }
}
