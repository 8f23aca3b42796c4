/*
 * Fetches the site scripts for video 201 from the API. It runs the second site's script to get its
 * media URLs, headers and durations, then resolves the URL left pending into the same result. It
 * also checks that a script whose media host fails returns null from the synchronous runScript.
 */
package com.bravovio.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.sysato.kankan.StandIns;
import com.sysato.kankan.service.KankanApi;
import com.sysato.kankan.service.types.SiteSourceItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptUtilsTest {

    @Test
    public void aScriptFromTheApiYieldsUrlsAndAPendingUrlGetsResolved() throws Exception {
        // The returned address is the host the scripts build their media URLs on, used for the
        // expected values below.
        String address = StandIns.api();
        SiteSourceItem[] sites = new KankanApi().getMp4Script(1, 201, 0, false).entries;
        assertEquals("siteb", sites[1].source);
        List<Object> results = new ArrayList<Object>();
        List<Bundle> bundles = new ArrayList<Bundle>();
        ScriptCallback callback = new ScriptCallback() {
            @Override
            public boolean onScriptFinished(ScriptResult result, Bundle bundle) {
                bundles.add(bundle);
                // Returning the result of add reports true to the caller, and each result is
                // appended in the order it arrives.
                return results.add(result);
            }

            @Override
            public boolean onUrlFinished(String url, Bundle bundle) {
                bundles.add(bundle);
                return results.add(url);
            }
        };
        Bundle bundle = new Bundle();
        ScriptUtils.runScript(sites[1].script, false, callback, bundle);
        StandIns.idleUntil(() -> !results.isEmpty());
        ScriptResult result = (ScriptResult) results.get(0);
        String media = "http://" + address + "/media/siteb/201/0/";
        // The second URL is left as the "{{PENDING}}" marker, with a duration slot for each URL
        // and the headers given as name-value pairs.
        assertArrayEquals(new String[] {media + "0.mp4", "{{PENDING}}"}, result.urls);
        assertEquals(2, result.durations.length);
        assertArrayEquals(new String[] {"User-Agent", "Kankan"}, result.headers);

        // Resolving index 1 reports the URL through onUrlFinished and also writes it into
        // result.urls[1].
        ScriptUtils.resolveUrl(result, 1, callback, bundle);
        StandIns.idleUntil(() -> results.size() == 2);
        assertEquals(media + "1.mp4", results.get(1));
        assertEquals(media + "1.mp4", result.urls[1]);
        // The same bundle that was passed in is returned to the callback, not a copy.
        assertSame(bundle, bundles.get(1));

        assertEquals("sitec", sites[2].source);   // its media host answers 503
        assertNull(ScriptUtils.runScript(sites[2].script, false));
    }
}
