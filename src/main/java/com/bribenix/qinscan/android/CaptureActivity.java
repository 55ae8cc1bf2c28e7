package com.bribenix.qinscan.android;

import androidx.fragment.app.FragmentActivity;

/**
 * QR code scanner screen, opened from the dialer's scan button.
 */
public class CaptureActivity extends FragmentActivity {
}
