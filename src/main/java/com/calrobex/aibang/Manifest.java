/*
 * Holds the app's custom message permission name as a string constant in a nested class.
 */
package com.calrobex.aibang;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calrobex.aibang.permission.JPUSH_MESSAGE";
    }
}
