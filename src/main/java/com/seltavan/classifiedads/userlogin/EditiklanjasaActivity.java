/*
 * Lets a signed-in user edit an existing service-type ad: the ad id arrives in the "idkode" intent
 * extra, sendRequest loads the ad with a Volley GET, and the response fills the text fields and
 * the category spinner. The user edits the form, and on update GetDataFromEditText copies every
 * widget into the AMBIL fields, which RecordUpdate then posts as form fields from an AsyncTask.
 * The AMBIL fields are shared by the load callback and the update path. Loading must run after the
 * spinner adapter is set, because the response handler looks up positions in it. A finished
 * update, like the back button, leads to CekpoinloginActivity and closes this screen.
 */
package com.seltavan.classifiedads.userlogin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.seltavan.classifiedads.CustomVolleyRequest;
import com.seltavan.classifiedads.HttpParse;
import com.seltavan.classifiedads.R;
import com.seltavan.classifiedads.SliderUtils;
import com.seltavan.classifiedads.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditiklanjasaActivity extends AppCompatActivity {

    //RECORD//
    EditText JUDUL, DESKRIPSI,WHATSAPP,EMAIL;
    Spinner spinnerkategori;
    EditText textViewUSER,dataDATE;
    TextView TANGGAL,PROPERTITIPE;

    /**
     * Both hold the same "idkode" extra: pid is put into the load URL, and Id is sent back as
     * id_iklan on update.
     */
    String  Id,pid;
    ViewPager viewPager;
    LinearLayout sliderDotspanel;
    ViewPagerAdapter viewPagerAdapter;
    List<SliderUtils> sliderImg;
    private int dotscount;
    private ImageView[] dots;
    //RECORD//

    //BUTTON//
    Button KirimButton;
    //BUTTON//

    //PROGRESS TIMER//
    ProgressDialog    progressDialog ;
    //PROGRESS TIMER//

    //JAVA LINK//
    RequestQueue rq;
    /**
     * Endpoint for the update POST; the background task in RecordUpdate sends hashMap to it
     * through HttpParse.postRequest.
     */
    String HttpURL = "http://ads-backend.example/po-content/jualong/iklanjasa/asdveditiklanjasasd.php";

    /**
     * Reused on every update: the same eight keys are overwritten each time, so a second submit
     * sends only the latest values.
     */
    HashMap<String,String> hashMap = new HashMap<>();

    HttpParse httpParse = new HttpParse();
    String finalResult ;
    //JAVA LINK//

    //RECORD//
    String AMBILDATAJUDUL ;
    String AMBILDATADESKRIPSI;
    String AMBILDATATANGGAL;
    /**
     * Spinner position of the chosen category, sent as the string kode_kategori; 0 is the "PILIH
     * KATEGORI" placeholder.
     */
    int    AMBILDATAKATEGORI ;
    /**
     * Text of the chosen spinner entry, sent as kategori next to its position code.
     */
    String AMBILDATAKATEGORIkarakter;
    String AMBILWHATSAPP;
    String AMBILDATAEMAIL;
    //RECORD//

    //FIREBASE LOGIN//
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    //FIREBASE LOGIN//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editiklanjasa);

        //RECEIVE DATA VIA INTENT//
        pid = getIntent().getStringExtra("idkode");
        Id = getIntent().getStringExtra("idkode");
        //RECEIVE DATA VIA INTENT//

        //ASSIGN ID'S//
        EMAIL = findViewById(R.id.JASAEMAIL2);
        WHATSAPP = findViewById(R.id.JASAwhatsapp2);
        JUDUL = findViewById(R.id.editTextJudulIklan);
        DESKRIPSI = findViewById(R.id.editTextDeskripsi);
        textViewUSER = findViewById(R.id.editTextUSERID);
        spinnerkategori = findViewById(R.id.spinner_jenisiklan);
        KirimButton = findViewById(R.id.btn_kirim);
        ///IKLAN DATE///
        dataDATE = findViewById(R.id.Ed_DatePasangIklan);
        // Prefilled with today's date, so unless the user edits this field the update sends the
        // editing day as tanggal_posting rather than the loaded value.
        dataDATE.setText(getCurrentDate());
        ///IKLAN DATE///
        //ASSIGN ID'S END//

        //BACK FUNCTION//
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent(EditiklanjasaActivity.this, CekpoinloginActivity.class);
                startActivity(intent);
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this,callback);
        //BACK FUNCTION//

        //FIREBASE LOGIN CHECK//
        firebaseAuth = FirebaseAuth.getInstance();
        // With no Firebase user the method returns here, so no spinner adapter, update listener or
        // ad load is set up.
        if(firebaseAuth.getCurrentUser() == null ){
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this, "TOLONG LOGIN DAHULU", Toast.LENGTH_LONG).show();
            return;
        }
        firebaseUser = firebaseAuth.getCurrentUser();

        //spinnerkategori//
        ArrayList<String> spinnerArray = new ArrayList<String>();
        // Index 0 is a placeholder and indices 1 to 9 are the categories; because the index is
        // sent as kode_kategori, reordering this list changes the codes sent.
        spinnerArray.add("PILIH KATEGORI");
        spinnerArray.add("Jasa Elektronik");
        spinnerArray.add("Jasa Kantor");
        spinnerArray.add("Jasa Kecantikan&Kesehatan");
        spinnerArray.add("Jasa Kreatif");
        spinnerArray.add("Jasa Otomotif");
        spinnerArray.add("Jasa Rumah");
        spinnerArray.add("Jasa Travel");
        spinnerArray.add("Jasa Alat Berat");
        spinnerArray.add("Jasa Lainnya");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(EditiklanjasaActivity.this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter must be attached before sendRequest, because the response handler casts it
        // to ArrayAdapter and calls getPosition on it.
        spinnerkategori.setAdapter(spinnerArrayAdapter);


        // The listener does nothing; the selection is read only when update is pressed, in
        // GetDataFromEditText.
        spinnerkategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //spinnerkategori//

        //BUTTON SUCCES SUBMIT//
        Button buttonupdate = findViewById(R.id.btn_update);
        Button buttonlogin = findViewById(R.id.btn_login);
        Button buttondaftar = findViewById(R.id.btn_sign_up);
        buttonlogin.setVisibility(View.GONE);
        buttondaftar.setVisibility(View.GONE);

        // The load runs asynchronously; if the reply comes after the user has started typing, it
        // replaces what they typed.
        sendRequest();
        //BUTTON SUCCES SUBMIT//

        //UPDATE BUTTON//
        buttonupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot first, since RecordUpdate takes the AMBIL fields as arguments and they
                // must hold the current form values, not the loaded ones.
                GetDataFromEditText();
                // Argument order must match the params indices read in doInBackground: id, date,
                // category text, title, description, category position, email, WhatsApp.
                RecordUpdate(
                        Id,
                        AMBILDATATANGGAL ,
                        AMBILDATAKATEGORIkarakter,
                        AMBILDATAJUDUL,
                        AMBILDATADESKRIPSI,
                        String.valueOf(AMBILDATAKATEGORI),
                        AMBILDATAEMAIL,
                        AMBILWHATSAPP);
            }
        });

    }//ON CREATE//

    public void sendRequest(){
        // %1$s inserts pid as the pid query value.
        String url = String.format("http://ads-backend.example/po-content/jualong/detailsjasapageadet.php?pid=%1$s",pid);
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each array element writes into the same fields, so with several rows the
                        // last one wins; an empty array leaves the form blank.
                        for(int i = 0; i < response.length(); i++) {
                            SliderUtils sliderUtils = new SliderUtils();
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                sliderUtils.setSliderImageUrl(jsonObject.getString("image_url"));
                                //RECORD//
                                AMBILDATAJUDUL = jsonObject.getString("judul");
                                JUDUL.setText(AMBILDATAJUDUL);
                                AMBILDATAEMAIL = jsonObject.getString("email");
                                EMAIL.setText(AMBILDATAEMAIL);
                                AMBILDATADESKRIPSI = jsonObject.getString("deskripsi");
                                DESKRIPSI.setText(AMBILDATADESKRIPSI);
                                AMBILWHATSAPP = jsonObject.getString("whatsapp_num");
                                WHATSAPP.setText(AMBILWHATSAPP);
                                // getPosition returns -1 for text not in the list, and Math.max
                                // turns that into the placeholder; for example "Jasa Kreatif"
                                // selects 4, while an unknown category selects 0.
                                spinnerkategori.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerkategori.getAdapter()).getPosition(jsonObject.getString("kategori"))));
                                //RECORD//
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditiklanjasaActivity.this, "Gagal memuat iklan", Toast.LENGTH_LONG).show();
                // Disabling update keeps the unloaded form from being posted after the load fails.
                findViewById(R.id.btn_update).setEnabled(false);

            }
        });
        CustomVolleyRequest.getInstance(this).addToRequestQueue(jsArrayRequest);
    }

    ///RECORD UPDATE///
    public void GetDataFromEditText(){
        AMBILDATAJUDUL  = JUDUL.getText().toString();
        AMBILDATADESKRIPSI  = DESKRIPSI.getText().toString();
        AMBILDATATANGGAL  = dataDATE.getText().toString();
        // Position within spinnerArray, for example 6 for "Jasa Rumah".
        AMBILDATAKATEGORI    = spinnerkategori.getSelectedItemPosition();
        AMBILDATAKATEGORIkarakter = spinnerkategori.getSelectedItem().toString();
        AMBILDATAEMAIL  = EMAIL.getText().toString();
        AMBILWHATSAPP  = WHATSAPP.getText().toString();

    }
    ///RECORD UPDATE///

    ///JAVA FUNCTION///
    public void RecordUpdate(final String ID, final String tanggal_posting,final String kategori,final String judul,final String deskripsi,final String kode_kategori,final String email,final String whatsapp_num){
        // Volley is not used here: doInBackground runs the blocking post on a worker thread, while
        // onPreExecute and onPostExecute run on the main thread.
        class RecordUpdateClass extends AsyncTask<String,Void,String>{

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Stored in the field so onPostExecute can dismiss it; it is cancelable, so the
                // user can close it while the post continues.
                progressDialog = ProgressDialog.show(EditiklanjasaActivity.this,"Loading Data",null,true,true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);

                progressDialog.dismiss();

                // Shows whatever text the server returned, and leaves the screen through
                // onAdClosed whatever that text is.
                Toast.makeText(EditiklanjasaActivity.this,httpResponseMsg, Toast.LENGTH_LONG).show();
                onAdClosed();

            }

            @Override
            protected String doInBackground(String... params) {

                // The params indices follow the execute call in RecordUpdate.
                hashMap.put("id_iklan",params[0]);

                hashMap.put("tanggal_posting",params[1]);

                hashMap.put("kategori",params[2]);

                hashMap.put("judul",params[3]);

                hashMap.put("deskripsi",params[4]);

                hashMap.put("kode_kategori",params[5]);

                hashMap.put("email",params[6]);

                hashMap.put("whatsapp_num",params[7]);

                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        RecordUpdateClass recordUpdateClass = new RecordUpdateClass();

        recordUpdateClass.execute(ID,tanggal_posting,kategori,judul,deskripsi,kode_kategori,email,whatsapp_num);
    }
    ///JAVA FUNCTION///

    //CURRENT DATE//
    public String getCurrentDate() {
        Calendar mcurrentTime = Calendar.getInstance();
        int year = mcurrentTime.get(Calendar.YEAR);
        int month = mcurrentTime.get(Calendar.MONTH)+1;
        int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
        // Month and day are not zero-padded, so month index 2 and day 5 give year/3/5.
        return ""+year+"/"+month+"/"+day; }
    //CURRENT DATE//

    public void onAdClosed() {
        // finish only marks this activity to close, so the following startActivity still opens
        // CekpoinloginActivity.
        finish();
        startActivity(new Intent(this, CekpoinloginActivity.class));
    }

}//CLASS//
