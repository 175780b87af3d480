/*
 * An empty screen that inherits only BaseActivity's static date helper.
 */
package com.GarsaTro.eWards.activities;

public class AnnouncementNew extends BaseActivity {
}
