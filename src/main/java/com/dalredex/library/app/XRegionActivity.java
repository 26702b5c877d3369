/*
 * Runs a country → state → city picker screen that edits one LocationBean and publishes it through
 * XEventBus as an OnRegionPickedEvent when the screen closes. getExtraData reads the starting bean
 * and the show-all flag, initUI wires the toolbar, header rows, side letter bar and adapter, and
 * onStart picks the level to list from how much of the bean is filled. The header rows
 * (onItemClick) and the adapter's pick callback (onRegionPicked) rebuild the shared regionDataList
 * in place, and each rebuild is followed by notifyDataChanged so the adapter redraws with the
 * matching selection key. Picking a country or a state updates the bean and drops to the next
 * level; picking a city only fills it in.
 */
package com.dalredex.library.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.library.R;
import com.dalredex.library.adapter.RegionDataListAdapter;
import com.dalredex.library.inject.Layout;
import com.dalredex.library.inject.VBind;
import com.dalredex.library.inject.XClick;
import com.dalredex.library.location.GlobalCityRepository;
import com.dalredex.library.model.BaseRegionBean;
import com.dalredex.library.model.CityBean;
import com.dalredex.library.model.CountryBean;
import com.dalredex.library.model.LocationBean;
import com.dalredex.library.model.StateBean;
import com.dalredex.library.rxbus.XEventBus;
import com.dalredex.library.rxbus.event.OnRegionPickedEvent;
import com.dalredex.library.sortedrecycleview.ItemEntity;
import com.dalredex.library.sortedrecycleview.SideBarView;
import com.dalredex.library.sortedrecycleview.TitleDecoration;
import com.dalredex.library.utils.XVUtils;
import com.dalredex.library.widget.CSDialogToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * hasToolBar is false because the CSDialogToolbar bound below supplies the title and the cancel
 * and save buttons.
 */
@Layout(hasToolBar = false, layout = "aty_region_picker")
public class XRegionActivity extends XActivity implements CSDialogToolbar.OnButtonClick,RegionDataListAdapter.OnRegionPickedListener{

    @VBind
    private CSDialogToolbar mDialogToolbar;
    @VBind
    private TextView tvCountry,tvState,tvCity;
    @VBind
    private ViewGroup rlCountry,rlState,rlCity;
    @VBind
    private SideBarView mSideBarView;
    @VBind
    private RecyclerView mRecyclerView;
    @VBind
    private ViewGroup lnlContent;
    /**
     * Fetched once in initUI; every list level and the city-existence check read from it.
     */
    private GlobalCityRepository globalCityRepository;
    private RegionDataListAdapter dataListAdapter;
    /**
     * The adapter is given this exact list instance, so levels are switched by clearing and
     * refilling it rather than replacing it.
     */
    private List<ItemEntity<BaseRegionBean>> regionDataList = new ArrayList<>();
    /**
     * When true, each level gets an extra "All ..." entry whose code or id is -1 and whose
     * selection key is "-1".
     */
    private boolean isShowAllOptions = false;
    /**
     * The current pick. It is null until an extra supplies it or onStart creates it, and it is
     * posted as-is on every exit path.
     */
    protected LocationBean mLocationBean;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the up arrow and the save item publish the current bean, so the caller receives
        // whatever was picked either way.
        if (item.getItemId() == android.R.id.home
                || item.getItemId() == R.id.action_save) {
            XEventBus.getInstance().post(new OnRegionPickedEvent(mLocationBean));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null){
            Bundle ext = intent.getExtras();
            // Left null when the extra is absent; onStart then creates an empty bean and opens the
            // country list.
            mLocationBean = (LocationBean) ext.getSerializable("extra_location_bean");
            isShowAllOptions = ext.getBoolean("extra_is_show_all_options",false);
        }

