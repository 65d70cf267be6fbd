/*
 * Lets the user submit a WhatsApp group's name, invite link and category to a remote script, then
 * shows an interstitial ad. onCreate wires up the back button, the category spinner and the add
 * button. The spinner listener records the chosen index in positioncat, which the add handler
 * later sends. The add handler validates the three inputs, then posts them through a Volley queue
 * created on first use while a blocking progress dialog is shown. onResume loads a fresh
 * interstitial each time the screen returns, and the success callback shows it only if loading has
 * finished.
 */
package garrerel.grouplinksforwhatsapp;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class NewGroupActivity extends AppCompatActivity {
    EditText txtGroupLink;
    EditText txtGroupName;
    Button btnAdd;
    RequestQueue requestQueue;
    /**
     * Target of the POST sent by the add handler; the form body carries groupname, grouplink and
     * categoryid.
     */
    String saveGroupUrl = "http://api.example//DemoApps//Scripts//WhatsappLinks//saveGroup.php";
    Spinner spType;

    /**
     * Spinner index of the last category picked other than the first entry; it stays 0 until a
     * real category is chosen and is sent as categoryid.
     */
    int positioncat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        findViewById(R.id.back3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtGroupLink = findViewById(R.id.txtgroupLink);
        txtGroupName = findViewById(R.id.txtGroupName);
        spType = findViewById(R.id.spin_categories);
        btnAdd = findViewById(R.id.btnaddgroup);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Index 0 acts as a placeholder, so picking it leaves positioncat at its previous
                // value; the add handler rejects index 0 on its own.
                if (spType.getSelectedItemPosition() > 0) {
                    positioncat = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (txtGroupLink.getText().toString().trim().length() != 0 &&
                            txtGroupName.getText().toString().trim().length() != 0 &&
                            spType.getSelectedItemPosition() != 0) {
                        // Accept only chat.whatsapp.com group invite links
                        if (txtGroupLink.getText().toString().trim().matches("^(?:http(?:|s)):\\/\\/chat\\.whatsapp\\.com\\/(?:|invite\\/)(?:[A-Za-z0-9\\-_#]+)$")) {
                            // The queue is created on the first valid submit and reused for later
                            // submits from this screen.
                            if (requestQueue == null) {
                                requestQueue = Volley.newRequestQueue(getApplicationContext());
                            }
                            // Non-cancelable dialog that blocks input until one of the two
                            // listeners below dismisses it.
                            final ProgressDialog loading = ProgressDialog.show(NewGroupActivity.this, "Loading...",
                                    "Please wait...", false, false);
                            requestQueue.add(new StringRequest(Request.Method.POST, saveGroupUrl,
                                    new com.android.volley.Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            // Any successful HTTP response counts as success
                                            // because the body is not inspected; the activity
                                            // finishes and the ad is shown on top if it has
                                            // already loaded.
                                            loading.dismiss();
                                            Toast.makeText(getApplicationContext(), "Group added successfully!", Toast.LENGTH_LONG).show();
                                            finish();
                                            showFBInterstitial();
                                        }
                                    },
                                    new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On failure the screen stays open with the entered
                                            // values, so the user can press add again.
                                            loading.dismiss();
                                            Toast.makeText(getApplicationContext(), "Group not added, please try again!", Toast.LENGTH_LONG).show();
                                        }
                                    }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // Volley calls this when it builds the form body, so it reads
                                    // the field text and positioncat at send time; choosing the
                                    // third spinner entry (index 2) sends categoryid 2.
                                    Map<String, String> parameters = new HashMap<String, String>();
                                    parameters.put("groupname", txtGroupName.getText().toString());
                                    parameters.put("grouplink", txtGroupLink.getText().toString());
                                    parameters.put("categoryid", positioncat + "");
                                    return parameters;
                                }
                            });
                        } else {
                            txtGroupLink.setError("Please Enter Valid Link");
                        }
                    } else {
                        // Each failed check sets its own marker, so several errors can show at
                        // once.
                        if (spType.getSelectedItemPosition() == 0) {
                            // The spinner's selected row is cast to a TextView, then recolored and
                            // relabeled to flag the missing category.
                            TextView errorText = (TextView) spType.getSelectedView();
                            errorText.setError("");
                            errorText.setTextColor(Color.parseColor("#e74c3c"));
                            errorText.setText("Select");
                        }
                        if (txtGroupLink.getText().toString().trim().length() == 0) {
                            txtGroupLink.setError("Enter Group Link");
                        }
                        if (txtGroupName.getText().toString().trim().length() == 0) {
                            txtGroupName.setError("Enter Group Name");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private InterstitialAd interstitialAdFB;

    /**
     * Builds a new ad object on every call, replacing any previous one, and starts loading it at
     * once.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
           @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starts loading the next ad after the user closes one, so a later show call can
                // find it ready.
                interstitialAdFB.loadAd();
            }
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Show the ad if it's ready
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so each return to this screen starts a fresh ad load.
        loadFBInterstitialAd();
        super.onResume();
    }
}
