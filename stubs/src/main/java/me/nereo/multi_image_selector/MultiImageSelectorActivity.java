// Stand-in for multi_image_selector's MultiImageSelectorActivity (me.nereo.multi_image_selector): lists the device's
// images and returns the tapped one's file path in "select_result" (single selection).
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The starting intent's extras are not read, unlike the library, which takes select mode,
        // count and camera option from them.
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) paths.add(cursor.getString(0));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> selected = new ArrayList<>();
            selected.add(paths.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
            finish();
        });
        setContentView(list);
    }
}