        // Called even when there is no intent or no extras, so overrides must cope with a null
        // intent.
        onExtraDataGot(intent);
    }
    protected void onExtraDataGot(Intent intent) {

    }
    @Override
    protected void initUI(Bundle savedInstanceState) {

        // Forces the window to fill the screen; the visible panel's size is set separately in
        // initContentView.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        globalCityRepository = GlobalCityRepository.getInstance();
        if(mDialogToolbar != null){
            mDialogToolbar.setTitle(R.string.label_location);
            mDialogToolbar.setOnButtonClick(this);
        }
        // Fills the header labels from the starting bean; it does nothing when there is no bean or
        // country code.
        initPage();

        //RecyclerView设置manager
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        //如果添加Decoration
        TitleDecoration.TitleAttributes attributes = initTitleDecoration();
        mRecyclerView.addItemDecoration(new TitleDecoration(attributes));
        //设置右侧SideBar触摸监听
        mSideBarView.setOnLetterChangeListener(new SideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                //该字母首次出现的位置
                int position = dataListAdapter.getSortLettersFirstPosition(letter);
                if (position != -1) {
                    // An offset of 0 puts the letter's first item at the very top, while plain
                    // scrollToPosition only scrolls until the item is visible.
                    if(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager){
                        ((LinearLayoutManager)mRecyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(position, 0);
                    }else {
                        mRecyclerView.getLayoutManager().scrollToPosition(position);
                    }
                }
            }
        });

        // Created here and used by onStart, so initUI must have run before the first onStart.
        dataListAdapter =new RegionDataListAdapter(mContext,regionDataList);
        dataListAdapter.setListener(this);
        mRecyclerView.setAdapter(dataListAdapter);
    }

    /**
     * 初始化标题栏分页面显示
     */
    protected TitleDecoration.TitleAttributes initTitleDecoration() {
        TitleDecoration.TitleAttributes attributes = new TitleDecoration.TitleAttributes(mContext);
        attributes.setBackgroundColor(XVUtils.getColor(R.color.colorAccent))
                .setTextColor(XVUtils.getColor(R.color.color_white));
        return attributes;
    }

    private void initPage() {

        // With no country chosen the labels stay blank and onStart decides what to list.
        if (mLocationBean == null || TextUtils.isEmpty(mLocationBean.getCountryCode())) {
            return;
        }

        tvCountry.setText(mLocationBean.getCountryName());
        // An empty region code stands for "all states", so there is no city level to show.
        if (TextUtils.isEmpty(mLocationBean.getRegionCode())) {
            tvState.setText(R.string.label_all_states);
            rlCity.setVisibility(View.GONE);
        } else {
            tvState.setText(mLocationBean.getStateName());
            testHasCity(mLocationBean.getCountryCode(), mLocationBean.getRegionCode());
            tvCity.setText(mLocationBean.getCityName());
            // A city id of -1 marks "all cities" and replaces whatever city name the bean holds.
            if (mLocationBean.getCityId() == -1) {
                tvCity.setText(R.string.label_all_cities);
            }
        }
    }

    /**
     * Reports whether the state has any cities, and as a side effect shows or hides the city row
     * to match.
     */
    private boolean testHasCity(String country, String regionCode) {
        List<CityBean> cityBeans = globalCityRepository.getCitiesByState(country, regionCode);
        if (cityBeans == null || cityBeans.isEmpty()) {
            rlCity.setVisibility(View.GONE);
            return false;
        }
        rlCity.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so after returning to the screen the list reopens at the
        // deepest level the bean holds: city if cityId > 0, state if a region code is set under a
        // real country (not "-1"), otherwise country.
        initContentView();
        // Stays "-1" only on the new-bean path, where the country list is sent with its own
        // selection.
        String selection = "-1";
        if (mLocationBean == null) {
            mLocationBean = new LocationBean();
            notifyDataChanged(onCountryClick());
        } else {
            if (mLocationBean.getCityId() > 0) {
                rlCity.setVisibility(View.VISIBLE);
                rlState.setVisibility(View.VISIBLE);
                rlCountry.setVisibility(View.VISIBLE);
                tvCountry.setText(mLocationBean.getCountryName());
                tvState.setText(mLocationBean.getStateName());
                tvCity.setText(mLocationBean.getCityName());
                selection = onCityClick();
            } else if (!TextUtils.isEmpty(mLocationBean.getRegionCode()) && !"-1".equals(mLocationBean.getCountryCode())) {
                rlState.setVisibility(View.VISIBLE);
                rlCountry.setVisibility(View.VISIBLE);
                tvCountry.setText(mLocationBean.getCountryName());
                tvState.setText(mLocationBean.getStateName());
                selection = onStateClick();
            } else {
                rlCountry.setVisibility(View.VISIBLE);
                // Shows an empty label when the bean has no country name yet.
                tvCountry.setText(TextUtils.isEmpty(mLocationBean.getCountryName()) ? "" : mLocationBean.getCountryName());
                selection = onCountryClick();
            }
            notifyDataChanged(selection);
        }
    }

    /**
     * 初始化内容View
     */
    protected void initContentView() {
        // The panel takes 86% of the screen height and sits at the bottom, for example 1720 px on
        // a 2000 px screen, leaving a strip of the full-screen window above it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (XVUtils.getScreenHeight() * 0.86));
        lp.gravity = Gravity.BOTTOM;
        lnlContent.setLayoutParams(lp);
    }

    @XClick(ids ={"rlCountry", "rlState", "rlCity"})
    public void onItemClick(View view) {
        // A rapid repeat tap is dropped here, before any list is rebuilt.
        if (XVUtils.isFastClick()) return;
        int id = view.getId();
        // An unmatched id leaves the list as it was and only resends "-1" as the selection.
        String selection = "-1";
        if (id == R.id.rlCountry) {
            selection = onCountryClick();
        } else if (id == R.id.rlState) {
            selection = onStateClick();
        } else if (id == R.id.rlCity) {
            selection = onCityClick();
        }
        notifyDataChanged(selection);
    }

    /**
     * Needs a non-null mLocationBean, which every caller guarantees. The list order is the
     * optional "All countries" entry, then hot countries, all three under "#", then every country
     * under its initial.
     */
    private String onCountryClick() {
        rlCountry.setVisibility(View.VISIBLE);
        rlState.setVisibility(View.GONE);
        rlCity.setVisibility(View.GONE);
        String selection = TextUtils.isEmpty(mLocationBean.getCountryCode()) ? "-1" : mLocationBean.getCountryCode();
        regionDataList.clear();
        if (isShowAllOptions) {
            CountryBean countryBean = new CountryBean();
            countryBean.setCode("-1");
            countryBean.setName(XVUtils.getString(R.string.label_all_countries));
            countryBean.setSelection("-1");
            ItemEntity<BaseRegionBean> allCountry = new ItemEntity<>();
            allCountry.setValue(countryBean);
            allCountry.setSortLetters("#");
            regionDataList.add(allCountry);
        }
        regionDataList.addAll(makeData(globalCityRepository.getHotCountry(), true));
        regionDataList.addAll(makeData(globalCityRepository.getAllCountry(), false));
        return selection;
    }

    /**
     * Without a country there is no state list, and the current list is left untouched.
     */
    private String onStateClick() {

        if (mLocationBean == null || TextUtils.isEmpty(mLocationBean.getCountryCode())) {
            return "-1";
        }

        rlCountry.setVisibility(View.VISIBLE);
        rlState.setVisibility(View.VISIBLE);
        rlCity.setVisibility(View.GONE);

        String selection = TextUtils.isEmpty(mLocationBean.getRegionCode()) ? "-1" : mLocationBean.getRegionCode();
        regionDataList.clear();
        // A null result is treated like an empty one.
        List<StateBean> stateBeans = globalCityRepository.getStatesByCountry(mLocationBean.getCountryCode());
        if (stateBeans == null)
            stateBeans = new ArrayList<>();
        // A country with no states is offered as its own single state, so picking it stores the
        // country code as the region code together with the country's coordinates.
        if (stateBeans.isEmpty()) {
            StateBean state = new StateBean();
            state.setCode(mLocationBean.getCountryCode());
            state.setName(mLocationBean.getCountryName());
            // Latitude and longitude are stored as strings, so they are parsed back to doubles
            // here.
            if (!TextUtils.isEmpty(mLocationBean.getLatitude()))
                state.setLatitude(Double.parseDouble(mLocationBean.getLatitude()));
            if (!TextUtils.isEmpty(mLocationBean.getLongitude()))
                state.setLongitude(Double.parseDouble(mLocationBean.getLongitude()));
            stateBeans.add(state);
        } else {
            if (isShowAllOptions) {
                StateBean allState = new StateBean();
                allState.setCode("-1");
                allState.setName(XVUtils.getString(R.string.label_all_states));
                allState.setSelection("-1");
                // Inserted at index 0 so "All states" is listed first.
                stateBeans.add(0, allState);
            }
        }
        regionDataList.addAll(makeData(stateBeans, false));
        return selection;
    }

    /**
     * Protected so subclasses can reuse it. It returns "-1" with the list unchanged when no state
     * is chosen.
     */
    protected String onCityClick() {

        if (mLocationBean ==null || TextUtils.isEmpty(mLocationBean.getRegionCode())) {
            return "-1";
        }

        rlCountry.setVisibility(View.VISIBLE);
        rlState.setVisibility(View.VISIBLE);
        rlCity.setVisibility(View.VISIBLE);

        // The key is the city id as text, for example 42 gives "42", the same form makeData stores
        // on each CityBean, so the adapter can match them.
        String selection = mLocationBean.getCityId() == -1 ? "-1" : "" + mLocationBean.getCityId();
        regionDataList.clear();
        if (isShowAllOptions) {
            CityBean city = new CityBean();
            city.setId(-1);
            city.setName(XVUtils.getString(R.string.label_all_cities));
            city.setSelection("-1");
            ItemEntity<BaseRegionBean> allCity = new ItemEntity<>();
            allCity.setValue(city);
            // Tagged "A" rather than "#", so the entry sits at the head of the A section in the
            // decoration titles.
            allCity.setSortLetters("A");
            regionDataList.add(allCity);
        }
        regionDataList.addAll(makeData(globalCityRepository.getCitiesByState(mLocationBean.getCountryCode(), mLocationBean.getRegionCode()), false));
        return selection;
    }

    /**
     * Must follow every rebuild of regionDataList, because the adapter only redraws and re-marks
     * the selected item here.
     */
    private void notifyDataChanged(String selection) {
        dataListAdapter.setSelection(selection);
        dataListAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps beans for the adapter and writes each bean's selection key onto the bean itself: the
     * id for cities and the code for states and countries. Nameless beans get a key but are
     * skipped. Others are sorted by their upper-cased first letter ("canada" gives "C"), or by "#"
     * when isHot.
     */
    private List<ItemEntity<BaseRegionBean>> makeData(List<? extends BaseRegionBean> list,boolean isHot) {
        List<ItemEntity<BaseRegionBean>> dataList = new ArrayList<>();
        for (BaseRegionBean bean : list) {
            if (bean instanceof CityBean)
                bean.setSelection(((CityBean) bean).getId() + "");
            else if (bean instanceof StateBean)
                bean.setSelection(((StateBean) bean).getCode() + "");
            else if (bean instanceof CountryBean)
                bean.setSelection(((CountryBean) bean).getCode() + "");

            ItemEntity<BaseRegionBean> countryItemEntity = new ItemEntity<>();
            countryItemEntity.setValue(bean);
            if(TextUtils.isEmpty(bean.getName()))
                continue;
            String firstLetter = bean.getName().substring(0, 1).toUpperCase();
            if (!isHot)
                countryItemEntity.setSortLetters(firstLetter.toUpperCase());
            else
                countryItemEntity.setSortLetters("#");
            dataList.add(countryItemEntity);
        }
        return dataList;
    }

    @Override
    public void onRegionPicked(BaseRegionBean data) {

        // Created here so a pick made before onStart still has a bean to fill.
        if(mLocationBean == null)
            mLocationBean = new LocationBean();
        rlCountry.setVisibility(View.VISIBLE);
        // A new country clears the state and city, sets city id to -1, and takes its coordinates
        // from the country entry.
        if (data instanceof CountryBean) {
            mLocationBean.setCountryCode(((CountryBean) data).getCode());
            mLocationBean.setCountryName(data.getName());
            mLocationBean.setLatitude(((CountryBean) data).getLatitude()+"");
            mLocationBean.setLongitude(((CountryBean) data).getLongitude()+"");
            tvCountry.setText(data.getName());

            mLocationBean.setRegionCode("");
            tvState.setText("");

            mLocationBean.setCityId(-1);
            tvCity.setText("");
            // "All countries" stays on the country list; any real country opens its state list.
            if (!((CountryBean) data).getCode().equals("-1")) {
                rlState.setVisibility(View.VISIBLE);
                notifyDataChanged(onStateClick());
            }
        } else if (data instanceof StateBean) {
            mLocationBean.setRegionCode(((StateBean) data).getCode());
            mLocationBean.setStateName(((StateBean) data).getName());
            mLocationBean.setLatitude(((StateBean) data).getLatitude()+"");
            mLocationBean.setLongitude(((StateBean) data).getLongitude()+"");
            tvState.setText(data.getName());

            // Changing the state resets the city to "all" (-1) before deciding whether a city
            // level exists.
            mLocationBean.setCityId(-1);
            tvCity.setText("");
            // A state without cities keeps the state list showing, and testHasCity has already
            // hidden the city row.
            if (testHasCity(mLocationBean.getCountryCode(), ((StateBean) data).getCode())) {
                notifyDataChanged(onCityClick());
            }
        } else if (data instanceof CityBean) {
            // When a subclass refuses city picks, the bean and labels stay as they were.
            if(!canPickCity()) return;
            mLocationBean.setCityId(((CityBean) data).getId());
            mLocationBean.setCityName(((CityBean) data).getName());
            mLocationBean.setLatitude(((CityBean) data).getLatitude()+"");
            mLocationBean.setLongitude(((CityBean) data).getLongitude()+"");
            tvCity.setText(data.getName());
        }
    }

    /**
     * Hook that subclasses can override to block city selection; here it always allows it.
     */
    protected boolean canPickCity(){
        return true;
    }

    @Override
    public void onBackPressed() {
        // Publishes the bean before the activity closes, the same as cancel and save.
        XEventBus.getInstance().post(new OnRegionPickedEvent(mLocationBean));
        super.onBackPressed();
    }

    @Override
    public void onCancelClick() {
        // Cancel publishes the current bean just as save does.
        XEventBus.getInstance().post(new OnRegionPickedEvent(mLocationBean));
        finish();
    }

    @Override
    public void onSaveClick() {
        // Sends the same event as cancel, carrying the latest picks made on this screen.
        XEventBus.getInstance().post(new OnRegionPickedEvent(mLocationBean));
        finish();
    }
}
