/*
 * Drives the whole app under Robolectric against a live SurucuEkraniSunucu and prints what a
 * driver would see, with no assertions. It reuses MainActivityTest's static baslat and bekle to
 * open the activity and wait for its background fetches and sends, and its own kart, metin and yaz
 * helpers to read the cards. The server object outlives both activities, so the marks sent from
 * the first activity are the ones the second one loads.
 */
package com.obtetec.surucuekrani.Activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtetec.surucuekrani.Adapters.AdapterOgrenci;
import com.obtetec.surucuekrani.MyApplication;
import com.obtetec.surucuekrani.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import sunucu.SurucuEkraniSunucu;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (mvn test -Pbaslat [-Dveri=file.json]): starts the stubs/ server on a free local
 * port, puts the login, the data file and serverUrl into the settings, opens MainActivity as
 * Android would and prints the trips and cards; taps the first card (confirm) and the second
 * (cancel), opens the app again so that it loads the server's marks, prints them and writes the
 * screen to target/ekran.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Baslat {

    @Test
    public void baslat() throws Exception {
        // Port 0 lets the system pick a free port; port() then reports the chosen one, which goes
        // into serverUrl.
        SurucuEkraniSunucu sunucu = new SurucuEkraniSunucu(0);
        // The trips JSON is read as UTF-8 from the file named by the veri system property and
        // stored unchanged under data.
        String veri = new String(Files.readAllBytes(Paths.get(System.getProperty("veri"))), "UTF-8");
        // commit() writes synchronously, so MainActivity finds the login, data and serverUrl when
        // it is created just below.
        MyApplication.settings.edit().putString("loginUser", "surucu").putString("loginPassword", "1234")
                .putString("data", veri).putString("serverUrl", "http://127.0.0.1:" + sunucu.port()).commit();

        MainActivity activity = MainActivityTest.baslat();
        Spinner cmbSefer = activity.findViewById(R.id.cmbSefer);
        for (int i = 0; i < cmbSefer.getCount(); i++) System.out.println("Sefer: " + cmbSefer.getItemAtPosition(i));
        yaz(activity);

        // Pass 0 taps the first card and presses confirm; pass 1 taps the second card and presses
        // cancel.
        for (int i = 0; i < 2; i++) {
            kart(activity, i).itemView.performClick();
            // Idling the main looper lets the click show its dialog before getLatestDialog reads
            // it.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            System.out.println("Diyalog: " + metin(d.findViewById(R.id.title_text)) + " / " + metin(d.findViewById(R.id.content_text))
                    + " -> " + metin(d.findViewById(i == 0 ? R.id.confirm_button : R.id.cancel_button)));
            d.findViewById(i == 0 ? R.id.confirm_button : R.id.cancel_button).performClick();
            // Waits for the send to finish, so the mark is stored on the server before the app is
            // reopened.
            MainActivityTest.bekle();
        }

        System.out.println("Uygulama yeniden açıldı, işaretler sunucudan:");
        // A new activity starts with new cards, so any colours it prints come from the marks it
        // fetched from the same server.
        activity = MainActivityTest.baslat();
        yaz(activity);
        View ekran = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size in full ARGB, so the cards' translucent
        // colours are kept.
        Bitmap bitmap = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
        ekran.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream png = new FileOutputStream("target/ekran.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Ekran: target/ekran.png");
        sunucu.durdur();
    }

    static AdapterOgrenci.MyHolder kart(MainActivity activity, int i) {
        RecyclerView liste = activity.findViewById(R.id.recycler_view);
        return (AdapterOgrenci.MyHolder) liste.findViewHolderForAdapterPosition(i);
    }

    static String metin(View v) {
        return ((TextView) v).getText().toString();
    }

    static void yaz(MainActivity activity) {
        RecyclerView liste = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < liste.getAdapter().getItemCount(); i++) {
            AdapterOgrenci.MyHolder kart = kart(activity, i);
            // A card with no ColorDrawable background counts as colour 0, which is printed as
            // unmarked.
            int renk = kart.card.getBackground() instanceof ColorDrawable ? ((ColorDrawable) kart.card.getBackground()).getColor() : 0;
            // The int literal 0xe3c4ff8c equals Color.parseColor("#e3c4ff8c"), the green that
            // MainActivityTest maps to mark 1; any other non-zero colour is printed as red.
            String isaret = renk == 0 ? "yok" : renk == 0xe3c4ff8c ? "yeşil" : "kırmızı";
            System.out.println(metin(kart.siraNo) + ". " + metin(kart.ogrenciAdSoyad) + "  " + metin(kart.telefonNo) + "  işaret: " + isaret);
        }
    }
}
