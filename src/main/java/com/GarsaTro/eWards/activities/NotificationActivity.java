/*
 * An activity with no members, so its behaviour is whatever BaseActivity gives it.
 */
package com.GarsaTro.eWards.activities;

public class NotificationActivity extends BaseActivity {
}
