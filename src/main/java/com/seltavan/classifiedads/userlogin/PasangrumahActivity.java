/*
 * AppCompatActivity with no code; the menu's btn_iklanrumah opens it.
 */
package com.seltavan.classifiedads.userlogin;

import androidx.appcompat.app.AppCompatActivity;

public class PasangrumahActivity extends AppCompatActivity {
}
