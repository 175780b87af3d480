/*
 * An activity that declares nothing of its own beyond BaseActivity.
 */
package com.GarsaTro.eWards.activities;

public class MemeberShip extends BaseActivity {
}
