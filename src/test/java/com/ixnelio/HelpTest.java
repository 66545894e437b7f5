package com.ixnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.ixnelio.activity.MainActivity;
import com.ixnelio.fragment.FaqFragment;
import com.ixnelio.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help screen, opened from the left menu, loads the FAQ page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpLoadsTheFaqPage() throws Exception {
        TestApp.signIn();
        MainActivity activity = TestApp.launch().get();
        activity.findViewById(R.id.menu_help).performClick();
        TestApp.idle(500);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FaqFragment);
        assertEquals("Help", ((TextView) activity.findViewById(R.id.action_bar_container)
                .findViewById(R.id.center_text)).getText().toString());
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(activity.getString(R.string.faq_url), url);
        // the page the web view is given is there
        ServerCall page = ServerCall.call("GET", url.substring(activity.getString(R.string.api_server).length()), null, null);
        assertEquals(200, page.status);
        assertTrue(page.body.contains("<h1>Help</h1>"));
    }
}
