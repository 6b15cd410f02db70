package com.raltavik.app.utils;

import com.raltavik.app.DouQuApplication;
import com.raltavik.app.ui.model.CityBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市表：读 assets/city.txt 中的省和城市（四位城市代码，前两位为省代码）。读一次后缓存。
 */
public class FileIOUtils {

    private static final String CITY_FILE = "city.txt";

    private static List<CityBean.Province> provinces;

    /** 省份列表，按文件中的顺序，每个省带着它的城市 */
    public static synchronized CityBean.Province[] getProvince() {
        if (provinces == null) {
            provinces = readProvinces();
        }
        return provinces.toArray(new CityBean.Province[0]);
    }

    /** 所有城市，按拼音排序，同首字母的城市连在一起 */
    public static List<CityBean> readCityTxt() {
        List<CityBean> cities = new ArrayList<>();
        for (CityBean.Province province : getProvince()) {
            cities.addAll(province.getCitys());
        }
        Collections.sort(cities, new Comparator<CityBean>() {
            @Override
            public int compare(CityBean a, CityBean b) {
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        return cities;
    }

    /** 城市代码（如 "4401"）对应的城市名；没有这个城市时为 "" */
    public static String getCityNameByCode(String code) {
        int id = StringUtils.stringToInt(code);
        for (CityBean.Province province : getProvince()) {
            if (province.getId() == id / 100) {
                for (CityBean city : province.getCitys()) {
                    if (city.getId() == id) {
                        return city.getName();
                    }
                }
            }
        }
        return "";
    }

    private static List<CityBean.Province> readProvinces() {
        List<CityBean.Province> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                DouQuApplication.getAppInstance().getAssets().open(CITY_FILE), StandardCharsets.UTF_8))) {
            CityBean.Province province = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(",");
                if (fields[0].length() == 2) {
                    province = new CityBean.Province();
                    province.setId(Integer.parseInt(fields[0]));
                    province.setName(fields[1]);
                    province.setCitys(new ArrayList<CityBean>());
                    list.add(province);
                } else {
                    CityBean city = new CityBean();
                    city.setId(Integer.parseInt(fields[0]));
                    city.setName(fields[1]);
                    city.setPinyin(fields[2]);
                    city.setFirstLetter(fields[2].substring(0, 1).toUpperCase());
                    province.getCitys().add(city);
                }
            }
        } catch (IOException e) {
            DebugLog.e("FileIOUtils", "read " + CITY_FILE + ": " + e);
        }
        return list;
    }
}
