/*
 * Declares no fields or methods, so it acts just as BaseActivity does.
 */
package com.GarsaTro.eWards.activities;

public class OfferActivity extends BaseActivity {
}
