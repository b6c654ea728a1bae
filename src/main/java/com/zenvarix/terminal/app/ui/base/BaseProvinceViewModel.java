package com.zenvarix.terminal.app.ui.base;

import com.biz.base.BaseViewModel;
import com.biz.widget.picker.Province;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.AreaBean;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Caches the province and area lists and holds the names and ids or codes of the current
 * selection.
 */
public class BaseProvinceViewModel extends BaseViewModel {
    protected List<Province> provinces;
    protected List<AreaBean> areas;
    protected int provinceId, cityId, districtId;
    protected String province = "";
    protected String city = "";
    protected String district = "";
    protected String provinceCode,cityCode,districtCode;

    public BaseProvinceViewModel(Object context) {
        super(context);
        // Starts loading provinces at construction with a no-op consumer, so later province()
        // calls can be served from the cache once the response has been stored.
        province(strings -> {} );
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void province(Action1<List<Province>> onNext) {
        // A non-empty cached list is delivered at once without a request; a null or empty one
        // triggers a new load. On failure the error goes to the error stream and onNext is not
        // called.
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(onNext);
            return;
        }
        submitRequest(UserModel.getProvince(), strings -> {
            provinces = strings;
            Observable.just(strings).subscribe(onNext);
        }, throwable -> error.onNext(getError(throwable)));
    }

    public void address(Action1<List<AreaBean>> onNext) {
        if (areas != null && areas.size() > 0) {
            Observable.just(areas).subscribe(onNext);
            return;
        }
        submitRequest(UserModel.getAddress(), strings -> {
            areas = strings;
            Observable.just(strings).subscribe(onNext);
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * Positions go province, then a city in it, then a district in that city. Any failing lookup
     * is swallowed, and no field changes. For example, a district position out of range leaves
     * all three ids and all three names as they were.
     */
    public void setSelectedProvince(int provincePosition, int cityPosition, int districtPosition) {
        try {
            int newProvinceId = provinces.get(provincePosition).getId();
            int newCityId = provinces.get(provincePosition).getCities().get(cityPosition).getId();
            int newDistrictId = provinces.get(provincePosition).getCities().get(cityPosition).getDistricts().get(districtPosition).getId();
            String newProvince = provinces.get(provincePosition).getName();
            String newCity = provinces.get(provincePosition).getCities().get(cityPosition).getName();
            String newDistrict = provinces.get(provincePosition).getCities().get(cityPosition).getDistricts().get(districtPosition).getName();
            provinceId = newProvinceId;
            cityId = newCityId;
            districtId = newDistrictId;
            province = newProvince;
            city = newCity;
            district = newDistrict;
        } catch (Exception e) {

        }
    }

    /**
     * Same rules as setSelectedProvince, over the area list: the codes and names are set together
     * only once every lookup has succeeded.
     */
    public void setSelectedAddress(int provincePosition, int cityPosition, int districtPosition){
        try {
            String newProvinceCode = areas.get(provincePosition).id;
            String newCityCode = areas.get(provincePosition).cities.get(cityPosition).id;
            String newDistrictCode = areas.get(provincePosition).cities.get(cityPosition).districts.get(districtPosition).id;
            String newProvince = areas.get(provincePosition).name;
            String newCity = areas.get(provincePosition).cities.get(cityPosition).name;
            String newDistrict = areas.get(provincePosition).cities.get(cityPosition).districts.get(districtPosition).name;
            provinceCode = newProvinceCode;
            cityCode = newCityCode;
            districtCode = newDistrictCode;
            province = newProvince;
            city = newCity;
            district = newDistrict;
        } catch (Exception e) {

        }
    }

}
