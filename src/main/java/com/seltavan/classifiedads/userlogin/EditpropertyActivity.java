/*
 * Loads an existing property ad into an edit form and posts the edited values back to the server.
 * onCreate checks the Firebase login, fills the three spinners with fixed option lists, then calls
 * sendRequest. sendRequest fetches the ad named by the "idkode" intent extra, fills the text
 * fields and selects the matching spinner entries. Pressing update copies the form into the AMBIL
 * fields through GetDataFromEditText and passes them to RecordUpdate, whose background task posts
 * them through HttpParse; when it finishes, onAdClosed leaves for CekpoinloginActivity. The form
 * views must be bound and the spinner adapters set before sendRequest runs, because its response
 * handler writes into those views and adapters.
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

public class EditpropertyActivity extends AppCompatActivity {

    List<SliderUtils> sliderImg;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    LinearLayout sliderDotspanel;
    private int dotscount;
    private ImageView[] dots;
    /**
     * Endpoint that receives the form POST built in RecordUpdate's doInBackground.
     */
    String HttpURL = "http://classifieds.example/po-content/jualong/loginuser/updatepropertybung.php";
    /**
     * Parameters for the update POST; the same map is reused on each RecordUpdate, and all ten
     * keys are overwritten every time, so no value from an earlier update survives.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    HttpParse httpParse = new HttpParse();
    ProgressDialog progressDialog;
    String finalResult;
    /**
     * Ad id from the "idkode" extra; sendRequest puts it in the fetch URL, while the same extra is
     * also kept in Id and sent as id_iklan on update.
     */
    String pid;

    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    RequestQueue rq;
    /**
     * Values captured by GetDataFromEditText and sent by RecordUpdate; the karakter strings hold a
     * spinner's selected label, while AMBILDATAPROPERTITIPE and AMBILDATASTATUS hold its position.
     */
    String AMBILDATAJUDUL,AMBILDATAPROPERTITIPEkarakter,AMBILDATASTATUSkarakter,Id;
    int AMBILDATAPROPERTITIPE,AMBILDATASTATUS;
    String AMBILDATADESKRIPSI;
    String AMBILDATATANGGAL;
    EditText dataDATE;
    EditText textViewUSER;
    EditText JUDUL;
    EditText DESKRIPSI;
    Spinner spinnerstatus;
    Spinner spinnerpropertitipe;
    Spinner spinnerkabupatenEDIT;
    String AMBILKABUPATENEDIT;
    /**
     * Position of the selected certificate entry, sent as kodekabupaten; 0 is the "Pilih
     * Sertifikat" prompt.
     */
    int AMBILKABUPATENKODEEDIT;
    Button KirimButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editproperty);
        pid = getIntent().getStringExtra("idkode");
        Id = getIntent().getStringExtra("idkode");
        JUDUL = findViewById(R.id.editTextJudulIklan);
        DESKRIPSI = findViewById(R.id.editTextDeskripsi);
        textViewUSER = findViewById(R.id.editTextUSERID);
        spinnerpropertitipe = findViewById(R.id.spinner_jenisiklan);
        spinnerstatus = findViewById(R.id.spinner_jenisaction);
        KirimButton = findViewById(R.id.btn_kirim);
        dataDATE = findViewById(R.id.Ed_Date);
        dataDATE.setText(getCurrentDate());
        spinnerkabupatenEDIT = findViewById(R.id.spinner_kabupatenEDIT);

        // Back navigation opens CekpoinloginActivity and finishes this screen, instead of
        // returning to whatever was below it in the stack.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                Intent i = new Intent(EditpropertyActivity.this, CekpoinloginActivity.class);
                startActivity(i);
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);
        firebaseAuth = FirebaseAuth.getInstance();

        //if firebase user null
        if (firebaseAuth.getCurrentUser() == null) {
            //Menutup Activity
            finish();
            //Membuka Login Activity
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this, "TOLONG LOGIN DAHULU", Toast.LENGTH_LONG).show();
            // Returning stops onCreate here, so a signed-out user gets no spinner setup and no
            // fetch.
            return;
        }
        firebaseUser = firebaseAuth.getCurrentUser();

        Spinner spinnerjenisiklanALL = findViewById(R.id.spinner_jenisiklan);
        //Membuat List spinner Jenis Properti
        List<String> listjenisiklansumber = new ArrayList<>();
        // Position 0 is a prompt entry and the rest are real types; RecordUpdate sends the
        // position as kodeproperti, so "VILLA" at position 5 is sent as "5".
        listjenisiklansumber.add("Properti");
        listjenisiklansumber.add("RUMAH/HOUSE");
        listjenisiklansumber.add("RUKO/STORE");
        listjenisiklansumber.add("GUDANG/WAREHOUSE");
        listjenisiklansumber.add("KANTOR/OFFICE");
        listjenisiklansumber.add("VILLA");
        listjenisiklansumber.add("HOTEL");
        listjenisiklansumber.add("KOST/RENT HOUSE");
        listjenisiklansumber.add("TANAH/LAND");
        // Membuat ArrayAdapter Data, dimana file spinner akan diisi
        ArrayAdapter<String> arrayAdapterjenisiklan = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listjenisiklansumber);
        //Mengatur layout spinner
        arrayAdapterjenisiklan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Menambahkan ArrayAdapter ke dalam spinner
        spinnerjenisiklanALL.setAdapter(arrayAdapterjenisiklan);

        spinnerjenisiklanALL.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String jenisPOLI = adapter.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Spinner spinnerjenisaction = findViewById(R.id.spinner_jenisaction);
        //Membuat List spinner Jenis Action
        List<String> listjenisaction = new ArrayList<>();
        // Same layout as the type list: "Action" at 0 is a prompt, and "DISEWA/FOR RENT" at
        // position 2 is sent as kodestatus "2".
        listjenisaction.add("Action");
        listjenisaction.add("DIJUAL/FOR SELL");
        listjenisaction.add("DISEWA/FOR RENT");
        listjenisaction.add("JUAL-SEWA/FOR SELL-RENT");
        // Membuat ArrayAdapter Data, dimana file spinner akan diisi
        ArrayAdapter<String> arrayAdapterjenisaction = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listjenisaction);
        //Mengatur layout spinner
        arrayAdapterjenisaction.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Menambahkan ArrayAdapter ke dalam spinner
        spinnerjenisaction.setAdapter(arrayAdapterjenisaction);

        spinnerjenisaction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String jenisAction = adapter.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // List Sertifikat (spinner kabupatenEDIT)
        Spinner spinnerkabupatenEDIT = findViewById(R.id.spinner_kabupatenEDIT);
        //Membuat List spinner Sertifikat
        List<String> listspinnerkabupatenEDIT = new ArrayList<>();
        // Certificate options; the selected label is sent as kabupaten and its position as
        // kodekabupaten.
        listspinnerkabupatenEDIT.add("Pilih Sertifikat");
        listspinnerkabupatenEDIT.add("Sertifikat Hak Milik (SHM)");
        listspinnerkabupatenEDIT.add("Sertifikat Hak Guna Bangunan (SHGB)");
        listspinnerkabupatenEDIT.add("Sertifikat Belum Pecah");
        listspinnerkabupatenEDIT.add("Lain-Lain");
        // Membuat ArrayAdapter Data, dimana file spinner akan diisi
        ArrayAdapter<String> arrayAdapterlistspinnerkabupatenEDIT = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listspinnerkabupatenEDIT);
        //Mengatur layout spinner
        arrayAdapterlistspinnerkabupatenEDIT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Menambahkan ArrayAdapter ke dalam spinner
        spinnerkabupatenEDIT.setAdapter(arrayAdapterlistspinnerkabupatenEDIT);
        spinnerkabupatenEDIT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String jenisPOLI = adapter.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        Button update = findViewById(R.id.btn_update);
        Button buttonlogin = findViewById(R.id.btn_login);
        Button buttondaftar = findViewById(R.id.btn_sign_up);
        // Login and sign-up buttons are hidden because only a signed-in user gets this far.
        buttonlogin.setVisibility(View.GONE);
        buttondaftar.setVisibility(View.GONE);
        // The fetch starts only after all three spinner adapters are set, because the response
        // handler casts each spinner's adapter to ArrayAdapter and looks up positions in it.
        sendRequest();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The form is captured at click time, so RecordUpdate sends what is on screen now
                // rather than the values loaded by sendRequest.
                GetDataFromEditText();
                RecordUpdate(Id,AMBILDATATANGGAL,AMBILDATAPROPERTITIPEkarakter,AMBILDATASTATUSkarakter,AMBILDATAJUDUL,AMBILDATADESKRIPSI,String.valueOf(AMBILDATAPROPERTITIPE),String.valueOf(AMBILDATASTATUS),AMBILKABUPATENEDIT,String.valueOf(AMBILKABUPATENKODEEDIT));

            }
        });

    }

    /**
     * Fetches the ad as a JSON array and copies title, description and the three spinner choices
     * into the form. Each array element overwrites the form, so with several elements the last one
     * is shown. If the "idkode" extra was absent, String.format writes "null" into the query. On a
     * Volley error the update button is disabled, so the unloaded form cannot be submitted.
     */
    public void sendRequest(){
        String url = String.format("http://classifieds.example/po-content/jualong/loginuser/bfghlihatdeskripsipropertysda.php?pid=%1$s",pid);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    SliderUtils sliderUtils = new SliderUtils();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        AMBILDATAJUDUL = jsonObject.getString("judul");
                        JUDUL.setText(AMBILDATAJUDUL);
                        AMBILDATADESKRIPSI = jsonObject.getString("deskripsi");
                        DESKRIPSI.setText(AMBILDATADESKRIPSI);
                        // ArrayAdapter.getPosition returns -1 when the server label matches no
                        // entry, and Math.max turns that into 0, the prompt entry; a propertytype
                        // of "VILLA" selects position 5, while an unknown label selects 0.
                        spinnerpropertitipe.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerpropertitipe.getAdapter()).getPosition(jsonObject.getString("propertytype"))));
                        spinnerstatus.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerstatus.getAdapter()).getPosition(jsonObject.getString("status"))));
                        spinnerkabupatenEDIT.setSelection(Math.max(0, ((ArrayAdapter<String>) spinnerkabupatenEDIT.getAdapter()).getPosition(jsonObject.getString("kabupaten"))));

                    } catch (JSONException e) {
                        // A missing key stops the remaining assignments for that element only;
                        // fields set before it keep their new values.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditpropertyActivity.this, "Gagal memuat iklan", Toast.LENGTH_LONG).show();
                findViewById(R.id.btn_update).setEnabled(false);

            }
        });
        // Volley delivers both listeners on the main thread, so they can update views directly.
        CustomVolleyRequest.getInstance(EditpropertyActivity.this).addToRequestQueue(request);
    }

    /**
     * Copies the current form into the AMBIL fields. getSelectedItem is not null here because
     * every spinner list holds at least its prompt entry, so a label is read even when the prompt
     * is still selected.
     */
    public void GetDataFromEditText() {

        AMBILDATAJUDUL = JUDUL.getText().toString();
        AMBILDATADESKRIPSI = DESKRIPSI.getText().toString();
        AMBILDATATANGGAL = dataDATE.getText().toString();
        AMBILDATAPROPERTITIPE = spinnerpropertitipe.getSelectedItemPosition();
        AMBILDATAPROPERTITIPEkarakter = spinnerpropertitipe.getSelectedItem().toString();
        AMBILDATASTATUS = spinnerstatus.getSelectedItemPosition();
        AMBILDATASTATUSkarakter = spinnerstatus.getSelectedItem().toString();
        AMBILKABUPATENEDIT= spinnerkabupatenEDIT.getSelectedItem().toString();
        AMBILKABUPATENKODEEDIT= spinnerkabupatenEDIT.getSelectedItemPosition();

    }

    /**
     * Posts the ten values in the background. The argument order must match the params indices in
     * doInBackground, which map position 0 to id_iklan through position 9 to kodekabupaten.
     */
    public void RecordUpdate(final String ID,final String tanggalpos,final String propertytype,final String status,final String judul,final String deskripsi,final String kodeproperti,final String kodestatus,final String kabupatenedit,final String kodekabupatenedit) {

        class RecordUpdateClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Indeterminate and cancelable dialog, which onPostExecute dismisses.
                progressDialog = ProgressDialog.show(EditpropertyActivity.this,"Loading Data",null,true,true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);

                progressDialog.dismiss();
                //Menampilkan Toast
                Toast.makeText(EditpropertyActivity.this, httpResponseMsg , Toast.LENGTH_LONG).show();
                // The server's reply text is shown as is, and the screen then closes whatever the
                // reply says.
                onAdClosed();
            }

            @Override
            protected String doInBackground(String... params) {

                hashMap.put("id_iklan",params[0]);
                hashMap.put("tanggalpos",params[1]);
                hashMap.put("propertytype",params[2]);
                hashMap.put("status",params[3]);
                hashMap.put("judul",params[4]);
                hashMap.put("deskripsi",params[5]);
                hashMap.put("kodeproperti",params[6]);
                hashMap.put("kodestatus",params[7]);
                hashMap.put("kabupaten",params[8]);
                hashMap.put("kodekabupaten",params[9]);

                // postRequest runs on the AsyncTask worker thread; its returned string becomes
                // httpResponseMsg in onPostExecute.
                finalResult = httpParse.postRequest(hashMap, HttpURL);

                return finalResult;
            }
        }
        new RecordUpdateClass().execute(ID,tanggalpos,propertytype,status,judul,deskripsi,kodeproperti,kodestatus,kabupatenedit,kodekabupatenedit);
    }

    /**
     * Builds year/month/day from the device clock. Calendar.MONTH counts from 0, hence the +1, and
     * parts are not zero padded, so the fifth day of the third month ends in "/3/5".
     */
    public String getCurrentDate(){
        Calendar calendar = Calendar.getInstance();
        String date = calendar.get(Calendar.YEAR) + "/" +(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
        return date;
    }

    /**
     * Finishes this screen and opens CekpoinloginActivity, the same destination the back button
     * uses.
     */
    public void onAdClosed() {
        finish();
        Intent intent = new Intent(EditpropertyActivity.this, CekpoinloginActivity.class);
        startActivity(intent);
    }
}
