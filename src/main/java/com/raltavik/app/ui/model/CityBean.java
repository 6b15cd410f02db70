/*
 * City record whose equality rests on id alone, so lists and sets treat two CityBeans with the
 * same code as one city regardless of name or coordinates. Province nests a list of them.
 */
package com.raltavik.app.ui.model;

import java.util.List;

/**
 * 城市。id 为城市编码（如 4401），所属省份编码为 id / 100。两个城市 id 相同即视为同一城市，
 * 城市历史记录据此去重。作为定位城市时另有定位得到的城市名 city 和经纬度 lat、lon。
 */
public class CityBean {

    /**
     * Zero when no city is chosen, which pairs with the default name.
     */
    private int id;

    /**
     * 未选城市（id 为 0）即全国
     */
    private String name = "全国";

    /**
     * 全拼，小写
     */
    private String pinyin;

    /**
     * 首字母，大写，列表按它分组
     */
    private String firstLetter;

    /**
     * 定位得到的城市名
     */
    private String city;

    /**
     * 纬度
     */
    private double lat;

    /**
     * 经度
     */
    private double lon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    /**
     * city, lat and lon have no setters in this class.
     */
    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CityBean)) {
            return false;
        }
        // Only id is compared: two beans with id 4401 are equal even if their names or pinyin
        // differ.
        return id == ((CityBean) o).id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, so equal cities hash alike.
        return id;
    }

    /**
     * 省份，id 为省份编码（如 44），citys 为其下城市。
     */
    public static class Province {

        private int id;

        private String name;

        private List<CityBean> citys;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CityBean> getCitys() {
            return citys;
        }

        public void setCitys(List<CityBean> citys) {
            this.citys = citys;
        }
    }
}
