/*
 * Lets a signed-in user edit an existing car ad: the ad id arrives in the "idkode" intent extra,
 * sendRequest loads the ad with a Volley GET, and the response fills the title, description and
 * year fields plus the condition, status and tax spinners. On update, GetDataFromEditText copies
 * every widget into the AMBIL fields, and RecordUpdate posts them as ten form fields from an
 * AsyncTask. The AMBIL fields are shared by the load callback and the update path. Loading must
 * come after all three spinner adapters are set, because the response handler looks up positions
 * in them. A finished update, like the back button, leads to CekpoinloginActivity and closes this
 * screen.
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

public class EditmobilActivity  extends AppCompatActivity {

    //RECORD//
    EditText JUDUL, TAHUN,DESKRIPSI;
    EditText textViewUSER,dataDATE;
    Spinner spinnerkondisi,spinnerstatus, spinnerpajak;

    /**
     * Both hold the same "idkode" extra: pid is put into the load URL, and Id is sent back as
     * id_iklan.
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
    String HttpURL = "http://ads-backend.example/po-content/jualong/mobil/asdveditmobilsd.php";

    /**
     * Reused on every update: the same ten keys are overwritten each time, so a repeated submit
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
     * Position in the condition spinner, sent as kodekondisi; 0 is the "KONDISI" placeholder, 1 is
     * BARU and 2 is BEKAS.
     */
    int    AMBILDATAKONDISI ;
    String AMBILDATAKONDISITIPEkarakter;
    /**
     * Position in the status spinner, sent as kodestatus; 0 is the "Action" placeholder and 1 to 3
     * are the statuses.
     */
    int    AMBILDATASTATUS ;
    String AMBILDATASTATUSkarakter;
    /**
     * Tax is sent only as text, AMBILPAJAKEDIT, with no position code beside it.
     */
    int    AMBILPAJAKKODEEDIT;
    String AMBILDATATAHUN;
    String AMBILPAJAKEDIT;
    //RECORD//

    //FIREBASE LOGIN//
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    //FIREBASE LOGIN//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editmobil);

        //RECEIVE DATA VIA INTENT//
        pid = getIntent().getStringExtra("idkode");
        Id = getIntent().getStringExtra("idkode");
        //RECEIVE DATA VIA INTENT//

        //ASSIGN ID'S//
        JUDUL = findViewById(R.id.editTextJudulIklan);
        DESKRIPSI = findViewById(R.id.editTextDeskripsi);
        TAHUN = findViewById(R.id.editTextTahun);
        textViewUSER = findViewById(R.id.editTextUSERID);
        spinnerkondisi = findViewById(R.id.spinner_jenisiklan);
        spinnerstatus = findViewById(R.id.spinner_jenisaction);
        KirimButton = findViewById(R.id.btn_kirim);
        ///IKLAN DATE///
        dataDATE = findViewById(R.id.Ed_DatePasangIklan);
        // Prefilled with today's date, so the update sends the editing day as tanggal_posting
        // unless the user edits this field.
        dataDATE.setText(getCurrentDate());
        ///IKLAN DATE///
        //ASSIGN ID'S END//

        spinnerpajak = findViewById(R.id.spinner_kabupaten);

        //BACK FUNCTION//
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent intent = new Intent(EditmobilActivity.this, CekpoinloginActivity.class);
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

        //spinnerkondisi//
        ArrayList<String> spinnerArray = new ArrayList<String>();
        // Index 0 is a placeholder; because the index is sent as kodekondisi, reordering these
        // entries changes the codes sent.
        spinnerArray.add("KONDISI");
        spinnerArray.add("BARU");
        spinnerArray.add("BEKAS");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(EditmobilActivity.this, android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerkondisi.setAdapter(spinnerArrayAdapter);


        // The listener does nothing; the selection is read only on update, in GetDataFromEditText.
        spinnerkondisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //spinnerkondisi//

        final Spinner spinner = findViewById(R.id.spinner_jenisaction);
        // Spinner Drop down elements
        ArrayList<String> status = new ArrayList<String>();

        // Index 0 is a placeholder, and each index is sent as kodestatus, so reordering these
        // entries changes the codes.
        status.add("Action");

        status.add("DIJUAL/FOR SELL");
        status.add("DISEWA/FOR RENT");
        status.add("JUAL-SEWA/FOR SELL-RENT");

        ArrayAdapter<String> spinnerstatusAdapter = new ArrayAdapter<String>(EditmobilActivity.this, android.R.layout.simple_spinner_item, status);
        // Drop down layout style - list view with radio button
        spinnerstatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(spinnerstatusAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // The server's "pajak" value is matched against this text, and the chosen text is what
        // gets sent back.
        ArrayList<String> pajak = new ArrayList<String>();
        pajak.add("PAJAK");
        pajak.add("HIDUP");
        pajak.add("MATI");

        ArrayAdapter<String> spinnerpajakAdapter = new ArrayAdapter<String>(EditmobilActivity.this, android.R.layout.simple_spinner_item, pajak);
        spinnerpajakAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerpajak.setAdapter(spinnerpajakAdapter);
        spinnerpajak.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // The item text is read but not stored; the tax value is taken again in
                // GetDataFromEditText.
                String item = parent.getItemAtPosition(position).toString();
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        //BUTTON SUCCES SUBMIT//
        Button buttonupdate = findViewById(R.id.btn_update);
        Button buttonlogin = findViewById(R.id.btn_login);
        Button buttondaftar = findViewById(R.id.btn_sign_up);
        buttonlogin.setVisibility(View.GONE);
        buttondaftar.setVisibility(View.GONE);

        // The load runs asynchronously after all three adapters are attached; if the reply comes
        // late, it overwrites any edits the user has already made.
        sendRequest();
        //BUTTON SUCCES SUBMIT//

        //UPDATE BUTTON//
        buttonupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot first, since RecordUpdate takes the AMBIL fields as arguments and they
                // must hold the current form values.
                GetDataFromEditText();
                // Argument order must match the params indices read in doInBackground: id, date,
                // condition text, status text, title, description, condition position, status
                // position, tax text, year.
                RecordUpdate(
                        Id,
                        AMBILDATATANGGAL ,
                        AMBILDATAKONDISITIPEkarakter,
                        AMBILDATASTATUSkarakter,
                        AMBILDATAJUDUL,
                        AMBILDATADESKRIPSI,
                        String.valueOf(AMBILDATAKONDISI),
                        String.valueOf(AMBILDATASTATUS),
                        AMBILPAJAKEDIT,
                        AMBILDATATAHUN );
            }
        });

    }//ON CREATE//

    public void sendRequest(){
        // %1$s inserts pid as the pid query value.
        String url = String.format("http://ads-backend.example/po-content/jualong/detailsmobilpreium.php?pid=%1$s",pid);
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each array element writes into the same fields, so with several rows the
                        // last one wins; an empty array leaves the form at its defaults.
                        for(int i = 0; i < response.length(); i++) {
                            SliderUtils sliderUtils = new SliderUtils();
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                //RECORD//
                                AMBILDATAJUDUL = jsonObject.getString("judul");
                                JUDUL.setText(AMBILDATAJUDUL);
                                AMBILDATADESKRIPSI = jsonObject.getString("deskripsi");
                                DESKRIPSI.setText(AMBILDATADESKRIPSI);
                                AMBILDATATAHUN = jsonObject.getString("tahun");
                                TAHUN.setText(AMBILDATATAHUN);
                                // getPosition returns -1 for text not in the list, and Math.max
                                // turns that into the placeholder; for example "BEKAS" selects 2,
                                // while an unknown value selects 0.
                                spinnerkondisi.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerkondisi.getAdapter()).getPosition(jsonObject.getString("kondisi"))));
                                spinnerstatus.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerstatus.getAdapter()).getPosition(jsonObject.getString("status"))));
                                // Same lookup for tax: "MATI" selects 2.
                                spinnerpajak.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerpajak.getAdapter()).getPosition(jsonObject.getString("pajak"))));
                                //RECORD//
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditmobilActivity.this, "Gagal memuat iklan", Toast.LENGTH_LONG).show();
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
        // Positions count from the placeholder at 0, so a condition of BARU gives 1.
        AMBILDATAKONDISI    = spinnerkondisi.getSelectedItemPosition();
        AMBILDATAKONDISITIPEkarakter = spinnerkondisi.getSelectedItem().toString();
        AMBILDATASTATUS    = spinnerstatus.getSelectedItemPosition();
        AMBILDATASTATUSkarakter = spinnerstatus.getSelectedItem().toString();
        // Only the text is taken, matching the single pajak form field.
        AMBILPAJAKEDIT = spinnerpajak.getSelectedItem().toString();
        AMBILDATATAHUN = TAHUN.getText().toString();
    }
    ///RECORD UPDATE///

    ///JAVA FUNCTION///
    public void RecordUpdate(
            final String ID,
            final String tanggal_posting,
            final String kondisi,
            final String status,
            final String judul,
            final String deskripsi,
            final String kodekondisi,
            final String kodestatus,
            final String pajak,
            final String tahun){
        // Volley is not used here: doInBackground runs the blocking post on a worker thread, while
        // onPreExecute and onPostExecute run on the main thread.
        class RecordUpdateClass extends AsyncTask<String,Void,String>{

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Stored in the field so onPostExecute can dismiss it; it is cancelable, so the
                // user can close it while the post continues.
                progressDialog = ProgressDialog.show(EditmobilActivity.this,"Loading Data",null,true,true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);

                progressDialog.dismiss();

                // Shows the server's reply text, then leaves the screen through onAdClosed
                // whatever that reply says.
                Toast.makeText(EditmobilActivity.this,httpResponseMsg, Toast.LENGTH_LONG).show();
                onAdClosed();

            }

            @Override
            protected String doInBackground(String... params) {

                // The params indices 0 to 9 follow the execute call in RecordUpdate; changing one
                // side without the other sends values under the wrong keys.
                hashMap.put("id_iklan",params[0]);

                hashMap.put("tanggal_posting",params[1]);

                hashMap.put("kondisi",params[2]);

                hashMap.put("status",params[3]);

                hashMap.put("judul",params[4]);

                hashMap.put("deskripsi",params[5]);

                hashMap.put("kodekondisi",params[6]);

                hashMap.put("kodestatus",params[7]);

                hashMap.put("pajak",params[8]);

                hashMap.put("tahun",params[9]);

                // A blocking call on the worker thread; its result becomes httpResponseMsg in
                // onPostExecute.
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }

        RecordUpdateClass recordUpdateClass = new RecordUpdateClass();

        recordUpdateClass.execute(ID,tanggal_posting,kondisi,status,judul,deskripsi,kodekondisi,kodestatus,pajak,tahun);
    }
    ///JAVA FUNCTION///

    //CURRENT DATE//
    public String getCurrentDate() {
        Calendar mcurrentTime = Calendar.getInstance();
        int year = mcurrentTime.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 turns January's 0 into 1.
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
