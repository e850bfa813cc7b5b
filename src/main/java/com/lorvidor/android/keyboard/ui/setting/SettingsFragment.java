/*
 * Serves as the keyboard's settings screen. It inflates a layout with four screen entries, each of
 * which opens SettingTweaksActivity on a page number sent as an intent extra. Once the view
 * exists, it asks GDPRHelper for consent info. For a consent-eligible user without an answer, it
 * shows a consent dialog whose answer turns Firebase Analytics collection on or off.
 */
package com.lorvidor.android.keyboard.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.gdpr.consent.ConsentInfoStatus;
import com.gdpr.consent.ConsentInfoUpdateListener;
import com.gdpr.consent.ConsentStatus;
import com.gdpr.consent.GDPRHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SettingsFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment machinery, which adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.melons_fragment_settings, container, false);
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // A click can arrive after the fragment is detached, when getActivity returns null, so it
        // is ignored.
        if (activity == null) return;
        int id = v.getId();
        // Each screen opens SettingTweaksActivity on its own page number
        switch (id) {
            case R.id.screen_preferences:
                startSettingTweaksActivity(activity, 7);
                break;
            case R.id.screen_gesture:
                startSettingTweaksActivity(activity, 9);
                break;
            case R.id.screen_correction:
                startSettingTweaksActivity(activity, 10);
                break;
            case R.id.screen_advanced:
                startSettingTweaksActivity(activity, 11);
                // Any other view id falls out of the switch with no action.
                break;

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            GDPRHelper.requestConsentInfo(getActivity(), true, new ConsentInfoUpdateListener() {
                @Override
                public void onRequestSuccess(ConsentInfoStatus result) {
                    // The callback may come after the activity has begun finishing, so it checks
                    // again. isDestroyed exists only from API 17 onward, so older devices rely on
                    // the finishing check alone.
                    if (getActivity() != null && !getActivity().isFinishing()
                        && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
                        // Ask only EEA users who have not given a consent answer yet
                        if (result == ConsentInfoStatus.EEA
                            && GDPRHelper.getGDPRConsentStatus(getActivity()) == ConsentStatus.UNKNOWN) {
                            GDPRHelper.showConsentDialog(getActivity(), "#53D41E", consentStatus -> {
                                FirebaseAnalytics instance = FirebaseAnalytics.getInstance(getActivity());
                                // Every answer except NON_PERSONALIZED enables collection, so a
                                // PERSONALIZED answer sets it to true.
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                    instance.setAnalyticsCollectionEnabled(false);
                                } else {
                                    instance.setAnalyticsCollectionEnabled(true);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRequestFail() {
                }
            });
        }
        // Clicks are wired whatever the consent request does. The layout must contain all four
        // ids, or findViewById returns null here.
        view.findViewById(R.id.screen_preferences).setOnClickListener(this);
        view.findViewById(R.id.screen_gesture).setOnClickListener(this);
        view.findViewById(R.id.screen_correction).setOnClickListener(this);
        view.findViewById(R.id.screen_advanced).setOnClickListener(this);
    }

    private void startSettingTweaksActivity(Activity activity, int page) {
        Intent intent = new Intent(activity, SettingTweaksActivity.class);
        // For example, tapping screen_gesture puts 9 under SETTING_PAGE.
        intent.putExtra("SETTING_PAGE", page);
        startActivity(intent);
    }
}
