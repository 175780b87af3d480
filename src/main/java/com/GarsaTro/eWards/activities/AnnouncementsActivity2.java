/*
 * Declares a screen with no behaviour beyond the inherited BaseActivity.
 */
package com.GarsaTro.eWards.activities;

public class AnnouncementsActivity2 extends BaseActivity {
}
