/*
 * Signed-in hub for placing ads: it shows the user's Firebase UID, offers logout and routes each
 * category button to its posting screen. The car and own-ads screens also receive the UID as
 * "idUSER". An adaptive banner is built in loadBanner after the container is laid out, and
 * getAdSize sizes it from the container width. The lifecycle overrides forward pause, resume and
 * destroy to that banner. When there is no Firebase user, the screen sends the visitor to
 * LoginActivity before any button is wired.
 */
package com.seltavan.classifiedads.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.seltavan.classifiedads.R;

public class PasangIklanActivity extends AppCompatActivity {
    private FrameLayout adContainerView;
    private AdView adView;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    TextView userUIDShow, userEmailShow;
    EditText  textViewUSER;
    Button logout;
    String UID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pasang_iklan);
        adContainerView = findViewById(R.id.ad_view_container);
        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override public void run() { loadBanner();
            } });





        logout = findViewById(R.id.btn_logout);
        textViewUSER = findViewById(R.id.editTextUSERID);

        // Callback for the back button:

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                Intent i = new Intent(PasangIklanActivity.this, CekpoinloginActivity.class);
                startActivity(i);
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
        firebaseAuth = FirebaseAuth.getInstance();

        //if firebase user null
        if(firebaseAuth.getCurrentUser() == null){
            //Menutup Activity
            finish();
            //Membuka Login Activity
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this,"TOLONG LOGIN DAHULU",Toast.LENGTH_LONG).show();
            // Returning here leaves the buttons unwired, since this activity is already finishing.
            return;
        }
        firebaseUser = firebaseAuth.getCurrentUser();

        // The car and own-ads buttons read this field when building their intents, so it must hold
        // the UID before they are clicked.
        textViewUSER.setText(firebaseUser.getUid());
        //signout if button logout clicked
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // signOut clears the Firebase session before this screen closes and LoginActivity
                // opens.
                firebaseAuth.signOut();
                //closing activity
                finish();
                //membuka activity Login
                Intent intent = new Intent(PasangIklanActivity.this, LoginActivity.class);
                startActivity(intent);
                Toast.makeText(PasangIklanActivity.this,"Logged Out Successfully\nAnda Berhasil Keluar",Toast.LENGTH_LONG).show();
            }
        });


        Button iklanmotor = findViewById(R.id.btn_iklanmotor);
        Button buttonlogin = findViewById(R.id.btn_login);
        Button buttondaftar = findViewById(R.id.btn_sign_up);
        Button iklanjasa = findViewById(R.id.btn_iklanjasa);
        Button jasalainnya = findViewById(R.id.btn_jasalainnya);
        Button beranda = findViewById(R.id.btn_beranda);
        Button iklanmobil = findViewById(R.id.btn_iklanmobil);
        Button iklanrumah = findViewById(R.id.btn_iklanrumah);
        // Login and sign-up buttons are hidden because the user is already signed in past the
        // check above.
        buttonlogin.setVisibility(View.GONE);
        buttondaftar.setVisibility(View.GONE);
        // Only the car and own-ads intents carry idUSER; the house, motor and service screens are
        // opened without it.
        iklanrumah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasangIklanActivity.this, PasangrumahActivity.class);
                startActivity(intent);
            }
        });
        iklanmobil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasangIklanActivity.this, PasangmobilActivity.class);
                intent.putExtra("idUSER", textViewUSER.getText().toString());
                startActivity(intent);
            }
        });

        beranda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back button, this does not call finish, so PasangIklanActivity stays
                // on the back stack.
                Intent intent = new Intent(PasangIklanActivity.this, CekpoinloginActivity.class);
                startActivity(intent);
            }
        });
        iklanmotor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasangIklanActivity.this, PasangmotoradsActivity.class);
                startActivity(intent);
            }
        });
        iklanjasa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasangIklanActivity.this, PasangiklanjasaActivity.class);
                startActivity(intent);
            }
        });

        jasalainnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasangIklanActivity.this, IklanAndaActivity.class);
                intent.putExtra("idUSER", textViewUSER.getText().toString());
                startActivity(intent);
            }
        });

    }
    /**
     * adView is null until the posted loadBanner runs, so each lifecycle hook checks it before
     * forwarding.
     */
    @Override public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    /** Called when returning to the activity */
    @Override public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    /** Called before the activity is destroyed */
    @Override public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Creates a new AdView on each call, and removeAllViews keeps the container to a single
     * banner. The unit id and size are set before loadAd, as the Mobile Ads SDK requires.
     */
    private void loadBanner() {
        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest =
                new AdRequest.Builder()
                        .setRequestAgent("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }
    /**
     * Returns an anchored adaptive banner size for the container width in density-independent
     * units. Pixels are divided by screen density, so a 1080 px container at density 3.0 gives
     * 360. A container that reports width 0 uses the display width instead.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The cast truncates, so 1000 px at density 2.75 gives 363.6 and becomes 363.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth); }
}
