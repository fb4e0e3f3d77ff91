package com.quavatro.cyvozo.business.user.account.ui.widget.city;

import java.util.ArrayList;
import java.util.List;

/**
 * The provinces and their cities offered as a hometown, read from the district asset.
 */
public class ChinaModel {

    public List<Province> provinces = new ArrayList<>();

    public static class Province {
        public String name;
        public List<String> cities = new ArrayList<>();
    }

    /** The index of the province with this name, or 0 (the first) when there is none. */
    public int indexOfProvince(String name) {
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).name.equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
