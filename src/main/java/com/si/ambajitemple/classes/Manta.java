/*
 * Holds one manta row as eight strings. The constructor takes them in a fixed order, and the
 * getters return them unchanged, with no parsing or checks.
 */
package com.si.ambajitemple.classes;

/**
 * One manta (vow) row of the mantas table.
 */
public class Manta {
    private String sIdManta, sMantaTitle, sMantaDesc, sReminder, sBeforeDays, sDateOfReminder, sDone, sCreatedAt;

    /**
     * Every parameter is a String, so two swapped arguments still compile and silently land in the
     * wrong fields.
     */
    public Manta(String sIdManta, String sMantaTitle, String sMantaDesc, String sReminder, String sBeforeDays,
                 String sDateOfReminder, String sDone, String sCreatedAt) {
        this.sIdManta = sIdManta;
        this.sMantaTitle = sMantaTitle;
        this.sMantaDesc = sMantaDesc;
        this.sReminder = sReminder;
        this.sBeforeDays = sBeforeDays;
        this.sDateOfReminder = sDateOfReminder;
        this.sDone = sDone;
        this.sCreatedAt = sCreatedAt;
    }

    public String getsIdManta() {
        return sIdManta;
    }

    public String getsMantaTitle() {
        return sMantaTitle;
    }

    public String getsMantaDesc() {
        return sMantaDesc;
    }

    public String getsReminder() {
        return sReminder;
    }

    public String getsBeforeDays() {
        return sBeforeDays;
    }

    public String getsDateOfReminder() {
        return sDateOfReminder;
    }

    public String getsDone() {
        return sDone;
    }

    public String getsCreatedAt() {
        return sCreatedAt;
    }
}
