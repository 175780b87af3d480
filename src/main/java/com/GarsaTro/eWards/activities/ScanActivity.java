/*
 * An activity that adds no fields or methods to BaseActivity.
 */
package com.GarsaTro.eWards.activities;

public class ScanActivity extends BaseActivity {
}
