/*
 * Presents a bottom-anchored two-wheel picker over the province list loaded once from FileIOUtils,
 * province first and then city, and hands the chosen CityBean to a subclass's onResult when the
 * dialog is dismissed. The constructor turns an optional initial city code into a province index
 * and a city position. init builds both wheels from those two values. onChanged keeps
 * provinceIndex and bean current as either wheel moves. The city adapters read provinceIndex each
 * time they are asked for data, so they follow the province wheel.
 */
package com.raltavik.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.raltavik.app.R;
import com.raltavik.app.ui.model.CityBean;
import com.raltavik.app.ui.widghts.wheel.OnWheelChangedListener;
import com.raltavik.app.ui.widghts.wheel.WheelView;
import com.raltavik.app.ui.widghts.wheel.adapters.AbstractWheelTextAdapter;
import com.raltavik.app.utils.FileIOUtils;
import com.raltavik.app.utils.ScreenUtils;

import java.util.List;

public abstract class CitySelectDialog extends Dialog implements OnWheelChangedListener{
    private final String TAG = CitySelectDialog.class.getSimpleName();
    private Context mContext;
    WheelView wvProvince;
    WheelView wvCity;
    CityBean bean;

    private CityBean.Province[] provinces = FileIOUtils.getProvince();
    private int provinceIndex = 0;
    private int initCityPosition;


    /**
     * A city code's province is found by integer division by 100: code 4403 gives 4403/100 = 44,
     * which is matched against province ids. With code 0 or an unknown province, both indexes stay
     * 0, so the first city of the first province is preselected; a known province with an unknown
     * city preselects that province's first city.
     */
    public CitySelectDialog(Context context,int initCityCode) {
        super(context);
        mContext = context;
        if(initCityCode!=0){
            for(int i=0;i<provinces.length;i++){
                if(provinces[i].getId()==(initCityCode/100)){
                    provinceIndex = i;
                    List<CityBean> cities = provinces[i].getCitys();
                    for(int m=0;m<cities.size();m++){
                        if(cities.get(m).getId()==initCityCode){
                            initCityPosition = m;
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_city_select);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog spans the full screen width and is pinned to the bottom edge.
        attributes.width = ScreenUtils.getScreenWidth(mContext);
        attributes.gravity = Gravity.BOTTOM;
        init();
    }

    /**
     * Must run after setContentView, because both wheels are looked up in the dialog's layout.
     */
    private void init(){
        wvProvince = (WheelView) findViewById(R.id.wv_province);
        wvCity = (WheelView) findViewById(R.id.wv_city);
        wvProvince.setViewAdapter(new AbstractWheelTextAdapter(mContext) {
            @Override
            protected CharSequence getItemText(int index) {
                return provinces[index].getName();
            }

            @Override
            public int getItemsCount() {
                return provinces.length;
            }
        });
        wvProvince.setVisibleItems(7);
        wvProvince.setWheelBackground(R.color.transparent);
        wvProvince.addChangingListener(this);
        wvProvince.setShadowColor(0xefffffff, 0xcfffffff, 0x3fffffff);
        wvProvince.setCurrentItem(provinceIndex);

        // The city adapter, position and bean are set after the province wheel's current item, so
        // the initial city and bean stand even if that earlier call raised a change callback.
        wvCity.setViewAdapter(new AbstractWheelTextAdapter(mContext) {
            @Override
            public int getItemsCount() {
                return provinces[provinceIndex].getCitys().size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return provinces[provinceIndex].getCitys().get(index).getName();
            }
        });
        wvCity.setCurrentItem(initCityPosition);
        bean = provinces[provinceIndex].getCitys().get(initCityPosition);
        wvCity.setVisibleItems(7);
        wvCity.setWheelForeground(R.color.transparent);
        wvCity.addChangingListener(this);
        wvCity.setShadowColor(0xefffffff, 0xcfffffff, 0x3fffffff);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Both wheels share this listener and are told apart by view id. A province change points
        // the city wheel at the new province's list with a fresh adapter, resets it to the first
        // city and makes that city the result.
        if (wheel.getId() == R.id.wv_province) {
            provinceIndex = newValue;
            wvCity.setViewAdapter(new AbstractWheelTextAdapter(mContext) {
                @Override
                public int getItemsCount() {
                    return provinces[provinceIndex].getCitys().size();
                }

                @Override
                protected CharSequence getItemText(int index) {
                    return provinces[provinceIndex].getCitys().get(index).getName();
                }
            });
            wvCity.setCurrentItem(0);
            bean = provinces[provinceIndex].getCitys().get(0);
        } else {
            // A city change looks up the city by its new position within the current province.
            bean = provinces[provinceIndex].getCitys().get(newValue);
        }
    }

    public abstract void onResult(CityBean bean);

    @Override
    public void dismiss() {
        super.dismiss();
        onResult(bean);
    }
}
