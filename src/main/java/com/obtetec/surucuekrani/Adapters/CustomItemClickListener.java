/*
 * Callback that AdapterOgrenci calls with the tapped row's OgrenciModel and its adapter position.
 */
package com.obtetec.surucuekrani.Adapters;

import com.obtetec.surucuekrani.Model.OgrenciModel;

public interface CustomItemClickListener {
    public void onItemClick(OgrenciModel ogrenci , int position);
}
