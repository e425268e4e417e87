package com.si.ambajitemple.classes;

/**
 * One row of a place list; n_total_size is the size of the list when the place was added.
 */
public class Place {
    private int n_id_place, n_total_size;
    private String s_name, s_description, s_image_name;

    public Place(int n_id_place, String s_name, String s_description, String s_image_name, int n_total_size) {
        this.n_id_place = n_id_place;
        this.s_name = s_name;
        this.s_description = s_description;
        this.s_image_name = s_image_name;
        this.n_total_size = n_total_size;
    }

    public int getN_id_place() {
        return n_id_place;
    }

    public String getS_name() {
        return s_name;
    }

    public String getS_description() {
        return s_description;
    }

    public String getS_image_name() {
        return s_image_name;
    }

    public int getN_total_size() {
        return n_total_size;
    }
}
