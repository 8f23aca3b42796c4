package com.sysato.kankan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataProviderTest {

    @Test
    public void searchRecordsRoundTripThroughTheManifestProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("key_word", "功夫");
        values.put("search_num", 1);
        assertTrue(resolver.insert(UserDataProvider.searchRecordUri, values) != null);

        Cursor cursor = resolver.query(UserDataProvider.searchRecordUri, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("功夫", cursor.getString(cursor.getColumnIndex("key_word")));
        cursor.close();

        assertEquals(1, resolver.delete(UserDataProvider.searchRecordUri, "key_word=?", new String[] {"功夫"}));
    }
}
