/*
 * Checks MainActivity end to end under Robolectric. Each test writes the login, the trips JSON and
 * the address of a newly started SurucuEkraniSunucu into the settings, then opens the activity. It
 * then acts on the trip spinner, the mode and direction buttons and the student cards. Network
 * work runs on AsyncTask's pool, so every step that reaches the server is followed by bekle before
 * any result is read. Marks are checked both as card colours through renk and as server entries
 * through durum, keyed by username, mod, range and student id.
 */
package com.obtetec.surucuekrani.Activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtetec.surucuekrani.Adapters.AdapterOgrenci;
import com.obtetec.surucuekrani.MyApplication;
import com.obtetec.surucuekrani.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import sunucu.SurucuEkraniSunucu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Two trips: the first holds students 7 and 8 (cinsiyet 1 and 0), the second holds student 9;
     * the first phone number has no leading 0 and the second has one, which the card tests tell
     * apart.
     */
    static final String VERI = "{\"sefers\":[{\"seferAdi\":\"Sabah\",\"ogrenciler\":["
            + "{\"ogrenci\":{\"id\":7,\"adSoyad\":\"Ayşe Kaya\",\"cinsiyet\":1,\"smsTelefon\":\"5321234567\"}},"
            + "{\"ogrenci\":{\"id\":8,\"adSoyad\":\"Ali Can\",\"cinsiyet\":0,\"smsTelefon\":\"05339876543\"}}]},"
            + "{\"seferAdi\":\"Akşam\",\"ogrenciler\":["
            + "{\"ogrenci\":{\"id\":9,\"adSoyad\":\"Zeynep Ak\",\"cinsiyet\":1,\"smsTelefon\":\"5051112233\"}}]}]}";

    SurucuEkraniSunucu sunucu;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server on a free port, so marks from one test never reach another.
        sunucu = new SurucuEkraniSunucu(0);
        ayarla(VERI);
    }

    @After
    public void tearDown() {
        sunucu.durdur();
    }

    void ayarla(String data) {
        // commit() is synchronous, so the settings are in place before ac() creates the activity;
        // serverUrl sends HttpHandler's requests to this test's server.
        MyApplication.settings.edit().putString("loginUser", "surucu").putString("loginPassword", "1234")
                .putString("data", data).putString("serverUrl", "http://127.0.0.1:" + sunucu.port()).commit();
    }

    void ac() throws InterruptedException {
        activity = baslat();
    }

    /** Starts MainActivity and waits for the marks that it loads. */
    static MainActivity baslat() throws InterruptedException {
        // setup() runs create, start, postCreate, resume and visible in one go.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bekle();
        return activity;
    }

    /** Waits until no AsyncTask runs, then runs what they posted to the main looper. */
    static void bekle() throws InterruptedException {
        // The cast relies on AsyncTask.THREAD_POOL_EXECUTOR being a ThreadPoolExecutor, whose
        // active count and queue show the background work still pending.
        ThreadPoolExecutor havuz = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            // Sleeping first gives a task just handed to the pool time to show as active; idling
            // inside the loop delivers each finished task's result, which may start another task
            // that the next check then sees.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (havuz.getActiveCount() > 0 || !havuz.getQueue().isEmpty());
        // A final idle runs whatever the last task posted after the loop's own idle had already
        // passed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tikla(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        bekle();
    }

    RecyclerView liste() {
        return activity.findViewById(R.id.recycler_view);
    }

    AdapterOgrenci.MyHolder kart(int i) {
        return (AdapterOgrenci.MyHolder) liste().findViewHolderForAdapterPosition(i);
    }

    /** 1 green, 2 red, 0 unmarked: the colour that the card shows. */
    int renk(int i) {
        Drawable d = kart(i).card.getBackground();
        int c = d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
        // parseColor reads the eight hex digits as alpha then RGB, so the green gives 1 and the
        // red gives 2; a missing or other colour gives 0.
        return c == Color.parseColor("#e3c4ff8c") ? 1 : c == Color.parseColor("#e3ff9a9a") ? 2 : 0;
    }

    Dialog kartDiyalogu(int i) {
        kart(i).itemView.performClick();
        // Idling lets the click's posted work show the dialog before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static String metin(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void acilis_seferleriVeOgrenciKartlariniGosterir() throws Exception {
        ac();
        Spinner cmbSefer = activity.findViewById(R.id.cmbSefer);
        // The spinner lists the trip names in JSON order, and the list starts on the first trip's
        // two students.
        assertEquals(2, cmbSefer.getAdapter().getCount());
        assertEquals("Sabah", cmbSefer.getAdapter().getItem(0));
        assertEquals("Akşam", cmbSefer.getAdapter().getItem(1));
        assertEquals(2, liste().getAdapter().getItemCount());
        View kart = kart(0).itemView;
        // Sequence numbers start at 1; the stored ten-digit number is shown with a leading 0 and
        // grouped as 0 (532) 123 45 67.
        assertEquals("1", metin(kart, R.id.siraNo));
        assertEquals("Ayşe Kaya", metin(kart, R.id.ogrenciAdSoyad));
        assertEquals("0 (532) 123 45 67", metin(kart, R.id.telefonNo));
        // cinsiyet 1 picks ogrenci_bayan and cinsiyet 0 picks ogrenci_bay.
        assertEquals(R.drawable.ogrenci_bayan, shadowOf(kart(0).fotograf.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ogrenci_bay, shadowOf(kart(1).fotograf.getDrawable()).getCreatedFromResId());
        assertEquals("2", metin(kart(1).itemView, R.id.siraNo));
        // One column by default, against three in the xlarge-land case below.
        assertEquals(1, ((StaggeredGridLayoutManager) liste().getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void yatayTablet_ucSutun() throws Exception {
        ac();
        assertEquals(3, ((StaggeredGridLayoutManager) liste().getLayoutManager()).getSpanCount());
    }

    @Test
    public void bozukVeri_listesizAcilir() throws Exception {
        // Unparsable data must not crash the activity; it opens with no adapter set on the list.
        ayarla("{bozuk");
        ac();
        assertNull(liste().getAdapter());
    }

    @Test
    public void seferSecimi_listeyiYenidenKurar() throws Exception {
        ac();
        ((Spinner) activity.findViewById(R.id.cmbSefer)).setSelection(1);
        // Selecting position 1 rebuilds the list for the second trip, which has one student.
        bekle();
        assertEquals(1, liste().getAdapter().getItemCount());
        assertEquals("Zeynep Ak", metin(kart(0).itemView, R.id.ogrenciAdSoyad));
    }

    @Test
    public void kartaDokunma_ogrenciDiyalogunuAcar() throws Exception {
        ac();
        Dialog d = kartDiyalogu(0);
        assertTrue(d.isShowing());
        assertEquals("Ayşe Kaya", metin(d.getWindow().getDecorView(), R.id.title_text));
        assertEquals("0 (532) 123 45 67", metin(d.getWindow().getDecorView(), R.id.content_text));
        assertEquals("Bindi", metin(d.getWindow().getDecorView(), R.id.confirm_button));
        assertEquals("Binmedi", metin(d.getWindow().getDecorView(), R.id.cancel_button));
        assertEquals("Kapat", metin(d.getWindow().getDecorView(), R.id.neutral_button));
        // In the default mode the confirm and cancel buttons read Bindi and Binmedi, and their
        // backgrounds are the green and red drawables.
        assertEquals(R.drawable.green_button_background,
                shadowOf(d.findViewById(R.id.confirm_button).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.red_button_background,
                shadowOf(d.findViewById(R.id.cancel_button).getBackground()).getCreatedFromResId());
    }

    @Test
    public void onay_kartYesilSunucuyaDurum1() throws Exception {
        ac();
        kartDiyalogu(0).findViewById(R.id.confirm_button).performClick();
        // The card turns green at once, before bekle lets the send reach the server, and it is
        // still green after the reply.
        assertEquals(1, renk(0));
        Dialog basari = ShadowDialog.getLatestDialog();
        assertTrue(basari.isShowing());
        bekle();
        // The defaults are mod 1 and range 1, and student 7 is the first card.
        assertEquals(Integer.valueOf(1), sunucu.durum("surucu", 1, 1, 7));
        assertEquals(1, renk(0));
        // The success dialog is gone once three seconds of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(basari.isShowing());
        // A card that already has a mark opens its dialog with Zaten işlem yapılmış as the content
        // in place of the phone number.
        assertEquals("Zaten işlem yapılmış", metin(kartDiyalogu(0).getWindow().getDecorView(), R.id.content_text));
    }

    @Test
    public void iptal_kartKirmiziSunucuyaDurum2() throws Exception {
        ac();
        kartDiyalogu(1).findViewById(R.id.cancel_button).performClick();
        // Cancel marks the second card red (2) and shows a dialog, while the first card stays
        // unmarked.
        assertEquals(2, renk(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bekle();
        assertEquals(Integer.valueOf(2), sunucu.durum("surucu", 1, 1, 8));
        assertEquals(0, renk(0));
    }

    @Test
    public void modDugmesi_modunIsaretleriniYukler() throws Exception {
        ac();
        // Only one button of each mode pair is visible; with modBinis hidden the default mode is
        // active, and pressing modInis swaps the two.
        assertEquals(View.GONE, activity.findViewById(R.id.modBinis).getVisibility());
        tikla(R.id.modInis);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.modBinis).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.modInis).getVisibility());
        // In mode 2 the confirm button reads İndi, and the mark it sends is stored under mod 2.
        assertEquals("İndi", metin(kartDiyalogu(0).getWindow().getDecorView(), R.id.confirm_button));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        bekle();
        assertEquals(Integer.valueOf(1), sunucu.durum("surucu", 2, 1, 7));
        tikla(R.id.modBinis);
        // Marks are kept per mode: switching back to mode 1 shows the first card unmarked, and
        // switching again reloads its green mark.
        assertEquals(0, renk(0));
        tikla(R.id.modInis);
        assertEquals(1, renk(0));
        // A fetch or a send still running when the mode changes again leaves the new list alone.
        activity.findViewById(R.id.modBinis).performClick();
        // The previous switch was clicked without waiting, so its fetch can still be running when
        // this one starts; the card must end with mode 2's green.
        tikla(R.id.modInis);
        assertEquals(1, renk(0));
        // The cancel's send is left running while mode 1 loads, and card 0 must still show mode
        // 1's unmarked state.
        kartDiyalogu(1).findViewById(R.id.cancel_button).performClick();
        tikla(R.id.modBinis);
        assertEquals(0, renk(0));
    }

    @Test
    public void yonDugmesi_yonunIsaretleriniYukler() throws Exception {
        ac();
        assertEquals(View.GONE, activity.findViewById(R.id.rangeEvOkul).getVisibility());
        // rangeOkulEv switches to range 2 and shows rangeEvOkul in its place.
        tikla(R.id.rangeOkulEv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rangeEvOkul).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rangeOkulEv).getVisibility());
        kartDiyalogu(1).findViewById(R.id.cancel_button).performClick();
        bekle();
        assertEquals(Integer.valueOf(2), sunucu.durum("surucu", 1, 2, 8));
        // The mark is stored under range 2 only; range 1 has no entry for student 8.
        assertNull(sunucu.durum("surucu", 1, 1, 8));
        tikla(R.id.rangeEvOkul);
        assertEquals(0, renk(1));
        tikla(R.id.rangeOkulEv);
        // Range 2's red mark comes back after switching away and back, so it is reloaded from the
        // server.
        assertEquals(2, renk(1));
    }

    @Test
    public void acilis_sunucudakiIsaretleriYukler() throws Exception {
        ac();
        kartDiyalogu(0).findViewById(R.id.confirm_button).performClick();
        bekle();
        // The marks come before the first layout.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        bekle();
        activity = c.start().resume().visible().get();
        assertEquals(1, renk(0));
        assertEquals(0, renk(1));
        assertEquals("Zaten işlem yapılmış", metin(kartDiyalogu(0).getWindow().getDecorView(), R.id.content_text));
    }

    @Test
    public void sunucuYok_kartlarIsaretsizKalir() throws Exception {
        ac();
        kartDiyalogu(0).findViewById(R.id.confirm_button).performClick();
        bekle();
        // With the server stopped, the reopened activity gets no reply to its fetch, and its send
        // fails.
        sunucu.durdur();
        ac();
        // The list still comes from the stored data, so both cards appear, but no marks are shown.
        assertEquals(2, liste().getAdapter().getItemCount());
        assertEquals(0, renk(0));
        kartDiyalogu(1).findViewById(R.id.cancel_button).performClick();
        bekle();
        // A failed send shows the Kaydedilemedi dialog and leaves the card unmarked.
        assertEquals("Kaydedilemedi", metin(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text));
        assertEquals(0, renk(1));
    }

    @Test
    public void kart_yenidenBaglanmaVeKaldirildiktanSonraDokunma() throws Exception {
        ac();
        AdapterOgrenci.MyHolder kart = kart(0);
        ((AdapterOgrenci) liste().getAdapter()).bindViewHolder(kart, 1);
        assertEquals(R.drawable.ogrenci_bay, shadowOf(kart.fotograf.getDrawable()).getCreatedFromResId());
        assertEquals("05339876543", metin(kart.itemView, R.id.telefonNo));
        tikla(R.id.rangeOkulEv);
        // After the direction switch rebuilds the list, tapping the held-over holder must open no
        // dialog.
        kart.itemView.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
