/*
 * Activity with no members of its own; everything comes from BaseActivity.
 */
package com.calrobex.aibang.activitys;

public class AnnouncementActivity extends BaseActivity {

}
