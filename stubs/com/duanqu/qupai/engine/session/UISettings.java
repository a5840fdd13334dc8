package com.duanqu.qupai.engine.session;

/**
 * Stand-in for the Qupai SDK's UISettings: which pages the recorder offers (the app overrides these).
 */
public class UISettings {

    public boolean hasImporter() {
        return false;
    }

    public boolean hasGuide() {
        return false;
    }

    public boolean hasEditor() {
        return false;
    }
}
