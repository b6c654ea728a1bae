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
     * is swallowed, and only the fields assigned before it change. For example, a district
     * position out of range updates provinceId and cityId but leaves districtId and all three
     * names as they were.
     */
    public void setSelectedProvince(int provincePosition, int cityPosition, int districtPosition) {
        try {
            provinceId = provinces.get(provincePosition).getId();
            cityId = provinces.get(provincePosition).getCities().get(cityPosition).getId();
            districtId = provinces.get(provincePosition).getCities().get(cityPosition).getDistricts().get(districtPosition).getId();
            province = provinces.get(provincePosition).getName();
            city = provinces.get(provincePosition).getCities().get(cityPosition).getName();
            district = provinces.get(provincePosition).getCities().get(cityPosition).getDistricts().get(districtPosition).getName();
        } catch (Exception e) {

        }
    }

    /**
     * Same rules as setSelectedProvince, over the area list: the codes are set first, then the
     * names.
     */
    public void setSelectedAddress(int provincePosition, int cityPosition, int districtPosition){
        try {
            provinceCode = areas.get(provincePosition).id;
            cityCode = areas.get(provincePosition).cities.get(cityPosition).id;
            districtCode = areas.get(provincePosition).cities.get(cityPosition).districts.get(districtPosition).id;
            province = areas.get(provincePosition).name;
            city = areas.get(provincePosition).cities.get(cityPosition).name;
            district = areas.get(provincePosition).cities.get(cityPosition).districts.get(districtPosition).name;
        } catch (Exception e) {

        }
    }

}
