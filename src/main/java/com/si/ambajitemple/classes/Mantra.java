package com.si.ambajitemple.classes;

/**
 * One verse of the stotram with its meaning and whether its row is expanded.
 */
public class Mantra {
    private String s_shlok, s_shlok_meaning;
    private boolean b_is_expand;

    public Mantra(String s_shlok, String s_shlok_meaning, boolean b_is_expand) {
        this.s_shlok = s_shlok;
        this.s_shlok_meaning = s_shlok_meaning;
        this.b_is_expand = b_is_expand;
    }

    public String getS_shlok() {
        return s_shlok;
    }

    public String getS_shlok_meaning() {
        return s_shlok_meaning;
    }

    public boolean isB_is_expand() {
        return b_is_expand;
    }

    public void setB_is_expand(boolean b_is_expand) {
        this.b_is_expand = b_is_expand;
    }
}
