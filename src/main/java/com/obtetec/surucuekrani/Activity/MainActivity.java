/*
 * Shows the students of one trip, taken from JSON kept in settings, as a grid of cards, and
 * records for each student a mark of 1 or 2 for the current mod and range. setUI rebuilds
 * everything from that JSON: the button visibility, the trip spinner, the model list with its
 * parallel id list, and a fresh adapter and layout manager. It then starts a getStatusTask, whose
 * reply goes through sonDurumlarParser to setTrue or setFalse. Tapping a card opens showConfirm,
 * whose confirm or cancel button colours the card at once and starts a sendStatusTask that posts
 * the mark. mod, range and seciliSefer are shared state: setUI reads them and each task copies mod
 * and range when it is created.
 */
package com.obtetec.surucuekrani.Activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obtetec.surucuekrani.Adapters.AdapterOgrenci;
import com.obtetec.surucuekrani.Adapters.CustomItemClickListener;
import com.obtetec.surucuekrani.Model.OgrenciModel;
import com.obtetec.surucuekrani.MyApplication;
import com.obtetec.surucuekrani.R;
import com.obtetec.surucuekrani.Utility.HttpHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and lists are changed only on the UI thread. The two AsyncTask classes do the request and
 * parse the outer reply in doInBackground, then hand the inner data string to onPostExecute, which
 * applies the marks.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each pair shows only the button for the other choice: setUI hides the button of the active
     * mod or range, so pressing the visible one switches to it.
     */
    Button binisModu,inisModu,rangeEvOkul,rangeOkulEv;
    /**
     * This is the same view as mOgrenciRecyclerView; setUI replaces the LinearLayoutManager set on
     * it in onCreate with a StaggeredGridLayoutManager.
     */
    RecyclerView recycler_view;

    private RecyclerView mOgrenciRecyclerView;
    private AdapterOgrenci mAdapter;
    /**
     * Parallel to dataOgrenciler: index i holds the id of the student at adapter position i, so
     * indexOf on a server id gives the position to mark. Each setUI call rebuilds it.
     */
    private List<Integer> dataOgrencilerPositionById;
    /** The adapter's list; each model keeps its student's mark, so a row bound later shows it. */
    private List<OgrenciModel> dataOgrenciler;

    private int mod=1; // 1 binis, 2 inis
    private int range=1;// 1 ev/okul, 2 okul/ev
    /**
     * Column count for the StaggeredGridLayoutManager, set in onCreate: landscape gives 3 on a
     * tablet and 2 otherwise, portrait gives 1 on a phone and 2 on a tablet.
     */
    private int col=2;
    /**
     * Index into the stored sefers array and also the spinner position; an index past the array
     * end makes getJSONObject throw, and setUI catches that.
     */
    private int seciliSefer=0;

    /**
     * Card backgrounds for mark 1 and mark 2, used by setTrue, setFalse and the adapter's
     * onBindViewHolder.
     */
    private int trueColor= Color.parseColor("#e3c4ff8c");
    private int falseColor=Color.parseColor("#e3ff9a9a");

    //=== getAllStatus Task
    private getStatusTask mStatusTask = null;
    /**
     * Shared by both task classes: doInBackground writes it when a request or parse throws, and
     * onPostExecute reads it. A reply that parses but is not a success leaves the previous text in
     * place.
     */
    private String failMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recycler_view=  findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.scrollToPosition(0);
        recycler_view.setLayoutManager(llm);


        binisModu=findViewById(R.id.modBinis);
        inisModu=findViewById(R.id.modInis);
        rangeEvOkul=findViewById(R.id.rangeEvOkul);
        rangeOkulEv=findViewById(R.id.rangeOkulEv);
        LinearLayoutCompat btnGroup=findViewById(R.id.btnGroup);
        LinearLayoutCompat header=findViewById(R.id.header);
        NestedScrollView body=findViewById(R.id.body);

        // Rules are added to btnGroup's existing params and set back after the branch, so only the
        // orientation decides where the group sits.
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams)btnGroup.getLayoutParams();

        // In landscape the button group is pinned to the top right corner.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            col=isTablet(MainActivity.this) ? 3 : 2;

            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            // In portrait the group goes below the header, the header spans the full width and the
            // body is pushed down.
            col=!isTablet(MainActivity.this) ? 1 : 2;

            lp.addRule(RelativeLayout.BELOW, R.id.header);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // setMargins takes pixels, so this 5 and the 100 below are not scaled by screen
            // density.
            lp.setMargins(0, 5, 0, 0);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header.getLayoutParams();
            layoutParams.width=RelativeLayout.LayoutParams.MATCH_PARENT;
            header.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) body.getLayoutParams();
            bodyParams.setMargins(0,100,0,0);
            body.setLayoutParams(bodyParams);
        }


        btnGroup.setLayoutParams(lp);


        // Each of the four buttons only sets mod or range and calls setUI. New models start
        // unmarked, so marks already on screen are dropped until the fetch for the new pair
        // returns.
        binisModu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mod=1;
                setUI();
            }
        });
        inisModu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mod=2;
                setUI();
            }
        });

        rangeEvOkul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                range=1;
                setUI();
            }
        });


        rangeOkulEv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                range=2;
                setUI();
            }
        });
        // First build. If the stored data does not parse, setUI catches the exception and the list
        // stays empty.
        setUI();

    }

    /**
     * screenLayout packs several fields, so only the size bits, taken out with
     * SCREENLAYOUT_SIZE_MASK, are compared.
     */
    public boolean isTablet(Context context) {
        // Large and xlarge screens both count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Rebuilds the screen from the settings entry "data". It is called from onCreate, the mode and
     * range buttons, the trip spinner and a failed sendStatusTask, and it reuses nothing from the
     * previous build.
     */
    public void setUI(){
        String dataStr=MyApplication.settings.getString("data","");

        if (mod==1){
            binisModu.setVisibility(View.GONE);
            inisModu.setVisibility(View.VISIBLE);
        }else{
            inisModu.setVisibility(View.GONE);
            binisModu.setVisibility(View.VISIBLE);
        }

        if (range==1){
            rangeEvOkul.setVisibility(View.GONE);
            rangeOkulEv.setVisibility(View.VISIBLE);
        }else{
            rangeOkulEv.setVisibility(View.GONE);
            rangeEvOkul.setVisibility(View.VISIBLE);
        }

        // If the stored text is not a JSON object, or lacks a member read below, the catch at the
        // end ends the call. Nothing after the throw runs, getStatusAll included, but the button
        // visibility set above stays.
        try {


            JSONObject data=new JSONObject(dataStr);


            JSONArray sefers=data.getJSONArray("sefers");
            JSONObject sefer=sefers.getJSONObject(seciliSefer);

            final Spinner cmbSefer = findViewById(R.id.cmbSefer);
            final List<String> listName = new ArrayList<String>();
            final List<Integer> listPosition = new ArrayList<Integer>();

            // listPosition holds 0..n-1 in order, so listPosition.get(position) equals position;
            // each spinner name is that trip's seferAdi.
            for(int i=0;i<sefers.length();i++){
                JSONObject s=sefers.getJSONObject(i);
                listName.add( s.getString("seferAdi"));
                listPosition.add(i);
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    R.layout.seferspinner_item, listName);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cmbSefer.setAdapter(dataAdapter);

            if(cmbSefer.getSelectedItemPosition()!=seciliSefer){
                cmbSefer.setSelection(seciliSefer);
            }

            cmbSefer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // setUI installs a new adapter and listener each time, so without this check a
                    // selection event for the trip already shown could set off an endless chain of
                    // rebuilds.
                    if(cmbSefer.getSelectedItemPosition()!=seciliSefer){
                        seciliSefer=listPosition.get(position);
                        setUI();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    // Do nothing
                }

            });

            // Each entry wraps its student under "ogrenci". Every model starts unmarked
            // (currentDurum 0) and gets its mark from the fetch started at the end.
            JSONArray ogrenciler=sefer.getJSONArray("ogrenciler");
            // This local list shadows the field. The adapter subclass below reads the local, and
            // the field is pointed at the same list after the loop.
            List<OgrenciModel> dataOgrenciler=new ArrayList<>();
            dataOgrencilerPositionById=new ArrayList<>();
            for(int i=0;i<ogrenciler.length();i++){
                JSONObject s=ogrenciler.getJSONObject(i);
                JSONObject ogrenci=s.getJSONObject("ogrenci");
                OgrenciModel om=new OgrenciModel();
                om.id=ogrenci.getInt("id");
                om.adSoyad=ogrenci.getString("adSoyad");
                om.cinsiyet=ogrenci.getInt("cinsiyet");
                om.smsTelefon=ogrenci.getString("smsTelefon");
                om.currentDurum=0;
                dataOgrenciler.add(om);
                // Added in the same order as the models, which keeps index i of both lists on one
                // student.
                dataOgrencilerPositionById.add(ogrenci.getInt("id"));
            }
            this.dataOgrenciler=dataOgrenciler;


            this.mOgrenciRecyclerView= findViewById(R.id.recycler_view);

            // A tap goes to showConfirm with the tapped model and its adapter position.
            this.mAdapter = new AdapterOgrenci(MainActivity.this, dataOgrenciler, new CustomItemClickListener() {
                @Override
                public void onItemClick(OgrenciModel ogrenciModel, int position) {
                    showConfirm(ogrenciModel,position);
                    Log.w("Log",ogrenciModel.adSoyad);
                }
            }) {
                // Shows the mark kept on the model, also one that came before the row was laid out.
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                    super.onBindViewHolder(viewHolder, position);
                    AdapterOgrenci.MyHolder myHolder=(AdapterOgrenci.MyHolder) viewHolder;
                    myHolder.currentDurum=dataOgrenciler.get(position).currentDurum;
                    if(myHolder.currentDurum!=0) myHolder.card.setBackgroundColor(myHolder.currentDurum==1 ? trueColor : falseColor);
                }
            };

            this.mOgrenciRecyclerView.setAdapter(mAdapter);

            // Uses the column count chosen in onCreate; a new layout manager is made on every
            // rebuild.
            StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(col, StaggeredGridLayoutManager.VERTICAL);

            this.mOgrenciRecyclerView.setLayoutManager(mStaggeredLayoutManager);

            // Started last so that the id list and the adapter already exist when the reply is
            // applied; getStatusAll cancels any fetch still running for an earlier build.
            getStatusAll();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The mark is kept on the model and on the view holder. findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, for example one scrolled off screen. The
     * resulting exception is caught and logged; such a row shows the mark when it is bound.
     */
    private void setTrue(int position){
        try{
            dataOgrenciler.get(position).currentDurum=1;
            AdapterOgrenci.MyHolder myHolder;
            myHolder = (AdapterOgrenci.MyHolder)mOgrenciRecyclerView.findViewHolderForAdapterPosition(position);
            myHolder.currentDurum=1;
            myHolder.card.setBackgroundColor(trueColor);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same as setTrue with mark 2 and falseColor, and the same caught exception for a row that is
     * not laid out.
     */
    private void setFalse(int position){
        try{
            dataOgrenciler.get(position).currentDurum=2;
            AdapterOgrenci.MyHolder myHolder;
            myHolder = (AdapterOgrenci.MyHolder)mOgrenciRecyclerView.findViewHolderForAdapterPosition(position);
            myHolder.currentDurum=2;
            myHolder.card.setBackgroundColor(falseColor);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The check reads the mark on the tapped row's view holder. A row marked 1 or 2 gets only an
     * information dialog; an unmarked row gets the three-button choice. A cinsiyet of 1 picks one
     * of the two images.
     */
    private void showConfirm(final OgrenciModel ogrenci, final int position){
        AdapterOgrenci.MyHolder myHolder;
        myHolder = (AdapterOgrenci.MyHolder)mOgrenciRecyclerView.findViewHolderForAdapterPosition(position);
        if(myHolder.currentDurum!=0){
            final SweetAlertDialog dialogBindiOk = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)

                    .setCustomImage(ogrenci.cinsiyet==1 ? R.drawable.ogrenci_bayan : R.drawable.ogrenci_bay)
                    .setTitleText(ogrenci.adSoyad)
                    .setContentText("Zaten işlem yapılmış")
                    .setConfirmText("KAPAT");

            dialogBindiOk.show();
        }else {
            String smsTel = ogrenci.smsTelefon;
            // Only a ten-character number is reformatted, for example 1234567890 becomes 0 (123)
            // 456 78 90; any other length is shown as stored.
            if (smsTel.length() == 10)
                smsTel = "0 (" + smsTel.substring(0, 3) + ") " + smsTel.substring(3, 6) + " " + smsTel.substring(6, 8) + " " + smsTel.substring(8, 10);

            // Confirm records mark 1, cancel records mark 2 and the neutral button only closes.
            // The texts follow mod: the dlgBindi and dlgBinmedi strings for mod 1, dlgIndi and
            // dlgGdIndi otherwise.
            SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)

                    .setCustomImage(ogrenci.cinsiyet == 1 ? R.drawable.ogrenci_bayan : R.drawable.ogrenci_bay)
                    .setTitleText(ogrenci.adSoyad)
                    .setContentText(smsTel)
                    .setConfirmText(getString(mod == 1 ? R.string.dlgBindi : R.string.dlgIndi))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            final SweetAlertDialog dialogBindiOk = new SweetAlertDialog(MainActivity.this,SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(mod == 1 ? R.string.dlgBindi : R.string.dlgIndi) + " !")
                                    .setContentText(ogrenci.adSoyad)
                                    .hideConfirmButton();
                            dialogBindiOk.show();
                            // The card is coloured before the server answers. If sendStatusTask
                            // fails it calls setUI, which rebuilds the list and fetches again, so
                            // the card then shows the server's marks.
                            setTrue(position);
                            setStatus(ogrenci.id,1);
                            // Closes the result dialog after 2400 ms; onTick is empty, so the 800
                            // ms interval has no visible effect.
                            new CountDownTimer(2400, 800) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    dialogBindiOk.dismissWithAnimation();
                                }
                            }.start();
                        }
                    })
                    .setCancelText(getString(mod == 1 ? R.string.dlgBinmedi : R.string.dlgGdIndi))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            final SweetAlertDialog dialogBinmediOk = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getString(mod == 1 ? R.string.dlgBinmedi : R.string.dlgGdIndi) + " !")
                                    .setContentText(ogrenci.adSoyad)
                                    .hideConfirmButton();
                            dialogBinmediOk.show();
                            // Same sequence as the confirm branch, but with mark 2 and the red
                            // colour.
                            setFalse(position);
                            setStatus(ogrenci.id,2);
                            new CountDownTimer(2400, 800) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    dialogBinmediOk.dismissWithAnimation();
                                }
                            }.start();

                        }
                    }).setNeutralButton(getString(R.string.dlgKapat), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });


            dialog.show();

            // The buttons are looked up after show(), once the dialog's layout exists; the ids
            // come from the SweetAlert library's layout.
            Button cancelButton=dialog.getWindow().getDecorView().findViewById(R.id.cancel_button);
            cancelButton.setBackgroundResource(R.drawable.red_button_background);

            Button confirmButton=dialog.getWindow().getDecorView().findViewById(R.id.confirm_button);
            confirmButton.setBackgroundResource(R.drawable.green_button_background);
        }
    }


    /**
     * Lets only one status fetch run at a time. A call made while a fetch is running cancels it,
     * so only the marks of the current mode and range are applied. mStatusTask is cleared in
     * onPostExecute and, while it is still this task, in onCancelled.
     */
    private void getStatusAll(){
        if (mStatusTask != null) {
            mStatusTask.cancel(true);
        }
        mStatusTask = new getStatusTask(mod,range);
        mStatusTask.execute((Void) null);

    }

    /**
     * Each call starts its own sendStatusTask with mod and range as they are now. These tasks are
     * not tracked or cancelled, so several can run at once and finish in any order.
     */
    private void setStatus(int ogrenci_id,int status){
        Log.w("setStatus","ogrenci_id : "+ogrenci_id+" status:"+status);
        sendStatusTask mSendStatusTask = new sendStatusTask(mod,range,status,ogrenci_id);
        mSendStatusTask.execute((Void) null);

    }

    /**
     * For each row the server id is turned into a position through the parallel id list. With ids
     * [7, 12, 30], the row {ogrenci_id: 12, durum: 2} gives position 1 and calls setFalse(1); an
     * id not in the list is skipped.
     */
    private void sonDurumlarParser(JSONObject data) throws JSONException {
        JSONArray sonDurumlar=data.getJSONArray("sonDurumlar");
        for(int i=0;i<sonDurumlar.length();i++){

            JSONObject row=sonDurumlar.getJSONObject(i);

            int ogrenci_id=row.getInt("ogrenci_id");
            int durum=row.getInt("durum");

            int position=-1;
            // If an id appears twice, indexOf returns only its first position, so only that card
            // is marked.
            if(dataOgrencilerPositionById.contains(ogrenci_id)){
                position=dataOgrencilerPositionById.indexOf(ogrenci_id);
            }

            if(position>-1){
                // durum values other than 1 and 2 leave the card unchanged; this method only sets
                // marks and never clears them.
                if(durum==1){
                    setTrue(position);
                }
                if(durum==2){
                    setFalse(position);
                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    /**
     * Posts one mark for one student. The four final fields are copied at creation, so a later
     * change of the activity's mod or range does not alter the request, and onPostExecute compares
     * them with the activity's current values.
     */
    public class sendStatusTask extends AsyncTask<Void, Void, Boolean> {
        private final int mod;
        private final int range;
        private final int status;
        private final int ogrenci_id;
        private String lastData;

        sendStatusTask(int mod,int range,int status,int ogrenci_id) {
            this.mod=mod;
            this.range=range;
            this.status=status;
            this.ogrenci_id=ogrenci_id;
        }

        /**
         * Runs off the UI thread and touches no views. It returns true only for a reply whose
         * status member is exactly "success".
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean b = false;
            HttpHandler sh = new HttpHandler(MainActivity.this.getApplicationContext());
            try {
                // Credentials are read from settings for each request and URL-encoded. The int
                // fields are appended as they are, for example
                // "&mod=1&range=2&status=1&ogrenci_id=12".
                String mEmail=MyApplication.settings.getString("loginUser","");
                String mPassword=MyApplication.settings.getString("loginPassword","");

                // Making a request to url and getting response
                String jsonStr = sh.postRequest("https://service.example/api/surucuekrani/status", "username=" + URLEncoder.encode(mEmail, "UTF-8") + "&password=" + URLEncoder.encode(mPassword, "UTF-8")+"&mod="+mod+"&range="+range
                        +"&status="+status+"&ogrenci_id="+ogrenci_id,"");
                Log.w("setStatus background","ogrenci_id : "+ogrenci_id+" status:"+status);

                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        // This local status shadows the field; the request above was built
                        // earlier, so it used the field.
                        String status="",message="",data="";

                        if (jsonObj.has("status")) {
                            status = jsonObj.getString("status");
                        }
                        if (jsonObj.has("message")) {
                            message = jsonObj.getString("message");
                        }
                        // A missing data member leaves the string empty, and onPostExecute then
                        // skips the parse.
                        if (jsonObj.has("data")) {
                            data = jsonObj.getString("data");
                        }

                        if(status.equals("success")){
                            b = true;
                            lastData=data;
                        }else{
                            b = false;
                            lastData="";
                        }
                    } catch (final JSONException e) {
                        // Failures, including a request that throws, end with false, which makes
                        // onPostExecute show this text and rebuild.
                        failMessage= "Serverda çalışma var.Lütfen daha sonra tekrar deneyiniz.";
                        e.printStackTrace();
                        b = false;
                    }
                } else {
                    b = false;
                }

            } catch(Exception e){
                e.printStackTrace();
                failMessage= "Serverda çalışma var.Lütfen daha sonra tekrar deneyiniz.";
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                // The "data" member is itself a JSON string holding sonDurumlar, so it is parsed a
                // second time here on the UI thread. It holds this task's mode and range, so it is
                // not applied to a list rebuilt for another one meanwhile.
                if(!lastData.isEmpty() && mod==MainActivity.this.mod && range==MainActivity.this.range) {
                    try {
                        JSONObject data=new JSONObject(lastData);
                        sonDurumlarParser(data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // The mark was not recorded: the driver is told, and the list is loaded again so
                // that the card loses the colour that it was given before the reply.
                new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Kaydedilemedi")
                        .setContentText(failMessage)
                        .show();
                setUI();
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Fetches the marks already recorded for one mod and range. Only the instance in mStatusTask
     * is tracked, and getStatusAll cancels it before starting another.
     */
    public class getStatusTask extends AsyncTask<Void, Void, Boolean> {
        private final int mod;
        private final int range;
        private String lastData;

        getStatusTask(int mod,int range) {
            this.mod=mod;
            this.range=range;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean b = false;
            HttpHandler sh = new HttpHandler(MainActivity.this.getApplicationContext());
            try {
                // Same request form as sendStatusTask without status and ogrenci_id; onPostExecute
                // expects the reply's data to hold sonDurumlar.
                String mEmail=MyApplication.settings.getString("loginUser","");
                String mPassword=MyApplication.settings.getString("loginPassword","");

                // Making a request to url and getting response
                String jsonStr = sh.postRequest("https://service.example/api/surucuekrani/last", "username=" + URLEncoder.encode(mEmail, "UTF-8") + "&password=" + URLEncoder.encode(mPassword, "UTF-8")+"&mod="+mod+"&range="+range,"");
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        String status="",message="",data="";

                        if (jsonObj.has("status")) {
                            status = jsonObj.getString("status");
                        }
                        if (jsonObj.has("message")) {
                            message = jsonObj.getString("message");
                        }
                        if (jsonObj.has("data")) {
                            data = jsonObj.getString("data");
                        }

                        if(status.equals("success")){
                            b = true;
                            lastData=data;
                        }else{
                            b = false;
                            lastData="";
                        }
                    } catch (final JSONException e) {
                        failMessage= "Serverda çalışma var.Lütfen daha sonra tekrar deneyiniz.";
                        e.printStackTrace();
                        b = false;
                    }
                } else {
                    b = false;
                }

            } catch(Exception e){
                e.printStackTrace();
                failMessage= "Serverda çalışma var.Lütfen daha sonra tekrar deneyiniz.";
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared before applying, so a later getStatusAll does not cancel a task that has
            // already finished.
            mStatusTask = null;
            if (success) {
                // No mod or range check is needed here: a task replaced by getStatusAll has been
                // cancelled, and AsyncTask then calls onCancelled instead of onPostExecute.
                if(!lastData.isEmpty()) {
                    try {
                        JSONObject data=new JSONObject(lastData);
                        sonDurumlarParser(data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                if(!failMessage.isEmpty()) {

                }
            }
        }

        @Override
        protected void onCancelled() {
            // getStatusAll assigns the new task right after cancelling this one, and onCancelled
            // runs later on the UI thread, so without this check the newer task's reference would
            // be cleared.
            if (mStatusTask == this) {
                mStatusTask = null;
            }
        }
    }
}
