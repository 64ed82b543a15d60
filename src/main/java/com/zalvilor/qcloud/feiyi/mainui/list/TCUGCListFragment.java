/*
 * Builds the video home page: a publish button that opens the login screen while no user is logged
 * in and the publish screen otherwise, and a swipeable pager with one TCUGCListDataFragment per
 * fixed category, titled by a tab strip. Each page learns its category through its arguments. The
 * pager adapter reads each page and its title from two lists filled side by side, so position i of
 * both always names the same category.
 */
package com.zalvilor.qcloud.feiyi.mainui.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.login.TCLoginActivity;
import com.zalvilor.qcloud.feiyi.mainui.fabuvideo.fabuShiPinActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Video home (first tab): a publish button and one TCUGCListDataFragment page per video category.
 */
public class TCUGCListFragment extends Fragment {
    private static final String TAG = "TCUGCListFragment";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Filled in step with mTabTitles: entry i of each belongs to the same category, and the
     * adapter indexes both by the same position.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> mTabTitles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ugc_list, container, false);

        //发布按钮：未登录时跳转登录页
        View btn_fabu_video = view.findViewById(R.id.btn_fabu_video);
        btn_fabu_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user, only the login screen opens; after logging in, the user must tap
                // publish again to reach the publish screen.
                if (!TCUserMgr.getInstance().hasUser()) {
                    Intent intent = new Intent(getContext(), TCLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(getActivity(), fabuShiPinActivity.class);
                startActivity(intent);
            }
        });

        // The same six categories a video can be published under in fabuShiPinActivity.
        List<String> TypeDataSource = new ArrayList<String>();
        TypeDataSource.add("传统乐曲");
        TypeDataSource.add("传统舞蹈");
        TypeDataSource.add("传统技艺");
        TypeDataSource.add("传统美术");
        TypeDataSource.add("传统医药");
        TypeDataSource.add("民俗");

        // Rebuilt on every onCreateView, so a recreated view does not add the pages twice.
        fragmentList.clear();
        mTabTitles.clear();
        // Each page gets its category name as "Position", which it sends as the video type.
        for (int j = 0; j < TypeDataSource.size(); j++) {
            String project_name = TypeDataSource.get(j);
            TCUGCListDataFragment fragment = new TCUGCListDataFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Position", project_name);
            bundle.putString("index", String.valueOf(j));
            fragment.setArguments(bundle);

            mTabTitles.add(project_name);
            fragmentList.add(fragment);
        }

        viewPager = (ViewPager) view.findViewById(R.id.tab_viewpager);
        // Uses the child manager because the pages live inside this fragment; FragmentPagerAdapter
        // calls getItem only for a position whose page that manager does not already hold, and
        // otherwise reattaches the page it holds.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                // Six, one per category above, so getItem and getPageTitle are asked for positions
                // 0 to 5.
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabTitles.get(position);
            }
        });

        // The tab strip takes its titles from getPageTitle.
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // Also links selection both ways: swiping selects the matching tab, and tapping a tab
        // turns the pager to its page.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
