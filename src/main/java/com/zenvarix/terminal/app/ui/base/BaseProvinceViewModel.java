/*
 * Loads the province/city/district tree and a separate area list once each through UserModel
 * requests, caches them, and hands the cached list to later callers without a new request. The
 * constructor starts the province load with an empty callback, so the list may already be cached
 * when a picker asks for it. The two selection methods turn three picker positions into ids or
 * codes plus names. The shared name fields hold whichever selection ran last, and a failed request
 * goes to the error stream instead of the callback.
 */
package com.zenvarix.terminal.app.ui.base;

import com.biz.base.BaseViewModel;
import com.biz.widget.picker.City;
import com.biz.widget.picker.County;
import com.biz.widget.picker.Province;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.AreaBean;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class BaseProvinceViewModel extends BaseViewModel {
    /**
     * Cache filled by province(); null or empty counts as not loaded and triggers a request.
     */
    protected List<Province> provinces;
    /**
     * Cache filled by address(), under the same rule as provinces.
     */
    protected List<AreaBean> areas;
    /**
     * Set only by setSelectedProvince; they stay 0 until a full lookup succeeds.
     */
    protected int provinceId, cityId, districtId;
    /**
     * Names start as "" so the getters return an empty string, not null, before any selection;
     * both setSelected methods write them.
     */
    protected String province = "";
    protected String city = "";
    protected String district = "";
    /**
     * Set only by setSelectedAddress and null until it succeeds.
     */
    protected String provinceCode,cityCode,districtCode;

    public BaseProvinceViewModel(Object context) {
        super(context);
        // Warm-up request: the result is stored in provinces and the empty callback ignores it.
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
        // Cache hit: Observable.just emits the stored list at once, so the caller gets the same
        // callback either way. An empty list counts as a miss, so an empty server answer is
        // requested again on each call.
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(onNext);
            return;
        }
        // The list is stored before it is emitted, so a later call can be served from the cache;
        // on failure onNext is never called.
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
        // Same flow as province(), storing into areas.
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
            Province selectedProvince = provinces.get(provincePosition);
            City selectedCity = selectedProvince.getCities().get(cityPosition);
            County selectedDistrict = selectedCity.getDistricts().get(districtPosition);
            provinceId = selectedProvince.getId();
            cityId = selectedCity.getId();
            districtId = selectedDistrict.getId();
            province = selectedProvince.getName();
            city = selectedCity.getName();
            district = selectedDistrict.getName();
        } catch (Exception e) {

        }
    }

    /**
     * Same rules as setSelectedProvince, over the area list: the codes and names are set together
     * only once every lookup has succeeded.
     */
    public void setSelectedAddress(int provincePosition, int cityPosition, int districtPosition){
        try {
            AreaBean selectedProvince = areas.get(provincePosition);
            AreaBean.CitiesBean selectedCity = selectedProvince.cities.get(cityPosition);
            AreaBean.CitiesBean.DistrictsBean selectedDistrict = selectedCity.districts.get(districtPosition);
            provinceCode = selectedProvince.id;
            cityCode = selectedCity.id;
            districtCode = selectedDistrict.id;
            province = selectedProvince.name;
            city = selectedCity.name;
            district = selectedDistrict.name;
        } catch (Exception e) {

        }
    }

}
