/*
 * Shows a carousel of banners handed in as a JSON string argument and opens a tapped banner in
 * BannerWebActivity. onCreateView passes the argument to showBanners, which decodes it with Gson
 * into BannerEntity objects and adds one slider view per banner. Each slider keeps its banner,
 * encoded back into JSON, in its bundle, and onSliderClick passes that string on as the activity's
 * extra.
 */
package cn.com.calvelor.www.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.BannerEntity;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;

public class BannerFragment extends Fragment implements BaseSliderView.OnSliderClickListener {
    public static final String ARG_BANNERS = "arg_banners";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_banner, container, false);
        // The fragment must be created with arguments holding ARG_BANNERS, whose value must be a
        // JSON array of banner objects.
        showBanners(getArguments().getString(ARG_BANNERS), v);
        return v;
    }

    private void showBanners(final String json, View container) {
        SliderLayout sliderLayout = (SliderLayout) container.findViewById(R.id.slider);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Cycling is stopped while the slides are added and restarted at the end, once every slide
        // is in place.
        sliderLayout.stopAutoCycle();

        Type bannersType = new TypeToken<Collection<BannerEntity>>(){}.getType();
        Gson gson = new Gson();
        for ( BannerEntity banner : (Collection<BannerEntity>) gson.fromJson(json, bannersType) ) {
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            sliderView
                    .image(banner.getImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // Storing the whole banner on its slide lets the click handler pass it on without
            // looking banners up by position.
            sliderView.getBundle().putString("extra", gson.toJson(banner));

            sliderLayout.addSlider(sliderView);
        }

        // With the slider's arguments (delay, duration, autoRecover), the first change comes after
        // 10 000 ms, then one every 15 000 ms, and cycling resumes after the user touches the
        // carousel.
        sliderLayout.startAutoCycle(10000, 15000, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.get().getRequestQueue().cancelAll(this.getClass().toString());
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent intent = new Intent(getActivity(), BannerWebActivity.class);
        intent.putExtra(BannerWebActivity.BANNER_OBJECT, slider.getBundle().get("extra").toString());
        startActivity(intent);
    }
}
