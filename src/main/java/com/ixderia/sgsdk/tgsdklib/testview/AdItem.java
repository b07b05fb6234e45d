/*
 * Holds one ad's state for the dialog: the name and installed flag are fixed when it is built,
 * while the ready flag can be changed later through setReady.
 */
package com.ixderia.sgsdk.tgsdklib.testview;

/**
 * One ad listed by the test dialog: its name, whether it is installed, and whether it is ready to
 * show.
 */
public class AdItem {
    private final String name;

    private final boolean installed;

    /**
     * Not final, unlike the other two fields, so a refresh can update whether the ad may show on
     * the same object the list already holds.
     */
    private boolean ready;

    public AdItem(String name, boolean installed, boolean ready) {
        this.name = name;
        this.installed = installed;
        this.ready = ready;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isInstalled() {
        return this.installed;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }
}
