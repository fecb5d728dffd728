/*
 * Lets a signed-in user edit one existing motorcycle listing, identified by the "idkode" intent
 * extra. On create it checks the Firebase session, fills three spinners with fixed choices, then
 * loads the listing's current values with a Volley GET into the text fields and matching spinner
 * entries. Pressing the update button first copies every form value into instance fields through
 * GetDataFromEditText, then RecordUpdate posts them as a form map from a background task. The
 * server's reply is shown as a toast and the activity hands over to CekpoinloginActivity, which is
 * also where the back press leads.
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
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.seltavan.classifiedads.CustomVolleyRequest;
import com.seltavan.classifiedads.HttpParse;
import com.seltavan.classifiedads.R;
import com.seltavan.classifiedads.SliderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditmotorActivity  extends AppCompatActivity {

    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;

    String finalResult ;
    /**
     * Shared across updates; each post puts the same eight keys again, so a later update
     * overwrites rather than adds entries.
     */
    HashMap<String,String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    ProgressDialog progressDialog;
    /**
     * Endpoint that receives the edited fields as a form post in RecordUpdate.
     */
    String HttpURL = "http://ads-portal.example/po-content/jualong/motor/asdveditmotorsdui.php";

    EditText JUDUL,DESKRIPSI;
    Button KirimButton;
    String Id;

    String AMBILDATATANGGAL;
    EditText dataDATE;
    Spinner spinnerkondisi;
    Spinner spinnerstatus;

    EditText TAHUN;
    EditText PAJAK;

    String pid;

    String AMBILDATAJUDUL;
    String AMBILPAJAKEDIT;
    int AMBILPAJAKKODEEDIT;
    String AMBILDATADESKRIPSI;


    String AMBILDATATAHUN;

    String AMBILDATAPAJAK;



    /**
     * Spinner position, where 0 is the placeholder entry "KONDISI"; the text of the choice is kept
     * separately in the next field.
     */
    int AMBILDATAKONDISI;            //ONLY NUMBER
    String AMBILDATAKONDISITIPEkarakter;


    int AMBILDATASTATUS;              //ONLY NUMBER
    String AMBILDATASTATUSkarakter;

    EditText textViewUSER;

    //DEKLARASI SPINNER PAJAK
    Spinner spinnerpajak;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editmotor);

        // Both fields hold the same extra: pid goes into the fetch query in sendRequest, and Id is
        // sent as "id_iklan" when saving.
        pid = getIntent().getStringExtra("idkode");
        Id = getIntent().getStringExtra("idkode");



        JUDUL = findViewById(R.id.editTextJudulIklan);
        DESKRIPSI = findViewById(R.id.editTextDeskripsi);


        TAHUN = findViewById(R.id.editTextTahun);

        textViewUSER = findViewById(R.id.editTextUSERID);

        spinnerkondisi = findViewById(R.id.spinner_jenisiklan);
        spinnerstatus = findViewById(R.id.spinner_jenisaction);
        KirimButton = findViewById(R.id.btn_kirim);



        dataDATE = findViewById(R.id.Ed_DatePasangIklan);
        // Pre-filled with today's date from getCurrentDate; this text is what gets posted as
        // "tanggal_posting".
        dataDATE.setText(getCurrentDate());


        //SPINNER PAJAK
        spinnerpajak = findViewById(R.id.spinner_kabupaten);

        // The back gesture opens CekpoinloginActivity and finishes this screen, so this activity
        // is not left on the back stack.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent(EditmotorActivity.this, CekpoinloginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        firebaseAuth = FirebaseAuth.getInstance();

        //ngecek bila kiita belum login jgn buka class prod ini
        if(firebaseAuth.getCurrentUser() == null){
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this,"TOLONG LOGIN DAHULU",Toast.LENGTH_LONG).show();
            return;
        }
        firebaseUser = firebaseAuth.getCurrentUser();




        // Entry 0 is a placeholder title; sendRequest falls back to it when the server value
        // matches no choice.
        ArrayList<String> kondisi= new ArrayList<String>();
        kondisi.add("KONDISI");
        kondisi.add("BARU");
        kondisi.add("BEKAS");


        ArrayAdapter<String> KONDISI = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,kondisi);
        KONDISI.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerkondisi.setAdapter(KONDISI);

        // The listener only reads the item; the choice that is actually used is read at submit
        // time in GetDataFromEditText.
        spinnerkondisi.setOnItemSelectedListener   (new AdapterView.OnItemSelectedListener()  {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });

        spinnerstatus = findViewById(R.id.spinner_jenisaction);

        ArrayList<String> status = new ArrayList<String>();
        status.add("Action");
        status.add("DIJUAL/FOR SELL");
        status.add("DISEWA/FOR RENT");
        status.add("JUAL-SEWA/FOR SELL-RENT");

        ArrayAdapter<String> STATUS = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,status);
        STATUS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerstatus.setAdapter(STATUS);

        spinnerstatus.setOnItemSelectedListener   (new AdapterView.OnItemSelectedListener()  {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });


        //SPINNER PAJAK
        ArrayList<String> pajak = new ArrayList<String>();
        pajak.add("PAJAK");
        pajak.add("HIDUP");
        pajak.add("MATI");



        ArrayAdapter<String> PAJAK = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,pajak);
        PAJAK.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerpajak.setAdapter(PAJAK);

        spinnerpajak.setOnItemSelectedListener   (new AdapterView.OnItemSelectedListener()  {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {


            }

        });



        // btn_update acts as the save button, while the login and sign-up buttons from the layout
        // are hidden on this screen.
        Button buttonrefresh = findViewById(R.id.btn_update);

        Button buttonlogin = findViewById(R.id.btn_login);
        Button buttondaftar = findViewById(R.id.btn_sign_up);

        buttonlogin.setVisibility(View.GONE);
        buttondaftar.setVisibility(View.GONE);


        // Called only after all three adapters are set, because the response handler casts each
        // spinner's adapter to look up positions.
        sendRequest();

        buttonrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetDataFromEditText();
                // Argument order must match the params indices used in doInBackground: 0 is the id
                // and 7 is the year.
                RecordUpdate(Id,
                        AMBILDATATANGGAL,     //AMBIL DATA TANGGAL DARI EDITTEXT TANGGAL
                        AMBILDATAKONDISITIPEkarakter,    //AMBIL DATA KONDISI DARI SPINNER KONDISI
                        AMBILDATASTATUSkarakter,    //AMBIL DATA STATUS DARI SPINNER STATUS
                        AMBILDATAJUDUL,  //AMBIL DATA JUDUL DARI TEXT JUDUL
                        AMBILDATADESKRIPSI,
                        AMBILPAJAKEDIT,
                        AMBILDATATAHUN
                );



            }
        });
    }

    public void sendRequest() {
        // pid is formatted into the query string; a missing extra yields the text "null" there.
        String url = String.format("http://ads-portal.example/po-content/jualong/detailsmotorcyclepoqwe.php?pid=%1$s", pid);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Each element writes the same fields, so with several elements the last
                        // one wins; an empty array leaves the form as built.
                        for (int i = 0; i < response.length(); i++) {

                            SliderUtils sliderUtils = new SliderUtils();

                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                AMBILDATAJUDUL = jsonObject.getString("judul");
                                JUDUL.setText(AMBILDATAJUDUL);
                                AMBILDATADESKRIPSI=jsonObject.getString("deskripsi");
                                DESKRIPSI.setText(AMBILDATADESKRIPSI);
                                AMBILDATATAHUN=jsonObject.getString("tahun");
                                TAHUN.setText(AMBILDATATAHUN);
                                // getPosition returns -1 for a value not in the list, and Math.max
                                // turns that into 0, the placeholder. For example "BEKAS" selects
                                // position 2, while an unknown value selects "KONDISI".
                                spinnerkondisi.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerkondisi.getAdapter()).getPosition(jsonObject.getString("kondisi"))));
                                spinnerstatus.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerstatus.getAdapter()).getPosition(jsonObject.getString("statusjual"))));
                                spinnerpajak.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerpajak.getAdapter()).getPosition(jsonObject.getString("pajak"))));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed load the save button is disabled, so a form that was never filled
                // from the server cannot be posted.
                Toast.makeText(EditmotorActivity.this, "Gagal memuat iklan", Toast.LENGTH_LONG).show();
                findViewById(R.id.btn_update).setEnabled(false);
            }
        });
        CustomVolleyRequest.getInstance(this).addToRequestQueue(request);
    }

    public void GetDataFromEditText(){

        // Placeholders are not filtered out here: an untouched spinner is sent as its literal
        // title, such as "PAJAK".
        AMBILDATAJUDUL= JUDUL.getText().toString();
        AMBILDATADESKRIPSI=DESKRIPSI.getText().toString();

        AMBILDATATANGGAL = dataDATE.getText().toString();   //AMBIL TANGGAL DARI EDITTEXT
        AMBILDATAKONDISI = spinnerkondisi.getSelectedItemPosition();   //AMBIL DATA KODE KONDISI DARI SPINNER KONDISI
        // getSelectedItem is taken from a non-empty adapter, and a spinner with items starts on
        // position 0.
        AMBILDATAKONDISITIPEkarakter = spinnerkondisi.getSelectedItem().toString();   //AMBIL DATA KONDISI DARI SPINNER KONDISI
        AMBILDATASTATUS = spinnerstatus.getSelectedItemPosition();   //AMBIL DATA KODE STATUS DARI SPINNER STATUS
        AMBILDATASTATUSkarakter = spinnerstatus.getSelectedItem().toString();
        AMBILPAJAKEDIT=spinnerpajak.getSelectedItem().toString();
        AMBILDATATAHUN=TAHUN.getText().toString();
    }

    public void RecordUpdate( final String ID,
                              final String tanggal_posting,

                              final String kondisi,

                              final String statusjual,
                              final String judul,
                              final String deskripsi,
                              final String pajak,
                              final String tahun) {
        // Local task class: onPreExecute and onPostExecute run on the UI thread around
        // doInBackground, which runs off it.
        class RecordUpdateClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

                // The dialog is indeterminate and cancelable; onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(EditmotorActivity.this, "Loading Data", null, true, true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);

                progressDialog.dismiss();
                // Whatever text the post returned is shown unchanged before the screen closes.
                Toast.makeText(EditmotorActivity.this, httpResponseMsg, Toast.LENGTH_LONG).show();
                onAdClosed();
            }

            @Override
            protected String doInBackground(String... params) {

                // Keys are the form field names the endpoint receives, and each is paired with the
                // positional argument passed to execute.
                hashMap.put("id_iklan", params[0]);
                hashMap.put("tanggal_posting", params[1]);
                hashMap.put("kondisi", params[2]);

                hashMap.put("statusjual", params[3]);
                hashMap.put("judul", params[4]);
                hashMap.put("deskripsi", params[5]);
                hashMap.put("pajak", params[6]);
                hashMap.put("tahun", params[7]);





                // The reply is kept in finalResult and also passed to onPostExecute.
                finalResult = httpParse.postRequest(hashMap, HttpURL);
                return finalResult;
            }
        }
        RecordUpdateClass recordUpdateClass = new RecordUpdateClass();
        recordUpdateClass.execute(ID,
                tanggal_posting,
                kondisi,
                statusjual,
                judul,
                deskripsi,

                pajak,
                tahun
        );

    }




    public String getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1; no part is zero-padded, so month index 2
        // prints as 3 and a single-digit day stays one digit.
        return year + "/" + (month + 1) + "/" + day;
    }

    /**
     * Called after every completed save, whatever the reply text says, so the user always returns
     * to CekpoinloginActivity.
     */
    public void  onAdClosed(){
        finish();
        Intent i = new Intent(EditmotorActivity.this, CekpoinloginActivity.class);
        startActivity(i);
    }

}
