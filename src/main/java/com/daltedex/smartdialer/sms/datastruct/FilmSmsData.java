/*
 * Turns parsed film-ticket details into JSON, adding each optional field only when it is present.
 * toJson opens the sms_data object with the platform, appends ", key: value" pairs, splices in the
 * seat fragment from formatSeats, and closes the brace before wrapping everything in the shared
 * envelope. Film code, film name, cinema and seats go through SMSBankBill.escapeJson, while
 * platform, date and time are inserted unchanged.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.List;
import java.util.Locale;

public class FilmSmsData extends ParsedSmsData {
    private SMSFilmPlatform platform;
    private String date;
    private String showTime;
    private String cinema;
    private String filmCode;
    private String filmName;
    private List<String> seats;

    public FilmSmsData() {

    }

    @Override
    public String toJson() {
        String value = "{}";
        // Output needs a platform plus a non-empty film name or cinema; a message with only a date
        // and seats yields "{}".
        boolean condCheck = ((filmName != null && !filmName.isEmpty())
                || (cinema != null && !cinema.isEmpty()));
        if (platform != null && condCheck) {
            // The object is left open so later fields can append to it; it is closed after the
            // seats.
            String data = String.format(Locale.CHINA,
                    "{\"platform\": \"%s\"", platform);
            if (date != null && !date.isEmpty()) {
                data += String.format(Locale.CHINA, ", \"date\": \"%s\"", date);
            }
            if (showTime != null && !showTime.isEmpty()) {
                data += String.format(Locale.CHINA, ", \"time\": \"%s\"", showTime);
            }
            if (filmCode != null && !filmCode.isEmpty()) {
                data += String.format(Locale.CHINA, ", \"code\": \"%s\"", SMSBankBill.escapeJson(filmCode));
            }
            if (filmName != null && !filmName.isEmpty()) {
                data += String.format(Locale.CHINA, ", \"film_name\": \"%s\"", SMSBankBill.escapeJson(filmName));
            }
            if (cinema != null && !cinema.isEmpty()) {
                data += String.format(Locale.CHINA, ", \"cinema\": \"%s\"", SMSBankBill.escapeJson(cinema));
            }
            // formatSeats returns "" for null or empty seats, so the seat_list key is omitted in
            // that case.
            String formatSeat = formatSeats(seats);
            if (!formatSeat.isEmpty()) {
                data += ", " + formatSeat;
            }
            data += "}";
            value = String.format(Locale.CHINA,
                    "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}",
                    type, getVersion(), time, data);
        }
        return value;
    }

    public void setPlatform(SMSFilmPlatform platform) {
        this.platform = platform;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSeats(List<String> seats) {
        this.seats = seats;
    }

    /**
     * Returns a "seat_list" key/value fragment with no leading comma, for example seats [A1, A2]
     * give "seat_list": ["A1", "A2"].
     */
    public String formatSeats(List<String> seats) {
        String result = "";
        if (seats != null && !seats.isEmpty()) {
            result += "\"seat_list\": [";
            for (String s: seats)
                result += "\"" + SMSBankBill.escapeJson(s) + "\", ";
            // Strips the ", " written after the last seat before closing the array.
            result = result.substring(0, result.length() - 2) + "]";
        }
        return result;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setCinema(String cinema) {
        this.cinema = cinema;
    }

    public void setFilmCode(String filmCode) {
        this.filmCode = filmCode;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }
}
