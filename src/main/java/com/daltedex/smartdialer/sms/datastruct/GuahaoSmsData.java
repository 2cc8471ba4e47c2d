/*
 * Serializes a hospital registration record into the shared JSON envelope. The hospital name is
 * the only required field, and the platform, doctor, department, date and a cancel flag are
 * appended when set. Hospital, doctor and department text go through SMSBankBill.escapeJson.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.Locale;

public class GuahaoSmsData extends ParsedSmsData {
    private SMSGuahaoPlatform platform;
    private String hospitalName;
    private boolean cancelled;
    private String doctor;
    private String department;
    private String date;

    public GuahaoSmsData() {

    }

    @Override
    public String toJson() {
        String value = "{}";
        // Only null counts as missing here; an empty hospital name still produces an envelope with
        // an empty hospital_name.
        if (hospitalName != null) {
            String data = String.format(Locale.CHINA, "{\"hospital_name\": \"%s\"",
                    SMSBankBill.escapeJson(hospitalName));
            if (platform != null) {
                // The platform is written under the key site_name, through its string form.
                data += String.format(Locale.CHINA, ", \"site_name\": \"%s\"", platform);
            }
            if (doctor != null && !doctor.isEmpty()) {
                data += String.format(Locale.CHINA, ", \"doctor\": \"%s\"", SMSBankBill.escapeJson(doctor));
            }
            if (department != null && !department.isEmpty()) {
                data += String.format(Locale.CHINA, ", \"department\": \"%s\"", SMSBankBill.escapeJson(department));
            }
            // The date is inserted without escaping, unlike the free-text fields above.
            if (date != null && !date.isEmpty()) {
                data += String.format(Locale.CHINA, ", \"date\": \"%s\"", date);
            }
            // The cancel key appears only when true, so a missing key means not cancelled; it is
            // never written as false.
            if (cancelled) {
                data += String.format(Locale.CHINA, ", \"cancel\": %b", cancelled);
            }
            data += "}";
            value = String.format(Locale.CHINA,
                    "{\"sms_type\": \"%s\", \"version\": \"%s\", \"sms_time\": \"%s\", \"sms_data\": %s}", type, getVersion(), time, data);
        }
        return value;
    }

    public void setPlatform(SMSGuahaoPlatform platform) {
        this.platform = platform;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
