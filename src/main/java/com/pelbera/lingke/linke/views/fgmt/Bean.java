/*
 * Holds the parsed version list. Gson fills the private fields, and each Version keeps its number
 * and url as strings, left null where the answer lacks a field.
 */
package com.pelbera.lingke.linke.views.fgmt;

import java.util.List;

/**
 * The answer of checkVersions.action (Gson): the published versions, each with its version name
 * and the APK download address.
 */
public class Bean {
    private List<Version> version;

    public List<Version> getVersion() {
        return version;
    }

    public static class Version {
        private String number;
        private String url;

        public String getNumber() {
            return number;
        }

        public String getUrl() {
            return url;
        }
    }
}
