/*
 * A screen with no code beyond what BaseActivity supplies.
 */
package com.GarsaTro.eWards.activities;

public class AnnouncementsActivity extends BaseActivity {
}
