/*
 * An empty activity that adds nothing to its BaseActivity parent.
 */
package com.GarsaTro.eWards.activities;

public class AnnouncementsActivity3 extends BaseActivity {
}
