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

/**
 * Hosts the Images and Videos pages in a pager kept in step with two tabs.
 */
public class DownloadsFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public void c(@Nullable Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    @Nullable
    @Override
    public View a(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        // Tab order here sets page order: Images first, then Videos.
        TabLayout.g imagesTab = tabLayout.b();
        imagesTab.b("Images");
        tabLayout.a(imagesTab);
        TabLayout.g videosTab = tabLayout.b();
        videosTab.b("Videos");
        tabLayout.a(videosTab);
        // fill gravity
        tabLayout.setTabGravity(0);

        // Created after both tabs are added, so the tab count passed in is 2.
        final TabsPagerAdapter Vpadapter = new TabsPagerAdapter(e(), k(),
                tabLayout.getTabCount());
        viewPager.setAdapter(Vpadapter);
        viewPager.a(new TabLayout.h(tabLayout));

        tabLayout.a(new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g tab) {

            }

            @Override
            public void b(TabLayout.g tab) {

            }

            @Override
            public void c(TabLayout.g tab) {
                // Moves the pager to the tab's index; the other two callbacks do nothing.
                viewPager.setCurrentItem(tab.c());
            }
        });
    }

}
