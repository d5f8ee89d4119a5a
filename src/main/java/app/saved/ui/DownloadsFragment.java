/*
 * Shows a tab strip and a pager with two tabs, labelled Images and Videos. initializeUI creates
 * the tabs, gives their count to TabsPagerAdapter, and links the two widgets in both directions.
 * Swiping the pager moves the tab indicator, and selecting a tab moves the pager.
 */
package app.saved.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.storysaverinc.storysaverwaspp.R;

import app.saved.adapter.TabsPagerAdapter;

public class DownloadsFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_downloads, container, false);
        initializeUI(rootView);
        return rootView;
    }

    /**
     * Initialize UI components
     */
    public void initializeUI(ViewGroup rootView) {
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        // The tabs are added in order, so they get positions 0 and 1, and onTabSelected uses those
        // positions directly as page indices.
        TabLayout.Tab imagesTab = tabLayout.newTab();
        imagesTab.setText("Images");
        tabLayout.addTab(imagesTab);
        TabLayout.Tab videosTab = tabLayout.newTab();
        videosTab.setText("Videos");
        tabLayout.addTab(videosTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one. The page count comes from the tab count, which is 2 here.
        final TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getActivity(), getChildFragmentManager(),
                tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // This listener updates the selected tab when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab's position is the page index, so selecting the second tab (position 1)
                // shows page 1.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

}
