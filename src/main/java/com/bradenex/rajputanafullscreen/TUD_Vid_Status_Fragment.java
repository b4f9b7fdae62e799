/*
 * Builds its list by reflection over the generated R.raw class, so each raw resource appears under
 * its field name and no hand-kept list exists. A tap also sets two TUD_Utills flags before the
 * player starts.
 */
package com.bradenex.rajputanafullscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Lists the videos bundled in res/raw. A tap hands the raw name to the player through vdoName.
 */
public class TUD_Vid_Status_Fragment extends Fragment {
    public static String vdoName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.tud_fragment_status, container, false);
        final ArrayList<String> names = new ArrayList<>();
        // Class.getFields promises no order, but the click handler indexes this same list, so a
        // position and its name always agree.
        for (Field field : R.raw.class.getFields())
            names.add(field.getName());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vdoName = names.get(position);
                // These flags are set before the start so that the player takes the raw resource
                // rather than a folder path.
                TUD_Utills.isHome = true;
                TUD_Utills.isFromVdoFolder = false;
                startActivity(new Intent(getActivity(), TUD_PlayVideoActivity.class));
            }
        });
        return listView;
    }
}
