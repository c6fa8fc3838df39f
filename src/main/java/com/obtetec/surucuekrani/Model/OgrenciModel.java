/*
 * Public fields for one row; AdapterOgrenci shows adSoyad and smsTelefon, and cinsiyet 1 selects
 * the ogrenci_bayan image.
 */
package com.obtetec.surucuekrani.Model;

public class OgrenciModel {
    public String adSoyad;
    public int id;
    public int currentDurum=0;
    public int cinsiyet=0;
    public String smsTelefon;
}
