/*
 * Checks PrettyDate's Turkish relative-time text for dates a given number of seconds before the
 * real clock, from now up to years.
 */
package com.obtetec.surucuekrani.Utility;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class PrettyDateTest {

    static String once(long saniye) {
        return new PrettyDate(new Date(System.currentTimeMillis() - saniye * 1000)).toString();
    }

    @Test
    public void turkceGoreliZaman() {
        long gun = 24 * 60 * 60;
        assertEquals("şimdi", once(2));
        // A negative count gives a future date, which is expected to read as şimdi, like a date
        // two seconds ago.
        assertEquals("şimdi", once(-100));
        assertEquals("30 saniye önce", once(30));
        // Counts are whole units rounded down in these cases: 5 min 30 s gives 5 dakika, 15 days
        // gives 2 hafta and 100 days gives 3 ay.
        assertEquals("5 dakika önce", once(5 * 60 + 30));
        assertEquals("1 saat önce", once(60 * 60 + 100));
        assertEquals("3 saat önce", once(3 * 60 * 60 + 100));
        assertEquals("dün", once(gun + 100));
        assertEquals("3 gün önce", once(3 * gun + 100));
        assertEquals("Geçen hafta", once(10 * gun));
        assertEquals("2 hafta önce", once(15 * gun));
        assertEquals("Geçen ay", once(40 * gun));
        assertEquals("3 ay önce", once(100 * gun));
        assertEquals("Geçen yıl", once(400 * gun));
        assertEquals("2 yıl önce", once(800 * gun));
    }
}
