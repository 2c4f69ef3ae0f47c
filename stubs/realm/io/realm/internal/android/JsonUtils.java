// Stands in for the Realm library: reads JSON date strings (epoch millis or ISO 8601).
package io.realm.internal.android;

import io.realm.exceptions.RealmException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JsonUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    public static Date stringToDate(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        // Realm also reads the "/Date(millis)/" form; this stub does not, so such strings end in
        // the RealmException below.
        if (date.matches("-?\\d+")) {
            return new Date(Long.parseLong(date));
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new RealmException("Could not parse date: " + date);
    }
}
