/*
 * Shows one landing screen whose texts and button target depend on the device locale's country,
 * and logs usage events through Mixpanel. onCreate tracks an app-open event, applies asset fonts,
 * and swaps in alternate strings when countryHasBranetec returns false. The click handler runs
 * that check again and opens either a market URI or the website URL.
 */
package com.branetec.mobile.hpconnectedphoto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

import java.util.Locale;

public class MainActivity extends Activity {
    private static String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private static final String WEBSITE_URL = "http://www.branetec.com";
    private MixpanelAPI mixPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The click listener reuses this same instance to record its events.
        mixPanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        // If building or tracking the event fails, the stack trace is printed and screen setup
        // carries on.
        try {
            JSONObject props = new JSONObject();
            props.put("AppOpen", "true");
            mixPanel.track("AppOpen", props);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        TextView topText = findViewById(R.id.top_text);
        TextView bottomText = findViewById(R.id.bottom_text);
        TextView buttonText = findViewById(R.id.button_text);

        // Both typefaces are loaded from the app's assets each time onCreate runs.
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/brandongrotesque_bold.otf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/brandongrotesque_regular.otf");
        topText.setTypeface(boldTypeface);
        bottomText.setTypeface(regularTypeface);
        buttonText.setTypeface(regularTypeface);

        // For listed countries the strings from the layout stay as they are; only other countries
        // get the alternate texts.
        if (countryHasBranetec() == false) {
            topText.setText(getResources().getString(R.string.top_text_non));
            bottomText.setText(getResources().getString(R.string.bottom_text_non));
            buttonText.setText(getResources().getString(R.string.button_text_non));
        }

        buttonText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The country is checked again at click time instead of reusing the result from
                // onCreate, so the button's target follows the locale in effect when it is
                // pressed.
                if (countryHasBranetec()) {
                    try {
                        JSONObject props = new JSONObject();
                        props.put("PlayStore Open", "true");
                        mixPanel.track("PlayStore Open", props);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    String url = "market://details?id=com.branetec.mobile";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // With no app for market URIs, the website opens.
                    try {
                        startActivity(i);
                    }
                    catch (ActivityNotFoundException e) {
                        // Reuses the same ACTION_VIEW intent and only replaces its data with the
                        // website URL.
                        startActivity(i.setData(Uri.parse(WEBSITE_URL)));
                    }
                } else {
                    try {
                        JSONObject props = new JSONObject();
                        props.put("Website Open", "true");
                        mixPanel.track("Website Open", props);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    String url = WEBSITE_URL;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Compares the configuration locale's country code against a fixed list of twelve codes using
     * case-sensitive equals. For example, a locale of en_GB gives "GB" and returns true, fr_BE
     * gives "BE" and returns false, and a locale with no country matches none of the codes.
     */
    private boolean countryHasBranetec() {
        Locale currentLocale = getApplicationContext().getResources().getConfiguration().locale;
        String currentCountry = currentLocale.getCountry();
        return  currentCountry.equals("US") ||
                currentCountry.equals("CA") ||
                currentCountry.equals("DE") ||
                currentCountry.equals("FR") ||
                currentCountry.equals("IE") ||
                currentCountry.equals("IT") ||
                currentCountry.equals("AT") ||
                currentCountry.equals("CH") ||
                currentCountry.equals("GB") ||
                currentCountry.equals("AU") ||
                currentCountry.equals("NZ") ||
                currentCountry.equals("CN");
    }
}
