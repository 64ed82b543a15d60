/*
 * Builds the forum's main screen: a title in an asset font, a banner of four drawable images, a
 * floating publish button, and a tab bar over a ViewPager. Each of six category names gets a
 * luntanDataFragment whose "Position" argument is that name, so each page loads its own category's
 * posts. The same names fill mTabFirstTitles, which WeTabLayout uses as tab titles. The publish
 * button opens the login screen when TCUserMgr has no user, and otherwise the publish activity.
 * The banner shows each drawable id through ImageLoadBanner in a RoundImageView clipped to a
 * rounded path.
 */
package com.zalvilor.qcloud.feiyi.luntan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.we.tablayout.WeTabLayout;

import com.zalvilor.qcloud.feiyi.R;
import com.zalvilor.qcloud.feiyi.login.TCLoginActivity;
import com.zalvilor.qcloud.feiyi.mainui.CustomFAB;
import com.zalvilor.qcloud.feiyi.mainui.fabuvideo.fabuLunTanActivity;
import com.tencent.qcloud.ugckit.utils.TCUserMgr;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class luntanFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "TCUserInfoFragment";
    private Banner banner;
    private long mLastClickPubTS = 0;

    private ViewPager viewPager;
    /**
     * Static, so it is shared by all instances; it is set to the category count before the pager
     * adapter reads it through getCount.
     */
    static int NUM_ITEMS = 6;
    /**
     * Pages are appended in category order, and the pager fetches them by index.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    private WeTabLayout tabLayoutFirst = null;
    /**
     * Only the first entries, one per category, are filled; the remaining slots stay null.
     */
    private String[] mTabFirstTitles = new String[100];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_luntan, container, false);

        TextView tv_title=(TextView)view.findViewById(R.id.login_tv_back);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/hbxwbt.ttf");	 //字体文件放置在assets目录下即可
        tv_title.setTypeface(typeface); //使用此方法设置字体即可

        banner=(Banner)view.findViewById(R.id.banner);
        // Holds boxed drawable ids; ImageLoadBanner turns each back into an int through toString
        // and parseInt.
        List list = new ArrayList();
        //添加图片
        list.add(R.drawable.luyin_banner_01_web);
        list.add(R.drawable.luyin_banner_02_web);
        list.add(R.drawable.luyin_banner_03_web);
        list.add(R.drawable.luyin_banner_04_web);
        //添加标题
        List title = new ArrayList();
        title.add("");
        title.add("");
        //发布按钮：未登录时跳转登录页
        CustomFAB top_img = (CustomFAB) view.findViewById(R.id.top_img);
        top_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCUserMgr mTCUserMgr = TCUserMgr.getInstance();
                // Without a logged-in user, the login screen opens instead and the publish screen
                // is not started.
                if(!mTCUserMgr.hasUser()){
                    Intent intent = new Intent(getContext(),TCLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(luntanFragment.this.getActivity(),fabuLunTanActivity.class);
                startActivity(intent);

            }
        });
        // Any exception from banner setup is swallowed, leaving the banner unstarted while the
        // rest of the screen is still built.
        try {

            banner.setImages(list);
            //设置Imageloader
            banner.setImageLoader(new luntanFragment.ImageLoadBanner());
            banner.start();
        }
        catch (Exception e){

        }





        tabLayoutFirst = (WeTabLayout)view.findViewById(R.id.tablayout);


        List<String> TypeDataSource = new ArrayList<String>();
        TypeDataSource.add("传统乐曲");
        TypeDataSource.add("传统舞蹈");
        TypeDataSource.add("传统技艺");
        TypeDataSource.add("传统美术");
        TypeDataSource.add("传统医药");
        TypeDataSource.add("民俗");


        // The j < 12 bound caps the number of pages; with six names, all are used, and the index
        // stays inside mTabFirstTitles.
        for (int j = 0; j < TypeDataSource.size() && j < 12; j++) {

            String project_name=TypeDataSource.get(j);
            final luntanDataFragment fragment = new luntanDataFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Position", project_name);
            // luntanDataFragment reads only "Position" from these arguments.
            bundle.putString("index",String.valueOf(j));
            fragment.setArguments(bundle);

            mTabFirstTitles[j]=project_name;
            fragmentList.add(fragment);
        }

        NUM_ITEMS=TypeDataSource.size();
        viewPager = (ViewPager) view.findViewById(R.id.tab_viewpager);
        // The child fragment manager makes the pages nested fragments of this one; getItem is only
        // asked for a position when the manager holds no fragment for it, and it returns the
        // prebuilt instance.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()){

            @Override
            public Fragment getItem(int position){
                return fragmentList.get(position);
            }
            @Override
            public int getCount(){
                return NUM_ITEMS;
            }
        });


        tabLayoutFirst.setIndicatorResId(R.drawable.user_tab_img);
        // Called after the adapter is set, because the tab layout pairs its titles with the
        // pager's pages.
        tabLayoutFirst.attachToViewPager(viewPager, mTabFirstTitles);
        return view;
    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

    class ImageLoadBanner extends ImageLoader
{
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path is the boxed resource id from the banner list, so this round trip yields the same
        // id.
        imageView.setImageResource(Integer.parseInt(path.toString()));
    }

    @Override
    public ImageView createImageView(Context context) {
        // Each banner page is a RoundImageView, so its drawing goes through the clipping in
        // onDraw.
        return new RoundImageView(context);
    }


}
    public class RoundImageView extends AppCompatImageView {
        private int defaultRadius = 0;// 默认值
        /**
         * Never changed in this class, so all four radii below are 0.
         */
        private int corner = 0;// 圆角的大小
        float width,height;
        private int leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius;

        public RoundImageView(Context context) {
            this(context,null);
        }

        public RoundImageView(Context context, AttributeSet attrs) {
            this(context, attrs,0);
        }

        public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // 低版本使用软件绘制，以支持clipPath
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        /**
         * 记录控件的宽高
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Cached here so onDraw can build the clip path without asking for the size again.
            width = getWidth();
            height = getHeight();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radii are reset from corner on every draw, so a change to corner applies to the
            // next draw.
            leftTopRadius = rightTopRadius = rightBottomRadius = leftBottomRadius = corner;
            // 如果view的宽高小于，圆角半径的和，
            if (width < Math.max(leftTopRadius,leftBottomRadius)+Math.max(rightTopRadius,rightBottomRadius) ||
                    height <= Math.max(leftTopRadius,rightTopRadius)+Math.max(leftBottomRadius,rightBottomRadius)){
                super.onDraw(canvas);
                return;
            }
            // Straight edges are joined by quadratic curves whose control point is the view's
            // corner; with radii of 0, the path is just the view's rectangle.
            Path path = new Path();
            path.moveTo(leftTopRadius, 0);//开始绘制的位置
            //上边
            path.lineTo(width-rightTopRadius, 0);
            //右上角
            path.quadTo(width, 0,width, rightTopRadius);
            //右边
            path.lineTo(width, height-rightBottomRadius);
            //右下角
            path.quadTo(width, height, width-rightBottomRadius, height);
            //下边
            path.lineTo(leftBottomRadius, height);
            //左下角
            path.quadTo(0, height, 0, height-leftBottomRadius);
            //左边
            path.lineTo(0,leftTopRadius);
            //左上角
            path.quadTo(0, 0,leftTopRadius, 0);
            // Clipping must happen before super.onDraw so that the image is drawn only inside the
            // path.
            canvas.clipPath(path);
            super.onDraw(canvas);
        }
    }
}
