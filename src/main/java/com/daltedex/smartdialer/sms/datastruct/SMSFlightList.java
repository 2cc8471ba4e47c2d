/*
 * Renders a list of parsed flights as a JSON array inside the shared envelope, with each flight a
 * positional list of strings labelled by a fixed key table.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.List;
import java.util.Locale;

public class SMSFlightList extends ParsedSmsData {
    /**
     * Each inner list holds at most 13 non-null strings in the order of keys. A longer list runs
     * past keys, and a null entry fails on isEmpty.
     */
    List<List<String>> flights;

    @Override
    public String toJson() {
        String result = "{}";
        final String[] keys = new String[]{"name", "flight_number", "dep_date", "dep_code", "arr_code",
                "dep_city", "arr_city", "dep_airport", "arr_airport",
                "deptime_plan", "arrtime_plan", "board_time", "seat"};
        // A null or empty list leaves "{}" with no envelope.
        if (flights != null && !flights.isEmpty()) {
            String flightJson = "[";
            for (List<String> stringList : flights) {
                String flightArr = "{";
                for (int i = 0; i < stringList.size(); ++i) {
                    // Empty values are skipped so their key is left out. For example, ["",
                    // "MU5101"] gives {"flight_number": "MU5101"}.
                    if (!stringList.get(i).isEmpty())
                        flightArr += "\"" + keys[i] + "\": \"" + escapeJson(stringList.get(i)) + "\", ";
                }
                // Drops the trailing ", "; a flight with no non-empty value gives "{}".
                flightArr = (flightArr.length() > 1 ? flightArr.substring(0, flightArr.length() - 2) : flightArr) + "}, ";
                flightJson += flightArr;
            }
            // Removes the ", " after the last flight before closing the array.
            flightJson = flightJson.substring(0, flightJson.length() - 2) + "]";
            result = String.format(Locale.CHINA, "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}", type, getVersion(), time, flightJson);
        }
        return result;
    }

    public void setFlights(List<List<String>> flights) {
        this.flights = flights;
    }

    private static String escapeJson(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20)
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    else
                        sb.append(c);
            }
        }
        return sb.toString();
    }
}
