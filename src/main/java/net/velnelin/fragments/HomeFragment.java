/*
 * Builds the home tab: a banner pager with a page indicator, six category buttons and a
 * pull-to-refresh scroll view holding a list of cases. Paging of the case list is left to
 * CaseLinearLayoutAdapter, which starts with requestUp at creation and then follows pulls from
 * either end. Banners come from one asynchronous request whose reply rebuilds the pager. Category
 * buttons reach perform through the header's click routing, list rows open a case detail, and
 * banner pages open a web page.
 */
package net.velnelin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.velnelin.ImageLoaderUtils;
import net.velnelin.R;
import net.velnelin.activity.cases.CaseDetailActivity;
import net.velnelin.activity.home.CaseCategoryActivity;
import net.velnelin.activity.home.QueryCaseActivity;
import net.velnelin.activity.home.WebActivity;
import net.velnelin.adapter.BannerAdapter;
import net.velnelin.entity.Banner;
import net.velnelin.entity.CaseType;
import net.velnelin.entity.User;
import net.velnelin.network.BaseSequenceType;
import net.velnelin.network.NetworkRequest;
import net.velnelin.tools.ViewUtils;
import net.velnelin.view.CaseLinearLayoutAdapter;
import net.velnelin.view.ListViewLinearLayout;
import net.velnelin.view.OnItemClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends HomeHeadFragment implements OnItemClickListener {

    /**
     * Holds the banners now shown; updateBanner replaces the whole list.
     */
    private List<Banner> banners;
    private ViewPager mPager;
    private BannerAdapter bannerAdapter;
    private PullToRefreshScrollView scroll;
    private ListViewLinearLayout list;
    private CirclePageIndicator indicator;
    private CaseLinearLayoutAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_layout, container, false);
        banners = new ArrayList<>();
        mPager = (ViewPager) v.findViewById(R.id.pager);
        scroll = (PullToRefreshScrollView) v.findViewById(R.id.scroll);
        // The plain LinearLayout is wrapped so it can take an adapter and row clicks like a list,
        // while its rows stay inside the scroll view.
        list = new ListViewLinearLayout((LinearLayout) v.findViewById(R.id.list));
        adapter = new CaseLinearLayoutAdapter(getActivity(), scroll);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        // BOTH lets a pull from the top reload and a pull from the bottom load more.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        ViewUtils.initRefreshListView(getActivity(), scroll);
        //init loadmore
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> listViewPullToRefreshBase) {
                adapter.requestUp();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> listViewPullToRefreshBase) {
                adapter.requestDown();
            }
        });
        //init load
        adapter.requestUp();
        // The six buttons share this fragment as listener; HomeHeadFragment.onClick passes every
        // id other than left and right on to perform.
        v.findViewById(R.id.buy).setOnClickListener(this);
        v.findViewById(R.id.consult).setOnClickListener(this);
        v.findViewById(R.id.work).setOnClickListener(this);
        v.findViewById(R.id.used).setOnClickListener(this);
        v.findViewById(R.id.activity).setOnClickListener(this);
        v.findViewById(R.id.other).setOnClickListener(this);
        // Runs for every new view, so a recreated view fetches the banners again.
        loadBanner();
        return v;
    }

    private void loadBanner() {
        // enqueue returns at once. onFailure does nothing, so on error the pager keeps what it
        // had, which is nothing on the first load.
        Call<BaseSequenceType<Banner>> call = NetworkRequest.getInstance().banners();
        call.enqueue(new Callback<BaseSequenceType<Banner>>() {
            @Override
            public void onResponse(Call<BaseSequenceType<Banner>> call, Response<BaseSequenceType<Banner>> response) {
                // A failed call, an empty body or a false state leaves the current banners as they
                // are, and so does a reply that comes after the fragment has left its activity.
                if (isAdded() && response != null && response.body() != null && response.body().state) {
                    HomeFragment.this.updateBanner(response.body().getList());
                }
            }

            @Override
            public void onFailure(Call<BaseSequenceType<Banner>> call, Throwable t) {
            }
        });
    }

    /**
     * The root of the banner layout must be an ImageView, since it is cast to one. The banner is
     * kept as the view's tag, so a click reads the banner that page was built for.
     */
    public View getItem(Banner _banner) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_fragment, null, false);
        ImageView image = (ImageView) view;
        view.setTag(_banner);
        ImageLoaderUtils.initImageView(image, _banner.getImage());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Banner banner = (Banner) v.getTag();
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("web_url", banner.getUrl());
                intent.putExtra("web_title", banner.getName());
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void perform(View v) {
        // One intent serves all six buttons. The extra carries the CaseType ordinal, so reordering
        // that enum changes which category each button opens; an id not listed starts nothing.
        Intent intent = new Intent(getActivity(), CaseCategoryActivity.class);
        switch (v.getId()) {
            case R.id.buy:
                intent.putExtra("type", CaseType.BUY.ordinal());
                startActivity(intent);
                break;
            case R.id.work:
                intent.putExtra("type", CaseType.WORK.ordinal());
                startActivity(intent);
                break;
            case R.id.consult:
                intent.putExtra("type", CaseType.CONSULT.ordinal());
                startActivity(intent);
                break;
            case R.id.used:
                intent.putExtra("type", CaseType.USED.ordinal());
                startActivity(intent);
                break;
            case R.id.activity:
                intent.putExtra("type", CaseType.ACTIVITY.ordinal());
                startActivity(intent);
                break;
            case R.id.other:
                intent.putExtra("type", CaseType.OTHER.ordinal());
                startActivity(intent);
                break;

        }
    }

    /**
     * Rebuilds from scratch: one view per banner, a new adapter each time, and the indicator bound
     * again so its dots match the new count. An empty list leaves an empty pager.
     */
    private void updateBanner(List<Banner> _banners) {
        banners.clear();
        banners.addAll(_banners);
        List<View> views = new ArrayList<>();
        for (Banner banner : banners) {
            views.add(getItem(banner));
        }
        bannerAdapter = new BannerAdapter(getActivity(), views);
        mPager.setAdapter(bannerAdapter);
        indicator.setViewPager(mPager);
    }

    /**
     * super.onResume binds the header and calls updateLeft first. updateLeft runs once more after
     * initCenter, so the title ends as the school name or the guest text, not the text initCenter
     * set.
     */
    @Override
    public void onResume() {
        super.onResume();
        initCenter("四川大学");
        updateLeft();
    }

    /**
     * A null user changes nothing; an empty nickname shows a placeholder text instead.
     */
    @Override
    public void loginCallback(String from, User user) {
        if (user != null) {
            left.setText(TextUtils.isEmpty(user.getNickname()) ? "未设置" : user.getNickname());
        }
    }

    /**
     * position indexes the adapter's items, and the case id is sent under "case_extra".
     */
    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
        intent.putExtra("case_extra", adapter.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent(getActivity(), QueryCaseActivity.class);
        startActivity(intent);
    }
}
