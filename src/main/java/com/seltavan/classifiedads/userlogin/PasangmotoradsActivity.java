/*
 * AppCompatActivity with no code; the menu's btn_iklanmotor opens it.
 */
package com.seltavan.classifiedads.userlogin;

import androidx.appcompat.app.AppCompatActivity;

public class PasangmotoradsActivity extends AppCompatActivity {
}
