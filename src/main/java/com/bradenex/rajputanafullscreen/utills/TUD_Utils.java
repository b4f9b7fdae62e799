package com.bradenex.rajputanafullscreen.utills;

import android.database.Cursor;
import android.provider.MediaStore;

import com.bradenex.rajputanafullscreen.TUD_MediaObject;

import java.util.ArrayList;
import java.util.List;

public class TUD_Utils {

    /**
     * One media object a row of the cursor, from the row's _data, in the cursor's order.
     */
    public static List<TUD_MediaObject> extractMediaList(Cursor cursor, TUD_MediaType type) {
        List<TUD_MediaObject> list = new ArrayList<>();
        int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext())
            list.add(new TUD_MediaObject(cursor.getString(dataColumn), type));
        return list;
    }
}
